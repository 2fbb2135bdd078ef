/*
 * Shows one event, set up from the fragment arguments. onCreate reads either a parcelled event or
 * an id, and onCreateView finds the widgets. onViewCreated wires the buttons, then either fills
 * the widgets at once with showEvent or first fetches the event through loadEvent, whose reply
 * leads to showEvent or showLoadFailure. When ride estimates are asked for, showEvent starts
 * requestEstimates; the result comes back later as a RetrievedEstimatesEvent on the EventBus,
 * which the fragment only receives between onResume and onPause. Saving goes through the shared
 * NortebexDatabase and is announced to other screens with a ShortlistEvent.
 */
package com.nortebex.android.eventdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.nortebex.android.AppPreferences;
import com.nortebex.android.EventMapActivity;
import com.nortebex.android.R;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.Util.NetworkUtil;
import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.events.ShortlistEvent;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;
import com.nortebex.android.uber.api.UberApiService;
import com.nortebex.android.uber.api.models.RetrievedEstimatesEvent;
import com.nortebex.android.uber.api.models.UberEstimate;
import com.nortebex.android.ui.EventDetailActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one event with save, map and website actions and, when asked for, ride estimates to it.
 * The event is either passed in whole or loaded by its id.
 */
public class EventDetailFragment extends Fragment {

    /**
     * Argument keys. newInstance sets the event and the ride flag, newInstanceFromId sets only the
     * id, so after onCreate the event path leaves eventId null and the id path leaves event null.
     */
    private static final String ARG_EVENT = "event";
    private static final String ARG_EVENT_ID = "event_id";
    private static final String ARG_SHOW_UBER = "show_uber";

    /**
     * Set from the arguments or, on the id path, assigned when the API reply arrives; the
     * view-filling and click methods all read this field and rely on it being set.
     */
    private Event event;
    private String eventId;
    private boolean showUber;

    /**
     * Found in onCreateView; content, progress and message switch between the loading, failure and
     * loaded states.
     */
    private View content;
    private ProgressBar progress;
    private TextView message;
    private ImageView image;
    private TextView title;
    private TextView category;
    private TextView dates;
    private TextView times;
    private TextView venue;
    private TextView location;
    private TextView description;
    private EventDetailActionButton saveButton;
    private EventDetailActionButton mapButton;
    private EventDetailActionButton websiteButton;
    private View uberSection;
    private View uberPromo;
    private LinearLayout uberEstimates;
    private TextView uberMessage;

    /**
     * Packs the whole event as a Parcelable, so no network fetch is needed; showUber decides
     * whether the ride section is shown and estimates are requested.
     */
    public static EventDetailFragment newInstance(Event event, boolean showUber) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EVENT, event);
        args.putBoolean(ARG_SHOW_UBER, showUber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event is fetched from the API once the view exists. No ride estimates are shown.
     */
    public static EventDetailFragment newInstanceFromId(String id) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are re-read on every creation, and a loaded event lives only in the field, so
        // on the id path a recreated fragment starts without an event and fetches it again.
        Bundle args = getArguments();
        event = args.getParcelable(ARG_EVENT);
        eventId = args.getString(ARG_EVENT_ID);
        // The id path never stores this flag, so the default false keeps the ride section hidden
        // and the EventBus registration skipped.
        showUber = args.getBoolean(ARG_SHOW_UBER, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_detail, container, false);
        content = v.findViewById(R.id.event_detail_content);
        progress = (ProgressBar) v.findViewById(R.id.event_detail_progress);
        message = (TextView) v.findViewById(R.id.event_detail_message);
        image = (ImageView) v.findViewById(R.id.event_detail_image);
        title = (TextView) v.findViewById(R.id.event_detail_title);
        category = (TextView) v.findViewById(R.id.event_detail_category);
        dates = (TextView) v.findViewById(R.id.event_detail_dates);
        times = (TextView) v.findViewById(R.id.event_detail_times);
        venue = (TextView) v.findViewById(R.id.event_detail_venue);
        location = (TextView) v.findViewById(R.id.event_detail_location);
        description = (TextView) v.findViewById(R.id.event_detail_description);
        saveButton = (EventDetailActionButton) v.findViewById(R.id.event_detail_save);
        mapButton = (EventDetailActionButton) v.findViewById(R.id.event_detail_map);
        websiteButton = (EventDetailActionButton) v.findViewById(R.id.event_detail_website);
        uberSection = v.findViewById(R.id.event_detail_uber);
        uberPromo = v.findViewById(R.id.event_detail_uber_promo);
        uberEstimates = (LinearLayout) v.findViewById(R.id.event_detail_uber_estimates);
        uberMessage = (TextView) v.findViewById(R.id.event_detail_uber_message);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners read the event field when clicked, not when set, so on the id path they
        // use the event that loads later.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSaved();
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.openUrl(getActivity(), event.getWebsite());
            }
        });
        view.findViewById(R.id.event_detail_uber_promo_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the flag keeps the promo hidden in every later showEvent, which checks
                // the same preference.
                AppPreferences.setUberPromoEnabled(getActivity(), false);
                uberPromo.setVisibility(View.GONE);
            }
        });

        // With an event passed in, the views are filled now; with only an id, progress is shown
        // and the event is fetched.
        if (event != null) {
            showEvent();
        } else {
            loadEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (event != null) {
            // The event may have been saved or removed on another screen meanwhile.
            updateSaveButton();
        }
        // onPause checks the same flag, which only onCreate sets, so each register is paired with
        // an unregister; without registering, onEventMainThread is never called.
        if (showUber) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if (showUber) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    /**
     * Fetches the event by id, showing the progress view until the reply. Replies arriving after
     * the view is gone are dropped.
     */
    private void loadEvent() {
        // Hides the content and shows the loading text until the reply chooses between showEvent
        // and showLoadFailure.
        content.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        message.setText(R.string.loading);
        // The async adapter runs the request on its single worker thread and posts the callback to
        // the main thread, so the callbacks can touch the views directly.
        NortebexApiProvider.getAsyncApi().getEvent(ApiResponse.getActiveSID(), eventId,
                new Callback<ApiResponse<Event>>() {
                    @Override
                    public void success(ApiResponse<Event> apiResponse, Response response) {
                        // The fragment may have been detached or its view destroyed while the
                        // request was pending; getActivity() and the widget fields would then
                        // refer to a screen that is gone.
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        // A reply with no body, or with a body but no event, is handled the same
                        // way as a network failure.
                        Event loaded = apiResponse == null ? null : apiResponse.getResponse();
                        if (loaded == null) {
                            showLoadFailure();
                        } else {
                            event = loaded;
                            showEvent();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded() && getView() != null) {
                            showLoadFailure();
                        }
                    }
                });
    }

    private void showLoadFailure() {
        // The message depends on the device state: with a connection the server is blamed with
        // toast_server_error, without one toast_no_connection is used. The same text goes to the
        // message view and to a short toast.
        int stringRes = NetworkUtil.isConnected(getActivity())
                ? R.string.toast_server_error : R.string.toast_no_connection;
        progress.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(stringRes);
        Toast.makeText(getActivity(), stringRes, Toast.LENGTH_SHORT).show();
    }

    private void showEvent() {
        progress.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        // Also sets the host activity's title to the event title.
        getActivity().setTitle(event.getTitle());

        // The placeholder is chosen from the primary category's L1 id parsed as an int, for
        // example "3" gives 3 for getRandomCategoryImage. It shows while Picasso loads the first
        // image, and on its own when the event has no images.
        final EventCategory primaryCategory = event.getPrimaryCategory();
        final int placeholderRes = EventUtils.getRandomCategoryImage(getActivity(),
                Integer.parseInt(primaryCategory.getL1Id()));
        if (event.getImages() != null && !event.getImages().isEmpty()) {
            Picasso.with(getActivity())
                    .load(event.getImages().get(0).getMmUrl())
                    .placeholder(placeholderRes)
                    .into(image);
        } else {
            image.setImageResource(placeholderRes);
        }

        title.setText(event.getTitle());
        category.setText(primaryCategory.getL1Desc());
        // Color.parseColor takes the category's hex string as it comes, for example "#FF0000"
        // colours the label red.
        category.setTextColor(Color.parseColor(primaryCategory.getColourHex()));
        dates.setText(event.getDisplayDate());
        // setTextOrHide collapses each optional line that is null or empty, so a missing time,
        // venue, location or description leaves no gap.
        setTextOrHide(times, buildTimes());
        setTextOrHide(venue, event.getVenue());
        setTextOrHide(location, buildLocation());
        setTextOrHide(description, event.getDescription());

        updateSaveButton();
        // The website button appears only for a non-empty website, which is the value its click
        // handler passes to openUrl.
        websiteButton.setVisibility(EventUtils.isNotEmpty(event.getWebsite()) ? View.VISIBLE : View.GONE);

        // Each showEvent call requests estimates again while the ride flag is set.
        uberSection.setVisibility(showUber ? View.VISIBLE : View.GONE);
        uberPromo.setVisibility(AppPreferences.isUberPromoEnabled(getActivity()) ? View.VISIBLE : View.GONE);
        if (showUber) {
            requestEstimates();
        }
    }

    /**
     * "7.30pm - 10.00pm", only the start time when there is no end, or null when there is no start.
     */
    private String buildTimes() {
        // Missing or empty times become "", so the checks below need no null test; with a start
        // and no end, only the formatted start is returned.
        String start = EventUtils.isNotEmpty(event.getTimeStart()) ? EventUtils.formatTime12h(event.getTimeStart()) : "";
        String end = EventUtils.isNotEmpty(event.getTimeEnd()) ? EventUtils.formatTime12h(event.getTimeEnd()) : "";
        // Without a start, an end time is dropped as well, and the null result hides the times
        // line.
        if (start.isEmpty()) {
            return null;
        }
        return end.isEmpty() ? start : start + " - " + end;
    }

    /**
     * The suburb (or the city when the suburb is empty), then the country name: "Newtown, Australia".
     */
    private String buildLocation() {
        // For example, an empty suburb, city Sydney and country Australia give "Sydney,
        // Australia". An empty suburb and city give just the country, and if that is empty too the
        // line is hidden.
        String place = EventUtils.isNotEmpty(event.getSuburb()) ? event.getSuburb() : event.getCity();
        String country = event.getCountryName();
        if (!EventUtils.isNotEmpty(place)) {
            return country;
        }
        return EventUtils.isNotEmpty(country) ? place + ", " + country : place;
    }

    private void setTextOrHide(TextView view, String text) {
        // The text is set even when the view is hidden, so a null clears any earlier value.
        view.setText(text);
        view.setVisibility(EventUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
    }

    private void updateSaveButton() {
        // Queries the database on every call, so the icon and label reflect saves made on other
        // screens, and both change together.
        boolean saved = NortebexDatabase.getInstance(getActivity()).isEventSaved(event.getId());
        saveButton.setIcon(saved ? R.string.triplificon_saved : R.string.triplificon_save);
        saveButton.setText(saved ? R.string.btn_saved : R.string.btn_save);
    }

    /**
     * Saves or removes the event and tells the shortlist and the main screen's count.
     */
    private void toggleSaved() {
        NortebexDatabase database = NortebexDatabase.getInstance(getActivity());
        // saved is the state after the toggle, read before the write: an event that is already
        // saved is deleted and posted with false, an unsaved one is stored and posted with true.
        boolean saved = !database.isEventSaved(event.getId());
        if (saved) {
            database.saveEvent(event);
        } else {
            database.deleteSavedEvent(event.getId());
        }
        updateSaveButton();
        // Posted after the database change, so subscribers that re-read the database see the new
        // state.
        EventBus.getDefault().post(new ShortlistEvent(event, saved));
    }

    private void openMap() {
        // The coordinates are numeric strings parsed to doubles; the map opens on them with a
        // one-element list holding this event, titled after it.
        LatLng latLng = new LatLng(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
        ArrayList<Event> events = new ArrayList<>();
        events.add(event);
        EventMapActivity.startWithEvents(getActivity(), latLng, events, event.getTitle());
    }

    private void requestEstimates() {
        // The boolean tells whether a request was started: true shows the loading text, false the
        // no-connection text. The result arrives later through onEventMainThread.
        if (UberApiService.requestEstimates(getActivity(), event.getLatitude(), event.getLongitude())) {
            uberMessage.setText(R.string.uber_loading);
        } else {
            uberMessage.setText(R.string.toast_no_connection);
        }
        uberMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Lists one line per ride product, or a failure line. Called by EventBus while resumed.
     */
    public void onEventMainThread(RetrievedEstimatesEvent estimatesEvent) {
        // Clears earlier lines first, so a repeated delivery replaces the list instead of adding
        // to it.
        uberEstimates.removeAllViews();
        if (!estimatesEvent.isSuccess()) {
            // On failure only the text changes; the message view keeps the visibility set in
            // requestEstimates.
            uberMessage.setText(R.string.uber_failure);
        } else {
            uberMessage.setVisibility(View.GONE);
            for (UberEstimate estimate : estimatesEvent.getEstimates()) {
                // One TextView per estimate: the product name, the price text and the wait divided
                // by 60 into minutes, for example 420 gives 7.
                TextView line = new TextView(getActivity());
                // The time estimate is in seconds.
                line.setText(getString(R.string.uber_estimate_format,
                        estimate.getPriceEstimate().getDisplayName(),
                        estimate.getPriceEstimate().getEstimate(),
                        estimate.getTimeEstimate().getEstimate() / 60));
                uberEstimates.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
