package com.brarano.utils;

import android.text.TextUtils;

import com.brarano.bean.DownloadFileInfo;

public class DownloadFileUtil {
    /**
     * A download may be saved when it has an id, a URL, a file name and a known size, and a
     * folder was given or the downloader may choose one (isChangePath 1).
     */
    public static boolean isLegal(DownloadFileInfo info) {
        return info != null && !TextUtils.isEmpty(info.getmId()) && !TextUtils.isEmpty(info.getmUrl())
                && !TextUtils.isEmpty(info.getmFileName()) && info.getmFileSize() > 0
                && (info.getIsChangePath() == 1 || !TextUtils.isEmpty(info.getRelativePath()));
    }

    /**
     * A download cut off while waiting (1) or downloading (2) comes back paused (3).
     */
    public static DownloadFileInfo recoveryExceptionStatus(DownloadFileInfo info) {
        if (info.getmStatus() == 1 || info.getmStatus() == 2) {
            info.setmStatus(3);
        }
        return info;
    }
}
