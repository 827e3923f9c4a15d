/*
 * Feedback form that checks that content and contact are filled in and that the network is up. It
 * then posts both through EmulatorApi on an IO thread and handles the reply on the main thread.
 * The commit button is disabled while the request runs and re-enabled in every callback. A JSON
 * reply whose "code" is 200 counts as success and closes the screen. Any other code, a read error,
 * a null body or a failed request shows a failure toast instead.
 */
package com.quatalio.emulator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.utils.NetUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity {
	@Bind(R.id.tx_contact)
	TextView tx_contact;
	@Bind(R.id.tx_content)
	TextView tx_content;
	@Bind(R.id.btn_commit)
	Button btn_commit;
	@Bind(R.id.title_type)
	TextView txTitle;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initViews() {
		txTitle.setText("意见反馈");
	}

	@OnClick(R.id.btn_commit)
	public void onClickCommit(View v) {
		String content = tx_content.getText().toString();
		String contact = tx_contact.getText().toString();
		// Checks run in this order and stop at the first failure, so empty content is reported
		// even when the contact is also empty.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入您的意见或建议!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(contact)) {
			Toast.makeText(this, "请输入您的联系方式!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetUtils.isConnected(this)) {
			Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled before sending so repeated taps cannot post the same feedback twice; onNext,
		// onError and onCompleted each enable it again.
		btn_commit.setEnabled(false);
		//提交意见反馈
		feedBack(content, contact);
	}

	//意见反馈
	private void feedBack(String content, String contact) {
		Subscription rxSubscription = EmulatorApi.getInstance().postFeedBack(content, contact)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBody>() {
					@Override
					public void onCompleted() {
						btn_commit.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						btn_commit.setEnabled(true);
						// Connectivity is checked again here to tell a dropped connection apart
						// from a failure reported by the request itself.
						if (!NetUtils.isConnected(FeedBackActivity.this)) {
							Toast.makeText(FeedBackActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FeedBackActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onNext(ResponseBody data) {
						btn_commit.setEnabled(true);
						if (data != null) {
							JsonObject res;
							try {
								// The body is read as one string and must be a JSON object with an
								// integer "code" field.
								res = new JsonParser().parse(data.string()).getAsJsonObject();
								if(res.get("code").getAsInt() == 200){
									Toast.makeText(FeedBackActivity.this, "您的反馈已提交！", Toast.LENGTH_LONG).show();
									finish();
								}else{
									Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (IOException e) {
								e.printStackTrace();
								//数据读取异常
								Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
							}
						}else{
							//未返回
							Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		addSubscrebe(rxSubscription);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}
