/*
 * Holds the results list for a future trip in a ViewFlipper with four children: a default prompt,
 * a spinner, the list and an empty view. The fragment starts with no events. A caller pushes them
 * in with setEvents, which filters them by category through the base class, stores the filter and
 * flips to the list or the empty view. hasResults, the filter and the events are saved and
 * restored, so onActivityCreated can bring back the list or the empty view after the view is
 * rebuilt. Both the default view and the empty view have a button that opens OmniSearchDialog to
 * choose a destination.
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
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.EventListAdapter;
import com.nortebex.android.ui.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FutureTripFragment extends EventFilterFragment {

    private int filter;
    private List<Event> events;
    private EventListAdapter adapter;
    private ViewFlipper flipper;
    private int defaultIndex;
    private int spinnerIndex;
    private int listIndex;
    private int emptyIndex;
    private RecyclerView recyclerView;
    /**
     * Set by setEvents and showList, and cleared only by clearEvents.
     */
    private boolean hasResults;
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            // Opens the detail screen with startWithEvent, with no extra flag.
            EventDetailActivity.startWithEvent(getActivity(), (Event) item);
        }
    };

    public static FutureTripFragment newInstance(int filter) {
        FutureTripFragment fragment = new FutureTripFragment();
        Bundle args = new Bundle();
        args.putInt("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, so its fields outlive the view; only
        // the saved-state branch rebuilds them from a Bundle.
        setRetainInstance(true);
        Bundle args = getArguments();
        filter = args.getInt("filter", 0);
        events = new ArrayList<>();
        // A page re-created by the pager or after the process was gone gets back what it showed.
        if (savedInstanceState != null) {
            hasResults = savedInstanceState.getBoolean("has_results");
            filter = savedInstanceState.getInt("filter");
            events = savedInstanceState.getParcelableArrayList("events");
        }
        // Built after any restore, so the adapter receives the list that setEvents later clears
        // and refills.
        adapter = new EventListAdapter(getActivity(), events, listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_results", hasResults);
        outState.putInt("filter", filter);
        // The cast holds because events is an ArrayList in every case, created in onCreate or
        // returned by getParcelableArrayList.
        outState.putParcelableArrayList("events", (ArrayList<Event>) events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_future_trip, container, false);
        flipper = (ViewFlipper) v.findViewById(R.id.viewflipper_future_trip);
        // Children are located by id and then by indexOfChild, so each one must be a direct child
        // of the flipper or its index is -1.
        defaultIndex = flipper.indexOfChild(flipper.findViewById(R.id.future_trip_default));
        spinnerIndex = flipper.indexOfChild(flipper.findViewById(R.id.future_trip_spinner));
        listIndex = flipper.indexOfChild(flipper.findViewById(R.id.future_trip_list));
        emptyIndex = flipper.indexOfChild(flipper.findViewById(R.id.future_trip_empty));
        recyclerView = (RecyclerView) v.findViewById(R.id.future_trip_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One click listener serves both the default-view and empty-view buttons.
        View.OnClickListener chooseDestinationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmniSearchDialog.newInstance().show(getFragmentManager(), OmniSearchDialog.TAG);
            }
        };
        v.findViewById(R.id.btn_choose_destination).setOnClickListener(chooseDestinationListener);
        v.findViewById(R.id.empty_events_change_destination).setOnClickListener(chooseDestinationListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without results the flipper stays on its first child as laid out.
        if (hasResults) {
            flipper.setDisplayedChild(events.size() > 0 ? listIndex : emptyIndex);
        }
    }

    public void clearEvents() {
        // The displayed child is left unchanged; callers switch it with showSpinner or
        // showDefault.
        hasResults = false;
        events.clear();
        adapter.notifyDataSetChanged();
    }

    public void setEvents(List<Event> newEvents, int filter, boolean distanceShown) {
        hasResults = true;
        this.filter = filter;
        // Clearing and refilling, instead of reassigning, keeps the list object the adapter was
        // given.
        events.clear();
        events.addAll(filterEventsByCategory(this.filter, newEvents));
        adapter.setDistanceShown(distanceShown);
        adapter.notifyDataSetChanged();
        // For example, 6 events with none in the chosen category shows the empty view, which
        // offers the choose-destination button.
        flipper.setDisplayedChild(events.size() > 0 ? listIndex : emptyIndex);
        // Resets the scroll position so a new trip's list starts at the top.
        recyclerView.scrollToPosition(0);
    }

    public void showList() {
        // Shows the stored events again without filtering them again.
        hasResults = true;
        flipper.setDisplayedChild(events.size() > 0 ? listIndex : emptyIndex);
    }

    /**
     * Neither showSpinner nor showDefault clears hasResults, so onActivityCreated can still switch back to
     * the list or empty view.
     */
    public void showSpinner() {
        flipper.setDisplayedChild(spinnerIndex);
    }

    public void showDefault() {
        flipper.setDisplayedChild(defaultIndex);
    }

}
