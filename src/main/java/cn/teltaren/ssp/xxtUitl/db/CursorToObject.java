/*
 * Builds lists of beans from an Android Cursor by reflection. For each row it creates a new bean,
 * reads each ORMLite-mapped field of the DAO's table from the column with the same name as a
 * String, int or long, and passes it to the bean's matching setter through setFieldValueByName.
 * When the msgId field is read, the bean's image and audio lists are also filled from MediaDB. The
 * overloads differ by bean type, and only the Object ones skip columns that are absent from the
 * cursor.
 */
package cn.teltaren.ssp.xxtUitl.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MediaDB;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

/**
 * cursor转化成集合
 */
public class CursorToObject {

	/**
	 * cursor转化成其它实体
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	public static List<Object> cursorToObject(Context context, List<Object> msglist, Dao dao, Cursor cursor, Object template) throws InstantiationException, IllegalAccessException, SQLException {
		// value is kept across fields and rows; unsupported field types reuse the last read value
		Object value = null;
		// Reading starts at the cursor's current position, so rows already passed are not
		// converted, and an empty cursor leaves msglist untouched; the cursor is not closed here,
		// so the caller keeps ownership.
		while (cursor.moveToNext()) {
			// The cast requires dao to be an ORMLite BaseDaoImpl, whose field types supply the
			// column names and Java types that drive every read below.
			FieldType[] fieldTypes = ((com.j256.ormlite.dao.BaseDaoImpl) dao).getTableInfo().getFieldTypes();
			// Needs an accessible no-arg constructor on the template's runtime class; otherwise
			// the reflective exception propagates and rows already added remain in msglist.
			Object item = template.getClass().newInstance();
			for (int k = 0; k < fieldTypes.length; k++) {
				FieldType fieldType = fieldTypes[k];
				Class clazz = fieldType.getField().getType();
				String name = fieldType.getFieldName();
				// getColumnIndex returns -1 when the query did not select that column, so such
				// fields keep the bean's default and no setter is called for them.
				if (cursor.getColumnIndex(name) == -1) {
					continue;
				}
				if (clazz == String.class) {
					value = cursor.getString(cursor.getColumnIndex(name));
				} else if (clazz == int.class) {
					value = cursor.getInt(cursor.getColumnIndex(name));
				} else if (clazz == long.class) {
					value = cursor.getLong(cursor.getColumnIndex(name));
				}
				// The setter's parameter type must match the field type exactly, e.g. an int field
				// needs setX(int); the boxed value is unboxed when invoked.
				setFieldValueByName(name, item, value, clazz);
				if ("msgId".equals(name) && value != null) {
					// The msgId value is turned into text for the media lookup, e.g. long 42
					// becomes "42", and images and audios are set as soon as msgId is reached.
					setFieldValueByName("images", item, MediaDB.getInstance(context).queryImage(String.valueOf(value)), List.class);
					setFieldValueByName("audios", item, MediaDB.getInstance(context).queryAudio(String.valueOf(value)), List.class);
				}
			}
			// The list passed in is appended to and returned, so any entries it already held come
			// first.
			msglist.add(item);
		}
		return msglist;
	}

	/**
	 * Follows the same steps as the Object overload of cursorToObject, including skipping absent
	 * columns.
	 */
	public static List<Object> cursorToObject2(Context context, List<Object> msglist, Dao dao, Cursor cursor, Object template) throws InstantiationException, IllegalAccessException, SQLException {
		Object value = null;
		while (cursor.moveToNext()) {
			FieldType[] fieldTypes = ((com.j256.ormlite.dao.BaseDaoImpl) dao).getTableInfo().getFieldTypes();
			Object item = template.getClass().newInstance();
			for (int k = 0; k < fieldTypes.length; k++) {
				FieldType fieldType = fieldTypes[k];
				Class clazz = fieldType.getField().getType();
				String name = fieldType.getFieldName();
				if (cursor.getColumnIndex(name) == -1) {
					continue;
				}
				if (clazz == String.class) {
					value = cursor.getString(cursor.getColumnIndex(name));
				} else if (clazz == int.class) {
					value = cursor.getInt(cursor.getColumnIndex(name));
				} else if (clazz == long.class) {
					value = cursor.getLong(cursor.getColumnIndex(name));
				}
				setFieldValueByName(name, item, value, clazz);
				if ("msgId".equals(name) && value != null) {
					setFieldValueByName("images", item, MediaDB.getInstance(context).queryImage(String.valueOf(value)), List.class);
					setFieldValueByName("audios", item, MediaDB.getInstance(context).queryAudio(String.valueOf(value)), List.class);
				}
			}
			msglist.add(item);
		}
		return msglist;
	}

	/**
	 * 转化成集合
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	public static List<SendGroupsMsgBean> cursorToObject(Context context, List<SendGroupsMsgBean> msglist, Dao dao, Cursor cursor, SendGroupsMsgBean template) throws InstantiationException, IllegalAccessException, SQLException {
		// Unlike the Object overload, this one has no check for absent columns, so every mapped
		// field of the table is read from the cursor.
		Object value = null;
		while (cursor.moveToNext()) {
			FieldType[] fieldTypes = ((com.j256.ormlite.dao.BaseDaoImpl) dao).getTableInfo().getFieldTypes();
			// The template's runtime class is instantiated, so a subclass template yields subclass
			// instances.
			SendGroupsMsgBean item = template.getClass().newInstance();
			for (int k = 0; k < fieldTypes.length; k++) {
				FieldType fieldType = fieldTypes[k];
				Class clazz = fieldType.getField().getType();
				String name = fieldType.getFieldName();
				if (clazz == String.class) {
					value = cursor.getString(cursor.getColumnIndex(name));
				} else if (clazz == int.class) {
					value = cursor.getInt(cursor.getColumnIndex(name));
				} else if (clazz == long.class) {
					value = cursor.getLong(cursor.getColumnIndex(name));
				}
				setFieldValueByName(name, item, value, clazz);
				if ("msgId".equals(name) && value != null) {
					setFieldValueByName("images", item, MediaDB.getInstance(context).queryImage(String.valueOf(value)), List.class);
					setFieldValueByName("audios", item, MediaDB.getInstance(context).queryAudio(String.valueOf(value)), List.class);
				}
			}
			msglist.add(item);
		}
		return msglist;
	}

	/**
	 * 转化成集合
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	public static List<ContactsInformation> cursorToObject(Context context, List<ContactsInformation> msglist, Dao dao, Cursor cursor, ContactsInformation template) throws InstantiationException, IllegalAccessException, SQLException {
		// Chosen when the template's static type is ContactsInformation; like the
		// SendGroupsMsgBean version, it reads every mapped field without a column check.
		Object value = null;
		while (cursor.moveToNext()) {
			FieldType[] fieldTypes = ((com.j256.ormlite.dao.BaseDaoImpl) dao).getTableInfo().getFieldTypes();
			// Always builds a plain ContactsInformation whatever the template's runtime class is;
			// the template serves only to select this overload.
			ContactsInformation item = new ContactsInformation();
			for (int k = 0; k < fieldTypes.length; k++) {
				FieldType fieldType = fieldTypes[k];
				Class clazz = fieldType.getField().getType();
				String name = fieldType.getFieldName();
				if (clazz == String.class) {
					value = cursor.getString(cursor.getColumnIndex(name));
				} else if (clazz == int.class) {
					value = cursor.getInt(cursor.getColumnIndex(name));
				} else if (clazz == long.class) {
					value = cursor.getLong(cursor.getColumnIndex(name));
				}
				setFieldValueByName(name, item, value, clazz);
				if ("msgId".equals(name) && value != null) {
					setFieldValueByName("images", item, MediaDB.getInstance(context).queryImage(String.valueOf(value)), List.class);
					setFieldValueByName("audios", item, MediaDB.getInstance(context).queryAudio(String.valueOf(value)), List.class);
				}
			}
			msglist.add(item);
		}
		return msglist;
	}

	/**
	 * 转化成集合
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	public static List<ContactsGroups> cursorToObject(Context context, List<ContactsGroups> msglist, Dao dao, Cursor cursor, ContactsGroups template) throws InstantiationException, IllegalAccessException, SQLException {
		// Selected for ContactsGroups templates; it reads every mapped field and instantiates the
		// template's runtime class.
		Object value = null;
		while (cursor.moveToNext()) {
			FieldType[] fieldTypes = ((com.j256.ormlite.dao.BaseDaoImpl) dao).getTableInfo().getFieldTypes();
			ContactsGroups item = template.getClass().newInstance();
			for (int k = 0; k < fieldTypes.length; k++) {
				FieldType fieldType = fieldTypes[k];
				Class clazz = fieldType.getField().getType();
				String name = fieldType.getFieldName();
				if (clazz == String.class) {
					value = cursor.getString(cursor.getColumnIndex(name));
				} else if (clazz == int.class) {
					value = cursor.getInt(cursor.getColumnIndex(name));
				} else if (clazz == long.class) {
					value = cursor.getLong(cursor.getColumnIndex(name));
				}
				setFieldValueByName(name, item, value, clazz);
				if ("msgId".equals(name) && value != null) {
					setFieldValueByName("images", item, MediaDB.getInstance(context).queryImage(String.valueOf(value)), List.class);
					setFieldValueByName("audios", item, MediaDB.getInstance(context).queryAudio(String.valueOf(value)), List.class);
				}
			}
			msglist.add(item);
		}
		return msglist;
	}

	// Calls the bean's setter for the field via reflection; failures are ignored
	private static void setFieldValueByName(String fieldName, Object bean, Object value, Class clazz) {
		try {
			// Only the first letter is capitalized, e.g. msgId gives setMsgId and images gives
			// setImages.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String setter = "set" + firstLetter + fieldName.substring(1);
			// getMethod finds only public setters, inherited ones included; if none matches name
			// and parameter type, the exception lands in the catch and that field simply stays
			// unset.
			Method method = bean.getClass().getMethod(setter, new Class[] { clazz });
			method.invoke(bean, value);
		} catch (Exception e) {}
	}

}
