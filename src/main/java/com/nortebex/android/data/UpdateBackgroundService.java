/*
 * Refreshes the cached background images. On the update action it fetches the image list through
 * the synchronous API, syncs that list into NortebexDatabase, and posts a BackgroundUpdateEvent on
 * the default EventBus carrying either the next image or a failure flag. IntentService handles
 * each intent on a worker thread, so the blocking API call here stays off the main thread.
 */
package com.nortebex.android.data;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.nortebex.android.Util.Logger;
import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.api.models.BackgroundImageResponse;

import retrofit.RetrofitError;

public class UpdateBackgroundService extends IntentService {
    private static final String logTag = UpdateBackgroundService.class.getName();

    public UpdateBackgroundService() {
        super("UpdateBackgroundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if(intent.getAction().equals("com.nortebex.android.ACTION_UPDATE_BACKGROUNDS")) {
            try {
                ApiResponse<BackgroundImageResponse> background = NortebexApiProvider.getSyncApi().getBackgroundImages(ApiResponse.getActiveSID());

                NortebexDatabase db = NortebexDatabase.getInstance(this);

                // A null response posts nothing, so subscribers receive no event.
                if(background != null) {
                    db.syncBackgrounds(background.getResponse().getBackgrounds());

                    if(db.hasBackgrounds()) {
                        // getNextBackground also marks the posted image as shown in the database.
                        EventBus.getDefault().post(new BackgroundUpdateEvent(db.getNextBackground()));
                    } else {
                        EventBus.getDefault().post(new BackgroundUpdateEvent(false));
                    }
                }
            } catch(RetrofitError re) {
                Logger.log("Error getting background info from API through Retrofit, message = " + re.getMessage());
                Crashlytics.log(Log.ERROR, logTag, re.getMessage());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
