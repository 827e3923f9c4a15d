/*
 * Decides whether a game's external emulator plugin must be downloaded, updated or installed.
 * findPlugin rejects games with no platform name or no mapped package and skips built-in plugins.
 * pluginLogic then reads the downloader's record for the platform name, starts an asynchronous
 * update request and, without waiting for it, installs from that same record if it is already
 * downloaded. Two preferences in SPUtils are shared between calls: a per-package timestamp that
 * throttles requests, and the last server version code stored under the package name plus
 * "_version".
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.listener.OnDeleteDownloadFileListener;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.PlatformUpdate;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PluginUtils {


    /**
     * Entry point: shows a "no emulator plugin found for this game" toast when the platform name
     * or its package mapping is empty, returns silently for built-in plugins, and otherwise hands
     * off to pluginLogic.
     */
    public static void findPlugin(final Context context, final DownloadUrlCallback downloadUrlCallback, final GameInfoParcel gameInfoParcel) {

        // getPlatform_info() is dereferenced without a check, so callers must supply a parcel with
        // platform info.
        String gameType = gameInfoParcel.getPlatform_info().getName();

        if (TextUtils.isEmpty(gameType)) {
            Toast.makeText(context, "未找到游戏对应的模拟器插件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Built-in plugins need no download or install, so no toast is shown here either.
        if (DirConstant.isInnerPlugin(gameType)) {
            return;
        }

        String plugPkgName = DirConstant.getPackageName(gameInfoParcel.getPlatform_info().getName());

        if (TextUtils.isEmpty(plugPkgName)) {
            Toast.makeText(context, "未找到游戏对应的模拟器插件", Toast.LENGTH_SHORT).show();
            return;
        }

        pluginLogic(context, downloadUrlCallback, gameInfoParcel);

    }

    /**
     * Returns true when a server request is allowed. It returns true at once after a day has
     * passed; otherwise the decision comes from the download record's status, or from whether the
     * package is installed.
     */
    private static boolean needUpate(Context context, String packageName, DownloadFileInfo downFileInfo) {

        //判断是否允许更新
        //true 代表允许更新
        //false 代表不允许更新
        //会判断插件是否下载过。

        boolean needUpdate = false;

        // The default of 0 makes the first call always pass the one-day check, because now minus 0
        // is far above a day.
        long lastRequestTime = SPUtils.get(context, packageName, 0L);

        long now = System.currentTimeMillis();

        //距上次请求超过一天则允许请求

        if (now - lastRequestTime >= 1000 * 60 * 60 * 24) {
            // One day is 1000*60*60*24 = 86,400,000 ms. The timestamp is written only when the
            // server answers code 201, so any other outcome keeps requests allowed.
            return true;
        }

        if (downFileInfo != null) {
            String filePath = downFileInfo.getmFileDir();
            File f = new File(filePath);
            if (f.exists()) {
                // Status 4 is a finished download, so no request is made; 3 and 5 allow one. Any
                // other status leaves the result false.
                switch (downFileInfo.getmStatus()) {
                    case 3:
                    case 5: {
                        needUpdate = true;
                    }
                    break;
                    case 4: {
                        //已下载完成
                        needUpdate = false;
                    }
                    break;
                }
            } else {
                //如果下载缓存的文件不存在则说明文件下载
                //过了但是已经被删除了,此时如果有需要
                //继续下载,如果用户卸载了该插件那么就需要重新下载此插件
                if (!AppUtils.checkAppInstalled(context, packageName)) {
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            }
        } else {
            // With no download record at all, only a missing installation justifies asking the
            // server.
            if (!AppUtils.checkAppInstalled(context, packageName)) {
                needUpdate = true;
            } else {
                needUpdate = false;
            }
        }

        return needUpdate;
    }


    /**
     * The record is read fresh on each call, so a download finished since the last call is picked
     * up.
     */
    private static void pluginLogic(final Context context, final DownloadUrlCallback downloadUrlCallback, final GameInfoParcel gameInfoParcel) {
        //每次都重新判断是否需要下载插件
        DownloadFileInfo pluginDownloadInfo = FileDownloader.getDownloadFile(gameInfoParcel.getPlatform_info().getName());
        //插件的下载逻辑
        getPlatformUpdate(downloadUrlCallback, context, pluginDownloadInfo, gameInfoParcel, false);
        // Runs right after the request is only subscribed, not answered, so it installs from the
        // pre-request snapshot; a download started by the response is not installed here.
        switchPluginState(context, pluginDownloadInfo, gameInfoParcel);
    }

    /**
     * Only status 4 (download complete) leads to an install attempt; null records and all other
     * statuses do nothing.
     */
    private static void switchPluginState(Context context, DownloadFileInfo curDownloadFileInfo, GameInfoParcel appInfo) {


        if (curDownloadFileInfo != null) {

            switch (curDownloadFileInfo.getmStatus()) {
                case 4: {
                    installPlugin(context, curDownloadFileInfo.getmFileDir(), appInfo.getPlatform_info().getName());
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for the platform's latest plugin and picks delete, resume or fresh download
     * by comparing three version codes: the installed one, the previously stored server one and
     * the new server one.
     */
    private static void getPlatformUpdate(DownloadUrlCallback downloadUrlCallback, final Context context, final DownloadFileInfo curDownloadInfo, final GameInfoParcel gameInfo, final boolean isCompareUrl) {


        // Offline calls stop before touching the throttle or the stored version.
        if (!NetUtils.isConnected(context)) return;

        final String packageName = DirConstant.getPackageName(gameInfo.getPlatform_info().getName());

        if (!needUpate(context, packageName, curDownloadInfo)) return;

        final int versionCode = AppUtils.getVersionCode(context, packageName);

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // toasts and the downloader calls below happen on the UI thread.
        Subscription subscription =
                EmulatorApi.getInstance().getPlatformUpdate(versionCode, gameInfo.getPlatform())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<PlatformUpdate>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                // The "network error" toast is shown only when the installed
                                // version code is nonzero.
                                if (versionCode != 0) {
                                    Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(PlatformUpdate data) {

                                if (data.getCode() == 200) {

                                    // Every branch below needs a download URL, so an empty or
                                    // missing one aborts with a "download URL is empty" toast.
                                    if (data.getData().getPlatform() == null ||
                                            data.getData().getPlatform().getDownload_url() == null ||
                                            StringUtils.isEmpty(data.getData().getPlatform().getDownload_url())) {
                                        Toast.makeText(context, "下载地址为空！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The old stored value is read before the new one is written,
                                    // so lastNewVersionCode is always the previous response's
                                    // version.
                                    int lastNewVersionCode = SPUtils.get(context, packageName + "_version", 0);
                                    final int newVersionCode = data.getData().getPlatform().getNew_version_code();
                                    SPUtils.put(context, packageName + "_version", newVersionCode);

                                    // Server version went down while the installed one is above
                                    // it: for example last 5, new 3, installed 4 takes this branch
                                    // and returns without reaching the comparisons below.
                                    if (lastNewVersionCode > newVersionCode && versionCode > newVersionCode) {

                                        // A null record maps to -1 and falls to the default case,
                                        // so with no record nothing is downloaded in this branch.
                                        switch (curDownloadInfo == null ? -1 : curDownloadInfo.getmStatus()) {
                                            case 0:
                                            case 3:
                                            case 5: {

                                                gameInfo.setPlatformUpdate(data.getData().getPlatform());
                                                startPluginDown(context, gameInfo);

                                            }
                                            break;
                                            default: {
                                                //本地版本已经是插件最高版本了
                                            }
                                            break;
                                        }

                                        return;
                                    } else {
                                        // Stores the update info on the parcel because
                                        // startPluginDown reads the download URL from it.
                                        gameInfo.setPlatformUpdate(data.getData().getPlatform());
                                    }

                                    // Installed version equals the server's. pluginLogic passes
                                    // isCompareUrl as false, so on that path nothing happens here.
                                    if (versionCode == newVersionCode) {
                                        if (!isCompareUrl) {
                                            //不比较下载地址
                                        } else {

                                            if (curDownloadInfo == null) return;

                                            if (!data.getData().getPlatform().getDownload_url().equals(curDownloadInfo.getmUrl())) {
                                                //下载地址不一样，删除后重新下载
                                                Log.e("插件地址变化：" + gameInfo.getPlatformUpdate().getDownload_url(), curDownloadInfo.getmUrl());
                                                // Both delete callbacks restart the download, so a
                                                // failed delete still leads to a new download from
                                                // the changed URL.
                                                FileDownloader.delete(gameInfo.getPlatform_info().getName(), new OnDeleteDownloadFileListener() {
                                                    @Override
                                                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFile) {
                                                        startPluginDown(context, gameInfo);
                                                    }

                                                    @Override
                                                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFile) {
                                                        startPluginDown(context, gameInfo);
                                                    }
                                                });
                                            } else {
                                                // Same URL: only a download that is not finished
                                                // (status 4) is restarted.
                                                if (curDownloadInfo.getmStatus() != 4) {
                                                    //插件未下载完成，重新下载
                                                    startPluginDown(context, gameInfo);
                                                }
                                            }
                                        }
                                    } else if (versionCode < newVersionCode) {

                                        // Installed version is older than the server's.
                                        if (curDownloadInfo != null) {

                                            // If the server version did not rise since the last
                                            // response, the existing record is resumed; for
                                            // example installed 2, last 3, new 3 starts the
                                            // download again without deleting. With new 4 above
                                            // last 3, the old file is deleted first.
                                            if (newVersionCode <= lastNewVersionCode) {

                                                startPluginDown(context, gameInfo);

                                            } else {
                                                FileDownloader.delete(gameInfo.getPlatform_info().getName(), new OnDeleteDownloadFileListener() {
                                                    @Override
                                                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFile) {
                                                        startPluginDown(context, gameInfo);
                                                    }

                                                    @Override
                                                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFile) {
                                                        startPluginDown(context, gameInfo);
                                                    }
                                                });
                                            }

                                        } else {
                                            // No record yet, so a plain fresh download is started.
                                            startPluginDown(context, gameInfo);
                                        }
                                    }
                                } else if (data.getCode() == 201) {

                                    //当前无更新需求

                                    SPUtils.put(context, packageName, System.currentTimeMillis());
                                }
                            }
                        });

        // The subscription is handed to the callback so the caller holds it; with a null callback
        // it is not kept anywhere.
        if (downloadUrlCallback != null) {
            downloadUrlCallback.addAdapterSubscrebe(subscription);
        }
    }


    /**
     * Requires setPlatformUpdate to have run first, since the URL comes from getPlatformUpdate().
     * The id is the platform name, the same key used by getDownloadFile and delete above.
     */
    private static void startPluginDown(final Context context, GameInfoParcel resourceInfo) {

        // The whole parcel is serialized as the download's extra info.
        String info = DirConstant.gson.toJson(resourceInfo);
        String resourceType = "plug_in";
        String id = resourceInfo.getPlatform_info().getName();
        String url = resourceInfo.getPlatformUpdate().getDownload_url();
        String path = DirConstant.getDownloadDir(resourceInfo.getPlatform_info().getName());

        FileDownloader.start(url, id, 1, path, info, resourceType);
    }

    /**
     * Installs only an APK whose package name matches the platform's mapped package. An installed
     * plugin is replaced only by a higher version code, for example installed 3 and file 4
     * installs, while installed 4 and file 4 does not.
     */
    private static void installPlugin(Context context, String filePath, String name) {

        String packageName = DirConstant.getPackageName(name);

        boolean isInstall = AppUtils.checkAppInstalled(context, packageName);

        if (isInstall) {

            int localVersionCode = AppUtils.getVersionCode(context, packageName);

            PackageInfo info = AppUtils.apkInfo(filePath, context);

            if (info != null && packageName.equals(info.applicationInfo.packageName)) {
                if (localVersionCode < info.versionCode) {
                    AppUtils.installApk(context, filePath);
                }
            }
        } else {
            File file = new File(filePath);

            // The existence check is made only in this not-installed branch.
            if (file.exists()) {

                PackageInfo info = AppUtils.apkInfo(filePath, context);

                if (info != null && packageName.equals(info.applicationInfo.packageName)) {
                    AppUtils.installApk(context, filePath);
                }
            }
        }
    }
}
