/*
 * Requests ride estimates through the service's static starter, then runs the Intent it started by
 * hand while the test collects RetrievedEstimatesEvent from EventBus. A first run without a
 * location client must report failure. After a GoogleApiClient is given to LocationHelper, two
 * trips, one near and one farther away, are compared product by product.
 */
package com.nortebex.android.uber.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.Util.LocationHelper;
import com.nortebex.android.uber.api.models.RetrievedEstimatesEvent;
import com.nortebex.android.uber.api.models.UberEstimate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UberApiServiceTest extends AppTestCase {

    private final List<RetrievedEstimatesEvent> posted = new ArrayList<>();

    public void onEvent(RetrievedEstimatesEvent event) {
        posted.add(event);
    }

    /** Runs the service for a trip to the given place, as the host runs the intent it was started with. */
    private RetrievedEstimatesEvent estimatesTo(String latitude, String longitude) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(UberApiService.requestEstimates(app, latitude, longitude));
        Robolectric.buildIntentService(UberApiService.class).create().get()
                .onHandleIntent(shadowOf(app).getNextStartedService());
        return posted.get(posted.size() - 1);
    }

    /** Job 18: estimates joined per product from the device location, dearer for a longer trip; failure without one. */
    @Test
    public void postsEstimatesPerProductOrTheFailure() {
        inSydney();
        EventBus.getDefault().register(this);
        // At this point no GoogleApiClient has been given to LocationHelper, so the service has no
        // device location and posts a failure.
        assertFalse(estimatesTo("-33.830000", "151.200000").isSuccess());

        LocationHelper.getInstance().setApiClient(new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(LocationServices.API).build());
        List<UberEstimate> near = estimatesTo("-33.830000", "151.200000").getEstimates();
        List<UberEstimate> far = estimatesTo("-32.925000", "151.790000").getEstimates();
        String[] names = {"Standard", "XL", "Premium"};
        // Pickup times in minutes, one per product, in list order; the estimate is in seconds, so
        // 4 becomes 240.
        int[] pickupMinutes = {4, 7, 9};
        assertEquals(3, near.size());
        for (int i = 0; i < 3; i++) {
            UberEstimate estimate = near.get(i);
            assertEquals(names[i], estimate.getPriceEstimate().getDisplayName());
            // A price estimate and a time estimate are joined by their shared product id.
            assertEquals(estimate.getPriceEstimate().getProductId(), estimate.getTimeEstimate().getProductId());
            assertEquals(pickupMinutes[i] * 60, estimate.getTimeEstimate().getEstimate());
            // The price text is built from the two bounds; for example, a low of 12 and a high of
            // 16 give "$12-16".
            assertEquals("$" + estimate.getPriceEstimate().getLowEstimate() + "-"
                    + estimate.getPriceEstimate().getHighEstimate(), estimate.getPriceEstimate().getEstimate());
            // Compared index by index, so the products must come in the same order for both trips.
            assertTrue(far.get(i).getPriceEstimate().getLowEstimate() > estimate.getPriceEstimate().getLowEstimate());
        }
    }
}
