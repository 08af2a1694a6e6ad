// Stand-in for Play services' Auth: GoogleSignInApi reads a sign-in result from the result Intent
// of a sign-in screen (an account id and email in its extras "id" and "email").
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra("id");
            return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(id, data.getStringExtra("email")));
        }
    }
}
