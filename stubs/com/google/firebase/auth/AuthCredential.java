// Stand-in for Firebase Auth's AuthCredential, written for this project because the library is
// not available here. Only e-mail/password credentials exist (see EmailAuthProvider).
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    final String email;
    final String password;

    AuthCredential(String provider, String email, String password) {
        this.provider = provider;
        this.email = email;
        this.password = password;
    }

    public String getProvider() {
        return provider;
    }
}
