/*
 * Lists saved health records for a chosen date range, lets the user search them by note text, and
 * lets them open, edit or delete one. onCreateView returns a no-data layout when the repository
 * holds no entries, and otherwise builds the date picker, the list and the scroll view.
 * onViewCreated then calls drawPage, which reloads records and notes for the current range into a
 * new SymptomAdapter and reapplies the last search. The date dialogs lead back into drawPage and
 * the search box into the adapter's filter, and each list row opens a dialog that navigates to the
 * view or edit fragment or deletes the record.
 */
package com.health.symptom.tracker.ui.view_data;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.HelperPixel;
import com.health.symptom.tracker.HelperSymptom;
import com.health.symptom.tracker.LayoutDatePicker;
import com.health.symptom.tracker.LayoutNoData;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.Symptom;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewDataFragment extends FragmentNavigation {

    private LayoutDatePicker myDatePickerLayout;
    private RecyclerView recyclerView;
    private DatePickerDialog datePickerDialog;
    private ArrayList<Symptom> symptomArrayList;
    private ArrayList<String> noteArrayList;

    private SymptomRepo repo;
    private NavController navController;

    /**
     * Current range bounds in milliseconds, passed to the repository queries in drawPage; dateFrom
     * is also the earliest choice in the To dialog and dateTo the latest in the From dialog.
     */
    private long dateFrom;
    private long dateTo;
    /**
     * Default symptom read from the repository on each drawPage; the average, the record list and
     * the row dialogs' label all use it.
     */
    private int symptomID;

    /**
     * Calendar parts of the range, kept so each date dialog opens on the last chosen day; the
     * month holds the zero-based value DatePicker hands back.
     */
    private int dayFrom;
    private int monthFrom;
    private int yearFrom;
    private int dayTo;
    private int monthTo;
    private int yearTo;

    private LinearLayout dateLayout;

    /**
     * Set once in onCreateView; when true only the no-data layout is shown, and the list, date
     * picker and scroll view fields are never assigned.
     */
    private boolean zeroEntries;
    private boolean noDataDisplayed;

    private LayoutNoData myNoDataLayout;
    private HelperPixel myPixelHelper;

    private SearchView searchView;
    /**
     * Search text carried over from the adapter being replaced to the new one, and also used to
     * refill the search box when the options menu is rebuilt.
     */
    private String query;
    private SymptomAdapter adapter;

    private NestedScrollView scrollView;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // see if there are any records in database
        repo = new SymptomRepo(getActivity());
        // Checked before inflating, so an empty database gets the no-data layout and none of the
        // list setup below runs.
        zeroEntries = repo.zeroEntries();
        if (zeroEntries) {
            return inflater.inflate(R.layout.layout_nodata, container, false);
        }

        View root = inflater.inflate(R.layout.fragment_view_data, container, false);

        myPixelHelper = new HelperPixel(getContext());

        myDatePickerLayout = new LayoutDatePicker(getActivity(), true);

        // add date picker layout to linear layout
        dateLayout = (LinearLayout) root.findViewById(R.id.dateLayout);
        dateLayout.addView(myDatePickerLayout);

        // Seeds the range from the date picker layout's starting values, so the first drawPage and
        // the first dialog opening use them.
        dateFrom = myDatePickerLayout.getDateFrom();
        dateTo = myDatePickerLayout.getDateTo();
        dayFrom = myDatePickerLayout.getDayFrom();
        monthFrom = myDatePickerLayout.getMonthFrom();
        yearFrom = myDatePickerLayout.getYearFrom();
        dayTo = myDatePickerLayout.getDayTo();
        monthTo = myDatePickerLayout.getMonthTo();
        yearTo = myDatePickerLayout.getYearTo();

        // From dialog: it opens on the current start date, its earliest choice is derived from the
        // first record's date, and its latest choice is the current end, so a chosen start can't
        // pass the end. A chosen date updates the millisecond bound and its parts before drawPage
        // redraws.
        myDatePickerLayout.buttonFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                dateFrom = HelperDate.convertYMDToLongFrom(year,
                                        month, day);

                                yearFrom = year;
                                monthFrom = month;
                                dayFrom = day;
                                drawPage();
                            }
                        }, yearFrom, monthFrom, dayFrom);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setMinDate(
                        HelperDate.getFromBeginningOfDay(repo.getDateOfFirstRecord())
                );
                datePickerDialog.getDatePicker().setMaxDate(dateTo);
                datePickerDialog.show();
            }
        });

        // The To dialog mirrors the From one: its earliest choice is the current start and its
        // latest is derived from the current time.
        myDatePickerLayout.buttonTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                dateTo = HelperDate.convertYMDToLongTo(year,
                                        month, day);

                                yearTo = year;
                                monthTo = month;
                                dayTo = day;
                                drawPage();
                            }
                        }, yearTo, monthTo, dayTo);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setMinDate(dateFrom);
                datePickerDialog.getDatePicker().setMaxDate(
                        HelperDate.getToEndOfDay(System.currentTimeMillis())
                );
                datePickerDialog.show();
            }
        });

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off, so the list moves with the surrounding NestedScrollView, which
        // also holds the date layout; scrollToTop acts on that outer view.
        recyclerView.setNestedScrollingEnabled(false);
        myNoDataLayout = new LayoutNoData(getContext());
        noDataDisplayed = false; // initialize layout hasn't been displayed

        scrollView = root.findViewById(R.id.scrollView);

        // Only reached when records exist, so the search menu appears only when there is a list to
        // filter.
        setHasOptionsMenu(true);

        return root;

    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.view_health_records_title));
        // With no entries the list views were never created, so drawPage must not run.
        if (zeroEntries) {
            return;
        }
        // drawPage runs before navController is assigned; navController is read only from row
        // dialog clicks, which can come only after this method has finished.
        drawPage();
        navController = Navigation.findNavController(view); // initialized in onViewCreated

        // after the list has been drawn, scroll to the top
        scrollToTop();
    }

    /**
     * Rebuilds the search menu. If an earlier search text exists, the action view is expanded and
     * the text is submitted again, so the box matches the filtered list.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        menuInflater.inflate(R.menu.options_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView = (SearchView) item.getActionView();

        // if user has submitted query to search
        if (query != null && query.trim() != "") {
            item.expandActionView();
            searchView.setQuery(query, true);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String s) {
                // adapter is null until the first drawPage, and isVisible skips changes made while
                // the fragment isn't shown. Each text change refilters the current adapter and
                // scrolls back to the top.
                if (adapter != null && isVisible()) {
                    adapter.getFilter().filter(s.trim());
                    scrollToTop();
                }
                return true;
            }

            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to the SearchView's own handling; filtering
                // has already happened on each text change.
                return false;
            }
        });

        searchView.findViewById(R.id.search_close_btn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // clearQuery empties the stored text before the filter runs, so drawPage
                        // reapplies no search.
                        adapter.clearQuery();
                        adapter.getFilter().filter("");

                        EditText editText = searchView.findViewById(
                                R.id.search_src_text);
                        editText.setText("");
                        item.collapseActionView();

                        scrollToTop();
                    }
                });
    }

    /**
     * Reloads the page for the current range and the default symptom. A fresh adapter is built
     * each time, so the old adapter's query is read first and applied to the new one. On the first
     * call there is no adapter, query is null, and the filter treats null as no search and shows
     * every record.
     */
    private void drawPage() {

        // Precondition: date picker buttons are initialized with starting values
        symptomID = repo.getDefaultSymptomID();

        // update date picker layouts
        myDatePickerLayout.drawDates(dateFrom, dateTo);

        // update days of records to date picker layout
        myDatePickerLayout.drawDaysRecords(dateFrom, dateTo);

        // update symptom average to date picker layout
        myDatePickerLayout.drawAverage(dateFrom, dateTo, symptomID);

        // retrieve symptom records within dates
        symptomArrayList = repo.getRecordsByIdFromDateToDate(symptomID, dateFrom, dateTo);
        noteArrayList = repo.getNoteFromDateToDate(dateFrom, dateTo);

        // Both lists are reversed together, so index i of one still lines up with index i of the
        // other.
        Collections.reverse(symptomArrayList);
        Collections.reverse(noteArrayList);

        // Each record takes the note at the same index, so the note list must be in the same date
        // order and at least as long as the record list; these notes are what the search filter
        // matches.
        for (int i = 0; i < symptomArrayList.size(); i++) {
            symptomArrayList.get(i).setNote(noteArrayList.get(i));
        }

        if (adapter != null) {
           query = adapter.getQuery();
        }

        // show health records from the given dates
        adapter = new SymptomAdapter(symptomArrayList);
        recyclerView.setAdapter(adapter);

        adapter.getFilter().filter(query);
    }

    /**
     * Shows a list of symptoms and filters it by note text. symptoms is the list on screen and is
     * replaced by each filter result, while filterList keeps the full list given to the
     * constructor and is what the filter searches.
     */
    private class SymptomAdapter extends RecyclerView.Adapter<SymptomHolder> implements Filterable {
        private List<Symptom> symptoms;
        private CustomFilter filter;
        private ArrayList<Symptom> filterList;
        /**
         * Holds the last search text; an empty search or clearQuery empties it.
         */
        private String query;

        public SymptomAdapter(ArrayList<Symptom> symptoms) {
            this.symptoms = symptoms;
            this.filterList = symptoms;
        }

        public SymptomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new SymptomHolder(layoutInflater, parent);
        }

        public void onBindViewHolder(SymptomHolder holder, int position) {
            Symptom symptom = symptoms.get(position);
            holder.bind(symptom);
        }

        public int getItemCount() {
            return symptoms.size();
        }

        class CustomFilter extends Filter {

            SymptomAdapter adapter;
            ArrayList<Symptom> filterList;

            public CustomFilter(ArrayList<Symptom> filterList, SymptomAdapter adapter) {
                this.adapter = adapter;
                this.filterList = filterList;
            }

            /**
             * Filter runs this on a worker thread. A non-empty constraint keeps the records whose
             * note contains it in any letter case; for example, head matches the note Headache
             * after lunch, because HEAD is found in HEADACHE AFTER LUNCH. A null or empty
             * constraint returns the full list.
             */
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // validate data for search query
                if (constraint != null && constraint.length() > 0) {
                    // compare in uppercase for case-insensitive matching
                    query = constraint.toString();
                    constraint = constraint.toString().toUpperCase();
                    ArrayList<Symptom> filteredSymptoms = new ArrayList<>();

                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).getNote().toUpperCase().contains(constraint)) {
                            filteredSymptoms.add(filterList.get(i));
                        }
                    }

                    results.count = filteredSymptoms.size();
                    results.values = filteredSymptoms;
                } else {
                    // Emptying query here makes getQuery report an empty search, so drawPage
                    // carries no old text into the next adapter.
                    query = "";
                    results.count = filterList.size();
                    results.values = filterList;
                }

                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread with the result of performFiltering; swapping
                // the list on screen and notifying the adapter redraws the rows.
                symptoms = (ArrayList<Symptom>) results.values;
                // refresh symptom list
                notifyDataSetChanged();
            }
        }

        /**
         * Created on first use and then reused, so the filter keeps searching the full list it
         * captured at that moment.
         */
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomFilter(filterList, this);
            }

            return filter;
        }

        public String getQuery() {
            return query;
        }

        public void clearQuery() {
            query = "";
        }
    }

    /**
     * One list row; bind keeps the row's Symptom so that a click opens dialogs for that record's
     * date and level.
     */
    private class SymptomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Symptom symptom;
        private TextView dateTextView;
        private TextView noteTextView;
        private ImageView imageView;

        public SymptomHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_item_view, parent, false));
            itemView.setOnClickListener(this);

            noteTextView = (TextView) itemView.findViewById(R.id.noteTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void bind(Symptom symptom) {
            this.symptom = symptom;
            dateTextView.setText(HelperDate.getFormattedDateEEEMMMdyyyhmma(symptom.getDate()));
            noteTextView.setText(this.symptom.getNote());
            imageView.setImageResource(HelperSymptom.getBackground(this.symptom.getLevel()));
        }

        /**
         * Builds both dialogs up front. The first shows the record with view, edit and delete
         * buttons, and the confirm dialog is filled and shown only when delete is pressed. View
         * and edit navigate with the record's date in a bundle under the key date, which the data
         * and edit fragments read.
         */
        public void onClick(View v) {
            final long date = symptom.getDate();
            final int level = symptom.getLevel();
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.popup_window_view_modify_delete);
            final Dialog confirmDeleteDialog = new Dialog(getActivity());
            confirmDeleteDialog.setContentView(R.layout.popup_window_confirm_delete_health_record);

            TextView textView = (TextView) dialog.findViewById(R.id.popupTextViewDate);
            textView.setText(HelperDate.getFormattedDateEEEMMMdyyyhmma(date));

            ImageView imageView = (ImageView) dialog.findViewById(R.id.popupImageView);
            imageView.setImageResource(HelperSymptom.getBackground(level));

            TextView symptomLabelTextView = (TextView) dialog.findViewById(R.id.popupSymptomLabel);
            // The label comes from the symptomID set by the last drawPage, which is the symptom
            // the list was loaded for.
            symptomLabelTextView.setText(repo.getSymptomLabel(symptomID) + "");
            dialog.show();

            Button viewButton = (Button) dialog.findViewById(R.id.viewButton);
            Button editButton = (Button) dialog.findViewById(R.id.editButton);
            Button deleteButton = (Button) dialog.findViewById(R.id.deleteButton);

            viewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("date", date);
                    navController.navigate(R.id.action_navigation_view_data_to_viewDataDataFragment,
                            bundle);

                    dialog.dismiss();
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("date", date);
                    navController.navigate(R.id.action_navigation_view_data_to_viewDataEditFragment,
                            bundle);

                    dialog.dismiss();
                }
            });

            // when user clicks delete, only a confirm dialog pops up
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    TextView textView = (TextView) confirmDeleteDialog.findViewById(R.id.popupTextViewDate);
                    textView.setText(HelperDate.getFormattedDateEEEMMMdyyyhmma(date));

                    ImageView imageView = (ImageView) confirmDeleteDialog.findViewById(R.id.popupImageView);
                    imageView.setImageResource(HelperSymptom.getBackground(level));

                    TextView symptomLabelTextView = (TextView) confirmDeleteDialog.findViewById(R.id.popupSymptomLabel);
                    symptomLabelTextView.setText(repo.getSymptomLabel(symptomID));
                    confirmDeleteDialog.show();
                }
            });

            // if user clicks yes on confirm dialog, then delete the record
            final Button yesButton = (Button) confirmDeleteDialog.findViewById(R.id.yesButton);
            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletes both the symptom record and the note for this date, then goes home
                    // instead of redrawing this list.
                    repo.deleteRecordAndNote(date);

                    confirmDeleteDialog.dismiss();

                    Toast.makeText(
                            getContext(), getString(R.string.health_record_deleted_msg),
                            Toast.LENGTH_LONG)
                            .show();

                    navController.navigate(R.id.action_navigation_view_data_to_navigation_home);
                }
            });

            // if user clicks no on confirm dialog, then close the confirm dialog
            final Button noButton = (Button) confirmDeleteDialog.findViewById(R.id.noButton);
            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDeleteDialog.dismiss();
                }
            });
        }
    }

    /**
     * Scrolls the outer NestedScrollView to its top, since the list itself doesn't scroll.
     */
    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }
}
