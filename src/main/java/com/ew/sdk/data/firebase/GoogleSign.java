/*
 * Signs a user into Firebase Authentication with a Google account. signInWithGoogle reads the
 * GOOGLE_REQUEST_TOKEN app metadata through AppUtils, keeps the callback and sign-in client in
 * static fields, and launches Google's sign-in activity with request code 9001. The host activity
 * must pass its onActivityResult arguments to signInWithGoogleOnActivityResult, which pulls out
 * the account and hands it to firebaseAuthWithGoogle. That method turns the Google ID token into a
 * Firebase credential and reports the outcome to the stored callback. signOut acts on the client
 * kept from the most recent sign-in start.
 */
package com.ew.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.ew.sdk.plugin.AppStart;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * 使用Google登录Firebase
 */
public class GoogleSign {

    /**
     * Built on each signInWithGoogle call that gets past the token check; it stays null before
     * that, so signOut does nothing until a sign-in has been started.
     */
    public static GoogleSignInClient signInClient;
    /**
     * Shared between starting sign-in and receiving its result; each new start replaces it, so an
     * earlier caller whose flow is still open gets no result.
     */
    public static SignCallBack callBack;

    /**
     * 获取登录回调
     *
     * @return
     */
    public static SignCallBack getCallBack() {
        return callBack;
    }

    /**
     * 登录Google账号
     *
     * @param currentActivity
     * @param callBack
     */
    public static void signInWithGoogle(@NonNull Activity currentActivity, @NonNull SignCallBack callBack) {
        // The token is passed to requestIdToken below; without it the account would carry no ID
        // token for Firebase, so an empty value stops here.
        String requestToken = AppUtils.getMetaDataInApp(AppStart.mApp, "GOOGLE_REQUEST_TOKEN");
        if (TextUtils.isEmpty(requestToken)) {
            DLog.e("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            if (callBack != null) {
                // This failure goes straight to the argument, because the static field has not
                // been updated yet.
                callBack.signFailed("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            }
            return;
        }
        // Stored only after the token check, so a start that fails early leaves the previous
        // callback in place.
        GoogleSign.callBack = callBack;
        //启动google sign in
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(requestToken)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(AppStart.mApp, gso);
        Intent signInIntent = signInClient.getSignInIntent();
        // Must equal the code checked in signInWithGoogleOnActivityResult; if the two differ,
        // every sign-in result is ignored.
        int RC_SIGN_IN = 9001;
        currentActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 登录Google账号回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are skipped, so the host can forward all of its activity results
        // here.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the callback
                // then gets the status code, a space and the exception message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (callBack != null) {
                    callBack.signFailed(e.getStatusCode() + " " + e.getMessage());
                }
            }
        }
    }

    /**
     * 注销登录
     */
    public static void signOut() {
        if (signInClient != null) {
            signInClient.signOut();
        }
    }

    /**
     * acct must be non-null because its ID token is read at once; no access token is passed. If no
     * callback is stored when the task completes, the result is dropped, and the failure message
     * can be null.
     */
    public static void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    if (getCallBack() != null) {
                        getCallBack().signSuccessed();
                    }
                } else {
                    if (getCallBack() != null) {
                        getCallBack().signFailed(task.getException() == null ? null : task.getException().getMessage());
                    }
                }
            }
        });
    }

}
