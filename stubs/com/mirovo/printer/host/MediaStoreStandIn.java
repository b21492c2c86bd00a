package com.mirovo.printer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the phone's image store (MediaStore images), which Robolectric does not provide:
 * rows in an in-memory SQLite table, each picture's bytes in a file of its own.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;
    private File dir;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, date_added INTEGER)");
        dir = getContext().getDir("media", 0);
        return true;
    }

    private static String[] idOf(Uri uri) {
        return new String[] {String.valueOf(ContentUris.parseId(uri))};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI's id is ignored, so every row matching the selection comes back, unlike
        // MediaStore, which keeps to that item.
        Cursor cursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, db.insert("images", null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = db.update("images", values, "_id = ?", idOf(uri));
        // the image collection changed, as for an insert
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Leaves the picture's file in place and announces no change, unlike MediaStore.
        return db.delete("images", "_id = ?", idOf(uri));
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI here, while MediaStore gives the item's stored type.
        return "image/png";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(dir, idOf(uri)[0]),
                ParcelFileDescriptor.parseMode(mode));
    }
}
