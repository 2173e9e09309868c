/*
 * Settings screen for the distance unit, with a hidden switch for debug mode. Each onResume loads
 * the stored unit into the radio group, and checking a button writes the choice straight back
 * through MyApp. Every tenth tap on the action bar title flips MyApp's debug flag, which makes
 * isChina report false.
 */
package com.brisaza.findmycar;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SettingActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_unit;
	private RadioButton rb_meter, rb_foot;
	
	//输入计数
	private int clickNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();

	}

	private void initView() {
		setContentView(R.layout.activity_setting);
		initActionBar();
		rg_unit = (RadioGroup) findViewById(R.id.rg_unit);
		rg_unit.setOnCheckedChangeListener(this);
		rb_meter = (RadioButton) findViewById(R.id.rb_meter);
		rb_foot = (RadioButton) findViewById(R.id.rb_foot);
	}

	private void initData() {
		boolean isMeter = MyApp.getInstance().isMeter();
		// setChecked triggers onCheckedChanged, because the listener was set in initView, which
		// writes the same value back.
		if (isMeter) {
			rb_meter.setChecked(true);
		} else {
			rb_foot.setChecked(true);
		}
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.view_actionbar_back);
		Button ActionBar_Back = (Button) actionBar.getCustomView().findViewById(R.id.ActionBar_Back);
		ActionBar_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.onBackPressed();
			}
		});
		TextView ActionBar_Title = (TextView) actionBar.getCustomView().findViewById(R.id.ActionBar_Title);
		ActionBar_Title.setText(getString(R.string.setting));
		// 连续点击标题10次切换Debug模式
		ActionBar_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNum++;
				// The condition is true on the tenth tap, since the count runs 1..10. The counter
				// then restarts, so the next toggle takes ten more taps.
				if (clickNum > 9) {
					boolean isDebug = MyApp.getInstance().checkDebug();
					if (isDebug) {
						Toast.makeText(SettingActivity.this, "Set debug to false", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SettingActivity.this, "Set debug to true", Toast.LENGTH_LONG).show();
					}
					MyApp.getInstance().setDebug(!isDebug);
					clickNum = 0;
				}
			}
		});
	}
	
	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Matches the checked id against the two buttons; any other id leaves the setting
		// unchanged.
		if (checkedId == rb_foot.getId()) {
			MyApp.getInstance().setMeterOrFoot(false);
		} else if (checkedId == rb_meter.getId()) {
			MyApp.getInstance().setMeterOrFoot(true);
		}
	}

}
