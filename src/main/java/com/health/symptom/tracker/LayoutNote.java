/*
 * Wraps one multi-line EditText for a free-text note, with a bottom border. The editable flag
 * passed to the constructor decides whether the field shows a hint for input or is disabled for
 * display only. setNote fills the field, and getNote reads back whatever text is in it.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

public class LayoutNote extends LinearLayout {

    // views
    private EditText noteText;


    /**
     * When editable is false the field is disabled, so the user cannot change it, but setNote can
     * still fill it.
     */
    public LayoutNote(Context context, boolean editable) {
        super(context);


        // pixel helper
        HelperPixel myPixelHelper = new HelperPixel(getContext());


        // layout
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);
        this.setOrientation(HORIZONTAL);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_grey_bottom_1dp));


        // note text view
        noteText = new EditText(context);
        // Width matches the parent and height wraps the text, so the field grows downward as lines
        // are added.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 20dp left margin indents the note more than its right margin of 10dp.
        layoutParams.setMargins(myPixelHelper.convertDptoPx(20), myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(10), myPixelHelper.convertDptoPx(5));
        noteText.setLayoutParams(layoutParams);
        noteText.setBackgroundColor(getResources().getColor(R.color.white));
        noteText.setSingleLine(false);
        // The multi-line flag, together with setSingleLine(false) above, lets Enter insert line
        // breaks.
        noteText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Keeps at least three lines of height even when the note is empty.
        noteText.setMinLines(3);
        noteText.setTextAppearance(getContext(), R.style.my_text_bigger_black);
        noteText.setHintTextColor(getResources().getColor(R.color.grey));


        // enable note if editable
        if (editable) noteText.setHint(getResources().getString(R.string.enter_any_notes_string));
        else noteText.setEnabled(false);


        // add view to layout
        this.addView(noteText);
    }


    /**
     * Set note
     */
    public void setNote(String note) {
        noteText.setText(note);
    }


    /**
     * Get note
     */
    public String getNote() {
        // Returns an empty string, not null, when the field is blank.
        return noteText.getText().toString();
    }

}
