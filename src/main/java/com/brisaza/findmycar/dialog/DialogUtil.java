/*
 * Builds a calibration dialog, titled and with both buttons in the primary color, and returns it
 * without showing it. OK only dismisses the dialog. The second button dismisses it and also tells
 * the shared MyApp instance to stop showing the calibration dialog.
 */
package com.brisaza.findmycar.dialog;

import android.content.Context;
import android.view.View;

import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.R;
import com.brisaza.findmycar.util.MaterialDialog;

public class DialogUtil {
    public static MaterialDialog getCalibrationDialog(Context context){

        // Declared final so that both anonymous listeners below can capture it and dismiss this
        // same dialog.
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(context.getString(R.string.calibration));
        materialDialog.setTitleColor(context.getResources().getColor(R.color.primary));
        materialDialog.setMessage(context.getString(R.string.calibration_message));
        View.OnClickListener posOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                materialDialog.dismiss();
            }
        };
        View.OnClickListener negOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                materialDialog.dismiss();
                // Only this button clears the flag; pressing OK leaves it unchanged.
                MyApp.getInstance().setShowCalibrationDialog(false);
            }
        };
        materialDialog.setPositiveButton(context.getString(R.string.ok), posOnClickListener);
        materialDialog.setPositiveButtonTextColor(context.getResources().getColor(R.color.primary));
        materialDialog.setNegativeButton(context.getString(R.string.no_long_display), negOnClickListener);
        materialDialog.setNegativeButtonTextColor(context.getResources().getColor(R.color.primary));

        return materialDialog;
    }
}
