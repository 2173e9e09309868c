/* Stand-in for the Google map SDK (a renderer, not rebuilt here): it keeps markers, circles and camera in memory. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    /** An empty view; the map counts as loaded once it exists. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(map::loaded);
        return new FrameLayout(inflater.getContext());
    }
}
