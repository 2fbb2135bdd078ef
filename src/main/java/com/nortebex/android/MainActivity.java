/*
 * Runs the main event-search screen: it finds the device location through Google Play services,
 * fills tabs of event lists from searches, and lets the user switch between nearby and destination
 * searches and pick date ranges. onCreate either restores saved tabs and results or connects the
 * location client. onConnected asks for the location permission, and searchNearby then builds four
 * tabs when a usable location exists, or a single date tab otherwise. Responses reach the
 * SearchListener methods tagged with a tab search type, and those methods swap them into
 * tabBindings and the pager adapter. tabBindings, dateRange, location, destination and radarEvents
 * are the state these methods share, and onSaveInstanceState stores them.
 */
package com.nortebex.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.nortebex.android.Util.DateTimeUtils;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.Util.LocationHelper;
import com.nortebex.android.Util.NetworkUtil;
import com.nortebex.android.api.models.EventListResponse;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.eventdetail.DateRangePickerDialog;
import com.nortebex.android.eventdetail.EventListFragment;
import com.nortebex.android.eventdetail.FutureTripFragment;
import com.nortebex.android.eventdetail.OmniSearchDialog;
import com.nortebex.android.eventdetail.OmniSearchListener;
import com.nortebex.android.eventdetail.OnDateRangeSelectedListener;
import com.nortebex.android.eventdetail.RadarEventListFragment;
import com.nortebex.android.eventdetail.RadarListener;
import com.nortebex.android.events.LocationEvent;
import com.nortebex.android.events.ShortlistEvent;
import com.nortebex.android.models.DateRange;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;
import com.nortebex.android.models.FilterCategory;
import com.nortebex.android.models.TabBinding;
import com.nortebex.android.search.EventSearcher;
import com.nortebex.android.search.SearchListener;
import com.nortebex.android.ui.CategoryFilterAdapter;
import com.nortebex.android.ui.SearchTabsAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class MainActivity extends ToolbarActivity
        implements ConnectionCallbacks, OnConnectionFailedListener,
        OnDateRangeSelectedListener, OmniSearchListener,
        RadarListener, SearchListener
{

    /**
     * Request code passed to requestPermissions in onConnected and matched in
     * onRequestPermissionsResult; any other code goes to the superclass.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 357951;

    CategoryFilterAdapter categoryAdapter;
    Spinner categorySpinner;

    TabLayout tabLayout;
    SearchTabsAdapter pagerAdapter;

    /**
     * Tab state keyed by tab position. After createTabBindings, keys 0 to 3 hold search types 0 to
     * 3; after showSelectDatesTab, key 0 holds a single type-3 tab. Each binding carries its
     * title, response and filter category, and the whole array is saved and restored.
     */
    SparseArray<TabBinding> tabBindings;
    FilterCategory filterCategory;

    /**
     * Location used for nearby searches. It comes from LocationHelper, from a city-match
     * destination's coordinates, or from onLocationSelected.
     */
    Location location;

    private Destination destination;
    private DateRange dateRange;

    /**
     * True only after searchNearby found a location inside Australia and built the four-tab
     * layout. loadEvents is only called while this holds, because otherwise the today, weekend and
     * upcoming tabs do not exist.
     */
    private boolean locationAvailable;
    /**
     * Lets onError show the server error toast once. onError clears it and onDatesSelected sets it
     * again, so a batch of failing searches gives a single toast.
     */
    private boolean serverErrorToastAllowed;

    private ViewPager viewPager;
    private ViewFlipper viewFlipper;

    private TextView[] dateTabViews;
    private TextView mapButton;
    private TextView filterBar;
    private TextView searchBarText;

    private int spinnerIndex;
    /**
     * Positions of the event list and no-connection children in viewFlipper, looked up in
     * setupViews so the children's order in the layout does not matter.
     */
    private int eventListIndex;
    private int noConnectionIndex;

    /**
     * Events from the radar search, replaced by onResults. Their count is shown on the date tab's
     * radar view, which opens them in RadarEventListFragment.
     */
    private List<Event> radarEvents;
    /**
     * Backing list of categoryAdapter. It is cleared and refilled in place and never reassigned,
     * so the adapter keeps reading the same list.
     */
    List<EventCategory> categories;

    private EventSearcher eventLoader;

    // Saved fields
    int searchType = 1;
    /**
     * Set once any search returns or fails. fetchLastLocation then skips searchNearby, and
     * onCreate uses the saved value to decide between rebuilding the tabs and starting the
     * location lookup again.
     */
    private boolean resultsObtained;


    /**
     * Registers for shortlist events, builds the views and the category spinner, then sets up
     * state. A fresh start, or a restore before any result arrived, builds the four default
     * bindings and the all-events filter and connects the location client. A restore with results
     * rebuilds the tabs from the bundle instead of searching again.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Needed for onEventMainThread to receive ShortlistEvent; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        eventLoader = new EventSearcher(this);
        serverErrorToastAllowed = true;
        setupViews();

        radarEvents = new ArrayList<>();
        categories = new ArrayList<>();
        categoryAdapter = new CategoryFilterAdapter(MainActivity.this, categories,
                0);
        categorySpinner.setAdapter(categoryAdapter);
        CategorySpinnerListener spinnerListener = new CategorySpinnerListener(
                this);
        categorySpinner.setOnTouchListener(spinnerListener);
        categorySpinner.setOnItemSelectedListener(spinnerListener);

        // Default filter category, overridden when restoring state
        if (savedInstanceState == null)
        {
            filterCategory = new FilterCategory(0,
                    "#1692DD",
                    getString(R.string.filter_all_events),
                    0);
            tabBindings = createTabBindings();
            resultsObtained = false;
            locationAvailable = false;
            connectLocationApi();
        }
        else
        {
            location = savedInstanceState.getParcelable("location");
            locationAvailable = savedInstanceState.getBoolean("location_available");
            destination = savedInstanceState.getParcelable("destination");
            dateRange = (DateRange) savedInstanceState.getSerializable("date_range");
            searchType = savedInstanceState.getInt("search_type", 1);
            resultsObtained = savedInstanceState.getBoolean("results_obtained", false);
            filterCategory = savedInstanceState.getParcelable("filter_category");

            if (destination != null)
            {
                setSearchText(destination.getDisplayName());
            }

            // Results were saved, so the tabs, filter bar, date tab text, radar count and
            // categories are rebuilt from the bundle without any new search.
            if (resultsObtained)
            {
                tabBindings = savedInstanceState.getSparseParcelableArray("responses");
                viewFlipper.setDisplayedChild(eventListIndex);
                setupTabs();
                updateFilterBar(filterCategory);

                if (dateRange != null)
                {
                    setDateTabText(dateRange.getDateRangeString());
                }

                // Without a location only the date tab exists, so its views get the same colours
                // that showSelectDatesTab gives them.
                setTabTextColors(!locationAvailable);

                ArrayList<Parcelable> radarParcels = savedInstanceState.getParcelableArrayList("radar_events");
                // The raw cast puts the saved parcelables back as events; onSaveInstanceState
                // stored this same list.
                radarEvents.addAll((List) radarParcels);
                setRadarVisible(radarEvents.size() > 0);
                setRadarText(Integer.toString(radarEvents.size()));
                categories.clear();
                // Categories come from the response of whichever tab is selected after setupTabs.
                // buildCategories returns an empty list when that tab has no response.
                categories.addAll(buildCategories(tabBindings.get
                        (tabLayout.getSelectedTabPosition()).getResponse()));
                categoryAdapter.setSelectedPosition(filterCategory.getPosition());
                categoryAdapter.notifyDataSetChanged();
            }
            else
            {
                // Nothing had come back before the state was saved, so this starts over as on a
                // fresh launch.
                tabBindings = createTabBindings();
                filterCategory = new FilterCategory(0,
                    "#1692DD",
                    getString(R.string.filter_all_events),
                    0);
                locationAvailable = false;
                connectLocationApi();
            }
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        if (dateRange != null &&
            DateTimeUtils.isLaterDay(new DateTime(), dateRange.getStartDate()))
        {
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves every field that onCreate reads back; the keys here must match the ones read there.
     */
    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("results_obtained", resultsObtained);
        outState.putSparseParcelableArray("responses", tabBindings);
        outState.putParcelable("location", location);
        outState.putParcelable("destination", destination);
        outState.putSerializable("date_range", dateRange);
        outState.putInt("search_type", searchType);
        outState.putBoolean("location_available", locationAvailable);
        outState.putParcelable("filter_category", filterCategory);
        // The cast through a raw List only gets past the generic type check. It succeeds at run
        // time because radarEvents is always the ArrayList created in onCreate.
        outState.putParcelableArrayList("radar_events",
                (ArrayList<Parcelable>) (List) radarEvents);
    }

    @Override public void onRequestPermissionsResult(int requestCode,
                                                     String[] permissions,
                                                     int[] grantResults)
    {
        switch (requestCode)
        {
            case LOCATION_PERMISSION_REQUEST:

                // grantResults is empty when the request was interrupted. That case and a denial
                // both fall back to the date-only tab.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    fetchLastLocation();
                }
                else
                {
                    showSelectDatesTab();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Finds the views and wires the click handlers. It must run before the rest of onCreate
     * touches categorySpinner, viewFlipper, the tab views or the search bar.
     */
    private void setupViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            // The main screen is top level, so it shows no up arrow, unlike the toolbar that
            // ToolbarActivity.setupToolbar sets up.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_main);
        LinearLayout eventListLayout = (LinearLayout) findViewById(R.id.event_list_main);
        spinnerIndex = viewFlipper.indexOfChild(
                viewFlipper.findViewById(R.id.spinner_main));
        eventListIndex = viewFlipper.indexOfChild(eventListLayout);
        noConnectionIndex = viewFlipper.indexOfChild(
                viewFlipper.findViewById(R.id.no_connection_main));

        // Set shortlist button to open ShortlistActivity
        findViewById(R.id.btn_no_connection_shortlist).setOnClickListener(
            new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    ShortlistActivity.start(MainActivity.this);
                }
            });

        viewPager = (ViewPager) eventListLayout.findViewById(R.id.viewpager_main);
        tabLayout = (TabLayout) eventListLayout.findViewById(R.id.tabs_main);

        mapButton =  (TextView) toolbar.findViewById(R.id.toolbar_map_view);
        mapButton.setOnClickListener(new View.OnClickListener()
        {
            // setupTabs and onResultsAt make this button visible only when the selected tab has at
            // least one result, so the get(0) finds an event on those paths.
            @Override public void onClick(View view)
            {
                // Without a location (permission denied) the map centres on the tab's first event.
                Event first = tabBindings.get(tabLayout.getSelectedTabPosition()).getResponse().getResults().get(0);
                LatLng latLng = location != null ? new LatLng(location.getLatitude(), location.getLongitude())
                        : new LatLng(Double.parseDouble(first.getLatitude()), Double.parseDouble(first.getLongitude()));
                // The type-2 tab opens the map zoomed out to level 3; every other tab uses level
                // 10.
                float zoomLevel = tabBindings.get(tabLayout.getSelectedTabPosition())
                        .getSearchType() == 2 ?
                        3.0F :
                        10.0F;

                EventMapActivity.startWithEventsAndZoom(MainActivity.this, latLng,
                        tabBindings.get(tabLayout.getSelectedTabPosition())
                                .getResponse().getResults(),
                        zoomLevel,
                        tabBindings.get(tabLayout.getSelectedTabPosition())
                                .getTitle());
            }
        });
        // Hidden until a tab has results.
        setMapButtonVisible(false);

        filterBar = (TextView) findViewById(R.id.filter_bar_main_activity);

        categorySpinner = (Spinner) toolbar.findViewById(R.id.toolbar_category_filter);

        View searchBar = eventListLayout.findViewById(R.id.search_bar);
        searchBarText = (TextView) searchBar.findViewById(R.id.search_bar_text);
        searchBar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                OmniSearchDialog.newInstance()
                        .show(getSupportFragmentManager(), OmniSearchDialog.TAG);
            }
        });
    }

    /**
     * Without a network the no-connection child is shown, and its button opens ShortlistActivity.
     * Otherwise connecting is asynchronous and continues in onConnected or onConnectionFailed.
     */
    private void connectLocationApi()
    {
        if (NetworkUtil.isConnected(this))
        {
            buildApiClient().connect();
        }
        else
        {
            viewFlipper.setDisplayedChild(noConnectionIndex);
        }
    }

    /**
     * The new client is stored in the LocationHelper singleton, so fetchLastLocation and the
     * LocationEvent posted in searchNearby use the same client.
     */
    private GoogleApiClient buildApiClient()
    {
        LocationHelper helper = LocationHelper.getInstance();

        helper.setApiClient(new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build());

        return helper.getApiClient();
    }

    /**
     * From Android 6 on, the fine location permission is checked at run time and requested if
     * missing, and the answer arrives in onRequestPermissionsResult. Older versions grant it at
     * install, so the location is read at once.
     */
    @Override public void onConnected(Bundle connectionHint)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED)
            {
                fetchLastLocation();
            }
            else
            {
                // shouldShowRequestPermissionRationale is true only after the user has already
                // declined once, so the toast explains the repeated request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    Toast.makeText(this, R.string.toast_require_location,
                            Toast.LENGTH_LONG).show();
                }
                requestPermissions(
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                        LOCATION_PERMISSION_REQUEST);
            }
        }
        else
        {
            fetchLastLocation();
        }
    }

    @Override public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // Without a Play services connection there is no location, so only the date tab is
        // offered.
        showSelectDatesTab();
    }

    /**
     * Reads the location held by LocationHelper, which may be null; searchNearby handles null by
     * falling back to the date tab. The search is skipped when results already exist, so a later
     * call does not rebuild the tabs.
     */
    private void fetchLastLocation()
    {
        LocationHelper helper = LocationHelper.getInstance();
        location = helper.getLocation();

        if (!resultsObtained)
        {
            searchNearby();
        }
    }

    /**
     * Only a location that EventUtils judges to be inside Australia gives the four-tab nearby
     * layout. setupTabs must run before loadEvents because loadEvents reads pagerAdapter. The
     * sticky post keeps the LocationEvent for subscribers that register later.
     */
    private void searchNearby()
    {
        if (location != null &&
            EventUtils.isInAustralia(this, location))
        {
            locationAvailable = true;
            setupTabs();
            viewFlipper.setDisplayedChild(eventListIndex);
            EventBus.getDefault().postSticky(new LocationEvent(LocationHelper.getInstance().getApiClient()));
            loadEvents();
        }
        else
        {
            showSelectDatesTab();
        }
    }

    /**
     * Replaces the bindings with one type-3 tab at key 0, so the date tab is the only page.
     * locationAvailable stays false, so the nearby loads never run.
     */
    private void showSelectDatesTab()
    {
        locationAvailable = false;
        tabBindings = new SparseArray<>(1);
        tabBindings.append(0,
                new TabBinding(3, getTabTitle(3),
                        null, filterCategory.getCategory()));
        setupTabs();
        viewFlipper.setDisplayedChild(eventListIndex);
        setTabTextColors(true);
    }

    /**
     * Builds a new adapter over the current tabBindings, so it runs again whenever tabBindings is
     * replaced. Both ways of building tabBindings include a type-3 entry, so the date tab gets its
     * custom view and dateTabViews is filled for the setters that use it.
     */
    private void setupTabs()
    {
        pagerAdapter = new SearchTabsAdapter(getSupportFragmentManager(), tabBindings);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectionListener(this, viewPager));

        // Customise date tab
        TabLayout.Tab dateTab = findDateTab();
        if (dateTab != null)
        {
            LayoutInflater inflater = getLayoutInflater();
            View dateTabView = inflater.inflate(R.layout.tab_select_dates, null);
            dateTab.setCustomView(dateTabView);
            dateTab.setTag(3);

            // Slot 0 is the icon, slot 1 the range text written by setDateTabText, and slot 2 the
            // radar count used by setRadarVisible and setRadarText.
            dateTabViews = new TextView[3];
            dateTabViews[0] = (TextView) dateTabView.findViewById(R.id.select_dates_icon);
            dateTabViews[1] = (TextView) dateTabView.findViewById(R.id.select_dates_text);
            dateTabViews[2] = (TextView) dateTabView.findViewById(R.id.select_dates_radar);
            dateTabViews[2].setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    showRadarFragment();
                }
            });
        }

        // The map button shows only when the selected tab holds a response with at least one
        // event.
        boolean showMapButton = tabBindings.get(tabLayout.getSelectedTabPosition()).containsResponse() &&
                tabBindings.get(tabLayout.getSelectedTabPosition()).getResponse().getResults().size() > 0;
        setMapButtonVisible(showMapButton);
    }

    /**
     * Starts the three nearby searches, tagged 0 for today, 1 for the weekend and 2 for upcoming.
     * Each matching list fragment is cleared and set to loading if the adapter has already created
     * it. Today's search uses the same date as start and end. The type-3 date tab is not searched
     * here; onDatesSelected sends that search.
     */
    private void loadEvents()
    {
        DateTime today = new DateTime();

        eventLoader.searchByLocation(0, location,
                today.toString("yyyy-MM-dd"),
                today.toString("yyyy-MM-dd"));

        EventListFragment eventListFragment =
                (EventListFragment) pagerAdapter.getFragmentByType(0);

        if (eventListFragment != null)
        {
            eventListFragment.clearEvents();
            eventListFragment.showProgress();
        }

        String[] weekendDates = getWeekendDates();

        eventLoader.searchByLocation(1, location,
                weekendDates[0], weekendDates[1]);

        EventListFragment weekendListFragment =
                (EventListFragment) pagerAdapter.getFragmentByType(1);

        if (weekendListFragment != null)
        {
            weekendListFragment.clearEvents();
            weekendListFragment.showProgress();
        }

        eventLoader.fetchUpcomingByLocation(location);

        EventListFragment upcomingListFragment =
                (EventListFragment) pagerAdapter.getFragmentByType(
                        2);

        if (upcomingListFragment != null)
        {
            upcomingListFragment.clearEvents();
            upcomingListFragment.showProgress();
        }
    }

    /**
     * Returns the start and end as yyyy-MM-dd. Joda numbers Monday 1 to Sunday 7, so Monday to
     * Friday give this week's Friday and Sunday; a Wednesday gives the Friday two days later and
     * the Sunday after it. A Saturday gives today and tomorrow. A Sunday moves to the next week's
     * Friday and Sunday, five and seven days later.
     */
    private String[] getWeekendDates()
    {
        String[] strings = new String[2];
        DateTime now = new DateTime();
        if (now.getDayOfWeek() <= DateTimeConstants.FRIDAY)
        {
            strings[0] = now.withDayOfWeek(DateTimeConstants.FRIDAY)
                    .toString("yyyy-MM-dd");

            strings[1] = now.withDayOfWeek(DateTimeConstants.SUNDAY)
                    .toString("yyyy-MM-dd");
        }
        else if (now.getDayOfWeek() == DateTimeConstants.SATURDAY)
        {
            strings[0] = now.toString("yyyy-MM-dd");

            strings[1] = now.withDayOfWeek(DateTimeConstants.SUNDAY)
                    .toString("yyyy-MM-dd");
        }
        else
        {
            strings[0] = now.plusWeeks(1).withDayOfWeek(DateTimeConstants.FRIDAY)
                    .toString("yyyy-MM-dd");

            strings[1] = now.plusWeeks(1).withDayOfWeek(DateTimeConstants.SUNDAY)
                    .toString("yyyy-MM-dd");
        }
        return strings;
    }

    private void setSearchText(String searchText)
    {
        searchBarText.setText(searchText);
    }

    private void setDateTabText(String dateTabText)
    {
        dateTabViews[1].setText(dateTabText);
    }

    /**
     * Does nothing while a picker with this tag is already showing, so repeated taps open only one
     * dialog. With the tab at position 1 selected, the weekend tab in the four-tab layout, the
     * picker is given the next weekend; otherwise it gets the current range, or no range when none
     * is set.
     */
    final void showDatePicker()
    {
        if (getSupportFragmentManager().findFragmentByTag(DateRangePickerDialog.TAG) == null)
        {
            switch (tabLayout.getSelectedTabPosition())
            {
                case 1:
                    DateRangePickerDialog.newInstanceWithRange(DateRange.nextWeekend())
                            .show(getSupportFragmentManager(), DateRangePickerDialog.TAG);
                    break;
                default:
                    if (dateRange != null)
                    {
                        DateRangePickerDialog.newInstanceWithRange(dateRange)
                                .show(getSupportFragmentManager(), DateRangePickerDialog.TAG);
                    }
                    else
                    {
                        DateRangePickerDialog.newInstance()
                                .show(getSupportFragmentManager(), DateRangePickerDialog.TAG);
                    }
                    break;
            }
        }
    }

    /**
     * valueAt walks keys in ascending order, and the keys run from 0 to size minus one, so binding
     * index i is tab i. Returns null when no binding has type 3.
     */
    private TabLayout.Tab findDateTab()
    {
        TabLayout.Tab dateTab = null;
        int tabCount = tabBindings.size();
        for (int i = 0; i < tabCount; i++)
        {
            if (tabBindings.valueAt(i).getSearchType() == 3)
            {
                dateTab = tabLayout.getTabAt(i);
                break;
            }
        }
        return dateTab;
    }

    /**
     * Type 3 shows the chosen range once there is one, and unknown types return an empty title.
     */
    private String getTabTitle(int searchType)
    {
        switch (searchType)
        {
            case 0:
                return getString(R.string.tab_today);

            case 1:
                return getString(R.string.tab_weekend);

            case 2:
                return getString(R.string.tab_upcoming);

            case 3:
                return dateRange != null ? dateRange.getDateRangeString() : getString(R.string.tab_select_dates);

            default: return "";
        }
    }

    /**
     * Keys equal the search types, 0 to 3, in tab order; none of the bindings has a response yet.
     */
    private SparseArray<TabBinding> createTabBindings()
    {
        SparseArray<TabBinding> tabBindings = new SparseArray<>(4);
        tabBindings.append(0,
                new TabBinding(0, getTabTitle(0),
                        null, filterCategory.getCategory()));

        tabBindings.append(1,
                new TabBinding(1, getTabTitle(1),
                        null, filterCategory.getCategory()));

        tabBindings.append(2,
                new TabBinding(2,
                        getTabTitle(2),
                        null, filterCategory.getCategory()));

        tabBindings.append(3,
                new TabBinding(3,
                        getTabTitle(3),
                        null, filterCategory.getCategory()));

        return tabBindings;
    }

    /**
     * Builds the spinner list in this order: an all-events entry counting every result, the
     * server's categories, a free entry counting events whose isFree is true, and a saved entry
     * with the database count, always last. With two server categories the list has five entries
     * and the saved one sits at index 4. A null response gives an empty list.
     */
    List<EventCategory> buildCategories(EventListResponse response)
    {
        List<EventCategory> categories;

        if (response == null)
        {
            categories = new ArrayList<>(0);
        }
        else
        {
            List<Event> results = response.getResults();
            // The capacity covers the three entries added around the server's categories.
            categories = new ArrayList<>(response.getCategories().size() + 3);
            categories.add(new EventCategory(getString(R.string.filter_all_events),
                    0,
                    "#1692DD",
                    results.size()));
            categories.addAll(response.getCategories());
            categories.add(new EventCategory(getString(R.string.filter_free_events),
                    1,
                    "#7C87A5",
                    filterFreeEvents(results).size()));
            categories.add(new EventCategory(getString(R.string.filter_saved_events),
                    2,
                    "#000000",
                    NortebexDatabase.getInstance(this).getSavedEventCount()));
        }

        return categories;
    }

    private List<Event> filterFreeEvents(List<Event> events)
    {
        List<Event> freeEvents = new ArrayList<>(events.size());
        for (Event event : events)
        {
            if (event.isFree())
            {
                freeEvents.add(event);
            }
        }
        return freeEvents;
    }

    /**
     * Category 0 hides the bar. Any other category shows its description in the filter_bar format
     * and paints the bar with the category's hex colour, which Color.parseColor rejects with
     * IllegalArgumentException if malformed.
     */
    void updateFilterBar(FilterCategory filterCategory)
    {
        switch (filterCategory.getCategory())
        {
            case 0:
                filterBar.setVisibility(View.GONE);
                break;
            default:
                filterBar.setVisibility(View.VISIBLE);
                filterBar.setText(String.format(getString(R.string.filter_bar),
                        filterCategory.getDescription()));
                filterBar.setBackgroundColor(Color.parseColor(filterCategory.getColourHex()));
                break;
        }
    }

    void setMapButtonVisible(boolean visible)
    {
        if (visible)
        {
            mapButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mapButton.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the radar view's space, so the date tab's layout does not
     * shift when the count appears.
     */
    void setRadarVisible(boolean visible)
    {
        if (dateTabViews[2] != null)
        {
            if (visible)
            {
                dateTabViews[2].setVisibility(View.VISIBLE);
            }
            else
            {
                dateTabViews[2].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setRadarText(String text)
    {
        if (dateTabViews[2] != null)
            dateTabViews[2].setText(text);
    }

    /**
     * Adds the radar list over container_main and onto the back stack, so Back or onRadarListClick
     * takes it off again.
     */
    final void showRadarFragment()
    {
        RadarEventListFragment radarEventListFragment =
                RadarEventListFragment.newInstance(radarEvents);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_main,
                        radarEventListFragment, RadarEventListFragment.TAG)
                .addToBackStack(RadarEventListFragment.TAG)
                .commit();
    }

    private void removeFragment(Fragment fragment)
    {
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commit();
    }

    @Override
    public void onRadarListClick(RadarEventListFragment radarEventListFragment)
    {
        removeFragment(radarEventListFragment);
    }

    /**
     * Returns the position of the first binding with the given type, or -1 when none has it. In
     * the date-only layout, type 3 maps to 0.
     */
    private int indexOfSearchType(int searchType)
    {
        int index = -1;
        int tabCount = tabBindings.size();
        for (int i = 0; i < tabCount; i++)
        {
            if (tabBindings.valueAt(i).getSearchType() == searchType)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The searchType parameter is the tab type of the search, while this.searchType is the mode: 0
     * for destination, 1 for nearby. The response replaces the binding for that type in both
     * tabBindings and the adapter, then goes to the tab's fragment if it exists. Types 0 and 1
     * show distances only in nearby mode; type 2 never does.
     */
    @Override
    public void onResultsAt(int searchType, EventListResponse response)
    {
        // Marks that a search has answered, so fetchLastLocation will not start the nearby
        // searches again.
        resultsObtained = true;
        TabBinding tabBinding = new TabBinding(searchType,
                getTabTitle(searchType), response, filterCategory.getCategory());

        int indexAt = indexOfSearchType(searchType);
        tabBindings.put(indexAt, tabBinding);
        pagerAdapter.setTab(indexAt, tabBinding);

        switch (searchType)
        {
            case 0:
            case 1:
            {
                EventListFragment eventListFragment =
                        (EventListFragment) pagerAdapter.getFragmentByType(searchType);
                if (eventListFragment != null)
                {
                    eventListFragment.setEventsWithDistance(response.getResults(),
                            filterCategory.getCategory(),
                            this.searchType == 1);
                }
                break;
            }

            case 2:
            {
                EventListFragment eventListFragment =
                        (EventListFragment) pagerAdapter.getFragmentByType(searchType);
                if (eventListFragment != null)
                {
                    eventListFragment.setEvents(response.getResults(),
                            filterCategory.getCategory());
                }
                break;
            }

            case 3:
            {
                FutureTripFragment futureTripFragment =
                        (FutureTripFragment) pagerAdapter.getFragmentByType(searchType);
                if (futureTripFragment != null)
                {
                    futureTripFragment.setEvents(response.getResults(),
                            filterCategory.getCategory(),
                            this.searchType == 1);

                    // Once the date tab has results, a radar search for the same range follows: by
                    // destination when in destination mode and it is a city match, by location
                    // when in nearby mode. This relies on dateRange being set, which
                    // onDatesSelected does before it sends the type-3 search.
                    switch (this.searchType)
                    {
                        case 0:
                            if (destination.isCityMatch())
                            {
                                eventLoader.searchRadarByDestination(destination,
                                        dateRange.getStartDateForApi(),
                                        dateRange.getEndDateForApi());
                            }
                            break;

                        case 1:
                            eventLoader.searchRadarByLocation(location,
                                    dateRange.getStartDateForApi(),
                                    dateRange.getEndDateForApi());
                            break;
                    }
                }
                break;
            }
        }

        // Update UI
        if (indexAt == tabLayout.getSelectedTabPosition())
        {
            categories.clear();
            categories.addAll(buildCategories(response));
            categoryAdapter.notifyDataSetChanged();

            setMapButtonVisible(tabBinding.containsResponse() &&
                    tabBinding.getResponse().getResults().size() > 0);
        }
    }

    /**
     * Radar results replace radarEvents; the count is shown on the date tab, and the radar view is
     * hidden when there are none.
     */
    @Override
    public void onResults(EventListResponse results)
    {
        radarEvents.clear();
        radarEvents.addAll(results.getResults());
        setRadarVisible(radarEvents.size() > 0);
        setRadarText(Integer.toString(radarEvents.size()));
    }

    /**
     * A failure still counts as an answer for resultsObtained. The binding for the type is reset
     * to one without a response, and the fragment leaves its loading state through showList.
     */
    @Override
    public void onError(int searchType)
    {
        resultsObtained = true;
        if (serverErrorToastAllowed)
        {
            serverErrorToastAllowed = false;
            Toast.makeText(this, R.string.toast_server_error,
                    Toast.LENGTH_SHORT).show();
        }

        TabBinding tabBinding =
                new TabBinding(searchType,
                        getTabTitle(searchType),
                        null,
                        filterCategory.getCategory());

        int indexAt = indexOfSearchType(searchType);
        tabBindings.put(indexAt, tabBinding);
        pagerAdapter.setTab(indexAt, tabBinding);

        switch (searchType)
        {
            case 0:
            case 1:
            case 2:
            {
                EventListFragment eventListFragment =
                        (EventListFragment) pagerAdapter.getFragmentByType(searchType);
                if (eventListFragment != null)
                {
                    eventListFragment.showList();
                }
                break;
            }

            case 3:
            {
                FutureTripFragment futureTripFragment =
                        (FutureTripFragment) pagerAdapter.getFragmentByType(searchType);
                if (futureTripFragment != null)
                {
                    futureTripFragment.showList();
                }
                break;
            }
        }
    }

    /**
     * Sets the tab's fragment to loading. The date tab's FutureTripFragment uses showSpinner,
     * while the list tabs use showProgress.
     */
    @Override
    public void onLoading(int searchType)
    {
        switch (searchType)
        {
            case 0:
            case 1:
            case 2:
            {
                EventListFragment eventListFragment =
                        (EventListFragment) pagerAdapter.getFragmentByType(searchType);
                if (eventListFragment != null)
                {
                    eventListFragment.showProgress();
                }
                break;
            }

            case 3:
            {
                FutureTripFragment futureTripFragment =
                        (FutureTripFragment) pagerAdapter.getFragmentByType(3);
                if (futureTripFragment != null)
                {
                    futureTripFragment.showSpinner();
                }
                break;
            }
        }
    }

    /**
     * Stores the range, reloads the nearby tabs when they exist (in either mode), and records
     * destination searches. It then updates and selects the date tab and sends its search:
     * searchByDestination in destination mode, or searchByLocation tagged 3 in nearby mode.
     */
    @Override
    public void onDatesSelected(List<Date> dates)
    {
        dateRange = new DateRange(DateTimeUtils.toDateTimes(dates));
        // A new selection may show the server error toast again.
        serverErrorToastAllowed = true;

        if (locationAvailable)
        {
            loadEvents();
        }

        // Only destination-mode searches are saved as recent searches.
        if (searchType == 0)
        {
            NortebexDatabase.getInstance(this)
                    .saveRecentSearch(this.destination, dateRange);
        }

        TabLayout.Tab dateTab = findDateTab();
        if (dateTab != null)
        {
            setRadarVisible(false);
            setDateTabText(dateRange.getDateRangeString());
            tabBindings.get(dateTab.getPosition())
                    .setTitle(dateRange.getDateRangeString());
            // The binding is marked in progress before the request is sent.
            tabBindings.get(dateTab.getPosition()).setInProgress(true);

            // Select the tab if not already selected
            if (dateTab.getPosition() != tabLayout.getSelectedTabPosition())
            {
                dateTab.select();
            }

            // Send request
            switch (searchType)
            {
                case 0:
                    eventLoader.searchByDestination(
                            destination,
                            dateRange.getStartDateForApi(),
                            dateRange.getEndDateForApi());
                    break;
                case 1:
                    eventLoader.searchByLocation(
                            3,
                            location,
                            dateRange.getStartDateForApi(),
                            dateRange.getEndDateForApi());
                    break;
            }
        }
    }

    /**
     * Opens the event's details and stores it among the recent events.
     */
    @Override public void onEventSelected(Event event)
    {
        EventDetailActivity.startWithEventId(this, event.getId());
        NortebexDatabase.getInstance(this).saveRecentEvent(event);
    }

    /**
     * Switches to destination mode. A city match also moves location to the destination's
     * coordinates, parsed with Double.parseDouble, which throws NumberFormatException on bad text.
     * Nothing is searched until dates are picked in the dialog opened here.
     */
    @Override public void onDestinationSelected(Destination destination)
    {
        searchType = 0;
        this.destination = destination;
        if (destination.isCityMatch())
        {
            location = new Location("");
            location.setLatitude(Double.parseDouble(
                    destination.getLatitude()));
            location.setLongitude(Double.parseDouble(
                    destination.getLongitude()));
        }
        setSearchText(this.destination.getDisplayName());
        showDatePicker();
    }


    /**
     * Switches to nearby mode. It clears the destination, range and radar results, resets the date
     * tab to its empty state, selects the first tab and reloads the nearby tabs, where they exist.
     */
    @Override public void onLocationSelected(Location location)
    {
        searchType = 1;
        this.location = location;
        setSearchText(getString(R.string.destination_picker_nearby));
        destination = null;
        dateRange = null;
        radarEvents.clear();

        TabLayout.Tab dateTab = findDateTab();
        if (dateTab != null)
        {
            setDateTabText(getString(R.string.tab_select_dates));
            setRadarVisible(false);

            int index = dateTab.getPosition();
            // Replaces the date binding at the tab's own position with an empty one.
            // getTabTitle(3) now returns the default title because dateRange was cleared above, so
            // that step must come first.
            tabBindings.put(index,
                    new TabBinding(3,
                            getTabTitle(3),
                            null, filterCategory.getCategory()));

            FutureTripFragment futureTripFragment =
                    (FutureTripFragment) pagerAdapter
                            .getFragmentByType(3);
            if (futureTripFragment != null)
            {
                futureTripFragment.clearEvents();
                futureTripFragment.showDefault();
            }
        }

        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null)
        {
            firstTab.select();
        }

        // As in onDatesSelected, the nearby tabs exist and are reloaded only when the location was
        // usable. The date-only layout keeps its one tab.
        if (locationAvailable)
        {
            loadEvents();
        }
    }

    /**
     * When reset is true, all three date tab views get the selected-text colour, which is used
     * when the date tab is the only tab; false gives them the default colour.
     */
    private void setTabTextColors(boolean reset)
    {
        final int len = dateTabViews.length;
        for (int i = 0; i < len; i++)
        {
            int colorId = reset ? R.color.tab_text_selected
                    : R.color.tab_text_default;
            dateTabViews[i].setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * Refreshes the count on the last category, which buildCategories always makes the "saved"
     * entry. Without a response the list is empty and there is nothing to refresh. EventBus calls
     * this method on the main thread.
     */
    public void onEventMainThread(ShortlistEvent event)
    {
        int lastIndex = categories.size() - 1;
        if (lastIndex < 0) return;
        categories.get(lastIndex).setEventCount(Integer.toString(
                NortebexDatabase.getInstance(this).getSavedEventCount()));
        categoryAdapter.notifyDataSetChanged();
    }
}
