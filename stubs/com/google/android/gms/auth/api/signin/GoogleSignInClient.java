// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the sign-in screen is not
// rebuilt; its intent carries the account that the stand-in makes, and the screen's result gives
// it back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {

    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID = "account_id";
    static final String EXTRA_ID_TOKEN = "id_token";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        String id = UUID.randomUUID().toString();
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_ID, id);
        if (options.serverClientId != null) {
            intent.putExtra(EXTRA_ID_TOKEN, options.serverClientId + "." + id);
        }
        return intent;
    }

    public Task<Void> signOut() {
        // Signs out nothing here; the SDK clears the signed-in account.
        return new Task<Void>(null, null);
    }
}
