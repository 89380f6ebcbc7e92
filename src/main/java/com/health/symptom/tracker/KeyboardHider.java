/*
 * Static helpers that hide or show the soft keyboard through the InputMethodManager system
 * service.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final public class KeyboardHider
{

    public static void hideKeyboardFrom(Context context, View view) {

        // A null view is replaced with a new, detached View so the call still has a view to take a
        // window token from.
        if (view == null) view = new View (context);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboardFrom(Context context, View view) {

        if (view == null) view = new View (context);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
}
