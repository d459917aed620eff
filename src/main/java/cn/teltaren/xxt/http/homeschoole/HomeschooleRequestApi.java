/*
 * Builds parameter maps for the home-school circle service's numbered commands and sends each one
 * to the single HOMESCHOOLE_URL endpoint. Nearly every public method fills a new HashMap with a
 * "cmd" code and its own fields, then passes it to homeschooleMobile. That method merges in the
 * app-info map from ShareData for that cmd and hands everything to the inherited httpRequest.
 * gzTopic and gzTopicDetail skip that step and merge the app info themselves, and results always
 * come back through the IApiCallBack rather than a return value. Several methods replace a missing
 * dt, an unknown pullType or type, or a non-positive size with a default before sending.
 */
package cn.teltaren.xxt.http.homeschoole;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description: 亲清陪伴接口
 * 
 */

public class HomeschooleRequestApi extends BaseNetworkRequestApi {
	/**
	 * Shared instance, created on the first getInstance call; every later call returns this same
	 * object, so all callers share one httpRequest.
	 */
	private static HomeschooleRequestApi api = null;

	/**
	 * Creates the instance lazily on the first call and returns the same object afterwards.
	 */
	public static HomeschooleRequestApi getInstance() {
		if (api == null) {
			api = new HomeschooleRequestApi();
		}
		return api;
	}

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private HomeschooleRequestApi() {
		super();
	}

	/*************************************************************************
	 * 
	 * Description:亲清陪伴 10041 亲情圈 10049 亲情圈详情 10046 亲情圈删除 10044 亲情圈评论回复
	 * 10045 亲情圈点赞 10047 评论删除 10048 赞取消
	 * 
	 */

	/**
	 * 根据不同的传值执行不同功能
	 * 
	 * @param context
	 * @param params
	 * @param callBack
	 */
	public void homeschooleMobile(Context context,
			Map<String, Object> params, IApiCallBack callBack) {

		// Builds a fresh map for each call, so the caller's params map is not modified.
		Map<String, Object> AppParams = new HashMap<String, Object>();
		// App info is looked up by the string form of the cmd entry; if cmd is absent,
		// String.valueOf yields "null" and that becomes the lookup key.
		AppParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		if(params != null){
			// Caller params are added after the app info, so any caller entry with the same key
			// overrides the app-info value.
			AppParams.putAll(params);
		}		
		// Sends asynchronously through the base class's httpRequest; the outcome reaches the
		// caller only via callBack.
		httpRequest.requestData(context, URLHelper.HOMESCHOOLE_URL, AppParams,
				callBack);
	}
	
	
	
	//庆问----get公众号列表
	public void gzTopic(Context context,String dt,int size,int pullType,int type,IApiCallBack callBack){
		 Map<String,Object> params = new HashMap<String,Object>();
    	  params.put("cmd", "100416");
    	  params.put("size", size);
    	  // "".equals(dt) is false for null, so the null test that follows still catches a null
    	  // dt. Both an empty and a null dt become "0", meaning the first request; any other
    	  // string is sent unchanged.
    	  if(!"".equals(dt)&&dt!=null){
    		  params.put("dt", dt);
    	  }else{
    		  params.put("dt", "0");
    	  }
    	  // Any pullType other than 1 or 2 is sent as 1. For example, 0 gives 1 and 2 stays 2.
    	  if(pullType == 1||pullType == 2){
    		  params.put("pullType", pullType);
    	  }else{
    		  params.put("pullType", 1);
    	  }
    	  params.put("type", type);
		 // App info is merged after the method's own fields, so here an app-info entry with the
		 // same key wins; homeschooleMobile uses the opposite order.
		 params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
      	  httpRequest.requestData(context, URLHelper.HOMESCHOOLE_URL, params, callBack);
    }
	
	//庆问----获取公众号话题详情
	public void gzTopicDetail(Context context,String subjectId,IApiCallBack callBack){
		  Map<String,Object> params = new HashMap<String,Object>();
	  	  params.put("cmd","100419");
	  	  params.put("subjectId",subjectId);
	  	  // Page size is fixed at 10 and cannot be set by the caller.
	  	  params.put("size", 10);
    	  params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
      	  httpRequest.requestData(context, URLHelper.HOMESCHOOLE_URL, params, callBack);
	}
	
	

	// 10041 亲情圈列表（带页码）
	public void FJHomeschooleList(Context context, String dt, int size,
			int page, int pullType, int type, int circleId,int topicId,int classId, IApiCallBack callBack) {
		
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("cmd", "10041");
		 params.put("size", size);
		 // The only field this method adds beyond homeschooleList; the dt, pullType and classId
		 // handling is the same.
		 params.put("page", page);
		 if(!"".equals(dt)&&dt!=null){
			  params.put("dt", dt);
		  }else{
			  params.put("dt", "0");
		  }
		  if(pullType == 1||pullType == 2){
			  params.put("pullType", pullType);
		  }else{
			  params.put("pullType", 1);
		  }
		  params.put("type", type);
        params.put("circleId", circleId);
		// The topicId argument is sent under the key "topicCircleId".
		params.put("topicCircleId", topicId);
		// classId is sent only for the cn.teltaren.xxt.guangdong package and only when the user type
		// is 1; in every other case the classId argument is ignored.
		if("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig()
				.getPkName()) && BaseApplication.getRole().getUserType() == 1){
			params.put("classId", classId);
		}
	 
		// Goes through homeschooleMobile, so the app info for cmd 10041 is merged first and these
		// fields take precedence.
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * Description:亲情圈--->10041 亲情圈列表
	 * 
	 * @param context
	 * @param dt
	 *            服务器时间(第一次请求：dt=0)
	 * @param pullType
	 *            ( 1.（向下刷新、获取老数据）2.（向上刷新、获取新获取）)
	 * @param size
	 *            每页的数量
	 * 
	 */
	public void homeschooleList(Context context, String dt, int size,
			 int pullType,int type, int circleId,int topicId,int classId , IApiCallBack callBack) {

		// Same request as FJHomeschooleList but with no page field, so paging relies on dt and
		// pullType alone.
		Map<String, Object> params = new HashMap<String, Object>();
		 params.put("cmd", "10041");
		 params.put("size", size);
		 if(!"".equals(dt)&&dt!=null){
			  params.put("dt", dt);
		  }else{
			  params.put("dt", "0");
		  }
		  if(pullType == 1||pullType == 2){
			  params.put("pullType", pullType);
		  }else{
			  params.put("pullType", 1);
		  }
		  params.put("type", type);
        params.put("circleId", circleId);
		params.put("topicCircleId", topicId);
        // Same package-and-role rule as in FJHomeschooleList: classId is sent only for the
        // guangdong package when the user type is 1.
        if("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig()
                .getPkName()) && BaseApplication.getRole().getUserType() == 1){
            params.put("classId", classId);
        }
	 
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * Description:亲情圈--->10041 亲情圈列表
	 * 
	 * @param context
	 * @param dt
	 *            服务器时间(第一次请求：dt=0)
	 * @param lastUpdateTime
	 *            最后更新的时间毫秒
	 * @param pullType
	 *            ( 1.（向下刷新、获取老数据）2.（向上刷新、获取新获取）)
	 * @param size
	 *            每页的数量
	 * 
	 */
	public void gzHomeschooleList(Context context, String dt, long lastUpdateTime,int size,
			 int pullType,int type, int circleId,int topicId,int tutorClassId,int classId , IApiCallBack callBack) {
		
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("cmd", "10041");
		 params.put("size", size);
		 if(!"".equals(dt)&&dt!=null){
			  params.put("dt", dt);
		  }else{
			  params.put("dt", "0");
		  }
		  if(pullType == 1||pullType == 2){
			  params.put("pullType", pullType);
		  }else{
			  params.put("pullType", 1);
		  }
		  params.put("type", type);
        // Sent as a long in milliseconds alongside dt; this is the only list variant that includes
        // it.
        params.put("lastUpdateTime", lastUpdateTime);
        params.put("circleId", circleId);
        // Keys and arguments do not match by name: topicId goes under "topicCircleId", and
        // tutorClassId goes under "topicId" on the next line.
        params.put("topicCircleId", topicId);
        params.put("topicId", tutorClassId);
        if("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig()
                .getPkName()) && BaseApplication.getRole().getUserType() == 1){
            params.put("classId", classId);
        }
	 
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * Description:亲情圈--->10042 亲情圈发表言论并发表图片
	 * 
	 * @param context
	 * @param content
	 *            发布的内容
	 * @param circleId
	 *            亲情圈id
	 * @param images
	 *            数组字符串 格式: ["id1","id2"]
	 * @param syncType
	 *            是否一起同步到新闻评论中（1.不同步，2.同步）
	 * @param topicCircleId
	 *            话题圈标签id数组
	 * @param audios
	 *            音频id字符串 格式: ["idd1"]
	 * 
	 */
	public void homeschooleSendMsg(Context context, 
			 String content,int circleId,int syncType, long topicCircleId,int classId, List<Image> images,
			List<Audio> audios,String classIds,int isGetCent, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10042");
		params.put("circleId", circleId);
		params.put("content", content);
		// The Image list is placed in the map as an object; turning it into the request body is
		// left to httpRequest. The Audio list is treated the same way.
		params.put("images", images);
		// The teltaren.xxt.gz package sends the key "topicCircleId"; every other package sends the
		// same value under "topicCircleIds".
		if("teltaren.xxt.gz".equals(BaseApplication.getConfig()
				.getPkName())){
			params.put("topicCircleId",topicCircleId);
		}else{
			params.put("topicCircleIds", topicCircleId);
		}
		params.put("syncType", syncType);
		params.put("audios", audios);
		params.put("isGetCent",isGetCent);
		// Both a single classId and the classIds string are sent on every call, whatever their
		// values.
		params.put("classId", classId);
		
		params.put("classIds", classIds);
		homeschooleMobile(context, params, callBack);
	}
	
	/**
	 * Description:亲情圈--->10042 亲情圈发表言论并发表图片
	 * 
	 * @param context
	 * @param content
	 *            发布的内容
	 * @param circleId
	 *            亲情圈id
	 * @param images
	 *            数组字符串 格式: ["id1","id2"]
	 * @param syncType
	 *            是否一起同步到新闻评论中（1.不同步，2.同步）
	 * @param topicCircleId
	 *            话题圈标签id数组
	 * @param audios
	 *            音频id字符串 格式: ["idd1"]
	 * 
	 */
	public void homeschooleSendMsg(Context context, String title,
			 String content,int circleId,int syncType, long topicCircleId,int classId, List<Image> images,
			List<Audio> audios,String classIds,int isGetCent, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10042");
		params.put("circleId", circleId);
		// This overload differs from the one above only by adding a title field.
		params.put("title", title);
		params.put("content", content);
		params.put("images", images);
		// Same package check as the other overload: the gz package uses the key "topicCircleId",
		// and all others use "topicCircleIds".
		if("teltaren.xxt.gz".equals(BaseApplication.getConfig()
				.getPkName())){
			params.put("topicCircleId",topicCircleId);
		}else{
			params.put("topicCircleIds", topicCircleId);
		}
		params.put("syncType", syncType);
		params.put("audios", audios);
		params.put("classId", classId);
		
		params.put("classIds", classIds);
		params.put("isGetCent",isGetCent);
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * * Description:亲情圈--->10042 爱心屋分享
	 * 
	 * @param context
	 * @param content
	 *            发布的内容
	 * @param circleId
	 *            亲情圈id
	 * @param images
	 *            数组字符串 格式: ["id1","id2"]
	 * @param syncType
	 *            是否一起同步到新闻评论中（1.不同步，2.同步）
	 * @param topicCircleId
	 *            话题圈标签id数组
	 * @param audios
	 *            音频id字符串 格式: ["idd1"]
	 * @param isPhotoWish
	 *            是否分享爱心屋（0-是，1-否）
	 */

	public void axwShare(Context context, String content,
			int circleId, int isPhotoWish, int classId, int syncType,
			long topicCircleId, List<Image> images, List<Audio> audios,int isGetCent,
			IApiCallBack callBack) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10042");
		params.put("circleId", circleId);
		params.put("content", content);
		params.put("images", images);
		// Sent as given; per the doc above, 0 means share to the love house and 1 means do not.
		params.put("isPhotoWish", isPhotoWish);
		params.put("classId", classId);
		// Always uses the key "topicCircleId", whatever the package, unlike homeschooleSendMsg. No
		// classIds field is sent.
		params.put("topicCircleId", topicCircleId);
		params.put("syncType", syncType);
		params.put("audios", audios);
		params.put("isGetCent",isGetCent);
		
		homeschooleMobile(context, params, callBack);

	}

	/**
	 * Description:亲情圈--->10043 亲情圈发表评论
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param content
	 *            评论内容
	 * @param circleId
	 *            亲情圈id
	 * 
	 */
	public void homeschooleSendComment(Context context, int id,int circleId,
			String content, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();	
		params.put("cmd", "10043");
		params.put("content", content);
		// id identifies the circle post being commented on, and circleId identifies the circle.
		params.put("id", id);
        params.put("circleId", circleId);
	
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:亲情圈--->10044 亲情圈回复/回复评论
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param type
	 *            1-回复；2-回复评论
	 * @param commentId
	 *            maxId(评论id)
	 * @param content
	 *            评论内容
	 * @param circleId
	 *            亲情圈id
	 * 
	 */
	public void homeschooleReplyComment(Context context, int id, int type,
			int commentId, String content,int circleId, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10044");
		params.put("content", content);
		params.put("id", id);
		params.put("commentId", commentId);
		 // A type outside 1 or 2 falls back to 1, a plain reply. It is sent as an int here, while
		 // homeschooleDeleteComment sends type as a string.
		 if(type == 1||type == 2){
		  params.put("type", type);
		  }else{
		  params.put("type", 1);
		  }
		params.put("circleId", circleId);
		
		homeschooleMobile(context, params, callBack);

	}

	/**
	 * Description:亲情圈--->10045 亲情圈点赞
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param circleId
	 *            亲情圈id
	 * 
	 */

	public void homeschoolePraise(Context context, int id, int circleId,
			IApiCallBack callBack) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10045");
		params.put("id", id);
        params.put("circleId", circleId);
		homeschooleMobile(context, params, callBack);		
		}

	/**
	 * Description:亲情圈--->10046 亲情圈删除
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param circleId
	 *            亲情圈id
	 * 
	 */
	public void homeschooleDeleteDynamic(Context context, int id,int circleId,IApiCallBack callBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10046");
		params.put("id", id);
		params.put("circleId", circleId);
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * Description:亲情圈--->10047 亲情圈删评论
	 * 
	 * @param id
	 *            亲情圈评论id
	 * @param type
	 *            1-亲情圈评论，2-回复评论
	 * @param circleId
	 *            亲情圈id
	 * 
	 */
	public void homeschooleDeleteComment(Context context, int id, int type,int circleId, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10047");
		params.put("id", id);
		 // Sent as the string "1" or "2"; any other value, such as 3, becomes "1".
		 if(type == 1||type == 2){
		  params.put("type", String.valueOf(type));
		  }else{
		  params.put("type", "1");
		  }	
		 params.put("circleId", circleId);
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:亲情圈--->10048 亲情圈取消赞
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param circleId
	 *            亲情圈id
	 * 
	 */

	public void homeschooleCancelPraise(Context context, int id, int circleId,
			IApiCallBack callBack) {		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10048");
		params.put("id", id);
        params.put("circleId", circleId);
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * Description:亲情圈--->10049 亲情圈详情
	 * 
	 * @param id
	 *            亲情圈圈子id
	 * @param size
	 *            每页的数量
	 * @param pullType
	 *            1.（向下刷新、获取老数据）2.（向上刷新、获取新获取）
	 * @param circleId
	 *            亲情圈id
	 * @param time
	 *            （参考返回）
	 * 
	 */

	public void homeschooleDynamicDetails(Context context, int id, int pullType,
			int size, String time, int circleId, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10049");
		params.put("id", id);
		 // time is sent as dt exactly as given, with no "0" fallback, so a null time stays null in
		 // the map.
		 params.put("dt", time);
		 // A size of zero or less falls back to 10. For example, size 0 gives 10 and size 20 stays
		 // 20.
		 if(size <= 0){
		  params.put("size", 10);
		  }else{
		  params.put("size", size);
		  }
		  
		  if(pullType == 1||pullType == 2){
		  // pullType is sent as a string here, not as an int as in the list methods. Values other
		  // than 1 or 2 become "1".
		  params.put("pullType", String.valueOf(pullType));
		  }else{
		  params.put("pullType", String.valueOf(1));
		  }
		params.put("circleId", circleId);
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:亲情圈获取关注联系人/关注全班
	 * 
	 * @param type
	 *            1.关注老师列表2.关注学生列表
	 */

	public void homeschooleCircleList(Context context, int type,
			IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends only cmd and type, with no paging fields; the overload below adds dt, pullType and
		// size.
		params.put("cmd", "100410");
		params.put("type", type);
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Paged form of the same command. dt is a long here and pullType is passed through without any
	 * default.
	 */
	public void homeschooleCircleList(Context context, long dt,int pullType, int size,
			int type, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100410");
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		params.put("type", type);
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:亲清陪伴批量处理
	 * 
	 * @param circleId
	 *            所有圈子数据
	 * @param isFavorite
	 *            关注或取消关注（1-关注；0-取消关注）
	 */

	public void homeschooleCollectTopic(Context context,  int circleId, int id, int isFavorite,
			IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Same isFavorite convention as focousCircle, but this call also identifies a specific
		// item by id within the circle.
		params.put("cmd", "100411");
		params.put("circleId", circleId);
		params.put("id", id);
		params.put("isFavorite", isFavorite);	
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:获取将要关注的话题请求
	 * 
	 * @param type
	 *            人员身份(1.教师、2.家长)
	 * @param time
	 *            服务器时间(第一次请求：time=0)
	 */
	public void getCircleMessage(Context context, 
			int type, String time, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Only cmd is set in the map; everything else the request carries comes from the merged
		// app info.
		params.put("cmd", "100412");
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:关注圈子请求
	 * 
	 * @param circleId
	 *            所有圈子都要关注的各自圈的Id
	 * @param type
	 *            是否关注（1.关注、0.不关注）
	 */
	public void focousCircle(Context context,  long circleId,
			int type, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100413");
		params.put("circleId", circleId);
		// The type argument is sent under the key "isFavorite".
		params.put("isFavorite", type);
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:创建班级圈请求
	 */
	public void getTopicCircle(Context context, IApiCallBack callBack) {		
		Map<String, Object> params = new HashMap<String, Object>();
		 params.put("cmd", "100414");
		
		homeschooleMobile(context, params, callBack);
		
		}

	/**
	 * Description:180事件详情
	 */
	public void getCircleDetail(Context context, long id,
			IApiCallBack callBack) {		
		Map<String, Object> params = new HashMap<String, Object>();
		// id is sent as a long here, where most other commands use int ids.
		params.put("id", id);
		params.put("cmd", "100415");
		
		homeschooleMobile(context, params, callBack);
		
		}

	/**
	 * Description:亲情圈点赞集合
	 * 
	 */
	public void getPraiseList(Context context, int circleId, 
			int id, int pullType, long time, int size, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("circleId", circleId);
		// time becomes dt as a long, and pullType and size are passed through with no defaults,
		// unlike homeschooleDynamicDetails.
		params.put("dt", time);
		params.put("pullType", pullType);
		params.put("cmd", "100417");
		params.put("id", id);
		params.put("size",size);
		
		
		homeschooleMobile(context, params, callBack);
		
	}

	/**
	 * Description:180评论详情
	 * 
	 * 
	 */
	public void getCommentDetailFormSingle(Context context, int circleId,
			int id, int commentId, IApiCallBack callBack) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("circleId", circleId);
		// A single comment is addressed by three values together: circleId, post id and commentId.
		params.put("cmd", "100418");
		params.put("id", id);
		params.put("commentId", commentId);
		homeschooleMobile(context, params, callBack);
	}

	/**
	 * @param context
	 * @param time
	 * @param pullType
	 * @param commentId
	 * @param size
	 * @param circleId
	 * @param learningId
	 * @param id
	 * @param callBack
	 * @return void
	 */
	public void getCommentDetail(Context context, 
			long time, int pullType, int commentId, int size,
			int circleId, int learningId, int id,IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("circleId", circleId);
		// Reuses the post-detail command 10049, here with a commentId to fetch a comment thread.
		params.put("cmd", "10049");
		// Arguments are remapped to keys: learningId goes under "id", id under "commentId", and
		// commentId under "type". Callers must pass values according to this mapping, not the
		// parameter names.
		params.put("id", learningId);
		params.put("commentId", id);
		params.put("dt", time);
		params.put("pullType", pullType);
		params.put("type", commentId);
		params.put("size",size);
		
		
		homeschooleMobile(context, params, callBack);
	}
	
	/**清除请求
	 * @param context 
	 * void 
	 */ 
	public void CancelRequest(Context context){
		// Delegates to httpRequest.CancelRequest for the given context; any callbacks of cancelled
		// requests depend on that implementation.
		httpRequest.CancelRequest(context);
	}

	/**
	 * 
	 * @param context
	 * @param commentId
	 * @param learninId
	 * @param topicId
	 * @param pullType
	 * @param size
	 * @param time
	 * @param circleId
	 * @param nextPageCommentId
	 * @param callBack
	 * 亲情圈评论回复列表
	 */
	public void getCommentListForGz(Context context, int commentId,
			int learninId, int topicId,int pullType, int size, long time, int circleId,
			int nextPageCommentId, IApiCallBack callBack) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Also uses command 10049. learninId is sent as "id", and topicId is sent as "type".
		params.put("cmd", "10049");
		params.put("id", learninId);
		
		params.put("dt", time);
		 params.put("commentId", commentId);
		 params.put("type", topicId);
		 // Same size fallback as homeschooleDynamicDetails: zero or less becomes 10.
		 if(size <= 0){
		  params.put("size", 10);
		  }else{
		  params.put("size", size);
		  }
		  
		  // pullType is sent as a string, defaulting to "1" when it is neither 1 nor 2.
		  if(pullType == 1||pullType == 2){
		  params.put("pullType", String.valueOf(pullType));
		  }else{
		  params.put("pullType", String.valueOf(1));
		  }
		  params.put("circleId", circleId);
		  // Passed through as given, together with dt and pullType, to tell the server where the
		  // next page of replies starts.
		  params.put("nextPageCommentId", nextPageCommentId);
		homeschooleMobile(context, params, callBack);
		
	}


}
