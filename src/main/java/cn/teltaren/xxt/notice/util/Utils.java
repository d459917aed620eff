/*
 * Keeps notice-document read and download flags in the database, handles document files on
 * storage, and loads a reader plugin APK through the dynamic-load library. The static fields
 * mPluginItems and pluginStatus are shared by every caller. initPlugin copies the reader APK out
 * of another package's assets when it is absent, registers the matching plugin and marks the
 * status INITED. callPlugin then opens a document in the first registered plugin, so initPlugin
 * has to run first.
 */
package cn.teltaren.xxt.notice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.db.SchoolNoticeDocDBHelper;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class Utils {
	
	/**
	 * Folder under the app's files dir where plugin APKs are copied and then scanned, e.g.
	 * <filesDir>/DynamicLoadHost/reader.apk.
	 */
	public static final String PLUGIN_FOLDER = "DynamicLoadHost/";
	public static final String PLUGIN_READER = "reader.apk";	
	public static final String PLUGIN_PACKAGE_NAME = "com.ryg.dynamicload.sample.mainplugina";
	public static final String STATUS_NO_DOWNLOAD = "1";
	public static final String STATUS_DOWNLOAD = "2";
	
	
	public static final int NONE = 0;
	public static final int INITED = 1;
	public static final int LOADING = 2;
	/**
	 * DOWNLOAD shares the value 2 with LOADING; getDownLoasStatus compares the database result
	 * against it.
	 */
	public static final int DOWNLOAD = 2;
	public static final int NO_DOWNLOAD = 1;
	public static final int CALLED = 3;
	
	public static final int UNVIEW = 1;
	public static final int VIEWED = 2;
	
	public static final int FILE_NONE = 0;
	public static final int FILE_PREVIEW = 1;
	public static final int FILE_DOWNLOAD = 2;
	
	/**
	 * Filled by initPlugin and read by callPlugin; only packages named PLUGIN_PACKAGE_NAME are
	 * added.
	 */
	private static ArrayList<PluginItem> mPluginItems = new ArrayList<PluginItem>();
	/**
	 * Stays NONE (0) until initPlugin finds files in the plugin folder, then becomes INITED (1) so
	 * later calls skip loading.
	 */
	private static int pluginStatus = NONE;
	
	/**
	 * 按文件路径更新文件下载状态
	 * @param context
	 * @param filePath
	 * @param status
	 */
	public static void updateFileDownLoadStatus(Context context,String filePath,String status){
		// Any null argument makes this a silent no-op; an SQLException is printed, not rethrown.
		if(context!=null&&filePath!=null&&status!=null)
		{
			try {
				SchoolNoticeDocDBHelper.getInstance(context).modifyDocDownLoadStatus(filePath,status);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 更新文件阅读状态
	 * @param context
	 * @param filePath
	 * @param status
	 */
	public static void updateFileViewStatus(Context context,String filePath,String status){
		if(context!=null&&filePath!=null&&status!=null)
		{
			try {
				SchoolNoticeDocDBHelper.getInstance(context).modifyDocViewStatus(filePath,status);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 按文件路径查询阅读状态
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean getViewedStatus(Context context,String fileName){
		// False is returned for null input, a failed query, or any stored value other than VIEWED
		// (2).
		boolean status = false;
		if(context!=null&&fileName!=null)
		{
			try {
				int viewStatus = SchoolNoticeDocDBHelper.getInstance(context).queryViewedInfromation(fileName);			
				if(viewStatus==VIEWED){
					status = true;
				}		
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return status;
	}
	/**
	 * 按文件路径查询下载状态
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean getDownLoasStatus(Context context,String fileName){
		boolean status = false;
		if(context!=null&&fileName!=null)
		{
			try {
				// Only a stored value of DOWNLOAD (2) counts as downloaded; everything else,
				// including a query failure, yields false.
				int downLoadStatus = SchoolNoticeDocDBHelper.getInstance(context).queryDownLoadInfromation(fileName);			
				if(downLoadStatus==DOWNLOAD){
					status = true;
				}		
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return status;
	}
	
	public static void deleteFiles(String ... files){
		// Paths that don't exist are skipped, and the result of delete is not checked.
		if(files!=null&&files.length>0){
			for(int i=0;i<files.length;i++){
				File file = new File(files[i]);
				if(file.exists())
				{
					file.delete();
				}
			}
		}
	}
	
	public static boolean checkFileStatus(String path){
		if(path==null)
			return false;		
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Only fileName reaches the path, e.g. "a.pdf" gives "/mnt/sdcard/teltarenDownloader/a.pdf".
	 */
	public static String getShareDocPath(String fileName,String docName) {
		StringBuilder path = new StringBuilder();
		path.append("/mnt/sdcard/teltarenDownloader/");
		path.append(fileName);
		return path.toString();
	}
	
	 /**
	  * These instance accessors read and write the shared static field, so they affect every
	  * caller.
	  */
	 public int getPluginStatus() {
		return pluginStatus;
	}

	public void setPluginStatus(int pluginStatus) {
		Utils.pluginStatus = pluginStatus;
	}

	public static void loadPlugin(Context context, String packageName) {
		String reader_path = context.getFilesDir() + "/" + PLUGIN_FOLDER + PLUGIN_READER;
		Context plugin_context = null;
		boolean isExit = checkFileStatus(reader_path);
		// The copy runs only when reader.apk is not already in the plugin folder.
		if(!isExit){
			try {
				// A context for the named package is needed so that deepFile reads that package's
				// assets, not this app's.
				plugin_context = context.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
			if(plugin_context!=null){
				try {
					deepFile(plugin_context, PLUGIN_READER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}        
	}
	
	/**
	 * Copies an asset file, or an asset directory recursively, into the plugin folder.
	 */
	public static void deepFile(Context context,  String file_path) {
		try {
			// list returns entries for an asset directory and an empty array for a plain file,
			// which selects the copy branch below.
			String data[] = context.getAssets().list(file_path);  
		    if (data.length > 0) {  
		        String dir = context.getFilesDir() + "/" + PLUGIN_FOLDER + file_path;  
		        File file = new File(dir);  
		        file.mkdirs();  
		        for (String filename : data) {  
		        	// Recursion mirrors the asset tree, e.g. "docs/x.apk" is copied to
		        	// <filesDir>/DynamicLoadHost/docs/x.apk.
		        	deepFile(context, file_path + "/" + filename);  
		            String new_file_path = file_path + "/" + filename;  
		            int last = new_file_path.lastIndexOf('/');  
		            String back = new_file_path.substring(0, last);  
		            file_path = back;  
		        }  
		    } else { 
		    	InputStream is = context.getAssets().open(file_path); 
		    	String path = context.getFilesDir() + "/" + PLUGIN_FOLDER + file_path;
				// Creates the plugin folder before the first single-file copy; subfolders are made
				// by the directory branch.
				File plugin_file = new File(context.getFilesDir(), PLUGIN_FOLDER);					
				if (!plugin_file.exists()) {
					boolean b = plugin_file.mkdirs();
					if(b){
						System.out.println("mkdirs success.");
					} 
				}  
				FileOutputStream fos = new FileOutputStream(new File(path));
		        // Copies in 1 KB chunks until read returns -1.
		        byte[] buffer = new byte[1024];  
		        int count = 0;  
		        while ((count = is.read(buffer)) != -1) {  
		            fos.write(buffer, 0, count);  
		        } 
		        is.close();
				fos.close(); 
		    }  
		} catch (IOException e) {
			e.printStackTrace();
		}         
	}
	
	public static void initPlugin(Context context, String packageName) {
		// Only NONE passes, so a successful init runs once per process.
		if(pluginStatus < 1) {
			Utils.loadPlugin(context, packageName);
			File plugin_file = new File(context.getFilesDir(), PLUGIN_FOLDER);
			File[] plugins = plugin_file.listFiles();
			// With no files, the status stays NONE and a toast is shown, so the next call tries
			// again.
			if (plugins != null && plugins.length != 0) {
				for (File plugin : plugins) {
					PluginItem item = new PluginItem();
					item.pluginPath = plugin.getAbsolutePath();
					item.packageInfo = DLUtils.getPackageInfo(context,item.pluginPath);
					// Files that can't be parsed as a package are skipped.
					if (item.packageInfo == null) {
						continue;
					}
					if (item.packageInfo.activities != null && item.packageInfo.activities.length > 0) {
						// The first declared activity is taken as the launcher that callPlugin
						// opens.
						item.launcherActivityName = item.packageInfo.activities[0].name;
					}
					if (item.packageInfo.services != null && item.packageInfo.services.length > 0) {
						item.launcherServiceName = item.packageInfo.services[0].name;
					}
					if (item.packageInfo.packageName.equals(PLUGIN_PACKAGE_NAME)) {
						mPluginItems.add(item);		
						DLPluginManager.getInstance(context).loadApk(item.pluginPath);
					}
				}
				pluginStatus = INITED;
			}else{
				ToastUtil.showToast(context,"plugin can not be found！");
			}
		}
	}
	
	public static void callPlugin(Context context,String docType,String docName){
		// Does nothing until initPlugin has registered a plugin.
		if (mPluginItems != null && mPluginItems.size() > 0) {
			PluginItem item = mPluginItems.get(0);
			DLIntent intent = new DLIntent(item.packageInfo.packageName,item.launcherActivityName);
			intent.putExtra("docType",docType);
			// docName is passed as the fileName argument, so the path is built from the document
			// name.
			intent.putExtra("docPath",getShareDocPath(docName,docType));
			DLPluginManager.getInstance(context).startPluginActivity(context,intent);
		}
	}
	
	/**
	 * Holds one scanned plugin APK: its parsed package info, file path and first activity and
	 * service names.
	 */
	public static class PluginItem {
		public PackageInfo packageInfo;
		public String pluginPath;
		public String launcherActivityName;
		public String launcherServiceName;
	}
}
