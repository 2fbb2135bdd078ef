/*
 * TextView that can draw with a font loaded from the app's assets, chosen by the font_asset
 * attribute in XML or by setDefaultTypeface in code. Each asset path is turned into a Typeface
 * once and kept in a static map shared by every instance, so many rows reuse one object.
 * setEnabledNortebex ties the enabled state to a blue or light grey text colour.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortebex.android.R;

import java.util.HashMap;
import java.util.Map;

public class TextViewPlus extends TextView {

    private Context context;

    private AttributeSet attributes;

    /**
     * Created on first use and never cleared, so each loaded typeface stays for the life of the
     * process.
     */
    public static Map<String, Typeface> typefaceCache;

    public TextViewPlus(Context context) {
        // Passes null attributes, so no XML font is read and only setDefaultTypeface can set one.
        this(context, null);
    }

    public TextViewPlus(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.context = context;
        this.attributes = attributes;
        // In the layout editor no custom font is applied, and the view shows its default typeface.
        if (!isInEditMode()) {
            init();
        }
    }

    //region Initialisation
    private void init() {
        applyTypefaceFromAttributes();
    }

    private void applyTypefaceFromAttributes() {
        // Get the custom asset from the attributes and set it
        if (attributes != null) {
            TypedArray ta = context.obtainStyledAttributes(attributes, R.styleable.TextViewPlus);
            if (ta != null) {
                // Without an asset path the default typeface stays.
                String typefaceAssetPath = ta.getString(R.styleable.TextViewPlus_font_asset);
                if (typefaceAssetPath != null) {
                    final Typeface typeface = loadTypeface(typefaceAssetPath);
                    setTypeface(typeface);
                }
                ta.recycle();
            }
        }
    }

    private Typeface loadTypeface(String assetPath) {
        if (typefaceCache == null) {
            typefaceCache = new HashMap<>();
        }

        final Typeface typeface;

        // Example: two views asking for the same path get one Typeface, because the second call
        // finds the key and skips createFromAsset.
        if (typefaceCache.containsKey(assetPath)) {
            typeface = typefaceCache.get(assetPath);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaceCache.put(assetPath, typeface);
        }

        return typeface;
    }
    //endregion Initialisation

    public void setDefaultTypeface(String assetPath) {
        // A null path leaves the current typeface as it is.
        if (assetPath != null) {
            setTypeface(loadTypeface(assetPath));
        }
    }

    public void setEnabledNortebex(boolean enabled) {
        setEnabled(enabled);
        // The same colour pair as EventDetailActionButton.setEnabled: theme blue when enabled,
        // light grey when not.
        int colourId = enabled ? R.color.theme_blue : R.color.theme_gray_light;
        setTextColor(getResources().getColor(colourId));
    }
}
