/*
 * Holds one progress dialog and locks the host window's touches while it shows. startDialog and
 * stopDialog pair up, and getProgressDialog lets the sync tasks release the same dialog
 * themselves. Also slides a hidden bottom bar back into view.
 */
package com.health.symptom.tracker;

import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class DelayedProgressDialogFragment extends Fragment {

    private DelayedProgressDialog progressDialog;

    public DelayedProgressDialogFragment(){
        progressDialog = new DelayedProgressDialog();
    }
    public void startDialog(){
        // Touches stay blocked until FLAG_NOT_TOUCHABLE is cleared, either by stopDialog or at the
        // end of a sync stage.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressDialog.show(getActivity().getSupportFragmentManager(), "working");
    }

    public void stopDialog(){
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressDialog.cancel();
    }

    public DelayedProgressDialog getProgressDialog(){
        return progressDialog;
    }

    public void ensureBottomNavigation(){
        BottomNavigationView nav = getActivity().findViewById(R.id.nav_view);
        // A nonzero translation means the bar was slid away. The cast requires the nav view's
        // behavior to be HideBottomViewOnScrollBehavior, and the call replays a one-pixel upward
        // scroll.
        if(nav.getTranslationY() != 0) {
            HideBottomViewOnScrollBehavior myBNVBehavior =
                    (HideBottomViewOnScrollBehavior) ((CoordinatorLayout.LayoutParams) nav.getLayoutParams()).getBehavior();
            myBNVBehavior.onNestedScroll((CoordinatorLayout) getActivity().findViewById(R.id.coordinator_layout),
                    nav, getView(), 0, -1, 0, 0, 0);
        }
    }

}
