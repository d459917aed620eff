/*
 * Feeds an expandable list of business offerings to a NoScrollExpandListView. Each BusinessAllList
 * entry is one group row, and its getBusinessBeans list supplies that group's child rows.
 * getGroupView and getChildView reuse rows through holder objects, fill in names, prices and
 * icons, and attach click listeners. Tapping a row body opens a detail screen; for grouped entries
 * it instead toggles expansion and collapses the other groups. Tapping the open button either
 * confirms and sends an open request (user type 1) or picks an opening screen from the configured
 * package name. The adapter is also the IApiCallBack for those requests: it closes the progress
 * dialog and shows a toast in onGetResult.
 */
package cn.teltaren.xxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessJXActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessJXOnlyActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessExpandListActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessNotOpenActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailActivity;
import cn.teltaren.xxt.ui.setting.business.BusinessOpenDetailGDActivity;
import cn.teltaren.xxt.view.NoScrollExpandListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * Reads the caller's list by reference and never modifies it, so any change the caller makes
 * appears only after the list view rebinds rows.
 */
public class BusinessExpandListAdapter extends BaseExpandableListAdapter
        implements IApiCallBack {
    /**
     * Process-wide loader shared with the rest of the app; the constructor initialises it with a
     * default configuration built from this adapter's context.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<BusinessAllList> list;
    /**
     * Used to inflate rows, start every screen and build the confirmation dialogs; showing an
     * AlertDialog needs an Activity context.
     */
    Context context;
    private DisplayImageOptions options;
    /**
     * Passed to every detail screen and to both kinds of open request.
     */
    int familyId;
    private BusinessAllStudent allStudent;
    /**
     * Must be the list view this adapter is attached to, because expandList expands and collapses
     * groups directly on it.
     */
    private NoScrollExpandListView mNoScrollExpandListView;


    public BusinessExpandListAdapter(Context context,
                                     List<BusinessAllList> list, int familyId,
                                     BusinessAllStudent allStudent,
                                     NoScrollExpandListView NoScrollExpandListView) {
        super();
        this.context = context;
        this.list = list;
        this.familyId = familyId;
        this.allStudent=allStudent;
        this.mNoScrollExpandListView = NoScrollExpandListView;
        // Icons get rounded corners of radius 20 and are cached in memory and on disk;
        // default_image is shown while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc()
                .showImageOnFail(R.drawable.default_image)
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory().build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        // Snapshot of the role taken at construction and read by sendMessage and by the null-role
        // check on the open button; user-type checks instead call BaseApplication.getRole() each
        // time.
        role = BaseApplication.getRole();
    }

    /**
     * Caches a group row's child views so a recycled row skips findViewById.
     */
    public final class GroupHolder {
        ImageView circleIcon;
        TextView circleTitle;
        TextView circleDesc;
        TextView circleMan;
        Button open;
        TextView openTv;
        TextView TcTv;

        LinearLayout ll_not_open;
    }

    /**
     * Same cache for child rows; the child layout uses the same view ids as the group layout.
     */
    public final class ItemHolder {
        ImageView circleIcon;
        TextView circleTitle;
        TextView circleDesc;
        TextView circleMan;
        Button open;
        TextView TcTv;
        TextView openTv;
        LinearLayout ll_not_open;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every entry needs a non-null getBusinessBeans list, grouped or not, or this count
        // throws.
        return list.get(groupPosition).getBusinessBeans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getBusinessBeans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final GroupHolder groupHolder;
        if (convertView == null) {
            // Inflating with a null parent drops the root element's layout attributes; the holder
            // is built only for freshly inflated rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.business_wkt_item, null);
            groupHolder = new GroupHolder();
            groupHolder.ll_not_open = (LinearLayout) convertView.findViewById(R.id.ll_not_open);
            groupHolder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_img);
            groupHolder.circleTitle = (TextView) convertView.findViewById(R.id.tv_app_name);

            groupHolder.circleDesc = (TextView) convertView.findViewById(R.id.tv_acount);
            groupHolder.circleMan = (TextView) convertView.findViewById(R.id.tv_introduce);
            groupHolder.open = (Button) convertView.findViewById(R.id.but_open);
            groupHolder.TcTv = (TextView) convertView.findViewById(R.id.tv_tc);
            groupHolder.openTv = (TextView) convertView.findViewById(R.id.tv_open);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The click listeners below capture this final entry for this position, so rebinding a
        // recycled view replaces them rather than keeping a stale row.
        final BusinessAllList entry = this.list.get(groupPosition);
        // A group row shows the entry's own business bean, not any of its children.
        groupHolder.circleTitle.setText(entry.getBusinessBean().getName());
        // The price is followed by a per-month unit, so a price of 10 reads as 10 followed by
        // "元/月".
        groupHolder.circleDesc.setText(entry.getBusinessBean().getPrice() + "元/月");
        groupHolder.circleMan.setText(entry.getBusinessBean().getDesc());
        // The expand label tracks the list view's current state: the collapse text while expanded,
        // the expand text otherwise.
        if (isExpanded == true) {
            groupHolder.openTv.setText("收起");
        } else {
            groupHolder.openTv.setText("展开");
        }
        // Read live on every bind, so the button label follows the current role: user type 1 gets
        // the assisted-open label.
        if (BaseApplication.getRole().getUserType() == 1) {
            groupHolder.open.setText("协办开通");
        } else {
            groupHolder.open.setText("开通");
        }

        // For packages, any pending download into this recycled ImageView is cancelled first, so a
        // late image cannot cover the fixed package icon.
        if (entry.getBusinessBean().getIsPackage() == 1) {
            groupHolder.TcTv.setVisibility(View.VISIBLE);
            imageLoader.cancelDisplayTask(groupHolder.circleIcon);
            groupHolder.circleIcon.setImageDrawable(null);
            groupHolder.circleIcon.setBackgroundResource(R.drawable.business_tc_icon);
        } else {
            groupHolder.TcTv.setVisibility(View.GONE);
            // The background is cleared because a recycled row may still carry the package icon
            // from an earlier binding.
            groupHolder.circleIcon.setBackgroundResource(0);
            imageLoader.displayImage(entry.getBusinessBean().getIcon(), groupHolder.circleIcon, options);
        }


        // Grouped entries hide the open button and price and show the expand label; other entries
        // show the button and hide the label.
        if (entry.getIsGroup() == 1) {//如果是分组
            groupHolder.open.setVisibility(View.GONE);
            groupHolder.openTv.setVisibility(View.VISIBLE);
            groupHolder.circleDesc.setVisibility(View.GONE);
        } else {
            groupHolder.open.setVisibility(View.VISIBLE);
            groupHolder.openTv.setVisibility(View.GONE);

            // A negative price hides the price text, for example -1; zero is still shown.
            if (entry.getBusinessBean().getPrice() < 0) {
                groupHolder.circleDesc.setVisibility(View.GONE);
            } else {
                groupHolder.circleDesc.setVisibility(View.VISIBLE);

            }


        }
        // The row body either opens the not-yet-opened detail screen for single entries or toggles
        // this group for grouped entries.
        if (entry.getIsGroup() != 1) {//如果不是分组
            groupHolder.ll_not_open.setTag("" + groupPosition);
            groupHolder.ll_not_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(context, entry, familyId);
                }
            });
        } else {
            groupHolder.ll_not_open.setTag("" + groupPosition);
            groupHolder.ll_not_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandList(groupPosition);
                }
            });

        }


        groupHolder.open.setTag("" + groupPosition);
        // The listener is attached even when the button is hidden for grouped entries; it only
        // fires for visible buttons.
        groupHolder.open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // User type 1 goes through the confirmation dialog and a direct open request.
                // Everyone else is routed by the configured package name, and a null name falls
                // through to the default detail screen.
                if (BaseApplication.getRole().getUserType() == 1) {
                    gotoOpenBusiness(entry, familyId);
                } else {
                    String pkName = ShareData.getInstance().getConfigRead().getPkName();
                    // Each comparison checks for null first; two of the configured names share
                    // OpenBusinessJXActivity.
                    if (null != pkName && pkName.equals("com.kuaike.app")) {
                        Intent intent = new Intent(context, OpenBusinessJXOnlyActivity.class);
                        intent.putExtra("bean", entry);
                        context.startActivity(intent);
                    } else if (null != pkName && pkName.equals("cn.ixmera.xxt.shandong")) {//山东 单独处理开通页面
                        Intent intent = new Intent(context, OpenBusinessJXActivity.class);
                        intent.putExtra("bean", entry);
                        context.startActivity(intent);
                    } else if (null != pkName && pkName.equals("cn.teltaren.xxt.hebei")) {
                        Intent intent = new Intent(context, OpenBusinessJXActivity.class);
                        intent.putExtra("bean", entry);
                        context.startActivity(intent);
                    }else if (null != pkName && pkName.equals("cn.teltaren.xxt.guangdong")) {//广东管理页面
                        // With no role snapshot, or a role whose user id is 112, a registration
                        // statistic is sent and QuickLoginActivity opens with type 3. Otherwise
                        // the package-specific detail screen opens with open set to 1.
                        if (role == null || role.getUserId() == 112) {
                            sendMessage("user_register", "2", 1, "2", "1");
                            CountUtil.onEvent(context, "user_register");
                            Intent intent = new Intent(context, QuickLoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BusinessOpenDetailGDActivity.class);
                            intent.putExtra("bean", entry);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("open", 1);
                            context.startActivity(intent);
                        }
                    }else {

                        // Default route for any other or missing package name: the detail screen
                        // with the entry, familyId and open set to 1.
                        Intent intent = new Intent(context, BusinessOpenDetailActivity.class);
                        intent.putExtra("bean", entry);
                        intent.putExtra("familyId", familyId);
                        intent.putExtra("open", 1);
                        context.startActivity(intent);
                    }

                }


            }
        });

        return convertView;
    }

    /**
     * Builds the prompt from the static parent name and phone held by BusinessExpandListActivity.
     * For parent P, phone N and business X the message is 您将为P(N)协办开通"X", then a newline, then X's
     * description.
     */
    public void gotoOpenBusiness(BusinessAllList businessBean, final int familyId) {
        String start = "您将为";

        start = start + BusinessExpandListActivity.parentName + "(" + BusinessExpandListActivity.parentPhone + ")协办开通\"";

        String end = businessBean.getBusinessBean().getName() + "\",\n";
        String desc = start + end;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(desc + businessBean.getBusinessBean().getDesc());
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // Confirming shows a progress dialog and sends BusinessOporCl with the business code as a
        // string and a flag of 1. onGetResult later closes the dialog.
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showProgressDialog(context, "正在加载中...");
                FoundRequestApi.getInstance().BusinessOporCl(context,familyId,
                        String.valueOf(businessBean.getBusinessBean().getBusinessCode()), 1, BusinessExpandListAdapter.this);
            }


        });
        // Not cancelable, so back and outside taps do nothing; the user must choose one of the two
        // buttons.
        builder.setCancelable(false);

        builder.create().show();
    }

    /**
     * Opens the not-yet-opened detail screen with the adapter's context and familyId, plus the
     * same static parent name and phone used in the prompts.
     */
    protected void startActivity(Context context, BusinessAllList businessBean, int familyId) {
        Intent intent = new Intent(this.context, BusinessNotOpenActivity.class);
        intent.putExtra("bean", businessBean);
        intent.putExtra("familyId", this.familyId);
        intent.putExtra("parentName", BusinessExpandListActivity.parentName);
        intent.putExtra("parentPhone", BusinessExpandListActivity.parentPhone);

        this.context.startActivity(intent);
    }

    /**
     * Same prompt as the entry-based overload, built from raw name and description strings;
     * confirming goes through openBusiness with the code.
     */
    public void gotoOpenBusiness(final String businessCode, String name, String desc) {

        String start = "您将为";

        start = start + BusinessExpandListActivity.parentName + "(" + BusinessExpandListActivity.parentPhone + ")协办开通\"";

        String end = name + "\",\n";
        String prompt = start + end;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(prompt + desc);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openBusiness(businessCode);
            }


        });
        builder.setCancelable(false);

        builder.create().show();
    }


    /**
     * Uses openBusiness rather than BusinessOporCl, with this adapter's familyId and this adapter
     * as the callback, so onGetResult closes the progress dialog.
     */
    final void openBusiness(String businessCode) {
        DialogUtil.showProgressDialog(context, "正在加载中...");
        FoundRequestApi.getInstance().openBusiness(context, businessCode, 1, familyId, this);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.business_wkt_child_item, null);
            // The left padding of 36 pixels indents child rows under their group.
            convertView.setPadding(36, 0, 2, 0);
            itemHolder = new ItemHolder();
            itemHolder.ll_not_open = (LinearLayout) convertView.findViewById(R.id.ll_not_open);
            itemHolder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_img);
            itemHolder.circleTitle = (TextView) convertView.findViewById(R.id.tv_app_name);
            itemHolder.circleDesc = (TextView) convertView.findViewById(R.id.tv_acount);
            itemHolder.circleMan = (TextView) convertView.findViewById(R.id.tv_introduce);
            itemHolder.open = (Button) convertView.findViewById(R.id.but_open);

            itemHolder.TcTv = (TextView) convertView.findViewById(R.id.tv_tc);
            itemHolder.openTv = (TextView) convertView.findViewById(R.id.tv_open);

            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // entry is the parent group; each child field is fetched from getBusinessBeans by
        // childPosition.
        final BusinessAllList entry = this.list.get(groupPosition);


        itemHolder.circleTitle.setText(entry.getBusinessBeans().get(childPosition).getName());
        // Whether the price shows depends on the group's own bean price, while the text shows the
        // child's price.
        if (entry.getBusinessBean().getPrice() < 0) {
            itemHolder.circleDesc.setVisibility(View.GONE);
        } else {
            itemHolder.circleDesc.setVisibility(View.VISIBLE);
            itemHolder.circleDesc.setText(entry.getBusinessBeans().get(childPosition).getPrice() + "元/月");
        }

        itemHolder.circleMan.setText(entry.getBusinessBeans().get(childPosition).getDesc());
        // Fixed size of 14 scaled pixels for the child button.
        itemHolder.open.setTextSize(14);

        if (BaseApplication.getRole().getUserType() == 1) {
            itemHolder.open.setText("协办开通");
        } else {
            itemHolder.open.setText("开通");
        }

        // Any non-zero package flag on the group bean hides the children's open buttons; INVISIBLE
        // keeps the space so the row layout does not shift.
        if (entry.getBusinessBean().getIsPackage() != 0) {
            itemHolder.open.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.open.setVisibility(View.VISIBLE);
        }

        // The icon choice uses the child's own package flag, with the same cancel-then-clear steps
        // as group rows.
        if (entry.getBusinessBeans().get(childPosition).getIsPackage() == 1) {
            itemHolder.TcTv.setVisibility(View.VISIBLE);
            imageLoader.cancelDisplayTask(itemHolder.circleIcon);
            itemHolder.circleIcon.setImageDrawable(null);
            itemHolder.circleIcon.setBackgroundResource(R.drawable.business_tc_icon);
        } else {
            itemHolder.TcTv.setVisibility(View.GONE);
            itemHolder.circleIcon.setBackgroundResource(0);
            imageLoader.displayImage(entry.getBusinessBeans().get(childPosition).getIcon(), itemHolder.circleIcon, options);
        }
        itemHolder.ll_not_open.setTag("" + groupPosition);
        itemHolder.ll_not_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The child bean is wrapped in a new BusinessAllList so startActivity gets the
                // same type as group rows; only the business bean is set on the wrapper.
                BusinessAllList childEntry = new BusinessAllList();
                childEntry.setBusinessBean(entry.getBusinessBeans().get(childPosition));
                startActivity(context, childEntry, familyId);
            }
        });
        itemHolder.open.setTag("" + groupPosition);
        // Mirrors the group button's routing, with the wrapped child bean passed to every screen.
        itemHolder.open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessAllList childEntry = new BusinessAllList();
                childEntry.setBusinessBean(entry.getBusinessBeans().get(childPosition));
                if (BaseApplication.getRole().getUserType() == 1) {
                    gotoOpenBusiness(childEntry, familyId);
                } else {
                    String pkName = ShareData.getInstance().getConfigRead().getPkName();
                    if (null != pkName && pkName.equals("com.kuaike.app")) {
                        Intent intent = new Intent(context, OpenBusinessJXOnlyActivity.class);
                        intent.putExtra("bean", childEntry);
                        context.startActivity(intent);
                    } else if (null != pkName && pkName.equals("cn.ixmera.xxt.shandong")) {//山东 单独处理开通页面
                        Intent intent = new Intent(context, OpenBusinessJXActivity.class);
                        intent.putExtra("bean", childEntry);
                        context.startActivity(intent);
                    } else if (null != pkName && pkName.equals("cn.teltaren.xxt.hebei")) {
                        Intent intent = new Intent(context, OpenBusinessJXActivity.class);
                        intent.putExtra("bean", childEntry);
                        context.startActivity(intent);
                    }else if (null != pkName && pkName.equals("cn.teltaren.xxt.guangdong")) {//广东管理页面
                        if (role == null || role.getUserId() == 112) {
                            sendMessage("user_register", "2", 1, "2", "1");
                            CountUtil.onEvent(context, "user_register");
                            Intent intent = new Intent(context, QuickLoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 3);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BusinessOpenDetailGDActivity.class);
                            intent.putExtra("bean", childEntry);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("open", 1);
                            context.startActivity(intent);
                        }
                    }else {

                        Intent intent = new Intent(context, BusinessOpenDetailActivity.class);
                        intent.putExtra("bean", childEntry);
                        intent.putExtra("familyId", familyId);
                        intent.putExtra("open", 1);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list view's own child-click handling still runs
        // alongside these listeners.
        return true;
    }

    @Override
    public void onGetResult(String requestTag, String resultCode,
                            JSONObject response, int flag) {
        try {
            // The progress dialog is closed before any checks, so it is dismissed even when the
            // result is silent or parsing fails.
            DialogUtil.closeProgressDialog();
            // Result code "50005" produces no toast.
            if (!"50005".equals(resultCode)) {
                // A cmd of -1 shows the cannot-serve message. Otherwise flag 0 shows the server's
                // msg text and any other flag shows a generic failure toast.
                if (response.getInt("cmd") != -1) {
                    if (flag == 0) {
                        ToastUtil.showToast(context, response.getString("msg"));
                    } else {
                        ToastUtil.showToast(context, "请求失败!");
                    }
                } else {
                    ToastUtil.showToast(context, "无法响应您请求的服务!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开列表
     */
    final void expandList(int groupPosition) {
        // Walks every group: the tapped one toggles and all others collapse. With three groups and
        // group 1 open, tapping group 2 collapses 0 and 1 and expands 2.
        for (int i = 0; i < list.size(); i++) {
            if (i == groupPosition) {
                if (mNoScrollExpandListView.isGroupExpanded(i)) {
                    mNoScrollExpandListView.collapseGroup(i);
                } else {
                    mNoScrollExpandListView.expandGroup(i);
                }

            } else {
                mNoScrollExpandListView.collapseGroup(i);
            }
        }
    }
    /**
     * Set in the constructor; a null value here routes the open button to login and marks
     * statistics as coming from a user without a role.
     */
    Role role;
    /**
     * Sends one statistics event with id 103, the given value, a fixed "1", the key, the flow unit
     * and the two extras; the responses are ignored.
     */
    protected void sendMessage(String key, String value, int FlowUnit, String extra1, String extra2) {

        //加入统计
        if (role == null) {
            // The boolean argument is true only when no role snapshot exists; the two calls differ
            // only in that argument.
            StatisticsRequestApi.getInstance().getStatisticsApi(context,true, 103, value,  "1",key, FlowUnit, extra1, extra2, new IApiCallBack() {
                @Override
                public void onGetResult(String requestTag, String resultCode, JSONObject response, int flag) {

                }
            });

        } else {

            StatisticsRequestApi.getInstance().getStatisticsApi(context,false, 103, value,  "1",key, FlowUnit, extra1, extra2, new IApiCallBack() {
                @Override
                public void onGetResult(String requestTag, String resultCode, JSONObject response, int flag) {

                }
            });
        }
    }

}
