/*
 * Builds a vertical list with one row per file: the files are sorted newest first by modification
 * time, and each row gets a weighted left cell holding the file name and a right cell holding an
 * overflow icon. The left and right cells are kept in two lists in the same order as the sorted
 * array, so getLeftLayout(n) and getRightLayout(n) both refer to the row for files[n]. The sort
 * reorders the caller's array in place, so a caller that indexes its own array after construction
 * sees the same order as the rows.
 */
package com.health.symptom.tracker.ui.report;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.health.symptom.tracker.HelperPixel;
import com.health.symptom.tracker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LayoutReportView extends LinearLayout {
    /**
     * Field initializers run after super(context) returns, so getContext() is already set here;
     * the helper converts the dp margins below into pixels.
     */
    final private HelperPixel myPixelHelper = new HelperPixel(getContext());
    private List<TextView> textViewList;
    private LinearLayout parentLayout;
    private List<LinearLayout> leftLayoutList;
    private ArrayList<LinearLayout> rightLayoutList;

    public LayoutReportView(Context context, File[] files) {
        super(context);

        leftLayoutList = new ArrayList<>();
        rightLayoutList = new ArrayList<>();
        textViewList = new ArrayList<>();

        parentLayout = new LinearLayout(context);
        LayoutParams parentMain = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentMain);
        parentMain.setMargins(0, myPixelHelper.convertDptoPx(3), 0, 0);
        parentLayout.setOrientation(VERTICAL);

        // newest files first
        if (files.length != 0)
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Sorts descending by lastModified: with f1 at 200 and f2 at 100 this compares
                    // 100 to 200, a negative result, so f1, the newer file, comes first.
                    return Long.valueOf(f2.lastModified()).compareTo(
                            f1.lastModified());
                }
            });

        // Each pass builds one row; that row, leftLayoutList.get(i) and rightLayoutList.get(i) all
        // belong to files[i].
        for (int i = 0; i < files.length; i++) {
            // parent for both text and menu
            LinearLayout childDateTextViewLayout = new LinearLayout(context);
            LayoutParams childLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            childLayoutParams.setMargins(0, 0, 0, 0);
            childDateTextViewLayout.setLayoutParams(childLayoutParams);
            childDateTextViewLayout.setOrientation(HORIZONTAL);
            childDateTextViewLayout
                    .setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.border_grey_bottom));

            /** LEFT TEXT **/
            LinearLayout leftLayout = new LinearLayout(context);
            // Zero width with weight 8 makes the left cell take all the width left over after the
            // unweighted, wrap-content right cell.
            leftLayout.setLayoutParams(new LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 8));

            // left text
            TextView dateTextView = new TextView(context);
            LinearLayout.LayoutParams dateTextViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dateTextViewLayoutParams.setMargins(
                    myPixelHelper.convertDptoPx(10),
                    myPixelHelper.convertDptoPx(15), 0,
                    myPixelHelper.convertDptoPx(15));
            dateTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            dateTextView.setLayoutParams(dateTextViewLayoutParams);
            // Shows the bare file name, not the full path.
            dateTextView.setText(files[i].getName());
            dateTextView.setTextAppearance(getContext(), R.style.my_text_bigger_black);
            textViewList.add(dateTextView);
            leftLayout.addView(dateTextView);
            leftLayoutList.add(leftLayout);

            /** RIGHT MENU **/
            LinearLayout rightLayout = new LinearLayout(context);
            LayoutParams rightLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // left, top, right, bottom
            rightLayoutParams.setMargins(0, myPixelHelper.convertDptoPx(0), 0, 0);
            rightLayout.setLayoutParams(rightLayoutParams);

            // right menu
            ImageView moreButtonRight = new ImageView(context);
            LinearLayout.LayoutParams moreButtonRightLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreButtonRightLayoutParams.setMargins(
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15),
                    myPixelHelper.convertDptoPx(15));
            moreButtonRight.setLayoutParams(moreButtonRightLayoutParams);
            moreButtonRight.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_more_vert_black_24dp));
            rightLayout.addView(moreButtonRight);
            // Added at the same index as its left cell, so both getters stay aligned.
            rightLayoutList.add(rightLayout);

            /** add all to parent layout **/
            // add left
            childDateTextViewLayout.addView(leftLayout);
            // add right
            childDateTextViewLayout.addView(rightLayout);
            // add the parent child pair of views to the largest parent
            parentLayout.addView(childDateTextViewLayout);
        } // end for loop

        // Leaves parentLayout as this view's only child.
        removeAllViews();
        addView(parentLayout);

    } // end LayoutReportView()

    /* getter left and right LinearLayouts */
    public LinearLayout getRightLayout(int n) {
        // n must be within 0 to files.length - 1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return rightLayoutList.get(n);
    }

    public LinearLayout getLeftLayout(int n) {
        return leftLayoutList.get(n);
    }

}
