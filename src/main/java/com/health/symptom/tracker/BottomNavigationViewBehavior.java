/*
 * Coordinator behavior that slides the bottom navigation bar out of view while content scrolls one
 * way and back in while it scrolls the other. The offset it slides by is the bar height recorded
 * at each layout.
 */
package com.health.symptom.tracker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    private int height;

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent,
                                 BottomNavigationView child,
                                 int layoutDirection) {
        // height stays 0 until the first layout, so a slide-down before then moves the bar by
        // nothing.
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull BottomNavigationView child,
                               @NonNull View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed,
                               int type) {
        // Positive dyConsumed hides the bar, negative shows it, and zero leaves it where it is.
        if (dyConsumed > 0)
            slideDown(child);
        else if (dyConsumed < 0)
            slideUp(child);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes,
                                       int type) {
        // Only vertical nested scrolls are accepted, so horizontal scrolling never moves the bar.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    private void slideUp(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200);
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        // Translating by the full height moves the bar just below its laid-out position over 200
        // ms.
        child.animate().translationY(height).setDuration(200);
    }
}
