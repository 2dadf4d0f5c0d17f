// Stand-in for Firebase Auth's FirebaseAuth (no Firebase Auth artifact is served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Custom-token sign-in that succeeds at once, with no network. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("token must not be empty"));
        }
        // Any non-empty token succeeds here, unlike Firebase Auth, which verifies the token with
        // its server.
        return Tasks.forResult(new AuthResult() {});
    }
}
