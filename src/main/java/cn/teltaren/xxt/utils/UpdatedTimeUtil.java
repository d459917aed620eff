/*
 * Stores and reads one last-update time string under the key "time" in a private preferences file;
 * reading before any save gives an empty string.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatedTimeUtil{
	private SharedPreferences sharedPreferences;
	public UpdatedTimeUtil(Context context){
		sharedPreferences = context.getSharedPreferences("lastupdatetime.xml", Context.MODE_PRIVATE);
	}
	
	public void saveUpdateTime(String time){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("time", time);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public String getUpdateTime(){
		return sharedPreferences.getString("time", "");
	}
}
