/*
 * Keeps download records in two SQLite tables, kb_download_file with one row per file and
 * kb_download_block with that file's blocks, and mirrors file records in a concurrent map keyed by
 * app id. The constructor loads every file row, recovers its status, writes it back and fills the
 * map. Later reads check the map first, fall back to the database and add what they find. Writes
 * to the database take mModifyLock. The two update methods copy changed fields into the cached
 * instance and write the row from it, so memory and database hold the same values. Reads through
 * getDownloadFiles and getDownloadFile also reset the progress of records whose file is gone from
 * disk.
 */
package com.brarano.cacher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brarano.FileDownloadManager;
import com.brarano.bean.ChildThreadInfo;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.db.DatabaseHelper;
import com.brarano.utils.DownloadFileUtil;
import com.brarano.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据操作类：主要是在线程池线程和ui线程中操作数据库的类
 */
public class DownloadCacher {
    /**
     * 数据库操作类
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * 下载文件内存中的集合，防止多次去数据库查
     */
    private Map<String, DownloadFileInfo> mDownloadFileInfoMap;
    /**
     * 子线程下载个数的数目，多线程断点下载的线程数
     */
    private static final long THREAD_SIZE = 1;
    /**
     * 修改数据库的锁
     */
    private final Object mModifyLock = new Object();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DownloadCacher(Context context) {
        MyLog.e("下载：", "初始化下载器,从数据库中读取数据");
        mDatabaseHelper = new DatabaseHelper(context);
        //创建一个线程安全的HashMap
        mDownloadFileInfoMap = new ConcurrentHashMap<String, DownloadFileInfo>();
        // Must run after the map is created, because loading each row puts the recovered record
        // into mDownloadFileInfoMap.
        initDownloadFileInfoMapFromDb();
    }

    /**
     * Fetches the callback from the global download configuration on each call.
     * checkDownloadFileStatus needs it for rom records, so the configuration and its builder must
     * be set up before such a record is read.
     */
    private ResourceTypeCallback getResourceTypeCallback() {
        return FileDownloadManager.getFileDownloadConfiguration().getBuilder().getResourceType();
    }

    /**
     * 初始化下载集合：从数据库读取所有下载文件，恢复异常状态并放入内存集合中
     */
    private void initDownloadFileInfoMapFromDb() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // Reads every row without a filter. getDownloadFilesFromCursor does the recovery, the
        // write back and the map insertion, so the list it returns is only used for logging here.
        Cursor cursor = db.query(
                "kb_download_file",
                null, null,
                null, null, null, null);
        //得到所有下载的文件
        List<DownloadFileInfo> downloadFileInfos = getDownloadFilesFromCursor(cursor);
        for (DownloadFileInfo downloadFileInfo : downloadFileInfos) {
            Log.e("DownloadFileInfo", downloadFileInfo.getResourceType());
        }
        //关闭游标
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 获取所有下载文件
     *
     * @return
     */
    public List<DownloadFileInfo> getDownloadFiles() {
        List<DownloadFileInfo> downloadFileInfos = null;
        // A null or empty map yields a fresh empty list, so callers never get null.
        if (mDownloadFileInfoMap != null && mDownloadFileInfoMap.size() > 0) {
            // Copies the values into a new list so the checks below walk a snapshot. The elements
            // are still the cached instances, so resets made by checkDownloadFileStatus show up
            // both in the list and in the map.
            downloadFileInfos = new ArrayList<>(mDownloadFileInfoMap.values());
            if (downloadFileInfos != null) {
                // 检查每个文件是否仍存在，不存在则重置下载状态
                for (DownloadFileInfo downloadFileInfo : downloadFileInfos) {
                    checkDownloadFileStatus(downloadFileInfo);
                }
            }
        } else {
            downloadFileInfos = new ArrayList<DownloadFileInfo>();
        }
        return downloadFileInfos;
    }

    /**
     * 根据Cursor获取所有下载文件，恢复异常状态后更新数据库，并放入内存集合中
     *
     * @param cursor
     * @return
     */
    private List<DownloadFileInfo> getDownloadFilesFromCursor(Cursor cursor) {
        List<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
            // getContentValues(Cursor) builds the record from the current row, and rows for which
            // it gives null are skipped.
            downloadFileInfo = downloadFileInfo.getContentValues(cursor);
            if (downloadFileInfo != null) {
                //数据库中的状态恢复，并且更新数据库及内存中的数值
                downloadFileInfo = DownloadFileUtil.recoveryExceptionStatus(downloadFileInfo);
                // Runs before the record is put in the map, so during construction it writes the
                // recovered record's own values to its row.
                updateDownloadInfo(downloadFileInfo);
                // A later row with the same id replaces an earlier one in the map.
                mDownloadFileInfoMap.put(downloadFileInfo.getmId(), downloadFileInfo);
                downloadFileInfos.add(downloadFileInfo);
            }
        }
        return downloadFileInfos;
    }

    /**
     * 再次检查下载状态，已下载的文件被删除时重置下载进度和状态
     *
     * @param downloadFileInfo
     */
    private void checkDownloadFileStatus(DownloadFileInfo downloadFileInfo) {
        // The first branch is taken only when the resource type is rom and the callback, given the
        // resource info, names psp or nds in any letter case. The callback is called outside the
        // try, so it must not return null for rom records.
        if ("rom".equals(downloadFileInfo.getResourceType()) &&
                ("psp".equals(getResourceTypeCallback().getResourceType(downloadFileInfo.getResourceInfo()).
                        toLowerCase()) || "nds".equals(getResourceTypeCallback().getResourceType(downloadFileInfo.getResourceInfo()).
                toLowerCase()))) {
            try {
                // Only records with progress above zero are checked. A reset sets the size to 0,
                // so a record that was reset is not checked or written again.
                if (downloadFileInfo != null && downloadFileInfo.getmDownloadedSize() > 0) {
                    String zipFilePath = downloadFileInfo.getmFileDir();
                    File saveFile = new File(zipFilePath);
                    //文件不存在且不在下载中(1)时，重置进度；解压完成(11)的恢复为压缩包路径
                    if ((saveFile == null || !saveFile.exists())
                            && downloadFileInfo.getmStatus() != 1) {
                        downloadFileInfo.setmDownloadedSize(0);
                        // For status 11 the file path is replaced by getZipPath before the status
                        // is cleared, so the record points at that path again.
                        if (downloadFileInfo.getmStatus() == 11) {
                            downloadFileInfo.setmFileDir(downloadFileInfo.getZipPath());
                        }
                        downloadFileInfo.setmStatus(0);
                        // Copies the reset fields into the cached instance when the record is a
                        // different object, then writes the row.
                        updateDownloadInfo(downloadFileInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Non-rom records use the same check without the path swap and without catching
            // exceptions.
            if (downloadFileInfo != null && downloadFileInfo.getmDownloadedSize() > 0) {
                String saveFilePath = downloadFileInfo.getmFileDir();
                File saveFile = new File(saveFilePath);
                //如果文件为空或者文件不存在，且不在下载中(1)
                if ((saveFile == null || !saveFile.exists()) &&
                        downloadFileInfo.getmStatus() != 1) {
                    downloadFileInfo.setmDownloadedSize(0);
                    downloadFileInfo.setmStatus(0);
                    updateDownloadInfo(downloadFileInfo);
                }
            }
        }
    }

    /**
     * 新建下载文件,主要目的就是新建下载文件信息表和子线程文件信息表
     *
     * @param downloadFileInfo
     * @return
     */
    public DownloadFileInfo createDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
        //符合条件
        if (!DownloadFileUtil.isLegal(downloadFileInfo)) {
            // Records rejected by DownloadFileUtil.isLegal are not stored and give null.
            return null;
        }
        //添加到数据库中
        boolean isSucceed = addDownloadFile(downloadFileInfo);
        // Returns the instance that was passed in, now also held in the map, or null if the insert
        // failed.
        return isSucceed ? downloadFileInfo : null;
    }

    /**
     * 添加下载文件
     *
     * @param downloadFileInfo
     * @return
     */
    public boolean addDownloadFile(DownloadFileInfo downloadFileInfo) {
        if (downloadFileInfo == null) {
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        if (db == null) {
            return false;
        }
        //得到插入数据内容值
        ContentValues values = downloadFileInfo.getContentValues(downloadFileInfo);
        //创建多线程插入列表
        List<ContentValues> childValues = new ArrayList<ContentValues>();
        //文件分离
        List<ChildThreadInfo> childs = divideFile(downloadFileInfo);
        // With THREAD_SIZE at 1 this loop handles one block covering the whole file.
        for (ChildThreadInfo ch : childs) {
            //得到子线程的插入内容值
            ContentValues childvalue = ch.getContentValues(ch);
            childValues.add(childvalue);
        }
        // A record that produces no content values is rejected here, before any database work.
        if (values == null) {
            return false;
        }
        boolean isSucceed = false;
        //加锁
        synchronized (mModifyLock) {
            try {
                // The file row and its block rows go into one transaction. If the file row fails
                // or an exception skips setTransactionSuccessful, endTransaction in the finally
                // block rolls all of them back.
                db.beginTransaction();
                //插入到数据库中
                long id = db.insert(
                        "kb_download_file",
                        null, values);
                for (ContentValues val : childValues) {
                    db.insert("kb_download_block", null, val);
                }
                //不等于-1，则插入成功
                if (id != -1) {
                    // Only the file row's id decides success, because the block inserts' return
                    // values are not checked. The record enters the map only after the transaction
                    // is marked successful, so a failed insert leaves no cached entry.
                    db.setTransactionSuccessful();
                    //插入成功将下载文件添加到集合中
                    mDownloadFileInfoMap.put(downloadFileInfo.getmId(), downloadFileInfo);
                    isSucceed = true;
                }
            } catch (Exception ex) {
                // Exceptions are swallowed and reported as false.
                isSucceed = false;
            } finally {
                db.endTransaction();
            }
        }
        return isSucceed;
    }

    /**
     * 得到指定资源类型的下载文件，按数据库中的顺序倒序排列
     *
     * @return
     */
    public List<DownloadFileInfo> getDownloadROMs(String resourceType) {
        // An empty or null type, or an unavailable database, returns an empty list rather than
        // null.
        List<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        if (TextUtils.isEmpty(resourceType)) {
            return downloadFileInfos;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return downloadFileInfos;
        }
        Cursor cursor = db.query(
                "kb_download_file",
                null, "resource_type= ?",
                new String[]{resourceType}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
            downloadFileInfo = downloadFileInfo.getContentValues(cursor);
            if (downloadFileInfo != null) {
                // Cached instances replace the freshly read rows, so callers see the in-memory
                // progress and status rather than only what was last written.
                DownloadFileInfo memory = mDownloadFileInfoMap.get(downloadFileInfo.getmId());
                if (memory != null) {
                    downloadFileInfo = memory;
                }
                // Inserting at index 0 reverses the order in which the cursor returned rows.
                downloadFileInfos.add(0, downloadFileInfo);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return downloadFileInfos;
    }

    /**
     * 得到符合条件的文件下载任务
     *
     * @return
     */
    public List<DownloadFileInfo> getDownloadStatus(int condition) {
        List<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return downloadFileInfos;
        }
        Cursor cursor = db.query(
                "kb_download_file",
                null, "status= ?",
                new String[]{"" + condition}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
            downloadFileInfo = downloadFileInfo.getContentValues(cursor);
            if (downloadFileInfo != null) {
                // These rows are new objects. They are not swapped for cached instances or added
                // to the map, so changes to them reach neither until they are passed to an update
                // method.
                downloadFileInfos.add(0, downloadFileInfo);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return downloadFileInfos;
    }

    /**
     * 得到下载文件
     *
     * @param appId
     * @return
     */
    public DownloadFileInfo getDownloadFile(String appId) {
        // A null or empty id returns null without a query. Both the cached path and the loaded
        // path end in the disk check, which may reset progress and write the row before it is
        // returned.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        DownloadFileInfo downloadFileInfo = null;
        //如果集合不为空，集合中已经存储了
        if (mDownloadFileInfoMap.get(appId) != null) {
            // A cached record is used directly without querying the database.
            downloadFileInfo = mDownloadFileInfoMap.get(appId);
        } else {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            if (db == null) {
                return null;
            }
            // Only the first row the cursor returns for this id is used.
            Cursor cursor = db.query(
                    "kb_download_file",
                    null, "app_id= ?",
                    new String[]{appId + ""}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                downloadFileInfo = new DownloadFileInfo();
                downloadFileInfo = downloadFileInfo.getContentValues(cursor);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (downloadFileInfo != null) {
                // putIfAbsent followed by get means that if another thread cached the same id
                // first, its instance wins and the one read here is dropped, so callers share one
                // object per id.
                synchronized (mModifyLock) {
                    ((ConcurrentHashMap<String, DownloadFileInfo>) mDownloadFileInfoMap).putIfAbsent(appId, downloadFileInfo);
                    downloadFileInfo = mDownloadFileInfoMap.get(appId);
                }
            } else {
                return null;
            }
        }
        //检查下载文件状态
        checkDownloadFileStatus(downloadFileInfo);
        return downloadFileInfo;
    }

    /**
     * 通过文件名来得到下载文件
     *
     * @param fileName
     * @return
     */
    public DownloadFileInfo getDownloadFileByFileName(String fileName) {
        // Reads straight from the database. The result is neither cached nor checked against the
        // disk.
        DownloadFileInfo downloadFileInfo = null;
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        // Concatenating with "" turns a null name into the text "null", so a null argument
        // searches for that literal string.
        Cursor cursor = db.query(
                "kb_download_file",
                null, "file_name= ?",
                new String[]{fileName + ""}, null, null, null);
        // When several rows share the name, only the first one the cursor returns is used.
        if (cursor != null && cursor.moveToFirst()) {
            downloadFileInfo = new DownloadFileInfo();
            downloadFileInfo = downloadFileInfo.getContentValues(cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return downloadFileInfo;
    }

    /**
     * 更新下载状态信息
     *
     * @param downloadFileInfo
     * @return
     */
    public boolean updateDownloadInfoState(DownloadFileInfo downloadFileInfo) {
        ContentValues contentValues;
        // The argument must be non-null, since its id is read first.
        DownloadFileInfo mdownloadFileInfo = mDownloadFileInfoMap.get(downloadFileInfo.getmId());
        if (mdownloadFileInfo != null) {
            //更新相同的值
            mdownloadFileInfo.setmStatus(downloadFileInfo.getmStatus());
            // Only status, file path and the change-path flag are copied. The content values are
            // then built from the cached instance, so the row mirrors memory and not the rest of
            // the argument.
            mdownloadFileInfo.setmFileDir(downloadFileInfo.getmFileDir());
            mdownloadFileInfo.setIsChangePath(downloadFileInfo.getIsChangePath());
            contentValues = downloadFileInfo.getContentValues(mdownloadFileInfo);
        } else {
            contentValues = downloadFileInfo.getContentValues(downloadFileInfo);
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        boolean updateResult = false;
        if (db != null) {
            synchronized (mModifyLock) {
                int result = db.update("kb_download_file", contentValues,
                        "app_id=?", new String[]{downloadFileInfo.getmId() + ""});
                // True only when exactly one row had this app id. With zero matches it is false,
                // and with several matches the rows are updated but it is still false.
                if (result == 1) {
                    updateResult = true;
                }
            }
        }
        // Also false when the database is unavailable.
        return updateResult;
    }

    /**
     * 更新下载信息
     *
     * @param downloadFileInfo
     * @return
     */
    public boolean updateDownloadInfo(DownloadFileInfo downloadFileInfo) {
        ContentValues contentValues;
        DownloadFileInfo mdownloadFileInfo = mDownloadFileInfoMap.get(downloadFileInfo.getmId());
        if (mdownloadFileInfo != null) {
            //更新相同的值
            mdownloadFileInfo.setmFileName(downloadFileInfo.getmFileName());
            mdownloadFileInfo.setmFileDir(downloadFileInfo.getmFileDir());
            mdownloadFileInfo.setmDownloadedSize(downloadFileInfo.getmDownloadedSize());
            mdownloadFileInfo.setmStatus(downloadFileInfo.getmStatus());
            mdownloadFileInfo.setmPastTime(downloadFileInfo.getmPastTime());
            mdownloadFileInfo.setmInstantSpeed(downloadFileInfo.getmInstantSpeed());

            mdownloadFileInfo.setResourceInfo(downloadFileInfo.getResourceInfo());
            //得到更新数据的值
            contentValues = downloadFileInfo.getContentValues(mdownloadFileInfo);
        } else {
            // Without a cached instance the argument's own values are written and the map is left
            // alone, so a record not in memory stays out of it.
            contentValues = downloadFileInfo.getContentValues(downloadFileInfo);
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        boolean updateResult = false;
        if (db != null) {
            synchronized (mModifyLock) {
                //更新数据
                int result = db.update("kb_download_file", contentValues,
                        "app_id=?", new String[]{downloadFileInfo.getmId() + ""});
                //更新成功
                if (result == 1) {
                    updateResult = true;
                }
            }
        }
        return updateResult;
    }

    /**
     * 删除下载文件
     *
     * @param downloadFileInfo
     * @return
     */
    public boolean deleteDownloadFile(DownloadFileInfo downloadFileInfo) {
        boolean isSucceed = false;
        if (downloadFileInfo != null) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            if (db == null) {
                return isSucceed;
            }
            String appId = downloadFileInfo.getmId();
            synchronized (mModifyLock) {
                try {
                    // File and block rows are deleted together in one transaction keyed by app id.
                    db.beginTransaction();
                    int result = db.delete("kb_download_file",
                            "app_id= ?", new String[]{downloadFileInfo.getmId() + ""});
                    db.delete("kb_download_block",
                            "app_id= ?", new String[]{downloadFileInfo.getmId() + ""});
                    // The transaction commits even when no file row matched, so block rows for
                    // that id are still deleted. The map entry is removed only when exactly one
                    // file row was deleted.
                    db.setTransactionSuccessful();
                    if (result == 1) {
                        isSucceed = true;
                        mDownloadFileInfoMap.remove(appId);
                    }
                } catch (Exception e) {
                    isSucceed = false;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return isSucceed;
    }

    /**
     * 更新状态降低锁的粒度
     *
     * @param appId
     * @param status
     * @param increaseSize
     */
    public void updateStatus(String appId, int status, int increaseSize) throws Exception {
        // Runs outside the lock. It may load the record into the map and reset it through the disk
        // check before the update below.
        DownloadFileInfo downloadFileInfo = getDownloadFile(appId);

        if (downloadFileInfo != null) {
            // updateDownloadInfo takes mModifyLock again inside this block. Java monitors are
            // reentrant, so the nested lock does not block.
            synchronized (mModifyLock) {
                boolean isStatusChange = false;
                if (status != downloadFileInfo.getmStatus()) {
                    isStatusChange = true;
                }
                //如果状态变化，或者下载增量大于零
                if (isStatusChange || increaseSize > 0) {
                    //下载状态
                    if (isStatusChange) {
                        downloadFileInfo.setmStatus(status);
                    }
                    //进行下载进度的改变
                    if (increaseSize > 0 && (downloadFileInfo.getmDownloadedSize() + increaseSize <= downloadFileInfo.getmFileSize())) {
                        // An increment that would push the downloaded size past the file size is
                        // dropped, not clamped. With size 1000 and 950 downloaded, an increase of
                        // 60 is ignored while a status change still applies.
                        downloadFileInfo.setmDownloadedSize(downloadFileInfo.getmDownloadedSize() + increaseSize);
                    }
                    // The record came from getDownloadFile, so it is normally the cached instance,
                    // and updateDownloadInfo copies its fields onto itself before writing them.
                    updateDownloadInfo(downloadFileInfo);
                }
            }
        }
    }

    /**
     * 根据业务需求，目前只考虑是否支持多线程断点下载，如果不支持，就采用单线程断点下载
     *
     * @param downloadFileInfo
     * @return
     */
    public List<ChildThreadInfo> divideFile(DownloadFileInfo downloadFileInfo) {
        // Splits the file size into THREAD_SIZE contiguous, inclusive ranges, and the last block
        // takes the remainder.
        List<ChildThreadInfo> childs = new ArrayList<ChildThreadInfo>();
        //算出不匹配的文件分割大小
        long extra = downloadFileInfo.getmFileSize() % THREAD_SIZE;
        //算出线程分割大小
        long temp = downloadFileInfo.getmFileSize() / THREAD_SIZE;
        // With THREAD_SIZE at 1 the loop runs once. A file of size 1000 gives extra 0 and temp
        // 1000, so one block runs from 0 to 999 with size 1000. A size of 0 gives an end position
        // of -1.
        for (int i = 0; i < THREAD_SIZE; i++) {
            ChildThreadInfo child = new ChildThreadInfo(downloadFileInfo.getmId(), 0, temp * i,
                    (temp * (i + 1)) - 1, temp, temp * i);
            //最后一个线程进行后面不匹配的文件分割
            if (i == (THREAD_SIZE - 1)) {
                // With three blocks and size 1000, temp would be 333 and extra 1, so the last
                // block would span 666 to 999 with size 334.
                child.setBlockSize(temp + extra);
                child.setEndPos((temp * (i + 1)) + extra - 1);
            }
            childs.add(child);
        }
        return childs;
    }

    /**
     * 通过下载的文件的beanid来得到子线程
     *
     * @param appId
     * @return
     */
    public List<ChildThreadInfo> getChildThreadFromDB(String appId) {
        // Returns null when the database is unavailable, but an empty list when the file has no
        // block rows.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query(
                "kb_download_block",
                null, "app_id= ?",
                new String[]{appId + ""}, null, null, null);
        // The cursor is read to the end before it is closed below.
        List<ChildThreadInfo> childs = getChildThreadFromCursor(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return childs;
    }

    /**
     * 从Cursor中获取子线程的表内容，并且转换为集合的形式
     *
     * @param cursor
     * @return
     */
    private List<ChildThreadInfo> getChildThreadFromCursor(Cursor cursor) {
        List<ChildThreadInfo> childs = new ArrayList<ChildThreadInfo>();
        while (cursor != null && cursor.moveToNext()) {
            ChildThreadInfo childThreadInfo = new ChildThreadInfo();
            // Rows that the bean turns into null are skipped.
            childThreadInfo = childThreadInfo.getContentValues(cursor);
            if (childThreadInfo != null) {
                childs.add(childThreadInfo);
            }
        }
        return childs;
    }

    /**
     * 更新线程的数据
     *
     * @param childThreadInfo
     */
    public void updateChildThread(ChildThreadInfo childThreadInfo) {
        // Does nothing when the database is unavailable, and the number of updated rows is not
        // reported.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db != null) {
            // Rows are matched on both their own _id and the parent's app_id, so a block id
            // belonging to another file does not update this one.
            synchronized (mModifyLock) {
                //更新数据字段
                String whereCause = "_id=? and app_id=?";
                //得到更新的的数据
                ContentValues contentValues = childThreadInfo.getContentValues(
                        childThreadInfo);
                //更新数据库
                db.update("kb_download_block",
                        contentValues, whereCause,
                        new String[]{childThreadInfo.get_id()
                                + "",
                                childThreadInfo.getParentId() + ""});
            }
        }
    }

    /**
     * 插入子线程信息
     *
     * @param childThreadInfo
     */
    public long addThreadInfo(ChildThreadInfo childThreadInfo) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        long id = -1;
        if (db == null) {
            return id;
        }
        synchronized (mModifyLock) {
            ContentValues contentValues = childThreadInfo.getContentValues(
                    childThreadInfo);
            // Returns the new row id, or -1 when the database is unavailable or the insert fails,
            // as SQLiteDatabase.insert does.
            id = db.insert(
                    "kb_download_block", null,
                    contentValues);
        }
        return id;
    }

    /**
     * 清除子线程的数据
     *
     * @param appId
     */
    public void clearChildThread(String appId) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db != null) {
            synchronized (mModifyLock) {
                // Deletes every block row of the file. The file row and the map entry are left as
                // they are.
                db.delete("kb_download_block",
                        "app_id=?",
                        new String[]{appId});
            }
        }
    }

    /**
     * 创建子线程信息并写入数据库
     *
     * @param downloadFileInfo
     * @return
     */
    public List<ChildThreadInfo> createChildThreads(DownloadFileInfo downloadFileInfo) {
        //初始化子线程
        List<ChildThreadInfo> childs = divideFile(downloadFileInfo);
        // Builds the rows from a fresh division of the file, not from rows already stored.
        List<ContentValues> childValues = new ArrayList<ContentValues>();
        for (int i = 0; i < childs.size(); i++) {
            ChildThreadInfo ch = childs.get(i);
            //获得子线程的ContentValues内容值
            ContentValues childvalue = ch.getContentValues(ch);
            childValues.add(childvalue);
        }
        if (childValues == null || childValues.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        synchronized (mModifyLock) {
            try {
                db.beginTransaction();
                for (int i = 0; i < childValues.size(); i++) {
                    ContentValues val = childValues.get(i);
                    long id = db.insert("kb_download_block", null, val);
                    // Each block takes the row id returned by its insert, which is -1 if that
                    // insert failed. updateChildThread later matches on this id.
                    childs.get(i).set_id(id);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return childs;
    }

    /**
     * Maps a record's resource info to a type name. checkDownloadFileStatus compares that name,
     * lowercased, with psp and nds to pick the branch that handles status 11.
     */
    public interface ResourceTypeCallback {
        String getResourceType(String resourceInfo);
    }
}
