/*
 * Holds a list of Joda DateTime days and derives the start, end, display labels and API strings
 * from it. The first and last entries are the start and end, so every getter that uses them needs
 * a non-empty list. The constructors build the list from explicit days, from a start instant and a
 * day count, or as fifteen days from now.
 */
package com.nortebex.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class DateRange implements Serializable {

    /**
     * Joda numbers the days Monday 1 to Sunday 7, and withDayOfWeek stays inside the same
     * Monday-to-Sunday week while keeping the current time of day.
     */
    public static DateRange nextWeekend() {
        DateTime now = new DateTime();

        // On Monday to Friday this gives this week's Friday to Sunday, including today on a Friday.
        if(now.getDayOfWeek() <= DateTimeConstants.FRIDAY) {
            // Weekend for this week
            List<DateTime> dateTimes = new ArrayList<DateTime>(3);
            dateTimes.add(now.withDayOfWeek(DateTimeConstants.FRIDAY));
            dateTimes.add(now.withDayOfWeek(DateTimeConstants.SATURDAY));
            dateTimes.add(now.withDayOfWeek(DateTimeConstants.SUNDAY));
            return new DateRange(dateTimes);
        } else if(now.getDayOfWeek() == DateTimeConstants.SATURDAY) {
            // Left now through sunday
            List<DateTime> dateTimes = new ArrayList<DateTime>(2);
            dateTimes.add(now);
            dateTimes.add(now.withDayOfWeek(DateTimeConstants.SUNDAY));
            return new DateRange(dateTimes);
        } else {
            // Go to next week
            List<DateTime> dateTimes = new ArrayList<DateTime>(3);
            // On a Sunday, plusWeeks(1) followed by withDayOfWeek lands on the following Friday to
            // Sunday, so today is not included.
            dateTimes.add(now.plusWeeks(1).withDayOfWeek(DateTimeConstants.FRIDAY));
            dateTimes.add(now.plusWeeks(1).withDayOfWeek(DateTimeConstants.SATURDAY));
            dateTimes.add(now.plusWeeks(1).withDayOfWeek(DateTimeConstants.SUNDAY));
            return new DateRange(dateTimes);
        }
    }

	private List<DateTime> dateTimeRange;

	public DateRange() {
		setDateRangeToDefault(new Date());
	}

    public DateRange(List<DateTime> dateTimes) {
        // Keeps the caller's list itself, so later changes to that list change this range.
        this.dateTimeRange = dateTimes;
    }

    public DateRange(long dateFrom, int span) {
        // A span of 0 or less leaves the list empty, and getStartDate and getEndDate then throw.
        dateTimeRange = new ArrayList<DateTime>(span);

        if(span > 0) {
            // The start is moved to midnight and each following day is added, so a span of 3 gives
            // the start day and the two days after it.
            DateTime from = new DateTime(dateFrom).withTimeAtStartOfDay();
            dateTimeRange.add(from);
            for(int i = 1; i < span; ++i) {
                dateTimeRange.add(from.plusDays(i));
            }
        }
    }

	public void addToEndDate(long days) {
	}

	public void setDateRange(List<Date> dateRange) {
		dateTimeRange = new ArrayList<DateTime>(dateRange.size());
		for(int i = 0; i < dateRange.size(); ++i) {
			dateTimeRange.add(new DateTime(dateRange.get(i).getTime()));
		}
	}

	public void setDateRangeToDefault(Date date) {
		// Today plus the 14 following days makes 15 entries, each keeping the given time of day.
		dateTimeRange = new ArrayList<DateTime>(15);
		DateTime today = new DateTime(date.getTime());
		dateTimeRange.add(today);

		for(int i = 1; i < 15; ++i) {
			dateTimeRange.add(today.plusDays(i));
		}
	}

	public List<Date> getStartAndEndDates() {
		List<Date> dateRange = new ArrayList<Date>();

		dateRange.add(new Date(getStartDate().getMillis()));

		// isEqual compares instants, so a one-day range gives a single Date and any other range
		// gives two.
		if(!getEndDate().isEqual(getStartDate())) {
			dateRange.add(new Date(getEndDate().getMillis()));
		}

		return dateRange;
	}

	public int getSize() {
		return dateTimeRange.size();
	}

	public List<DateTime> getRange() {
		// Returns the live list, so changes made by callers alter this range.
		return this.dateTimeRange;
	}

	public DateTime getStartDate() {
		return this.dateTimeRange.get(0);
	}

	public DateTime getEndDate() {
		return this.dateTimeRange.get(getSize() - 1);
	}

	public String getShortDateRangeString() {
		// The MMM d pattern puts the abbreviated month before the day; a one-day range shows only
		// the start.
		return this.getStartDate().isEqual(this.getEndDate()) ?
				this.getStartDate().toString("MMM d") :
                this.getStartDate().toString("MMM d") + " - " + this.getEndDate().toString("MMM d");
	}

    public String getDateRangeString() {
        // Puts the day before the month and uses two spaces on each side of the dash, unlike the
        // short form.
        return this.getStartDate().isEqual(this.getEndDate()) ?
                this.getStartDate().toString("d MMM") :
                this.getStartDate().toString("d MMM") + "  -  " + this.getEndDate().toString("d MMM");
    }

	public String getStartDateForApi() {
		return getStringForApi(getStartDate());
	}

	public String getEndDateForApi() {
		return getStringForApi(getEndDate());
	}

	private String getStringForApi(DateTime dateTime) {
		// Formatted as yyyy-MM-dd in the DateTime's own time zone.
		return dateTime.toString("yyyy-MM-dd");
	}
}
