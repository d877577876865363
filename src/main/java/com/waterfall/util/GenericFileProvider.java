package com.waterfall.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's file provider (manifest authority below); hands out content Uris for shared files.
 */
public class GenericFileProvider extends FileProvider {

    /**
     * Must equal the provider authority declared in the manifest.
     */
    public static final String AUTHORITY = "com.formal.photosuit.fileprovider";

    public static Uri getFileUri(Context context, String path) {
        // FileProvider throws IllegalArgumentException for a path outside its configured roots.
        return getUriForFile(context, AUTHORITY, new File(path));
    }
}
