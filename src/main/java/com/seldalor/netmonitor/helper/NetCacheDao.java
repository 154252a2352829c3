/*
 * The SQLite cache of network reports that could not be sent: each row keeps the entry's url and
 * log_at, which key its delete, and the entry itself as JSON.
 */
package com.seldalor.netmonitor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldalor.netmonitor.entity.ElogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQLiteOpenHelper singleton. getInstance returns null until UnionApplication has called init
 * with the application context. Rows go in with url and log_at copied out of the entity beside its
 * Gson JSON. They are read back by decoding that JSON, and removed by url and log_at together.
 */
public class NetCacheDao extends SQLiteOpenHelper {

    private static final String TABLE = "net_cache";

    private static NetCacheDao instance;

    private NetCacheDao(Context context) {
        // Database version 1. Because onUpgrade is empty, raising this number would leave the
        // existing table as it is.
        super(context, "net_cache.db", null, 1);
    }

    public static void init(Context context) {
        instance = new NetCacheDao(context.getApplicationContext());
    }

    public static NetCacheDao getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url TEXT, log_at TEXT, entity TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(ElogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("url", entity.url);
        values.put("log_at", entity.log_at);
        values.put("entity", NetReportHelper.gson.toJson(entity));
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(String url, String logAt) {
        // Deletes every row where both values match, so duplicate url/log_at pairs are removed at
        // once.
        getWritableDatabase().delete(TABLE, "url = ? AND log_at = ?", new String[]{url, logAt});
    }

    /** The five newest cached entries, newest first. */
    public List<ElogEntity> queryLast5Recode() {
        List<ElogEntity> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"entity"},
                null, null, null, null, "id DESC", "5")) {
            while (cursor.moveToNext()) {
                list.add(NetReportHelper.gson.fromJson(cursor.getString(0), ElogEntity.class));
            }
        }
        return list;
    }
}
