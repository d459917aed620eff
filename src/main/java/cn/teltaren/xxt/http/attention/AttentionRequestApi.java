/*
 * Builds request parameter maps for the attention feature's server commands and sends each one to
 * URLHelper.ATTENTION_URL through the inherited httpRequest. Every request method follows the same
 * order: a fresh HashMap gets its "cmd" code, the app info map that ShareData returns for that
 * code is merged in with putAll, method-specific values are added, and the map, context and
 * callback go to requestData. Results come back only through the IApiCallBack passed in. No method
 * returns data or keeps per-request state. One shared instance comes from getInstance, and
 * CancelRequest forwards a context to the same httpRequest.
 */
package cn.teltaren.xxt.http.attention;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryOrderBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;

public class AttentionRequestApi extends BaseNetworkRequestApi {

    /**
     * Holds the single instance handed out by getInstance and stays null until the first call.
     */
    private static AttentionRequestApi api=null;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards. The
     * private constructor keeps other classes from making their own.
     */
    public static AttentionRequestApi getInstance(){
        if(api==null){
            api=new AttentionRequestApi();
        }

        return api;
    }

    private AttentionRequestApi(){

    }

    /**
     * Sends command 200101 with the ageSections string exactly as the caller gives it.
     */
    public void getRecommendCategoryList(Context context, String ageSections, IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put("cmd","200101");
        params.put("ageSections",ageSections);

        // String.valueOf turns the stored "cmd" Object back into text, so here getAppInfo receives
        // "200101". Because putAll replaces existing keys, a "cmd" or "ageSections" key in the
        // returned map would overwrite the values put above.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        httpRequest.requestData(context, URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    /**
     * Only the command code and app info are sent; nothing caller-specific is added.
     */
    public void getMyCategoryList(Context context,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put("cmd","200102");

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }

    public void getAgeSectionList(Context context,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put("cmd","200103");

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);


    }

    public void getCategoryListByAgeSection(Context context,long ageSection,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200104");

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        // This is put after the app info merge, so ageSection keeps the caller's value even if
        // getAppInfo returns a key with the same name. The long is boxed to a Long in the map.
        params.put("ageSection",ageSection);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }

    /**
     * The bean list goes into the map as a List object under "categorys", and its encoding is left
     * to httpRequest. subscribeType and tempUserId are passed through without any check here.
     */
    public void setSubscribeOrUnsubscribe(Context context, List<AttentionSubscribeBean> subscribeBeanList,String tempUserId,int subscribeType,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200105");

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("categorys",subscribeBeanList);
        params.put("tempUserId",tempUserId);
        params.put("subscribeType",subscribeType);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }


    /**
     * The caller's order list is sent under the same "categorys" key that the subscribe request
     * uses.
     */
    public void rearrangeSubscribeCategory(Context context, List<CategoryOrderBean> bean_list,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200106");

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("categorys",bean_list);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);


    }


    /**
     * categoryIds is one string sent as given, so any joining of several ids must be done by the
     * caller.
     */
    public void getHotSpotArticleList(Context context,String categoryIds,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200107");
        params.put("categoryIds",categoryIds);

        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    /**
     * Arguments map to server keys by position: categoryId goes under "dt", title under "keyword",
     * pageNum under "pullType" and pageSize under "size".
     */
    public void searchArticleList(Context context,long categoryId,String title,int pageNum,int pageSize,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200108");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("dt",categoryId);
        params.put("keyword",title);
        params.put("pullType",pageNum);
        params.put("size", pageSize);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }


    /**
     * Here "dt" carries dataSource and categoryId travels under its own key, unlike
     * searchArticleList, where categoryId fills "dt".
     */
    public void getArticleListByCategory(Context context,long categoryId,int pageNum,long dataSource,int pageSize,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200109");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("dt",dataSource);
        params.put("pullType",pageNum);
        params.put("size", pageSize);
        params.put("categoryId",categoryId);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }

    public void getArticleById(Context context,long articleId,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200110");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("articleId",articleId);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    /**
     * content is sent as commentContent without trimming or length checks.
     */
    public void sendArticleComment(Context context,long articleId,String content,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200111");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("articleId",articleId);
        params.put("commentContent",content);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }


    /**
     * Paging uses the same dt/pullType/size keys as the other list calls, and articleId selects
     * which article's comments are listed.
     */
    public void getArticleCommentList(Context context,long articleId,long dataSource,int pageNum,int pageSize,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200112");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("articleId",articleId);
        params.put("dt",dataSource);
        params.put("pullType",pageNum);
        params.put("size", pageSize);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    public void getMyCommentList(Context context,long dataSource,int pageNum,int pageSize,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200113");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("dt",dataSource);
        params.put("pullType",pageNum);
        params.put("size", pageSize);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    /**
     * Same shape as getMyCommentList; only the command code, 200114, differs.
     */
    public void getMyCollectList(Context context,long dataSource,int pageNum,int pageSize,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200114");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("dt",dataSource);
        params.put("pullType",pageNum);
        params.put("size", pageSize);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }


    /**
     * favoriteType and tempUserId are forwarded unchanged, so the add-or-delete choice depends
     * entirely on the caller's favoriteType.
     */
    public void addOrDeleteCollect(Context context,long articleId,int favoriteType,String tempUserId,IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200115");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        params.put("articleId",articleId);
        params.put("favoriteType",favoriteType);
        params.put("tempUserId",tempUserId);

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);
    }

    /**
     * Sends command 200116 with nothing beyond the app info.
     */
    public void getDeleteAllCollecties(Context context, IApiCallBack iApiCallBack){
        HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("cmd","200116");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));

        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iApiCallBack);

    }


    /**
     * Delegates to the shared httpRequest with the given context.
     */
    public void CancelRequest(Context context){
        httpRequest.CancelRequest(context);
    }
}
