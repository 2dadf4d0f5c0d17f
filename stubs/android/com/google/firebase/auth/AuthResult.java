// Stand-in for Firebase Auth's AuthResult (no Firebase Auth artifact is served).
package com.google.firebase.auth;

/** The result of a sign-in; the app reads nothing from it. */
public interface AuthResult {
}
