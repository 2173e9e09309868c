/*
 * An Application singleton that holds app-wide services and settings. onCreate creates a single
 * AmapLocationGetter, and the activities start and stop it in their onResume and onPause. The
 * parked Car is saved with Java serialization to a file named "car" in internal storage, and a
 * missing or unreadable file counts as "no car". Each boolean setting (map region, unit,
 * calibration dialog, debug) lives in its own SharedPreferences file named after its key.
 * getInstance returns the object set in onCreate.
 */
package com.brisaza.findmycar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.OtherUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class MyApp extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static MyApp myApp;

	/**
	 * Each of these keys is used both as the SharedPreferences file name and as the entry key
	 * inside that file.
	 */
	private static String unitKey = "unit";
	private static String calibrationKey = "cali";
	private static String debugKey = "DEBUG";

	// 是否在中国？
	private String isChinaKey = "isChina";

	private Vibrator vibrator = null;

	AmapLocationGetter amapLocationGetter;

	public static synchronized MyApp getInstance() {
		return myApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
		//定位服务初始化
		amapLocationGetter = new AmapLocationGetter(getApplicationContext());
	}

	/**
	 * 开始获取地理位置的定位服务
	 */
	public void startGetLocation() {
		amapLocationGetter.startGetLocation();
	}

	/**
	 * 停止获取地理位置的定位服务
	 */
	public void stopGetLocation() {
		amapLocationGetter.stopGetLocation();
	}

	// 获取SharePref
	private SharedPreferences getSharedPreferences(String name) {
		return getSharedPreferences(name, MODE_PRIVATE);
	}

	/**
	 * 是否是中国用户，默认是
	 * 
	 * @return
	 */
	public boolean isChina() {
		SharedPreferences sharedPreferences = getSharedPreferences(isChinaKey);
		// 如果是Debug模式，则测试期间显示谷歌地图
		if (checkDebug()) {
			return false;
		}
		// Defaults to true when the value has never been written, so AMap is the default.
		return sharedPreferences.getBoolean(isChinaKey, true);
	}

	/**
	 * 设置是否是中国用户
	 * 
	 * @param isChina
	 */
	public void setIsChina(boolean isChina) {

		// 判断手机中是否有服务框架，如果没有则启用高德地图
		if (!OtherUtil.checkPackage("com.google.android.gms")) {
			// Overrides the caller's choice when the Google Play services package is absent, so in
			// that case the stored flag is always true.
			isChina = true;
		}

		SharedPreferences sharedPreferences = getSharedPreferences(isChinaKey);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(isChinaKey, isChina);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following isChina call already sees the new value.
		editor.apply();
	}

	/**
	 * 执行振动1秒
	 */
	public void runOneSecondVibrator() {
		// Vibrates for 1000 ms.
		getVibrator().vibrate(1000);
	}

	private Vibrator getVibrator() {
		if (vibrator == null) {
			// The service is looked up on the first call and cached afterwards.
			vibrator = (Vibrator) MyApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

	/**
	 * 将车辆对象写入文件
	 * 
	 * @param car
	 */
	public void saveCarData(Car car) {

		// A null car is ignored, and any previously saved car stays in place.
		if (car == null) {
			return;
		}

		File fileDir = getFilesDir();
		String fileName = "car";
		String filePath = fileDir.getAbsolutePath() + "/" + fileName;
		File file = new File(filePath);
		// The old file is removed before writing. If the write then fails, no car file remains and
		// getCarData returns null.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		}
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(file);
			ObjectOutputStream oout = new ObjectOutputStream(fout);
			oout.writeObject(car);
			oout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取Car对象
	 * 
	 * @return
	 */
	public Car getCarData() {
		// Every failure (missing file, corrupt stream, I/O error, unknown class) is caught and
		// leaves the result null. Callers treat null as "no car parked", and both map screens
		// finish on it.
		Car result = null;

		File fileDir = getFilesDir();
		String fileName = "car";
		String filePath = fileDir.getAbsolutePath() + "/" + fileName;
		File file = new File(filePath);

		// try-with-resources closes both streams whether or not reading succeeds.
		try (FileInputStream fin = new FileInputStream(file);
				ObjectInputStream oin = new ObjectInputStream(fin)) {
			result = (Car) oin.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
	 * 
	 * @return true 表示开启
	 */
	public boolean isGpsOpen() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置（AGPS）
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider being enabled counts as on; false only when both GPS and network are
		// off.
		if (!gps && !network) {
			return false;
		}
		return true;
	}

	/**
	 * 打开GPS设置
	 * @param aty
	 */
	public void openGPS(Activity aty) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings. Request code 0 is what a caller's onActivityResult
        // would receive.
        aty.startActivityForResult(intent, 0);
	}
	
	/**
	 * 是米还是英尺，默认是米
	 * 
	 * @return
	 */
	public boolean isMeter() {
		SharedPreferences sharedPreferences = getSharedPreferences(unitKey);
		// Defaults to metres when the value has never been set.
		return sharedPreferences.getBoolean(unitKey, true);
	}

	/**
	 * 设置米还是英尺
	 * 
	 * @param isMeter
	 */
	public void setMeterOrFoot(boolean isMeter) {
		SharedPreferences sharedPreferences = getSharedPreferences(unitKey);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(unitKey, isMeter);
		editor.apply();
	}

	/**
	 * 是否显示校准dialog
	 * 
	 * @return
	 */
	public boolean isShowCalibrationDialog() {
		SharedPreferences sharedPreferences = getSharedPreferences(calibrationKey);
		// Defaults to true, so the dialog shows until it is turned off.
		return sharedPreferences.getBoolean(calibrationKey, true);
	}

	/**
	 * 设置是否还显示校准dialog
	 * 
	 * @param isShow
	 */
	public void setShowCalibrationDialog(boolean isShow) {
		SharedPreferences sharedPreferences = getSharedPreferences(calibrationKey);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(calibrationKey, isShow);
		editor.apply();
	}

	/**
	 * 设置是否是Debug模式
	 */
	public void setDebug(boolean isDebug) {
		SharedPreferences sharedPreferences = getSharedPreferences(debugKey);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(debugKey, isDebug);
		editor.apply();
	}
	
	/**
	 * Defaults to false. While it is true, isChina returns false whatever region is stored.
	 */
	public boolean checkDebug() {
		SharedPreferences sharedPreferences = getSharedPreferences(debugKey);
		return sharedPreferences.getBoolean(debugKey, false);
	}
}
