/*
 * Reads and writes Firebase Realtime Database values at rootKey/valueKey paths and reports results
 * through listener interfaces. Reads register one-shot listeners and answer asynchronously with
 * queryComplete or queryFailed, whose codes are the database error code, 204 when converting the
 * snapshot throws, or 202 when no user is signed in. The current-user variants use root "users"
 * and the signed-in uid as child, so per-user data lives at users/<uid>. Writes first check the
 * network and their arguments, return whether the write was sent, and report the stored result
 * later through the save listener.
 */
package com.ew.sdk.data.firebase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class RealtimeDB {

    /**
     * 读取一次指定根节点下指定路径的网络数据，并转换为指定类型
     *
     * @param rootKey
     * @param valueKey
     * @param tClass
     * @param queryListener
     * @param <T>
     */
    public static <T> void getConfigs(@NonNull String rootKey, @NonNull String valueKey, @NonNull final Class<T> tClass, @NonNull final RealtimeDBQueryListener queryListener) {
        // Uses the app's default database instance; rootKey and valueKey are joined into one child
        // path.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(rootKey);

        myRef.child(valueKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // getValue(Class) maps the snapshot onto T; a node with no data gives
                            // null, which is passed to queryComplete as a normal result. A
                            // snapshot that cannot be mapped throws and is reported as code 204.
                            T value = dataSnapshot.getValue(tClass);
                            if (queryListener != null) {
                                queryListener.queryComplete(value);
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                            if (queryListener != null) {
                                queryListener.queryFailed(204, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Called when the server refuses the read, for example under security
                        // rules; the database's own code and message are passed through unchanged.
                        if (queryListener != null) {
                            queryListener.queryFailed(error.getCode(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * 读取一次指定根节点下指定路径的网络数据
     *
     * @param rootKey
     * @param valueKey
     * @param queryListener
     */
    public static void getConfigs(@NonNull String rootKey, @NonNull String valueKey,
                                  @NonNull final RealtimeDBQueryListener queryListener) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(rootKey);

        myRef.child(valueKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (queryListener != null) {
                            queryListener.queryFailed(error.getCode(), error.getMessage());
                        }
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // The untyped getValue returns plain Java types such as Map, List,
                            // String, Long, Double or Boolean, or null for an empty node, so the
                            // listener must check types itself.
                            Object value = dataSnapshot.getValue();
                            if (queryListener != null) {
                                queryListener.queryComplete(value);
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                            if (queryListener != null) {
                                queryListener.queryFailed(204, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 获取Firebase当前已经登录账户的指定节点数据
     *
     * @param tClass
     * @param queryListener
     * @param <T>
     */
    public static <T> void getCurrentUserConfigs(@NonNull final Class<T> tClass,
                                                 @NonNull RealtimeDBQueryListener queryListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A missing user or empty uid fails with 202 before any database call, since the path
        // would otherwise lack its user segment.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            RealtimeDB.getConfigs("users", user.getUid(), tClass, queryListener);
        } else {
            if (queryListener != null) {
                queryListener.queryFailed(202, "current user not sign in");
            }
        }
    }

    /**
     * 获取Firebase当前已经登录账户的指定节点数据
     *
     * @param queryListener
     * @param <T>
     */
    public static <T> void getCurrentUserConfigs(@NonNull RealtimeDBQueryListener queryListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            // Same users/<uid> path as the typed overload, but the value arrives untyped.
            RealtimeDB.getConfigs("users", user.getUid(), queryListener);
        } else {
            if (queryListener != null) {
                queryListener.queryFailed(202, "current user not sign in");
            }
        }
    }

    /**
     * 写入数据
     *
     * @param rootKey
     * @param valueKey
     * @param value
     */
    public static boolean writeConfigs(@NonNull String rootKey, @NonNull String valueKey, @NonNull Object value, @NonNull final RealtimeDBSaveListener saveListener) {
        // Checked first, so an offline device fails at once with false and onFailed instead of
        // handing the write to the client.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (DLog.isDebug()) {
                DLog.e("Firebase writeConfigs error, network is unavailable");
            }
            if (saveListener != null) {
                saveListener.onFailed();
            }
            return false;
        }
        // Checked at run time because the NonNull annotations do not stop empty or null arguments.
        if (TextUtils.isEmpty(rootKey) || TextUtils.isEmpty(valueKey) || value == null) {
            if (DLog.isDebug()) {
                DLog.e("Firebase writeConfigs error, method params is null");
            }
            if (saveListener != null) {
                saveListener.onFailed();
            }
            return false;
        }

        // Building the path or calling setValue can throw synchronously, for example on characters
        // not allowed in a key or a value type the database cannot store; that becomes onFailed
        // and false.
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference(rootKey)
                    .child(valueKey)
                    .setValue(value)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                if (saveListener != null) {
                                    saveListener.onComplete();
                                }
                            } else {
                                if (saveListener != null) {
                                    saveListener.onFailed();
                                }
                            }
                        }
                    });
            // true only means the write was sent; whether it was stored arrives later through
            // onComplete or onFailed.
            return true;
        } catch (Exception e) {
            DLog.e(e);
            if (saveListener != null) {
                saveListener.onFailed();
            }
        }
        // Reached only when the try block threw.
        return false;
    }

    /**
     * 将数据写入Firebase中当前登录用户的指定节点
     *
     * @param value
     * @param saveListener
     */
    public static boolean writeCurrentUserConfigs(@NonNull Object value, @NonNull final RealtimeDBSaveListener saveListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            // setValue replaces the whole users/<uid> node, so fields not present in value are
            // removed.
            return RealtimeDB.writeConfigs("users", user.getUid(), value, saveListener);
        } else {
            if (DLog.isDebug()) {
                DLog.e("Firebase writeCurrentUserConfigs error, user not sign in");
            }
            if (saveListener != null) {
                saveListener.onFailed();
            }
        }
        return false;
    }

}
