/*
 * Builds the list of contact groups to show, each carrying its member contacts, from the groups in
 * a ContactsBean and the contacts stored for each group in the database. queryContactsGroups asks
 * the supplied filter about each group first, passing a null contact. It then asks about each
 * contact of a kept group, passing a null group, and a true answer drops that item. The nested
 * filter classes all drop groups whose type differs from the type given to their constructor, and
 * differ only in which contacts they drop.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  联系人分组过滤助手
 */
public class QueryContactsGroupsHelper {
    
	
	// 联系人分组过滤和查询接口
	public interface QueryContactsGroupsFilterInterface {
		/**
		 * Returns true to exclude the item; queryContactsGroups calls it with exactly one argument
		 * non-null, either the group or the contact.
		 */
		public boolean queryContactsGroupsFilter(ContactsGroups groups,ContactsInformation infor);
	}
	
	// 查询联系人和分组列表方法
	public static ArrayList<ContactsGroups> queryContactsGroups(ContactsBean contactsBean,Context context, QueryContactsGroupsFilterInterface qcgfi) {
	    ArrayList<ContactsGroups> data = new ArrayList<ContactsGroups>();
		for (ContactsGroups contactsGroups : contactsBean.getGroups()) {
			// Groups whose belong value is "0" or null are always dropped before the filter runs.
			if (contactsGroups.getBelong() == null || contactsGroups.getBelong().equals("0")) continue;
			if (qcgfi.queryContactsGroupsFilter(contactsGroups, null)) continue;
			List<ContactsInformation> infos = new ArrayList<ContactsInformation>(); // 需要显示的联系人列表
			List<ContactsInformation> informations = new ArrayList<ContactsInformation>(); // 查询到的联系人列表
			// A query failure skips the whole group, so it is missing from the result rather than
			// shown with no contacts.
			try {
			    informations = ContactsDBHelper.getInstance(context).queryInfromation(contactsGroups.getId());
			} catch (SQLException e) {
				e.printStackTrace();
				continue;
			}
			// A null result is treated as no contacts, so the group is still returned, with an
			// empty list.
			if (null == informations) informations = new ArrayList<ContactsInformation>();
			for (ContactsInformation information : informations) {
				if (qcgfi.queryContactsGroupsFilter(null, information)) continue;
				LogUtil.showLog("wlj", "groupId:"+contactsGroups.getId()+" id:"+information.getId()+" Mac:"+information.toString());
				// Each kept contact is tagged with the id of the group it was loaded for.
				information.setGroupIds(contactsGroups.getId());
				infos.add(information);
			}
			// The group object taken from the bean is given the filtered list and added itself,
			// not a copy.
			contactsGroups.setContactsGroupsList(infos);
			data.add(contactsGroups);
		}
		
		return data;
	}
	
	// 消息发送分组过滤类
	public static class FilterInterfaceMsgNotify implements QueryContactsGroupsFilterInterface {
		private int groupType;
		
		public FilterInterfaceMsgNotify(int groupType) {
			this.groupType = groupType;
		}

		@Override
		public boolean queryContactsGroupsFilter(ContactsGroups groups, ContactsInformation infor) {
			boolean isFilter = false; //过滤结果
			if (groups != null) {
				isFilter = groups.getType()!=groupType;
			}
			if (!isFilter && infor != null) {
				// && binds tighter than ||, so a contact is dropped when xxtEnable is 0, or when
				// both its type and id equal the current role's, which removes the user from their
				// own list; e.g. a contact with type 1 and id 42, checked against role type 1 and
				// id 42, gives true.
				isFilter = infor.getXxtEnable()==0 || infor.getType()==BaseApplication.getRole().getUserType() && infor.getId()==BaseApplication.getRole().getUserId();
			}
			return isFilter;
		}
		
	}
	
	// 消息发送分组过滤类
		public static class FilterInterfaceMsgNotifyGD implements QueryContactsGroupsFilterInterface {
			private int groupType;
			
			public FilterInterfaceMsgNotifyGD(int groupType) {
				this.groupType = groupType;
			}

			@Override
			public boolean queryContactsGroupsFilter(ContactsGroups groups, ContactsInformation infor) {
				boolean isFilter = false; //过滤结果
				if (groups != null) {
					isFilter = groups.getType()!=groupType;
				}
				if (!isFilter && infor != null){
					// When the role's isFreeArea is 1 no contact is dropped; otherwise the rule is
					// the same as in FilterInterfaceMsgNotify.
					isFilter = BaseApplication.getRole().getIsFreeArea() == 1 ? false : infor.getXxtEnable()==0 || infor.getType()==BaseApplication.getRole().getUserType() && infor.getId()==BaseApplication.getRole().getUserId();
				}
				return isFilter;
			}
			
		}
	
	// 消息发送分组过滤类
		public static class FilterInterfaceMsgNotifyZJ implements QueryContactsGroupsFilterInterface {
			private int groupType;
			
			public FilterInterfaceMsgNotifyZJ(int groupType) {
				this.groupType = groupType;
			}

			@Override
			public boolean queryContactsGroupsFilter(ContactsGroups groups, ContactsInformation infor) {
				boolean isFilter = false; //过滤结果
				if (groups != null) {
					isFilter = groups.getType()!=groupType;
				}
				if (!isFilter && infor != null) {
					// Only the xxtEnable flag is checked here; the current user is not removed.
					isFilter = infor.getXxtEnable()==0;
				}
				return isFilter;
			}
			
		}
		
		// CTD通讯录分组过滤类
			public static class FilterInterfaceCTD implements QueryContactsGroupsFilterInterface {
				private int groupType;
				
				public FilterInterfaceCTD(int groupType) {
					this.groupType = groupType;
				}

				@Override
				public boolean queryContactsGroupsFilter(ContactsGroups groups, ContactsInformation infor) {
					boolean isFilter = false; //过滤结果
					if (groups != null) {
						// Contacts are never filtered here, because the infor argument is ignored.
						isFilter = groups.getType()!=groupType;
					}
					return isFilter;
				}
				
			}
	
}
