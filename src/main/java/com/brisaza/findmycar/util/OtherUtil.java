/*
 * Reports whether the package manager knows a package: a null or empty name gives false, a
 * successful lookup gives true, and NameNotFoundException gives false.
 */
package com.brisaza.findmycar.util;

import android.content.pm.PackageManager;

import com.brisaza.findmycar.MyApp;

public class OtherUtil {
    // check is have package
	public static boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			MyApp.getInstance().getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	

}
