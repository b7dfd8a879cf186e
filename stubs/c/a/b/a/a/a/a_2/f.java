// Stand-in for Google sign-in's obfuscated result reader: a(Intent) reads the sign-in screen's result.
package c.a.b.a.a.a.a_2;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class f {

    public static GoogleSignInResult a(Intent data) {
        return GoogleSignIn.signInResultFrom(data);
    }
}
