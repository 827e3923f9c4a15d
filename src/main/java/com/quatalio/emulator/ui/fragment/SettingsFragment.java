/*
 * Shows a version row, three navigation rows and an update row, and checks a server for a newer
 * app build. initViews runs the check once on display. Tapping the update row repeats it only when
 * no check is running and the device is online. The request runs on an io thread, delivers on the
 * main thread, and its subscription is handed to the base fragment. When the server's version code
 * is higher than the build's, a dialog offers to download the new package, gated by a saved Wi-Fi
 * preference.
 */
package com.quatalio.emulator.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.quatalio.emulator.BaseFragment;
import com.quatalio.emulator.BuildConfig;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.ApkVersionInfo;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.AboutActivity;
import com.quatalio.emulator.ui.FeedBackActivity;
import com.quatalio.emulator.ui.SettingsActivity;
import com.quatalio.emulator.utils.NetUtils;
import com.quatalio.emulator.utils.SPUtils;
import com.quatalio.emulator.widget.UpdateDialog;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsFragment extends BaseFragment {

    /**
     * Filled by the view binder before use; hidden while a newer version is being shown as
     * available.
     */
    @Bind(R.id.tx_versionName) TextView tx_versionName;

    /**
     * Shown instead of the version text when the server reports a newer version code.
     */
    @Bind(R.id.tx_hasUpdate) TextView tx_hasUpdate;

    /**
     * Guards against overlapping checks: set when a request starts and cleared by whichever of
     * onNext, onError or onCompleted runs, so toUpdate ignores taps while it is true.
     */
    private boolean isupdate = false;

    @Override public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    @Override public void initViews() {
        // Sets a fixed label; the comparison in getUpdateInfo uses BuildConfig.VERSION_CODE, not
        // this text.
        tx_versionName.setText("当前版本：v1.0");
        // Starts the first check without looking at isupdate or connectivity; a failure surfaces
        // through onError.
        getUpdateInfo();
    }

    @OnClick(R.id.rl_about) public void toAbout(View view) {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_settings) public void toSettings(View view) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_feedback) public void toFeedBack(View view) {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * Taps while a check is in flight are ignored without feedback; offline taps only show a toast
     * and start no request.
     */
    @OnClick(R.id.rl_update) public void toUpdate(View view) {
        if (!isupdate) {
            if (NetUtils.isConnected(getActivity())) {
                getUpdateInfo();
            } else {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取最新版本
     */
    private void getUpdateInfo() {
        // Set before subscribing so a tap arriving during the request is ignored.
        isupdate = true;
        // subscribeOn moves the request to an io thread and observeOn delivers results on the main
        // thread, which the view and toast calls below need.
        Subscription rxSubscription =
                EmulatorApi.getInstance().getAppVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApkVersionInfo>() {
                            @Override public void onCompleted() {
                                isupdate = false;
                            }

                            @Override public void onError(Throwable e) {
                                isupdate = false;
                                // A hidden fragment gets no toast, but isupdate is already cleared
                                // so the next tap can retry.
                                if (isHidden()) {
                                    return;
                                }
                                // Connectivity is checked again at failure time to choose between
                                // a network message and a generic failure message.
                                if (!NetUtils.isConnected(getActivity())) {
                                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(getActivity(), "获取更新信息失败！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            @Override public void onNext(final ApkVersionInfo data) {
                                isupdate = false;
                                // A null response ends the check with no view change or message.
                                if (data == null) {
                                    return;
                                }
                                final ApkVersionInfo.VersionInfo versionInfo = data.getData();
                                // No version payload: the version text stays visible and the
                                // server's own msg is toasted unless the fragment is hidden.
                                if (versionInfo == null) {
                                    tx_versionName.setVisibility(View.VISIBLE);
                                    tx_hasUpdate.setVisibility(View.INVISIBLE);
                                    if (!isHidden()) {
                                        Toast.makeText(getActivity(), data.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                int newVersion = versionInfo.getNew_version_code();
                                // Newer only when the server code is strictly greater; for example
                                // build 5 against server 6 opens the dialog, while 6 against 6
                                // shows the up-to-date toast.
                                if (BuildConfig.VERSION_CODE < newVersion) {
                                    tx_versionName.setVisibility(View.INVISIBLE);
                                    tx_hasUpdate.setVisibility(View.VISIBLE);
                                    UpdateDialog.Builder builder =
                                            new UpdateDialog.Builder(getActivity());
                                    builder.setMessage(versionInfo.getUpdate_log());
                                    builder.setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // The SET_WIFI preference is read with true as the
                                                    // fallback argument; when it is true, downloading
                                                    // needs Wi-Fi, and off Wi-Fi the tap only toasts.
                                                    if (SPUtils.get(getActivity(),
                                                            SPUtils.DataKey.SET_WIFI, true)) {
                                                        if (NetUtils.isWifi(getActivity())) {
                                                            //下载apk
                                                            DownloadFileInfo downloadFileInfo =
                                                                    FileDownloader.getDownloadFile(
                                                                            versionInfo.getId() + "");
                                                            // Starts when no record exists or the stored URL
                                                            // equals the new one. A record with a different URL
                                                            // is instead deleted unless its status is 2, and
                                                            // that tap starts no download.
                                                            if (downloadFileInfo == null ||
                                                                    (downloadFileInfo.getmUrl()
                                                                            .equals(versionInfo.getDownload_url()))) {
                                                                FileDownloader.start(
                                                                        versionInfo.getDownload_url(),
                                                                        versionInfo.getId() + "", 1,
                                                                        DirConstant.root_dir,
                                                                        versionInfo.getMd5(),
                                                                        "update");
                                                            } else {
                                                                if (downloadFileInfo.getmStatus() != 2) {
                                                                    FileDownloader.delete(
                                                                            downloadFileInfo.getmId(),
                                                                            null);
                                                                }
                                                            }
                                                        } else {
                                                            Toast.makeText(getActivity(), "请在wifi下下载！",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        // With the preference off, the package is downloaded
                                                        // on any connection without looking up an existing
                                                        // record.
                                                        FileDownloader.start(
                                                                versionInfo.getDownload_url(),
                                                                versionInfo.getId() + "", 1,
                                                                DirConstant.root_dir,
                                                                versionInfo.getMd5(), "update");
                                                    }

                                                    // The dialog closes after every branch, including
                                                    // the Wi-Fi toast.
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();
                                } else {
                                    // The version is current: restore the version text and tell
                                    // the user, unless the fragment is hidden.
                                    tx_versionName.setVisibility(View.VISIBLE);
                                    tx_hasUpdate.setVisibility(View.INVISIBLE);
                                    if (!isHidden()) {
                                        Toast.makeText(getActivity(), "已是最新版本！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
        // Registers the subscription with the base fragment through addSubscrebe.
        addSubscrebe(rxSubscription);
    }
}
