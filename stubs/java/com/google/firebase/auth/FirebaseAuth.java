// Stand-in for Firebase Auth (not the real SDK): always signed in, as "local-user" unless a test
// signs in as another uid with signInForTest.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser = new FirebaseUser("local-user");

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Not in the real SDK: lets a test act as another user.
    public void signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
