// Stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth), written for this project
// because that library is not available here. Only sign-out is provided: it signs the stand-in
// FirebaseAuth out and returns a real, already completed Task (listeners run on the main thread).
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
