/*
 * Launch screen that fetches the index configuration before opening HomeActivity. The request runs
 * on the io scheduler and is observed on the main thread; a code of 200 with non-null data is
 * stored as JSON under INDEX_CONFIT. Every onNext result and every error ends in goHome, so the
 * splash never blocks on a failed fetch.
 */
package com.quatalio.emulator.ui;

import android.content.Intent;
import android.util.Log;

import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.IndexConfigParcel;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.utils.SPUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {
	protected static final String TAG = "SplashActivity";

	@Override
	public int getLayoutResID() {
		return R.layout.activity_splash;
	}

	@Override
	public void initViews() {
		// When this activity is not the root of its task, it closes without fetching or opening
		// HomeActivity.
		if (!isTaskRoot()) {
			finish();
		} else{
			getData();
		}
	}

	private void goHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing here removes the splash from the back stack, so Back from HomeActivity does
		// not return to it.
		finish();
	}

	private void getData() {
		Subscription subscribe = EmulatorApi.getInstance().getIndexConfigUrl().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<IndexConfigParcel>() {
					@Override public void onCompleted() {
						Log.e("onCompleted: ", "onCompleted");
					}

					@Override public void onError(Throwable e) {
						Log.e("onError: ", e.toString());
						goHome();
					}

					@Override public void onNext(IndexConfigParcel data) {
						// Any other code, or a 200 with null data, skips the save but still goes
						// home.
						if (data.getCode() == 200) {
							if (data.getData() != null) {
								// Gson turns the data object into a string because the value is
								// stored through SPUtils.put as text.
								String dataStr = DirConstant.gson.toJson(data.getData());
								SPUtils.put(mActivity, SPUtils.DataKey.INDEX_CONFIT,dataStr);
							}
							goHome();
						} else {
							goHome();
						}
					}
				});
		// The subscription is handed to BaseActivity's addSubscrebe.
		addSubscrebe(subscribe);
	}
}
