/*
 * Lists the report files in a fixed folder under external storage and lets the user open, email or
 * delete each one. onCreateView checks the storage permission and the folder's contents once, then
 * inflates either the report list or a no-reports layout. It stores that choice in zeroReports for
 * onViewCreated. drawPage builds one row per file and attaches click listeners that capture the
 * bare file name. Each action rebuilds the full path from that name, shares it as a content URI
 * through FileProvider, and hands it to another app through a chooser intent. A successful delete
 * redraws the list from the folder.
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

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.PermissionChecker;
import com.health.symptom.tracker.R;

import java.io.File;

public class ReportView extends FragmentNavigation {

    private LinearLayout reportLayout;
    private NestedScrollView scrollView;
    private TextView dateTextView;

    /**
     * Set in onCreateView. When true, the list views below are never looked up and stay null, so
     * drawPage must not run.
     */
    private boolean zeroReports;
    private String folderName = "/HealthSymptomTracker/";
    private String path;
    private File directory;
    private PermissionChecker permissionChecker;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        permissionChecker = new PermissionChecker(getActivity());
        if(permissionChecker.isStoragePermissionGranted(false)){
            path = Environment.getExternalStorageDirectory() + folderName;
            directory = new File(path);
            // A missing folder, an unreadable one (listFiles returns null) and an empty one all
            // count as no reports. The checks short-circuit left to right, so listFiles is never
            // called on a folder that does not exist.
            zeroReports = !directory.exists() || directory.listFiles() == null || directory.listFiles().length == 0;
        }
        else{
            // Without storage permission the folder is not inspected at all, and the empty layout
            // is shown.
            zeroReports = true;
        }


        if (zeroReports) {
            return inflater.inflate(R.layout.layout_noreports, container, false);
        } else {
            View view = inflater.inflate(R.layout.reportview, container, false);

            scrollView = view.findViewById(R.id.scrollView);
            reportLayout = view.findViewById(R.id.reportLayout);
            dateTextView = view.findViewById(R.id.dateTextView);

            return view;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.view_reports_title));
        // Guards against the null view fields left behind when the no-reports layout was inflated.
        if (!zeroReports) {
            drawPage();
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void drawPage() {
        // The folder is listed again on every draw, so the rows reflect deletions. The loop below
        // pairs row i of LayoutReportView with files[i], and both come from this one array.
        final File[] files = directory.listFiles();
        LayoutReportView layoutReportView = new LayoutReportView(getContext(), files);

        for (int i = 0; i < files.length; i++) {
            addListenerToOpenPDFFile(layoutReportView.getLeftLayout(i), files[i].getName());
            addListenerToMenuButton(layoutReportView.getRightLayout(i), files[i].getName());
        }

        // Clearing first stops a redraw after a delete from stacking a second list under the old
        // one.
        reportLayout.removeAllViews();
        reportLayout.addView(layoutReportView);
        dateTextView.setText(path);
    }

    /**
     * Rebuilds the path from the storage root, folderName and the file name captured by the row
     * listener. It then wraps the path in a content URI so that another app can be given access to
     * it.
     */
    private void openFile(String fileName) {
        File filepath = new File(Environment.getExternalStorageDirectory() + folderName + fileName);
        Uri uri = FileProvider.getUriForFile(getContext(), "com.health.symptom.tracker.provider", filepath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // setFlags replaces all flags, so it must come before addFlags. If the two lines were
        // swapped, the read grant the viewer needs for the URI would be dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Any exception from starting the chooser, not only a missing activity, ends in the
        // install-a-PDF-reader toast.
        Intent chooser = Intent.createChooser(intent, "Open File");

        try {
            startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.please_install_a_pdf_reader_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the report as an attachment through ACTION_SEND with a message MIME type, so the
     * chooser offers mail apps. The read grant lets the chosen app read the attached content URI.
     */
    private void emailFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        File filepath = new File(Environment.getExternalStorageDirectory() + folderName + fileName);
        Uri uri = FileProvider.getUriForFile(getContext(), "com.health.symptom.tracker.provider", filepath);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.my_lyme_journal_report));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Only ActivityNotFoundException is caught here, so any other exception from startActivity
        // propagates, unlike in openFile.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), getString(R.string.please_install_an_email_client_to_email_reports_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A click on a row's left part opens the PDF, but only if the storage permission check passes
     * at the moment of the click.
     */
    private void addListenerToOpenPDFFile(LinearLayout l, String fileName) {
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(permissionChecker.isStoragePermissionGranted(true)) {
                    openFile(fileName);
                }
            }
        });
    }

    /**
     * A click on a row's right part shows a popup menu. Permission is checked again when the menu
     * opens, when an item is chosen and when the delete is confirmed, because each of these
     * happens at a separate moment.
     */
    private void addListenerToMenuButton(LinearLayout l, String fileName) {
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(permissionChecker.isStoragePermissionGranted(true)) {
                    PopupMenu popupMenu = new PopupMenu(getContext(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_window_menu_report, popupMenu.getMenu());
                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                        public boolean onMenuItemClick(MenuItem item) {

                            if(permissionChecker.isStoragePermissionGranted(true)) {
                                if (item.getItemId() == R.id.menu_open) {
                                    openFile(fileName);
                                    return true;
                                }

                                if (item.getItemId() == R.id.menu_email) {
                                    emailFile(fileName);
                                    return true;
                                }

                                // Any item other than open or email falls through to here and is
                                // handled as a delete. The popup is dismissed before the
                                // confirmation dialog appears.
                                popupMenu.dismiss();
                                final Dialog yesNoDialog = new Dialog(getActivity());
                                yesNoDialog.setContentView(R.layout.popup_window_delete_report);
                                TextView textView = yesNoDialog.findViewById(R.id.popupTextViewFileName);
                                textView.setText(fileName);
                                yesNoDialog.show();

                                Button yesButton = yesNoDialog.findViewById(R.id.yesButton);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        if(permissionChecker.isStoragePermissionGranted(true)) {
                                            File file = new File(Environment.getExternalStorageDirectory() + folderName + fileName);
                                            // On failure the dialog closes and the list is not
                                            // redrawn, so the row stays on screen.
                                            if (!file.delete()) {
                                                yesNoDialog.dismiss();
                                                Toast.makeText(getContext(), getString(R.string.could_not_delete_file_msg), Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            Toast.makeText(getContext(), getString(R.string.report_deleted_msg), Toast.LENGTH_LONG).show();
                                            // Redrawing before the dismiss means the deleted
                                            // file's row is already gone when the dialog closes.
                                            drawPage();
                                            yesNoDialog.dismiss();
                                        }
                                    }
                                });

                                Button noButton = yesNoDialog.findViewById(R.id.noButton);
                                noButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        yesNoDialog.dismiss();
                                    }
                                });
                            }

                            // Returns true even when the permission check fails, which marks the
                            // click as handled without doing anything.
                            return true;
                        }
                    });
                }
            }
        });
    }
}
