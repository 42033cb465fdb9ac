/*
 * Exercises the Firebase Realtime Database wrapper: writing and reading typed values under a path
 * and key, and the per-user node, which needs a Google sign-in completed through the activity
 * result. Every listener appends a value, a failure code or a save outcome to one shared results
 * list, so each test checks the exact sequence of outcomes. Results are read straight after the
 * calls with no waiting, so the callbacks must already have run by then.
 */
package com.ew.sdk.data.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ew.sdk.BaseApplication;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RealtimeDBTest {

    /**
     * Read back as the user's node; the long field makes coins come back as 5L.
     */
    public static class Player {
        public long coins;
    }

    private final List<Object> results = new ArrayList<>();

    /**
     * Adds the read value on success, or the numeric failure code on failure.
     */
    private final RealtimeDBQueryListener<Object> query = new RealtimeDBQueryListener<Object>() {
        @Override
        public void queryComplete(Object value) {
            results.add(value);
        }

        @Override
        public void queryFailed(int code, String msg) {
            results.add(code);
        }
    };

    private final RealtimeDBSaveListener save = new RealtimeDBSaveListener() {
        @Override
        public void onComplete() {
            results.add("saved");
        }

        @Override
        public void onFailed() {
            results.add("not saved");
        }
    };

    @Test
    public void valuesAreReadBackAsTheirTypeOrFailWith204() {
        // writeConfigs returns true for this write, and the save listener adds "saved".
        assertTrue(RealtimeDB.writeConfigs("levels", "best", 12, save));
        // The int 12 written above is read back as the Long 12L.
        RealtimeDB.getConfigs("levels", "best", Long.class, query);
        RealtimeDB.writeConfigs("levels", "name", "twelve", save);
        // Reading a string as Long fails with code 204.
        RealtimeDB.getConfigs("levels", "name", Long.class, query);
        // Without a type, the read also returns 12L.
        RealtimeDB.getConfigs("levels", "best", query);
        assertEquals(List.of("saved", 12L, "saved", 204, 12L), results);
    }

    @Test
    public void userNodeNeedsAGoogleSignInThroughTheActivityResult() {
        RealtimeDB.getCurrentUserConfigs(Player.class, query);
        // Before any sign-in, reading the user's node fails with 202.
        assertEquals(List.of(202), results);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleSign.signInWithGoogle(activity, new SignCallBack() {
            @Override
            public void signSuccessed() {
                results.add("signed in");
            }

            @Override
            public void signFailed(String msg) {
                results.add(msg);
            }
        });
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in activity is started with request code 9001, and the same code is passed back
        // below.
        assertEquals(9001, signIn.requestCode);
        // Passing back RESULT_OK with the started intent completes the sign-in, after which a user
        // id must exist.
        GoogleSign.signInWithGoogleOnActivityResult(9001, Activity.RESULT_OK, signIn.intent);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser().getUid());

        Player player = new Player();
        player.coins = 5;
        RealtimeDB.writeCurrentUserConfigs(player, save);
        RealtimeDB.getCurrentUserConfigs(Player.class, new RealtimeDBQueryListener<Player>() {
            @Override
            public void queryComplete(Player value) {
                results.add(value.coins);
            }

            @Override
            public void queryFailed(int code, String msg) {
                results.add(code);
            }
        });
        // A cancelled result ends in signFailed, adding a message that starts with "12501" as the
        // fifth entry.
        GoogleSign.signInWithGoogleOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(202, "signed in", "saved", 5L), results.subList(0, 4));
        assertTrue(String.valueOf(results.get(4)).startsWith("12501"));
    }
}
