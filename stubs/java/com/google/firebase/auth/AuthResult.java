// Stand-in for Firebase Auth's AuthResult, which can't be had here: the result of a sign-in, whose
// user FirebaseAuth.getCurrentUser() gives.
package com.google.firebase.auth;

public class AuthResult {
}
