/*
 * Lets the user pick a grade, a class or a family relationship from a list loaded from the server,
 * and hands the choice back to the screen that opened it. initPara reads the mode ("fromType") and
 * the preselected values from the intent, so it must run before initView and getData, which both
 * branch on that mode. getData sends one SettingApi request with this activity as the callback.
 * onGetResult then fills the list, onItemClick records the tapped entry in checkedId and
 * checkedName, and the confirm button returns both with RESULT_OK.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.GradClassChoseAdapter;
import cn.teltaren.xxt.adapter.RelationShipChoseAdapter;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.setting.SettingApi;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：年级、班级选择activity
 */
public class GradClassChoseActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {

    /**
     * Values of the "fromType" extra; initView and getData treat any value other than 2 or 3 as
     * grade selection.
     */
    public  static  final  int FROM_GRADE_CHOSE = 1;//来自年级选择
    public static final int FROM_CLASS_CHOSE = 2;//来自班级选择
    public static final int FROM_RELATION_CHOSE = 3;//来自关系选择
	
	private TextView grad_class_chose_title;
	private TextView chose_confirm_bt;
	private ListView chose_list_view;
	private TextView askKefu;
	
	
	/**
	 * The same list object is handed to choseAdapter, filled by onGetResult and indexed by
	 * onItemClick, so it must not be replaced, only changed in place.
	 */
	private List<OpenBussinessItem> contentList = new ArrayList<>();
	
	private GradClassChoseAdapter choseAdapter;
	private RelationShipChoseAdapter relationChoseAdapter;
	
	
	private int fromType = FROM_GRADE_CHOSE;//来自哪里的请求
	/**
	 * Starts as the caller's preselection and is sent back on confirm; in relation mode only
	 * checkedName changes.
	 */
	private String checkedId = "";//已选择的ID
	private String checkedName = "";//已选择的名称

    /**
     * Kept as text and parsed only in getData, where a non-numeric value stops the class request.
     */
    private String gradeId = "0";

    private int checkedSchoolId;//选择的学校id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grad_class_chose_layout);
		
		initPara();
		initView();
		getData();
	}

    private void initPara() {
        Bundle bundle = getIntent().getExtras();
        // Defaults to the logged-in role's school; the "checkedSchoolId" extra below overrides it.
        checkedSchoolId = role.getSchoolId();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key, which selects grade mode.
            fromType = bundle.getInt("fromType");
            checkedId = bundle.getString("checkedId");
            checkedName = bundle.getString("checkedName");
            if(bundle.containsKey("gradeId")){
                gradeId = bundle.getString("gradeId");
            }

            if(bundle.containsKey("checkedSchoolId")){
                // The caller sends the id as a long; the cast narrows it to the int that
                // getGradeClassList takes.
                checkedSchoolId =(int)bundle.getLong("checkedSchoolId");
            }
        }
    }
	
	private void initView() {
		askKefu = (TextView) findViewById(R.id.no_class_ask_kefu);
		grad_class_chose_title = (TextView) findViewById(R.id.grad_class_chose_title);
		chose_confirm_bt = (TextView) findViewById(R.id.chose_confirm_bt);
		chose_confirm_bt.setOnClickListener(this);
		askKefu.setOnClickListener(this);
		
		chose_list_view = (ListView) findViewById(R.id.chose_list_view);
		chose_list_view.setOnItemClickListener(this);

		if (fromType == FROM_CLASS_CHOSE) {
			grad_class_chose_title.setText("选择班级");
            Bundle bundle = getIntent().getExtras();
            // In class mode the customer-service link shows only when the caller passed "from"
            // equal to "transschool".
            if(bundle.containsKey("from") && bundle.getString("from").equals("transschool")){
                askKefu.setVisibility(View.VISIBLE);
            }
		} else if(fromType == FROM_RELATION_CHOSE){
            grad_class_chose_title.setText("亲属关系");
        } else {
			grad_class_chose_title.setText("选择年级");
		}
		// In relation mode no adapter is set here; choseAdapter stays null, and onItemClick relies
		// on that to tell the modes apart.
		if(fromType != FROM_RELATION_CHOSE){
            choseAdapter = new GradClassChoseAdapter(mContext, contentList);
            choseAdapter.setCheckedId(checkedId);
            chose_list_view.setAdapter(choseAdapter);
        }
	}
	
	private void getData(){
		DialogUtil.showProgressDialog(this, "正在加载...");
		if(fromType == FROM_CLASS_CHOSE){
            int gradeId;
            try{
                // For example "12" becomes 12, while text such as "abc" throws, shows a toast,
                // closes the progress dialog and sends no request.
                gradeId = Integer.parseInt(this.gradeId);
            }catch(Exception e){
                ToastUtil.showToast(mContext, "年级ID异常!");
                DialogUtil.closeProgressDialog();
                return ;
            }
			SettingApi.getInstance().getGradeClassList(this,gradeId,checkedSchoolId,this);
		} else if(fromType == FROM_RELATION_CHOSE){
            SettingApi.getInstance().getRelationList(this, this);
        } else {
            // Grade mode sends 0 in place of a grade id for the chosen school.
            SettingApi.getInstance().getGradeClassList(this,0,checkedSchoolId,this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.chose_confirm_bt){
			// Reusing the launching intent returns the caller's own extras along with the choice.
			Intent intent = getIntent();
			intent.putExtra("checkedName", checkedName);
			intent.putExtra("checkedId", checkedId);
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.no_class_ask_kefu){
            // When pkName equals the teacher package name, a web page opens with the role's area,
            // user, account type and school as query parameters; otherwise the custom question
            // list opens.
            if("cn.teltaren.xxt.android.teacher".equals(pkName)){
                Intent intent = new Intent(getApplicationContext(),BrowserActivity .class);
                StringBuffer sb = new StringBuffer();
                sb.append(URLHelper.ROOT_URL)
                        .append("/mobile/ydhl/v2t/olworks/olWorks.html")
                        .append("?areaAbb=").append(role.getAreaAbb())
                        .append("&userId=").append(role.getUserId())
                        .append("&accountType=").append(role.getUserType())
                        .append("&schoolId=").append(role.getSchoolId());
                intent.putExtra("url",sb.toString());

                Bundle bundle = new Bundle();
                // BrowserActivity receives fromType 1 in its extras.
                bundle.putInt("fromType",1);
                intent.putExtras(bundle);

                startActivity(intent);
            } else {
                IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXCustomQuestionListActivity);
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Which adapter exists decides the mode: in grade and class mode the position indexes
		// contentList, and in relation mode the adapter's item text becomes the name.
		if(choseAdapter != null){
			checkedId = contentList.get(position).getId();
			checkedName = contentList.get(position).getName();
			choseAdapter.setCheckedId(checkedId);
			choseAdapter.notifyDataSetChanged();
		}else if(relationChoseAdapter != null){
			checkedName = relationChoseAdapter.getItem(position).toString();
			relationChoseAdapter.setCheckedRelation(checkedName);
			relationChoseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetResult(String apiName, String code, JSONObject response,int statusCode) {
		// Closed first so the dialog disappears on every result, success or failure.
		DialogUtil.closeProgressDialog();
		if (statusCode == 0) {
            // A response with code "100029" is handled as the relationship list.
            if(code.equals("100029")){
                List<String> relations = null;
                try {
                    // The list is created before parsing, so if parsing fails partway the entries
                    // read so far still reach the adapter.
                    relations = new ArrayList<String>();
                    JSONObject data = new JSONObject(response.toString());
                    JSONArray relationArray = data.getJSONArray("relationships");
                    for(int i=0;i<relationArray.length();i++){
                        relations.add(relationArray.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(relations != null){
                    relationChoseAdapter = new RelationShipChoseAdapter(mContext, relations);
                    relationChoseAdapter.setCheckedRelation(checkedName);
                    chose_list_view.setAdapter(relationChoseAdapter);
                }
            } else {
                try {
                    int state = response.getInt("state");
                    // States 1 and 4 count as success; items are appended to contentList rather
                    // than replacing it.
                    if (state == 1 || state == 4) {
                            OpenBusinessSelectResponse responseBean = JsonUtil.parseObject(response.toString(), OpenBusinessSelectResponse.class);
                            List<OpenBussinessItem> list = responseBean.getItems();
                            if (list != null && list.size() > 0) {
                                contentList.addAll(list);
                                choseAdapter.notifyDataSetChanged();
                            }
                    } else {
                        // Any other state shows the request code, the state and the server's
                        // "msg".
                        ToastUtil.showToast(mContext, code + " Error Code:" + state + " " + response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when "state" or "msg" is missing from the response.
                    ToastUtil.showToast(mContext, R.string.toast_request_fail);
                }
            }
		} else {
            // A non-zero statusCode means the request itself failed.
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
}
