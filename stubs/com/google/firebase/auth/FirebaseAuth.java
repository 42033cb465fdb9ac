// Stand-in for Firebase Auth (com.google.firebase.auth): the sign-in service is not rebuilt; a
// Google id token ("<client id>.<account id>") signs in as a user whose uid follows from the
// account, the same account always giving the same uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return new Task<AuthResult>(null, new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        String account = credential.idToken.substring(credential.idToken.lastIndexOf('.') + 1);
        // Memory only; Firebase Auth keeps the user across restarts.
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", ""));
        return new Task<AuthResult>(new AuthResult() {
        }, null);
    }
}
