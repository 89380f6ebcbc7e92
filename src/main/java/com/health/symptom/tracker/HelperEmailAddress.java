/*
 * Checks that the whole sequence matches Android's built-in email address pattern.
 */
package com.health.symptom.tracker;

import android.util.Patterns;

final public class HelperEmailAddress {

    public static boolean isEmailValid(CharSequence target) {

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }



}
