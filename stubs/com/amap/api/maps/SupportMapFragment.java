/* Stand-in for the AMap map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.amap.api.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final AMap map = new AMap();

    public AMap getMap() {
        return map;
    }

    /** An empty view; the map counts as loaded once it exists. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(map::loaded);
        return new FrameLayout(inflater.getContext());
    }
}
