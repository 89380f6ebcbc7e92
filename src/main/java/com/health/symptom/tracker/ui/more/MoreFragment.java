package com.health.symptom.tracker.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.firebase.auth.FirebaseAuth;
import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.PermissionChecker;
import com.health.symptom.tracker.R;

/**
 * The page with links to the report, sync and settings pages.
 */
public class MoreFragment extends FragmentNavigation {
    private NestedScrollView scrollView;
    /**
     * Replaced on each tap with the controller found from the tapped view.
     */
    private NavController navController;
    private PermissionChecker permissionChecker;
    private View v;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_more, container, false);

        // Built from the hosting activity, so the fragment must be attached when its view is
        // created.
        permissionChecker = new PermissionChecker(getActivity());

        // Report button.
        LinearLayout reportButton = (LinearLayout) v.findViewById(R.id.reportButton);
        reportButton.setOnClickListener(new View.OnClickListener() {

            // Navigates only if permission is already granted when tapped. Otherwise the page
            // stays put and the tap has to be repeated.
            @Override
            public void onClick(View view) {

                // Request permission to write to external storage.
                if (permissionChecker.isStoragePermissionGranted(true)) {
                    // Navigate to the Reports page.
                    Navigation.findNavController(view).navigate(R.id.action_navigation_more_to_report);
                }
            }
        });

        // Login/Register button.
        LinearLayout syncButton = (LinearLayout) v.findViewById(R.id.syncButton);
        syncButton.setOnClickListener(new View.OnClickListener() {

            // Sign-in state is read on each tap, so signing in or out while this page is open
            // still goes to the right screen.
            @Override
            public void onClick(View view) {
                // Get the current context navigation controller.
                navController = Navigation.findNavController(view);

                // Decide whether to go to the sync login screen or to the sync logout screen.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    navController.navigate(R.id.action_navigation_more_to_syncLogin);
                } else {
                    navController.navigate(R.id.action_navigation_more_to_syncLoggedin);
                }
            }
        });

        // Settings button.
        LinearLayout settingsButton = (LinearLayout) v.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Get the current context navigation controller.
                navController = Navigation.findNavController(view);

                // Navigate to the settings fragment.
                navController.navigate(R.id.action_navigation_more_to_settings);
            }
        });

        // Get the scrollview.
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);

        return v;
    }

    /**
     * The activity title is shared by all pages, so it is set again each time this view is
     * created.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the title for this page on the action bar.
        getActivity().setTitle(getString(R.string.title_more));

        // Scroll to the top.
        scrollView.smoothScrollTo(0, 0);
    }
}
