/*
 * Resumes interrupted downloader work on a background thread. It restarts every record with status
 * 3 from the URL, id, relative path, resource info and type stored in that record. It then scans
 * records of type "rom" and starts an UnZipTask for psp and nds games left at status 4 whose file
 * still exists.
 */
package com.quatalio.emulator.utils;

import android.content.Context;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.constant.DirConstant;

import java.io.File;
import java.util.List;

public class InitReDownloadTask extends Thread {
    private Context context;
    public InitReDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        List<DownloadFileInfo> mDownloadFileInfoList = FileDownloader.getDownloadStatus(3);
        for (DownloadFileInfo downloadFileInfo : mDownloadFileInfoList) {
            FileDownloader.start(downloadFileInfo.getmUrl(), downloadFileInfo.getmId(), 1, downloadFileInfo.getRelativePath(), downloadFileInfo.getResourceInfo(), downloadFileInfo.getResourceType());
        }
        List<DownloadFileInfo> mDownloadRomListInfoList = FileDownloader.getDownloadROMs("rom");
        for (DownloadFileInfo romInfos : mDownloadRomListInfoList) {
            // Parses the JSON that GameUtils.startGameDown stored back into a GameInfoParcel to
            // read the platform name.
            GameInfoParcel gamesParcel = DirConstant.gson.fromJson(romInfos.getResourceInfo(), GameInfoParcel.class);
            if ("psp".equals(gamesParcel.getPlatform_info().getName().toLowerCase()) || "nds".equals(gamesParcel.getPlatform_info().getName().toLowerCase())) {
                if (romInfos.getmStatus() == 4) {  //解压中
                    //获取解压目录
                    final String downloadDir = DirConstant.getDownloadDir(gamesParcel.getPlatform_info().getName().toLowerCase());
                    // The zip is the record's file dir, and the target is the lowercased platform
                    // download dir, matching GameUtils status 12.
                    String zipFilePath = romInfos.getmFileDir();
                    File saveFile = new File(zipFilePath);
                    if (saveFile != null && saveFile.exists()) {
                        new Thread(new UnZipTask(context, romInfos, downloadDir)).start();
                    }
                }
            }
        }
    }
}
