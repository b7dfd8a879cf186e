// Stand-in for Google's sign-in result: a() is the account, b() whether sign-in succeeded.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount a() {
        return account;
    }

    public boolean b() {
        return account != null;
    }
}
