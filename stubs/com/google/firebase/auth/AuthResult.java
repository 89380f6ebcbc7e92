// Stand-in for Firebase Auth's AuthResult, written for this project because the library is not
// available here: the result of a successful sign-in or account creation (the app reads nothing
// from it).
package com.google.firebase.auth;

public interface AuthResult {
}
