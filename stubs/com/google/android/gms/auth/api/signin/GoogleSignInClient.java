// Stand-in for Play services' GoogleSignInClient: signing out holds no session here, so it
// completes at once.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<Void> signOut() {
        return new Task<>(true, null);
    }
}
