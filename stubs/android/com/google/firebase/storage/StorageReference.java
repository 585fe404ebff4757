/*
 * Stand-in for Firebase Storage's StorageReference (firebase-storage): a path in the bucket, with no
 * file behind it (see FirebaseStorage).
 */
package com.google.firebase.storage;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * An empty pathString gives a reference to the same path here; Firebase Storage rejects an
     * empty child path with IllegalArgumentException.
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.charAt(joined.length() - 1) != '/') {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + path;
    }
}
