/*
 * Shows a list of events passed in at creation and reports any tap on its container, or any touch
 * on the list, to the host activity through RadarListener, passing itself. The list cannot be
 * scrolled and its items cannot be tapped one by one, because the touch listener consumes every
 * event.
 */
package com.nortebex.android.eventdetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortebex.android.R;
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.RadarEventListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadarEventListFragment extends Fragment {

    public static final String TAG = RadarEventListFragment.class.getName();

    RadarListener listener;
    private List<Event> events;
    private RadarEventListAdapter adapter;

    /**
     * The events are copied into a fresh ArrayList because the Bundle needs one, so any List can
     * be passed in.
     */
    public static RadarEventListFragment newInstance(List<Event> events) {
        RadarEventListFragment fragment = new RadarEventListFragment();
        Bundle args = new Bundle();
        ArrayList<Event> list = new ArrayList<>();
        list.addAll(events);
        args.putParcelableArrayList("events", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is unchecked, so a host that is not a RadarListener throws a ClassCastException
        // here.
        listener = (RadarListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events = getArguments().getParcelableArrayList("events");
        adapter = new RadarEventListAdapter(getActivity(), events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radar_event_list, container, false);
        RelativeLayout root = (RelativeLayout) v.findViewById(R.id.radar_event_list_container);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the container outside the list report the same way as touches on the
                // list.
                listener.onRadarListClick(RadarEventListFragment.this);
            }
        });
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_event_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every MotionEvent of a gesture, such as down, move and up, calls the listener, so one
        // touch can report several times. Returning true keeps the RecyclerView from scrolling or
        // handling taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onRadarListClick(RadarEventListFragment.this);
                return true;
            }
        });
        return v;
    }

}
