// Stand-in for Firebase Auth's EmailAuthProvider, written for this project because the library is
// not available here: builds the e-mail/password credential used to re-authenticate.
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
