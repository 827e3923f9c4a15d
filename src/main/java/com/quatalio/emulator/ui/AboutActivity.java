/*
 * Shows a version line built from BuildConfig and wires the back button. For example, name 1.2 and
 * code 12 give v1.2 (12) after a fixed prefix.
 */
package com.quatalio.emulator.ui;

import android.widget.TextView;

import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.BuildConfig;
import com.quatalio.emulator.R;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_version)).setText("版本 v" + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        findViewById(R.id.back).setOnClickListener(v -> back());
    }
}
