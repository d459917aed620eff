/*
 * Fragment for a home screen with three parts: a grid of tool tiles whose order is saved per user,
 * an ad slideshow with page dots, and a school intro text that can be toggled. onCreateView takes
 * the role from BaseApplication, opens that user's preferences, builds the views and tile lists in
 * initView, and then sends the server requests in getData. Both replies come back to onGetResult:
 * cmd 10071 fills the slideshow and cmd 10074 fills the intro text. onResume rebuilds the tile
 * lists from the saved names, so changes written to the same preferences show up when the screen
 * returns.
 */
package cn.teltaren.xxt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.EducationInfoAdapter2;
import cn.teltaren.xxt.adapter.HomeImageAdapter2;
import cn.teltaren.xxt.adapter.HomeZheJiangGridViewAdapter;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.ZheJiangHomeToolsActivity;
import cn.teltaren.xxt.view.HomeGuideGalleryViewGD;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZheJiangHomeFragment extends XXTBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IApiCallBack {
    /**
     * Holds the host activity, set in onCreateView. Click handlers cast it to Activity for the
     * level filters, and the request calls take it as their context.
     */
    Context mcontext;
    /**
     * Ads from the latest 10071 reply. The list is cleared and refilled on each reply, and its
     * size sets how many page dots are drawn.
     */
    private List<GuangGaoBean> adList = new ArrayList<GuangGaoBean>();
    private GridView mgridview;
    private TextView mtextview;
    private HomeGuideGalleryViewGD mGuideGalleryView;
    private LinearLayout mlinearlayout;
    /**
     * Index of the dot that is currently highlighted. changePointView resets this dot before it
     * highlights the new one.
     */
    private int positon = 0;
    /**
     * Stays true through the call from onCreateView and the first onResume, because onResume
     * clears it only after rebuilding the lists. While it is true, an empty saved list is seeded
     * with the defaults; after that, an empty saved list yields only the add tile.
     */
    private boolean isfirst = true;
    HomeImageAdapter2 imageAdapter;
    private View mview;
    private LayoutInflater inflater;
    /**
     * Copied from the role. A value of 0 hides the intro views, skips the school-info request and
     * is passed to the level filters when a tile is tapped.
     */
    int userLevel = 0;
    private TextView mcontentview;
    /**
     * Keeps its default 0 in this class, so each response whose stateCode is not 1 closes the
     * progress dialog.
     */
    private int pullflag;
    private HomeZheJiangGridViewAdapter mGridViewAdapter;
    private SharedPreferences.Editor mEditor;
    /**
     * Static, so every instance shares it. It is reopened in onCreateView and onResume from a file
     * named after the current role's user id.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Static and set from BaseApplication in onCreateView. The URL builders read it later, and
     * each of them checks it for null first.
     */
    public static Role role = null;
    /**
     * Parallel to mStrings: index i in both lists describes the same tile. initImagesStrings
     * replaces both with new lists, so the adapter has to be given them again, which onResume
     * does.
     */
    private ArrayList<Integer> mImages;
    private ArrayList<Integer> mStrings;

    /**
     * The order matters here. The role is needed for the preferences file name, the preferences
     * must be open before initView reads them, and the views must exist before getData, because
     * the replies write into mlinearlayout and mcontentview.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XXTBaseActivity.sAllActivitys.add(getActivity());
        ZheJiangHomeFragment.role = BaseApplication.getRole();
        userLevel = ZheJiangHomeFragment.role.getLevel();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSharedPreferences = getActivity().getSharedPreferences(role.getUserId() + "_checkassiant", Context.MODE_PRIVATE);
        mview = layoutInflater.inflate(R.layout.fragment_zhejiang_home_info, null);
        mcontext = getActivity();
        initView(mview);
        getData();
        return mview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds new tile lists from storage and hands them to the existing adapter, which then
     * redraws the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSharedPreferences = getActivity().getSharedPreferences(role.getUserId() + "_checkassiant", Context.MODE_PRIVATE);
        this.initImagesStrings();
        mGridViewAdapter.setImagesStrings(mImages, mStrings);
        mGridViewAdapter.notifyDataSetChanged();
        if (isfirst) {
            isfirst = false;
        }
    }


    /**
     * Moves the highlight from the dot at positon to dot i. If either index has no child, for
     * example before any ads have arrived, nothing changes and positon keeps its value. Example:
     * with positon 0 and i 2, dot 0 goes back to normal, dot 2 becomes current and positon becomes
     * 2.
     */
    public void changePointView(int i) {
        View v = mlinearlayout.getChildAt(positon);
        View cv = mlinearlayout.getChildAt(i);
        if (null == v || null == cv)
            return;
        ImageView imgv = (ImageView) v;
        ImageView imgcv = (ImageView) cv;
        imgv.setImageResource(R.drawable.feature_point);
        imgcv.setImageResource(R.drawable.feature_point_cur);
        positon = i;
    }

    /**
     * The default set for user type 1: eight tools followed by the add tile, nine in all.
     * addStrings must keep the same order so that the indexes match.
     */
    private void addtools(Resources res, String packageName) {
        mImages.add(R.drawable.tools_0);
        mImages.add(R.drawable.tools_1);
        mImages.add(R.drawable.tools_2);
        mImages.add(R.drawable.tools_3);
        mImages.add(R.drawable.tools_4);
        mImages.add(R.drawable.tools_5);
        mImages.add(R.drawable.tools_6);
        mImages.add(R.drawable.tools_7);
        mImages.add(R.drawable.tools_add);
    }

    private void addStrings(Resources res, String packageName) {
        mStrings.add(R.string.tools_0);
        mStrings.add(R.string.tools_1);
        mStrings.add(R.string.tools_2);
        mStrings.add(R.string.tools_3);
        mStrings.add(R.string.tools_4);
        mStrings.add(R.string.tools_5);
        mStrings.add(R.string.tools_6);
        mStrings.add(R.string.tools_7);
        mStrings.add(R.string.tools_add);
    }

    /**
     * The default set for every other case: eight entries starting at tools_3, with score and
     * attendance tiles before the add tile.
     */
    private void addtools2(Resources res, String packageName) {
        mImages.add(R.drawable.tools_3);
        mImages.add(R.drawable.tools_4);
        mImages.add(R.drawable.tools_5);
        mImages.add(R.drawable.tools_6);
        mImages.add(R.drawable.tools_7);
        mImages.add(R.drawable.jx_score);
        mImages.add(R.drawable.zj_attendance);
        mImages.add(R.drawable.tools_add);
    }

    private void addStrings2(Resources res, String packageName) {
        mStrings.add(R.string.tools_3);
        mStrings.add(R.string.tools_4);
        mStrings.add(R.string.tools_5);
        mStrings.add(R.string.tools_6);
        mStrings.add(R.string.tools_7);
        mStrings.add(R.string.tools_21);
        mStrings.add(R.string.tools_22);
        mStrings.add(R.string.tools_add);
    }

    /**
     * Three outcomes. If nothing is saved and isfirst is true, the defaults are seeded and saved.
     * If nothing is saved after the first run, only the add tile is shown. If names are saved, the
     * tiles are rebuilt from them. The capacity of 24 only sizes the lists at the start.
     */
    private void initImagesStrings() {
        mImages = new ArrayList<Integer>(24);
        mStrings = new ArrayList<Integer>(24);
        String listImageIds = mSharedPreferences.getString("images", "");
        String listStrings = mSharedPreferences.getString("strings", "");
        mEditor = mSharedPreferences.edit();
        StringBuffer sb = new StringBuffer(), sb2 = new StringBuffer();
        String packageName = null, packageName2 = null;


        // The userType-1 set is used only when a role exists, the level is non-zero and the user
        // type is 1. Every other case falls back to the "2" menu and string arrays. The package
        // names found here are passed to the add methods, which do not read them, and are used
        // below to look the saved resource names up again.
        if (null != role) {
            if (userLevel != 0) {
                if (role.getUserType() == 1) {
                    packageName = getResources().getResourcePackageName(R.array.tools_menu);
                    packageName2 = getResources().getResourcePackageName(R.array.tools_strings);
                } else {
                    packageName = getResources().getResourcePackageName(
                            R.array.tools_menu2);
                    packageName2 = getResources().getResourcePackageName(
                            R.array.tools_strings2);
                }
            } else {
                packageName = getResources().getResourcePackageName(R.array.tools_menu2);
                packageName2 = getResources().getResourcePackageName(
                        R.array.tools_strings2);
            }
        } else {
            packageName = getResources().getResourcePackageName(R.array.tools_menu2);
            packageName2 = getResources().getResourcePackageName(
                    R.array.tools_strings2);
        }
        // Only the saved image list decides the branch, so the image and string lists are expected
        // to be saved and cleared together.
        if (listImageIds.equals("")) {
            if (isfirst) {
                if (null != role) {
                    if (userLevel != 0) {
                        if (role.getUserType() == 1) {
                            addtools(getResources(), packageName);
                            addStrings(getResources(), packageName2);
                        } else {
                            addtools2(getResources(), packageName);
                            addStrings2(getResources(), packageName2);
                        }
                    } else {
                        addtools2(getResources(), packageName);
                        addStrings2(getResources(), packageName2);
                    }
                } else {
                    addtools2(getResources(), packageName);
                    addStrings2(getResources(), packageName2);
                }
                // The loop stops one short of the end so the trailing tools_add entry is not
                // saved. The load branch below appends it again. For example, nine drawables
                // produce eight comma-joined names. Names are saved rather than IDs, since the
                // generated IDs can change when the app is updated.
                for (int j = 0; j < mImages.size() - 1; j++) {
                    if (j == 0) {
                        sb.append(getResources().getResourceEntryName(mImages.get(j)));
                    } else {
                        sb.append("," + getResources().getResourceEntryName(mImages.get(j)));
                    }
                }
                for (int k = 0; k < mStrings.size() - 1; k++) {
                    if (k == 0) {
                        sb2.append(getResources().getResourceEntryName(mStrings.get(k)));
                    } else {
                        sb2.append("," + getResources().getResourceEntryName(mStrings.get(k)));
                    }
                }
                // commit writes the values synchronously, so the next call takes the load branch.
                // The exception is when only the add tile existed: then the saved string is empty,
                // and later calls show only the add tile.
                mEditor.putString("images", sb.toString());
                mEditor.putString("strings", sb2.toString());
                mEditor.commit();
            } else {
                // Example: if the saved list was emptied after the first run, the grid shows a
                // single add tile, which still lets the user open the tools screen.
                mImages.add(R.drawable.tools_add);
                mStrings.add(R.string.tools_add);
            }
        } else {
            // The saved lists never include the trailing add tile, so it is appended here after
            // the stored tiles. This keeps the add tile last no matter what order was saved.
            // getIdentifier turns each saved name back into this build's ID, and returns a
            // number saved by an earlier version as it is.
            String idStrings[] = listImageIds.split(",");
            String stringstrings[] = listStrings.split(",");
            for (int i = 0; i < idStrings.length; i++) {
                mImages.add(getResources().getIdentifier(idStrings[i], "drawable", packageName));
            }
            mImages.add(R.drawable.tools_add);
            for (int i = 0; i < stringstrings.length; i++) {
                mStrings.add(getResources().getIdentifier(stringstrings[i], "string", packageName2));
            }
            mStrings.add(R.string.tools_add);
        }
    }

    /**
     * The tile lists are built before the adapter is created because the adapter is constructed
     * with them.
     */
    private void initView(View view) {
        mtextview = (TextView) view.findViewById(R.id.home_zhejiang_xuexiaojieshao_text_id);
        mtextview.setOnClickListener(this);
        this.initImagesStrings();
        mgridview = (GridView) view.findViewById(R.id.home_my_tools_gridview_id);
        mGridViewAdapter = new HomeZheJiangGridViewAdapter(getActivity(), mImages, mStrings);
        mgridview.setAdapter(mGridViewAdapter);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tile is identified by its shown text rather than its position, because the
                // user can reorder the tiles, so the same position can hold different tools.
                HomeZheJiangGridViewAdapter.ViewHolder holder = (HomeZheJiangGridViewAdapter.ViewHolder) view.getTag();
                String name = holder.getText();
                Resources res = mcontext.getResources();
                // The tools_7 tile and the add tile pass through the registered-user filter; every
                // other tile uses the authenticated-user filter. If the filter returns false, the
                // tap does nothing more.
                boolean flag = name.equals(res.getString(R.string.tools_7)) || name.equals(res.getString(R.string.tools_add)) ? UserLevelFilterUtil.registeredUserLevelFilterZJ((Activity) mcontext, userLevel) : UserLevelFilterUtil.authenticatedUserLevelFilterZJ((Activity) mcontext, userLevel);
                if (!flag)
                    return;
                if (name.equals(res.getString(R.string.tools_0))) {
                    //homepage-send-msg
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.SendMsgAndSmsActivityStr);
                } else if (name.equals(res.getString(R.string.tools_1))) {
                    //发布作业
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.HomeworkCreateActivity);
                } else if (name.equals(res.getString(R.string.tools_2))) {
                    // Shows a placeholder toast instead of opening a screen; tools_5 below does
                    // the same.
                    Toast.makeText(mcontext, "敬请期待", Toast.LENGTH_LONG).show();
                } else if (name.equals(res.getString(R.string.tools_3))) {
                    //班级相册
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.ClassAlbumActivityStr);
                } else if (name.equals(res.getString(R.string.tools_4))) {
                    //课程表
                    jump2CourseListH5();
                } else if (name.equals(res.getString(R.string.tools_5))) {
                    Toast.makeText(mcontext, "敬请期待", Toast.LENGTH_LONG).show();
                } else if (name.equals(res.getString(R.string.tools_6))) {
                    //校讯通
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.SchoolNoticeActivity);
                } else if (name.equals(res.getString(R.string.tools_7))) {
                    //掌上通工具
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.QTOnLineActivity);
                } else if (name.equals(res.getString(R.string.tools_21))) {
                    //成绩
                    jump2ScoreListH5();
                } else if (name.equals(res.getString(R.string.tools_22))) {
                    //考勤
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.QTAttendanceActivity);
                } else if (name.equals(res.getString(R.string.tools_add))) {
                    // Opens the tool editing screen. When the user comes back, onResume reloads
                    // the order from the preferences.
                    Intent intent = new Intent(getActivity(), ZheJiangHomeToolsActivity.class);
                    startActivity(intent);
                }
            }

        });
        mlinearlayout = (LinearLayout) view
                .findViewById(R.id.home_fujian_gallery_point_linear);
        mGuideGalleryView = (HomeGuideGalleryViewGD) view
                .findViewById(R.id.home_fujian_image_wall_gallery);
        // Passes this fragment to the gallery view, which receives a reference to it through this
        // call.
        mGuideGalleryView.setImageActivity2(this);
        mcontentview = (TextView) view.findViewById(R.id.home_zhejiang_content_id);
        mcontentview.setOnClickListener(this);
        if (mcontentview.getText() == null) {
            mcontentview.setVisibility(View.GONE);
        }
        // Users at level 0 get neither the intro toggle nor the content, which matches getData
        // skipping the school-info request for them.
        if (userLevel == 0) {
            mtextview.setVisibility(View.GONE);
            mcontentview.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one dot per ad, with the first one highlighted; the padding is 10 pixels on the left
     * and right. Callers remove the old dots first so the count matches the ads.
     */
    private void addChildView(int num) {
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding(10, 0, 10, 0);
            if (i == 0) {
                imageView.setImageResource(R.drawable.feature_point_cur);
            } else {
                imageView.setImageResource(R.drawable.feature_point);
            }
            mlinearlayout.addView(imageView);
        }
    }

    /**
     * The school-info request is sent only for a non-zero level, while the ad request is always
     * sent. Both pass this fragment as the callback, so both replies arrive in onGetResult.
     */
    private void getData() {
        if (userLevel != 0) {
            //获取校名
            HomeRequestApi.getInstance().getZhangJiangHomeInfo(mcontext, this);
        }
        //幻灯图路由
        HomeRequestApi.getInstance().getFujianShouyeAds(mcontext, 2, 0L, 1, this);
    }

    /**
     * Expects a view tagged with an EducationInfoAdapter2.ViewHolder and opens that item's URL,
     * with its id turned into a string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EducationInfoAdapter2.ViewHolder holder = (EducationInfoAdapter2.ViewHolder) view.getTag();
        gotoWebView(holder.getUrl(), holder.getId() + "");
    }

    @Override
    public void onGetResult(String url, String str, JSONObject result, int stateCode) {
        if (stateCode == 1) {
            //failed
        } else {
            if (pullflag == 0) {
                DialogUtil.closeProgressDialog();
            }
            try {
                if (result.getInt("cmd") == -1) {
                    return;
                }
                if (stateCode == 0) {
                    switch (result.getInt("cmd")) {
                        case 10071:
                            // If the parse result or its item list is null, the old ads and dots
                            // stay as they were.
                            HomeGuangGaoItem item = JsonUtil.parseObject(result.toString(), HomeGuangGaoItem.class);
                            if (item != null && item.getItems() != null) {
                                adList.clear();
                                // The old dots are removed before addChildView runs, otherwise a
                                // refresh would stack new dots after the old ones.
                                mlinearlayout.removeAllViews();
                                Collection<GuangGaoBean> collection = item.getItems();
                                List<GuangGaoBean> list = new ArrayList<GuangGaoBean>();
                                for (GuangGaoBean homeGuangGaoBean : collection) {
                                    adList.add(homeGuangGaoBean);
                                    list.add(homeGuangGaoBean);
                                }
                                addChildView(adList.size());
                                // A new adapter is made on each reply and attached first; it only
                                // gets the items through setItems and notifyDataSetChanged at the
                                // end of this block.
                                imageAdapter = new HomeImageAdapter2(getActivity(), this);
                                mGuideGalleryView.setAdapter(imageAdapter);
                                mGuideGalleryView.setImageAdapter(imageAdapter);
                                mGuideGalleryView.stopTimer();
                                mGuideGalleryView.startTimer();
                                mGuideGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The gallery position can run past the number of ads, so
                                        // it is wrapped with a modulo. Example: with 3 ads,
                                        // position 7 becomes 1.
                                        position = position % imageAdapter.getItems().size();
                                        String url = ((GuangGaoBean) imageAdapter.getItem(position)).getAdUrl();
                                        gotoWebView(url, ((GuangGaoBean) imageAdapter.getItem(position)).getId() + "");
                                    }
                                });
                                imageAdapter.setItems(adList);
                                imageAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 10074:
                            // The school intro text from the 10074 reply. If it is empty, the
                            // content view is hidden, so the intro toggle has nothing to show.
                            String sm = result.getString("content");
                            mcontentview.setText(sm);
                            if (null == sm || sm.equals("")) {
                                mcontentview.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the in-app browser with the given URL and id and a type of 1. The new-task flag is
     * added before startActivity.
     */
    protected void gotoWebView(String url, String id) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * The %d fields need integer values, so getSchoolId, getUserId and getUserType must return
     * integral types, or String.format throws. Example: "zj", 12, 34 and 1 give
     * ...?areaAbb=zj&schoolId=12&userId=34&accountType=1.
     */
    public static final String courseString = "/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";

    final void jump2CourseListH5() {
        if (role == null) {
            ToastUtil.showToast(mcontext, "获取用户信息失败，无法使用此功能");
        } else {
            String locStr = String.format(courseString, role.getAreaAbb(),
                    role.getSchoolId(), role.getUserId(), role.getUserType());
            Intent intent = new Intent(mcontext, BrowserActivity.class);
            intent.putExtra("url", URLHelper.ROOT_URL + locStr);
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Needs both a role and a decoded username; if either is missing, a toast is shown and nothing
     * opens.
     */
    final void jump2ScoreListH5() {
        String uname = getUserName();
        if (role == null || uname == null || uname.equals("")) {
            ToastUtil.showToast(getActivity(), "获取用户信息失败，无法使用此功能");
        } else {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // The username is appended to the URL exactly as it was decoded.
            String locStr = "/mobile/pull/webapp/examv2t/list?&areaAbb=" + role.getAreaAbb() + "&userid=" + role.getUserId() + "&account=" + uname + "&platform=android";
            intent.putExtra("url", URLHelper.ROOT_URL + locStr);
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * The URL uses only the school id, but the method still requires a decoded username, like the
     * score page.
     */
    private void jump2SchoolInformationH5(){
        String uname = getUserName();
        if (role == null || uname == null || uname.equals("")) {
            ToastUtil.showToast(getActivity(), "获取用户信息失败，无法使用此功能");
        } else {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            String locStr = "/mobile/ydhl/v2t/school/schoolDetail.html?schoolId="+role.getSchoolId();
            intent.putExtra("url", URLHelper.ROOT_URL + locStr);
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Reads the username from login.xml and decodes it with CustomDES3Util. An empty value is
     * returned without decoding, and a failed decode also returns an empty string, which callers
     * treat as "no user".
     */
    private String getUserName() {
        String uname = getActivity().getSharedPreferences("login.xml",
                Context.MODE_PRIVATE).getString("uname", "");
        if (!uname.equals("")) {
            try {
                uname = CustomDES3Util.decode(uname);
            } catch (Exception e) {
                e.printStackTrace();
                uname = "";
            }
        }
        return uname;
    }

    /**
     * Tapping the intro title shows or hides the content text; tapping the content opens the
     * school detail page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_zhejiang_xuexiaojieshao_text_id) {
            if (mcontentview.getVisibility() == View.VISIBLE) {
                mcontentview.setVisibility(View.GONE);
            } else {
                mcontentview.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.home_zhejiang_content_id) {
            jump2SchoolInformationH5();
        }
    }

}
