/*
 * Creates and versions the SQLite file kb_download.db through SQLiteOpenHelper. onCreate builds
 * both tables the first time the database is opened, and onUpgrade drops and rebuilds them,
 * discarding every stored download.
 */
package com.brarano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloader's database: kb_download_file (one row a download) and kb_download_block (its
 * blocks, joined by app_id).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1. Raising the number runs onUpgrade, which erases all records.
        super(context, "kb_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_id is UNIQUE, so there is at most one record per download id.
        db.execSQL("CREATE TABLE kb_download_file (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " app_id TEXT UNIQUE, url TEXT, file_name TEXT, file_dir TEXT, relative_path TEXT,"
                + " zip_path TEXT, is_change_path INTEGER, file_size INTEGER, downloaded_size INTEGER,"
                + " status INTEGER, past_time INTEGER, instant_speed INTEGER, resource_info TEXT,"
                + " resource_type TEXT)");
        // app_id is not unique here, so one download can have several block rows.
        db.execSQL("CREATE TABLE kb_download_block (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " app_id TEXT, complete INTEGER, start_pos INTEGER, end_pos INTEGER,"
                + " block_size INTEGER, current_pos INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS kb_download_file");
        db.execSQL("DROP TABLE IF EXISTS kb_download_block");
        onCreate(db);
    }
}
