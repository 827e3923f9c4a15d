/*
 * Runs resumable downloads, one Task per id. start validates the request, stores the task in the
 * manager's map and submits it to the pool. Task.run connects, checks free space, saves the
 * record, then streams the body into the file. pause and delete take the task out of the map and
 * call stop under the task's monitor, the same monitor run and save hold while writing. Each event
 * goes through post, which queues one main-thread message that calls every registered listener.
 * Records come from and go to the manager's DownloadCacher, and store errors in setStatus are
 * logged, not thrown.
 */
package com.brarano;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brarano.bean.ChildThreadInfo;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.contans.FileDownloadFailStatus;
import com.brarano.listener.OnDeleteDownloadFileListener;
import com.brarano.listener.OnFileDownloadStatusListener;
import com.brarano.utils.FileUtil;
import com.brarano.utils.MyLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The downloader: resumable HTTP downloads kept in the database, one record per id. Status: 0
 * none, 1 waiting, 2 downloading, 3 paused, 4 done, 5 failed (11 unzipped and 12 unzip lacked
 * space are set by the app). Listeners are called on the main thread.
 */
public class FileDownloader {
    /**
     * Set by init. Every other public method dereferences it, so calling any of them before init
     * throws a NullPointerException.
     */
    private static FileDownloadManager sManager;

    public static void init(FileDownloadManager.Configuration configuration) {
        sManager = new FileDownloadManager(configuration);
    }

    public static FileDownloadManager getFileDownloadManager() {
        return sManager;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        // addIfAbsent keeps duplicates out, so registering the same listener twice still gives one
        // callback per event.
        sManager.listeners.addIfAbsent(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sManager.listeners.remove(listener);
    }

    /**
     * The record of id (the live copy the downloader updates), or null.
     */
    public static DownloadFileInfo getDownloadFile(String id) {
        return sManager.cacher.getDownloadFile(id);
    }

    public static List<DownloadFileInfo> getDownloadROMs(String resourceType) {
        return sManager.cacher.getDownloadROMs(resourceType);
    }

    public static List<DownloadFileInfo> getDownloadStatus(int status) {
        return sManager.cacher.getDownloadStatus(status);
    }

    public static boolean updateDownloadInfoState(DownloadFileInfo info) {
        return sManager.cacher.updateDownloadInfoState(info);
    }

    /**
     * Downloads url as id into folder dir, under the URL's last path segment. With isChangePath 1
     * an empty dir becomes the public Download folder; with 0 dir must be given (else failure
     * 10007). A record of id resumes from the bytes on its file (keeping its path, taking the new
     * resourceInfo); one holding another URL fails with 10200; a done one (4) reports completed
     * again; one already queued or running is left alone.
     */
    public static void start(String url, String id, int isChangePath, String dir, String resourceInfo,
                             String resourceType) {
        // Reads the manager once. The task and every post below use this same instance.
        FileDownloadManager m = sManager;
        DownloadFileInfo info = m.cacher.getDownloadFile(id);
        // True whenever the store holds a record for id, whatever its status. Such a record keeps
        // its stored path and folder.
        boolean resume = info != null;
        if (!resume) {
            // The file name is the URL's last path segment. For example, a path ending in
            // /roms/game.zip gives game.zip. When there is no segment, the name is "" and the path
            // becomes the folder itself.
            String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
            name = name == null ? "" : name;
            // Here an empty dir always maps to the public Downloads folder; isChangePath is only
            // stored in the record.
            File folder = TextUtils.isEmpty(dir)
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : new File(dir);
            // Built before the URL checks, so failure events carry a record even though nothing
            // has been stored.
            info = new DownloadFileInfo(id, url, name, new File(folder, name).getAbsolutePath(), dir,
                    isChangePath, resourceInfo, resourceType);
            // These early failures are only reported. The request is never queued and no record is
            // saved.
            if (TextUtils.isEmpty(url)) {
                failed(m, id, info, FileDownloadFailStatus.NO_URL);
                return;
            }
            // The scheme comparison ignores case, and a null scheme matches neither branch, so it
            // fails with BAD_URL.
            String scheme = Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                failed(m, id, info, FileDownloadFailStatus.BAD_URL);
                return;
            }
        } else if (!info.getmUrl().equals(url)) {
            failed(m, id, info, FileDownloadFailStatus.URL_CHANGED);
            return;
        } else if (info.getmStatus() == 4) {
            final DownloadFileInfo done = info;
            post(m, l -> l.onFileDownloadStatusCompleted(done));
            return;
        }
        // Records in status 1, 2, 3 or 5 reach this point. putIfAbsent is atomic, so when another
        // task for id is already queued or running, this one is discarded without being submitted.
        Task task = new Task(m, info, resume);
        if (m.tasks.putIfAbsent(id, task) != null) {
            return;
        }
        // Only a resumed record is changed here: it takes the new resourceInfo and is saved as
        // waiting (1). A new record is first stored by run.
        if (resume) {
            info.setResourceInfo(resourceInfo);
            setStatus(m, id, 1, 0);
        }
        // Posted before submit, so on the main thread the waiting event always comes before any
        // event from run.
        post(m, l -> l.onFileDownloadStatusWaiting(id));
        // stop cancels through this field. If stop runs before the assignment, the stopped flag
        // alone ends run at its next locked check.
        task.future = m.executor.submit(task);
    }

    /**
     * Stops the queued or running download of id: status 3 and the bytes on disk are saved at
     * once, then paused is reported. Does nothing when id has no task.
     */
    public static void pause(String id) {
        FileDownloadManager m = sManager;
        // The task leaves the map first, so a later start for id can queue a fresh task while this
        // one winds down.
        Task task = m.tasks.remove(id);
        if (task != null) {
            DownloadFileInfo info = m.cacher.getDownloadFile(id);
            // run writes bytes and saves progress under this same monitor, so after stop returns
            // here no further byte or record change is made by the task.
            synchronized (task) {
                task.stop();
                if (info != null) {
                    // The saved size becomes the real file length, which can exceed the last saved
                    // progress. For example, save stored 4,800,000 while 5,000,000 bytes are
                    // already on disk.
                    info.setmDownloadedSize(new File(info.getmFileDir()).length());
                }
                // Status 3 is saved even for a task that was still queued.
                setStatus(m, id, 3, 0);
            }
            // Falls back to the task's own copy when there is no stored record, as for a new
            // download stopped before run saved it.
            post(m, l -> l.onFileDownloadStatusPaused(info != null ? info : task.info));
        }
    }

    /**
     * Stops the download of id and removes its record, blocks and file (at once), then tells
     * listener, if any, on the main thread.
     */
    public static void delete(String id, OnDeleteDownloadFileListener listener) {
        FileDownloadManager m = sManager;
        // The record is removed even when no task exists. The task is only stopped, because its
        // file handle is closed in run.
        Task task = m.tasks.remove(id);
        if (task != null) {
            synchronized (task) {
                task.stop();
            }
        }
        DownloadFileInfo info = m.cacher.getDownloadFile(id);
        // The file is deleted only after the record removal succeeds; the result of File.delete is
        // not checked.
        boolean deleted = info != null && m.cacher.deleteDownloadFile(info);
        if (deleted) {
            new File(info.getmFileDir()).delete();
        }
        // On failure the listener gets the record, or null when none was found.
        if (listener != null) {
            m.handler.post(() -> {
                if (deleted) {
                    listener.onDeleteDownloadFileSuccess(info);
                } else {
                    listener.onDeleteDownloadFileFailed(info);
                }
            });
        }
    }

    /**
     * One callback, expressed as a lambda, that post applies to each listener in turn.
     */
    private interface Event {
        void send(OnFileDownloadStatusListener listener);
    }

    /**
     * The listener list is read when the message runs, so a listener unregistered before then is
     * not called.
     */
    private static void post(FileDownloadManager m, Event event) {
        m.handler.post(() -> {
            for (OnFileDownloadStatusListener l : m.listeners) {
                event.send(l);
            }
        });
    }

    /**
     * Only logs and reports. Task.fail saves status 5 first, while start's early failures store
     * nothing.
     */
    private static void failed(FileDownloadManager m, String id, DownloadFileInfo info, int code) {
        MyLog.e("FileDownloader", id + " failed: " + code);
        post(m, l -> l.onFileDownloadStatusFailed(id, info, new FileDownloadFailStatus(code)));
    }

    /**
     * increase is the number of bytes added since the last save, passed to the store as an int.
     * Store exceptions are swallowed so a failed write never aborts a transfer or a pause.
     */
    private static void setStatus(FileDownloadManager m, String id, int status, long increase) {
        try {
            m.cacher.updateStatus(id, status, (int) increase);
        } catch (Exception e) {
            MyLog.e("FileDownloader", id + ": " + e);
        }
    }

    /**
     * One transfer. Its record changes only under its lock while not stopped, so a pause or
     * delete (which stop it under the same lock) is never overwritten.
     */
    static class Task implements Runnable {
        private final FileDownloadManager m;
        private final DownloadFileInfo info;
        private final boolean resume;
        /**
         * volatile because stop sets it from other threads and run reads it.
         */
        private volatile boolean stopped;
        /**
         * Set by run on the worker thread and read by stop on the caller's thread.
         */
        private volatile HttpURLConnection connection;
        private volatile Future<?> future;

        Task(FileDownloadManager m, DownloadFileInfo info, boolean resume) {
            this.m = m;
            this.info = info;
            this.resume = resume;
        }

        /**
         * Called under the lock: drops the task from the queue, or breaks off its transfer (on
         * another thread: closing the stream waits for a read in progress).
         */
        void stop() {
            // Set first, so run's next check under the monitor returns.
            stopped = true;
            if (future != null) {
                // cancel(false) removes a task that is still queued without interrupting one that
                // is running. A running task ends through the flag and the disconnect.
                future.cancel(false);
            }
            HttpURLConnection c = connection;
            if (c != null) {
                // Disconnects on a new thread so the caller, which holds the monitor and may be
                // the main thread, does not block on the network.
                new Thread(c::disconnect).start();
            }
        }

        @Override
        public void run() {
            String id = info.getmId();
            File file = new File(info.getmFileDir());
            try {
                // A resume restarts from the file's actual length, not the saved size. A file
                // longer than the known size (120 bytes against 100) restarts from 0.
                long have = resume ? file.length() : 0;
                if (have > info.getmFileSize()) {
                    have = 0;
                }
                InputStream in = null;
                // When a resumed file already reaches the recorded size, no request is made. in
                // stays null, the loop is skipped and the download completes.
                if (!resume || have < info.getmFileSize()) {
                    connection = (HttpURLConnection) new URL(info.getmUrl()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(20000);
                    // Identity encoding keeps Content-Length and Range in raw file bytes.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    if (have > 0) {
                        // For example, 1,048,576 bytes on disk sends "bytes=1048576-".
                        connection.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code != 200 && code != 206) {
                        // 404 maps to BAD_URL; every other code except 200 and 206 maps to
                        // CONNECTION.
                        fail(code == 404 ? FileDownloadFailStatus.BAD_URL : FileDownloadFailStatus.CONNECTION);
                        return;
                    }
                    // 200 means the server sent the whole body despite any Range header, so
                    // writing restarts at byte 0.
                    if (code == 200) {
                        have = 0;
                    }
                    String length = connection.getHeaderField("Content-Length");
                    if (length != null) {
                        // Total size = bytes kept + bytes still to come. For example, 1,000 kept
                        // and a Content-Length of 9,000 gives 10,000. Without the header, the size
                        // keeps its previous value.
                        info.setmFileSize(have + Long.parseLong(length.trim()));
                    }
                    in = connection.getInputStream();
                }
                // The folders are created first because getAvailableSpace reports 0 for a path
                // that does not exist.
                file.getParentFile().mkdirs();
                // Compares free space with only the bytes still to fetch.
                if (FileUtil.getAvailableSpace(file.getParent()) < info.getmFileSize() - have) {
                    fail(FileDownloadFailStatus.NO_SPACE);
                    return;
                }
                RandomAccessFile raf;
                // A pause that arrives during the connect is honoured here, before any record is
                // written or file opened.
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    if (resume) {
                        live().setmDownloadedSize(have);
                        setStatus(m, id, 2, 0);
                    } else {
                        info.setmStatus(2);
                        // A new record is saved as downloading (2); a null result from the store
                        // is reported as ILLEGAL_FILE.
                        if (m.cacher.createDownloadFileInfo(info) == null) {
                            fail(FileDownloadFailStatus.ILLEGAL_FILE);
                            return;
                        }
                    }
                    // "rw" creates the file if it is missing.
                    raf = new RandomAccessFile(file, "rw");
                }
                // Listeners get the store's copy, the object later progress updates change.
                DownloadFileInfo prepared = live();
                post(m, l -> l.onFileDownloadPrepared(prepared));
                List<ChildThreadInfo> blocks = m.cacher.getChildThreadFromDB(id);
                // Only the first block row is used. With none, block progress is not saved.
                ChildThreadInfo block = blocks == null || blocks.isEmpty() ? null : blocks.get(0);
                try {
                    // Truncates to the resume point, dropping any trailing bytes, or the whole
                    // file after a 200.
                    raf.setLength(have);
                    raf.seek(have);
                    byte[] buffer = new byte[16384];
                    long mark = System.currentTimeMillis();
                    long pending = 0;
                    int n;
                    while (in != null && (n = in.read(buffer)) != -1) {
                        // Each write checks stopped under the monitor, so nothing is written after
                        // pause or delete returns.
                        synchronized (this) {
                            if (stopped) {
                                return;
                            }
                            raf.write(buffer, 0, n);
                        }
                        have += n;
                        pending += n;
                        long now = System.currentTimeMillis();
                        // Progress is saved and reported at most once per window of at least 300
                        // ms.
                        if (now - mark >= 300) {
                            // Stops with FILE_DELETED when the file vanished from disk during the
                            // transfer.
                            if (!file.exists()) {
                                fail(FileDownloadFailStatus.FILE_DELETED);
                                return;
                            }
                            // Bytes per second over the window. For example, 600,000 bytes in 300
                            // ms is 2,000,000 B/s, reported as 1953 KB/s. Remaining seconds =
                            // bytes left / speed, or 0 while the speed is 0.
                            long speed = pending * 1000 / (now - mark);
                            DownloadFileInfo d = save(block, 2, have, pending, now - mark);
                            long remaining = speed > 0 ? (info.getmFileSize() - have) / speed : 0;
                            post(m, l -> l.onFileDownloadStatusDownloading(d, (int) (speed / 1024), remaining));
                            mark = now;
                            pending = 0;
                        }
                    }
                    synchronized (this) {
                        if (stopped) {
                            return;
                        }
                        // A stream that ends short of the known size is a NETWORK failure. With a
                        // size of 0, any length passes.
                        if (have < info.getmFileSize()) {
                            fail(FileDownloadFailStatus.NETWORK);
                            return;
                        }
                        // The final save includes the bytes received since the last progress
                        // window.
                        DownloadFileInfo d = save(block, 4, have, pending, System.currentTimeMillis() - mark);
                        m.tasks.remove(id, this);
                        post(m, l -> l.onFileDownloadStatusCompleted(d));
                    }
                } finally {
                    // Closes the file on every exit from the transfer, including returns after a
                    // stop.
                    raf.close();
                }
            } catch (Exception e) {
                MyLog.e("FileDownloader", id + ": " + e);
                fail(FileDownloadFailStatus.NETWORK);
            } finally {
                // Runs even after success. The field is null when no request was made.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Prefers the store's copy so updates reach the object listeners hold; otherwise returns
         * the task's own record.
         */
        private DownloadFileInfo live() {
            DownloadFileInfo d = m.cacher.getDownloadFile(info.getmId());
            return d != null ? d : info;
        }

        /**
         * Saves status and progress (have bytes on disk, pending of them new in elapsed ms) into the
         * record and the block; returns the record.
         */
        private synchronized DownloadFileInfo save(ChildThreadInfo block, int status, long have, long pending,
                                                   long elapsed) {
            // synchronized uses the same monitor as run's locked blocks and stop's callers.
            DownloadFileInfo d = live();
            if (!stopped) {
                // Math.max avoids division by zero when the final save follows a window at once.
                d.setmInstantSpeed((int) (pending * 1000 / Math.max(elapsed, 1) / 1024));
                d.setmPastTime(d.getmPastTime() + elapsed);
                // Saves the size before this window and hands pending to updateStatus as the
                // increase. For example, have 500,000 and pending 100,000 give 400,000 plus an
                // increase of 100,000.
                d.setmDownloadedSize(have - pending);
                setStatus(m, info.getmId(), status, pending);
                if (block != null) {
                    block.setCurrentPos(have);
                    // A block is marked complete only by the final save with status 4.
                    block.setComplete(status == 4 ? 1 : 0);
                    m.cacher.updateChildThread(block);
                }
            }
            return d;
        }

        /** Unless stopped: saves status 5 (when there is a record) and reports the failure. */
        private void fail(int code) {
            // A stopped task reports nothing, so a failure never overwrites a pause or delete.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                m.tasks.remove(info.getmId(), this);
                setStatus(m, info.getmId(), 5, 0);
            }
            // Reported outside the monitor. live() gives the stored record when one exists.
            failed(m, info.getmId(), live(), code);
        }
    }
}
