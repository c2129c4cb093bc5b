// Stand-in for Firebase Storage (not the real SDK): files live under
// <java.io.tmpdir>/firebase-storage/ on this machine.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
