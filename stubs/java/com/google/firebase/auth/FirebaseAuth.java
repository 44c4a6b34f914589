// Stand-in for Google sign-in through Firebase Authentication: the run signs an account in here,
// as a person would on the device's sign-in screen; no account, no token.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private GetTokenResult current;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Signs the Google account userId in; null signs out.
     */
    public void signInWithGoogle(String userId) {
        current = userId == null ? null : new GetTokenResult(userId);
    }

    /**
     * The signed-in account's ID token, or null when none is signed in.
     */
    public GetTokenResult getIdToken() {
        // Synchronous here; Firebase returns a Task from FirebaseUser.getIdToken.
        return current;
    }
}
