package cn.teltaren.xxt.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把 APKDownloadService 下载的安装包以 content:// 地址交给系统安装界面（Android 7 起 intent 里不能带 file:// 地址）。
 * 只读，只给出该服务保存安装包的目录里的文件；清单里不导出，安装界面凭 intent 授予的读权限读取。
 */
public class APKFileProvider extends ContentProvider {

	/** 安装包的 content:// 地址，授权名与清单中本 provider 的 authorities 相同 */
	static Uri uriFor(Context context, File apk) {
		// The authority is the package name plus ".apkfiles". Uri.encode keeps spaces and reserved
		// characters in the name intact, and getLastPathSegment hands the name back decoded.
		return Uri.parse("content://" + context.getPackageName() + ".apkfiles/" + Uri.encode(apk.getName()));
	}

	/** APKDownloadService 保存安装包的目录：外部存储的应用目录，没有时用内部目录 */
	static File apkDir(Context context) {
		return context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the final name component of the path segment is kept, so the file opened always
		// lies directly in apkDir.
		return ParcelFileDescriptor.open(new File(apkDir(getContext()), new File(uri.getLastPathSegment()).getName()),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
