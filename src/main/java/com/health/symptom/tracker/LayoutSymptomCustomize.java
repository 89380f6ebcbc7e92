/*
 * Builds a vertical list of symptom rows from the given labels, in two parts. The first
 * HelperSymptom.getNumberOfSymptomIdLabels() entries become checkable rows whose tick mirrors each
 * label's active flag, and every later entry becomes a plain text row with a vertical-dots icon on
 * its right. Check boxes and icon containers are kept in lists so callers can fetch them by index
 * and attach their own listeners. The two lists are indexed differently: checkbox index i is list
 * position i, while icon index 0 is the first entry after the checkable rows.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptom Layout class for Symptom Customize page
 */

public class LayoutSymptomCustomize extends LinearLayout {

    private LinearLayout parentLayout;

    // Pixel Helper
    private HelperPixel myPixelHelper = new HelperPixel(getContext());

    /**
     * Index k here belongs to list position getNumberOfSymptomIdLabels() + k; for example, with 5
     * checkable labels, list entry 7 sits at index 2.
     */
    private List<LinearLayout> rightLayoutList = new ArrayList<>();
    /**
     * One entry per checkable row in list order, including the disabled first row.
     */
    private ArrayList<CheckedTextView> checkedTextViewArrayList = new ArrayList<>();


    // Constructor
    public LayoutSymptomCustomize(Context context, ArrayList<SymptomLabel> list) {
        super(context);

        // Creating the grid design, using constructor to create layout
        parentLayout = new LinearLayout(context);
        LayoutParams parentLayoutLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(parentLayoutLayoutParams);
        parentLayoutLayoutParams.setMargins(0, myPixelHelper.convertDptoPx(3), 0, 0);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        // Create numbers of rows for entire view
        for(int i = 0; i < HelperSymptom.getNumberOfSymptomIdLabels(); i++)
        {
            LinearLayout childLinearLayout = new LinearLayout(context);
            LayoutParams childLinearLayout_layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            childLinearLayout_layoutParams.setMargins(0, 0, 0, 0);
            childLinearLayout.setLayoutParams(childLinearLayout_layoutParams);
            childLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.border_grey_bottom));

            // Create and add checkedText
            final LinearLayout leftLayout = new LinearLayout(context);
            // Shares the row's params object, so it is likewise full size with zero margins.
            leftLayout.setLayoutParams(childLinearLayout_layoutParams);

            CheckedTextView checkedTextView = new CheckedTextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setText("" + list.get(i).getSymptomIDLabel());
            checkedTextView.setTextAppearance(getContext(), R.style.my_text_bigger_black);
            checkedTextView.setPadding(
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15)
            );
            checkedTextView.setCheckMarkDrawable(R.drawable.checkbox_background);
            checkedTextView.setGravity(Gravity.CENTER);

            // Only the isNotActive value leaves a row unticked; any other value counts as active.
            if (list.get(i).getIsActive() == HelperSymptom.isNotActive) {
                checkedTextView.setChecked(false);
            } else {
                checkedTextView.setChecked(true);
            }
            // The first row loses its check mark image and is disabled so it cannot be toggled,
            // though its checked state still follows the label's flag and it stays at index 0 of
            // checkedTextViewArrayList.
            if (i==0) {
                checkedTextView.setCheckMarkDrawable(null);
                checkedTextView.setEnabled(false);
            }

            checkedTextViewArrayList.add(checkedTextView);

            leftLayout.addView(checkedTextView);

            childLinearLayout.addView(leftLayout);
            parentLayout.addView(childLinearLayout);
        }

        // Starts where the checkable rows ended; if the list has no further entries, no icon rows
        // are built and rightLayoutList stays empty.
        for(int i = HelperSymptom.getNumberOfSymptomIdLabels(); i < list.size(); i++)
        {
            LinearLayout childLinearLayout = new LinearLayout(context);
            LayoutParams childLinearLayout_layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            childLinearLayout_layoutParams.setMargins(0, 0, 0, 0);
            childLinearLayout.setLayoutParams(childLinearLayout_layoutParams);
            childLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.border_grey_bottom));

            // Create and add label text
            LinearLayout leftLayout = new LinearLayout(context);
            LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            leftLayoutParams.weight = 1.0f;
            leftLayout.setLayoutParams(leftLayoutParams);

            TextView textView = new TextView(context);
            LayoutParams textView_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView_layoutParams.setMargins(
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15)
            );
            textView.setLayoutParams(textView_layoutParams);
            textView.setText("" + list.get(i).getSymptomIDLabel());
            textView.setTextAppearance(getContext(), R.style.my_text_bigger_black);
            leftLayout.addView(textView);

            LinearLayout rightLayout = new LinearLayout(context);
            LayoutParams rightLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightLayoutParams.setMargins(0, myPixelHelper.convertDptoPx(0), 0, 0);
            rightLayout.setLayoutParams(rightLayoutParams);

            ImageView imageView = new ImageView(context);
            LayoutParams imageView_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView_layoutParams.setMargins(
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15)
            );
            imageView.setLayoutParams(imageView_layoutParams);
            Drawable imageViewDrawable = ContextCompat.getDrawable(context, R.drawable.ic_more_vert_black_24dp);
            imageView.setBackgroundDrawable(imageViewDrawable);
            rightLayout.addView(imageView);
            rightLayoutList.add(rightLayout);

            childLinearLayout.addView(leftLayout);
            childLinearLayout.addView(rightLayout);

            //Add new child layout entry to layoutList
            parentLayout.addView(childLinearLayout);
        }
        // Nothing has been added to this view yet, so this leaves parentLayout as its only child.
        removeAllViews();
        addView(parentLayout);
    }

    /**
     * Index follows list position, and index 0 returns the disabled first row; an out-of-range
     * index throws IndexOutOfBoundsException.
     */
    public CheckedTextView getCheckedTextBox(int index)
    {
        return checkedTextViewArrayList.get(index);
    }

    /**
     * Subtract getNumberOfSymptomIdLabels() from a list position to get the index here; positions
     * before that have no icon container.
     */
    public LinearLayout getLinearLayoutImageView(int index)
    {
        return rightLayoutList.get(index);
    }
}
