/*
 * Shows three boolean settings as checkboxes backed by SPUtils preferences. initViews first loads
 * each stored value into its box and only then attaches listeners, each of which writes every
 * toggle straight back under the same key. The back button, bound through the generated binder,
 * simply closes the screen.
 */
package com.quatalio.emulator.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.utils.SPUtils;

public class SettingsActivity extends BaseActivity{

	/**
	 * Filled by SettingsActivity$$ViewBinder.bind and set back to null by its unbind.
	 */
	@Bind(R.id.title_type)
	TextView txTitle;
	
	@Bind(R.id.chb_deleteDownloaded) 
	CheckBox chb_deleteDownloaded;
	@Bind(R.id.chb_notify) 
	CheckBox chb_notify;
	@Bind(R.id.chb_wifi) 
	CheckBox chb_wifi;
	@Override
	public int getLayoutResID() {
		return R.layout.activity_settings;
	}

	@Override
	public void initViews() {
		txTitle.setText("系统设置"); 
		// Each setting defaults to true until first saved, so every box starts checked on a fresh
		// install.
		chb_deleteDownloaded.setChecked(SPUtils.get(this, SPUtils.DataKey.SET_DELECT, true));
		// The notify box reads and writes the SET_STORAGE key rather than a key of its own name.
		chb_notify.setChecked(SPUtils.get(this, SPUtils.DataKey.SET_STORAGE, true));
		chb_wifi.setChecked(SPUtils.get(this, SPUtils.DataKey.SET_WIFI, true));
		
		// Listeners are attached after the initial setChecked calls, so loading the saved state
		// writes nothing back.
		chb_deleteDownloaded.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.put(SettingsActivity.this, SPUtils.DataKey.SET_DELECT, isChecked);
			}
		});
		chb_notify.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.put(SettingsActivity.this, SPUtils.DataKey.SET_STORAGE, isChecked);
			}
		});
		chb_wifi.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.put(SettingsActivity.this, SPUtils.DataKey.SET_WIFI, isChecked);
			}
		});



	}

	/**
	 * Reached through the debounced listener that the binder attaches to R.id.back.
	 */
	@OnClick(R.id.back)
	public void onBack(View view){
		finish();
	}
}
