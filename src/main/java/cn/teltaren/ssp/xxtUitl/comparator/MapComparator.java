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

	public static ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean;
	public static ArrayList<SendGroupsMsgBean> classgroupsendmsgandsmsbean;
	public static ArrayList<ToolsBean> mtoolbeanlist;
	static {
		currentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
		classgroupsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
		mtoolbeanlist = new ArrayList<ToolsBean>();
	}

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

	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForTeacher(
			ArrayList<SendGroupsMsgBean> currentglists, ArrayList<SendGroupsMsgBean> sendmsgandsmsbean){
		
		currentsendmsgandsmsbean = sendmsgandsmsbean;
		
		return currentsendmsgandsmsbean;

	}
	
	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForParent(
			ArrayList<SendGroupsMsgBean> currentglists, ArrayList<SendGroupsMsgBean> sendmsgandsmsbean){
		
		currentsendmsgandsmsbean = sendmsgandsmsbean;
		
		return currentsendmsgandsmsbean;

	}
	
	
	public static ArrayList<SendGroupsMsgBean> GetInitMsgList(Role role) {
		ArrayList<SendGroupsMsgBean> currentglists = new ArrayList<SendGroupsMsgBean>();

		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			SendGroupsMsgBean sb1 = new SendGroupsMsgBean();
			sb1.setContent("暂时未收到新通知~");
			sb1.setTitle("收到的通知");
			sb1.setDt(8);
			sb1.setUnreadcount("0");
			sb1.setSendType(4);
			currentglists.add(sb1);

			SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
			sb2.setTitle("共享资料");
			sb2.setContent("暂时没有新的共享资料~");
			sb2.setDt(7);
			sb2.setUnreadcount("0");
			sb2.setSendType(14);
			currentglists.add(sb2);

		} else {
			SendGroupsMsgBean s1 = new SendGroupsMsgBean();
			
			s1.setTitle("作业");
			if(BaseApplication.getRole() != null
				&&BaseApplication.getRole().getLevel() == 4
				&&BaseApplication.getRole().getIsFreeArea() == 0){
				s1.setContent("该内容，需开通“和校园”才能使用");
			}else{
				s1.setContent("老师还没有布置新的作业~");
			}
			s1.setDt(10);
			s1.setUnreadcount("0");
			s1.setSendType(5);
			currentglists.add(s1);

			SendGroupsMsgBean s2 = new SendGroupsMsgBean();
			
			s2.setTitle("通知");
			if(BaseApplication.getRole() != null
					&&BaseApplication.getRole().getLevel() == 4
					&&BaseApplication.getRole().getIsFreeArea() == 0){
					s2.setContent("该内容，需开通“和校园”才能使用");
				}else{
					s2.setContent("暂时没有新的通知~");
				}
			s2.setDt(9);
			s2.setUnreadcount("0");
			s2.setSendType(4);
			currentglists.add(s2);

			SendGroupsMsgBean s21 = new SendGroupsMsgBean();
			
			s21.setTitle("讨论组消息");
			s21.setContent("暂时没有新的讨论组消息~");
			s21.setDt(8);
			s21.setUnreadcount("0");
			s21.setSendType(40);
			currentglists.add(s21);
			
			SendGroupsMsgBean ss3 = new SendGroupsMsgBean();
			
			ss3.setTitle("共享资料");
			ss3.setContent("暂时没有新的共享资料~");
			ss3.setDt(7);
			ss3.setUnreadcount("0");
			ss3.setSendType(14);
			currentglists.add(ss3);

			SendGroupsMsgBean ss6 = new SendGroupsMsgBean();

			ss6.setTitle("投票");
			ss6.setContent("暂时没有新的投票~");
			ss6.setDt(6);
			ss6.setUnreadcount("0");
			ss6.setSendType(16);
			currentglists.add(ss6);

		}
		
		currentsendmsgandsmsbean = currentglists;
		

		return currentsendmsgandsmsbean;
	}

	public static ArrayList<SendGroupsMsgBean> GetInitClassGroupList(Role role) {
		ArrayList<SendGroupsMsgBean> currentglists = new ArrayList<SendGroupsMsgBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {

			SendGroupsMsgBean sb1 = new SendGroupsMsgBean();
			sb1.setTitle("班群");
			sb1.setContent(r.getClassName()==null?"":r.getClassName() + "欢迎您~");
			sb1.setDt(10);
			sb1.setUnreadcount("0");
			sb1.setGropuId("0");
			sb1.setSendType(44);
			currentglists.add(sb1);

			if (r.getSubRoleType() == 5&&r.getClassId()>0) {
				
				SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
				sb2.setTitle("家委群");
				sb2.setContent(r.getClassName()==null?"":r.getClassName() + "家委群欢迎您~");
				sb2.setDt(9);
				sb2.setUnreadcount("0");
				sb2.setGropuId("0");
				sb2.setSendType(45);
				currentglists.add(sb2);
			}

		} else if (r.getUserType() == 2 || r.getUserType() == 3) {
			
			SendGroupsMsgBean s1 = new SendGroupsMsgBean();
			s1.setTitle("班群");
			s1.setContent(r.getClassName()==null?"":r.getClassName() + "欢迎您~");
			s1.setDt(10);
			s1.setUnreadcount("0");
			s1.setGropuId("0");
			s1.setSendType(44);
			currentglists.add(s1);
			
			if (r.getIsCommittee() == 1) {
				SendGroupsMsgBean s2 = new SendGroupsMsgBean();
				s2.setTitle("家委群");
				s2.setContent(r.getClassName()==null?"":r.getClassName() + "家委群欢迎您~");
				s2.setDt(9);
				s2.setUnreadcount("0");
				s2.setGropuId("0");
				s2.setSendType(45);
				currentglists.add(s2);
			}
		}
	
		classgroupsendmsgandsmsbean = currentglists;

		return classgroupsendmsgandsmsbean;
	}
	
	/**
	 * 获取初始化工具列表
	 */
	public static ArrayList<ToolsBean> GetInitToolsList(Role role) {
		ArrayList<ToolsBean> currentglists = new ArrayList<ToolsBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			//作业
			ToolsBean tb1 = new ToolsBean();
			tb1.setName("作业");
			tb1.setType(5);
			tb1.setIscheck(1);
			tb1.setIsunread(false);
			tb1.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(tb1);
			
			//通知
			ToolsBean tb2 = new ToolsBean();
			tb2.setName("通知");
			tb2.setType(4);
			tb2.setIscheck(1);
			tb2.setIsunread(false);
			tb2.setDrawableid(r != null&&r.getUserType() == 1 ? R.drawable.h_class_notic : R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(tb2);
			
			//相册
			ToolsBean tb3 = new ToolsBean();
			tb3.setName("相册");
			tb3.setType(10);
			tb3.setIscheck(1);
			tb3.setIsunread(false);
			tb3.setDrawableid(R.drawable.h_class_album);
			currentglists.add(tb3);
			
			//班级动态
			ToolsBean tb4 = new ToolsBean();
			tb4.setName("班级动态");
			tb4.setType(15);
			tb4.setIscheck(1);
			tb4.setIsunread(false);
			tb4.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(tb4);
		} else {
			// 班级动态
			ToolsBean tb1 = new ToolsBean();
			tb1.setName("班级动态");
			tb1.setType(15);
			tb1.setIscheck(1);
			tb1.setIsunread(false);
			tb1.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(tb1);
			// 成长树
			ToolsBean tb2 = new ToolsBean();
			tb2.setName("成长树");
			tb2.setType(41);
			tb2.setIscheck(1);
			tb2.setIsunread(false);
			tb2.setDrawableid(R.drawable.h_student_tree);
			currentglists.add(tb2);
			
			// 相册
			ToolsBean tb3 = new ToolsBean();
			tb3.setName("相册");
			tb3.setType(10);
			tb3.setIscheck(1);
			tb3.setIsunread(false);
			tb3.setDrawableid(R.drawable.h_class_album);
			currentglists.add(tb3);
			// 通讯录
			ToolsBean tb4 = new ToolsBean();
			tb4.setName("通讯录");
			tb4.setType(46);
			tb4.setIscheck(1);
			tb4.setIsunread(false);
			tb4.setDrawableid(R.drawable.h_cantact_icon);
			currentglists.add(tb4);
		}

		mtoolbeanlist = currentglists;

		return mtoolbeanlist;
	}
	
	
	public static ArrayList<ToolsBean> GetInitToolsActivityList(Role role) {
		ArrayList<ToolsBean> currentglists = new ArrayList<ToolsBean>();
		Role r = role;
		if (r == null) {
			r = BaseApplication.getRole();
		}
		if (r.getUserType() == 1) {
			// 作业
			ToolsBean tb9 = new ToolsBean();
			tb9.setName("作业");
			tb9.setType(5);
			tb9.setIscheck(0);
			tb9.setIsunread(false);
			tb9.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(tb9);

			// 通知
			ToolsBean tb10 = new ToolsBean();
			tb10.setName("通知");
			tb10.setType(4);
			tb10.setIscheck(0);
			tb10.setIsunread(false);
			tb10.setDrawableid(r != null
					&& r.getUserType() == 1 ? R.drawable.h_class_notic
					: R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(tb10);

			// 相册
			ToolsBean tb11 = new ToolsBean();
			tb11.setName("相册");
			tb11.setType(10);
			tb11.setIscheck(0);
			tb11.setIsunread(false);
			tb11.setDrawableid(R.drawable.h_class_album);
			currentglists.add(tb11);

			// 班级动态
			ToolsBean tb03 = new ToolsBean();
			tb03.setName("班级动态");
			tb03.setType(15);
			tb03.setIscheck(0);
			tb03.setIsunread(false);
			tb03.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(tb03);
			
			if(r.getClassId()>0){
				// 我的班级
				ToolsBean tb001 = new ToolsBean();
				tb001.setName("我的班级");
				tb001.setType(42);
				tb001.setIscheck(0);
				tb001.setIsunread(false);
				tb001.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
				currentglists.add(tb001);
			}

			// 活动
			ToolsBean tb08 = new ToolsBean();
			tb08.setName("活动");
			tb08.setType(7);
			tb08.setIscheck(0);
			tb08.setIsunread(false);
			tb08.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
			currentglists.add(tb08);

			// 课程表
			ToolsBean tb09 = new ToolsBean();
			tb09.setName("课程表");
			tb09.setType(43);
			tb09.setIscheck(0);
			tb09.setIsunread(false);
			tb09.setDrawableid(R.drawable.h_course_select);
			currentglists.add(tb09);
			
			// 考勤：当hasAttendance==1时显示，否则不显示
			if (r.getHasAttendance() == 1) {
				ToolsBean tb06 = new ToolsBean();
				tb06.setName("考勤");
				tb06.setType(8);
				tb06.setIscheck(0);
				tb06.setIsunread(false);
				tb06.setDrawableid(R.drawable.f_grade_icon);
				currentglists.add(tb06);
			}

			ToolsBean tb07 = new ToolsBean();
			tb07.setName("共享资料");
			tb07.setType(14);
			tb07.setIscheck(0);
			tb07.setIsunread(false);
			tb07.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
			currentglists.add(tb07);

			ToolsBean tb0101 = new ToolsBean();
			tb0101.setName("投票");
			tb0101.setType(16);
			tb0101.setIscheck(0);
			tb0101.setIsunread(false);
			tb0101.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
			currentglists.add(tb0101);

			if(r.getGradebank() != null
					&&(r.getGradebank().contains("-7") || r.getGradebank().contains("-6")
							|| r.getGradebank().contains("-5") ||r.getGradebank().contains("-4")
							|| r.getGradebank().contains("-3")|| r.getGradebank().contains("-2")
							|| r.getGradebank().contains("-1")|| r.getGradebank().contains("0"))){
				//添加食谱入口
				ToolsBean tb01 = new ToolsBean();
				tb01.setName("食谱");
				tb01.setType(17);
				tb01.setIscheck(0);
				tb01.setIsunread(false);
				tb01.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
				currentglists.add(tb01);
			}

		} else {

			// 班级动态
			ToolsBean tb04 = new ToolsBean();
			tb04.setName("班级动态");
			tb04.setType(15);
			tb04.setIscheck(0);
			tb04.setIsunread(false);
			tb04.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			currentglists.add(tb04);

			// 成长树
			ToolsBean tb05 = new ToolsBean();
			tb05.setName("成长树");
			tb05.setType(41);
			tb05.setIscheck(0);
			tb05.setIsunread(false);
			tb05.setDrawableid(R.drawable.h_student_tree);
			currentglists.add(tb05);

			// 相册
			ToolsBean tb03 = new ToolsBean();
			tb03.setName("相册");
			tb03.setType(10);
			tb03.setIscheck(0);
			tb03.setIsunread(false);
			tb03.setDrawableid(R.drawable.h_class_album);
			currentglists.add(tb03);

			// 通讯录
			ToolsBean tb13 = new ToolsBean();
			tb13.setName("通讯录");
			tb13.setType(46);
			tb13.setIscheck(0);
			tb13.setIsunread(false);
			tb13.setDrawableid(R.drawable.h_cantact_icon);
			currentglists.add(tb13);
			
			if(r.getClassId()>0){
				//我的班级
				ToolsBean tb8 = new ToolsBean();
				tb8.setName("我的班级");
				tb8.setType(42);
				tb8.setIscheck(0);
				tb8.setIsunread(false);
				tb8.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
				currentglists.add(tb8);
			}

			// 作业
			ToolsBean tb1 = new ToolsBean();
			tb1.setName("作业");
			tb1.setType(5);
			tb1.setIscheck(0);
			tb1.setIsunread(false);
			tb1.setDrawableid(R.drawable.h_send_homework);
			currentglists.add(tb1);

			// 通知
			ToolsBean tb2 = new ToolsBean();
			tb2.setName("通知");
			tb2.setType(4);
			tb2.setIscheck(0);
			tb2.setIsunread(false);
			tb2.setDrawableid(r != null
					&& r.getUserType() == 1 ? R.drawable.h_class_notic
					: R.drawable.xiaoyuan_tongzhi_icon);
			currentglists.add(tb2);
			
			//活动
			ToolsBean tb6 = new ToolsBean();
			tb6.setName("活动");
			tb6.setType(7);
			tb6.setIscheck(0);
			tb6.setIsunread(false);
			tb6.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
			currentglists.add(tb6);

			ToolsBean tb15 = new ToolsBean();
			tb15.setName("成绩");
			tb15.setType(9);
			tb15.setIscheck(0);
			tb15.setIsunread(false);
			tb15.setDrawableid(R.drawable.xiaoyuan_tools_chengji);
			currentglists.add(tb15);

			// 课程表
			ToolsBean tb9 = new ToolsBean();
			tb9.setName("课程表");
			tb9.setType(43);
			tb9.setIscheck(0);
			tb9.setIsunread(false);
			tb9.setDrawableid(R.drawable.h_course_select);
			currentglists.add(tb9);
			
			// 考勤：当hasAttendance==1时显示，否则不显示
			if (r.getHasAttendance() == 1) {
				ToolsBean tb6a = new ToolsBean();
				tb6a.setName("考勤");
				tb6a.setType(8);
				tb6a.setIscheck(0);
				tb6a.setIsunread(false);
				tb6a.setDrawableid(R.drawable.f_grade_icon);
				currentglists.add(tb6a);
			}

			ToolsBean tb7 = new ToolsBean();
			tb7.setName("共享资料");
			tb7.setType(14);
			tb7.setIscheck(0);
			tb7.setIsunread(false);
			tb7.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
			currentglists.add(tb7);

			ToolsBean tb16 = new ToolsBean();
			tb16.setName("投票");
			tb16.setType(16);
			tb16.setIscheck(0);
			tb16.setIsunread(false);
			tb16.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
			currentglists.add(tb16);
			
			if(r.getGradebank() != null
					&&(r.getGradebank().contains("-7") || r.getGradebank().contains("-6")
							|| r.getGradebank().contains("-5") ||r.getGradebank().contains("-4")
							|| r.getGradebank().contains("-3")|| r.getGradebank().contains("-2")
							|| r.getGradebank().contains("-1")|| r.getGradebank().contains("0"))){
				//添加食谱入口
				ToolsBean tb17 = new ToolsBean();
				tb17.setName("食谱");
				tb17.setType(17);
				tb17.setIscheck(0);
				tb17.setIsunread(false);
				tb17.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
				currentglists.add(tb17);
			}

		}

		return currentglists;
	}
	
	
	
	/**
	 * 未读消息
	 */
	public static ArrayList<ToolsBean> InitUnRead(ArrayList<ToolsBean> toollists, MsgDBHelper curdb){
		
		ArrayList<SendGroupsMsgBean> currentschoolmsglists = curdb.QueryGuangdongUnreadForToolsList();
		for(int i=0;i<toollists.size();i++){
			ToolsBean tb3 = toollists.get(i);
			tb3.setIsunread(false);
			if(currentschoolmsglists!=null&&currentschoolmsglists.size()>0){
				for(int j=0;j<currentschoolmsglists.size();j++){
					if(toollists.get(i).getType() == currentschoolmsglists.get(j).getSendType()){
						tb3.setIsunread(true);
						break;
					}
				}
				
			}
		}
		
		return toollists;
		
	}
	
	

}
