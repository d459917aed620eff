/*
 * Shows a pull-to-refresh list of homework items fetched five at a time from HomeWorkRequestApi,
 * and changes its behaviour by the role's user type. Type 1 gets the add and draft entries and
 * opens HomeworkCheckActivity; other types open HomeworkDetailActivity and see empty, failure and
 * not-today images. refreshFlag is shared state: onResume and the pull gestures set it before
 * calling initData, and onGetResult reads the same value to choose between replacing and appending
 * the response. homeworkList backs every row action, and its last item's dt is the paging cursor.
 */
package cn.teltaren.xxt.ui.homework;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HomeworkMessageListAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkList;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.homework.check.HomeworkCheckActivity;
import cn.teltaren.xxt.ui.homework.create.HomeworkCreateActivity;
import cn.teltaren.xxt.ui.homework.details.HomeworkDetailActivity;
import cn.teltaren.xxt.ui.homework.draft.HomeworkDraftActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.SingleButtonDialog;

import homework.cn.qtone.xxt.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HomeworkListActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private ImageView back;
    private ImageView add;
    private TextView draft;
    ImageView homeworkEmpty;
    ImageView loadFailure;
    private ListView listview;
    /**
     * Holds rows in the same order as the adapter, sorted newest first. Click and long-click
     * handlers index into it at list position minus 2, so it must stay in step with
     * adapter.appendToList calls.
     */
    LinkedList<HomeworkListBean> homeworkList = new LinkedList<HomeworkListBean>();
    private HomeworkMessageListAdapter adapter;
    /**
     * Request code shared by the draft and create screens; onActivityResult tests it.
     */
    private static final int CREATEACTIVITY = 1;
    /**
     * -1 is the first load with a progress dialog, 0 is a pull-down reload and 1 is a pull-up
     * page. It must not change between initData and the matching onGetResult, since both branch on
     * it.
     */
    int refreshFlag = -1;
    private PullToRefreshListView pulllistview;
    PopupWindow operationPopupWindow;
    /**
     * Index into homeworkList for the popup copy action, rewritten on each showOperationPanle
     * call.
     */
    int operationPosition;
    Intent intent;
    private ImageView topEmpty;
    private Activity context;
    // 数据库处理
    private MsgDBHelper dbHelper;
    Context mContext;
    /**
     * Unread summary from queryNewShouYe(7); it stays null when the query throws, which hides the
     * badge.
     */
    SendGroupsMsgBean msgBean = null;
    private TextView newMsgIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homework_main);
        // The notification is cancelled only when the launching intent carries id 0, so the id
        // passed to cancel is always 0.
        if (this.getIntent().getIntExtra("id", -1) == 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(this.getIntent().getIntExtra("id", 0));
        }
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag makes every return to this screen re-request the first page behind a
        // progress dialog.
        refreshFlag = -1;
        initData();
    }

    private void initView() {
        context = this;
        mContext = HomeworkListActivity.this;
        HighlightImageView imageView = (HighlightImageView) findViewById(R.id.new_homework_imagview);
        newMsgIcon = (TextView) findViewById(R.id.new_homework_icon);
        // 初始化数据库
        if (dbHelper == null) {
            try {
                dbHelper = MsgDBHelper.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            dbHelper = MsgDBHelper.getInstance();
            msgBean = dbHelper.queryNewShouYe(7);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgBean != null) {
            // An unread count of 0 hides the badge; any other number shows it.
            if (Integer.parseInt(msgBean.getUnreadcount()) == 0) {
                newMsgIcon.setVisibility(View.INVISIBLE);
            } else {
                newMsgIcon.setVisibility(View.VISIBLE);
            }
        } else {
            newMsgIcon.setVisibility(View.INVISIBLE);
        }
        imageView.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        draft = (TextView) findViewById(R.id.homework_draft);

        // role comes from the base activity. Only user type 1 sees the draft link.
        if (role.getUserType() == 1) {
            draft.setVisibility(View.VISIBLE);
        } else {
            draft.setVisibility(View.INVISIBLE);
        }
        draft.setOnClickListener(this);
        homeworkEmpty = (ImageView) findViewById(R.id.homework_main_empty);
        loadFailure = (ImageView) findViewById(R.id.homework_load_failure);
        pulllistview = (PullToRefreshListView) findViewById(R.id.homework_listview);
        // BOTH enables pull-down (reload) and pull-up (next page) through the OnRefreshListener2
        // callbacks below.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);

        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多:从最后一条的时间戳开始请求
                refreshFlag = 1;
                // Hides both status images so they don't linger while loading; onGetResult decides
                // whether to show them again.
                loadFailure.setVisibility(View.GONE);
                homeworkEmpty.setVisibility(View.GONE);
                initData();

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 这里处理下拉 重新从服务器请求数据能显示最新的5条
                refreshFlag = 0;
                loadFailure.setVisibility(View.GONE);
                homeworkEmpty.setVisibility(View.GONE);
                initData();

            }

        });

        listview = pulllistview.getRefreshableView();

        // The adapter is built before setListHead, because setListHead attaches it to the list. A
        // null role falls back to user type 1.
        adapter = new HomeworkMessageListAdapter(context, role == null ? 1 : role.getUserType());
        setListHead();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (role.getUserType() == 1) {
                    intent = new Intent(HomeworkListActivity.this, HomeworkCheckActivity.class);

                } else {
                    intent = new Intent(HomeworkListActivity.this, HomeworkDetailActivity.class);
                }
                // Positions 0 and 1 are header rows. For example, a tap at position 4 opens
                // homeworkList item 2 and passes 2 as "position".
                if (position < 2)
                    return;
                HomeworkListBean bean = homeworkList.get(position - 2);
                intent.putExtra("bean", bean);
                intent.putExtra("position", position - 2);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false on a header row leaves the long press unconsumed, so no dialog
                // appears.
                final int index = position - 2;
                if (index < 0) {
                    return false;
                } else {
                    final SingleButtonDialog dialog = new SingleButtonDialog(mContext);
                    dialog.setButtonText("复制");
                    dialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // index is captured when the long press happens and read when the copy
                            // button is pressed. An item with empty content shows a toast instead
                            // of copying.
                            String fuzhi = homeworkList.get(index).getContent();
                            if (TextUtils.isEmpty(fuzhi)) {
                                ToastUtil.showToast(mContext, "没有可复杂的内容");
                            } else {
                                StringUtil.copy(fuzhi, mContext);
                                ToastUtil.showToast(mContext, "成功复制到粘贴板");
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
        // homeworkList is still empty here; rows arrive through onGetResult after initData runs in
        // onResume.
        adapter.appendToList(homeworkList);
        adapter.notifyDataSetChanged();

    }

    private void setListHead() {
        // The header is added before setAdapter, which older ListView versions require.
        View headView = getLayoutInflater().inflate(R.layout.homework_main_top, null);
        add = (ImageView) headView.findViewById(R.id.homework_add);
        topEmpty = (ImageView) headView.findViewById(R.id.homework_empty);
        add.setOnClickListener(this);
        // 如果是老师登陆的话
        if (role.getUserType() == 1) {
            add.setVisibility(View.VISIBLE);
            // The third argument makes the header selectable for type 1 and non-selectable
            // otherwise; the add button is shown only for type 1.
            listview.addHeaderView(headView, null, true);

        } else {
            add.setVisibility(View.GONE);
            listview.addHeaderView(headView, null, false);
        }

        listview.setAdapter(adapter);
    }

    /**
     * The popup is built once and reused. Its single copy listener reads operationPosition, so
     * each call updates that field before showing. A negative position only shows a toast and
     * leaves the popup open.
     */
    private void showOperationPanle(View view, int position) {
        operationPosition = position;
        if (operationPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.copy_popup, null);
            popupView.findViewById(R.id.popup_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationPosition < 0) {
                        ToastUtil.showToast(mContext, "标题没可复制的文字");
                    } else {
                        String fuzhi = homeworkList.get(operationPosition).getContent();
                        if (TextUtils.isEmpty(fuzhi)) {
                            ToastUtil.showToast(mContext, "没有可复杂的内容");
                        } else {
                            StringUtil.copy(fuzhi, mContext);
                            ToastUtil.showToast(mContext, "成功复制到粘贴板");
                        }
                        operationPopupWindow.dismiss();
                    }
                }
            });
            // The popup is half the screen wide; screenWidth comes from the base activity.
            operationPopupWindow = new PopupWindow(popupView, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so that the outside-touch setting can dismiss the
            // popup.
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Centers the popup horizontally: with screenWidth 1080 and width 540, xOffset is 540 -
        // 270 = 270.
        int xOffset = screenWidth / 2 - operationPopupWindow.getWidth() / 2;
        int yOffset = -view.getHeight() - operationPopupWindow.getHeight();
        operationPopupWindow.showAsDropDown(view, xOffset, yOffset);
    }

    /**
     * 获取作业列表
     */
    final void initData() {
        // Every call asks for 5 items and passes this activity as both the context and the
        // callback. The second and third arguments pair a timestamp with a mode: 0 with 1 for the
        // newest page, and a dt with 2 for the next page.
        if (refreshFlag == -1) {
            // 初始化数据
            DialogUtil.showProgressDialog(mContext, "数据加载中……");
            HomeWorkRequestApi.getInstance().HomeworkList(this, 0, 1, 5, this);
        } else if (refreshFlag == 0) {
            // 这里处理下拉 重新从服务器请求数据能显示最新的5条
            HomeWorkRequestApi.getInstance().HomeworkList(this, 0, 1, 5, this);
        } else if (refreshFlag == 1) {
            // 最后一条的时间戳
            if (homeworkList.size() > 0) {
                // Responses are sorted newest first before they are appended, so the last element
                // has the oldest dt and serves as the paging cursor.
                HomeWorkRequestApi.getInstance().HomeworkList(this, homeworkList.get(homeworkList.size() - 1).getDt(), 2, 5,
                        this);
            } else {
                // With nothing loaded yet, a pull-up pages from timestamp 0.
                HomeWorkRequestApi.getInstance().HomeworkList(this, 0, 2, 5, this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_homework_imagview) {
            // 点击作业图标之后清除数据库中计数
            dbHelper.updateUnReadZuoyeAccount();
            Intent msevnt = new Intent();
            msevnt.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
            UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(msevnt);
            IntentProjectUtil.startActivityByActionNameForResult(context, IntentStaticString.HomeWorkNewListActivity, 100);
        } else if (id == R.id.btn_back) {
            this.onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (id == R.id.homework_draft) {
            intent = new Intent(context, HomeworkDraftActivity.class);
            startActivityForResult(intent, CREATEACTIVITY);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.homework_add) {
            intent = new Intent(context, HomeworkCreateActivity.class);
            startActivityForResult(intent, CREATEACTIVITY);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are acted on. onResume reloads the list after any return
        // regardless.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == CREATEACTIVITY) {
                    handler.sendEmptyMessage(0);
                }
                // Code 100 comes from the new-homework screen opened from the badge icon.
                if (requestCode == 100) {

                    newMsgIcon.setVisibility(View.INVISIBLE);

                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
        }
    };

    @Override
    public void onGetResult(String serverUrl, String status, JSONObject jsonObject, int errorCode) {
        try {
            // The refresh spinner and progress dialog are closed first, for success and failure
            // alike, so an exception later in this method cannot leave them showing.
            pulllistview.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            // A failure is errorCode 1 or a null body. The failure image appears only for
            // non-type-1 users with an empty list, so rows already shown stay visible.
            if (errorCode == 1 || jsonObject == null) {
                if (role.getUserType() != 1) {
                    if (homeworkList.size() == 0) {
                        loadFailure.setVisibility(View.VISIBLE);
                    }
                }

                UIUtil.showToast(mContext, "请求失败!");
            } else {
                loadFailure.setVisibility(View.GONE);
                // Only status "10061" is parsed; other statuses leave the list unchanged.
                if ("10061".equals(status)) {
                    HomeworkList list = JsonUtil.parseObject(jsonObject.toString(), HomeworkList.class);
                    List<HomeworkListBean> through = list.getItems();
                    if (through != null) {
                        // Sorted newest first, so the list's head is the latest item and its tail
                        // is the cursor.
                        Collections.sort(through, new DateComparator());
                        if (refreshFlag == -1) {
                            // On the first load, an empty response keeps the existing rows rather
                            // than clearing them.
                            if (through.size() >= 1) {
                                homeworkList.clear();
                                homeworkList.addAll(through);
                                adapter.clear();
                                adapter.appendToList(homeworkList);
                            }
                        } else if (refreshFlag == 0) {
                            // A pull-down replaces the rows even when the response is empty.
                            homeworkList.clear();
                            adapter.clear();
                            homeworkList.addAll(through);
                            adapter.appendToList(through);
                        } else if (refreshFlag == 1) {
                            // An empty pull-up page changes nothing.
                            if (through.size() < 1) {

                            } else {
                                homeworkList.addAll(through);
                                adapter.appendToList(through);
                            }
                        }
                        // 根据类别判断是否显示图片
                        if (role.getUserType() != 1) {
                            // The empty image appears only when the list, the response and the
                            // adapter are all empty.
                            if (homeworkList.size() > 0 || through.size() > 0 || adapter.getCount() > 0) {
                                homeworkEmpty.setVisibility(View.GONE);
                            } else {
                                homeworkEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                        // The default of true hides topEmpty when there are no rows; otherwise the
                        // head item's dt decides.
                        boolean today = true;
                        if (homeworkList.size() > 0) {
                            // dt is turned into a Date, formatted as a string, then tested against
                            // today.
                            today = DateUtil.isInToday(DateUtil.dateToString(DateUtil.getDate(homeworkList.get(0).getDt())));
                        }

                        if (role.getUserType() != 1) {
                            if (today) {
                                topEmpty.setVisibility(View.GONE);
                            } else {
                                topEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }

        } catch (Exception e) {
            // Parse errors and nulls are printed and swallowed; the list keeps its previous
            // contents.
            e.printStackTrace();
        }
    }

    /**
     * Orders items by dt, descending: for dt values 200 and 100, compare returns -1, so 200 sorts
     * first.
     */
    private class DateComparator implements Comparator<HomeworkListBean> {

        @Override
        public int compare(HomeworkListBean lhs, HomeworkListBean rhs) {
            return lhs.getDt() < rhs.getDt() ? 1 : -1;
        }

    }

}
