/*
 * A process-wide singleton that lets screens pass selections to one another and builds the common
 * parameters sent with each request. Nothing but getInstance is synchronized; every other field is
 * a plain read or write. Selection fields keep their values until cleanGroup or cleanClassList
 * resets them, so a caller starting a new selection should clear first or it will see the previous
 * one. The downloaders map is shared with DownloadService, which adds and removes entries by URL.
 */
package cn.teltaren.xxt.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * 全局共享数据：平台配置、请求公共参数，以及联系人/班级选择界面交回给调用界面的选择结果。
 */
public class ShareData {

	private static ShareData instance;

	private ConfigRead configRead;
	/** 选择界面所在的组（讨论组、群组） */
	private ContactsGroups contactsGroups;
	/**
	 * Starts as an empty list. cleanGroup replaces it with a new list instead of clearing it, so a
	 * list already handed out keeps its old contents.
	 */
	private List<ContactsGroups> checkedContactsGroups = new ArrayList<ContactsGroups>();
	private List<String> checkGroups;
	private int checkedContactsCount;
	private boolean allContactsChecked;
	/** 选中的班级（发校园通知） */
	private ClassList classList;
	/** 文档下载：地址 -> Downloader */
	private final Map<String, Object> downloaders = new HashMap<String, Object>();
	/** 作业截止时间选择界面交回的时间（毫秒），0 为未选 */
	public long datePickerTime;

	/**
	 * Lazily creates the single instance under the class lock, so two threads calling for the
	 * first time still get the same object.
	 */
	public static synchronized ShareData getInstance() {
		if (instance == null) {
			instance = new ShareData();
		}
		return instance;
	}

	/** 没有设置过时取应用的配置（URLHelper 在类加载时就要读地址） */
	public ConfigRead getConfigRead() {
		// Caches only a non-null result; if the application's config is still null, the next call
		// asks again.
		if (configRead == null) {
			configRead = QtsppApplication.getConfig();
		}
		return configRead;
	}

	/**
	 * Overrides the cached config; passing null makes the next getConfigRead fetch from the
	 * application again.
	 */
	public void setConfigRead(ConfigRead configRead) {
		this.configRead = configRead;
	}

	/**
	 * 每个请求都带的公共参数：平台、协议版本，以及当前角色的会话和身份。
	 * 调用方之后 put 的同名参数会覆盖这些值。
	 */
	public Map<String, Object> getAppInfo(String cmd) {
		// A new map on every call, so entries added for one request never reach another.
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("platform", "android");
		// apiVersion comes from the protocol-version setting, so getConfigRead must return a
		// config that has already been read.
		info.put("apiVersion", getConfigRead().getProtocolVersion());
		// If BaseApplication.getRole() returns null, the role getters below throw
		// NullPointerException. A null session or area code, by contrast, is sent as an empty
		// string.
		Role role = BaseApplication.getRole();
		String session = BaseApplication.getSession();
		info.put("session", session == null ? "" : session);
		// userId, userType, schoolId and classId are put as returned, without the null-to-empty
		// mapping used for session and areaAbb.
		info.put("userId", role.getUserId());
		info.put("userType", role.getUserType());
		info.put("schoolId", role.getSchoolId());
		info.put("classId", role.getClassId());
		info.put("areaAbb", role.getAreaAbb() == null ? "" : role.getAreaAbb());
		return info;
	}

	/** 清空联系人选择 */
	public void cleanGroup() {
		// Resets every contacts-selection field to its starting value; classList and
		// datePickerTime are left untouched.
		contactsGroups = null;
		checkedContactsGroups = new ArrayList<ContactsGroups>();
		checkGroups = null;
		checkedContactsCount = 0;
		allContactsChecked = false;
	}

	public void cleanClassList() {
		classList = null;
	}

	public ContactsGroups getContactsGroups() {
		return contactsGroups;
	}

	public void setContactsGroups(ContactsGroups contactsGroups) {
		this.contactsGroups = contactsGroups;
	}

	public List<ContactsGroups> getCheckedContactsGroups() {
		return checkedContactsGroups;
	}

	public void setCheckedContactsGroups(List<ContactsGroups> checkedContactsGroups) {
		this.checkedContactsGroups = checkedContactsGroups;
	}

	/** 选中的组 id */
	public void setCheck_groups(List<String> checkGroups) {
		this.checkGroups = checkGroups;
	}

	public void setCheckedContactsCount(int checkedContactsCount) {
		this.checkedContactsCount = checkedContactsCount;
	}

	public boolean isAllContactsChecked() {
		return allContactsChecked;
	}

	public void setAllContactsChecked(boolean allContactsChecked) {
		this.allContactsChecked = allContactsChecked;
	}

	public ClassList getClassList() {
		return classList;
	}

	public void setClassList(ClassList classList) {
		this.classList = classList;
	}

	/**
	 * Returns the shared map itself, so readers always see the live set of downloads.
	 */
	public Map<String, Object> getDownloaders() {
		return downloaders;
	}
}
