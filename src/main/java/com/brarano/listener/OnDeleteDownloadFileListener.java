package com.brarano.listener;

import com.brarano.bean.DownloadFileInfo;

/**
 * Result of FileDownloader.delete, called on the main thread.
 */
public interface OnDeleteDownloadFileListener {
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** The record could not be deleted; downloadFileInfo is null when there was none. */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo);
}
