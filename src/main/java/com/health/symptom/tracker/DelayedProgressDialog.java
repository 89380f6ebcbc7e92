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
 * show or dismisses the dialog, and does nothing when there is neither. One instance can be shown
 * and cancelled again and again.
 */
public class DelayedProgressDialog extends DialogFragment {

    private static final long DELAY_MILLIS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mShowRunnable;
    private FragmentManager mShowManager;
    /**
     * True from the delayed show until cancel, also while the add transaction is still pending
     * (isAdded is false then).
     */
    private boolean mShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only cancel closes it: back and outside taps are ignored.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // An instance the system restores after the activity was recreated was not shown through
        // show, and no cancel will come for it, so it stays a plain fragment with no window.
        if (!mShowing) {
            setShowsDialog(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    /**
     * Schedules the dialog. A second call while one is scheduled or showing is ignored.
     */
    @Override
    public void show(@NonNull final FragmentManager manager, final String tag) {
        if (mShowRunnable != null || mShowing) {
            return;
        }
        mShowRunnable = new Runnable() {
            public void run() {
                mShowRunnable = null;
                // After onSaveInstanceState a commit would throw, and a destroyed manager has no
                // window to show in, so the dialog is skipped.
                if (manager.isStateSaved() || manager.isDestroyed()) {
                    return;
                }
                mShowManager = manager;
                mShowing = true;
                DelayedProgressDialog.super.show(manager, tag);
            }
        };
        mHandler.postDelayed(mShowRunnable, DELAY_MILLIS);
    }

    /**
     * Safe to call at any time: before the delay has passed the dialog is never shown.
     */
    public void cancel() {
        if (mShowRunnable != null) {
            mHandler.removeCallbacks(mShowRunnable);
            mShowRunnable = null;
        }
        if (mShowing) {
            mShowing = false;
            // If the host is gone, the dialog went with it.
            if (!mShowManager.isDestroyed()) {
                dismissAllowingStateLoss();
            }
            mShowManager = null;
        }
    }
}
