/*
 * Starts game downloads and maps a download button tap onto the next step for that game.
 * onDownloadButtonClick reads the stored record's status and may fetch a fresh download address,
 * pause, launch the emulator through Navigator, or start an UnZipTask on a background thread.
 * getDownUrl asks the server for the current address on an io thread, writes it into the game info
 * on the main thread, and calls startGameDown, sometimes after deleting a record whose stored URL
 * differs. Its subscription goes to the caller's DownloadUrlCallback when one is given.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.widget.Toast;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.listener.OnDeleteDownloadFileListener;
import com.quatalio.emulator.bean.DownUrl;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.LocalGame;
import com.quatalio.emulator.bean.MessageEvent;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameUtils {
    /**
     * Serializes the whole game info to JSON and stores it with the download as resource info
     * under type "rom", so InitReDownloadTask can turn the record back into a GameInfoParcel.
     */
    public static void startGameDown(Context context, GameInfoParcel resourceInfo) {
        String info = DirConstant.gson.toJson(resourceInfo);
        String resourceType = "rom";
        String id = resourceInfo.getId();
        String url = resourceInfo.getFile().getMaster().getUrl();
        String path = DirConstant.getDownloadDir(resourceInfo.getPlatform_info().getName());
        // Offline, nothing happens and no message is shown, so callers get no signal that the
        // download was skipped.
        if(NetUtils.isNet(context)){
            // The game id is the download key, the same one that pause and delete use in
            // onDownloadButtonClick.
            FileDownloader.start(url, id, 1, path, info, resourceType);
        }
    }

    /**
     * Handles one tap on a download button by picking an action from the current record's
     * status. A null record or an unlisted status does nothing.
     */
    public static void onDownloadButtonClick(final Context context, final DownloadUrlCallback downloadUrlCallback, final DownloadFileInfo curDownloadFileInfo, final GameInfoParcel appInfo) {

        if (curDownloadFileInfo != null) {
            switch (curDownloadFileInfo.getmStatus()) {
                // Status 0 fetches a fresh address and compares it with the stored URL before
                // starting.
                case 0:
                    getDownUrl(context, downloadUrlCallback, curDownloadFileInfo, appInfo, true);
                    break;
                case 2:
                    //暂停
                    FileDownloader.pause(appInfo.getId());
                    break;
                // Status 3 refetches only when online; offline taps do nothing.
                case 3:
                    if (NetUtils.isNet(context)) {
                        //获取最新下载地址
                        getDownUrl(context, downloadUrlCallback, curDownloadFileInfo, appInfo, true);
                    }
                    break;
                case 4:
                    // For psp and nds games status 4 does nothing here; InitReDownloadTask starts
                    // an UnZipTask for these platforms at the same status.
                    if ("psp".equals(appInfo.getPlatform_info().getName().toLowerCase()) || "nds".equals(appInfo.getPlatform_info().getName().toLowerCase())) {
                        break;
                    }
                    // Launches only when the emulator package is installed or the platform has an
                    // inner plugin; otherwise it may report the plugin download.
                    if (!AppUtils.checkAppInstalled(context, DirConstant.getPackageName(appInfo.getPlatform_info().getName())) && !DirConstant.isInnerPlugin(appInfo.getPlatform_info().getName())) {  //判断模拟器（插件）是否安装
                        //判断模拟器（插件）是否下载
                        final DownloadFileInfo plug_downloadInfo = FileDownloader.getDownloadFile(appInfo.getPlatform_info().getName());
                        // A plugin record with status 0, 1 or 2, or no record at all, shows the
                        // plugin toast; any other status stays silent.
                        if (plug_downloadInfo != null) {
                            switch (plug_downloadInfo.getmStatus()) {
                                case 0:
                                case 1:
                                case 2:
                                    Toast.makeText(context, "正在下载插件……", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            Toast.makeText(context, "正在下载插件……", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //去打开模拟器
                        LocalGame localGame = new LocalGame();
                        localGame.setEmuType(appInfo.getPlatform_info().getName());
                        localGame.setGamePath(curDownloadFileInfo.getmFileDir());
                        localGame.setFileSize(curDownloadFileInfo.getmFileSize() + "");
                        Navigator.goPlayGame(context, localGame);
                    }
                    break;
                case 5:
                    //删除后重新获取下载地址
                    FileDownloader.delete(appInfo.getId(), new OnDeleteDownloadFileListener() {
                        @Override
                        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                            getDownUrl(context, downloadUrlCallback, null, appInfo, false);

                        }

                        @Override
                        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo) {

                            getDownUrl(context, downloadUrlCallback, null, appInfo, false);
                        }
                    });
                    break;
                case 11:
                    // Status 11 follows status 4 without the psp/nds skip, but toasts only when a
                    // plugin record exists with status 1 or 2; a missing record shows nothing.
                    if (!AppUtils.checkAppInstalled(context, DirConstant.getPackageName(appInfo.getPlatform_info().getName())) && !DirConstant.isInnerPlugin(appInfo.getPlatform_info().getName())) {  //判断模拟器（插件）是否安装
                        //判断模拟器（插件）是否下载
                        final DownloadFileInfo plug_downloadInfo = FileDownloader.getDownloadFile(appInfo.getPlatform_info().getName());
                        if (plug_downloadInfo != null && (plug_downloadInfo.getmStatus() == 2 || plug_downloadInfo.getmStatus() == 1)) {
                            Toast.makeText(context, "正在下载插件……", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //去打开模拟器
                        LocalGame localGame = new LocalGame();
                        localGame.setEmuType(appInfo.getPlatform_info().getName());
                        localGame.setGamePath(curDownloadFileInfo.getmFileDir());
                        localGame.setFileSize(curDownloadFileInfo.getmFileSize() + "");
                        Navigator.goPlayGame(context, localGame);
                    }
                    break;
                case 12:
                    //标记为解压中并开始解压
                    curDownloadFileInfo.setmStatus(4);
                    FileDownloader.updateDownloadInfoState(curDownloadFileInfo);
                    String downloadDir = DirConstant.getDownloadDir(appInfo.getPlatform_info().getName().toLowerCase());
                    // UnZipTask runs on a plain thread targeting the lowercased platform download
                    // dir, and the MessageEvent posted next carries the record id.
                    new Thread(new UnZipTask(context, curDownloadFileInfo, downloadDir)).start();
                    EventBus.getDefault().post(new MessageEvent("").setId(curDownloadFileInfo.getmId()));
                    break;
            }
        }
    }

    /**
     * 获取新的下载地址
     */
    public static void getDownUrl(final Context context, final DownloadUrlCallback downloadUrlCallback, final DownloadFileInfo downloadInfo, final GameInfoParcel gameInfo, final boolean isCompareUrl) {
        // The request runs on an io thread and results arrive on the main thread, where the toasts
        // are shown.
        Subscription subscription =
                EmulatorApi.getInstance().getDownUrl(gameInfo.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DownUrl>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors only toast; no download starts and no state changes.
                                Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(DownUrl data) {
                                // Codes other than 200 are ignored silently. From info down to a
                                // non-empty master URL, each level must be present, or the
                                // empty-address toast is shown.
                                if (data.getCode() == 200) {
                                    if (data.getData().getInfo() != null && data.getData().getInfo().getFile() != null && data.getData().getInfo().getFile().getMaster() != null && !StringUtils.isEmpty(data.getData().getInfo().getFile().getMaster().getUrl())) {
                                        // Games with state 1 are left untouched even when a valid
                                        // address arrives.
                                        if (gameInfo.getState() != 1) {
                                            // The game info is updated in place, so startGameDown
                                            // serializes and downloads the new URL.
                                            gameInfo.setFile(data.getData().getInfo().getFile());

                                            if (isCompareUrl) {
                                                //这里需要判断是否为新下载地址
                                                if (downloadInfo == null || (data.getData().getInfo().getFile().getMaster().getUrl().equals(downloadInfo.getmUrl()))) {
                                                    startGameDown(context, gameInfo);
                                                } else {
                                                    FileDownloader.delete(gameInfo.getId(), new OnDeleteDownloadFileListener() {
                                                        @Override
                                                        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                                                            startGameDown(context, gameInfo);
                                                        }

                                                        @Override
                                                        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo) {
                                                            startGameDown(context, gameInfo);

                                                        }
                                                    });
                                                }
                                            } else {
                                                startGameDown(context, gameInfo);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(context, "下载地址为空！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
        // Without a callback, no one here keeps the subscription.
        if (downloadUrlCallback != null) {
            downloadUrlCallback.addAdapterSubscrebe(subscription);
        }
    }
}
