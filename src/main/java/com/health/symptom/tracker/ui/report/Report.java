/*
 * Hub screen with three buttons that navigate to the create, view and attach report screens. Each
 * click first asks the PermissionChecker about storage permission and navigates only when it
 * reports true. The checker is created after the listeners are attached but before the view is
 * returned, so it exists by the time any click can arrive.
 */
package com.health.symptom.tracker.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.Navigation;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.PermissionChecker;
import com.health.symptom.tracker.R;

public class Report extends FragmentNavigation {
    private LinearLayout buttonViewReport;
    private LinearLayout buttonEmailReport;
    private LinearLayout buttonCreateReport;
    private NestedScrollView scrollView;
    private PermissionChecker permissionChecker;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.report, container, false);

        buttonCreateReport = (LinearLayout) root.findViewById(R.id.buttonCreateReport);
        buttonCreateReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                // When this returns false the click does nothing more here.
                if (permissionChecker.isStoragePermissionGranted(true)) {
                    Navigation.findNavController(pView).navigate(R.id.action_report_to_reportCreate);
                }//end if
            } //end onClick()
        }); //end onClickListener()

        buttonViewReport = (LinearLayout) root.findViewById(R.id.buttonViewReport);
        buttonViewReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                if (permissionChecker.isStoragePermissionGranted(true)) {
                    Navigation.findNavController(pView).navigate(R.id.action_report_to_reportView);
                }//end if
            } // end onClick()
        }); //end onClickListener()

        // The view id is buttonAttachReport, stored in buttonEmailReport; it leads to the attach
        // screen.
        buttonEmailReport = (LinearLayout) root.findViewById(R.id.buttonAttachReport);
        buttonEmailReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                if (permissionChecker.isStoragePermissionGranted(true)) {
                    Navigation.findNavController(pView).navigate(R.id.action_report_to_reportAttach);
                }//end if
            } //end onClick()
        }); //end onClickListener()

        scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);

        permissionChecker = new PermissionChecker(getActivity());

        return root;
    } //end onCreateView()

    public void onViewCreated(@NonNull View pView, Bundle savedInstanceState) {
        super.onViewCreated(pView, savedInstanceState);
        // The title is set on the hosting activity, not on this fragment's views.
        getActivity().setTitle(getString(R.string.reports_title));
        // Resets the scroll position to the top each time the view is created.
        scrollView.smoothScrollTo(0,0);

    } //end onViewCreated()

}// end class
