/*
 * Turns the saved car position and the live location into a compass-style radar that shows
 * distance, time since parking, and an image rotated toward the car relative to where the phone
 * points. updateRadar recomputes all of these. It is driven both by orientation sensor events and
 * by location broadcasts, and it reads the shared AmapLocationGetter.nowLocation, doing nothing
 * until a fix exists. The sensor, location updates and receiver start in onResume and stop in
 * onPause. The activity finishes in onCreate when no car is saved, and it may show a calibration
 * dialog for four seconds at start.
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
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brisaza.findmycar.dialog.DialogUtil;
import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.DistanceUtil;
import com.brisaza.findmycar.util.MaterialDialog;
import com.brisaza.findmycar.util.MilliSecondUtil;
import com.brisaza.findmycar.util.UnitUtil;

public class RadarActivity extends ActionBarActivity {
	private TextView tv_note;
	private TextView tv_distance;
	private TextView tv_time;
	private ImageView iv_car;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;

	/**
	 * Latch that allows the proximity vibration only once per activity instance; nothing sets it
	 * back to true.
	 */
	private boolean canVibrate = true;

	private SensorManager sensorManager;
	private SensorEventListener sensorEventListener;
	private Sensor sensor;

	/**
	 * Loaded once in initData. updateRadar reads its coordinates and park time on every call.
	 */
	private Car car;
	/**
	 * Heading in whole degrees from the orientation sensor, used to turn the absolute bearing into
	 * a bearing relative to the phone.
	 */
	private int nowAngle = 0;

	private MaterialDialog calibrationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApp.getInstance().getCarData() == null) {
			finish();
			return;
		}

		initView();
		initData();
		initSensor();
	}

	private void initView() {
		initActionBar();
		setContentView(R.layout.activity_radar);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_time = (TextView) findViewById(R.id.tv_time);

		iv_car = (ImageView) findViewById(R.id.iv_car);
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
		ActionBar_Title.setText(getString(R.string.radar_find_car_title));
	}

	/**
	 * 初始化车辆和Note数据
	 */
	private void initData() {
		car = MyApp.getInstance().getCarData();
		if (car == null) {
			finish();
		}
		initNoteData();
		showCalibrationDialog();
	}

	/**
	 * 显示校准Dialog
	 */
	private void showCalibrationDialog() {
		if (MyApp.getInstance().isShowCalibrationDialog()) {
			calibrationDialog = DialogUtil.getCalibrationDialog(this);
			calibrationDialog.show();
			// Dismissal is scheduled as soon as the dialog is shown.
			dismissCalibrationDialog();
		}
	}

	/**
	 * 隐藏校准Dialog
	 */
	private void dismissCalibrationDialog() {
		// Runs on the main thread 4000 ms later. The dialog field is cleared after dismissal.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (calibrationDialog != null) {
					calibrationDialog.dismiss();
					calibrationDialog = null;
				}
			}
		}, 4000);
	}

	private void initNoteData() {
		String note = car.getNote();
		// A null or empty note is replaced with a placeholder string.
		if (note == null || note.isEmpty()) {
			note = getString(R.string.no_text);
		}
		// The line break places the note text on its own line below the label from the format
		// string.
		tv_note.setText(String.format(getString(R.string.note), "\r\n" + note));
	}

	private void updateRadar() {

		AMapLocation aMapLocation = AmapLocationGetter.nowLocation;
		if (aMapLocation == null) {
			return;
		}

		// 我的坐标
		double my_lat = aMapLocation.getLatitude();
		double my_lng = aMapLocation.getLongitude();

		// 车的坐标
		double car_lat = car.getLat();
		double car_lng = car.getLng();

		// 获取两点间距离
		int distance = (int) DistanceUtil.getDistance(my_lat, my_lng, car_lat, car_lng);
		// 显示距离
		tv_distance.setText(String.format(getString(R.string.location), UnitUtil.getString(this, distance)));
		// 车与当前位置的角度
		int angle = DistanceUtil.getBearing(my_lat, my_lng, car_lat, car_lng);
		// 车与我的角度
		int trueAngle = angle - nowAngle;
		if (trueAngle < 0) {
			trueAngle += 360;
		}
		iv_car.setRotation(trueAngle);
		// 显示时间
		int min = MilliSecondUtil.milliSecondToMinute(System.currentTimeMillis() - car.getParkTime());
		String timeString = MilliSecondUtil.getTimeString(this, min);
		tv_time.setText(String.format(getString(R.string.park_time), timeString));

		runVibrator(distance);

	}

	/**
	 * 执行一秒钟振动，如果可以振动的话
	 */
	private void runVibrator(int distance) {
		// 低于20米振动一次
		if (distance <= 20 && canVibrate) {
			Log.v("RadarActivity", "runOneSecondVibrator called");
			MyApp.getInstance().runOneSecondVibrator();
			canVibrate = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startSensor();
		MyApp.getInstance().startGetLocation();
		registerReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopSensor();
		MyApp.getInstance().stopGetLocation();
		unregisterReceiver();
	}

	private void initSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				nowAngle = (int) event.values[0];
				updateRadar();
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
	}

	private void startSensor() {
		sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private void stopSensor() {
		sensorManager.unregisterListener(sensorEventListener, sensor);
	}

	private void registerReceiver() {
		// The filter and receiver are created together on the first resume and reused afterwards,
		// so registerReceiver always has both.
		if (broadcastReceiver == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(AmapLocationGetter.BroadCastName);
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					updateRadar();
				}
			};
		}

		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		// The null guard skips unregistering if the receiver was never created.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
}
