// Stand-in for Google's signed-in account: an account name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    final String name;

    public GoogleSignInAccount(String name) {
        this.name = name;
    }
}
