/*
 * Shows the saved car and the user's live position on one of two map engines. It uses the AMap
 * fragment when MyApp.isChina() is true and the Google Maps fragment otherwise, and sends every
 * map operation through one MapAction so the rest of the class does not depend on the engine.
 * onCreate builds the views, the map and the sensor listener, then places the car marker, and
 * finishes at once if no car is stored. While the activity is resumed, the orientation sensor
 * feeds the heading to the map and a broadcast receiver reacts to location updates by reading
 * AmapLocationGetter.nowLocation. onPause undoes both and stops location updates.
 */
package com.brisaza.findmycar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.map.AmapAction;
import com.brisaza.findmycar.map.GmapAction;
import com.brisaza.findmycar.map.MapAction;
import com.brisaza.findmycar.objects.Car;

/**
 * Acts as the click listener for the three bottom buttons, which are told apart by view id in
 * onClick.
 */
public class MapActivity extends ActionBarActivity implements View.OnClickListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorEventListener;

    private LinearLayout ll_add;
    // 高德地图
    private AMap aMap;
    // 谷歌地图
    private GoogleMap googleMap;

    private LinearLayout btn_all, btn_people, btn_car;

    private IntentFilter intentFilter;

    /**
     * Last heading from the orientation sensor in whole degrees. It stays 0 until the first sensor
     * event arrives.
     */
    private int nowAngle = 0;

    private BroadcastReceiver locationReceiver;

    /**
     * Engine-specific adapter chosen in initMap. Every helper checks it for null before use.
     */
    private MapAction mapAction;

    /**
     * Makes the camera jump to the user only on the first location broadcast in this activity's
     * life; later broadcasts only move the marker. It is never set back to true, so it is not
     * reset by onResume.
     */
    private boolean isFirstReceived = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates ll_add, which initMap fills, and initMap creates
        // mapAction, which checkMyCarLocation needs to add the car marker.
        initView();
        initMap();
        initSensor();
        checkMyCarLocation();
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.view_actionbar_back);
        Button ActionBar_Back = (Button) actionBar.getCustomView().findViewById(R.id.ActionBar_Back);
        ActionBar_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();// 销毁当前的界面
            }
        });
        TextView ActionBar_Title = (TextView) actionBar.getCustomView().findViewById(R.id.ActionBar_Title);
        ActionBar_Title.setText(getString(R.string.map_find_car));
        Button ActionBar_Navi = (Button) actionBar.getCustomView().findViewById(R.id.ActionBar_Navi);
        // 不是中国时使用谷歌地图，显示导航按钮
        if (!MyApp.getInstance().isChina()) {
            ActionBar_Navi.setVisibility(View.VISIBLE);
        }
        ActionBar_Navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapAction != null) {
                    mapAction.navi();
                }
            }
        });

    }

    private void initView() {
        initActionBar();
        setContentView(R.layout.activity_map);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

        btn_all = (LinearLayout) findViewById(R.id.btn_all);
        btn_all.setOnClickListener(this);
        btn_people = (LinearLayout) findViewById(R.id.btn_people);
        btn_people.setOnClickListener(this);
        btn_car = (LinearLayout) findViewById(R.id.btn_car);
        btn_car.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSensor();
        startReceiver();
        MyApp.getInstance().startGetLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSensor();
        stopReceiver();
        MyApp.getInstance().stopGetLocation();
    }

    private void initMap() {
        boolean isChina = MyApp.getInstance().isChina();
        // Clears the container so that only one engine's map layout is ever inside it.
        ll_add.removeAllViews();
        if (isChina) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_amap, null);
            ll_add.addView(view);
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.amap_fragment);
            aMap = supportMapFragment.getMap();
            mapAction = new AmapAction(this, aMap);
            // When the map finishes loading, the camera centres on the user if a fix already
            // exists; moveToMyLocation does nothing without one.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    moveToMyLocation();
                }
            });

        } else {// 显示谷歌地图
            View view = LayoutInflater.from(this).inflate(R.layout.view_gmap, null);
            ll_add.addView(view);
            com.google.android.gms.maps.SupportMapFragment mapFragment = (com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.gmap);
            googleMap = mapFragment.getMap();
            mapAction = new GmapAction(this, googleMap);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    moveToMyLocation();
                }
            });
        }
    }

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 up to but not
        // including 360.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // The cast truncates, so 359.7 becomes 359, and each event pushes the new heading
                // to the map straight away.
                nowAngle = (int) event.values[0];
                updateAngle();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    private void startSensor() {
        // SENSOR_DELAY_GAME delivers frequent updates, so the heading on the map follows the phone
        // closely as it turns.
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void stopSensor() {
        sensorManager.unregisterListener(sensorEventListener, sensor);
    }

    private void startReceiver() {
        // The receiver and filter are built once and kept, so each onResume registers the same
        // objects again.
        if (locationReceiver == null) {
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 更新地图中我的标记
                    updateMyMarker();
                    if (isFirstReceived) {
                        moveToMyLocation();
                    }
                    // Set after the first broadcast, so only that first one moves the camera.
                    isFirstReceived = false;
                }
            };
        }

        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(AmapLocationGetter.BroadCastName);
        }

        if (locationReceiver != null && intentFilter != null) {
            registerReceiver(locationReceiver, intentFilter);
        }
    }

    private void stopReceiver() {
        // Pairs with startReceiver in onResume, which always registers, so the receiver is
        // registered whenever this runs from onPause.
        unregisterReceiver(locationReceiver);
    }

    private void updateAngle() {
        if (mapAction != null) {
            mapAction.setAngle(nowAngle);
        }
    }

    private void updateMyMarker() {
        // nowLocation is a static field shared with the location getter. It is null before the
        // first fix, and then nothing is drawn.
        if (mapAction != null && AmapLocationGetter.nowLocation != null) {
            double lat = AmapLocationGetter.nowLocation.getLatitude();
            double lng = AmapLocationGetter.nowLocation.getLongitude();
            float acc = AmapLocationGetter.nowLocation.getAccuracy();
            mapAction.updateMyMarker(lat, lng, acc);
        }
    }

    private void moveToMyLocation() {
        if (mapAction != null && AmapLocationGetter.nowLocation != null) {
            double lat = AmapLocationGetter.nowLocation.getLatitude();
            double lng = AmapLocationGetter.nowLocation.getLongitude();
            mapAction.moveToLocation(lat, lng);
        }
    }

    private void checkMyCarLocation() {
        Car car = MyApp.getInstance().getCarData();
        if (car == null) {
            // With no saved car the screen has nothing to show, so the activity closes before any
            // marker is added.
            finish();
            return;
        }
        if (mapAction != null) {
            // The car's stored accuracy and angle are narrowed to float and int to match the
            // MapAction signature.
            mapAction.addCarMarker(car.getLat(), car.getLng(), (float) car.getAcc(), (int) car.getAngle());
        }
    }

    private void moveToCarLocation() {
        Car car = MyApp.getInstance().getCarData();
        if (mapAction != null && car != null) {
            mapAction.moveToLocation(car.getLat(), car.getLng());
        }
    }

    @Override
    public void onClick(View v) {
        // The three buttons are told apart by view id: show everything, centre on the user, or
        // centre on the car.
        switch (v.getId()) {
        case R.id.btn_all:
            if (mapAction != null) {
                mapAction.showAll();
            }
            break;
        case R.id.btn_people:
            moveToMyLocation();
            break;
        case R.id.btn_car:
            moveToCarLocation();
            break;

        default:
            break;
        }
    }

}
