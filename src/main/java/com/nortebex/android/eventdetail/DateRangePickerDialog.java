/*
 * Lets the user pick a date range on a calendar and returns it to the host Activity. onCreate
 * reads an optional DateRange from the arguments. onViewCreated then shows the calendar from today
 * to one year past either now or the saved range end. It preselects the saved dates only when
 * their start is not before today. Selection changes enable and relabel the apply button, which
 * passes the selected dates to OnDateRangeSelectedListener and dismisses the dialog. onResume
 * fixes the dialog height on large portrait screens.
 */
package com.nortebex.android.eventdetail;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.squareup.timessquare.CalendarPickerView;
import com.nortebex.android.R;
import com.nortebex.android.Util.Logger;
import com.nortebex.android.models.DateRange;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DateRangePickerDialog extends DialogFragment implements CalendarPickerView.OnDateSelectedListener {

    public static final String TAG = DateRangePickerDialog.class.getName();

    /* Views */
    CalendarPickerView calendarView;
    private Button applyButton;

    /* Data */
    OnDateRangeSelectedListener listener;
    private DateRange dateRange;

    public static DateRangePickerDialog newInstance(){
        return new DateRangePickerDialog();
    }

    /**
     * Stores the range as a Serializable argument so it survives fragment recreation; onCreate
     * reads it back under the same "date_range" key.
     */
    public static DateRangePickerDialog newInstanceWithRange(DateRange dateRange){
        DateRangePickerDialog fragment = new DateRangePickerDialog();
        Bundle args = new Bundle();
        args.putSerializable("date_range", dateRange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host Activity must implement OnDateRangeSelectedListener; otherwise attach fails
            // with a ClassCastException that names it.
            listener = (OnDateRangeSelectedListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnDateRangeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments (newInstance), dateRange stays null and the calendar opens with
        // nothing selected.
        if(getArguments() != null){
            dateRange = (DateRange) getArguments().getSerializable("date_range");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the layout is inflated and attached, because
        // Window.requestFeature cannot be called once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_date_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView = (CalendarPickerView) view.findViewById(R.id.dialog_calendar_view);
        applyButton = (Button) view.findViewById(R.id.dialog_date_picker_btn);
        Date today = new Date();
        // No saved range: show today through one year ahead in RANGE mode with nothing selected,
        // so the apply button starts disabled.
        if(dateRange == null) {
            calendarView
                    .init(today, new Date(new DateTime().plusYears(1).getMillis()))
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
            updateApplyButton(0);
        } else {
            LocalDate todayJoda = new LocalDate();
            LocalDate dateRangeStartJoda = dateRange.getStartDate().toLocalDateTime().toLocalDate();
            // Only a start strictly before today resets the calendar, since the calendar begins at
            // today. For example, a range starting today keeps its selection, but one that started
            // yesterday is dropped.
            if(todayJoda.isAfter(dateRangeStartJoda)){
                /* set to init dates when dialog is opened */
                calendarView
                        .init(today, new Date(new DateTime().plusYears(1).getMillis()))
                        .inMode(CalendarPickerView.SelectionMode.RANGE);
                updateApplyButton(0);
            } else {
                /* previously selected date range */
                calendarView
                        .init(today, new Date(dateRange.getEndDate().plusYears(1).getMillis()))
                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                        .withSelectedDates(dateRange.getStartAndEndDates());
                updateApplyButton(dateRange.getSize());
            }

        }
        calendarView.setOnDateSelectedListener(this);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends what the calendar holds now, which may differ from the preselected range
                // if the user changed it.
                listener.onDatesSelected(calendarView.getSelectedDates());
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Masks the size bits out of screenLayout; ">= SCREENLAYOUT_SIZE_LARGE" matches both large
        // and xlarge screens, and only portrait orientation qualifies.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = getResources().getDimensionPixelSize(R.dimen.height_date_picker_dialog);
            // Applies the fixed height only if it leaves more than 100 px of screen. A 1000 px
            // dimension is applied on a 1280 px display (1000 < 1180), but on a 1050 px display
            // (1000 >= 950) the default size stays.
            if(height < getResources().getDisplayMetrics().heightPixels - 100) {
                Logger.log("Adjusting date picker dialog size");
                getDialog().getWindow().setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height
                );
            }
        }
    }

    /**
     * Maps the selection count to the button state: 0 disables it, 1 enables it with the
     * single-date label, and 2 or more enable it with the plural label.
     */
    private void updateApplyButton(int datesSelected){
        switch(datesSelected){
            case 0:
                applyButton.setEnabled(false);
                break;
            case 1:
                applyButton.setEnabled(true);
                applyButton.setText(R.string.btn_use_date);
                break;
            default:
                applyButton.setEnabled(true);
                applyButton.setText(R.string.btn_use_dates);
                break;
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Recounts from the calendar instead of tracking dates locally, so the label follows the
        // calendar's own selection.
        List<Date> selectedDates = calendarView.getSelectedDates();
        updateApplyButton(selectedDates.size());
    }

    @Override
    public void onDateUnselected(Date date) {
        // Disables apply on any unselect; the next onDateSelected re-enables it from the fresh
        // count.
        applyButton.setEnabled(false);
    }

}
