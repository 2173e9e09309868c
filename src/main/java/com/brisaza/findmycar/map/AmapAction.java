/*
 * Shows the user's position, an accuracy circle and a parked car on an AMap map, behind the
 * MapAction interface. The constructor hides the scale and zoom controls and registers this object
 * to handle camera changes, marker clicks, map clicks and info windows. The user marker and the
 * circle are created on the first updateMyMarker call and only moved after that. addCarMarker
 * creates the car marker and removeCarMarker drops it. getInfoWindow inflates a window and keeps
 * its text views in fields, so updateData can refill them from the car stored in MyApp each time
 * the position changes.
 */
package com.brisaza.findmycar.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.R;
import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.BitmapOrDrawableUtil;
import com.brisaza.findmycar.util.DistanceUtil;
import com.brisaza.findmycar.util.MilliSecondUtil;
import com.brisaza.findmycar.util.NaviUtil;
import com.brisaza.findmycar.util.UnitUtil;

public class AmapAction implements MapAction, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, View.OnClickListener{
    private Context context;
    private AMap aMap;
    private UiSettings uiSettings;
    private Marker myMarker;
    private Circle myCircle;
    private Marker carMarker;
    /**
     * Last rotation given to the user marker, in degrees; getAngle returns it truncated toward
     * zero.
     */
    private float allAngle = 0f;
    /**
     * Views of the most recently inflated info window; they stay null until the first window is
     * requested, and updateData checks for that.
     */
    private View infoWindow;
    private TextView tv_name,tv_distance,tv_time,tv_note;
    private Button btn_navi,btn_x;

    public AmapAction(Context context, AMap map){
        this.context = context;
        this.aMap = map;

        this.uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);

        setMapMode();
    }

    @Override
    public void updateMyMarker(double lat, double lng, float acc) {
        LatLng latLng = new LatLng(lat, lng);

        if(aMap != null){
            // Circle and marker are created on the first fix and reused after that, so on the
            // first call the position and radius below are simply set a second time.
            if(myCircle == null){
                CircleOptions c = new CircleOptions();
                c.center(latLng);
                c.radius(acc);
                c.fillColor(context.getResources().getColor(R.color.my_circle_color));
                c.strokeWidth(0.0f);
                myCircle = aMap.addCircle(c);
            }
            if(myMarker == null){
                Bitmap bitmap = BitmapOrDrawableUtil.getFitScreenBitmap(context, R.drawable.ic_location);

                MarkerOptions options = new MarkerOptions().position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                myMarker = aMap.addMarker(options);
            }
            // acc is used directly as the circle radius in meters, so a fix with an accuracy of 15
            // draws a 15-meter circle.
            myCircle.setCenter(latLng);
            myCircle.setRadius(acc);
            myMarker.setPosition(latLng);

            if(myMarker != null){
                // Keeps the user marker drawn above the car marker where they overlap.
                myMarker.setToTop();
            }
            // Refreshes the distance and elapsed time in the latest info window views for the new
            // position.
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
    public void navi() {

    }

    @Override
    public void addCarMarker(double lat, double lng, float acc, int angle) {
        if(aMap != null){
            LatLng latLng = new LatLng(lat, lng);
            // The car marker is built once, with a title that updateData shows as the name; later
            // calls only move it.
            if(carMarker == null){
                Bitmap bitmap = BitmapOrDrawableUtil.getFitScreenBitmap(context, R.drawable.ic_marker_car);
                MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(latLng);
                markerOptions.title(context.getString(R.string.my_car));
                carMarker = aMap.addMarker(markerOptions);
            }
            carMarker.setPosition(latLng);
            // Raises the user marker again after the car marker has been added or moved.
            if(myMarker != null){
                myMarker.setToTop();
            }
        }
    }

    @Override
    public void removeCarMarker() {
        // Clearing the field makes isHaveCarMarker return false and lets the next addCarMarker
        // build a new marker.
        if(carMarker != null && aMap != null){
            carMarker.remove();
            carMarker.destroy();
            carMarker = null;
        }
    }

    @Override
    public void setMapMode() {
    }

    @Override
    public void moveToLocation(double lat, double lng) {
        if(aMap != null){
            LatLng latLng = new LatLng(lat, lng);
            // Always animates to zoom level 20 centered on the point, whatever the current zoom.
            CameraPosition cp = CameraPosition.builder().target(latLng).zoom(20).build();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
            aMap.animateCamera(cu);
        }
    }

    @Override
    public void setAngle(int azimuth){
        if(aMap != null && myMarker != null){
            // The marker angle is the camera bearing minus the compass azimuth; e.g. azimuth 90
            // with bearing 30 gives -60. A sum above 360 is reduced once, so bearing 350 with
            // azimuth -20 would give 370 and then 10. Negative results are kept as they are.
            float a = -azimuth;
            CameraPosition cp = aMap.getCameraPosition();
            float camBearing = cp.bearing;
            allAngle = a + camBearing;
            if(allAngle > 360f){
                allAngle -= 360f;
            }

            myMarker.setRotateAngle(allAngle);
        }
    }

    @Override
    public int getAngle() {
        // Truncates toward zero, so 12.9 gives 12 and -60.5 gives -60.
        return (int)allAngle;
    }

    @Override
    public boolean isHaveCarMarker() {
        return carMarker != null;
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean clickCarMarker = false;
        // Only the car marker opens its window and reports the click as handled; a tap on the user
        // marker returns false and is left to the map.
        if(carMarker != null && marker.equals(carMarker)){
            carMarker.showInfoWindow();
            clickCarMarker = true;
        }
        return clickCarMarker;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void showAll(){
        // Needs both markers; otherwise the camera is not moved.
        if(myMarker == null || carMarker == null)
            return;

        double minLat = myMarker.getPosition().latitude;
        double minLng = myMarker.getPosition().longitude;
        double maxLat = myMarker.getPosition().latitude;
        double maxLng = myMarker.getPosition().longitude;
        double carLat = carMarker.getPosition().latitude;
        double carLng = carMarker.getPosition().longitude;

        // min and max both start at the user position, so the car can extend only one side of each
        // axis and else-if is enough. E.g. user (30.0, 120.0) and car (29.9, 120.2) give
        // south-west (29.9, 120.0) and north-east (30.0, 120.2).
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

        int padding = 100; // offset from edges of the map in pixels
        CameraUpdate u = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        aMap.animateCamera(u);
    }

    private void hideCarInfoWindow(){
        if(carMarker != null){
            carMarker.hideInfoWindow();
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every request and all text and button fields are rebound to
        // it, so updateData and onClick always act on the latest window.
        infoWindow = LayoutInflater.from(context).inflate(R.layout.view_infowindow, null);
        tv_name = (TextView)infoWindow.findViewById(R.id.tv_name);
        tv_distance = (TextView)infoWindow.findViewById(R.id.tv_distance);
        tv_time = (TextView)infoWindow.findViewById(R.id.tv_time);
        tv_note = (TextView)infoWindow.findViewById(R.id.tv_note);


        btn_navi = (Button)infoWindow.findViewById(R.id.btn_navi);
        btn_x = (Button)infoWindow.findViewById(R.id.btn_x);
        btn_navi.setOnClickListener(this);
        btn_x.setOnClickListener(this);

        updateData();

        return infoWindow;
    }

    /**
     * Does nothing until a car is stored. Each text view is filled only if an info window has been
     * inflated. The distance waits for the first fix and is truncated to an int before formatting.
     * The time shown is the minutes elapsed since the park time.
     */
    private void updateData(){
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

                // For example, a distance of 152.7 becomes 152 before UnitUtil turns it into the
                // displayed text.
                tv_distance.setText(String.format(context.getString(R.string.location),  UnitUtil.getString(context, distance)));
            }
            if(tv_time != null){
                int minutes = MilliSecondUtil.milliSecondToMinute(System.currentTimeMillis() - car.getParkTime());
                tv_time.setText(String.format(context.getString(R.string.park_time), MilliSecondUtil.getTimeString(context, minutes)));
            }
            if(tv_note != null){
                String note = car.getNote();
                // A missing or empty note hides its row instead of showing an empty label.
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
        // btn_navi starts navigation from the user marker to the car marker, once there is one;
        // btn_x only closes the window.
        switch(v.getId()){
            case R.id.btn_navi:
                if(myMarker == null)
                    break;
                NaviUtil.openMap(myMarker.getPosition().latitude,
                        myMarker.getPosition().longitude,
                        carMarker.getPosition().latitude,
                        carMarker.getPosition().longitude,
                        context);
                break;
            case R.id.btn_x:
                // Only the window closes; the car marker stays on the map.
                hideCarInfoWindow();
                break;
        }
    }


}
