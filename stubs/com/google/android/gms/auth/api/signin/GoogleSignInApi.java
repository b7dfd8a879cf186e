// Stand-in for Google's sign-in API: reads the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return GoogleSignIn.signInResultFrom(data);
    }
}
