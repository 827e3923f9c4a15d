package com.brarano.contans;

/**
 * Why a download failed; erroeCode is one of the constants below.
 */
public class FileDownloadFailStatus {
    /** The URL is not an http(s) address, or the server does not know it (404). */
    public static final int BAD_URL = 10001;
    /** The server answered with another error status. */
    public static final int CONNECTION = 10002;
    public static final int NO_SPACE = 10003;
    /** The file was deleted while it was being written. */
    public static final int FILE_DELETED = 10004;
    /** The connection failed or broke off. */
    public static final int NETWORK = 10005;
    /** No URL was given. */
    public static final int NO_URL = 10006;
    /** The download does not pass DownloadFileUtil.isLegal (or its record could not be saved). */
    public static final int ILLEGAL_FILE = 10007;
    /** start was called for a record that holds another URL. */
    public static final int URL_CHANGED = 10200;

    public final int erroeCode;

    public FileDownloadFailStatus(int erroeCode) {
        this.erroeCode = erroeCode;
    }
}
