/*
 * Builds a symptom severity grid: a legend row explaining the 0 and 10 ends of the scale, then one
 * row per active symptom from SymptomRepo, each pairing the symptom name with a SeekBar running
 * from 0 to 10. Row widgets are kept in parallel lists whose index i matches the i-th active
 * label, and loadValuesInteger later fills the bars by that same index. The outer layout shows
 * either the grid or a no-data layout, tracked by noDataDisplayed. getThumb renders the single
 * inflated thumb view off-screen into a new bitmap per call, both when values load and, if touch
 * is enabled, whenever a bar moves.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout to populate symptom log home screen
 */

public class LayoutSeekBar extends LinearLayout {


    /**
     * Public so callers can read or set progress per row; position i holds the bar for the i-th
     * active symptom label, in the order SymptomRepo returned them.
     */
    public List<SeekBar> seekBarList;
    /**
     * Row containers, name labels and bars are appended together once per row in the constructor,
     * so the three lists keep the same length and matching indices.
     */
    private List<LinearLayout> childLayoutList;
    private List<TextView> textViewList;
    /**
     * Holds the legend and every row; kept as a field so loadValuesInteger can reattach it after
     * the no-data layout was shown.
     */
    private LinearLayout parentLayout;
    /**
     * Reassigned before each use in the constructor, so its value only matters right after it is
     * set.
     */
    private LinearLayout.LayoutParams layoutParams;
    private SymptomRepo repo;
    /**
     * Scratch drawing target overwritten by every getThumb call; each call creates a new bitmap
     * for the returned drawable, so thumbs handed out earlier keep their image.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * Inflated once and reused for every thumb; it is never added to this layout, only measured,
     * laid out and drawn into a bitmap.
     */
    private View thumbView;
    private LayoutNoData myNoDataLayout;
    /**
     * True while myNoDataLayout, not parentLayout, is this view's child; lets loadValuesInteger
     * skip redundant view swaps.
     */
    private boolean noDataDisplayed;

    /**
     * seekBarTouchable chooses between draggable bars whose thumb follows the value and disabled
     * bars that only display loaded values.
     */
    public LayoutSeekBar(final Context context, boolean seekBarTouchable)
    {
        super(context);

        // Initialize UI Helper Class
        HelperPixel myHelper = new HelperPixel(context);

        // Create parentLayout that will hold all other Views
        parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.grey2));
        LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(paramsLinearLayout);

        // Inflate seekbar thumbView
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the view comes back unattached, which suits the off-screen drawing in
        // getThumb.
        thumbView = inflater.inflate(R.layout.seekbar_thumb, null, false);

        // Instantiate layout and seekbar lists
        childLayoutList = new ArrayList<>();
        seekBarList = new ArrayList<>();
        textViewList = new ArrayList<>();

        // -------------------------------------
        // Scale-label row
        // -------------------------------------

        // Create legend layout to hold scale labels
        final LinearLayout legendLayout = new LinearLayout(context);
        legendLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_grey_top_legendlayout));

        // Create left-most textview to display 'SYMPTOM'
        TextView symptomTextView = new TextView(context);
        symptomTextView.setText(getResources().getString(R.string.symptom_string));
        symptomTextView.setPadding(myHelper.convertDptoPx(10), 0, 0, 0);
        // Set layout parameters
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        symptomTextView.setLayoutParams(layoutParams);
        symptomTextView.setTextAppearance(getContext(), R.style.my_text_bigger_bold);

        // Create attachable layout for Flex contents
        LinearLayout flexLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams flexLinearLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6.0f);
        flexLinearLayout.setLayoutParams(flexLinearLayoutParam);
        flexLinearLayout.setOrientation(LinearLayout.VERTICAL);
        flexLinearLayout.setPadding(0, myHelper.convertDptoPx(10), 0, myHelper.convertDptoPx(10) );

        // Create textview to display '0 severity scale
        TextView scaleTextView = new TextView(context);
        scaleTextView.setText(getResources().getString(R.string.scale_0_string));
        scaleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scaleTextView.setTextAppearance(getContext(), R.style.my_text_bigger_bold);

        // Create flexBoxLayout for severity levels 0-10
        FlexboxLayout severityNumbersLayout = new FlexboxLayout(context);
        severityNumbersLayout.setFlexDirection(FlexDirection.ROW);
        severityNumbersLayout.setJustifyContent(JustifyContent.CENTER);
        severityNumbersLayout.setAlignItems(AlignItems.CENTER);
        // Wrapping lets the two legend entries drop onto separate lines when the scale column is
        // too narrow to fit both side by side.
        severityNumbersLayout.setFlexWrap(FlexWrap.WRAP);
        severityNumbersLayout.setPadding(myHelper.convertDptoPx(10), 0, 0, 0);

        // Create severity 0 textview
        TextView noSymptomsTextView = new TextView(context);
        noSymptomsTextView.setText(getResources().getString(R.string.no_symptoms_string));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noSymptomsTextView.setLayoutParams(layoutParams);
        noSymptomsTextView.setTextAppearance(getContext(), R.style.my_text_med);
        noSymptomsTextView.setPadding(myHelper.convertDptoPx(2), 0, 0, 0);

        // Create number zero image
        ImageView imageViewZero = new ImageView(getContext());
        imageViewZero.setImageResource(R.drawable.number0);
        // Both number images share this 25 dp square params object.
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(myHelper.convertDptoPx(25), myHelper.convertDptoPx(25));
        imageViewZero.setLayoutParams(imageViewLayoutParams);

        // Create severity 10 textview
        TextView mostSevereTextView = new TextView(context);
        mostSevereTextView.setText(getResources().getString(R.string.most_severe_string));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mostSevereTextView.setLayoutParams(layoutParams);
        mostSevereTextView.setTextAppearance(getContext(), R.style.my_text_med);
        mostSevereTextView.setPadding(myHelper.convertDptoPx(2), 0, 0, 0);

        // Create number ten image
        ImageView imageViewTen = new ImageView(getContext());
        imageViewTen.setImageResource(R.drawable.number10);
        imageViewTen.setLayoutParams(imageViewLayoutParams);

        // Create attachable linear layout for number zero
        LinearLayout linearLayoutZero = new LinearLayout(context);
        linearLayoutZero.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutZero.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutZero.setPadding(0, myHelper.convertDptoPx(2), myHelper.convertDptoPx(2), myHelper.convertDptoPx(2));
        linearLayoutZero.setGravity(Gravity.CENTER);

        // Create attachable linear layout for number ten
        LinearLayout linearLayoutTen = new LinearLayout(context);
        linearLayoutTen.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutTen.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTen.setPadding(myHelper.convertDptoPx(2), myHelper.convertDptoPx(2), 0, myHelper.convertDptoPx(2));
        linearLayoutTen.setGravity(Gravity.CENTER);


        // Attach views to their respective layouts
        linearLayoutZero.addView(imageViewZero);
        linearLayoutZero.addView(noSymptomsTextView);
        linearLayoutTen.addView(imageViewTen);
        linearLayoutTen.addView(mostSevereTextView);
        severityNumbersLayout.addView(linearLayoutZero);
        severityNumbersLayout.addView(linearLayoutTen);
        scaleTextView.setGravity(Gravity.CENTER);
        symptomTextView.setGravity(Gravity.CENTER_VERTICAL);
        flexLinearLayout.addView(scaleTextView);
        flexLinearLayout.addView(severityNumbersLayout);
        legendLayout.addView(symptomTextView);
        legendLayout.addView(flexLinearLayout);

        //Attach linear layout of List Labels Views to parentLayout
        parentLayout.addView(legendLayout);

        // Get all active symptom labels and hold list in activeSymptomLabel container
        repo = new SymptomRepo(context);
        // Labels are read with get(i) for i up to number_of_log_entries - 1 below, so that count
        // must not exceed this list's size or the call throws IndexOutOfBoundsException.
        ArrayList<SymptomLabel> activeSymptomLabel = repo.getSymptomLabelsActive();

        // Retrieve number of active symptomlogs that user want to enter
        int number_of_log_entries = repo.getNumberOfSymptomLabelsActive();


        // ----------------------------------
        // Iterate to create # of symptom log rows and seekbars
        for (int i = 0; i < number_of_log_entries; i++) {

            LinearLayout childLayout = new LinearLayout(context);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            childLayout.setLayoutParams(layoutParams);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.setPadding(myHelper.convertDptoPx(10),
                    myHelper.convertDptoPx(10),
                    myHelper.convertDptoPx(10),
                    myHelper.convertDptoPx(10));
            childLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_grey_bottom_1dp));

            // ----------------------------------
            // Generate new seekbar label and add to textview list
            final TextView seekBarSymptomNameTextView = new TextView(context);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(myHelper.convertDptoPx(10), myHelper.convertDptoPx(5), 0, myHelper.convertDptoPx(5));
            seekBarSymptomNameTextView.setLayoutParams(layoutParams);
            seekBarSymptomNameTextView.setText("" + activeSymptomLabel.get(i).getSymptomIDLabel());
            seekBarSymptomNameTextView.setTextAppearance(getContext(), R.style.my_text_med_black);
            seekBarSymptomNameTextView.setPadding(0, 0, myHelper.convertDptoPx(10), 0);
            textViewList.add(seekBarSymptomNameTextView);

            // Generate a new seekBar and add to list
            SeekBar thisSeekBar = new SeekBar(context);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6.0f);
            layoutParams.setMargins(0, myHelper.convertDptoPx(12), myHelper.convertDptoPx(10), myHelper.convertDptoPx(12));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            thisSeekBar.setLayoutParams(layoutParams);
            // A max of 10 with the default minimum of 0 gives eleven positions, one per thumb
            // image chosen in getThumb.
            thisSeekBar.setMax(10);
            thisSeekBar.setThumbOffset(0);
            seekBarList.add(thisSeekBar);


            //Add new child layout entry to layoutList
            childLayout.addView(textViewList.get(i));
            childLayout.addView(seekBarList.get(i));
            childLayoutList.add(childLayout);
            // Attach linear layout with List Labels Views to parentLayout
            parentLayout.addView(childLayoutList.get(i));
        }


        // Enable seekbar listener if flag set
        if(seekBarTouchable)
        {
            enableSeekBarTouch();
        }
        else
        {
            disableSeekBarTouch();
        }

        // This view holds a single child at a time: parentLayout now, or myNoDataLayout once
        // loadValuesInteger receives an empty list.
        setOrientation(LinearLayout.VERTICAL);
        addView(parentLayout);

        // Initialize noData Display
        myNoDataLayout = new LayoutNoData(context);
        noDataDisplayed = false;
    }

    /*
    loadValuesInteger():
    Sets seekbar thumb icons and progress with the values passed, or shows the no data layout when there are none.
     */
    public void loadValuesInteger(ArrayList<Integer> values)
    {
        // An empty list means there is no log to show; a null list would throw
        // NullPointerException here.
        if(values.size() == 0) // No log data to display
        {
            // Already displaying no data layout
            if(noDataDisplayed == true)
            {
                // Returning early avoids removing and re-adding the same no-data view on repeated
                // empty loads.
                return;
            }
            // Remove seekbars from layout
            removeAllViews();
            // Attach NoDataLayout to this layout
            addView(myNoDataLayout);
            noDataDisplayed = true;
        }
        else
        {
            // Remove noData display
            if(noDataDisplayed == true)
            {
                // Remove NO DATA layout
                removeAllViews();
                // Add parent layout containing symptom log
                addView(parentLayout);
                // Reset no data displayed flag
                noDataDisplayed = false;
            }
            // Values are read by bar index, so the list needs at least seekBarList.size() entries
            // or get(m) throws; extra entries are ignored. For example, three bars and values [0,
            // 4, 10] give thumbs thumb0, thumb4 and thumb10.
            for (int m = 0; m < seekBarList.size(); m++) {
                // The thumb is set here because disabled bars have no listener; when touch is
                // enabled, a progress change also fires onProgressChanged, which draws the same
                // thumb again.
                seekBarList.get(m).setThumb(getThumb(values.get(m)));
                seekBarList.get(m).setProgress(values.get(m));
            }
        }
    }

    /*
    resetSeekBarProgress():
    Method iterates through seekbar array to reset all values being tracked.
    Calls getThumb to generate proper (SeekBar) thumb icons for each seekBar.
    */
    public void resetSeekBarProgress()
    {
        // Only bar positions and thumbs return to 0; whether the grid or the no-data layout is
        // showing does not change.
        for (int m = 0; m < seekBarList.size(); m++)
        {
            seekBarList.get(m).setThumb(getThumb(0));
            seekBarList.get(m).setProgress(0);
        }
    }

    /*
    getThumb():
    Method returns a (SeekBar) thumb drawable for the given progress, displaying the users symptom severity level (0-10)
     */
    public Drawable getThumb(int progress)
    {
        // Looked up on each call; the same background view is restyled every time, so the image
        // drawn depends only on the progress passed to this call.
        LinearLayout ll = thumbView.findViewById(R.id.seekbar_thumbBackground);

        // Each branch matches one integer value: anything below 1, negatives included, gives
        // thumb0, and anything 10 or above gives thumb10. For example, progress 4 fails the checks
        // against 1 through 4 and matches progress < 5, giving thumb4.
        if(progress < 1)
        {
            ll.setBackgroundResource(R.drawable.thumb0);
        }
        else if(progress < 2)
        {
            ll.setBackgroundResource(R.drawable.thumb1);
        }
        else if(progress < 3)
        {
            ll.setBackgroundResource(R.drawable.thumb2);
        }
        else if(progress < 4)
        {
            ll.setBackgroundResource(R.drawable.thumb3);
        }
        else if(progress < 5)
        {
            ll.setBackgroundResource(R.drawable.thumb4);
        }
        else if(progress < 6)
        {
            ll.setBackgroundResource(R.drawable.thumb5);
        }
        else if(progress < 7)
        {
            ll.setBackgroundResource(R.drawable.thumb6);
        }
        else if(progress < 8)
        {
            ll.setBackgroundResource(R.drawable.thumb7);
        }
        else if(progress < 9)
        {
            ll.setBackgroundResource(R.drawable.thumb8);
        }
        else if(progress < 10)
        {
            ll.setBackgroundResource(R.drawable.thumb9);
        }
        else
        {
            ll.setBackgroundResource(R.drawable.thumb10);
        }
        // Unspecified mode lets the view report its natural size, which becomes the bitmap size; a
        // measured width or height of zero would make createBitmap throw IllegalArgumentException.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bitmap = Bitmap.createBitmap(
                thumbView.getMeasuredWidth(),
                thumbView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);
        // Layout must run before draw so the view and its children have positions and bounds to
        // paint into.
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);

        // Passing the view's Resources lets the drawable scale the bitmap for the screen density.
        return new BitmapDrawable(getResources(), bitmap);
    }


    /*
    Enables/Disables (SeekBar) listener depending on value passed from instantiator to adjust (SeekBar)
     */
    // Eventhandlers
    private void enableSeekBarTouch()
    {
        // Each bar gets its own listener; it stores no value and only redraws the thumb.
        for(int i = 0; i < seekBarList.size(); i++)
        {
            seekBarList.get(i).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for user drags and for setProgress calls alike, since fromUser is not
                    // checked, so the thumb image always follows the current value.
                    seekBar.setThumb(getThumb(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    private void disableSeekBarTouch()
    {
        for(int i = 0; i < seekBarList.size(); i++)
        {
            // Disabled bars still draw their track and thumb, so loaded values stay visible, but
            // they ignore touch.
            seekBarList.get(i).setEnabled(false);
        }
    }

}//End Class
