/*
 * Shows one page of event results inside a ViewFlipper as a list, a progress view or an empty
 * view. The choice between list and empty depends on whether any events remain after category
 * filtering. Events arrive either up front through newInstanceWithResponse or later through
 * setEvents or setEventsWithDistance, and both paths run them through filterEventsByCategory from
 * the base class. The resultsObtained flag is saved along with the filter and the list, so
 * onActivityCreated can put the right child back after the view is rebuilt. The display methods
 * touch flipper and recyclerView, so they may only be called after onCreateView has run.
 */
package com.nortebex.android.eventdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.nortebex.android.EventDetailActivity;
import com.nortebex.android.R;
import com.nortebex.android.api.models.EventListResponse;
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.EventListAdapter;
import com.nortebex.android.ui.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends EventFilterFragment {

    /**
     * Becomes true once a result set has been applied or showList has been called, and clearEvents
     * resets it. onActivityCreated uses it to decide whether to switch the flipper away from its
     * initial child.
     */
    private boolean resultsObtained;
    private int filter;
    private List<Event> events;
    private EventListAdapter adapter;
    private RecyclerView recyclerView;
    private ViewFlipper flipper;
    /**
     * Positions of the flipper's children, found with indexOfChild in onCreateView rather than
     * assumed from the layout order.
     */
    private int emptyIndex;
    private int progressIndex;
    private int recyclerIndex;
    int searchType;
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            // The third argument is true only for search types 0 and 1.
            EventDetailActivity.startWithEventAndUber(getActivity(), (Event) item, searchType == 0 || searchType == 1);
        }
    };

    public static EventListFragment newInstance(int searchType, int filter) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putInt("search_type", searchType);
        args.putInt("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundles the response as a Parcelable and marks results as obtained. onCreate then fills the
     * list, and onActivityCreated shows the list or the empty view without a later setEvents call.
     */
    public static EventListFragment newInstanceWithResponse(int searchType, EventListResponse response, int filter) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putInt("search_type", searchType);
        args.putBoolean("results_obtained", true);
        args.putParcelable("event_response", response);
        args.putInt("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is kept across configuration changes, so fields such as events
        // survive a rotation; the saved-state branch below covers re-creation from a Bundle.
        setRetainInstance(true);
        Bundle args = getArguments();
        searchType = args.getInt("search_type");
        resultsObtained = args.getBoolean("results_obtained", false);
        filter = args.getInt("filter", 0);
        events = new ArrayList<>();
        // Only the response path supplies events here; newInstance leaves the list empty until
        // setEvents is called.
        if (args.containsKey("event_response")) {
            EventListResponse response = args.getParcelable("event_response");
            events.addAll(filterEventsByCategory(filter, response.getResults()));
        }
        // A page re-created by the pager or after the process was gone gets back what it showed.
        if (savedInstanceState != null) {
            resultsObtained = savedInstanceState.getBoolean("results_obtained");
            filter = savedInstanceState.getInt("filter");
            events = savedInstanceState.getParcelableArrayList("events");
        }
        // Built after any restore, so the adapter receives the list that later calls clear and
        // refill in place.
        adapter = new EventListAdapter(getActivity(), events, listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("results_obtained", resultsObtained);
        outState.putInt("filter", filter);
        // The cast holds because events is an ArrayList in every case, either created in onCreate
        // or returned by getParcelableArrayList.
        outState.putParcelableArrayList("events", (ArrayList<Event>) events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_event_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        flipper = (ViewFlipper) v.findViewById(R.id.flipper_event_list);
        // Each looked-up view must be a direct child of the flipper, otherwise indexOfChild
        // returns -1.
        recyclerIndex = flipper.indexOfChild(recyclerView);
        progressIndex = flipper.indexOfChild(v.findViewById(R.id.progress_event_list));
        emptyIndex = flipper.indexOfChild(v.findViewById(R.id.empty_event_list));
        v.findViewById(R.id.empty_events_change_destination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmniSearchDialog.newInstance().show(getFragmentManager(), OmniSearchDialog.TAG);
            }
        });
        v.findViewById(R.id.empty_events_change_dates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateRangePickerDialog.newInstance().show(getFragmentManager(), DateRangePickerDialog.TAG);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without results the flipper keeps showing its first child as laid out.
        if (resultsObtained) {
            // For example, 0 events left after filtering shows the empty view, while 4 shows the
            // list.
            flipper.setDisplayedChild(events.size() > 0 ? recyclerIndex : emptyIndex);
        }
    }

    public void clearEvents() {
        resultsObtained = false;
        // The flipper is not switched here, so the caller decides what to show next, for example
        // by calling showProgress.
        events.clear();
        adapter.notifyDataSetChanged();
    }

    public void setEvents(List<Event> newEvents, int filter) {
        setEventsWithDistance(newEvents, filter, false);
    }

    public void setEventsWithDistance(List<Event> newEvents, int filter, boolean distanceShown) {
        resultsObtained = true;
        this.filter = filter;
        // The list is cleared and refilled rather than reassigned, so the list object passed to
        // the adapter in onCreate is the one that changes.
        events.clear();
        // Example: of 10 incoming events, 3 match the filter, leaving 3 rows and the list view;
        // with 0 matches the empty view is shown.
        events.addAll(filterEventsByCategory(this.filter, newEvents));
        adapter.setDistanceShown(distanceShown);
        adapter.notifyDataSetChanged();
        flipper.setDisplayedChild(events.size() > 0 ? recyclerIndex : emptyIndex);
        // Scrolls back to the top so a new result set does not open at the old scroll offset.
        recyclerView.scrollToPosition(0);
    }

    public void showList() {
        // Shows whatever is currently in events, without filtering again or reloading.
        resultsObtained = true;
        flipper.setDisplayedChild(events.size() > 0 ? recyclerIndex : emptyIndex);
    }

    public void showProgress() {
        flipper.setDisplayedChild(progressIndex);
    }

}
