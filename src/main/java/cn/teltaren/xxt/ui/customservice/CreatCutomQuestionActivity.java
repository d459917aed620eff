/*
 * Lets the user type a question for customer service, shows how many characters remain, and
 * submits it. onCreate reads an optional servicePhone extra, binds the views, and then initView
 * shows or hides the hotline and installs the listeners. Submitting is limited to one tap per
 * second and needs more than 10 characters. It runs a sensitive-word check unless pkName is one
 * particular package. It then shows a progress dialog and sends the question through
 * HomeRequestApi with this activity as the callback. onGetResult closes that dialog, shows a toast
 * with the outcome, and clears the input on success.
 */
package cn.teltaren.xxt.ui.customservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 客服页面_提问
 */
public class CreatCutomQuestionActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
    /**
     * Time in milliseconds of the last accepted submit tap. It starts at 0, so the first tap
     * always passes.
     */
    private long lastClick;
    private Context mContext;
    private BaseApplication application;
    private Intent intent;

    private ImageView back;
    private TextView hotLine;
    EditText content;//文本框输入区
    TextView contentCount;//文本框输入区右下角的字数计数
    /**
     * The limit is counted in chars as calculateLength returns them.
     */
    private static final int CONTEXT_MAX_COUNT = 250;//文本区最大字数限制
    private Button submitBtn;//提交

    /**
     * Becomes null if the extra is missing. Both initView and onClick check for null and for
     * empty.
     */
    private String servicePhone = "";//页面传过来的服务热线号码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_custom_question_activity);
        Intent intent = getIntent();
        if (intent != null){
            servicePhone = intent.getStringExtra("servicePhone");
        }

        // Must run before initView, because initView and setListener use the views bound here.
        findViewById();
        initView();
    }

    private void findViewById() {
        mContext = this;
        back = (ImageView)findViewById(R.id.creat_custom_question_back);   //返回
        hotLine = (TextView)findViewById(R.id.creat_custom_question_hot_line);//服务热线
        content = (EditText)findViewById(R.id.creat_custom_question_edit_content);//问题输入框
        contentCount = (TextView)findViewById(R.id.creat_custom_question_edit_word_count);//右下角 数字统计框
        submitBtn = (Button)findViewById(R.id.creat_custom_question_btn_submit);//提交按钮
    }



    private void initView(){
        application = (BaseApplication)getApplicationContext();
        if (servicePhone != null && !servicePhone.equals("")){
            hotLine.setText("客服热线： " + servicePhone);
            hotLine.setVisibility(View.VISIBLE);
        }else {
            hotLine.setVisibility(View.GONE);
        }
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * 初始化设置控件上的监听器
     */
    private void setListener() {
        submitBtn.setOnClickListener(this);
        hotLine.setOnClickListener(this);

        content.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Over the limit, this deletes the character before the cursor together with any
                // selected range. Editing s inside afterTextChanged calls the watcher again, so
                // trimming repeats while the text is still too long. For example, typing a 251st
                // character at the end deletes the range 250 to 251, which leaves 250 characters.
                int num = s.length();
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                if (calculateLength(s.toString()) > CONTEXT_MAX_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    contentCount.setText(s);
                    content.setSelection(tempSelection);// 设置光标在最后
                }
                setCountTextView();
            }
        });
    }

    /**
     * 设置输入内容的字数
     */
    final void setCountTextView() {
        // Shows the remaining count. For example, 40 characters typed gives "210/250".
        contentCount.setText(String.valueOf(CONTEXT_MAX_COUNT
                - getTitleCount()) + "/250");
    }

    /**
     * 获取需要 编辑输入的 文本框 字数
     */
    private long getTitleCount() {
        return calculateLength(content.getText().toString());
    }

    /**
     * desc:计算字数
     */
    final int calculateLength(String c) {
        // Counts every char in the string, so the result equals the string's length. A character
        // outside the Basic Multilingual Plane counts as two.
        int len = 0;
        char[] charArray = c.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            len++;
        }
        return len;
    }

    @Override
    public void onGetResult(String requestUrl, String cmd, JSONObject content, int result) {
        // The progress dialog opened on submit is closed first, whatever the outcome.
        closeDialog();
        // Result 1 is treated as a network error. Any other result is judged from the JSON body.
        if(result != 1){
            try {
                // A missing "cmd", "state" or "msg" field throws. The catch below then swallows
                // it, so no toast appears.
                if (content != null && content.getInt("cmd") != -1) {
                    int state = content.getInt("state");
                    // Success needs state 1 or 4, result 0 and cmd 100723. State 1 or 4 with
                    // result 0 but a different cmd shows nothing.
                    if (state == 1 || state == 4) {
                        if(result == 0&&content.getInt("cmd")==100723){
                            if(!content.isNull("msg")){
                                ToastUtil.showToast(mContext, content.getString("msg"));
                            }else{
                                ToastUtil.showToast(mContext, "提问成功");
                            }
                            cleanInputData();
                        }
                        else if(result != 0){
                            ToastUtil.showToast(mContext, "提问失败");
                        }
                    } else if (state == 102) {
                        //特殊处理
                        if("com.kuaike.app".equals(pkName)){
                            ToastUtil.showToast(mContext, content.getString("msg"));
                        }else{
                            ToastUtil.showToast(mContext, cmd + " Error Code:"+state+" "+ content.getString("msg"));
                        }
                    } else {
                        ToastUtil.showToast(mContext, cmd + " Error Code:"+state+" "+ content.getString("msg"));
                    }
                }else{
                    ToastUtil.showToast(mContext, "提问失败");
                }
            }catch (Exception e){
                //do nothing
            }
        }else{
            ToastUtil.showToast(this, "网络连接出错，请重试...");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.creat_custom_question_btn_submit){
            // 为防止在很短时间内重复点击创建按钮
            if (System.currentTimeMillis() - lastClick <= 1000)
                return;
            lastClick = System.currentTimeMillis();

            final String questionContent = content.getText().toString();//问题内容
            // More than 10 means at least 11 characters. Exactly 10 gets the toast.
            if (questionContent != null && questionContent.length() > 10) {
                //敏感字符过滤处理
                if("com.kuaike.app".equals(pkName)){
                    //快客APP不需要过滤
                }else{
                    BaseApplication app = (BaseApplication)getApplication();
                    // A true result stops the submission before any dialog or request.
                    if(app.isContainSensitive(back, questionContent)){
                        return;
                    }
                }

                showDialog("正在提交问题……");
                // This activity receives the response in onGetResult.
                HomeRequestApi.getInstance().sendCustomQuestion(mContext, questionContent, this);

            } else {
                ToastUtil.showToast(getApplicationContext(), "问题字数需大于10字");
            }
        }else if(v.getId() == R.id.creat_custom_question_hot_line){
            if (servicePhone != null && !servicePhone.equals("")){
                // ACTION_CALL places the call directly instead of opening the dialer, and needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }
        }
    }


    /**
     * 清除界面上输入的内容
     */
    private void cleanInputData() {
        // Setting the text fires the watcher, which resets the counter to "250/250".
        content.setText("");
    }

}
