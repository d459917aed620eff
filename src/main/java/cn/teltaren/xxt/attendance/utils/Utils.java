/*
 * Holds the attendance module's integer codes and process-wide static device and binding values.
 * Those values are set and read through static accessors, so every caller sees the last value
 * written. getLeaveStatus turns leave status codes into display labels. Codes in different groups
 * reuse the same numbers: AM, BINGING, LEAVE_SCHOOL, PARENT_ATTENDANCE, STUDENT_LATER, TODAY and
 * CHECK_ONE are all 1. A code is only meaningful within its own group, so never compare codes
 * across groups.
 */
package cn.teltaren.xxt.attendance.utils;

public class Utils {
    public static final int AM = 1;
    public static final int PM = 2;
    public static final int NIGHT = 3;
    public static final int IGNORE = 0;
    public static final int BINGING = 1;
    public static final int UNBIND = 0;

    public static final int GO_SCHOOL = 0;
    public static final int LEAVE_SCHOOL = 1;

    public static final int PARENT_ATTENDANCE = 1;
    public static final int PARENT_LEAVE_SHCOOL = 2;



    public static final int STUDENT_NORMAL = 0;  //签到
    public static final int STUDENT_LATER = 1;  //迟到
    public static final int STUDENT_LEAVE_EARLY = 2;  //早退
    public static final int STUDENT_UNCARD = 3;   //未打卡
    public static final int STUDENT_SICK_LEAVE = 4;  //病假
    public static final int STUDENT_LEAVE_ABSENCE = 5;  //事假
    public static final int STUDENT_ABSENTEEISM = 6;  //旷课
    public static final int STUDENT_AT_SCHOOL = 7;  //在校
    public static final int STUDENT_AT_HOSTEL = 8;  //在宿舍
    public static final int STUDENT_LEAVE_HOSTEL = 9;  //离开宿舍
    public static final int STUDENT_LEAVE_SCHOOL = 10;  //离校


    public static final int TODAY = 1;    //今日
    public static final int WEEK = 2;     //本周
    public static final int MOUTH = 3;     //本月

    private static String deviceNumber = "";
    private static String imei = "";
    private static String serviceNumber = "";
    /**
     * Until setIsBinding is called this returns -1, the same value as NONE; BINGING is 1 and
     * UNBIND is 0.
     */
    private static int isBinding = -1;
    public static final int NONE = -1;
    public static final int CHECK_NONE = 0;
    public static final int CHECK_ONE = 1;
    public static final int REJECT_ONE = 2;

    public static String getDeviceNumber() {
            return deviceNumber;
    }

    public static void setDeviceNumber(String deviceNumber) {
            Utils.deviceNumber = deviceNumber;
    }

    public static String getImei(){
        return imei;
    }

    public static  void setImei(String imei) {
        Utils.imei = imei;
    }

    public static String getServiceNumber() {
        return serviceNumber;
    }

    public static void setServiceNumber(String serviceNumber) {
        Utils.serviceNumber = serviceNumber;
    }

    /**
     * States for acting on leave requests in bulk. This NONE is an enum constant, separate from
     * the int NONE above.
     */
    public enum BathAskLeaveStatus{
        INIT, FINISH, ALL_SELECT, ALL_REJECT, SELECT, REJECT, DIS_SELECT, DIS_REJECT, UPLOAD, NONE
    }
    public static int getIsBinding() {
            return isBinding;
    }

    public static void setIsBinding(int isBinding) {
            Utils.isBinding = isBinding;
    }

    /**
     * Codes 0 to 6 each map to one label, so 5 gives "已同意". Any other value, negatives included,
     * gives "未知". These codes are separate from the STUDENT_ constants even though the numbers
     * overlap.
     */
    public static String getLeaveStatus(int status){
        String leave;
        switch (status){
            case 0:
                leave = "未查看";
                break;
            case 1:
                leave = "已查看";
                break;
            case 2:
                leave = "代请假";
                break;
            case 3:
                leave = "已取消";
                break;
            case 4:
                leave = "已过期";
                break;
            case 5:
                leave = "已同意";
                break;
            case 6:
                leave = "已拒绝";
                break;
            default:
                leave = "未知";
        }

        return leave;
    }
}
