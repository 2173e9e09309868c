/*
 * Formats a metre distance for display in metric or imperial units, chosen by MyApp's isMeter
 * setting. getString builds the number while getUnit picks the matching suffix, and both use the
 * same switch points, so they must stay aligned.
 */
package com.brisaza.findmycar.util;

import android.content.Context;

import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.R;

import java.text.DecimalFormat;

/**
 * 距离单位转换
 *
 *
 */

public class UnitUtil {
    private static double footPerMeter = 3.2808399;
    private static double MILE = 5280;
    private static double KM = 1000;


    /**
     * 根据单位设置选择：
     * 米制：返回为米
     * 否则：转换为英尺
     */
    public static double convertMeterOrFoot(double in) {
        // This only converts to feet and never switches to miles, unlike getString.
        boolean isMeter = MyApp.getInstance().isMeter();
        if (!isMeter) {
            return meterToFoot(in);
        }
        return in;
    }

    /**
     * 米转换为英尺
     */
    public static double meterToFoot(double in) {
        return footPerMeter * in;
    }

    /**
     * 米转换为公里
     */
    public static double meterToKM(double in) {
        return in / KM;
    }

    /**
     * 英尺转换为英里
     */
    public static double footToMile(double in) {
        return in / MILE;
    }

    /**
     * 获取单位
     */
    public static String getUnit(Context ctx, double in) {
        String unit;
        boolean isMeter = MyApp.getInstance().isMeter();
        if (isMeter) {
            // Metric switches to km at 1000 m; otherwise mile is chosen once the distance reaches 5280 ft.
            if (in >= KM)
                unit = ctx.getString(R.string.km);
            else
                unit = ctx.getString(R.string.m);
        } else {
            if (meterToFoot(in) >= MILE)
                unit = ctx.getString(R.string.mile);
            else
                unit = ctx.getString(R.string.foot);
        }
        return unit;
    }

    /**
     * 获取合适的距离值
     */
    public static String getString(Context ctx, double in) {
        String value;
        boolean isMeter = MyApp.getInstance().isMeter();
        // The format shows at most one decimal and drops a trailing zero: 2000 m gives "2" km and
        // 1500 m gives "1.5" km.
        DecimalFormat df = new DecimalFormat("#.#");
        String unit = UnitUtil.getUnit(ctx, in);
        if (isMeter) {
            if (in >= KM) {
                double km = UnitUtil.meterToKM(in);
                value = df.format(km) + unit;
            } else {
                // Below the switch point the value is truncated to an integer, so 999.9 m shows as
                // 999 m.
                value = (int) in + unit;
            }
        } else {
            // Example: 1500 m is 4921.26 ft, which is below 5280, so the result is "4921" plus
            // foot; 2000 m is 6561.68 ft, or 1.24 mi, shown as "1.2" plus mile.
            double feet = meterToFoot(in);
            if (feet >= MILE) {
                double mile = UnitUtil.footToMile(feet);
                value = df.format(mile) + unit;
            } else {
                value = (int) feet + unit;
            }
        }
        return value;
    }
}
