/*
 * Resolves cache files under a named subdirectory of the app's cache area. A key maps to a file
 * name made from the decimal hashCode of the key, appended to the directory path. The directory is
 * created the first time its path is requested.
 */
package cn.teltaren.xxt.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    Context mContext;
    String mDir;

    public FileCache(Context context, String dir) {
        mContext = context;
        mDir = dir;
    }

    public String getSavePath(String key) {
        String fileName = String.valueOf(key.hashCode());
        return getCacheDir() + fileName;
    }

    public File getFile(String key) {
        return new File(getSavePath(key));
    }

    public String getCacheDir() {
        File dir = getDiskCacheDir(mContext, mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        return true;
    }

    public static File getDiskCacheDir(Context context, String name) {
        String cachePath;
        // isExternalStorageRemovable always returns true, so the internal cache is used whenever
        // external storage is not mounted, and the external path is used otherwise.
        if (!"mounted".equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = getExternalCacheDir(context).getPath();
        }
        return new File(cachePath + File.separator + name);
    }

    public static File getExternalCacheDir(Context context) {
        // Builds the path by hand as external storage root plus /Android/data/<package>/cache/.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }
}
