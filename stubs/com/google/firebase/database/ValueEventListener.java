// Stand-in for the Firebase Realtime Database value listener: receives the snapshot of its path
// when added and after every change at, above or below that path.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
