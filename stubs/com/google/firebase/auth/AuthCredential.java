// Stand-in for Firebase Auth's AuthCredential, written for this project because the library is
// not available here: an e-mail/password credential made by EmailAuthProvider.
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
