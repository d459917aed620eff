/*
 * Builds request parameter maps for login and account commands and sends each one through the
 * inherited httpRequest to the single LOGIN_URL endpoint, with the caller's IApiCallBack receiving
 * the result. Every request carries a "cmd" code string that selects the server action. Most
 * methods merge in ShareData's app info for that code, either directly or through loginMobile,
 * while loginMobile3 sends a map unchanged. A few methods branch on the application package name
 * and encrypt credentials with CustomDES3Util for a fixed set of packages. Callers reach the
 * methods through the shared instance from getInstance.
 */
package cn.teltaren.xxt.http.login;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求API
 */
public class LoginRequestApi extends BaseNetworkRequestApi {

    //获取登录请求实体对象
    private static LoginRequestApi api = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * private constructor keeps other code from making more.
     */
    public static LoginRequestApi getInstance() {
        if (api == null) {
            api = new LoginRequestApi();
        }
        return api;
    }

    private LoginRequestApi() {
    }

    /**
     * Starts from a fresh map holding the app info for infoMap's "cmd", then overlays infoMap, so
     * the caller's value wins when keys clash and the caller's map is left unmodified. For
     * example, exitSign passes {cmd:"10005"} and the request carries the app info for "10005" plus
     * cmd.
     */
    public void loginMobile(Context context, Map<String, Object> infoMap, IApiCallBack apiCallBack) {
        Map<String, Object> map = new HashMap();
        // The app info lookup uses the string form of infoMap's "cmd", so callers must put "cmd"
        // into the map before calling.
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(infoMap.get("cmd"))));
        if (infoMap != null) {
            map.putAll(infoMap);
        }

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * Adds platform "android" and the configured protocol version straight into the caller's map,
     * overwriting any values already under those keys, and sends it without any app info merge.
     */
    public void loginMobile2(Context context, Map<String, Object> infoMap, IApiCallBack apiCallBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "android");
        map.put("apiVersion", ShareData.getInstance().getConfigRead().getProtocolVersion());
        infoMap.putAll(map);

        httpRequest.requestData(context, URLHelper.LOGIN_URL, infoMap, apiCallBack);
    }

    /**
     * Merges the app info into the caller's own map, so app info values overwrite caller values on
     * a key clash; loginMobile gives the opposite precedence.
     */
    public void loginMobileOther(Context context, Map<String, Object> infoMap, IApiCallBack apiCallBack) {
        infoMap.putAll(ShareData.getInstance().getAppInfo(String.valueOf(infoMap.get("cmd"))));

        httpRequest.requestData(context, URLHelper.LOGIN_URL, infoMap, apiCallBack);
    }
    /**
     * Sends the map exactly as given; openbusyniess and getVerifyCode merge the app info
     * themselves before calling this.
     */
    public void loginMobile3(Context context, Map<String, Object> infoMap, IApiCallBack apiCallBack) {

        httpRequest.requestData(context, URLHelper.LOGIN_URL, infoMap, apiCallBack);
    
    
    }
    
    /**
     * 登录
     *
     * @param context
     * @param context1    用于读取设备标识
     * @param username    用户名
     * @param password    密码
     * @param verifyCode  验证码
     * @param apiCallBack
     */
    public void login(Context context, Context context1, String username, String password, String verifyCode, IApiCallBack apiCallBack) {
        String pkName = BaseApplication.getConfig().getPkName();
        Map map = new HashMap();
        map.put("cmd", "10001");
        // The app info is merged after "cmd" is set so the lookup uses "10001", and the
        // credentials added next replace any app info entries of the same name.
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        // For the six package names listed, username and password are encrypted with
        // CustomDES3Util and verifyCode is added; for any other package both go in plain text and
        // verifyCode is not sent at all. If encode throws, the stack trace is printed, the keys
        // from the failing one onward stay out of the map, and the request is still sent.
        if (pkName.equals("cn.teltaren.xxt") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz")) {
            try {
                map.put("username", CustomDES3Util.encode(username));
                map.put("password", CustomDES3Util.encode(password));
                map.put("verifyCode", verifyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            map.put("username", username);
            map.put("password", password);
        }

        // The token sent to the server is the device IMEI read through context1, not through the
        // context used for the request.
        String token = DeviceUtil.getIMEI(context1);
        map.put("token", token);
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 找回密码（发送验证码的）
     *
     * @param context
     * @param apiCallBack
     */
    public void logingetpassward(Context context, String phonenumber, String vpushCode, IApiCallBack apiCallBack) {
        // Goes through loginMobile, so the app info for "10003" is merged beneath the phone number
        // and auth code.
        Map map = new HashMap();
        map.put("cmd", "10003");
        map.put("phoneNumber", phonenumber);
        map.put("authCode", vpushCode);
        loginMobile(context, map, apiCallBack);

    }

    /**
     * 登录注册（并保存密码）—重新设置一次密码
     */
    public void loginRegistration(Context context, String authCode, String oldPassword, String password, String account, int accountType, int type, int isFreeUser, int accountId, IApiCallBack apiCallBack) {
        String pkName = BaseApplication.getConfig().getPkName();
        Map map = new HashMap();
        map.put("cmd", "10004");
        // For this one package, platform and apiVersion are added before the app info, so app info
        // values replace them if the keys overlap. This check reads the package name from
        // ShareData's config, while the encryption check below uses the pkName read from
        // BaseApplication.
        if (ShareData.getInstance().getConfigRead().getPkName().equals("teltaren.xxt.gz")) {
            map.put("platform", "android");
            map.put("apiVersion", ShareData.getInstance().getConfigRead().getProtocolVersion());
            map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        } else {
            map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        }
        Role role = BaseApplication.getRole();
        // The account fields are sent only when there is no current role or the role has userId
        // 112 and level 0; for any other role the server gets no account, accountType or
        // accountId.
        if (role == null || (role.getUserId() == 112 && role.getLevel() == 0)) {
            map.put("account", account);
            map.put("accountType", accountType);
            map.put("accountId", accountId);
        }
        map.put("authCode", authCode);
        // Same package rule as login: for the listed packages the old and new passwords are
        // encrypted, otherwise sent as plain text. authCode is always sent as given.
        if (pkName.equals("cn.teltaren.xxt") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("com.kuaike.app") || pkName.equals("teltaren.xxt.gz")) {
            try {
                map.put("oldPassword", CustomDES3Util.encode(oldPassword));
                map.put("newPassword", CustomDES3Util.encode(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            map.put("oldPassword", oldPassword);
            map.put("newPassword", password);
        }
        map.put("type", type);
        map.put("isFreeUser", isFreeUser);
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

	/*****************
     * 退出当前用户
     *******************/
    public void exitSign(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "10005");
        loginMobile(context, map, apiCallBack);
    }

    /**
     * 消息通知开关
     *
     * @param context
     * @param isOpen      boolean 消息开关
     * @param apiCallBack
     */

    public void loginMsgNoticeSwitch(Context context, boolean isOpen, IApiCallBack apiCallBack) {
        Map map = new HashMap();

        // The boolean becomes the integer 1 or 0 under the key "open".
        if (isOpen) {
            map.put("open", 1);
        } else {
            map.put("open", 0);
        }

        map.put("cmd", "10006");

        loginMobile(context, map, apiCallBack);
    }

    /**
     * 个人信息，头像，签名修改
     *
     * @param context
     * @param thumb
     * @param sign
     * @param apiCallBack
     */
    public void loginUserMaterialsModify(Context context, String thumb, String thumb1, String sign, IApiCallBack apiCallBack) {
        Map map = new HashMap();

        // A null signature is sent as an empty string, so the "signature" key is always present.
        if (sign == null) {
            map.put("signature", "");
        } else {
            map.put("signature", sign);
        }
        // The thumb parameter goes to "original" and thumb1 goes to "thumb".
        map.put("original", thumb);
        map.put("thumb", thumb1);
        map.put("cmd", "10007");

        loginMobile(context, map, apiCallBack);
    }

    /**
     * 身份信息验证（获取验证码）
     *
     * @param context
     * @param name        姓名
     * @param joinId
     * @param type
     * @param replyId     跳转ID 身份验证第一步完成后保存到下一步
     * @param areaAbb
     * @param apiCallBack
     */
    public void findData(Context context, String name, int joinId, int type, String replyId, String areaAbb, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        // Uses the same command code as findDataForGD; the two differ only in which fields they
        // send.
        map.put("cmd", "10008");
        map.put("joinId", joinId);
        map.put("name", name);
        map.put("type", type);
        map.put("replyId", replyId);
        map.put("areaAbb", areaAbb);
        loginMobile(context, map, apiCallBack);

    }

    /*****************
     * 固定账号登陆验证-广东用
     *******************/
    public void findDataForGD(Context context, int accountType, String accountName, String stuSno, long classID, int type, String replyId, String areaAbb, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "10008");
        // Parameters map to different keys here: accountType goes to "accountId", classID to
        // "joinId", stuSno to "name" and accountName to "phone".
        map.put("accountId", accountType);
        map.put("joinId", classID);
        map.put("name", stuSno);
        map.put("phone", accountName);
        map.put("type", type);
        map.put("replyId", replyId);
        map.put("areaAbb", areaAbb);
        loginMobile(context, map, apiCallBack);

    }

    /**
     * 检查当前登陆用户状态
     */
    public void checkUserStatue(Context context, String phoneNumber, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "10009");
        // Sent directly rather than through loginMobile; the app info is merged before "account",
        // so the phone number wins on a key clash.
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("account", phoneNumber);

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 点击办理业务，弹框提示
     */
    public void msmTemplet(Context context, String businessName, String businessType, String type, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        // businessName is sent as "student", businessType as "classId" and type as "businessCode",
        // then the request goes through loginMobile for the app info merge.
        map.put("student", businessName);
        map.put("classId", businessType);
        map.put("businessCode", type);
        map.put("cmd", "100011");

        loginMobile(context, map, apiCallBack);
    }

    /**
     * 办理业务
     *
     * @param context
     * @param moblie
     * @param student
     * @param check
     * @param businessCode
     * @param businessId
     * @param apiCallBack
     */

    public void openbusyniess(Context context, String moblie, String student, String check, String businessCode, String businessId, IApiCallBack apiCallBack) {

        Map map = new HashMap();
        map.put("cmd", "100012");
        // The app info is merged here and the map is sent through loginMobile3, so it is not
        // merged a second time. check is sent as "classId" and businessId as "authCode".
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("phone", moblie);
        map.put("student", student);
        map.put("classId", check);
        map.put("businessCode", businessCode);
        map.put("authCode", businessId);

        loginMobile3(context, map, apiCallBack);
    }

    /**
     * 添加学校
     *
     * @param context
     * @param joinId
     * @param accountType
     * @param userType
     * @param cityId
     * @param areaId
     * @param schoolName
     * @param apiCallBack
     */


    public void addSchool(Context context, int joinId, int accountType, int userType, String cityId, String areaId, String schoolName, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100013");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        // joinId is sent under "userId" and accountType under "accountId"; addClass below uses the
        // same mapping.
        map.put("userId", joinId);
        map.put("accountId", accountType);
        map.put("userType", userType);
        map.put("cityId", cityId);
        map.put("areaId", areaId);
        map.put("schoolName", schoolName);

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 添加班级
     *
     * @param context
     * @param joinId
     * @param accountType
     * @param userType
     * @param cityId
     * @param areaId
     * @param schoolId
     * @param className
     * @param classNum
     * @param gradeNum
     * @param apiCallBack
     */
    public void addClass(Context context, int joinId, int accountType, int userType, String cityId,
                         String areaId, String schoolId, String className, String classNum, String gradeNum, IApiCallBack apiCallBack) {

        Map map = new HashMap();
        map.put("cmd", "100014");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        // Same key mapping as addSchool, adding the school id and the class name, number and grade
        // values.
        map.put("userId", joinId);
        map.put("accountId", accountType);
        map.put("userType", userType);
        map.put("cityId", cityId);
        map.put("areaId", areaId);
        map.put("schoolId", schoolId);
        map.put("className", className);
        map.put("classNum", classNum);
        map.put("gradeNum", gradeNum);

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /****
     * 完善学生信息
     *
     * @param phone          手机号
     * @param newPassword    新密码
     * @param userId         用户id
     * @param accountId      聊天id
     * @param joinId         身份join
     * @param userType
     * @param account
     * @param studentName    学生姓名
     * @param cityId
     * @param area           区域名（请求中固定为空）
     * @param areaId
     * @param schoolId
     * @param classId
     * @param openBusiness
     * @param stuSex
     * @param businessType
     * @param businessId
     * @param apiCallBack
     */
    public void ImproveStudentInformation(Context context, String phone, String newPassword, int userId, int accountId,
                                          long joinId, int userType, String account, String studentName, String cityId, String area, String areaId,
                                          String schoolId, String classId, int openBusiness, int stuSex, int businessType, int businessId, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100015");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("phone", phone);
        map.put("newPassword", newPassword);
        map.put("userId", userId);
        map.put("accountId", accountId);
        map.put("joinId", joinId);
        map.put("userType", userType);
        map.put("account", account);
        map.put("studentName", studentName);
        map.put("cityId", cityId);
        // The area parameter is never read; "area" is always sent as an empty string.
        map.put("area", "");
        map.put("areaId", areaId);
        map.put("schoolId", schoolId);
        map.put("classId", classId);
        map.put("openBusiness", openBusiness);
        map.put("businessType", businessType);
        map.put("businessId", businessId);
        map.put("stuSex", stuSex);
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 获取学校选项表中数据
     *
     * @param context
     * @param userId
     * @param userType
     * @param accountId
     * @param joinId
     * @param apiCallBack
     */
    public void getXJInfo(Context context, int userId, int userType, int accountId, long joinId, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100016");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("userId", userId);
        map.put("userType", userType);
        map.put("accountId", accountId);
        map.put("joinId", joinId);

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 通过班级邀请码加入班级
     *
     * @param type        角色身份
     * @param classCode   班级邀请码
     * @param classId     班级id
     * @param stuName     学生姓名
     * @param stuSex      学生性别
     * @param apiCallBack
     */
    public void joinInClass(Context context, int type, String classCode, long classId, String stuName, int stuSex, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100018");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("type", type);
        map.put("classCode", classCode);
        map.put("classId", classId);
        map.put("stuName", stuName);
        map.put("stuSex", stuSex);
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 删除当前身份
     *
     * @param apiCallBack
     */
    public void deleteRole(Context context, Role role, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100019");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        // With a null role, only the app info, "joinId" = -1 and "accountId" = -1 are sent after
        // the command code.
        if (role != null) {
            map.put("userId", role.getUserId());
            map.put("schoolId", role.getSchoolId());
            map.put("area", role.getAreaAbb());
            map.put("userType", role.getUserType());
            map.put("account", role.getAccount());

            // Class id and class name are included only for roles whose userType is not 1.
            if (role.getUserType() != 1) {
                map.put("classId", role.getClassId());
                map.put("className", role.getClassName());
            }
            map.put("joinId", role.getJoinId());
            map.put("accountId", role.getAccountId());
        } else {
            map.put("joinId", -1);
            map.put("accountId", -1);
        }

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 获取通过或拒绝短信验证
     *
     * @param apiCallBack
     */
    public void checkAccountConfirmStatus(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100020");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));


        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 获取学生可办理的业务
     *
     * @param apiCallBack
     */
    public void getParentBusinessList(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100021");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 发送获取平台校讯通业务的信息
     *
     */
    public void shareParentBusinessList(Context context, IApiCallBack apiCallBack, String businessIds, String phone) {
        Map map = new HashMap();
        map.put("cmd", "100022");
        // businessIds and phone are put before the app info merge, so an app info entry with the
        // same key would replace them.
        map.put("businessIds", businessIds);
        map.put("phone", phone);
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 获取用户的用户ID和加入ID，以及所属的imid的用户标识
     *
     * @param context
     * @param apiCallBack
     */
    public void updateUserInfo(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100023");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 是否绑定手机号
     *
     * @param context
     * @param apiCallBack
     */
    public void getBindPhoneStatus(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100024");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 绑定手机号成功后获取角色信息
     *
     * @param phone
     * @param apiCallBack
     */
    public void loadRole(Context context, String phone, IApiCallBack apiCallBack) {
        String pkName = BaseApplication.getConfig().getPkName();
        Map map = new HashMap();
        // Only for this one package is the phone encrypted; if encode throws, "phone" is left out
        // and the request is still sent.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            try {
                map.put("phone", CustomDES3Util.encode(phone));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            map.put("phone", phone);
        }

        // "cmd" is set after the phone and before the merge, so the app info lookup uses "100025".
        map.put("cmd", "100025");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));

        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 授权成功或者切换角色或者绑定手机号后获取用户信息
     *
     * @param context
     * @param apiCallBack
     */
    public void getUserInfo(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100026");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }


    /**
     * 获取可以转校的学校信息
     */
    public void getUserTransSchoolInfo(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100028");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 转校申请信息提交
     *
     * @param context
     * @param schoolId
     * @param classId
     * @param gradeId
     * @param stuName
     * @param stuNumber
     * @param studentICCardNum
     * @param relationShip
     * @param apiCallBack
     */
    public void updateUserInfo(Context context, long schoolId, long classId, long gradeId, String stuName,
                               String stuNumber, String studentICCardNum, String relationShip, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        // This overload sends command "100027" with the transfer fields, while the no-argument
        // updateUserInfo sends "100023" with app info only.
        map.put("cmd", "100027");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("classId", classId);
        map.put("gradeId", gradeId);
        map.put("stuName", stuName);
        map.put("schoolId", schoolId);
        map.put("stuNumber", stuNumber);
        map.put("relationShip", relationShip);
        map.put("studentICCardNum", studentICCardNum);
        // The map is serialized to JSON only to print it to standard output; the request itself
        // receives the map, not this string.
        String json = JsonUtil.toJSONString(map);
        System.out.print(json);
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 获去需要需要持有人验证的手机列表
     *
     * @param context
     * @param apiCallBack
     */
    public void getVerificationData(Context context, IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100030");
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    /**
     * 提交持有人的验证结果
     *
     * @param context
     * @param agree
     * @param checkId
     * @param apiCallBack
     */
    public void doVerificationDataAgreeOrNo(Context context, int agree, long checkId,
                                            IApiCallBack apiCallBack) {
        Map map = new HashMap();
        map.put("cmd", "100031");
        // agree and checkId are put before the app info merge, so app info entries with the same
        // keys would replace them.
        map.put("agree", agree);
        map.put("checkId", checkId);
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        httpRequest.requestData(context, URLHelper.LOGIN_URL, map, apiCallBack);
    }

    public void CancelRequest(Context context) {
        // Delegates cancellation for the given context to the shared httpRequest.
        httpRequest.CancelRequest(context);

    }

    /**
     * 发送短信校验码
     *
     * @param context
     * @param apiCallBack
     */
    public void getVerifyCode(Context context, String account, IApiCallBack apiCallBack) {
        Map map = new HashMap();


        map.put("cmd", "100032");
        // The app info is merged here because loginMobile3 adds nothing, and the account is sent
        // under the key "username".
        map.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
        map.put("username", account);
        loginMobile3(context, map, apiCallBack);
    }

}
