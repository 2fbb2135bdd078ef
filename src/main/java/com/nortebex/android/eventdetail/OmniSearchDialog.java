/*
 * A search dialog that suggests destinations and events as the user types and hands the chosen one
 * back to the host activity through OmniSearchListener. With no text, or whenever the text is
 * shorter than three characters, the list shows recent searches and recent events read from
 * NortebexDatabase. From three characters on, typing schedules a debounced call to OmniSearcher,
 * which answers through showResults, showNoResults or showFailure. The searchEnabled flag makes
 * those methods ignore replies that arrive after the text has dropped below three characters. A
 * sticky LocationEvent from EventBus supplies the device location, which decides whether the
 * Nearby row is shown.
 */
package com.nortebex.android.eventdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.nortebex.android.R;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.Util.Logger;
import com.nortebex.android.Util.NetworkUtil;
import com.nortebex.android.api.models.OmniResponse;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.events.LocationEvent;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.RecentSearch;
import com.nortebex.android.search.OmniSearcher;
import com.nortebex.android.search.OmniView;
import com.nortebex.android.ui.OmniSearchAdapter;
import com.nortebex.android.ui.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class OmniSearchDialog extends DialogFragment implements OmniView, OnItemClickListener {

    public static final String TAG = OmniSearchDialog.class.getName();
    OmniSearcher presenter;
    /**
     * Set from the host activity in onAttach and cleared in onDetach.
     */
    OmniSearchListener listener;
    TextView searchInput;
    TextView hintView;
    private LinearLayout headerLayout;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout nearbyView;
    /**
     * results is the list given to the adapter; it is edited in place and every edit is followed
     * by notifyDataSetChanged. recentItems keeps the pre-search contents so they can be put back.
     */
    List<Object> results;
    List<Object> recentItems;
    OmniSearchAdapter adapter;
    Handler handler;
    /**
     * Runs 800 ms after the last qualifying keystroke. It sets searchEnabled before searching so
     * that the coming reply is accepted.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("Searching for " + searchInput.getText().toString());
            searchEnabled = true;
            presenter.search(searchInput.getText().toString());
        }
    };
    Location location;
    /**
     * Cleared when the text drops below three characters and set again when a search runs;
     * showResults, showNoResults and showFailure do nothing while it is false.
     */
    boolean searchEnabled = true;
    /**
     * Holds the first entry from the latest search results, which onCancel passes on.
     */
    private Object selectedItem;

    public static OmniSearchDialog newInstance() {
        return new OmniSearchDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OmniSearchListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a host that does not implement the
            // interface fails at attach time.
            throw new ClassCastException(activity.toString() + " must implement OmniSearchListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Removes any search still waiting in the handler, so it cannot run after detach.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OmniSearcher(this);
        results = new ArrayList<>();
        recentItems = new ArrayList<>();
        handler = new Handler();
        List<RecentSearch> recentSearches = NortebexDatabase.getInstance(getActivity()).getRecentSearches();
        if (recentSearches.size() > 0) {
            // Each non-empty section is preceded by a header String, so the list mixes String
            // headers with RecentSearch and Event items.
            recentItems.add(getString(R.string.header_omni_search_recent_searches));
            recentItems.addAll(recentSearches);
        }
        List<Event> recentEvents = NortebexDatabase.getInstance(getActivity()).getRecentEvents();
        if (recentEvents.size() > 0) {
            recentItems.add(getString(R.string.header_omni_search_recent_events));
            recentItems.addAll(recentEvents);
        }
        // The dialog opens showing the recent items rather than an empty list.
        results.addAll(recentItems);
        adapter = new OmniSearchAdapter(getActivity(), results, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must be called before any content is set, so it comes first in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_omni_search, container, false);
        searchInput = (TextView) v.findViewById(R.id.omni_search_title);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.log("in afterTextChanged, s = " + editable);
                // Example: typing "par" and then "pari" quickly removes the first post, so only
                // one search, for "pari", runs 800 ms after the last key. Deleting back to "pa"
                // cancels the pending search and restores the recent items.
                if (editable.length() >= 3) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 800);
                    setHeaderVisible(true);
                    showProgress();
                } else {
                    setHeaderVisible(false);
                    hintView.setText(R.string.dialog_message_search);
                    // Any reply already on its way is now dropped by the show methods.
                    searchEnabled = false;
                    results.clear();
                    results.addAll(recentItems);
                    adapter.notifyDataSetChanged();
                    handler.removeCallbacks(searchRunnable);
                    hideProgress();
                }
            }
        });
        hintView = (TextView) v.findViewById(R.id.omni_search_hint);
        headerLayout = (LinearLayout) v.findViewById(R.id.omni_search_list_header);
        // Only headerLayout is needed here, so this call can come before headerText and
        // headerProgress are looked up.
        setHeaderVisible(false);
        headerText = (TextView) v.findViewById(R.id.omni_search_list_header_text);
        headerProgress = (ProgressBar) v.findViewById(R.id.omni_search_list_header_progress);
        nearbyView = (LinearLayout) v.findViewById(R.id.omni_search_nearby);
        nearbyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the location last stored by onEventMainThread.
                listener.onLocationSelected(location);
                hideKeyboardAndDismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.omni_search_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        v.findViewById(R.id.dialog_omni_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardAndDismiss();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens after the views exist, because a sticky LocationEvent is delivered
        // as soon as the fragment registers and onEventMainThread touches nearbyView. The matching
        // unregister is in onDestroyView.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SCREENLAYOUT_SIZE_MASK extracts the screen size class, and a value of at least LARGE
        // matches large and xlarge screens. On those screens in portrait, the height is fixed only
        // if it leaves more than 100 pixels to spare; for example, 1200 px on a 1920 px screen is
        // applied because 1200 < 1820.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int dialogHeight = getResources().getDimensionPixelSize(R.dimen.height_date_picker_dialog);
            if (dialogHeight < (getResources().getDisplayMetrics().heightPixels - 100)) {
                getDialog().getWindow()
                        .setLayout(WindowManager.LayoutParams.WRAP_CONTENT, dialogHeight);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, clearing the dismiss message stops the dialog's teardown with the
        // view from dismissing the fragment itself.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // On cancel, the remembered first search result is passed to the listener
        if (selectedItem != null) {
            if (selectedItem instanceof Destination) {
                listener.onDestinationSelected((Destination) selectedItem);
            } else if (selectedItem instanceof Event) {
                listener.onEventSelected((Event) selectedItem);
            }
        }
    }

    /**
     * Sets the header label, and shows the header spinner only when showProgress is true.
     */
    private void setHeaderText(int resId, boolean showProgress) {
        headerText.setText(resId);
        if (showProgress) {
            headerProgress.setVisibility(View.VISIBLE);
        } else {
            headerProgress.setVisibility(View.GONE);
        }
    }

    private void setHeaderVisible(boolean isVisible) {
        if (isVisible) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void setNearbyVisible(boolean isVisible) {
        Logger.log("in setNearbyVisibility, isVisible = " + isVisible);
        if (isVisible) {
            nearbyView.setVisibility(View.VISIBLE);
        } else {
            nearbyView.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard is hidden first, while getView still gives a window token.
     */
    final void hideKeyboardAndDismiss() {
        hideKeyboard();
        dismiss();
    }

    private void hideKeyboard() {
        // If the activity or view is already gone, the resulting NullPointerException is logged
        // and dismissal goes ahead.
        try {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView()
                    .getWindowToken(), 0);
        } catch (NullPointerException e) {
            Logger.log("dismissing keyboard NPE");
        }
    }

    @Override
    public void showResults(OmniResponse response) {
        if (searchEnabled) {
            setHeaderVisible(false);
            hintView.setText(R.string.dialog_message_search);
            results.clear();
            // Each non-empty section gets a header String first, in the same way as the recent
            // items.
            if (response.getDestinations().size() > 0) {
                results.add(getString(R.string.header_omni_search_destinations));
                results.addAll(response.getDestinations());
            }
            if (response.getEvents().size() > 0) {
                results.add(getString(R.string.header_omni_search_events));
                results.addAll(response.getEvents());
            }
            adapter.notifyDataSetChanged();
            // Index 0 is a section header, so index 1 is the first destination, or the first event
            // when no destinations came back.
            selectedItem = results.get(1);
        }
    }

    @Override
    public void showNoResults() {
        // As in showResults and showFailure, a reply to a search given up since is dropped.
        if (!searchEnabled) return;
        setHeaderVisible(false);
        // Leaves the list empty with the no-results hint, instead of going back to the recent
        // items.
        hintView.setText(R.string.empty_search);
        results.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFailure() {
        if (searchEnabled) {
            setHeaderVisible(false);
            results.clear();
            adapter.notifyDataSetChanged();
            // The message depends on connectivity: a server error when a connection exists,
            // otherwise a no-connection message.
            int stringRes = NetworkUtil.isConnected(getActivity())
                    ? R.string.toast_server_error : R.string.toast_no_connection;
            hintView.setText(stringRes);
        }
    }

    @Override
    public void showProgress() {
        setHeaderVisible(true);
        setHeaderText(R.string.loading, true);
    }

    @Override
    public void hideProgress() {
        // Keeps the header visible but replaces the loading label and spinner with the results
        // label.
        setHeaderText(R.string.dialog_search_results, false);
    }

    @Override
    public void onItemClick(Object item, int position) {
        if (item instanceof Destination) {
            listener.onDestinationSelected((Destination) item);
        } else if (item instanceof Event) {
            listener.onEventSelected((Event) item);
        } else if (item instanceof RecentSearch) {
            // A recent search selects its stored destination again.
            listener.onDestinationSelected(((RecentSearch) item).getDestination());
        }
        // Every click dismisses the dialog, including clicks on items that match none of the
        // branches.
        hideKeyboardAndDismiss();
    }

    /**
     * EventBus calls this on the main thread for each LocationEvent, including the sticky one
     * delivered at registration.
     */
    public void onEventMainThread(LocationEvent event) {
        if (event.isSuccess()) {
            location = LocationServices.FusedLocationApi.getLastLocation(event.getApiClient());
            // The Nearby row appears only when the location is known and EventUtils.isInAustralia
            // accepts it; a failed event leaves the row as it was.
            setNearbyVisible(location != null && EventUtils.isInAustralia(getActivity(), location));
        }
    }

}
