// Stand-in for Google's sign-in options: q is the games sign-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions q = new GoogleSignInOptions();
}
