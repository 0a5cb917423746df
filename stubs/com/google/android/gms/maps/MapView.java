// Stands in for the Maps SDK's MapView (see GoogleMap): a plain, empty view that owns one stand-in
// GoogleMap. Like the SDK, getMapAsync hands the map over later on the main thread (once the view is
// attached); onDestroy drops hand-overs not yet made. The other lifecycle calls have nothing to start
// or stop, as the stand-in draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private final List<Runnable> pending = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        Runnable handOver = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                callback.onMapReady(map);
            }
        };
        pending.add(handOver);
        post(handOver);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        for (Runnable handOver : pending) {
            removeCallbacks(handOver);
        }
        pending.clear();
    }
}
