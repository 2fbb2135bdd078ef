/*
 * Callback the host Activity implements to receive the dates chosen in DateRangePickerDialog.
 */
package com.nortebex.android.eventdetail;

import java.util.Date;
import java.util.List;

public interface OnDateRangeSelectedListener {

    void onDatesSelected(List<Date> dates);
}
