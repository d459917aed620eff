/*
 * Stores a JSON object as an app-private file named "TRACE_FC_" plus the package name, and deletes
 * that file. Both the write and delete methods get the name from getCacheFileName, so they always
 * refer to the same file.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 存储FC的缓存文件
 * 
 */
public class CacheFileUtil{
	private static final String CACHE_FILE_PREFIX = "TRACE_FC_";
	
	public static String getCacheFileName(Context context) {
		return CACHE_FILE_PREFIX + context.getPackageName();
	}
	
	/*
	 * 将数据写入到文件中
	 */
	public static void writeCacheFile(Context context, JSONObject json) {
		String cache_fname = getCacheFileName(context);
		AgentUtils.logInfo("Write JSON 2 CacheFile : "+json);
		try {
			// MODE_PRIVATE replaces any earlier contents rather than appending, so the file holds
			// only the latest JSON.
			FileOutputStream fos = context.openFileOutput(cache_fname, Context.MODE_PRIVATE);
			fos.write(json.toString().getBytes());
			fos.close();
		}catch (FileNotFoundException e){
    		// Errors are logged, not thrown, so callers cannot tell whether the write succeeded.
    		AgentUtils.logException("Write2CacheFile: FileNotFoundException",e);		
        	return;
		}catch(IOException e){
    		AgentUtils.logException("Write2CacheFile: IOException",e);		
        	return;
		}
	}

	
	/*
	 * 将缓存文件从手机中删除
	 */
	public static void deleteCacheFile(Context context){
		String cache_fname = getCacheFileName(context);
		context.deleteFile(cache_fname);
	}

}
