// Stand-in for Google sign-in, whose servers and sign-in screen are not on this machine. The
// sign-in screen's result Intent names the account in EXTRA_ACCOUNT_NAME; that account stays the
// last signed-in one until the client signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";

    private static GoogleSignInAccount lastSignedInAccount;

    public static class Client {

        public Intent getSignInIntent() {
            return new Intent(ACTION_SIGN_IN);
        }

        public Task<Void> signOut() {
            lastSignedInAccount = null;
            return Tasks.forResult(null);
        }
    }

    /**
     * Ignores the context and returns one static account shared by all callers, unlike the real
     * per-device store.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Whether the account holds the games permission: every account here signed in for games. */
    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null;
    }

    /**
     * The options are ignored here, while the real client builds its sign-in request from them.
     */
    public static Client getClient(Activity activity, GoogleSignInOptions options) {
        return new Client();
    }

    /** Reads the sign-in screen's result; a result naming an account signs it in. */
    static GoogleSignInResult signInResultFrom(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name != null) {
            lastSignedInAccount = new GoogleSignInAccount(name);
        }
        return new GoogleSignInResult(name == null ? null : lastSignedInAccount);
    }
}
