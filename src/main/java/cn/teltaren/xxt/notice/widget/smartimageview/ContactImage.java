/*
 * Loads the photo of one contact, found by its contact ID, as a Bitmap through the contacts
 * provider, so it can be used wherever a SmartImage is expected.
 */
package cn.teltaren.xxt.notice.widget.smartimageview;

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

	public ContactImage(long contactId) {
		this.contactId = contactId;
	}

	@SuppressLint("NewApi") @Override
	public Bitmap getBitmap(Context context) {
		// The bitmap stays null when the contact has no photo, decoding fails or any exception is
		// thrown; the finally block closes the stream in every case.
		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		InputStream in = null;
		try {
			in = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
	        if(in!=null){
	        	bitmap = BitmapFactory.decodeStream(in); 
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
