/*
 * Holds one download's fields and maps them to and from a kb_download_file row.
 * getContentValues(Cursor) fills this object from the cursor's current row, and
 * getContentValues(info) builds insert or update values from another record's fields. The column
 * names must match those created in DatabaseHelper.
 */
package com.brarano.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A download record, one row of kb_download_file. mFileDir is the file's full path; zipPath keeps
 * the path it was downloaded to (mFileDir moves to the unzipped image); relativePath and
 * isChangePath are the folder and flag start was given.
 */
public class DownloadFileInfo {
    private String mId;
    private String mUrl;
    private String mFileName;
    private String mFileDir;
    private String relativePath;
    private String zipPath;
    private int isChangePath;
    /**
     * In bytes; 0 until a Content-Length has been seen.
     */
    private long mFileSize;
    /**
     * Bytes counted as saved, which can trail the file's actual length by one progress window.
     */
    private long mDownloadedSize;
    /**
     * Uses the status codes listed on FileDownloader.
     */
    private int mStatus;
    /**
     * Total milliseconds spent transferring, summed over progress windows.
     */
    private long mPastTime;
    /**
     * Speed of the last progress window, in KB/s.
     */
    private int mInstantSpeed;
    private String resourceInfo;
    private String resourceType;

    /**
     * Used to build an empty record before filling it from a cursor.
     */
    public DownloadFileInfo() {
    }

    /**
     * zipPath starts equal to fileDir. Size, progress, status, time and speed start at 0, so a
     * fresh record has status 0.
     */
    public DownloadFileInfo(String id, String url, String fileName, String fileDir, String relativePath,
                            int isChangePath, String resourceInfo, String resourceType) {
        mId = id;
        mUrl = url;
        mFileName = fileName;
        mFileDir = fileDir;
        zipPath = fileDir;
        this.relativePath = relativePath;
        this.isChangePath = isChangePath;
        this.resourceInfo = resourceInfo;
        this.resourceType = resourceType;
    }

    /**
     * Fills this record from the cursor's current row and returns it.
     */
    public DownloadFileInfo getContentValues(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks one of these
        // columns.
        mId = c.getString(c.getColumnIndexOrThrow("app_id"));
        mUrl = c.getString(c.getColumnIndexOrThrow("url"));
        mFileName = c.getString(c.getColumnIndexOrThrow("file_name"));
        mFileDir = c.getString(c.getColumnIndexOrThrow("file_dir"));
        relativePath = c.getString(c.getColumnIndexOrThrow("relative_path"));
        zipPath = c.getString(c.getColumnIndexOrThrow("zip_path"));
        isChangePath = c.getInt(c.getColumnIndexOrThrow("is_change_path"));
        mFileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
        mDownloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
        mStatus = c.getInt(c.getColumnIndexOrThrow("status"));
        mPastTime = c.getLong(c.getColumnIndexOrThrow("past_time"));
        mInstantSpeed = c.getInt(c.getColumnIndexOrThrow("instant_speed"));
        resourceInfo = c.getString(c.getColumnIndexOrThrow("resource_info"));
        resourceType = c.getString(c.getColumnIndexOrThrow("resource_type"));
        return this;
    }

    /**
     * The row values of info.
     */
    public ContentValues getContentValues(DownloadFileInfo info) {
        // Reads info's fields, not this object's. _id is left out so the table assigns it.
        ContentValues v = new ContentValues();
        v.put("app_id", info.mId);
        v.put("url", info.mUrl);
        v.put("file_name", info.mFileName);
        v.put("file_dir", info.mFileDir);
        v.put("relative_path", info.relativePath);
        v.put("zip_path", info.zipPath);
        v.put("is_change_path", info.isChangePath);
        v.put("file_size", info.mFileSize);
        v.put("downloaded_size", info.mDownloadedSize);
        v.put("status", info.mStatus);
        v.put("past_time", info.mPastTime);
        v.put("instant_speed", info.mInstantSpeed);
        v.put("resource_info", info.resourceInfo);
        v.put("resource_type", info.resourceType);
        return v;
    }

    public String getmId() {
        return mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFileDir() {
        return mFileDir;
    }

    /**
     * Changes only this object; the stored row changes only when the record is saved again.
     */
    public void setmFileDir(String mFileDir) {
        this.mFileDir = mFileDir;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public int getIsChangePath() {
        return isChangePath;
    }

    public void setIsChangePath(int isChangePath) {
        this.isChangePath = isChangePath;
    }

    public long getmFileSize() {
        return mFileSize;
    }

    /**
     * Set by the transfer from the kept bytes plus Content-Length.
     */
    public void setmFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public long getmDownloadedSize() {
        return mDownloadedSize;
    }

    public void setmDownloadedSize(long mDownloadedSize) {
        this.mDownloadedSize = mDownloadedSize;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public long getmPastTime() {
        return mPastTime;
    }

    public void setmPastTime(long mPastTime) {
        this.mPastTime = mPastTime;
    }

    public int getmInstantSpeed() {
        return mInstantSpeed;
    }

    public void setmInstantSpeed(int mInstantSpeed) {
        this.mInstantSpeed = mInstantSpeed;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    /**
     * Replaced when start resumes the record.
     */
    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public String getResourceType() {
        return resourceType;
    }
}
