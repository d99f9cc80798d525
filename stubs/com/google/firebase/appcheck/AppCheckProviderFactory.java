// Stand-in for the Firebase App Check provider factory type: marks an attestation provider that
// FirebaseAppCheck can install.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
