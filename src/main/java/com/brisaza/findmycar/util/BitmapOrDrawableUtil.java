package com.brisaza.findmycar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOrDrawableUtil {

	/**
	 * Decodes a drawable resource into a bitmap scaled for the screen's density.
	 */
	public static Bitmap getFitScreenBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
