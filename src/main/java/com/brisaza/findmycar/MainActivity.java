/*
 * Records where the user parks, then shows how far away and how long ago that was, with a button
 * that starts a search for the car. While the screen is resumed, a receiver listens for the
 * location broadcast from AmapLocationGetter. Each broadcast refreshes the street address, the
 * coordinates inside the park dialog, the distance, time and note of the saved car, and the GPS
 * status line. Three pieces of state are shared: the static AmapLocationGetter.nowLocation holds
 * the latest fix, MyApp holds the saved Car, and nowAngle holds the orientation sensor's last
 * heading. Parking goes from onClick through parkMyCar to a confirmation dialog, then to parkCar,
 * which saves the Car and lets checkMyCar switch the layout.
 */
package com.brisaza.findmycar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.brisaza.findmycar.dialog.NewTaskDialog;
import com.brisaza.findmycar.dialog.NewTaskDialog.OnComeToMeButtonPressListener;
import com.brisaza.findmycar.dialog.NewTaskDialog.OnTogetherButtonPressListener;
import com.brisaza.findmycar.googleplaces.ConnectUtil;
import com.brisaza.findmycar.googleplaces.PoiJson;
import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.DistanceUtil;
import com.brisaza.findmycar.util.MaterialDialog;
import com.brisaza.findmycar.util.MilliSecondUtil;
import com.brisaza.findmycar.util.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the settings button, the find-car button and the park
 * area, and onClick tells them apart by view id.
 */
public class MainActivity extends ActionBarActivity implements
		OnClickListener {
	private Button btn_findcar;
	private LinearLayout ll_park;
	private LinearLayout ll_park_ed;
	/**
	 * Forced into a square as wide as the screen by resize().
	 */
	private LinearLayout ll_resize;
	private LinearLayout ll_not_park;
	private LinearLayout ll_location_name;
	/**
	 * Belongs to the park confirmation dialog, not the main layout; it stays null until
	 * getCheckCarDialog inflates that dialog.
	 */
	private TextView tv_latlng;
	private TextView tv_time;
	private TextView tv_mylocation;
	private TextView tv_gps_status;
	private TextView tv_park_time;
	private TextView tv_park_distance;
	private TextView tv_note;// car note
	private EditText et_note;
	/**
	 * Screen width in pixels, 0 until getScreenWidth runs.
	 */
	private int width;
	private MaterialDialog checkCarDialog;
	private MaterialDialog openGPSDialog;
	private MaterialDialog noLocationDialog;
	private MaterialDialog reParkCarDialog;
	private MaterialDialog gPSLocationNotFoundDialog;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	private SensorEventListener sensorEventListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	private GeocodeSearch geocodeSearch;
	private OnGeocodeSearchListener onGeocodeSearchListener;
	private NewTaskDialog findCarDialog;
	/**
	 * Public and static so other classes can read it; onCreate sets it from withCompass.
	 */
	public static boolean bCompass = false;
	/** sensor */
	private int nowAngle = 0;

	/**
	 * The reverse-geocode listener is built here so initGaodeGeocodeSearch can attach it later;
	 * the views it writes to are only assigned in initView, which is safe because queries start
	 * after onCreate.
	 */
	public MainActivity() {
		width = 0;
		onGeocodeSearchListener = new OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int code) {
				// On success with a non-null result the address row is shown; a null result leaves
				// the row unchanged, and any other code hides it.
				if (code == 0) {// 成功
					if (result != null) {
						String addressString = result.getRegeocodeAddress()
								.getFormatAddress();
						ll_location_name.setVisibility(View.VISIBLE);
						if (tv_mylocation != null) {
							tv_mylocation.setText(addressString);
						}
					}
				} else {
					ll_location_name.setVisibility(View.GONE);
				}
			}

			// Only reverse queries are issued in this class, so forward results need no handling.
			@Override
			public void onGeocodeSearched(GeocodeResult result, int code) {

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionbar();
		// initView must run before checkMyCar, because the mode switch touches btn_findcar and the
		// park layouts that initView looks up.
		initView();
		checkMyCar();
		// The sensor objects must exist before onResume calls startSensor.
		initSensor();
		// Checks separately from initSensor whether any orientation sensor is listed at all.
		bCompass = withCompass();
		Log.v("test", "bCompass = " + bCompass);
	}

	private void initActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // 使自定义的普通View能在title栏显示
		actionBar.setCustomView(R.layout.view_actionbar_main);
		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.ActionBar_Title);
		title.setText(getString(R.string.findme_my_car));
		// The settings button in the custom bar is routed through onClick, like the other buttons.
		Button ActionBar_Setting = (Button) actionBar.getCustomView().findViewById(R.id.ActionBar_Setting);
		ActionBar_Setting.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume, so the blocking GPS dialog comes back each time the screen returns
	 * with GPS switched off.
	 */
	private void checkGPS() {
		boolean isGpsOpen = MyApp.getInstance().isGpsOpen();
		if (!isGpsOpen) {
			openGPSDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ActionBar_Setting:
			gotoSetting();
			break;
		case R.id.btn_findcar:
			// The dialog offers two ways to find the car, which lead to the map screen or the
			// radar screen.
			findCarDialog.show();
			break;
		case R.id.ll_park:
			// No fix yet, so a plain notice is shown; the lazy creation guards the case where
			// initView's dialog is absent.
			if (AmapLocationGetter.nowLocation == null) {
				if (noLocationDialog == null) {
					noLocationDialog = getNoLocationDialog();
				}
				noLocationDialog.show();
			} else {
				// A null provider is rejected the same way as GPS being off or a network fix. For
				// example, provider "lbs" brings up the not-found dialog.
				String provider = AmapLocationGetter.nowLocation.getProvider();
				// parking needs a real GPS fix, not a network (lbs) one
				if (!MyApp.getInstance().isGpsOpen() || provider == null
						|| provider.equals("lbs")) {
					if (gPSLocationNotFoundDialog == null) {
						gPSLocationNotFoundDialog = getGPSLocationNotFoundDialog();
					}
					gPSLocationNotFoundDialog.show();
				} else {
					// Only a fix that passes the checks above reaches parkMyCar, which chooses
					// between a first park and a re-park.
					parkMyCar();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before location updates start, so the first broadcast after
		// resuming is not lost.
		registerReceiver();
		startSensor();
		MyApp.getInstance().startGetLocation();
		MobclickAgent.onResume(this);
		// Checked last, so the GPS dialog appears over the refreshed screen.
		checkGPS();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume, so no broadcasts, sensor events or location requests arrive while the
		// screen is paused.
		unregisterReceiver();
		stopSensor();
		MyApp.getInstance().stopGetLocation();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		setContentView(R.layout.activity_main);
		// Initialization Button
		btn_findcar = (Button) findViewById(R.id.btn_findcar);
		btn_findcar.setOnClickListener(this);
		ll_park = (LinearLayout) findViewById(R.id.ll_park);
		ll_park.setOnClickListener(this);
		// init ll_resize
		ll_resize = (LinearLayout) findViewById(R.id.ll_resize);
		ll_location_name = (LinearLayout) findViewById(R.id.ll_location_name);
		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		// init LinearLayout
		ll_park_ed = (LinearLayout) findViewById(R.id.ll_park_ed);
		tv_park_distance = (TextView) findViewById(R.id.tv_park_distance);
		tv_park_time = (TextView) findViewById(R.id.tv_park_time);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_gps_status = (TextView) findViewById(R.id.tv_gps_status);
		ll_not_park = (LinearLayout) findViewById(R.id.ll_not_park);
		// Stays hidden until an address lookup succeeds.
		ll_location_name.setVisibility(View.GONE);
		// The width must be read before resize uses it.
		getScreenWidth();
		resize();
		// Building the check-car dialog also assigns tv_latlng, et_note and tv_time, which later
		// updates and parkCar read.
		checkCarDialog = getCheckCarDialog();
		openGPSDialog = getOpenGPSDialog();
		noLocationDialog = getNoLocationDialog();
		reParkCarDialog = getReParkCarDialog();
		gPSLocationNotFoundDialog = getGPSLocationNotFoundDialog();
		// Each of the dialog's two buttons is wired to open a different screen.
		findCarDialog = new NewTaskDialog(this, this);
		findCarDialog.setOnComeToMeButtonPressListener(new OnComeToMeButtonPressListener() {

			@Override
			public void onClick(View v) {
				gotoMap();
			}
		});
		findCarDialog.setOnTogetherButtonPressListener(new OnTogetherButtonPressListener() {

			@Override
			public void onClick(View v) {
				gotoRadar();
			}
		});
	}

	// 设置寻车按钮的属性enable
	private void setFindCarButtonEnable() {
		// Enabled only in parked mode, since finding needs a saved car.
		btn_findcar.setEnabled(true);
		btn_findcar.setBackgroundResource(R.drawable.btn);
	}

	// 设置寻车按钮的属性disable
	private void setFindCarButtonDisable() {
		btn_findcar.setEnabled(false);
		btn_findcar.setBackgroundResource(R.drawable.btn_unable);
	}

	private void getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; 
	}

	/**
	 * Makes the area square at full screen width; for example, a 1080 px wide screen gives 1080 x
	 * 1080.
	 */
	private void resize() {
		ViewGroup.LayoutParams lp = ll_resize.getLayoutParams();
		lp.height = width;
		lp.width = width;
		ll_resize.setLayoutParams(lp);
	}

	// Intent Activity
	private void gotoSetting() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// about BroadcastReceiver
	private void registerReceiver() {
		// The filter and receiver are created once and reused; each onResume registers the same
		// instance again and each onPause unregisters it.
		if (broadcastReceiver == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(AmapLocationGetter.BroadCastName);
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Every broadcast runs all four updates in turn, starting with the
					// asynchronous address lookup.
					updateLocation();
					// updateLatLng
					updateLatLng();
					// updateDistance
					updateDistance();
					// updateGPSStatus
					updateGPSStatus();
				}
			};
		}
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The saved car alone decides the mode; this runs from onCreate and again after parkCar saves
	 * a new car.
	 */
	private void checkMyCar() {
		Car car = MyApp.getInstance().getCarData();
		if (car == null) {
			setCarNotParkedMode();
		} else {
			setCarParkedMode();
		}
	}

	private void setCarParkedMode() {
		setFindCarButtonEnable();
		ll_not_park.setVisibility(View.GONE);
		ll_park_ed.setVisibility(View.VISIBLE);
		// The visibility is set first because updateDistance does nothing unless ll_park_ed is
		// visible.
		updateDistance();
	}

	private void setCarNotParkedMode() {
		setFindCarButtonDisable();
		ll_not_park.setVisibility(View.VISIBLE);
		ll_park_ed.setVisibility(View.GONE);
	}

	// Intent Activity
	private void gotoMap() {
		Intent intent = new Intent();
		intent.setClass(this, MapActivity.class);
		startActivity(intent);
	}

	// Intent Activity
	private void gotoRadar() {
		Intent intent = new Intent();
		intent.setClass(this, RadarActivity.class);
		startActivity(intent);
	}

	/**
	 * 判断是否有指南针
	 * 
	 * @return 如果有将返回true，没有返回false
	 * */
	public boolean withCompass() {
		// Reports a compass only when the orientation sensor list is non-null and has at least one
		// entry.
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors != null && sensors.size() > 0) {
			return true;
		}
		return false;
	}

	// update Distance
	private void updateDistance() {
		Car car = MyApp.getInstance().getCarData();
		AMapLocation location = AmapLocationGetter.nowLocation;
		// Returns early when there is no saved car, no parked layout or no fix yet, so nothing is
		// computed for a screen that is not showing it.
		if (car == null || ll_park_ed.getVisibility() != View.VISIBLE || location == null) {
			return;
		}
		if (tv_park_distance != null) {
			// formatting the distance
			double car_lat = car.getLat();
			double car_lng = car.getLng();
			double my_lat = location.getLatitude();
			double my_lng = location.getLongitude();
			String string = getString(R.string.location);
			// Straight distance from the current fix to the saved car, turned into a display
			// string by UnitUtil.
			double distance = DistanceUtil.getDistance(my_lat, my_lng, car_lat, car_lng);
			string = String.format(string, UnitUtil.getString(this, distance));
			// set text
			tv_park_distance.setText(string);
		}
		if (tv_park_time != null) {
			long nowTime = System.currentTimeMillis();
			long parkTime = car.getParkTime();
			// Elapsed milliseconds since parking, converted to minutes and then to text by
			// MilliSecondUtil.
			long parkTimeMilli = nowTime - parkTime;
			int minutes = MilliSecondUtil.milliSecondToMinute(parkTimeMilli);
			String string = getString(R.string.park_time);
			string = String.format(string, MilliSecondUtil.getTimeString(this, minutes));
			tv_park_time.setText(string);
		}
		if (tv_note != null) {
			String string = car.getNote();
			// An empty or missing note hides the line instead of showing a blank.
			if (string == null || string.isEmpty()) {
				tv_note.setVisibility(View.GONE);
			} else {
				tv_note.setVisibility(View.VISIBLE);
				// Notes over 20 characters are cut to 17 plus "..." so they stay 20 long; for
				// example, a 25-character note shows its first 17. A note of exactly 20 is kept
				// whole.
				if (string.length() > 20) {
					string = string.substring(0, 17);
					string += "...";
				}
				tv_note.setText(string);
			}
		}
	}

	// 停车确认提示框
	private MaterialDialog getCheckCarDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(this);
		// define the click of button positive
		OnClickListener positive = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// The car is only saved when the current fix comes from "gps"; otherwise OK just
				// closes the dialog.
				if (AmapLocationGetter.nowLocation.getProvider().equals("gps")) {
					parkCar();
				}
			}
		};
		// define the click of button negative
		OnClickListener negative = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		};
		// The inflated views are stored in fields, so once this runs updateLatLng starts filling
		// tv_latlng on each broadcast.
		View view = LayoutInflater.from(this).inflate(R.layout.view_checkcar_dialog, null);
		tv_latlng = (TextView) view.findViewById(R.id.tv_latlng);
		et_note = (EditText) view.findViewById(R.id.et_note);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		LinearLayout sv_note = (LinearLayout) view.findViewById(R.id.sv_note);
		// Tapping the note area focuses the field and forces the keyboard open. It also clears the
		// placeholder "none" text so the user types into an empty field.
		sv_note.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_note.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(et_note, InputMethodManager.SHOW_FORCED);
				String note = et_note.getText().toString();
				if (note.trim().equals(getString(R.string.none))) {
					et_note.setText(null);
				}
			}
		});
		// A direct tap on the field clears the placeholder the same way.
		et_note.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String note = et_note.getText().toString();
				if (note.trim().equals(getString(R.string.none))) {
					et_note.setText(null);
				}
			}
		});
		materialDialog.setTitle(getString(R.string.park_car_info));
		materialDialog.setTitleColor(getResources().getColor(R.color.primary));
		materialDialog.setContentView(view);
		materialDialog.setPositiveButton(getString(R.string.ok), positive);
		materialDialog.setPositiveButtonTextColor(getResources().getColor(R.color.primary));
		materialDialog.setNegativeButton(getString(R.string.cancel), negative);
		materialDialog.setNegativeButtonTextColor(getResources().getColor(R.color.primary));
		// On close an empty note is put back to the placeholder and the keyboard is hidden.
		// parkCar maps the placeholder back to "", so an empty note is stored as "" either way.
		materialDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// If the EditText is empty, it will none
				String text = et_note.getText().toString().trim();
				if (text.equals("")) {
					et_note.setText(getString(R.string.none));
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_note.getApplicationWindowToken(), 0);
			}
		});
		return materialDialog;
	}

	// 打开GPS对话框
	private MaterialDialog getOpenGPSDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(this, false);
		materialDialog.setTitle(getString(R.string.notification));
		materialDialog.setTitleColor(getResources().getColor(R.color.primary));
		materialDialog.setMessage(getString(R.string.gps_alert));
		// define the click of button positive
		OnClickListener positive = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				MyApp.getInstance().openGPS(MainActivity.this);
			}
		};
		// define the click of button negative
		OnClickListener negative = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// Refusing to turn on GPS ends the whole process, so the app cannot be used
				// without it.
				System.exit(0);
			}
		};
		materialDialog.setPositiveButton(getString(R.string.open_gps), positive);
		materialDialog.setPositiveButtonTextColor(getResources().getColor(R.color.primary));
		materialDialog.setNegativeButton(getString(R.string.exit), negative);
		materialDialog.setNegativeButtonTextColor(getResources().getColor(R.color.primary));
		materialDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key also exits; every other key is passed on by returning false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.exit(0);
					return true;
				}
				return false;
			}
		});
		return materialDialog;
	}

	// 无定位对话框
	private MaterialDialog getNoLocationDialog() {
		// A notice with just an OK button, shown when no location fix exists yet.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(getString(R.string.notification));
		materialDialog.setTitleColor(getResources().getColor(R.color.primary));
		materialDialog.setMessage(getString(R.string.no_location_alert));
		// define the click of button positive
		OnClickListener positive = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		};
		materialDialog.setPositiveButton(getString(R.string.ok), positive);
		materialDialog.setPositiveButtonTextColor(getResources().getColor(R.color.primary));
		return materialDialog;
	}

	// 重新停车
	private MaterialDialog getReParkCarDialog() {
		// Asks before replacing a car that is already saved.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle(getString(R.string.notification));
		materialDialog.setTitleColor(getResources().getColor(R.color.primary));

		// define the click of button positive
		OnClickListener positive = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// reparked my car
				if (checkCarDialog == null)
					checkCarDialog = getCheckCarDialog();
				// Reset to the placeholder so the note from the last park is not offered again.
				et_note.setText(getString(R.string.none));
				// Confirming here goes through the same check-car dialog, whose OK overwrites the
				// saved car.
				checkCarDialog.show();
			}
		};
		// define the click of button negative
		OnClickListener negative = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		};
		materialDialog.setMessage(getString(R.string.change_park_message));
		materialDialog.setPositiveButton(getString(R.string.change_park), positive);
		materialDialog.setPositiveButtonTextColor(getResources().getColor(R.color.primary));
		materialDialog.setNegativeButton(getString(R.string.cancel), negative);
		materialDialog.setNegativeButtonTextColor(getResources().getColor(R.color.primary));
		return materialDialog;
	}

	// show no gps location
	private MaterialDialog getGPSLocationNotFoundDialog() {
		// A notice with just an OK button, shown when parking is tried without a usable GPS fix.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		// define the click of button positive
		OnClickListener positive = new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		};
		materialDialog.setTitle(getString(R.string.notification));
		materialDialog.setTitleColor(getResources().getColor(R.color.primary));
		materialDialog.setMessage(getString(R.string.cannotgetgpspostion));
		materialDialog.setPositiveButton(getString(R.string.ok), positive);
		materialDialog.setPositiveButtonTextColor(getResources().getColor(R.color.primary));
		return materialDialog;
	}

	/**
	 * Builds a Car from the current fix's latitude, longitude and accuracy, the last sensor
	 * heading, the note and the current time. It then saves it and calls checkMyCar to switch to
	 * parked mode and refresh the distance.
	 */
	private void parkCar() {
		String note = et_note.getText().toString().trim();
		if (note.equals(getString(R.string.none))) {
			note = "";
		}
		AMapLocation location = AmapLocationGetter.nowLocation;
		Car car = new Car(location.getLatitude(), location.getLongitude(), location.getAccuracy(), nowAngle, note,System.currentTimeMillis());
		MyApp.getInstance().saveCarData(car);
		checkMyCar();
	}

	// UpdateLatLng
	private void updateLatLng() {
		// Only writes once the check-car dialog has been built. Longitude comes first, then
		// latitude, then the time as HH:mm, joined by CRLF.
		if (tv_latlng != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String latString = getString(R.string.lat);
			String lngString = getString(R.string.lng);
			latString = String.format(latString, AmapLocationGetter.nowLocation.getLatitude());
			lngString = String.format(lngString, AmapLocationGetter.nowLocation.getLongitude());
			String timeString = getString(R.string.now_time);
			timeString = String.format(timeString, simpleDateFormat.format(new Date()));
			// set text
			String string = "\r\n";
			tv_latlng.setText(lngString + string + latString + string + timeString);
		}
	}

	// Update GPS Status
	private void updateGPSStatus() {
		// A network ("lbs") fix shows a "getting GPS" message; a GPS fix or no fix hides it.
		AMapLocation location = AmapLocationGetter.nowLocation;
		if (location != null) {
			if (location.getProvider().equals("lbs")) {
				tv_gps_status.setVisibility(View.VISIBLE);
				tv_gps_status.setText(getString(R.string.get_gps_ing));
			} else {
				tv_gps_status.setVisibility(View.GONE);
			}
		} else {
			tv_gps_status.setVisibility(View.GONE);
		}
	}

	// Park My Car
	private void parkMyCar() {
		// No saved car opens the confirmation straight away with a fresh placeholder note; an
		// existing car first asks whether to re-park.
		Car car = MyApp.getInstance().getCarData();
		if (car == null) {
			if (checkCarDialog == null)
				checkCarDialog = getCheckCarDialog();
			et_note.setText(getString(R.string.none));
			checkCarDialog.show();
		} else {
			if (reParkCarDialog == null)
				reParkCarDialog = getReParkCarDialog();
			reParkCarDialog.show();
		}
	}

	// update Location
	private void updateLocation() {
		AMapLocation location = AmapLocationGetter.nowLocation;
		// The region decides between the built-in reverse-geocode service and the nearby-search
		// task; both paths end by showing or hiding ll_location_name.
		if (MyApp.getInstance().isChina()) {
			initGaodeGeocodeSearch();
			LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
			// The fix's accuracy is passed as the search radius of the query.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, location.getAccuracy(), GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
		} else {
			// Async
			GetAddressAsyncTask getAddressAsyncTask = new GetAddressAsyncTask(location.getLatitude(), location.getLongitude(), location.getAccuracy());
			getAddressAsyncTask.execute();
		}
	}

	private void initGaodeGeocodeSearch() {
		// Created once, on first use, with the listener built in the constructor.
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
		}
	}

	// Async Task - Get Address (Google)
	class GetAddressAsyncTask extends AsyncTask<Void, Void, Integer> {
		private double latitude;
		private double longitude;
		private float acc;
		private String name;

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				ll_location_name.setVisibility(View.VISIBLE);
				if (tv_mylocation != null) {
					tv_mylocation.setText(name);
				}
			} else {
				ll_location_name.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		public GetAddressAsyncTask(double latitude, double longitude, float acc) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
			this.acc = acc;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Raw JSON from the nearby search, which may be null.
			String json = ConnectUtil.getNearbySearch(latitude, longitude, acc);
			Log.v("dbg","latitude = " + latitude);
			Log.v("dbg","longitude = " + longitude);
			Gson gson = new Gson();
			if (json != null) {
				PoiJson.Result result;
				try {
					// A body that cannot be parsed is treated like an empty response.
					result = gson.fromJson(json, PoiJson.Result.class);
				} catch (JsonParseException e) {
					result = null;
				}
				if (result != null && result.getResults() != null) {
					List<PoiJson.ResultPoi> pois = result.getResults();
					if (pois.size() > 0) {
						// Only the first place is used. Its name and address are joined with a
						// comma, for example "Station" and "Main St" give "Station,Main St";
						// without an address the name stands alone.
						PoiJson.ResultPoi poi = pois.get(0);
						String address_string = "";
						if (poi.getFormatted_address() != null) {
							address_string = "," + poi.getFormatted_address();
						}
						name = poi.getName() + address_string;
						return 0;
					} else {
						// A response with an empty list fails and clears name.
						name = "";
						return -1;
					}
				}
			}
			// A null response, an unparsable body or one without results also ends here as a failure.
			return -1;
		}
	}

	// init Sensor
	private void initSensor() {
		// Looks up the default orientation sensor and builds the listener, which startSensor and
		// stopSensor later register and remove.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				// values[0] is the heading in degrees, truncated to an int; for example 123.9 is
				// stored as 123 and later saved with the car.
				nowAngle = (int) event.values[0];
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
	}

	// start Sensor
	private void startSensor() {
		// SENSOR_DELAY_GAME asks for frequent updates so the heading is current when the user
		// parks.
		sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	// stop Sensor
	private void stopSensor() {
		// Removes the listener for this sensor so it gets no events while the screen is paused.
		sensorManager.unregisterListener(sensorEventListener, sensor);
	}
}
