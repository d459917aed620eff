/*
 * Loads a contact's photo as a bitmap. It builds the contact URI from the stored id, opens the
 * photo stream through the content resolver and decodes it. It returns null when the contact has
 * no photo or when any step throws. The stream is closed in finally on both paths.
 */
package cn.teltaren.xxt.widget.smartimageview;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactImage implements SmartImage {
	private long contactId;
	
	public ContactImage(long id) {
		contactId = id;
	}
	
	@SuppressLint("NewApi")
	@Override
	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = null;
		
		ContentResolver cr = context.getContentResolver();
		InputStream is = null;
		
		try {
			is = ContactsContract.Contacts.openContactPhotoInputStream(cr,
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
			
			if(is != null) bitmap = BitmapFactory.decodeStream(is);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}

}
