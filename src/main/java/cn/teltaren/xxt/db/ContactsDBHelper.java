/*
 * Keeps the signed-in user's address book in an encrypted SQLCipher database through ORMLite DAOs.
 * It stores a contacts snapshot (ContactsBean) with its groups, members (ContactsInformation),
 * per-type group summaries (ContactsGroupDetails), disabled groups, and public-account types and
 * details. getInstance must run first, because it picks the user's DatabaseHelper and fills the
 * static DAO fields that every instance method reads. insetContactsBean replaces the whole
 * snapshot, updataGroup and updataGroup2 refresh groups and rebuild the summaries, and the query
 * methods read groups back with their members matched through the comma-separated groupIds column.
 * Failures are printed and turned into empty lists, null or default values rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.db.CursorToObject;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.PublicCountTypeList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CharacterParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * All state is static, so every instance returned by getInstance shares the same helper and DAOs,
 * and the last getInstance call decides which user database they point at.
 */
public class ContactsDBHelper {
	/**
	 * Reassigned with a new object on every getInstance call, so it does not cache a single
	 * instance.
	 */
	private static ContactsDBHelper db = null;
	/**
	 * Application context taken from BaseApplication; it is handed to CursorToObject when raw
	 * cursors are mapped to beans.
	 */
	private static Context mContext;
	/** 获取ormlite的数据库辅助对象 */
	static DatabaseHelper dbHelper;
	/**
	 * Most methods refetch their DAO from dbHelper when it is null. queryContactsGroups,
	 * queryContactsGroupsById, queryGroupsName, updateContactsInformtion and the delete steps in
	 * updataGroup and insetContactsBean use the fields directly, so getInstance must have run
	 * before them.
	 */
	private static Dao<ContactsBean, Integer> daoContact;
	private static Dao<ContactsGroups, Integer> daoGroups;
	static Dao<ContactsInformation, Integer> daoInformation;
	private static Dao<ContactsGroupDetails, Integer> daoDetails;
	private static Dao<PublicCountTypeList, Integer> daoPubliccounttype;
	private static Dao<PublicCountDetailsList, Integer> daoPubliccountdetail;
	private static Dao<DisableGroups, Integer> daodisablegroups;
	/**
	 * Used only by insetContactsBean to turn a member name into a spelling whose first character
	 * becomes the contactSort key.
	 */
	static CharacterParser characterParser;

	/**
	 * The context argument is not read; the application context and the current Role from
	 * BaseApplication are used instead. A Role must be present, because its user id and user type
	 * select the per-user database, and a null Role would throw before any DAO is set.
	 */
	public static ContactsDBHelper getInstance(Context context)
			throws SQLException {
		db = new ContactsDBHelper();
		mContext = BaseApplication.getAppContext();
		Role user = BaseApplication.getRole();	
		// dbHelper must be assigned before the getClassDao calls below, since each DAO is obtained
		// from it.
		dbHelper = DatabaseHelper.getHelper(mContext, user.getUserId(),
				user.getUserType());
		daoContact = dbHelper.getClassDao(ContactsBean.class);
		daoGroups = dbHelper.getClassDao(ContactsGroups.class);
		daoInformation = dbHelper.getClassDao(ContactsInformation.class);
		daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
		daoPubliccounttype = dbHelper
				.getClassDao(PublicCountTypeList.class);
		daoPubliccountdetail = dbHelper
				.getClassDao(PublicCountDetailsList.class);
		daodisablegroups = dbHelper.getClassDao(DisableGroups.class);
		// The parser is fetched through its own getInstance and kept in a static field for the
		// member-insert transaction in insetContactsBean.
		characterParser = CharacterParser.getInstance();
		return db;
	}

	/**
	 * Private, so instances are created only through getInstance, which also fills the static
	 * fields the methods rely on.
	 */
	private ContactsDBHelper() {
	}

	/**
	 * 查询最后一个联系人记录
	 * 
	 * @return 联系人Bean
	 */
	@SuppressLint("NewApi")
	public ContactsBean queryContacts() {
		// Loads every ContactsBean row with queryForAll and picks the last one in the order the
		// list is returned; an empty table leaves the result null.
		ContactsBean contactsBean = null;
		List<ContactsBean> beans = null;
		try {
			if (daoContact == null) {
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			}
			beans = daoContact.queryForAll();
			if (beans != null && beans.size() > 0) {
				contactsBean = beans.get(beans.size() - 1);
			}
			beans.clear();
			beans = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactsBean;
	}

	/** 插入通讯录分类信息 */
	private long insetContactsGroupDetails(
			List<ContactsGroupDetails> groupDetailses) {
		// Returns 0 at once for a null or empty list. Otherwise each item is created or updated by
		// id, and the returned count comes from the status of the final item only.
		int count = 0;
		Dao.CreateOrUpdateStatus status = null;
		if (groupDetailses == null || groupDetailses.size() == 0) {
			return count;
		}
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			for (ContactsGroupDetails contactsGroupDetails : groupDetailses) {
				status = daoDetails.createOrUpdate(contactsGroupDetails);
			}
			// Only the last createOrUpdate status is read. For example, three summaries that each
			// change one line give 1, not 3.
			count = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/** 更新通讯录信息 */
	private void updateContactsGroupDetails(int groupType) {
		// Finds the summary rows whose groupType equals the argument and adds one to groupNumber
		// on the first of them. For example, a type 21 row holding 4 becomes 5. If no row matches,
		// nothing is written.
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("groupType", groupType);
			List<ContactsGroupDetails> contactsGroups = daoDetails
					.queryForFieldValuesArgs(where);
			if (contactsGroups != null && contactsGroups.size() > 0) {
				ContactsGroupDetails contactsGroup = contactsGroups.get(0);
				contactsGroup.setGroupNumber(contactsGroup.getGroupNumber() + 1);
				daoDetails.update(contactsGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 查询通讯录成员信息通过家长群的多个组groupIds */
	public List<ContactsInformation> queryInfromation(String groupId) {
		// Selects members that belong to one group, where groupIds holds a comma-separated list of
		// group ids. The four patterns match the id in the middle, at the start, at the end, or as
		// the whole value. For example, groupId "7" matches "3,7,9", "7,9", "3,7" and "7", but not
		// "3,17,9", because each pattern is anchored on commas or on the ends of the value.
		List<ContactsInformation> contactsList = new ArrayList<ContactsInformation>();
		try {
			// The DAO is always fetched again here, unlike the lazy null checks in the other
			// methods, because its table name is needed to build the raw SQL.
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			contactsList = new ArrayList<ContactsInformation>();
			String sql = "select * from  " + daoInformation.getTableName()
					+ "  where  "
					+ "groupIds like ? or groupIds like ? or groupIds like ? or groupIds = ?";
			// Raw SQL runs on the SQLCipher database opened with the password constant from
			// Contacts_Utils, and CursorToObject copies each cursor row into contactsList using
			// the DAO's mapping.
			SQLiteDatabase sqLiteDatabase = dbHelper
					.getReadableDatabase(Contacts_Utils.SQLPWD);
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { "%," + groupId + ",%", groupId + ",%",
							"%," + groupId, groupId });
			CursorToObject.cursorToObject(mContext, contactsList,
					daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the caller gets an empty list rather than null or a partly filled
			// list.
			contactsList = new ArrayList<ContactsInformation>();
		}
		return contactsList;
	}

	/** 查询通讯录成员信息加长群的多个组groupIds */
	public List<ContactsInformation> queryInfromationbyjiazhang(String groupId) {
		// Uses the same four-pattern group match as queryInfromation, and also drops every member
		// whose type is 1.
		List<ContactsInformation> contactsList = new ArrayList<ContactsInformation>();
		try {
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			contactsList = new ArrayList<ContactsInformation>();
			String sql = "select * from  "
					+ daoInformation.getTableName()
					+ "  where  "
					+ "(groupIds like ? or groupIds like ? or groupIds like ? or groupIds = ?) "
					+ "and type != 1";
			SQLiteDatabase sqLiteDatabase = dbHelper
					.getReadableDatabase(Contacts_Utils.SQLPWD);
			Cursor cursor = sqLiteDatabase.rawQuery(sql,
					new String[] { "%," + groupId + ",%", groupId + ",%",
							"%," + groupId, groupId });
			CursorToObject.cursorToObject(mContext, contactsList,
					daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = new ArrayList<ContactsInformation>();
		}
		return contactsList;
	}

	/** 查询通讯录成员信息（搜索） */
	public List<ContactsInformation> queryInfromation2(String name) {
		// Case of a search box: keeps members whose name or phone contains the text as a
		// substring, sorted by contactSort ascending. A null argument becomes the literal text
		// "null" inside the pattern.
		List<ContactsInformation> contactsList = new ArrayList<ContactsInformation>();
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = queryBuilder.where();
			where.or(where.like("name", "%" + name + "%"),
					where.like("phone", "%" + name + "%"));
			queryBuilder.orderBy("contactSort", true);
			contactsList = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = new ArrayList<ContactsInformation>();
		}
		return contactsList;
	}

	/** 查询通讯录分组信息（只要班级分组） */
	public List<ContactsGroups> querygroup() {
		// Keeps type 20 groups whose belong is not 1. Under SQL comparison rules, a row with a
		// null belong also fails the "not equal" test and is left out.
		List<ContactsGroups> contactsList = new ArrayList<ContactsGroups>();
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> queryBuilder = daoGroups
					.queryBuilder();
			Where<ContactsGroups, Integer> where = queryBuilder.where();
			where.eq("type", 20);
			where.and();
			where.ne("belong", 1);
			contactsList = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = new ArrayList<ContactsGroups>();
		}
		return contactsList;
	}

	/** 查询通讯录分组信息（搜索） */
	public List<ContactsGroups> querygroup2(String name) {
		// Substring search on group name, limited to groups of type 20 or 21.
		List<ContactsGroups> contactsList = new ArrayList<ContactsGroups>();
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> queryBuilder = daoGroups
					.queryBuilder();
			Where<ContactsGroups, Integer> where = queryBuilder.where();
			where.like("name", "%" + name + "%");
			where.and();
			where.in("type", 20, 21);
			contactsList = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = new ArrayList<ContactsGroups>();
		}
		return contactsList;
	}

	/** 查询通讯录分组信息（群组和班级都要） */
	public List<ContactsGroups> querygroup3() {
		// Returns every group of type 20 or 21 with no further filtering and no members attached.
		List<ContactsGroups> contactsList = new ArrayList<ContactsGroups>();
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> queryBuilder = daoGroups
					.queryBuilder();
			Where<ContactsGroups, Integer> where = queryBuilder.where();
			where.in("type", 20, 21);
			contactsList = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = new ArrayList<ContactsGroups>();
		}
		return contactsList;
	}
	/**查询被禁止的班级*/
	public List<DisableGroups> QuerydisableGroup(){
		// Returns every disabled-group row. On error it returns an empty list, never null.
		List<DisableGroups> disableGroups = new ArrayList<DisableGroups>();
		try {
			if (daodisablegroups == null) {
				daodisablegroups = dbHelper.getClassDao(DisableGroups.class);
			}
			disableGroups = daodisablegroups.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
			disableGroups = new ArrayList<DisableGroups>();
		}
		return disableGroups;
		
	}
	/** 通过id查询联系人信息 */
	public ContactsInformation queryOneInfromation(String id) {
		// Looks a member up by the id column only. When several rows share the id, the first
		// returned row wins. No match or any error gives null.
		ContactsInformation contacts = null;
		List<ContactsInformation> contactsList = new ArrayList<ContactsInformation>();
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = queryBuilder.where();
			where.eq("id", id);
			contactsList = queryBuilder.query();
			if (contactsList != null && contactsList.size() > 0) {
				contacts = contactsList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			contacts = null;
		}
		return contacts;
	}

	/** 通过id和type查询联系人信息 */
	public ContactsInformation queryOneInfromationNew(String id, String type) {
		// Same as queryOneInfromation, but the row must also match type, so the same id can exist
		// under different member types.
		ContactsInformation contacts = null;
		List<ContactsInformation> contactsList = new ArrayList<ContactsInformation>();
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = queryBuilder.where();
			where.and(where.eq("id", id), where.eq("type", type));
			contactsList = queryBuilder.query();
			if (contactsList != null && contactsList.size() > 0) {
				contacts = contactsList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			contacts = null;
		}
		return contacts;
	}

	/** 查询多个联系人信息 */
	public ArrayList<ContactsInformation> queryInfromationFromstud(String id) {
		// Returns null for a null or blank id and on any error. Otherwise it returns a new list,
		// which may be empty. The package name from the shared configuration decides whether the
		// argument is compared with the id column or the studentId column.
		if (id == null || id.trim().length() == 0) {
			return null;
		}
		ArrayList<ContactsInformation> contactsList = null;
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = queryBuilder.where();
			// 该包名下按id查询，其它按studentId查询
			if("teltaren.xxt.gz".equals(ShareData.getInstance().getConfigRead().getPkName())){
				where.eq("id", id);
			}else{
				where.eq("studentId", id);
			}
			List<ContactsInformation> contacts = queryBuilder.query();
			contactsList = new ArrayList<ContactsInformation>();
			if (contacts != null && contacts.size() > 0) {
				contactsList.addAll(contacts);
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactsList = null;
		}
		return contactsList;
	}

	/** 通过studentId插叙通讯录中对应家长信息 */
	public ContactsInformation queryInfromationByStudentId(String studentId) {
		// Returns the first member whose studentId matches, or null. Both DAOs are refetched
		// together if either one is missing.
		List<ContactsInformation> contactsInformations = null;
		ContactsInformation contactsInformation = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = queryBuilder.where();
			where.eq("studentId", studentId);
			contactsInformations = queryBuilder.query();
			if (contactsInformations != null
					&& contactsInformations.size() > 0) {
				contactsInformation = contactsInformations.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the list is reset here, so after an error the method returns whatever
			// contactsInformation already held, which is null unless the failure came after the
			// match was stored.
			contactsInformations = null;
		}
		return contactsInformation;
	}

	/** 通过id获取通讯录分组信息 */
	public ContactsGroups queryOneGroupInfromation(String id) {
		// Finds groups by the id column through a field-value map and returns the first one, or
		// null when nothing matches or an error occurs.
		ContactsGroups contactsGroups = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			List<ContactsInformation> informations = new ArrayList<ContactsInformation>();
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			List<ContactsGroups> contactsGroups2 = daoGroups
					.queryForFieldValuesArgs(where);
			if (contactsGroups2 != null && contactsGroups2.size() > 0) {
				contactsGroups = contactsGroups2.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactsGroups = null;
		}
		return contactsGroups;
	}

	/** 查询联系人分类统计信息 */
	public List<ContactsGroupDetails> queryDetails() {
		// Returns all summary rows, or null on error, so callers must handle null.
		List<ContactsGroupDetails> details = null;
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			details = daoDetails.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			details = null;
		}
		return details;
	}

	/**
	 * 查询联系人组信息
	 * 
	 * @param type
	 *            联系人组类型 20-班级分组
	 */
	public List<ContactsGroups> queryGroups(int type) {
		// Type 30 merges the type 20 and type 21 results. Types 20, 21 and 2 and any other value
		// query only that type. The result keeps only groups whose belong is non-null and not "0",
		// and each kept group gets its members attached, sorted by contactSort. Any error returns
		// null.
		List<ContactsGroups> list = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			List<ContactsGroups> list2 = null;
			if (type == 30) {
				where.put("type", 20);
				// The same map is reused, so the second put replaces the type value and the two
				// queries return separate row sets that are appended into one list.
				list2 = daoGroups.queryForFieldValuesArgs(where);
				where.put("type", 21);
				list2.addAll(daoGroups.queryForFieldValuesArgs(where));
			} else if (type == 20) {
				list2 = new ArrayList<ContactsGroups>();
				where.put("type", 20);
				list2 = daoGroups.queryForFieldValuesArgs(where);
			} else if (type == 21) {
				list2 = new ArrayList<ContactsGroups>();
				where.put("type", 21);
				list2 = daoGroups.queryForFieldValuesArgs(where);
			} else if (type == 2) {
				list2 = new ArrayList<ContactsGroups>();
				where.put("type", 2);
				list2 = daoGroups.queryForFieldValuesArgs(where);
			} else {
				where.put("type", type);
				list2 = daoGroups.queryForFieldValuesArgs(where);
			}
			list = new ArrayList<ContactsGroups>();
			if (list2 != null && list2.size() > 0) {
				for (ContactsGroups contactsGroups : list2) {
					// A group with a null belong is skipped here.
					if(contactsGroups.getBelong()!=null && !"0".equals(contactsGroups.getBelong())){
						list.add(contactsGroups);
					}
				}
			}
			if (list != null) {
				for (ContactsGroups contactsGroups : list) {
					List<ContactsInformation> informations = new ArrayList<ContactsInformation>();
					QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
							.queryBuilder();
					Where<ContactsInformation, Integer> where2 = queryBuilder
							.where();
					// Same four-way comma match as the raw SQL in queryInfromation, built with
					// ORMLite so the id is bound as a parameter. For example, group "7" selects
					// members whose groupIds are "2,7,9", "7,9", "2,7" or "7".
					where2.or(
							where2.like("groupIds", "%," + contactsGroups.getId() + ",%"),
							where2.like("groupIds", contactsGroups.getId() + ",%"),
							where2.like("groupIds", "%," + contactsGroups.getId()),
							where2.eq("groupIds", contactsGroups.getId()));
					queryBuilder.orderBy("contactSort", true);
					informations = queryBuilder.query();
					// The members are stored on the group object in memory only; nothing is
					// written back to the database.
					contactsGroups.setContactsGroupsList(informations);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 查找联系人组信息
	 * 
	 * @param groupsId
	 *            联系人组ID
	 */
	public ContactsGroups queryContactsGroups(String groupsId) {
		// Matches on the groupsId column, not on id. It returns the first match, or null when
		// nothing matches or the query fails.
		List<ContactsGroups> contactsGroups = null;
		try {
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("groupsId", groupsId);
			contactsGroups = daoGroups.queryForFieldValuesArgs(where);
			if (contactsGroups != null && contactsGroups.size() != 0) {
				return contactsGroups.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查找联系人组信息
	 * 
	 * @param id
	 *            联系人组ID
	 */
	public ContactsGroups queryContactsGroupsById(String id) {
		// Same lookup as queryContactsGroups, keyed on the id column instead of groupsId.
		List<ContactsGroups> contactsGroups = null;
		try {
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			contactsGroups = daoGroups.queryForFieldValuesArgs(where);
			if (contactsGroups != null && contactsGroups.size() != 0) {
				return contactsGroups.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 根据通讯录组 ID删除通讯录组信息 */
	public int deleteGroups(ContactsGroups contactsGroups) {
		// Deletes the group rows with this id, then lowers groupNumber by one on every summary row
		// whose groupType equals the group's type. The result is the number of group rows deleted,
		// or -1 on any error. The decrement runs even when the delete removed no rows.
		int result = -1;
		try {
			if (daoGroups == null || daoDetails == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			DeleteBuilder<ContactsGroups, Integer> deleteBuilder = daoGroups
					.deleteBuilder();
			Where<ContactsGroups, Integer> where = deleteBuilder.where();
			where.eq("id", contactsGroups.getId());
			result = deleteBuilder.delete();
			/** 更新分组统计信息 */
			UpdateBuilder<ContactsGroupDetails, Integer> updateBuilder = daoDetails
					.updateBuilder();
			// The SQL expression makes the database compute the new value in place. For example, a
			// summary with groupNumber 5 for type 21 becomes 4 after one type 21 group is deleted.
			updateBuilder.updateColumnExpression("groupNumber",
					"groupNumber-1");
			Where<ContactsGroupDetails, Integer> where1 = updateBuilder.where();
			where1.eq("groupType", contactsGroups.getType());
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/** 根据通讯录组 ID更新通讯录组信息 */
	public void UpdateGroups(ContactsGroups contactsGroups, String count,
			List<ContactsInformation> contactsList,
			List<ContactsInformation> contactsListother) {
		// Writes only the count column of the group with this id. The two member lists are not
		// read.
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			UpdateBuilder<ContactsGroups, Integer> updateBuilder = daoGroups
					.updateBuilder();
			updateBuilder.updateColumnValue("count", count);
			Where<ContactsGroups, Integer> where = updateBuilder.where();
			where.eq("id", contactsGroups.getId());
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据groupId修改分组名 */
	public void modifyGroups(String groupId, String groupName) {
		// Renames every group row whose id equals groupId. When nothing matches, nothing changes.
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			UpdateBuilder<ContactsGroups, Integer> updateBuilder = daoGroups
					.updateBuilder();
			updateBuilder.updateColumnValue("name", groupName);
			Where<ContactsGroups, Integer> where = updateBuilder.where();
			where.eq("id", groupId);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据id修改联系人头像 */
	public void modifycontactsinformation(String id, int type, String img) {
		// Replaces avatarThumb only on member rows that match both id and type, so the same person
		// stored under another type keeps the old image.
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			UpdateBuilder<ContactsInformation, Integer> updateBuilder = daoInformation
					.updateBuilder();
			updateBuilder.updateColumnValue("avatarThumb", img);
			Where<ContactsInformation, Integer> where = updateBuilder.where();
			where.eq("id", id);
			where.and();
			where.eq("type", type);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 通过groupId查询groupName */
	public String queryGroupsName(String groupId) {
		// The label is returned when no group has this id or the query throws. Any other exception
		// also leaves the label in place, since name is only changed on success.
		String name = "家长";
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("id", groupId);
		List<ContactsGroups> list = null;
		try {
			list = daoGroups.queryForFieldValuesArgs(where);
			if (list != null && list.size() > 0) {
				name = list.get(0).getName();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			name = "家长";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return name;
	}

	/**
	 * Refreshes groups without touching members. It clears the summaries and disabled groups,
	 * stores the bean's disabled groups, deletes groups of types 20, 21 and 24, keeps the
	 * remaining groups, inserts the bean's groups, and rebuilds the summaries from both sets. A
	 * null bean does nothing, and the method returns 0 in every case.
	 */
	@SuppressLint("NewApi")
	public int updataGroup(ContactsBean bean) {
		if (bean != null) {
			try {
				if (daoContact == null) {
					daoContact = dbHelper.getClassDao(ContactsBean.class);
				}
				
				// 清除通讯录分组统计
				DeleteBuilder<ContactsGroupDetails, Integer> detailesDelete = daoDetails
						.deleteBuilder();
				// A delete builder with no where clause removes every row of the table.
				detailesDelete.delete();
				// 清除被禁止的班级或群组
				DeleteBuilder<DisableGroups, Integer> disableGroups = daodisablegroups.deleteBuilder();
				disableGroups.delete();
				Iterator<DisableGroups> disabledIterator = null;
				if(bean.getDisableGroups()!=null){
					disabledIterator =  bean.getDisableGroups().iterator();
				}
				//插入这一次请求中被禁止的班级
				if(disabledIterator!=null){
					while (disabledIterator.hasNext()) {
						DisableGroups disabledGroup = disabledIterator.next();
						if(disabledGroup!=null){
							daodisablegroups.create(disabledGroup);
						}
					}
				}
				//删除类型为20、21、24的分组
				String sql = "DELETE FROM  " + daoGroups.getTableName() + "  where type in(20,21,24)";
				SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD);
				sqLiteDatabase.execSQL(sql);
				//查询剩余的全部分组
				ArrayList<ContactsGroups> groupsAll = new ArrayList<ContactsGroups>();
				String sql2 = "select * from  " + daoGroups.getTableName();
				// Read after the delete, so groupsAll holds only the groups of types that were
				// kept, and the bean's new groups are not among them because they are inserted
				// later.
				Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql2,null);
				CursorToObject.cursorToObject(mContext, groupsAll, daoGroups,
						cursor, new ContactsGroups());
				if (cursor != null) {
					cursor.close();
				}
				
				Iterator<ContactsGroups> iterator = null;
				if (bean.getGroups() != null) {
					iterator = bean.getGroups().iterator();
				}
				// 分组统计信息列表（统计群组和班级和老师）
				HashMap<String, List<ContactsGroups>> groupsMaps = new HashMap<String, List<ContactsGroups>>();
				// 插入分组与成员信息
				if (iterator != null) {//当前返回结果的班级或群组不为空
					while (iterator.hasNext()) {
						ContactsGroups contactsGroups = iterator.next();
						// Links each group to the snapshot bean before it is created.
						contactsGroups.setGroupsBean(bean);
						String type = String.valueOf(contactsGroups.getType());
						// Groups whose belong is null or "0" are still stored, but they are left
						// out of the per-type summary map.
						if(!"0".equals(contactsGroups.getBelong()) && contactsGroups.getBelong()!=null){
							if (groupsMaps.containsKey(type)) {
								groupsMaps.get(type).add(contactsGroups);
							} else {
								List<ContactsGroups> list = new ArrayList<ContactsGroups>();
								list.add(contactsGroups);
								groupsMaps.put(type, list);
							}
						
						}
						daoGroups.create(contactsGroups);
					}
					iterator = null;
				}
				
				//处理数据库中已经存在但是此次集合中没有的分组
				if(groupsAll!=null && groupsAll.size()>0){
					for (ContactsGroups contactsGroups : groupsAll) {
						// The kept groups are linked to the bean and counted in memory only; they
						// are not written again.
						contactsGroups.setGroupsBean(bean);
						String type = String.valueOf(contactsGroups.getType());
						if(!"0".equals(contactsGroups.getBelong()) && contactsGroups.getBelong()!=null){
							if (groupsMaps.containsKey(type)) {
								groupsMaps.get(type).add(contactsGroups);
							} else {
								List<ContactsGroups> list = new ArrayList<ContactsGroups>();
								list.add(contactsGroups);
								groupsMaps.put(type, list);
							}
						
						}
					}
				}
				Set<Entry<String, List<ContactsGroups>>> set = groupsMaps
						.entrySet();

				// 插入分组统计信息（统计群组和班级和老师）
				List<ContactsGroupDetails> detailses = new ArrayList<ContactsGroupDetails>();
				// For types 1, 2 and 3, groupNumber is the sum of getCount over that type's
				// groups. For example, two teacher groups with counts 10 and 5 give 15. The thumb
				// comes from the first group in the list, which is a new group from the bean when
				// there is one.
				if (groupsMaps.containsKey("1")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("1")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("老师");
					details.setGroupNumber(memberCount);
					details.setGroupType(1);
					details.setThumb(groupsMaps.get("1").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("2")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("2")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("家长");
					details.setGroupNumber(memberCount);
					details.setGroupType(2);
					details.setThumb(groupsMaps.get("2").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("3")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("3")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("学生");
					details.setGroupNumber(memberCount);
					details.setGroupType(3);
					details.setThumb(groupsMaps.get("3").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("20")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("20")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("班级群组");
					// For types 20 to 23, groupNumber is the number of groups, not the member
					// total. For example, three type 20 groups give 3, whatever their counts.
					details.setGroupNumber(groupsMaps.get("20").size());
					details.setGroupType(20);
					details.setThumb(groupsMaps.get("20").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("21")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("21")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("群聊");
					details.setGroupNumber(groupsMaps.get("21").size());
					details.setGroupType(21);
					details.setThumb(groupsMaps.get("21").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("22")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("22")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("公众号");
					details.setGroupNumber(groupsMaps.get("22").size());
					details.setGroupType(22);
					details.setThumb(groupsMaps.get("22").get(0).getThumb());
					detailses.add(details);
				}
				// 业务组群组消息显示
				if (groupsMaps.containsKey("23")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("23")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("群组短信群组");
					details.setGroupNumber(groupsMaps.get("23").size());
					details.setGroupType(23);
					details.setThumb(groupsMaps.get("23").get(0).getThumb());
					detailses.add(details);
				}
				
				// 插入通讯录分类信息
				insetContactsGroupDetails(detailses);
				
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always returns 0, even after an exception, so callers cannot tell whether the refresh
		// worked from the return value.
		return 0;
	}
	/**
	 * Applies the bean's groups on top of what is stored. Nothing is deleted, each group is
	 * created or updated by id, and summaries are built from the bean's groups only and then
	 * created or updated. A null bean or null group list ends in the catch block, and the method
	 * returns 0 in every case.
	 */
	@SuppressLint("NewApi")
	public int updataGroup2(ContactsBean bean) {
		try {
			Iterator<ContactsGroups> iterator = bean.getGroups()
					.iterator();
			// 分组统计信息列表（统计群组和班级和老师）
			HashMap<String, List<ContactsGroups>> groupsMaps = new HashMap<String, List<ContactsGroups>>();
			// 插入分组与成员信息
			if (iterator != null) {
				while (iterator.hasNext()) {
					ContactsGroups contactsGroups = iterator.next();
					contactsGroups.setGroupsBean(bean);
					String type = String.valueOf(contactsGroups.getType());
					if(!"0".equals(contactsGroups.getBelong()) && contactsGroups.getBelong()!=null){
						if (groupsMaps.containsKey(type)) {
							groupsMaps.get(type).add(contactsGroups);
						} else {
							List<ContactsGroups> list = new ArrayList<ContactsGroups>();
							list.add(contactsGroups);
							groupsMaps.put(type, list);
						}
					}
					// createOrUpdate lets the same group arrive again without a duplicate-key
					// failure, unlike the plain create in updataGroup.
					daoGroups.createOrUpdate(contactsGroups);
				}
				iterator = null;
			}

			// 插入分组统计信息（统计群组和班级和老师）
			List<ContactsGroupDetails> detailses = new ArrayList<ContactsGroupDetails>();
			// Uses the same summary rules as updataGroup: members are summed for types 1 to 3 and
			// groups are counted for types 20 to 23.
			if (groupsMaps.containsKey("1")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("1")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("老师");
				details.setGroupNumber(memberCount);
				details.setGroupType(1);
				details.setThumb(groupsMaps.get("1").get(0).getThumb());
				detailses.add(details);
			}
			if (groupsMaps.containsKey("2")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("2")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("家长");
				details.setGroupNumber(memberCount);
				details.setGroupType(2);
				details.setThumb(groupsMaps.get("2").get(0).getThumb());
				detailses.add(details);
			}
			if (groupsMaps.containsKey("3")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("3")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("学生");
				details.setGroupNumber(memberCount);
				details.setGroupType(3);
				details.setThumb(groupsMaps.get("3").get(0).getThumb());
				detailses.add(details);
			}
			if (groupsMaps.containsKey("20")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("20")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("班级群组");
				details.setGroupNumber(groupsMaps.get("20").size());
				details.setGroupType(20);
				details.setThumb(groupsMaps.get("20").get(0).getThumb());
				detailses.add(details);
			}
			if (groupsMaps.containsKey("21")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("21")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("群聊");
				details.setGroupNumber(groupsMaps.get("21").size());
				details.setGroupType(21);
				details.setThumb(groupsMaps.get("21").get(0).getThumb());
				detailses.add(details);
			}
			if (groupsMaps.containsKey("22")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("22")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("公众号");
				details.setGroupNumber(groupsMaps.get("22").size());
				details.setGroupType(22);
				details.setThumb(groupsMaps.get("22").get(0).getThumb());
				detailses.add(details);
			}
			//业务组群组消息显示
			if (groupsMaps.containsKey("23")) {
				Iterator<ContactsGroups> groupIterator = groupsMaps.get("23")
						.iterator();
				int memberCount = 0;
				while (groupIterator.hasNext()) {
					memberCount += groupIterator.next().getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("群组短信群组");
				details.setGroupNumber(groupsMaps.get("23").size());
				details.setGroupType(23);
				details.setThumb(groupsMaps.get("23").get(0).getThumb());
				detailses.add(details);
			}
			// 插入通讯录分类信息
			insetContactsGroupDetails(detailses);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Replaces the whole snapshot. It empties the summary, member, group, disabled-group and bean
	 * tables, then stores the bean, its disabled groups, its groups, the rebuilt summaries and
	 * finally the members. A null bean does nothing, and the method returns 0 in every case.
	 */
	@SuppressLint("NewApi")
	public int insetContactsBean(ContactsBean bean) {
		if (bean != null) {
			try {
				if (daoContact == null) {
					daoContact = dbHelper.getClassDao(ContactsBean.class);
				}
				// 清除通讯录信息
				DeleteBuilder<ContactsGroupDetails, Integer> detailesDelete = daoDetails
						.deleteBuilder();
				// Each delete below has no where clause, so every row of that table is removed
				// before the new data goes in.
				detailesDelete.delete();

				// 清除通讯录成员信息
				DeleteBuilder<ContactsInformation, Integer> informationDelete = daoInformation
						.deleteBuilder();
				informationDelete.delete();

				// 清除通讯录分组信息
				DeleteBuilder<ContactsGroups, Integer> groupsDelete = daoGroups
						.deleteBuilder();
				groupsDelete.delete();

				// 清除被禁止的班级或群组
				DeleteBuilder<DisableGroups, Integer> disableGroups = daodisablegroups.deleteBuilder();
				disableGroups.delete();

				// 清除通讯录对象信息
				DeleteBuilder<ContactsBean, Integer> contactsBeanDelete = daoContact
						.deleteBuilder();
				contactsBeanDelete.delete();

				// 插入通讯录信息
				daoContact.create(bean);

				

				
				// Null entries in the disabled-group list are skipped rather than stored.
				Iterator<DisableGroups> disabledIterator = null;
				if(bean.getDisableGroups()!=null){
					disabledIterator =  bean.getDisableGroups().iterator();
				}
				if(disabledIterator!=null){
					while (disabledIterator.hasNext()) {
						DisableGroups disabledGroup = disabledIterator.next();
						if(disabledGroup!=null)
							daodisablegroups.create(disabledGroup);
					}
					disabledIterator = null;
				}
				Iterator<ContactsGroups> iterator = null;
				if (bean.getGroups() != null) {
					iterator = bean.getGroups().iterator();
				}
				// 分组统计信息列表（统计群组和班级老师学生等）
				HashMap<String, List<ContactsGroups>> groupsMaps = new HashMap<String, List<ContactsGroups>>();
				// 插入分组与成员信息
				if (iterator != null) {
					while (iterator.hasNext()) {
						ContactsGroups contactsGroups = iterator.next();
						contactsGroups.setGroupsBean(bean);
						String type = String.valueOf(contactsGroups.getType());
						// As in updataGroup, groups with a null or "0" belong are stored but not
						// counted in the summaries.
						if(!"0".equals(contactsGroups.getBelong()) && contactsGroups.getBelong()!=null){
							//belong不是0的才统计
							if (groupsMaps.containsKey(type)) {
								groupsMaps.get(type).add(contactsGroups);
							} else {
								List<ContactsGroups> list = new ArrayList<ContactsGroups>();
								list.add(contactsGroups);
								groupsMaps.put(type, list);
							}
						}
						// Plain create is safe here because the group table was emptied at the
						// start of this method.
						daoGroups.create(contactsGroups);
					}
					iterator = null;
				}
				

				Set<Entry<String, List<ContactsGroups>>> set = groupsMaps
						.entrySet();

				// 插入分组统计信息（统计群组和班级和老师）
				List<ContactsGroupDetails> detailses = new ArrayList<ContactsGroupDetails>();
				// Same summary rules as updataGroup: types 1 to 3 sum the member counts, and types
				// 20 to 23 count the groups.
				if (groupsMaps.containsKey("1")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("1")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("老师");
					details.setGroupNumber(memberCount);
					details.setGroupType(1);
					details.setThumb(groupsMaps.get("1").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("2")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("2")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("家长");
					details.setGroupNumber(memberCount);
					details.setGroupType(2);
					details.setThumb(groupsMaps.get("2").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("3")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("3")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("学生");
					details.setGroupNumber(memberCount);
					details.setGroupType(3);
					details.setThumb(groupsMaps.get("3").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("20")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("20")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("班级群组");
					details.setGroupNumber(groupsMaps.get("20").size());
					details.setGroupType(20);
					details.setThumb(groupsMaps.get("20").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("21")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("21")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("群聊");
					details.setGroupNumber(groupsMaps.get("21").size());
					details.setGroupType(21);
					details.setThumb(groupsMaps.get("21").get(0).getThumb());
					detailses.add(details);
				}
				if (groupsMaps.containsKey("22")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("22")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("公众号");
					details.setGroupNumber(groupsMaps.get("22").size());
					details.setGroupType(22);
					details.setThumb(groupsMaps.get("22").get(0).getThumb());
					detailses.add(details);
				}
				// 业务组群组消息显示
				if (groupsMaps.containsKey("23")) {
					Iterator<ContactsGroups> groupIterator = groupsMaps.get("23")
							.iterator();
					int memberCount = 0;
					while (groupIterator.hasNext()) {
						memberCount += groupIterator.next().getCount();
					}
					ContactsGroupDetails details = new ContactsGroupDetails();
					details.setGroupName("群组短信群组");
					details.setGroupNumber(groupsMaps.get("23").size());
					details.setGroupType(23);
					details.setThumb(groupsMaps.get("23").get(0).getThumb());
					detailses.add(details);
				}
				// 插入通讯录分类信息
				insetContactsGroupDetails(detailses);

				// 插入通讯录成员信息
				try {
					// Members are inserted inside one ORMLite transaction on the helper's
					// connection source. The callable catches every exception itself and returns
					// normally, so the transaction commits whatever rows were created before a
					// failure.
					TransactionManager.callInTransaction(
							dbHelper.getConnectionSource(),
							new Callable<Void>() {
								public Void call() throws Exception {
									try {
										// Turns on ORMLite's object cache for the member DAO
										// returned by the helper before the bulk insert.
										dbHelper.getClassDao(ContactsInformation.class)
												.setObjectCache(true);
										Iterator<ContactsInformation> iterator = null;
										if (bean.getContacts() != null) {
											iterator = bean.getContacts()
													.iterator();
										}
										if (iterator != null) {
											while (iterator.hasNext()) {
												ContactsInformation contactsInformation = iterator
														.next();
												// 设置排序字段
												if (contactsInformation != null
														&& contactsInformation
																.getName() != null
														&& !contactsInformation
																.getName()
																.equals("null")
														&& !contactsInformation
																.getName()
																.equals("")) {
													// contactSort is the upper-cased first character of
													// the spelling that characterParser returns. For
													// example, "wang" gives "W" and "3ban" gives "3". A
													// spelling that starts with another character, or an
													// empty spelling, gives "#".
													String pinyin = characterParser
															.getSelling(contactsInformation
																	.getName());
													if (pinyin != null
															&& pinyin.length() > 0) {
														String firstPinyin = pinyin
																.substring(0,
																		1)
																.toUpperCase();
														// 正则表达式，判断首字母是否是英文字母
														if (firstPinyin
																.matches("[A-Z]")) {
															contactsInformation
																	.setContactSort(firstPinyin
																			.toUpperCase());
														} else if (firstPinyin
																.matches("[0-9]")) {
															// A leading digit is kept as its own sort key, so it
															// stays apart from both the letters and "#".
															contactsInformation
																	.setContactSort(firstPinyin
																			.toUpperCase());
														} else {
															contactsInformation
																	.setContactSort("#");
														}
													} else {
														contactsInformation
																.setContactSort("#");
													}
													contactsInformation
															.setInformationBean(bean);
													// Each member is linked to the stored bean, then
													// created. The member table was emptied earlier, so
													// create does not meet an existing id from the old
													// snapshot.
													daoInformation
															.create(contactsInformation);
												}
											}
											iterator = null;
										}
									} catch (SQLException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									return null;
								}
							});
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 更新联系人中groupIds字段
	 * 
	 * @param contacts
	 *            联系人
	 * @param groupId
	 *            分组ID
	 */
	public void updateContactsInformtion(List<ContactsInformation> contacts,
			String groupId) {
		// Adds ",groupId" to each contact's groupIds and saves it. For example, "3,7" with groupId
		// "12" becomes "3,7,12", which the four-pattern group match then finds at the tail. Null
		// entries are skipped, and a null list does nothing.
		if (contacts != null) {
			try {
				for (ContactsInformation contact : contacts) {
					if (contact != null) {
						contact.setGroupIds(contact.getGroupIds() + ","
								+ groupId);
						daoInformation.update(contact);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询通讯录第一个Bean
	 */
	public ContactsBean queryContactBean() {
		// Returns the first ContactsBean in the returned order, while queryContacts returns the
		// last. It returns null when the table is empty or an SQLException occurs.
		ContactsBean contactsBean = null;
		try {
			if (daoContact == null) {
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			}
			List<ContactsBean> beans = daoContact.queryForAll();
			if (beans != null && beans.size() > 0) {
				contactsBean = beans.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			contactsBean = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactsBean;
	}

	/**
	 * 查询公众号类别对象
	 */
	public List<PublicCountTypeList> queryPublicCountType() {
		// Returns all public-account type rows, or null after an SQLException.
		List<PublicCountTypeList> beans = null;
		try {
			if (daoPubliccounttype == null) {
				daoPubliccounttype = dbHelper
						.getClassDao(PublicCountTypeList.class);
			}
			beans = daoPubliccounttype.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			beans = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/** 插入公众号类别列表 */
	public long insertPublicCountType(List<PublicCountTypeList> typeLists) {
		// A null or empty list returns 0 and leaves the table untouched. Otherwise the table is
		// emptied first, every item is created or updated, and the result is the line count of the
		// last item's status.
		int count = 0;
		Dao.CreateOrUpdateStatus status = null;
		if (typeLists == null || typeLists.size() == 0) {
			return count;
		}
		try {
			if (daoPubliccounttype == null) {
				daoPubliccounttype = dbHelper
						.getClassDao(PublicCountTypeList.class);
			}
			// 先清空
			DeleteBuilder<PublicCountTypeList, Integer> detailesDelete = daoPubliccounttype
					.deleteBuilder();
			detailesDelete.delete();
			for (PublicCountTypeList publicCountTypeList : typeLists) {
				status = daoPubliccounttype
						.createOrUpdate(publicCountTypeList);
			}
			if (status != null) {
				count = status.getNumLinesChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	/** 更新公众号类别集合 */
	public void updatePublicCountType(int id) {
		// Sets isDel to 0 on the first type row with this id and saves it. When nothing matches,
		// nothing changes.
		try {
			if (daoPubliccounttype == null) {
				daoPubliccounttype = dbHelper
						.getClassDao(PublicCountTypeList.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			List<PublicCountTypeList> typeLists = daoPubliccounttype
					.queryForFieldValuesArgs(where);
			if (typeLists != null && typeLists.size() > 0) {
				PublicCountTypeList countTypeList = typeLists.get(0);
				// 设置是否删除
				countTypeList.setIsDel(0);
				daoPubliccounttype.update(countTypeList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询公众号类别详细对象
	 */
	public List<PublicCountDetailsList> queryPublicCountDetails() {
		// Returns all public-account detail rows, or null after an SQLException.
		List<PublicCountDetailsList> beans = null;
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			beans = daoPubliccountdetail.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			beans = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * 查询公众号类别详细对象(id)
	 */
	public List<PublicCountDetailsList> queryPublicCountDetailsById(int id) {
		// Returns the rows whose id matches. The list stays null when the query throws, so callers
		// must handle null.
		List<PublicCountDetailsList> list = null;
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			list = daoPubliccountdetail.queryForFieldValuesArgs(where);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询公众号类别详细对象 (typeid)
	 */
	public List<PublicCountDetailsList> queryPublicCountDetailsByTypeId(
			int typeid) {
		// Filters details by the foreign column publiccounttypelist_id, which is the column
		// ORMLite uses for the link to a type row.
		List<PublicCountDetailsList> beans = null;
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			QueryBuilder<PublicCountDetailsList, Integer> queryBuilder = daoPubliccountdetail
					.queryBuilder();
			Where<PublicCountDetailsList, Integer> where = queryBuilder
					.where();
			where.eq("publiccounttypelist_id", typeid);
			beans = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			beans = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/** 插入公众号类别详细表（已经当前分类下的关注情况） */
	public long insertPublicCountDetailsList(
			List<PublicCountDetailsList> detailsLists) {
		// Works like insertPublicCountType: an empty input keeps the table, and any other input
		// replaces the whole table and returns the line count of the last item.
		int count = 0;
		Dao.CreateOrUpdateStatus status = null;
		if (detailsLists == null || detailsLists.size() == 0) {
			return count;
		}
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			// 先清空
			DeleteBuilder<PublicCountDetailsList, Integer> detailesDelete = daoPubliccountdetail
					.deleteBuilder();
			detailesDelete.delete();
			for (PublicCountDetailsList publicCountDetails : detailsLists) {
				status = daoPubliccountdetail
						.createOrUpdate(publicCountDetails);
			}
			if (status != null) {
				count = status.getNumLinesChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;

	}

	/**
	 * 更新公众号类别详细对象 (id,state2)
	 */
	public void updatePublicCountDetailsList(int id, String state2) {
		// Sets the status text on the first detail row with this int id and saves it.
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			List<PublicCountDetailsList> list = daoPubliccountdetail
					.queryForFieldValuesArgs(where);
			if (list != null && list.size() > 0) {
				PublicCountDetailsList countDetail = list.get(0);
				countDetail.setStatus(state2);
				daoPubliccountdetail.update(countDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新公众号类别详细对象 (id,isfenping)
	 */
	public void updatePublicCountDetailsList(String Id, String isfenping) {
		// The String-id overload sets the following value instead of status. Callers choose
		// between the two overloads by the type of the id they pass.
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("id", Id);
			List<PublicCountDetailsList> list = daoPubliccountdetail
					.queryForFieldValuesArgs(where);
			if (list != null && list.size() > 0) {
				PublicCountDetailsList countDetail = list.get(0);
				countDetail.setFollowing(isfenping);
				daoPubliccountdetail.update(countDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 创建群组后更新通讯录数据库信息 */
	public void insertGroup(HashMap<String, Object> groupMap,
			List<ContactsInformation> informationList, String groupId) {
		// Records a newly created group in three steps: it adds one to that type's summary,
		// inserts the group row, and appends the group id to each member. Each helper catches its
		// own errors, so a later step still runs when an earlier one fails.
		try {
			/** 更新分组统计信息 */
			updateContactsGroupDetails(String.valueOf(groupMap.get("grouptype")));
			/** 插入分组信息 */
			insertContactsGroups(groupMap);
			/** 更新群组成员的GroupIds字段 */
			updateContactsInformtion(informationList, groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新通讯录信息 */
	private void updateContactsGroupDetails(String groupType) {
		// Same increment as the int overload, but the group type is bound as a string value in the
		// field-value query.
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("groupType", groupType);
			List<ContactsGroupDetails> contactsGroups = daoDetails
					.queryForFieldValuesArgs(where);
			if (contactsGroups != null && contactsGroups.size() > 0) {
				ContactsGroupDetails contactsGroup = contactsGroups.get(0);
				contactsGroup.setGroupNumber(contactsGroup.getGroupNumber() + 1);
				daoDetails.update(contactsGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 插入 通讯录Contacts_Groups表 */
	private void insertContactsGroups(HashMap<String, Object> groupMap) {
		// Builds and inserts a group row from the map keys groupid, groupName, grouptype, count,
		// createType, isCheckGroup, creater and jid. The new group's belong is copied from the id
		// of the first stored group with belong 0 and type 21.
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			// 查出belong=0,type=21的群组的id值
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("belong", 0);
			where.put("type", 21);
			List<ContactsGroups> groups = daoGroups.queryForFieldValuesArgs(where);
			String belongs = "";
			// When no such group exists, belongs keeps its initial value.
			if (groups != null && groups.size() > 0) {
				belongs = groups.get(0).getId();
			}
			// 创建保存Contacts_Groups信息
			ContactsGroups contactsGroups = new ContactsGroups();
			contactsGroups.setId(String.valueOf(groupMap.get("groupid")));
			contactsGroups.setName(String.valueOf(groupMap.get("groupName")));
			// parseInt and parseLong throw on a missing or non-numeric value. The create call
			// comes last, so such an error stores no row.
			contactsGroups.setType(Integer.parseInt(String.valueOf(groupMap
					.get("grouptype"))));
			contactsGroups.setCount(Integer.parseInt(String.valueOf(groupMap
					.get("count"))));
			contactsGroups
					.setCreaterType(Integer.parseInt(String.valueOf(groupMap
							.get("createType"))));
			contactsGroups
					.setIsClassGroup(Integer.parseInt(String.valueOf(groupMap
							.get("isCheckGroup"))));
			contactsGroups.setCreater(Long.parseLong(String.valueOf(groupMap
					.get("creater"))));
			contactsGroups.setJid(String.valueOf(groupMap.get("jid")));
			contactsGroups.setBelong(belongs);
			daoGroups.create(contactsGroups);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询联系人组信息 type为班级分组
	 */
	public List<ContactsGroups> queryGroupsAll() {
		// Returns type 20 groups whose belong is non-null and not "0", each with its members
		// sorted by contactSort, or null on error.
		List<ContactsGroups> list = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			List<ContactsGroups> list2 = null;
			{
				list2 = new ArrayList<ContactsGroups>();
				where.put("type", 20);
				list2 = daoGroups.queryForFieldValuesArgs(where);
			}
			list = new ArrayList<ContactsGroups>();
			for (ContactsGroups contactsGroups : list2) {
				if(contactsGroups.getBelong()!=null && !"0".equals(contactsGroups.getBelong())){
					list.add(contactsGroups);
				}
			}
			if (list != null) {
				for (ContactsGroups contactsGroups : list) {
					List<ContactsInformation> informations = new ArrayList<ContactsInformation>();
					QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
							.queryBuilder();
					Where<ContactsInformation, Integer> where2 = queryBuilder
							.where();
					where2.or(
							where2.like("groupIds", "%," + contactsGroups.getId() + ",%"),
							where2.like("groupIds", contactsGroups.getId() + ",%"),
							where2.like("groupIds", "%," + contactsGroups.getId()),
							where2.like("groupIds", contactsGroups.getId()));
					queryBuilder.orderBy("contactSort", true);
					informations = queryBuilder.query();
					contactsGroups.setContactsGroupsList(informations);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 查询联系人组信息 type为班级分组 并且status为0
	 */
	public List<ContactsGroups> queryGroupsForNoHideMsgClass() {
		// Same as queryGroupsAll, with the extra condition that status is 0 in the group query.
		List<ContactsGroups> list = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			HashMap<String, Object> where = new HashMap<String, Object>();
			List<ContactsGroups> list2 = null;
			
			list2 = new ArrayList<ContactsGroups>();
			where.put("type", 20);
			where.put("status", 0);
			list2 = daoGroups.queryForFieldValuesArgs(where);
			
			
			list = new ArrayList<ContactsGroups>();
			for (ContactsGroups contactsGroups : list2) {
				if(contactsGroups.getBelong()!=null && !"0".equals(contactsGroups.getBelong())){
					list.add(contactsGroups);
				}
			}
			if (list != null) {
				for (ContactsGroups contactsGroups : list) {
					List<ContactsInformation> informations = new ArrayList<ContactsInformation>();
					QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
							.queryBuilder();
					Where<ContactsInformation, Integer> where2 = queryBuilder
							.where();
					where2.or(
							where2.like("groupIds", "%," + contactsGroups.getId() + ",%"),
							where2.like("groupIds", contactsGroups.getId() + ",%"),
							where2.like("groupIds", "%," + contactsGroups.getId()),
							where2.like("groupIds", contactsGroups.getId()));
					queryBuilder.orderBy("contactSort", true);
					informations = queryBuilder.query();
					contactsGroups.setContactsGroupsList(informations);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	/**
	 * 家委群群组，用于通讯录家委群群组显示
	 */
	public List<ContactsInformation> queryJiaWeiQunAll(){
		// Finds the type 20 groups with a non-null belong other than "0", loads every member
		// sorted by contactSort, and keeps a member when its groupIds text contains any of those
		// group ids. It returns null on error.
		List<ContactsInformation> contacts = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			//查询到家委群 type==20
			HashMap<String, Object> where = new HashMap<String, Object>();
			List<ContactsGroups> list2 = null;
			List<ContactsGroups> beans  = null;
			
			list2 = new ArrayList<ContactsGroups>();
			where.put("type", 20);
			list2 = daoGroups.queryForFieldValuesArgs(where);
			beans  = new ArrayList<ContactsGroups>();
			if (list2 != null && list2.size() > 0) {
				for (ContactsGroups contactsGroups : list2) {
					if(contactsGroups.getBelong()!=null && !"0".equals(contactsGroups.getBelong())){
						beans.add(contactsGroups);
					}
				}
			}
			
			if(beans!=null){
				List<ContactsInformation> informations = new ArrayList<ContactsInformation>();
				QueryBuilder<ContactsInformation, Integer> queryBuilder = daoInformation
						.queryBuilder();
				//查询通讯录中所有人，手动区分家委群
				queryBuilder.orderBy("contactSort", true);
				informations = queryBuilder.query();
				if(informations!=null && beans!=null){
					contacts = new ArrayList<ContactsInformation>();
					for (ContactsInformation item : informations) {
						//遍历所有人， 
						for (ContactsGroups group : beans) {
							//遍历所有班级分组，看该人有没有属于该组，
							if(item.getGroupIds().contains(group.getId())){
								//有则加入该人家委群集合
								contacts.add(item);
								// Stops at the first matching group, so a member who belongs to
								// several qualifying groups is added only once.
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contacts = null;
		}
		return contacts;
	}
}
