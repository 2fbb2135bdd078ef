// Stand-in for Fabric's Fabric: with(context, kits) only keeps what it is given and returns an
// instance; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits != null ? kits.clone() : new Kit[0];
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(context, kits);
    }
}
