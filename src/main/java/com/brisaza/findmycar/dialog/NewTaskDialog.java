/*
 * A bottom-anchored dialog with two tappable rows that pass taps on to listeners set from outside,
 * closing itself only when such a listener exists. Its views are found in onCreate, so
 * setTogetherEnable stores its choice in enable for onCreate to apply. onCreate also hides the
 * second row when MainActivity.bCompass is false. onStart then widens the window to the display
 * width taken from aty, which only the (Context, Activity) constructor sets.
 */
package com.brisaza.findmycar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brisaza.findmycar.MainActivity;
import com.brisaza.findmycar.R;

public class NewTaskDialog extends Dialog
{
    private Window window;
    public LinearLayout ll_together;
    /**
     * Pending enabled state for ll_together, kept because setTogetherEnable may run before
     * onCreate has found the view.
     */
    private boolean enable = true;
    private Context context;
    private Activity aty;

    public NewTaskDialog(Context context, boolean flag, OnCancelListener cancelListener)
    {
        super(context, flag, cancelListener);
    }

    public NewTaskDialog(Context context, int defStyle)
    {
        super(context, defStyle);
    }

    public NewTaskDialog(Context context, Activity aty)
    {
        // Only this constructor stores aty, which onStart reads to measure the screen.
        super(context, R.style.new_task_dialog_style);
        this.context = context;
        this.aty = aty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_newtaskdialog);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Bound to the ll_resend row; a tap is ignored until a come-to-me listener is set.
        ll_cometome = (LinearLayout) findViewById(R.id.ll_resend);
        ll_cometome.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (onComeToMeButtonPressListener != null)
                {
                    onComeToMeButtonPressListener.onClick(v);
                    // The dialog is dismissed only after a listener has run, so with no listener
                    // set it stays open.
                    NewTaskDialog.this.dismiss();
                }
            }
        });

        ll_together = (LinearLayout) findViewById(R.id.ll_delete);
        Log.v("test", "bCompass = " + MainActivity.bCompass);
        // The static flag is read once, when the dialog is created, so later changes to it do not
        // affect a dialog already built.
        if (!MainActivity.bCompass) {
            setHideCompass();
        }

        if(!enable){
            ll_together.setEnabled(false);
        }
        ll_together.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (onTogetherButtonPressListener != null)
                {
                    onTogetherButtonPressListener.onClick(v);
                    NewTaskDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Works whether or not onCreate has run: the stored value covers the case where the view does
     * not exist yet.
     */
    public void setTogetherEnable(boolean isEnable){
        if(ll_together != null){
            ll_together.setEnabled(isEnable);
        }
        enable = isEnable;
    }


    /**
     * Before onCreate the row does not exist, so a call at that point only logs; onCreate calls
     * this itself when bCompass is false.
     */
    public void setHideCompass() {
        Log.v("test", "setHideCompass() called");
        if (ll_together != null) {
            ll_together.setVisibility(View.GONE);
        }else{
            Log.v("test", "ll_together is null");
        }
    }

    public LinearLayout ll_cometome;

    public interface OnComeToMeButtonPressListener
    {
        public void onClick(View v);
    }

    public interface OnTogetherButtonPressListener
    {
        public void onClick(View v);
    }

    private OnComeToMeButtonPressListener onComeToMeButtonPressListener = null;
    private OnTogetherButtonPressListener onTogetherButtonPressListener = null;

    public void setOnComeToMeButtonPressListener(
            OnComeToMeButtonPressListener onClickListener)
    {
        onComeToMeButtonPressListener = onClickListener;
    }

    public void setOnTogetherButtonPressListener(
            OnTogetherButtonPressListener onClickListener)
    {
        onTogetherButtonPressListener = onClickListener;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs after onCreate, so window is already set. Only the width is overridden, with the
        // display width in pixels, e.g. 1080 on a screen 1080 pixels wide.
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        layoutparams.width = displaymetrics.widthPixels;
        window.setAttributes(layoutparams);
    }
}
