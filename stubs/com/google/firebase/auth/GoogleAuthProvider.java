// Stand-in for Firebase Auth (com.google.firebase.auth): credentials from a Google sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here.
        return new AuthCredential(idToken);
    }
}
