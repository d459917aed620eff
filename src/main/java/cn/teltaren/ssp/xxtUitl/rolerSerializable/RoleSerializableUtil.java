/*
 * Persists a LoginBean with Java object serialization to a file named user.txt, inside a directory
 * named after the package under the app's files directory, and reads it back. getCurrentRole
 * builds on deserializePerson and picks the first role whose default flag is 1. A write must come
 * before a read: a missing directory gives null and a missing file throws.
 */
package cn.teltaren.ssp.xxtUitl.rolerSerializable;

import android.content.Context;

import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RoleSerializableUtil {

	public static void serializePerson(Context context, LoginBean loginBean)
			throws FileNotFoundException, IOException {
		File file = null;
		File parentFile = new File(context.getFilesDir().getAbsolutePath(),
				context.getPackageName());
		// mkdirs creates the package-named directory when it is absent so that FileOutputStream
		// can create user.txt; its boolean result is not checked.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		file = new File(parentFile, "user.txt");
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				new FileOutputStream(file));
		objectOutputStream.writeObject(loginBean);
		objectOutputStream.close();
	}


	public static LoginBean deserializePerson(Context context)
			throws Exception, IOException {
		LoginBean loginBean = null;
		File parentFile = new File(context.getFilesDir().getAbsolutePath(),
				context.getPackageName());

		// Only an absent directory returns null; if the directory exists but user.txt does not,
		// the FileInputStream constructor throws FileNotFoundException.
		if (!parentFile.exists()) {
			return null;
		}
		File userTxtFile = new File(parentFile, "user.txt");
		FileInputStream fileInputStream = new FileInputStream(userTxtFile);
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					fileInputStream);
			loginBean = (LoginBean) objectInputStream.readObject();
		} finally {
			// Closing the file stream in finally releases it even when readObject or the LoginBean
			// cast throws.
			fileInputStream.close();
		}
		return loginBean;
	}

	public static Role getCurrentRole(Context context) throws Exception{
		LoginBean bean = deserializePerson(context);
		if(bean!=null){
			// An empty role list returns null; otherwise the first role with isDefault equal to 1
			// is returned, and null when none matches.
			if(bean.getItems().size()<1){
				return null;
			}else{
				for(Role role:bean.getItems()){
					if(role.getIsDefault()==1){
						return role;
					}
				}
			}

		}
		
		return null;
	}
}
