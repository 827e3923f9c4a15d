package com.brarano.listener;

import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;

/**
 * Download events, called on the main thread. The record passed is the downloader's live copy.
 */
public interface OnFileDownloadStatusListener {
    /** start queued the download with this id. */
    void onFileDownloadStatusWaiting(String id);

    /** The server answered and the record is saved in status 2; the transfer begins. */
    void onFileDownloadPrepared(DownloadFileInfo downloadFileInfo);

    /** Progress, about every 300 ms: speed in KB/s, remaining time in seconds. */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, int downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    /** The whole file is on disk and status 4 is saved. */
    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /** The download with this id failed (status 5 when it has a record). */
    void onFileDownloadStatusFailed(String id, DownloadFileInfo downloadFileInfo, FileDownloadFailStatus failStatus);
}
