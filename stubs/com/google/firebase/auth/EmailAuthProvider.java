// Stand-in for Firebase Auth's EmailAuthProvider, written for this project because the library is
// not available here: builds the e-mail/password credential used to re-authenticate.
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        if (email == null || password == null) {
            throw new IllegalArgumentException("email and password must not be null");
        }
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
