// Stand-in for Firebase Realtime Database's error (not the real SDK): the in-memory tree never
// cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
