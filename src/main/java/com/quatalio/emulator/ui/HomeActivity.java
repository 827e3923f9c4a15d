/*
 * Home screen whose bottom RadioGroup picks which fragment is shown in the container. Each
 * fragment is tagged with its button id as a string, so a tab's fragment is created once and
 * afterwards only shown or hidden. The activity also acts as the download status listener: on
 * completion it checks the file's MD5 against the resource's info, then installs plug-in APKs,
 * announces finished ROMs and unzips psp and nds ones, or installs app updates. Failures become a
 * toast built from the resource type and error code. UnZipHandler applies the results of an unzip.
 */
package com.quatalio.emulator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;
import com.brarano.listener.OnFileDownloadStatusListener;
import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.EmulatorApplication;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.ui.fragment.FindFramgent;
import com.quatalio.emulator.ui.fragment.GameFragment;
import com.quatalio.emulator.ui.fragment.RecommendFragment;
import com.quatalio.emulator.ui.fragment.SettingsFragment;
import com.quatalio.emulator.utils.AppUtils;
import com.quatalio.emulator.utils.FileManager;
import com.quatalio.emulator.utils.InitReDownloadTask;
import com.quatalio.emulator.utils.SPUtils;
import com.quatalio.emulator.utils.UnZipTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity implements OnFileDownloadStatusListener {
	private static final String TAG = HomeActivity.class.getSimpleName();
	protected FrameLayout container = null;
	public RadioGroup radioGroup = null;
	private FragmentManager fm = null;
	/**
	 * Set by the first back press and cleared three seconds later by exitHandler; a second press
	 * while it is set ends the process.
	 */
	protected boolean isExit = false;
	private InstallReceiver installReceiver;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_home;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

		installReceiver = new InstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package added and replaced broadcasts carry a "package:" URI, so the filter must declare
		// that scheme or the receiver would match none of them.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);


        new InitReDownloadTask(this).start();

	}

	@Override
	public void initViews() {
		fm = getSupportFragmentManager();
		container = (FrameLayout) findViewById(R.id.activity_group_container);
		radioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
		FragmentTransaction ft = fm.beginTransaction();
		//预先添加设置页并隐藏
		Fragment fragment = new SettingsFragment();
		ft.add(container.getId(), fragment,
				R.id.rb_settings + "");
		ft.hide(fragment).commit();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						obtainFragment(checkedId);
					}
				});
		// Checking the button fires the listener above, so the first visible tab is built through
		// obtainFragment.
		radioGroup.check(R.id.rb_recommand);
		// Registered here and removed in onDestroy, so completion and failure callbacks reach this
		// activity only while it exists.
		FileDownloader.registerDownloadStatusListener(this);
	}

	/**
	 * Looks up the fragment tagged with the checked id, creates and adds it on the first visit,
	 * then shows the chosen fragment and hides every other tagged one in the same transaction.
	 */
	private void obtainFragment(int checkedId) {
		Fragment fragment = fm.findFragmentByTag(checkedId + "");
		FragmentTransaction ft = fm.beginTransaction();

		if (fragment == null) {
			switch (checkedId) {
				case R.id.rb_recommand:
					fragment = new RecommendFragment();
					break;
				case R.id.rb_find:
					fragment = new FindFramgent();
					break;
				case R.id.rb_game:
					fragment = new GameFragment();
					break;
				case R.id.rb_settings:
					fragment = new SettingsFragment();
					break;

				default:
					break;
			}

			ft.add(container.getId(), fragment,
					checkedId + "");
		}
		List<Fragment> fragmentList = fm.getFragments();
		if (fragmentList != null) {
			// Fragments without a tag are neither shown nor hidden. On the first visit the new
			// fragment is still pending in ft, so it is not in this list and only its add makes it
			// visible.
			for (Fragment f : fragmentList) {
				if (f != null) {
					String tag = f.getTag();
					if (tag != null) {
						if (tag.equals(checkedId + "")) {
							ft.show(f);
						} else {
							ft.hide(f);
						}
					}
				}
			}
		}
		// Runs the transaction synchronously, so the next findFragmentByTag sees the added
		// fragment, and does not throw if the state has already been saved.
		ft.commitNowAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		isExit();
	}

	public void isExit() {
		if (isExit) {
			MobclickAgent.onKillProcess(HomeActivity.this);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			isExit = true;
			Toast.makeText(this, "再按一次退出app", Toast.LENGTH_SHORT).show();
			// Message delayed by 3000 ms, after which handleMessage clears isExit and a single
			// press warns again.
			exitHandler.sendEmptyMessageDelayed(0, 3000);
		}

	}

	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isExit = false;
		}
	};

	@Override
	public void onFileDownloadStatusWaiting(String downloadUrl) {

	}

	@Override
	public void onFileDownloadPrepared(DownloadFileInfo downFileInfo) {

	}

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downSpeed, long remainingTime) {

    }

    @Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

	}

	@Override
	public void onFileDownloadStatusCompleted(final DownloadFileInfo downloadFileInfo) {
		// Computed from the downloaded file before branching; the rom branch may replace it with
		// the zip's checksum.
		String md5 = FileManager.checkSum(downloadFileInfo.getmFileDir());

		// Plug-in branch: the expected MD5 comes from the JSON resource info, and the package name
		// is derived from the download id.
		if(downloadFileInfo.getResourceType().equals("plug_in")){//插件
			GameInfoParcel info = DirConstant.gson
					.fromJson(downloadFileInfo.getResourceInfo(), GameInfoParcel.class);
			String packageName =  DirConstant.getPackageName(downloadFileInfo.getmId());
			// Lower-cases only the expected value. On a mismatch, the file and the download record
			// are removed and the method returns before anything is installed.
			if (!info.getPlatformUpdate().getMd5().toLowerCase().equals(md5)) {
				FileManager.deleteFile(downloadFileInfo.getmFileDir());
				FileDownloader.delete(downloadFileInfo.getmId(), null);
				Toast.makeText(mActivity, "插件解析失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stores the current time in milliseconds under the package name once the checksum
			// passes.
			SPUtils.put(this, packageName, System.currentTimeMillis());
			if(!AppUtils.checkAppInstalled(mActivity,packageName )){//未安装
				AppUtils.installApk(EmulatorApplication.getInstance().getCurrentActivity(), downloadFileInfo.getmFileDir());
			}else{
				int localVersionCode = AppUtils.getVersionCode(this,packageName);
				PackageInfo packageInfo = AppUtils.apkInfo(downloadFileInfo.getmFileDir(), this);
				// Installs over an existing app only when the APK really carries that package and
				// has a higher versionCode: an installed 3 with a downloaded 5 installs, while an
				// equal or lower code does nothing.
				if(packageInfo != null && packageName.equals(packageInfo.applicationInfo.packageName)) {//已安装已下载
					if(localVersionCode < packageInfo.versionCode){
						AppUtils.installApk(EmulatorApplication.getInstance().getCurrentActivity(), downloadFileInfo.getmFileDir());
					}
				}
			}
		}else if(downloadFileInfo.getResourceType().equals("rom")){//游戏
			GameInfoParcel info = DirConstant.gson
					.fromJson(downloadFileInfo.getResourceInfo(), GameInfoParcel.class);
			// For psp and nds, the checksum is taken from the zip path rather than the file dir,
			// because those ROMs arrive zipped.
			if ("psp".equals(info.getPlatform_info().getName().toLowerCase())||"nds"
					.equals(info.getPlatform_info().getName().toLowerCase())) {
				md5 = FileManager.checkSum(downloadFileInfo.getZipPath());
			}
			if (!info.getFile().getMaster().getMd5().toLowerCase().equals(md5)) {
				FileManager.deleteFile(downloadFileInfo.getmFileDir());
				FileDownloader.delete(downloadFileInfo.getmId(), null);
				Toast.makeText(mActivity, "插件解析失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Posted after a successful check, so subscribers hear of the ROM only once its
			// checksum matched.
			EventBus.getDefault().post(new MessageEvent(""). setId(downloadFileInfo.getmId()));
			if ("psp".equals(info.getPlatform_info().getName().toLowerCase())||"nds"
					.equals(info.getPlatform_info().getName().toLowerCase())){
				String path = DirConstant.getDownloadDir(info.getPlatform_info().getName().toLowerCase());
				// Unzips on a separate thread into the platform's download directory, keeping the
				// main thread free.
				new Thread(new UnZipTask(this,downloadFileInfo,path)).start();
			}
		}else if(downloadFileInfo.getResourceType().equals("ad_app")) {//广告外部apk
			// Ad APKs go straight to updateApk with no checksum comparison.
			AppUtils.updateApk(mActivity,downloadFileInfo.getmFileDir());
		}else if(downloadFileInfo.getResourceType().equals("update")) {
			// For updates, the resource info is the expected MD5 string itself rather than JSON.
			String dbMd5 = downloadFileInfo.getResourceInfo();
			System.out.println("APK_MD5值         " + md5);
			if (!dbMd5.toLowerCase().equals(md5)) {
				FileManager.deleteFile(downloadFileInfo.getmFileDir());
				FileDownloader.delete(downloadFileInfo.getmId(), null);
				Toast.makeText(this, "更新解析失败", Toast.LENGTH_SHORT).show();
			}else {
				AppUtils.updateApk(mActivity,downloadFileInfo.getmFileDir());
			}
		}

	}


	@Override
	public void onFileDownloadStatusFailed(String downloadUrl,
										   DownloadFileInfo downloadFileInfo,
										   FileDownloadFailStatus failStatus) {

		// A null status shows nothing. Otherwise, a type prefix (plug-in or game, empty for other
		// types) is followed by a message for the error code.
		if (failStatus != null) {

            String str = "";

            if("plug_in".equals(downloadFileInfo.getResourceType())){
                str = "下载模拟器插件：";
            }else if("rom".equals(downloadFileInfo.getResourceType())){
                str = "下载游戏：";
            }

            Log.e("error","----"+failStatus.erroeCode);
			// For example, a rom that fails with NETWORK shows "下载游戏：网络连接失败，请稍后再试"; codes not
			// listed fall through to "未知异常".
			switch (failStatus.erroeCode) {
				case FileDownloadFailStatus.BAD_URL:
					str += "非法下载地址";
					break;
				case FileDownloadFailStatus.CONNECTION:
					str += "连接错误";
					break;
				case FileDownloadFailStatus.NO_SPACE:
					str += "空间不足，请清理缓存垃圾";
					break;
				case FileDownloadFailStatus.FILE_DELETED:
					str += "文件被删除";
					break;
				case FileDownloadFailStatus.NETWORK:
					str += "网络连接失败，请稍后再试";
					break;
				case FileDownloadFailStatus.NO_URL:
					str += "无法获取原始下载地址";
					break;
				case FileDownloadFailStatus.ILLEGAL_FILE:
				    str += "文件不符合规则";
				    break;
                case FileDownloadFailStatus.URL_CHANGED:
                    str += "地址发生变化";
                    break;
				default:
					str += "未知异常";
					break;
			}
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}



    @Override
	protected void onDestroy() {
		super.onDestroy();
		FileDownloader.unregisterDownloadStatusListener(this);
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
		}
	}

    /**
     * Static, so it holds no reference to the activity. It reacts only to package added or
     * replaced broadcasts.
     */
    private static class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                // The scheme-specific part of a "package:" URI is the package name that was
                // installed or replaced.
                switch (intent.getData().getSchemeSpecificPart()) {
                    case "com.androidemu.gba":

                        break;
                    case "com.androidemu.gens":

                        break;
                    case "com.kof2018.emulator.ppsspp":

                        break;
                    case "com.kof2018.emulator.ds4droid":

                        break;
                    case "com.kof2018.emulator.mame":

                        break;
                    case "com.kof2018.emulator.mupen64plusae":

                        break;
                }
            }
        }
    }


	/**
	 * Holds the activity through a WeakReference so pending messages do not keep it alive; once
	 * the activity is gone, messages are ignored.
	 */
	public static class UnZipHandler extends Handler {

		private WeakReference<HomeActivity> mRef;

		public UnZipHandler(HomeActivity activity) {
			mRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeActivity act = mRef.get();
			if (act != null) {
				// msg.obj must be the DownloadFileInfo of the unzipped download.
				DownloadFileInfo downloadFileInfo = (DownloadFileInfo) msg.obj;
				switch (msg.what) {
					// 0 removes the downloaded file and its record. 1 stores status 11, saves it
					// through FileDownloader and posts the download id on EventBus.
					case 0:
						FileManager.deleteFile(downloadFileInfo.getmFileDir());
						FileDownloader.delete(downloadFileInfo.getmId(), null);
						Log.e("解压失败","sdsdsasdadad");
						break;
					case 1:
						downloadFileInfo.setmStatus(11);
						FileDownloader.updateDownloadInfoState(downloadFileInfo);
						EventBus.getDefault().post(new MessageEvent(""). setId(downloadFileInfo.getmId()));
						break;
					default:
						break;
				}
			}
		}
	}
}
