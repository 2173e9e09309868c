/*
 * Shows the user's position, an accuracy circle and a parked car on a Google map, behind the
 * MapAction interface. The constructor hides the zoom controls and registers this object to handle
 * camera changes, marker clicks, map clicks and info windows. The user marker and the circle are
 * created on the first position update and only moved later. Any camera change, map tap or marker
 * tap first closes the car window, and a tap on the car marker reopens it. getInfoWindow rebuilds
 * the window on each request and hides its buttons, leaving navigation to navi(). updateData fills
 * the window's text from the car stored in MyApp.
 */
package com.brisaza.findmycar.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.R;
import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.BitmapOrDrawableUtil;
import com.brisaza.findmycar.util.DistanceUtil;
import com.brisaza.findmycar.util.MilliSecondUtil;
import com.brisaza.findmycar.util.NaviUtil;
import com.brisaza.findmycar.util.UnitUtil;

public class GmapAction implements MapAction, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.InfoWindowAdapter, View.OnClickListener{
    private Context context;
    private GoogleMap gMap;
    private UiSettings uiSettings;
    private Marker myMarker;
    private Circle myCircle;
    private Marker carMarker;
    /**
     * Last rotation set on the user marker, in degrees; getAngle truncates it.
     */
    private float allAngle = 0f;

    private View infoWindow;
    /**
     * Point at the most recently inflated window and stay null until the first one is built, which
     * updateData relies on.
     */
    private TextView tv_name,tv_distance,tv_time,tv_note;
    private Button btn_navi,btn_x;

    public GmapAction(Context context, GoogleMap map){
        this.context = context;
        this.gMap = map;
        this.uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        gMap.setOnCameraChangeListener(this);
        gMap.setOnMarkerClickListener(this);
        gMap.setOnMapClickListener(this);
        gMap.setInfoWindowAdapter(this);
        setMapMode();
    }

    @Override
    public void updateMyMarker(double lat, double lng, float acc){
        LatLng latLng = new LatLng(lat, lng);

        if(gMap != null){
            // Created on the first fix and only moved later; the first call sets the same position
            // and radius twice.
            if(myCircle == null){
                CircleOptions c = new CircleOptions();
                c.center(latLng);
                c.radius(acc);
                c.fillColor(context.getResources().getColor(R.color.my_circle_color));
                c.strokeWidth(0.0f);
                myCircle = gMap.addCircle(c);
            }
            if(myMarker == null){
                Bitmap bitmap = BitmapOrDrawableUtil.getFitScreenBitmap(context, R.drawable.ic_location);
                MarkerOptions options = new MarkerOptions().position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                myMarker = gMap.addMarker(options);
            }
            myCircle.setCenter(latLng);
            // acc becomes the circle radius in meters, so an accuracy of 15 draws a 15-meter
            // circle.
            myCircle.setRadius(acc);
            myMarker.setPosition(latLng);

            // Refreshes the text of the current info window views for the new position.
            updateData();
        }
    }

    @Override
    public boolean isLockView() {
        return false;
    }

    @Override
    public void setLockView(boolean isLockView) {
    }

    @Override
    public void addCarMarker(double lat, double lng, float acc, int angle) {
        if(gMap != null){
            LatLng latLng = new LatLng(lat, lng);
            // Built once, with a title that updateData shows as the name; later calls only move
            // it.
            if(carMarker == null){
                Bitmap bitmap = BitmapOrDrawableUtil.getFitScreenBitmap(context, R.drawable.ic_marker_car);
                MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(latLng);
                markerOptions.title(context.getString(R.string.my_car));
                carMarker = gMap.addMarker(markerOptions);
            }
            carMarker.setPosition(latLng);
        }
    }

    @Override
    public void removeCarMarker() {
        if(carMarker != null && gMap != null){
            // Nulling the field makes isHaveCarMarker return false and lets addCarMarker create a
            // new marker.
            carMarker.remove();
            carMarker = null;
        }
    }

    @Override
    public void setMapMode() {
    }

    @Override
    public void moveToLocation(double lat, double lng) {
        if(gMap != null){
            LatLng latLng = new LatLng(lat, lng);
            // Animates to zoom 19 around the point, regardless of the current zoom.
            CameraPosition cp = CameraPosition.builder().target(latLng).zoom(19).build();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
            gMap.animateCamera(cu);
        }
    }

    @Override
    public void setAngle(int azimuth){
        if(gMap != null && myMarker != null){
            // The angle is the camera bearing minus the azimuth: azimuth 45 with bearing 90 gives
            // 45, and azimuth 90 with bearing 0 gives -90. Only results above 360 are reduced, and
            // only once, so bearing 355 with azimuth -10 gives 365 and then 5.
            float a = -azimuth;
            CameraPosition cp = gMap.getCameraPosition();
            float camBearing = cp.bearing;
            allAngle = a + camBearing;
            if(allAngle > 360f){
                allAngle -= 360f;
            }
            // Google markers rotate clockwise about their anchor, here the icon center set when
            // the marker was created.
            myMarker.setRotation(allAngle);
        }
    }

    @Override
    public int getAngle() {
        // Truncates toward zero, e.g. -90.7 becomes -90.
        return (int)allAngle;
    }

    @Override
    public boolean isHaveCarMarker() {
        return carMarker != null;
    }

    @Override
    public void showAll(){
        // Both markers are needed; otherwise the camera stays where it is.
        if(myMarker == null || carMarker == null)
            return;

        double minLat = myMarker.getPosition().latitude;
        double minLng = myMarker.getPosition().longitude;
        double maxLat = myMarker.getPosition().latitude;
        double maxLng = myMarker.getPosition().longitude;
        double carLat = carMarker.getPosition().latitude;
        double carLng = carMarker.getPosition().longitude;

        // min and max start at the same user point, so the car extends only one side of each axis
        // and else-if is enough. User (48.1, 11.5) and car (48.2, 11.4) give bounds from (48.1,
        // 11.4) to (48.2, 11.5).
        if(carLat < minLat){
            minLat = carLat;
        }else if(carLat > maxLat){
            maxLat = carLat;
        }

        if(carLng < minLng){
            minLng = carLng;
        }else if(carLng > maxLng){
            maxLng = carLng;
        }

        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng),
                new LatLng(maxLat, maxLng));

        int padding = 200; // offset from edges of the map in pixels
        CameraUpdate u = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        gMap.animateCamera(u);
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call and the text fields are pointed at it, so
        // updateData writes into the window being shown.
        infoWindow = LayoutInflater.from(context).inflate(R.layout.view_infowindow, null);
        tv_name = (TextView)infoWindow.findViewById(R.id.tv_name);
        tv_distance = (TextView)infoWindow.findViewById(R.id.tv_distance);
        tv_time = (TextView)infoWindow.findViewById(R.id.tv_time);
        tv_note = (TextView)infoWindow.findViewById(R.id.tv_note);

        btn_navi = (Button)infoWindow.findViewById(R.id.btn_navi);
        btn_x = (Button)infoWindow.findViewById(R.id.btn_x);
        // Both buttons are hidden and get no click listener, so navigation comes only from navi().
        btn_navi.setVisibility(View.GONE);//Do not use navi in google map
        btn_x.setVisibility(View.GONE);
        updateData();

        return infoWindow;
    }



    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the empty map closes the car window.
        hideCarInfoWindow();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Closes any open car window first. A tap on the car marker then reopens it and reports
        // the click as handled, while other markers return false and get the map's default
        // behavior.
        hideCarInfoWindow();
        boolean clickCarMarker = false;
        if(carMarker != null && marker.equals(carMarker)){
            carMarker.showInfoWindow();
            clickCarMarker = true;
        }
        return clickCarMarker;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera change, such as panning or zooming, closes the car window.
        hideCarInfoWindow();
    }


    private void hideCarInfoWindow(){
        if(carMarker != null){
            carMarker.hideInfoWindow();
        }
    }



    private void updateData(){
        // Does nothing until a car is stored. Each text view is filled only if an info window has
        // been inflated. The distance waits for the first fix and is truncated to an int. The time
        // shown is the minutes since the park time.
        Car car = MyApp.getInstance().getCarData();
        if(car != null){
            if(tv_name != null){
                tv_name.setText(carMarker.getTitle());
            }
            if(tv_distance != null && myMarker != null){
                int distance = (int)DistanceUtil.getDistance(myMarker.getPosition().latitude,
                        myMarker.getPosition().longitude,
                        car.getLat(),
                        car.getLng());

                // For example, a distance of 152.7 becomes 152 before UnitUtil formats it.
                tv_distance.setText(String.format(context.getString(R.string.location),  UnitUtil.getString(context, distance)));
            }
            if(tv_time != null){
                int minutes = MilliSecondUtil.milliSecondToMinute(System.currentTimeMillis() - car.getParkTime());
                tv_time.setText(String.format(context.getString(R.string.park_time), MilliSecondUtil.getTimeString(context, minutes)));
            }
            if(tv_note != null){
                String note = car.getNote();
                // A missing or empty note hides its row rather than leaving a blank label.
                if(note == null || note.isEmpty()){
                    tv_note.setVisibility(View.GONE);
                }else{
                    tv_note.setVisibility(View.VISIBLE);
                    tv_note.setText(String.format(context.getString(R.string.note), note));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Dispatches on the view id; only btn_navi is handled.
            case R.id.btn_navi:
                NaviUtil.openMap(myMarker.getPosition().latitude,
                        myMarker.getPosition().longitude,
                        carMarker.getPosition().latitude,
                        carMarker.getPosition().longitude,
                        context);
                break;
        }
    }

    @Override
    public void navi() {
        // Does nothing before the first user fix; otherwise passes both positions to
        // NaviUtil.openMap, the user's first and the car's second.
        if(myMarker == null)
            return;
        NaviUtil.openMap(myMarker.getPosition().latitude,
                myMarker.getPosition().longitude,
                carMarker.getPosition().latitude,
                carMarker.getPosition().longitude,
                context);
    }
}
