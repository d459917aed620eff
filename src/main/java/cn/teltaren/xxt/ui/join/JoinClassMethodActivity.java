/*
 * Offers three ways to join a class: QR scan, class-code entry and class search. Each click
 * reports a statistic through sendMessage (only for the package compared there), counts the event
 * with CountUtil, then opens the matching screen. The three clicks send the same event name and
 * differ only in the typeName argument. The static instance lets InputStudentInfoActivity finish
 * this screen after a successful join. onGetResult is empty, since the statistics calls pass their
 * own callbacks.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName: JoinClassMethodActivity
 * @Description: 申请加班方式
 */

public class JoinClassMethodActivity extends XXTBaseActivity implements
        View.OnClickListener,IApiCallBack {
    private ImageView btnBack;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout classCodeLayout;
    private RelativeLayout applyLayout;
    /**
     * Set in onCreate so a later join step can finish this menu; nothing here clears it.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.join_class_method_activity);
        instance = this;
        initView();
    }

    private void initView() {
        btnBack = (ImageView) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        qrCodeLayout = (RelativeLayout) this.findViewById(R.id.qr_code_layout);
        qrCodeLayout.setOnClickListener(this);
        classCodeLayout = (RelativeLayout) this
                .findViewById(R.id.class_code_layout);
        classCodeLayout.setOnClickListener(this);
        applyLayout = (RelativeLayout) this
                .findViewById(R.id.search_join_layout);
        applyLayout.setOnClickListener(this);

    }
    /**
     * 数据统计
     * @param eventName
     * @param actionType
     * @param doFlag
     * @param typeName
     * @param operatorType
     */
    @Override
    protected void sendMessage(String eventName, String actionType,
                               int doFlag, String typeName, String operatorType) {
        // A null role passes true as the second argument and a logged-in role passes false; the
        // callbacks ignore the reply, so a failed report has no effect.
        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
            if (role==null) {
                StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
                        103, actionType, "1",
                        eventName, doFlag, typeName,
                        operatorType, new IApiCallBack() {

                            @Override
                            public void onGetResult(String path, String result, JSONObject data, int what) {

                            }
                        });
            }else{
                StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
                        103, actionType, "1",
                        eventName, doFlag, typeName,
                        operatorType, new IApiCallBack() {

                            @Override
                            public void onGetResult(String path, String result, JSONObject data, int what) {

                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.qr_code_layout) {
            // The typeName argument tells the methods apart: "3" for QR scan, "2" for class code,
            // "1" for search.
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                // 数据统计
                sendMessage("user_join_class_way", "2",
                        1, "3", "1");
            }
            CountUtil.onEvent(this, "user_join_class_way");
            Bundle bundle = new Bundle();
            // The bundle hands CaptureActivity its class-join scan type constant under the "type"
            // key.
            bundle.putInt("type", CaptureActivity.QR_CODE_SCAN_TYPE_CLASS_JOIN);
            IntentUtil.startActivity(this, CaptureActivity.class, bundle);
        } else if (id == R.id.class_code_layout) {
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                // 数据统计
                sendMessage("user_join_class_way", "2",
                        1, "2", "1");
            }
            CountUtil.onEvent(this, "user_join_class_way");
            IntentUtil.startActivity(this, InputClassCodeActivity.class);
        } else if (id == R.id.search_join_layout) {
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                // 数据统计
                sendMessage("user_join_class_way", "2",
                        1, "1", "1");
            }
            CountUtil.onEvent(this, "user_join_class_way");
            IntentUtil.startActivity(this, SearchClassActivity.class);
        }

    }

    /**
     * Left empty; no request in this class passes the activity itself as the callback.
     */
    @Override
    public void onGetResult(String path, String result, JSONObject data, int what) {

    }
}
