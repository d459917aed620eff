/*
 * Builds default lists of message-group and tool entries for a Role, each with placeholder text
 * and nothing unread, and sorts maps newest first by their "time" value. Each builder takes a
 * Role, or falls back to BaseApplication.getRole() when given null, and chooses its entries from
 * the role's userType and a few other role fields. It adds the beans in display order. Most
 * builders then store the finished list in a static field that other code can read. InitUnRead
 * takes a built tool list and sets each tool's unread flag from the database.
 */
package cn.teltaren.ssp.xxtUitl.comparator;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public class MapComparator implements Comparator<Map<String, String>> {

	/**
	 * Shared, mutable lists that the builders replace by assignment, not by copy: GetInitMsgList
	 * and both GetNewMsgList methods set currentsendmsgandsmsbean, GetInitClassGroupList sets
	 * classgroupsendmsgandsmsbean, and GetInitToolsList sets mtoolbeanlist. A caller that keeps a
	 * returned list shares that same object with the field.
	 */
	public static ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean;
	public static ArrayList<SendGroupsMsgBean> classgroupsendmsgandsmsbean;
	public static ArrayList<ToolsBean> mtoolbeanlist;
	static {
		// Starting with empty lists means that code reading these fields before any builder has
		// run gets an empty list rather than null.
		currentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
		classgroupsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
		mtoolbeanlist = new ArrayList<ToolsBean>();
	}

	/**
	 * Orders maps by their "time" entry, parsed as a long, from largest to smallest. For example,
	 * with lhs time 5 and rhs time 9, t1 < t2 returns 1, so lhs sorts after rhs. A missing key
	 * counts as 0, which puts such maps after any map with a positive time. A non-numeric value
	 * makes Long.parseLong throw NumberFormatException, which ends the sort.
	 */
	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String time1 = lhs.get("time");
		String time2 = rhs.get("time");
		if (time2 == null) {
			time2 = "0";
		}
		if (time1 == null) {
			time1 = "0";
		}
		long t1 = Long.parseLong(time1);
		long t2 = Long.parseLong(time2);

		if (t1 < t2) {
			return 1;
		} else if (t1 == t2) {
			return 0;
		}
		return -1;
	}

	/**
	 * Makes sendmsgandsmsbean the shared current message list and returns that same reference, so
	 * a change made through either one is seen through both.
	 */
	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForTeacher(
			ArrayList<SendGroupsMsgBean> currentglists, ArrayList<SendGroupsMsgBean> sendmsgandsmsbean){
		
		currentsendmsgandsmsbean = sendmsgandsmsbean;
		
		return currentsendmsgandsmsbean;

	}
	
	/**
	 * Does the same as GetNewMsgListForTeacher: the given list becomes the shared current message
	 * list.
	 */
	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForParent(
			ArrayList<SendGroupsMsgBean> currentglists, ArrayList<SendGroupsMsgBean> sendmsgandsmsbean){
		
		currentsendmsgandsmsbean = sendmsgandsmsbean;
		
		return currentsendmsgandsmsbean;

	}
	
	
	/**
	 * Builds the message-group placeholders in display order, each with unread count "0". userType
	 * 1 gets two entries (sendType 4 and 14). Any other userType gets five (sendType 5, 4, 40, 14
	 * and 16). The dt values fall from the first entry to the last: 8 and 7, or 10 down to 6.
	 */
	public static ArrayList<SendGroupsMsgBean> GetInitMsgList(Role role) {
		ArrayList<SendGroupsMsgBean> currentglists = new ArrayList<SendGroupsMsgBean>();

		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			SendGroupsMsgBean receivedNotices = new SendGroupsMsgBean();
			receivedNotices.setContent("暂时未收到新通知~");
			receivedNotices.setTitle("收到的通知");
			receivedNotices.setDt(8);
			receivedNotices.setUnreadcount("0");
			receivedNotices.setSendType(4);
			currentglists.add(receivedNotices);

			SendGroupsMsgBean sharedFiles = new SendGroupsMsgBean();
			sharedFiles.setTitle("共享资料");
			sharedFiles.setContent("暂时没有新的共享资料~");
			sharedFiles.setDt(7);
			sharedFiles.setUnreadcount("0");
			sharedFiles.setSendType(14);
			currentglists.add(sharedFiles);

		} else {
			SendGroupsMsgBean homework = new SendGroupsMsgBean();
			
			homework.setTitle("作业");
			// This test reads BaseApplication.getRole() and not r, so a role passed in does not
			// change the text. Level 4 with isFreeArea 0 gets the text asking the user to open the
			// service. Any other role, or no current role, gets the normal empty-state text.
			if(BaseApplication.getRole() != null
				&&BaseApplication.getRole().getLevel() == 4
				&&BaseApplication.getRole().getIsFreeArea() == 0){
				homework.setContent("该内容，需开通“和校园”才能使用");
			}else{
				homework.setContent("老师还没有布置新的作业~");
			}
			homework.setDt(10);
			homework.setUnreadcount("0");
			homework.setSendType(5);
			currentglists.add(homework);

			SendGroupsMsgBean notice = new SendGroupsMsgBean();
			
			notice.setTitle("通知");
			// Uses the same condition as the homework entry, again taken from the application's
			// current role.
			if(BaseApplication.getRole() != null
					&&BaseApplication.getRole().getLevel() == 4
					&&BaseApplication.getRole().getIsFreeArea() == 0){
					notice.setContent("该内容，需开通“和校园”才能使用");
				}else{
					notice.setContent("暂时没有新的通知~");
				}
			notice.setDt(9);
			notice.setUnreadcount("0");
			notice.setSendType(4);
			currentglists.add(notice);

			SendGroupsMsgBean discussionGroup = new SendGroupsMsgBean();
			
			discussionGroup.setTitle("讨论组消息");
			discussionGroup.setContent("暂时没有新的讨论组消息~");
			discussionGroup.setDt(8);
			discussionGroup.setUnreadcount("0");
			discussionGroup.setSendType(40);
			currentglists.add(discussionGroup);
			
			SendGroupsMsgBean sharedFiles = new SendGroupsMsgBean();
			
			sharedFiles.setTitle("共享资料");
			sharedFiles.setContent("暂时没有新的共享资料~");
			sharedFiles.setDt(7);
			sharedFiles.setUnreadcount("0");
			sharedFiles.setSendType(14);
			currentglists.add(sharedFiles);

			SendGroupsMsgBean vote = new SendGroupsMsgBean();

			vote.setTitle("投票");
			vote.setContent("暂时没有新的投票~");
			vote.setDt(6);
			vote.setUnreadcount("0");
			vote.setSendType(16);
			currentglists.add(vote);

		}
		
		// Publishes the list to the shared field before returning it, replacing any list that
		// GetNewMsgListFor* set earlier.
		currentsendmsgandsmsbean = currentglists;
		

		return currentsendmsgandsmsbean;
	}

	/**
	 * Builds the class group entry (sendType 44, group id "0") and, when the role qualifies, a
	 * committee group entry (sendType 45). For userType 1 the second entry needs subRoleType 5 and
	 * a positive classId. For userType 2 or 3 it needs isCommittee 1. Any other userType gives an
	 * empty list.
	 */
	public static ArrayList<SendGroupsMsgBean> GetInitClassGroupList(Role role) {
		ArrayList<SendGroupsMsgBean> currentglists = new ArrayList<SendGroupsMsgBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {

			SendGroupsMsgBean classGroup = new SendGroupsMsgBean();
			classGroup.setTitle("班群");
			// The ternary binds more loosely than +, so a null class name gives "", while a
			// non-null name is followed by the welcome text: "Class 3" becomes "Class 3欢迎您~".
			classGroup.setContent(r.getClassName()==null?"":r.getClassName() + "欢迎您~");
			classGroup.setDt(10);
			classGroup.setUnreadcount("0");
			classGroup.setGropuId("0");
			classGroup.setSendType(44);
			currentglists.add(classGroup);

			if (r.getSubRoleType() == 5&&r.getClassId()>0) {
				
				SendGroupsMsgBean committeeGroup = new SendGroupsMsgBean();
				committeeGroup.setTitle("家委群");
				committeeGroup.setContent(r.getClassName()==null?"":r.getClassName() + "家委群欢迎您~");
				committeeGroup.setDt(9);
				committeeGroup.setUnreadcount("0");
				committeeGroup.setGropuId("0");
				committeeGroup.setSendType(45);
				currentglists.add(committeeGroup);
			}

		} else if (r.getUserType() == 2 || r.getUserType() == 3) {
			
			SendGroupsMsgBean classGroup = new SendGroupsMsgBean();
			classGroup.setTitle("班群");
			classGroup.setContent(r.getClassName()==null?"":r.getClassName() + "欢迎您~");
			classGroup.setDt(10);
			classGroup.setUnreadcount("0");
			classGroup.setGropuId("0");
			classGroup.setSendType(44);
			currentglists.add(classGroup);
			
			if (r.getIsCommittee() == 1) {
				SendGroupsMsgBean committeeGroup = new SendGroupsMsgBean();
				committeeGroup.setTitle("家委群");
				committeeGroup.setContent(r.getClassName()==null?"":r.getClassName() + "家委群欢迎您~");
				committeeGroup.setDt(9);
				committeeGroup.setUnreadcount("0");
				committeeGroup.setGropuId("0");
				committeeGroup.setSendType(45);
				currentglists.add(committeeGroup);
			}
		}
	
		// Stores the list in the shared class-group field even when it is empty.
		classgroupsendmsgandsmsbean = currentglists;

		return classgroupsendmsgandsmsbean;
	}
	
	/**
	 * 获取初始化工具列表
	 */
	public static ArrayList<ToolsBean> GetInitToolsList(Role role) {
		// Builds the short tool list, with ischeck 1 and the unread flag cleared on every entry.
		// userType 1 gets types 5, 4, 10 and 15. Any other userType gets types 15, 41, 10 and 46.
		// The result replaces mtoolbeanlist.
		ArrayList<ToolsBean> currentglists = new ArrayList<ToolsBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			//作业
			ToolsBean homework = new ToolsBean();
			homework.setName("作业");
			homework.setType(5);
			homework.setIscheck(1);
			homework.setIsunread(false);
			homework.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(homework);
			
			//通知
			ToolsBean notice = new ToolsBean();
			notice.setName("通知");
			notice.setType(4);
			notice.setIscheck(1);
			notice.setIsunread(false);
			// Inside this branch r is non-null and its userType is 1, so the ternary always picks
			// h_class_notic.
			notice.setDrawableid(r != null&&r.getUserType() == 1 ? R.drawable.h_class_notic : R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(notice);
			
			//相册
			ToolsBean album = new ToolsBean();
			album.setName("相册");
			album.setType(10);
			album.setIscheck(1);
			album.setIsunread(false);
			album.setDrawableid(R.drawable.h_class_album);
			currentglists.add(album);
			
			//班级动态
			ToolsBean classDynamic = new ToolsBean();
			classDynamic.setName("班级动态");
			classDynamic.setType(15);
			classDynamic.setIscheck(1);
			classDynamic.setIsunread(false);
			classDynamic.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(classDynamic);
		} else {
			// 班级动态
			ToolsBean classDynamic = new ToolsBean();
			classDynamic.setName("班级动态");
			classDynamic.setType(15);
			classDynamic.setIscheck(1);
			classDynamic.setIsunread(false);
			classDynamic.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(classDynamic);
			// 成长树
			ToolsBean growthTree = new ToolsBean();
			growthTree.setName("成长树");
			growthTree.setType(41);
			growthTree.setIscheck(1);
			growthTree.setIsunread(false);
			growthTree.setDrawableid(R.drawable.h_student_tree);
			currentglists.add(growthTree);
			
			// 相册
			ToolsBean album = new ToolsBean();
			album.setName("相册");
			album.setType(10);
			album.setIscheck(1);
			album.setIsunread(false);
			album.setDrawableid(R.drawable.h_class_album);
			currentglists.add(album);
			// 通讯录
			ToolsBean contacts = new ToolsBean();
			contacts.setName("通讯录");
			contacts.setType(46);
			contacts.setIscheck(1);
			contacts.setIsunread(false);
			contacts.setDrawableid(R.drawable.h_cantact_icon);
			currentglists.add(contacts);
		}

		mtoolbeanlist = currentglists;

		return mtoolbeanlist;
	}
	
	
	/**
	 * Builds the full tool list with ischeck 0 on every entry and returns it. Some entries depend
	 * on the role: type 42 needs a positive classId, type 8 needs hasAttendance 1, and type 17
	 * needs a matching gradebank. Type 9 appears only in the branch for userType other than 1.
	 */
	public static ArrayList<ToolsBean> GetInitToolsActivityList(Role role) {
		ArrayList<ToolsBean> currentglists = new ArrayList<ToolsBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			// 作业
			ToolsBean homework = new ToolsBean();
			homework.setName("作业");
			homework.setType(5);
			homework.setIscheck(0);
			homework.setIsunread(false);
			homework.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(homework);

			// 通知
			ToolsBean notice = new ToolsBean();
			notice.setName("通知");
			notice.setType(4);
			notice.setIscheck(0);
			notice.setIsunread(false);
			// userType is already known to be 1 here, so the icon is always h_class_notic.
			notice.setDrawableid(r != null
					&& r.getUserType() == 1 ? R.drawable.h_class_notic
					: R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(notice);

			// 相册
			ToolsBean album = new ToolsBean();
			album.setName("相册");
			album.setType(10);
			album.setIscheck(0);
			album.setIsunread(false);
			album.setDrawableid(R.drawable.h_class_album);
			currentglists.add(album);

			// 班级动态
			ToolsBean classDynamic = new ToolsBean();
			classDynamic.setName("班级动态");
			classDynamic.setType(15);
			classDynamic.setIscheck(0);
			classDynamic.setIsunread(false);
			classDynamic.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(classDynamic);
			
			if(r.getClassId()>0){
				// 我的班级
				ToolsBean myClass = new ToolsBean();
				myClass.setName("我的班级");
				myClass.setType(42);
				myClass.setIscheck(0);
				myClass.setIsunread(false);
				myClass.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
				currentglists.add(myClass);
			}

			// 活动
			ToolsBean events = new ToolsBean();
			events.setName("活动");
			events.setType(7);
			events.setIscheck(0);
			events.setIsunread(false);
			events.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
			currentglists.add(events);

			// 课程表
			ToolsBean schedule = new ToolsBean();
			schedule.setName("课程表");
			schedule.setType(43);
			schedule.setIscheck(0);
			schedule.setIsunread(false);
			schedule.setDrawableid(R.drawable.h_course_select);
			currentglists.add(schedule);
			
			// 考勤：当hasAttendance==1时显示，否则不显示
			if (r.getHasAttendance() == 1) {
				ToolsBean attendance = new ToolsBean();
				attendance.setName("考勤");
				attendance.setType(8);
				attendance.setIscheck(0);
				attendance.setIsunread(false);
				attendance.setDrawableid(R.drawable.f_grade_icon);
				currentglists.add(attendance);
			}

			ToolsBean sharedFiles = new ToolsBean();
			sharedFiles.setName("共享资料");
			sharedFiles.setType(14);
			sharedFiles.setIscheck(0);
			sharedFiles.setIsunread(false);
			sharedFiles.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
			currentglists.add(sharedFiles);

			ToolsBean vote = new ToolsBean();
			vote.setName("投票");
			vote.setType(16);
			vote.setIscheck(0);
			vote.setIsunread(false);
			vote.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
			currentglists.add(vote);

			// Tests gradebank as text: it qualifies when it contains any of the substrings "-7"
			// through "-1" or "0". For example, "-2" adds the recipes entry. A null gradebank
			// never adds it.
			if(r.getGradebank() != null
					&&(r.getGradebank().contains("-7") || r.getGradebank().contains("-6")
							|| r.getGradebank().contains("-5") ||r.getGradebank().contains("-4")
							|| r.getGradebank().contains("-3")|| r.getGradebank().contains("-2")
							|| r.getGradebank().contains("-1")|| r.getGradebank().contains("0"))){
				//添加食谱入口
				ToolsBean recipes = new ToolsBean();
				recipes.setName("食谱");
				recipes.setType(17);
				recipes.setIscheck(0);
				recipes.setIsunread(false);
				recipes.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
				currentglists.add(recipes);
			}

		} else {

			// 班级动态
			ToolsBean classDynamic = new ToolsBean();
			classDynamic.setName("班级动态");
			classDynamic.setType(15);
			classDynamic.setIscheck(0);
			classDynamic.setIsunread(false);
			classDynamic.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(classDynamic);

			// 成长树
			ToolsBean growthTree = new ToolsBean();
			growthTree.setName("成长树");
			growthTree.setType(41);
			growthTree.setIscheck(0);
			growthTree.setIsunread(false);
			growthTree.setDrawableid(R.drawable.h_student_tree);
			currentglists.add(growthTree);

			// 相册
			ToolsBean album = new ToolsBean();
			album.setName("相册");
			album.setType(10);
			album.setIscheck(0);
			album.setIsunread(false);
			album.setDrawableid(R.drawable.h_class_album);
			currentglists.add(album);

			// 通讯录
			ToolsBean contacts = new ToolsBean();
			contacts.setName("通讯录");
			contacts.setType(46);
			contacts.setIscheck(0);
			contacts.setIsunread(false);
			contacts.setDrawableid(R.drawable.h_cantact_icon);
			currentglists.add(contacts);
			
			if(r.getClassId()>0){
				//我的班级
				ToolsBean myClass = new ToolsBean();
				myClass.setName("我的班级");
				myClass.setType(42);
				myClass.setIscheck(0);
				myClass.setIsunread(false);
				myClass.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
				currentglists.add(myClass);
			}

			// 作业
			ToolsBean homework = new ToolsBean();
			homework.setName("作业");
			homework.setType(5);
			homework.setIscheck(0);
			homework.setIsunread(false);
			homework.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(homework);

			// 通知
			ToolsBean notice = new ToolsBean();
			notice.setName("通知");
			notice.setType(4);
			notice.setIscheck(0);
			notice.setIsunread(false);
			// In this branch userType is not 1, so the ternary always chooses
			// xiaoyuan_tongzhi_icon.
			notice.setDrawableid(r != null
					&& r.getUserType() == 1 ? R.drawable.h_class_notic
					: R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(notice);
			
			//活动
			ToolsBean events = new ToolsBean();
			events.setName("活动");
			events.setType(7);
			events.setIscheck(0);
			events.setIsunread(false);
			events.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
			currentglists.add(events);

			ToolsBean scores = new ToolsBean();
			scores.setName("成绩");
			scores.setType(9);
			scores.setIscheck(0);
			scores.setIsunread(false);
			scores.setDrawableid(R.drawable.xiaoyuan_tools_chengji);
			currentglists.add(scores);

			// 课程表
			ToolsBean schedule = new ToolsBean();
			schedule.setName("课程表");
			schedule.setType(43);
			schedule.setIscheck(0);
			schedule.setIsunread(false);
			schedule.setDrawableid(R.drawable.h_course_select);
			currentglists.add(schedule);
			
			// 考勤：当hasAttendance==1时显示，否则不显示
			if (r.getHasAttendance() == 1) {
				ToolsBean attendance = new ToolsBean();
				attendance.setName("考勤");
				attendance.setType(8);
				attendance.setIscheck(0);
				attendance.setIsunread(false);
				attendance.setDrawableid(R.drawable.f_grade_icon);
				currentglists.add(attendance);
			}

			ToolsBean sharedFiles = new ToolsBean();
			sharedFiles.setName("共享资料");
			sharedFiles.setType(14);
			sharedFiles.setIscheck(0);
			sharedFiles.setIsunread(false);
			sharedFiles.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
			currentglists.add(sharedFiles);

			ToolsBean vote = new ToolsBean();
			vote.setName("投票");
			vote.setType(16);
			vote.setIscheck(0);
			vote.setIsunread(false);
			vote.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
			currentglists.add(vote);
			
			// Applies the same gradebank substring test as the userType 1 branch.
			if(r.getGradebank() != null
					&&(r.getGradebank().contains("-7") || r.getGradebank().contains("-6")
							|| r.getGradebank().contains("-5") ||r.getGradebank().contains("-4")
							|| r.getGradebank().contains("-3")|| r.getGradebank().contains("-2")
							|| r.getGradebank().contains("-1")|| r.getGradebank().contains("0"))){
				//添加食谱入口
				ToolsBean recipes = new ToolsBean();
				recipes.setName("食谱");
				recipes.setType(17);
				recipes.setIscheck(0);
				recipes.setIsunread(false);
				recipes.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
				currentglists.add(recipes);
			}

		}

		// Unlike the other builders, this one writes nothing to a static field, so every call
		// returns a new list owned by the caller.
		return currentglists;
	}
	
	
	
	/**
	 * 未读消息
	 */
	public static ArrayList<ToolsBean> InitUnRead(ArrayList<ToolsBean> toollists, MsgDBHelper curdb){
		
		// Queries the database once, then clears each tool's flag and sets it again only if some
		// returned message's sendType equals the tool's type. For example, a type 4 tool is
		// flagged when any message has sendType 4. The beans change in place, and the same list
		// comes back. A null or empty result leaves every tool unflagged.
		ArrayList<SendGroupsMsgBean> currentschoolmsglists = curdb.QueryGuangdongUnreadForToolsList();
		for(int i=0;i<toollists.size();i++){
			ToolsBean tool = toollists.get(i);
			// Clearing the flag first stops a flag from an earlier call surviving once its
			// messages are gone.
			tool.setIsunread(false);
			if(currentschoolmsglists!=null&&currentschoolmsglists.size()>0){
				for(int j=0;j<currentschoolmsglists.size();j++){
					if(toollists.get(i).getType() == currentschoolmsglists.get(j).getSendType()){
						tool.setIsunread(true);
						// One match is enough, so the inner scan stops at the first one.
						break;
					}
				}
				
			}
		}
		
		return toollists;
		
	}
	
	

}
