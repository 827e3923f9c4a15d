/*
 * Runnable that unpacks a finished download archive into a target folder and reports the outcome
 * on the main thread. run compares free space with the archive's uncompressed size, extracts,
 * deletes the download and points the record at a disc image from the output. It then posts a
 * result code to handler, which updates the record's status through FileDownloader, posts a
 * MessageEvent with the record's id over EventBus and shows a toast on failure.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.utils.FileUtil;
import com.quatalio.emulator.bean.MessageEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UnZipTask implements Runnable {


    private DownloadFileInfo downloadFileInfo;
    private String tagetFile;
    private Context context;

    /**
     * The context is kept for the toasts in handler.
     */
    public UnZipTask(Context context,DownloadFileInfo downloadFileInfo, String tagetFile) {
        this.downloadFileInfo = downloadFileInfo;
        this.tagetFile = tagetFile;
        this.context=context;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            msg.obj = downloadFileInfo;
            // Space and uncompressed size are both measured at the getmFileDir path, while
            // extraction reads getZipPath.
            long freeSize = FileUtil.getAvailableSpace(downloadFileInfo.getmFileDir());
            long zipSize = ZipUtils.getZipTrueSize(downloadFileInfo.getmFileDir());
            Log.e("判断解压大小", freeSize + "____" + zipSize);
            // For example, 500 MB free against a 700 MB uncompressed size skips extraction and
            // reports code 2.
            if (freeSize >= zipSize) {
                final String outPath = ZipUtils.UnZipFolder(downloadFileInfo.getZipPath(), tagetFile);
                // The downloaded file is deleted before the output is scanned, so the record's
                // path is then replaced by an extracted file if one matches.
                FileManager.deleteFile(downloadFileInfo.getmFileDir());
                File file = new File(outPath);
                // Only top-level entries are scanned; if several .iso, .nds or .cso files exist,
                // the last one listed wins.
                for (File fileIso : file.listFiles()) {
                    if (fileIso.getName().toLowerCase().endsWith(".iso")||fileIso.getName().toLowerCase().endsWith(".nds")||fileIso.getName().toLowerCase().endsWith(".cso")) {
                        downloadFileInfo.setmFileDir(fileIso.getAbsolutePath());
                    }
                }
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, including one from a missing output folder, is reported as code 0.
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = downloadFileInfo;
            handler.sendMessage(msg);
        }
    }


    /**
     * Created with the main looper at construction, so messages are handled on the UI thread
     * whichever thread runs run().
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) msg.obj;
            switch (msg.what) {
                // Code 0: removes the download record and whatever is at the record's current
                // path, then notifies listeners and shows an "extraction failed" toast.
                case 0:
                    //解压失败
                    FileDownloader.delete(downloadFileInfo.getmId(), null);
                    File deleteFile = new File(downloadFileInfo.getmFileDir());
                    if (deleteFile != null && deleteFile.exists()) {
                        FileManager.deleteDir(deleteFile);
                    }
                    EventBus.getDefault().post(new MessageEvent("").setId(downloadFileInfo.getmId()));
                    Toast.makeText(context, "解压失败", Toast.LENGTH_SHORT).show();
                    break;
                // Code 1: extraction finished; status 11 and the possibly updated file path are
                // saved to the downloader before listeners are notified.
                case 1:
                    //解压完成
                    downloadFileInfo.setmStatus(11);
                    FileDownloader.updateDownloadInfoState(downloadFileInfo);
                    EventBus.getDefault().post(new MessageEvent("").setId(downloadFileInfo.getmId()));
                    break;
                // Code 2: not enough space; status 12 is saved and the record is kept, so the
                // archive remains.
                case 2:
                    //解压空间不足
                    downloadFileInfo.setmStatus(12);
                    FileDownloader.updateDownloadInfoState(downloadFileInfo);
                    EventBus.getDefault().post(new MessageEvent("").setId(downloadFileInfo.getmId()));
                    Toast.makeText(context, "解压空间不足", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
