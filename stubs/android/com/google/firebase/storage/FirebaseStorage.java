/*
 * Stand-in for Firebase Storage (firebase-storage). Firebase's servers are absent: references can
 * be made, but no file is behind them (Glide finds no loader for them and the load fails).
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        // Works before FirebaseApp is initialized; Firebase's throws then.
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "/");
    }
}
