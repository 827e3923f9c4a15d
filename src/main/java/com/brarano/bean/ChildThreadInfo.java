package com.brarano.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One block of a download, one row of kb_download_block: the byte range [startPos, endPos] of
 * the file with id parentId, written up to currentPos; complete is 1 once the block is done.
 */
public class ChildThreadInfo {
    private long _id;
    private String parentId;
    private int complete;
    private long startPos;
    private long endPos;
    private long blockSize;
    private long currentPos;

    public ChildThreadInfo() {
    }

    public ChildThreadInfo(String parentId, int complete, long startPos, long endPos, long blockSize,
                           long currentPos) {
        this.parentId = parentId;
        this.complete = complete;
        this.startPos = startPos;
        this.endPos = endPos;
        this.blockSize = blockSize;
        this.currentPos = currentPos;
    }

    /**
     * Fills this block from the cursor's current row and returns it.
     */
    public ChildThreadInfo getContentValues(Cursor c) {
        _id = c.getLong(c.getColumnIndexOrThrow("_id"));
        parentId = c.getString(c.getColumnIndexOrThrow("app_id"));
        complete = c.getInt(c.getColumnIndexOrThrow("complete"));
        startPos = c.getLong(c.getColumnIndexOrThrow("start_pos"));
        endPos = c.getLong(c.getColumnIndexOrThrow("end_pos"));
        blockSize = c.getLong(c.getColumnIndexOrThrow("block_size"));
        currentPos = c.getLong(c.getColumnIndexOrThrow("current_pos"));
        return this;
    }

    /**
     * The row values of child (without _id, which the table assigns).
     */
    public ContentValues getContentValues(ChildThreadInfo child) {
        ContentValues v = new ContentValues();
        v.put("app_id", child.parentId);
        v.put("complete", child.complete);
        v.put("start_pos", child.startPos);
        v.put("end_pos", child.endPos);
        v.put("block_size", child.blockSize);
        v.put("current_pos", child.currentPos);
        return v;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }
}
