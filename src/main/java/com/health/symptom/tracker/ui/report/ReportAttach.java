/*
 * Lists report files found in a fixed folder on external storage and lets the user email, open or
 * delete each one. onCreateView uses storage permission and the folder's contents to choose
 * between an empty-state layout and the list layout, and onViewCreated returns early in the empty
 * case so the list-only views are never touched. drawPage builds a LayoutReportView from the
 * folder's files and wires each row: a tap on the left cell emails the file, and a tap on the
 * right cell opens a popup with open, email and delete. After a successful delete, drawPage runs
 * again and rebuilds the rows from the folder.
 */
package com.health.symptom.tracker.ui.report;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.PermissionChecker;
import com.health.symptom.tracker.R;

import java.io.File;

public class ReportAttach extends FragmentNavigation {
    /**
     * True when permission is missing, the folder does not exist, listFiles returns null or the
     * folder is empty; it is decided once per onCreateView.
     */
    private boolean zeroReports;
    private String path;
    private LinearLayout reportLayout;
    private NestedScrollView scrollView;
    private PermissionChecker permissionChecker;
    private File directory;
    private TextView dateTextView;
    /**
     * Appended to the external storage root, both for listing and for rebuilding each file's path
     * from its name.
     */
    final private String folderName = "/HealthSymptomTracker/";


    public View onCreateView(final @NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root;

        permissionChecker = new PermissionChecker(getActivity());

        // check permissions
        if (permissionChecker.isStoragePermissionGranted(false)) {
            path = Environment.getExternalStorageDirectory() + folderName;
            directory = new File(path);
            // The || chain short-circuits, so listFiles is called only when the folder exists, and
            // its length is read only after it was non-null.
            zeroReports = !directory.exists() || directory.listFiles() == null || directory.listFiles().length == 0;
        } else {
            // don't have permission
            zeroReports = true;
        }//end if

        if(zeroReports) {
            // No list views are looked up in this branch, so scrollView, reportLayout and
            // dateTextView stay null.
            root = inflater.inflate(R.layout.layout_noreports, container, false);
        } else {
            root = inflater.inflate(R.layout.reportview, container, false);
            scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
            reportLayout = (LinearLayout) root.findViewById(R.id.reportLayout);
            dateTextView = (TextView) root.findViewById(R.id.dateTextView);
        }//end if

        return root;

    } //end onCreateView()

    public void onViewCreated(@NonNull View pView, Bundle savedInstanceState) {
        super.onViewCreated(pView, savedInstanceState);

        getActivity().setTitle(getString(R.string.email_report_title));

        // Returning here keeps drawPage and scrollView, which are not set up for the empty layout,
        // from being used.
        if (zeroReports)
            return;

        drawPage();
        scrollView.smoothScrollTo(0, 0);

    } // end onViewCreated()

    private void drawPage() {
        // Re-lists the folder on every call, so a rebuild after a delete reflects the current
        // files; with no files left the list simply has no rows.
        File[] files = directory.listFiles();
        // The constructor sorts files in place, newest first, so files[i] below is the file shown
        // in row i.
        LayoutReportView myReportViewLayout = new LayoutReportView(getActivity(), files);

        // add listener to each pdf file in directory
        for (int i = 0; i < files.length; i++) {
            // Left cell emails the file; right cell shows the menu.
            addListenerToAttachPDFFile(myReportViewLayout.getLeftLayout(i), files[i].getName());
            addListenerToMenuButton(myReportViewLayout.getRightLayout(i), files[i].getName());
        }//end for

        // Clears the rows of any earlier draw before adding the new list.
        reportLayout.removeAllViews();
        reportLayout.addView(myReportViewLayout);

        // Shows the folder path in the header text view.
        dateTextView.setText(path);

    } //end drawPage()

    private void openFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + folderName + fileName);

        // FileProvider turns the file into a content URI under this authority; getUriForFile
        // throws IllegalArgumentException if the file lies outside the paths configured for that
        // provider.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.health.symptom.tracker.provider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // setFlags replaces all flags, so it must come before addFlags; swapping them would drop
        // the read grant the viewer needs for the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent choosePdfIntent = Intent.createChooser(intent, "Open File");
        try {
            startActivity(choosePdfIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.please_install_a_pdf_reader_msg), Toast.LENGTH_SHORT).show();
        }//end try
    } //end openFile()

    private void emailFile(String fileName) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The email message MIME type limits the chooser to apps that handle that type.
        emailIntent.setType("message/rfc822");

        File file = new File(Environment.getExternalStorageDirectory() + folderName + fileName);
        Uri uri = FileProvider.getUriForFile(getContext(), "com.health.symptom.tracker.provider", file);

        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.my_lyme_journal_report));
        // Lets the chosen app read the attached content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), getString(R.string.please_install_an_email_client_to_email_reports_msg), Toast.LENGTH_SHORT).show();
        }//end try
    } //end emailFile()

    private void addListenerToMenuButton(LinearLayout myLayout, final String fileName) {

        myLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {

                // check permissions
                if (permissionChecker.isStoragePermissionGranted(true)) {

                    // Anchored to the tapped right cell; a new menu is built on every tap.
                    PopupMenu popupMenu = new PopupMenu(getContext(), pView);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_window_menu_report, popupMenu.getMenu());
                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Checked again when an item is picked; if permission is not granted
                            // nothing happens, yet true is still returned, so the click counts as
                            // handled.
                            if (permissionChecker.isStoragePermissionGranted(true)) {

                                // open
                                if (item.getItemId() == R.id.menu_open) {
                                    openFile(fileName);
                                } // end if

                                // email
                                else if (item.getItemId() == R.id.menu_email) {
                                    emailFile(fileName);
                                } // end if

                                // delete
                                else {
                                    // Any item other than open and email falls through to delete,
                                    // which asks for confirmation in a dialog showing the file
                                    // name.
                                    popupMenu.dismiss();
                                    final Dialog yesNoDialog = new Dialog(getActivity());
                                    yesNoDialog.setContentView(R.layout.popup_window_delete_report);
                                    TextView deleteText = (TextView) yesNoDialog.findViewById(R.id.popupTextViewFileName);
                                    deleteText.setText(fileName);
                                    yesNoDialog.show();

                                    final Button yesBtn = (Button) yesNoDialog.findViewById(R.id.yesButton);
                                    yesBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // check permissions
                                            if (permissionChecker.isStoragePermissionGranted(true)) {
                                                File file = new File(Environment.getExternalStorageDirectory() + folderName + fileName);
                                                // File.delete returns false instead of throwing when
                                                // the file cannot be removed, which leads to the
                                                // failure branch.
                                                if (file.delete()) {
                                                    Toast.makeText(getContext(), getString(R.string.report_deleted_msg), Toast.LENGTH_LONG).show();
                                                    // Redraws the list before dismissing, so the deleted
                                                    // row is gone when the dialog closes.
                                                    drawPage();
                                                    yesNoDialog.dismiss();
                                                } else {
                                                    // Tell the user we were not able to delete the file
                                                    yesNoDialog.dismiss();
                                                    Toast.makeText(getContext(), getString(R.string.could_not_delete_file_msg), Toast.LENGTH_LONG).show();
                                                }//end if
                                            } //end if
                                        } //end onClick()
                                    }); //end onClickListener()

                                    Button noBtn = (Button) yesNoDialog.findViewById(R.id.noButton);
                                    noBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            yesNoDialog.dismiss();
                                        }
                                    });
                                } //end if

                            } //end if

                            return true;
                        } //end onMenuItemClick()
                    });//end onMenuItemClickListener()
                } //end if
            } //end onClick()
        });//end onClickListener()
    } //end addListenerToMenuButton()

    private void addListenerToAttachPDFFile(LinearLayout myLayout, final String fileName) {

        // The row's left cell sends the file by email rather than opening it.
        myLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {

                // check permissions
                if (permissionChecker.isStoragePermissionGranted(true)) {
                    emailFile(fileName);
                } //end if
            } // end onClick()
        }); // end onClickListener()
    } //end addListenerToAttachPDFFile()
} //end class
