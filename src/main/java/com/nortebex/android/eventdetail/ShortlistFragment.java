/*
 * Shows the user's saved events in a RecyclerView and keeps that list in step with the database
 * and with ShortlistEvent posts on the EventBus. onCreate fills the shared events list and builds
 * the adapter over it, and onCreateView wires the header toggle, the delete-expired button and the
 * flipper. Each change edits events in place, notifies the adapter, then calls updateView, which
 * picks the empty view or the list and sets the header text from database counts. refresh also
 * posts a ShortlistEvent to other subscribers, and the fragment is retained, so events and adapter
 * outlive a view rebuild.
 */
package com.nortebex.android.eventdetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortebex.android.EventDetailActivity;
import com.nortebex.android.R;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.events.ShortlistEvent;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.CityEventAdapter;
import com.nortebex.android.ui.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists saved events from NortebexDatabase. Collapsed shows only events whose end time is still
 * ahead; expanded shows every saved event. The events list is shared with the adapter and kept in
 * step with ShortlistEvent posts.
 */
public class ShortlistFragment extends Fragment {
    /**
     * Flipper child positions are looked up from the inflated layout on each onCreateView rather
     * than fixed, so a reordered layout still flips to the right child.
     */
    private int containerIndex;
    private int emptyIndex;

    /**
     * False shows only active events, true every saved event; after onCreate only the header click
     * changes it.
     */
    boolean expanded;
    RecyclerView list;
    CityEventAdapter adapter;

    /**
     * The same list object is handed to every adapter, so clearing and refilling it in place is
     * what the adapter sees; assigning a new list would leave the adapter on the old one.
     */
    List<Event> events;
    private ViewFlipper flipper;
    private TextView emptyView;

    private RelativeLayout header;
    private TextView headerText;

    public ShortlistFragment() {
        // Required empty public constructor
    }

    public static ShortlistFragment newInstance() {
        return new ShortlistFragment();
    }

    /**
     * Registration follows attach and detach, which a retained fragment goes through again on each
     * configuration change, so it registers once per attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps events, adapter and expanded across configuration changes; onCreate then
        // runs once, so the list is not reloaded from the database on rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        expanded = false;

        events = new ArrayList<>();
        events.addAll(getActiveEvents());

        // adapterListener is a field initializer, so it is already set when onCreate builds the
        // adapter.
        adapter = new CityEventAdapter(getActivity(), events, adapterListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortlist, container, false);

        flipper = (ViewFlipper) view.findViewById(R.id.flipper_shortlist);
        list =  (RecyclerView) view.findViewById(R.id.recyclerview_shortlist);
        emptyView = (TextView) view.findViewById(R.id.empty_shortlist);

        header = (RelativeLayout) view.findViewById(R.id.header_shortlist);
        headerText = (TextView) header.findViewById(R.id.header_text_shortlist);
        containerIndex = flipper.indexOfChild(view.findViewById(R.id.container_shortlist));
        emptyIndex = flipper.indexOfChild(emptyView);

        final TextView arrowView = (TextView) header.findViewById(R.id.header_arrow);
        // Only the expanded arrow is set here; when collapsed the arrow keeps the text from the
        // layout.
        if (expanded)
            arrowView.setText(R.string.triplificon_arrow_expanded);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    events.clear();
                    events.addAll(getActiveEvents());
                    arrowView.setText(R.string.triplificon_arrow_collapsed);
                }
                else {
                    expanded = true;
                    events.clear();
                    events.addAll(getShortlistedEvents());
                    arrowView.setText(R.string.triplificon_arrow_expanded);
                }
                // A new adapter is built on every toggle and stored in the field, so later
                // notifies from refresh and onEventMainThread reach the adapter on screen.
                adapter = new CityEventAdapter(getActivity(), events, adapterListener);
                list.setAdapter(adapter);
            }
        });

        TextView deleteExpiredButton = (TextView) header.findViewById(R.id.header_delete_shortlist);
        deleteExpiredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteExpired();
            }
        });

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());

        updateView();

        return view;
    }

    /**
     * An event counts as expired only when its end, the last second of its end date, is before
     * now; one ending today is still active.
     */
    private boolean isExpired(Event event) {
        return EventUtils.toMillis(event.getDateEnd()) < System.currentTimeMillis();
    }

    /**
     * Counts over all saved events from the database, not the displayed list, so the header count
     * is the same whether collapsed or expanded.
     */
    private int countExpired() {
        int count = 0;
        for (Event event : getShortlistedEvents())
            count = isExpired(event) ? count + 1 : count;

        return count;
    }

    private void updateView() {
        // The database count decides, not the events list: collapsed with every saved event
        // expired still shows the container, with an empty list and the header.
        if (NortebexDatabase.getInstance(getActivity()).getSavedEventCount() == 0)
            flipper.setDisplayedChild(emptyIndex);
        else {
            flipper.setDisplayedChild(containerIndex);
            int expiredCount = countExpired();
            if (expiredCount > 0) {
                header.setVisibility(View.VISIBLE);
                // For example, 5 saved events of which 2 have ended show the container and a
                // header formatted with 2.
                headerText.setText(String.format(getString(R.string.shortlist_header_text), expiredCount));
            }
            else header.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by id, not by object identity, because the Event in a posted ShortlistEvent need not
     * be the instance held in the list; returns the first match, or -1 if none.
     */
    private int indexOfEvent(Event event) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId().equals(event.getId()))
                return i;
        }
        return -1;
    }


    public List<Event> getShortlistedEvents() {
        return NortebexDatabase.getInstance(getActivity()).getSavedEvents();
    }

    public List<Event> getActiveEvents() {
        // Filters the list the database returned in place through the iterator, which allows
        // removal during iteration without a ConcurrentModificationException.
        List<Event> events = getShortlistedEvents();

        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext())
            if (isExpired(iterator.next()))
                iterator.remove();

        return events;
    }

    /**
     * The list is cleared before the database so the notify in refresh sees an empty list.
     */
    public void clearAll() {
        events.clear();
        NortebexDatabase.getInstance(getActivity()).clearSavedEvents();
        refresh();
    }

    final void deleteExpired() {
        boolean deletedSomething = false;
        // Expanded, the shown list holds expired events, so each is removed from both the database
        // and events. Collapsed, events holds none, so only database rows are deleted, from a
        // fresh query.
        if (expanded) {
            Iterator<Event> iterator = events.iterator();
            while (iterator.hasNext()) {
                Event event = iterator.next();
                if (isExpired(event)) {
                    NortebexDatabase.getInstance(getActivity()).deleteSavedEvent(event.getId());
                    iterator.remove();
                    deletedSomething = true;
                }
            }
        }
        else {
            Iterator<Event> iterator = getShortlistedEvents().iterator();
            while (iterator.hasNext()) {
                Event event = iterator.next();
                if (isExpired(event)) {
                    NortebexDatabase.getInstance(getActivity()).deleteSavedEvent(event.getId());
                    iterator.remove();
                    deletedSomething = true;
                }
            }
        }
        // refresh runs only if at least one event was deleted, but the header is hidden in either
        // case.
        if (deletedSomething)
            refresh();

        header.setVisibility(View.GONE);
    }

    private void refresh() {
        // One notifyDataSetChanged covers any number of removals at once.
        adapter.notifyDataSetChanged();
        updateView();

        // Post the change without receiving it here
        EventBus.getDefault().unregister(this);
        // If this fragment were registered, the null event would reach onEventMainThread, where
        // indexOfEvent calls getId on it whenever the list is non-empty; other subscribers still
        // receive the post.
        EventBus.getDefault().post(new ShortlistEvent(null, false));
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(ShortlistEvent event) {
        // A shortlisted event is appended at the end without checking expiry, mode or whether its
        // id is already listed; a removal not found in the list (index -1) changes nothing, but
        // updateView still runs.
        if (event.isShortlisted()) {
            events.add(event.getEvent());
            adapter.notifyItemInserted(events.size() - 1);
        }
        else {
            int removed = indexOfEvent(event.getEvent());
            if (removed >= 0) {
                events.remove(removed);
                adapter.notifyItemRemoved(removed);
            }
        }
        updateView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_shortlist, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The clear item uses an action view, so its click listener is set on that view rather
        // than handled through onOptionsItemSelected.
        menu.findItem(R.id.menu_clear_events).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog opens only when the database has saved events; with
                // none, the tap does nothing.
                if (NortebexDatabase.getInstance(getActivity()).getSavedEventCount() > 0)
                    ClearShortlistDialog.newInstance().show(getFragmentManager(), ClearShortlistDialog.TAG);
            }
        });
    }

    OnItemClickListener adapterListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            // Items are Events because every adapter here is built over the events list.
            EventDetailActivity.startWithEvent(getActivity(), (Event) item);
        }
    };
}
