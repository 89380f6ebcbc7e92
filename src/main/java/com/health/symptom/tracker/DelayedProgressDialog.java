package com.health.symptom.tracker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A spinner that is not cancelable by the user. show only schedules it: the dialog appears after
 * DELAY_MILLIS, so a request that finishes sooner never flashes it. cancel removes a scheduled
 * show or dismisses the dialog.
 */
public class DelayedProgressDialog extends DialogFragment {

    private static final long DELAY_MILLIS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mShowRunnable;
    private boolean mShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only cancel closes it: back and outside taps are ignored.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    // Display the progress dialog after delay
    @Override
    public void show(@NonNull final FragmentManager manager, final String tag) {
        mShowRunnable = new Runnable() {
            public void run() {
                mShowRunnable = null;
                // After onSaveInstanceState a commit would throw, so the dialog is skipped.
                if (!manager.isStateSaved()) {
                    mShowing = true;
                    DelayedProgressDialog.super.show(manager, tag);
                }
            }
        };
        mHandler.postDelayed(mShowRunnable, DELAY_MILLIS);
    }

    public void cancel() {
        if (mShowRunnable != null) {
            mHandler.removeCallbacks(mShowRunnable);
            mShowRunnable = null;
        }
        if (mShowing) {
            mShowing = false;
            dismissAllowingStateLoss();
        }
    }
}
