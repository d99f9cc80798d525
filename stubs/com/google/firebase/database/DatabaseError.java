// Stand-in for the Firebase Realtime Database error: a code and a message. The in-memory
// database never fails, so nothing creates one; it exists for the listener contracts.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
