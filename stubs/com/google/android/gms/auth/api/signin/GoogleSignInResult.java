// Stand-in for Google's sign-in result: the account, and whether sign-in succeeded.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * Success here means only that the account is non-null, unlike the library, which reads the
     * result's Status.
     */
    public boolean isSuccess() {
        return account != null;
    }
}
