/*
 * Base fragment that shows, hides or restores the activity's bottom navigation bar. On every
 * resume it restores the bar if scrolling had slid it away.
 */
package com.health.symptom.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class FragmentNavigation extends Fragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void showBottomNavigationBar(){
        // Each helper looks up nav_view on the host activity, so the fragment must be attached
        // when it is called.
        BottomNavigationView nav = getActivity().findViewById(R.id.nav_view);
        nav.setVisibility(BottomNavigationView.VISIBLE);
    }

    public void hideBottomNavigationBar(){
        BottomNavigationView nav = getActivity().findViewById(R.id.nav_view);
        nav.setVisibility(BottomNavigationView.GONE);
    }

    /**
     * The cast below requires the nav view's behavior to be HideBottomViewOnScrollBehavior; a bar
     * already at translation 0 is left alone.
     */
    public void restoreBottomNavigation() {
        BottomNavigationView nav = getActivity().findViewById(R.id.nav_view);
        if(nav.getTranslationY() != 0) {
            HideBottomViewOnScrollBehavior myBNVBehavior =
                    (HideBottomViewOnScrollBehavior) ((CoordinatorLayout.LayoutParams) nav.getLayoutParams()).getBehavior();
            // Feeds a one-pixel upward scroll (dyConsumed -1) to the behavior so it slides the bar
            // back into view. The behavior only handles the form with the consumed array.
            myBNVBehavior.onNestedScroll((CoordinatorLayout) getActivity().findViewById(R.id.coordinator_layout),
                    nav, getView(), 0, -1, 0, 0, 0, new int[2]);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restoring here means a fragment shown again does not open with the bar still slid away
        // by an earlier scroll.
        restoreBottomNavigation();
    }
}
