// Stand-in for the device's MediaStore images table (content://media/<volume>/images/media and
// .../media/<id>), which Robolectric lacks: a ContentProvider for the authority "media" backed by
// a small SQLite table with the columns _id, _data, mime_type, title and date_added. Not in the
// manifest: the start class and tests register it, e.g.
// Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "standin_media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.MediaColumns.DATA + " TEXT, "
                        + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                        + MediaStore.MediaColumns.TITLE + " TEXT, "
                        + MediaStore.MediaColumns.DATE_ADDED + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection, narrowed to the row id (a parameter, see args) for an item Uri. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return selection;
            case IMAGE_ID:
                String byId = BaseColumns._ID + " = ?";
                return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /** The selection arguments, led by the row id for an item Uri. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != IMAGE_ID)
            return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0)
            System.arraycopy(selectionArgs, 0, all, 1, n);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES)
            throw new IllegalArgumentException("Cannot insert into " + uri);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As on a device, a deleted row's file goes with it.
        Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        while (c.moveToNext())
            if (c.getString(0) != null)
                new java.io.File(c.getString(0)).delete();
        c.close();
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == IMAGE_ID ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
    }
}
