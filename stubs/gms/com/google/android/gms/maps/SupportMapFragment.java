// Stand-in for Google Maps' SupportMapFragment: a plain "map" that lists each added marker as one
// row (title, then snippet) in a scrolling list; tapping a row is that marker's info-window click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final int BACKGROUND_COLOR = Color.rgb(0xEE, 0xEE, 0xEE);
    private static final int ROW_COLOR = Color.WHITE;
    private static final int TEXT_COLOR = Color.rgb(0x21, 0x21, 0x21);

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private LinearLayout markerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(BACKGROUND_COLOR);
        scrollView.setFillViewport(true);

        markerList = new LinearLayout(context);
        markerList.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 8);
        markerList.setPadding(padding, padding, padding, padding);
        scrollView.addView(markerList, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (Marker marker : map.getMarkers()) {
            addRow(marker);
        }
        map.setMarkerAddedListener(new GoogleMap.MarkerAddedListener() {
            @Override
            public void onMarkerAdded(Marker marker) {
                addRow(marker);
            }
        });
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onDestroyView() {
        map.setMarkerAddedListener(null);
        markerList = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Rows show only a marker's title and snippet, so its position is never drawn, unlike Google
     * Maps, which draws each marker at its position on the map.
     */
    private void addRow(final Marker marker) {
        if (markerList == null) {
            return;
        }
        Context context = markerList.getContext();
        TextView row = new TextView(context);
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        String snippet = marker.getSnippet() != null ? marker.getSnippet() : "";
        row.setText(title + "\n" + snippet);
        row.setTextColor(TEXT_COLOR);
        row.setBackgroundColor(ROW_COLOR);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(context, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performInfoWindowClick(marker);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(context, 1);
        markerList.addView(row, params);
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
