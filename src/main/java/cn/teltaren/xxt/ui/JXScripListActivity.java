package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.HudongNewMsgAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

public class JXScripListActivity extends XXTBaseActivity implements View.OnClickListener{
    
    NoScrollListView   scriplistview;
    HudongNewMsgAdapter newAdapter;
    private  HighlightImageView contactBtn;
    /**
     * 监听短信的广播
     */
    private MessageChangeReceiver smsBroadCastReceiver;  
    List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
    MsgDBHelper msgDBHelper = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_scrip_activity);
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        regRec();
        initData();
        initView();
        initAdapter();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if(pkName.equals("com.kuaike.app")||pkName.equals("cn.teltaren.xxt.hebei")||pkName.equals("cn.ixmera.xxt.shandong")){
           templist.clear();
           initData();
           Contacts_Utils.notificationFlag = 1; 
           handler.sendEmptyMessage(1);
           handler.sendEmptyMessage(2);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsBroadCastReceiver != null) {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(smsBroadCastReceiver); 
        } 
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                upNewmsg();
                if(newAdapter != null) {
                    newAdapter.setList(templist);
                    newAdapter.notifyDataSetChanged();
                    scriplistview.setAdapter(newAdapter);
                }
            }else if(msg.what == 2) {
            }else if(msg.what == 3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);

                    }
                });
            }else if(msg.what == 4) {

            }
        };  
    };
    
    /**
     *  新消息条数更新
     */
    final void  upNewmsg() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int newmun = 0;
                if(templist != null) {
                    for (Map<String, String> map : templist) {
                        if(map != null && !StringUtil.isEmpty(map.get("unRead"))){
                            if(map.get("unRead") != null && !StringUtil.isEmpty(map.get("unRead"))) {
                                newmun += Integer.parseInt(map.get("unRead"));
                            }        
                        }
                    }
                }
                Intent data =new Intent();
                data.putExtra("newMsg", newmun);
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    data.setAction("com.gd.new_msg");
                }else if (pkName.equals("teltaren.xxt.gz")) {
                    data.setAction("com.gz.new_msg");
                }else if (pkName.equals("com.kuaike.app")) {
                    data.setAction("com.jx.new_msg");
                }else if(pkName.equals("cn.ixmera.xxt.shandong")){
                    data.setAction("com.sd.new_msg");
                }else if(pkName.equals("cn.teltaren.xxt.hebei")){
                    data.setAction("com.heb.new_msg");
                }
                UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(data);  
            }
        }, 10);
    }
    /**
     * 接收短信广播
     * 
     */
    private void regRec() {
        smsBroadCastReceiver = new MessageChangeReceiver();  
        IntentFilter filter = new IntentFilter();
        filter.addAction(ModuleBroadcastAction.MESSAGETIP);
        filter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
        filter.addAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
        UIUtil.getLocalBroadcastManager(this).registerReceiver(smsBroadCastReceiver, filter);  
    }
    /**
     * 初始化控件
     */
    private void initView() {
        scriplistview =(NoScrollListView)findViewById(R.id.jx_scrip_listview);
        scriplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                boolean isAuth=true;
                if("com.kuaike.app".equals(pkName)){
                    isAuth=UserLevelFilterUtil.authenticatedUserLevelFilterJX(JXScripListActivity.this,role.getLevel());
                }else if("cn.teltaren.xxt.hebei".equals(pkName)||"cn.ixmera.xxt.shandong".equals(pkName)){
                	isAuth=UserLevelFilterUtil.authenticatedUserLevelFilterSD(JXScripListActivity.this,role.getLevel());
                }
                if(!isAuth){
                	return;
                }
                
                if(role.getUserId()==112){
                }
                String type = templist.get(position).get("type");
                    if(type.equals(MsgUtils.HOME_WORK)) {
                        if("com.kuaike.app".equals(pkName)||"cn.teltaren.xxt.hebei".equals(pkName)||"cn.ixmera.xxt.shandong".equals(pkName)){
                            IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.HomeworkListActivityStr);
                        }
                    }else if(type.equals(MsgUtils.GROUP_CHAT)) {
                        Intent intent=new Intent();
                        intent.setClass(getApplicationContext(),GroupAndOneListActivity.class);
                        startActivity(intent);
                    }else if(type.equals(MsgUtils.SMS_CHAT)) {
                        if (role.getUserType() == 1) {
                            IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.TeacherMsgNotifyListActivityStr);
                        } else {
                            Intent intent=new Intent();
                            intent.putExtra("sendType","4");
                            intent.setClass(getApplicationContext(),GroupAndOneListActivity.class);
                            startActivity(intent);
                        }
                    }else if(type.equals(MsgUtils.NOTIFY)) {
                        try {
                            MsgDBHelper.getInstance().updateUnReadGonggao();
                            Intent data =new Intent();
                            data.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
                            UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(data);
                            IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.SchoolNoticeActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (type.equals("11")) {
                       try {
                           MsgDBHelper.getInstance().updateUnReadPinganE();
                           Intent data=new Intent();
                           data.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
                           UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(data);
                           if (role.getHasAttendance()!=1) {
                               IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.JXAttendancePremissionActivityStr);
                           }else {
                               SendGroupsMsgBean bean=msgDBHelper.queryNewShouYe(Integer.parseInt("11"));
                               if(role.getUserType() ==1){
                                   IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.JXTeacherAttendanceActivityStr);
                               }else {
                                   long dt = 0;
                                   if (bean != null) {
                                       dt = bean.getDt();
                                   }
                                   Bundle bundle =new Bundle();
                                   bundle.putLong("dt", dt);
                                   IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.JXJXParentAttendanceActivity,bundle);
                               }
                           }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } 
            }
        });
        contactBtn =(HighlightImageView)findViewById(R.id.jx_scrip_contact_btn);
        contactBtn.setOnClickListener(this);
    }
    /**
     * 适配器
     */
    private void initAdapter() {
        newAdapter = new HudongNewMsgAdapter(this, templist);
        scriplistview.setAdapter(newAdapter);
    }
    /**
     * 读库数据请求
     */
    final void  initData() {
        Map<String, String> map1 = new HashMap<String, String>();
        if(pkName.equals("com.kuaike.app")||pkName.equals("cn.teltaren.xxt.hebei")||pkName.equals("cn.ixmera.xxt.shandong")){
            map1.put("name", "作业");
            map1.put("type", MsgUtils.HOME_WORK);
            SendGroupsMsgBean bean =null;
            bean = msgDBHelper.queryNewShouYe(7);
            if(bean != null && role.getUserId() != 112 && role.getUserId() != -1) {
                map1.put("time", bean.getDt() +"");
                map1.put("context", bean.getContent());
                map1.put("unRead", bean.getUnreadcount() + "");
            }else{
                if(role.getUserType() ==1){
                    map1.put("context", "还没收到家长的反馈~");
                }else {
                    map1.put("context", "老师还没有布置新的作业~");
                }
            }
            
            map1.put("image", R.drawable.jx_send_homework + "");
            templist.add(map1);
            
            SendGroupsMsgBean bean3 =null;
            bean3 = msgDBHelper.queryNewMessage();
            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("name", "聊天");
            map3.put("type", MsgUtils.GROUP_CHAT);
            map3.put("image", R.drawable.jx_group_chat + "");
            if(bean3 != null && role.getUserId() != 112 && role.getUserId() != -1) {
                if (TextUtils.isEmpty(bean3.getContent())) {
                    map3.put("context",bean3.getSenderName()+": ");
                } else {
                    map3.put("context",bean3.getSenderName()+": "+ bean3.getContent());
                }
                map3.put("unRead", bean3.getUnreadcount() + "");           
                map3.put("time", bean3.getDt()+"");
                if (bean3.getAudios()!=null && bean3.getAudios().size()>0) {
                    map3.put("context", "[音频]");
                }
                if (bean3.getImages()!=null && bean3.getImages().size()>0) {
                    map3.put("context", "[图片]");
                }
            }else{
                map3.put("context", "暂时没有新的聊天~");
            }
            templist.add(map3);
            
            SendGroupsMsgBean bean2 =null;
            Map<String, String> map2 = new HashMap<String, String>();
            bean2 = msgDBHelper.queryNewShouYe(4);
            if(role.getUserType() ==1){
                map2.put("name", "通知");
                map2.put("image", R.drawable.jx_class_inform + "");
            }else {
                map2.put("name", "老师说");
                map2.put("image", R.drawable.jx_send_sms + "");
            }
            map2.put("type", MsgUtils.SMS_CHAT);
            if(bean2 != null && role.getUserId() != 112 && role.getUserId() != -1) {
                map2.put("time", bean2.getDt()+"");
                map2.put("unRead", bean2.getUnreadcount() + "");           
                map2.put("context", bean2 != null && !"".equals(bean2.getContent()) && bean2.getContent() != null ? bean2.getSenderName() + ":" + bean2.getContent() : "您还没有收到新短信~");
            }else{
                map2.put("context", "您还没有收到新短信~");
            }
            templist.add(map2);
            // 班级公告
            SendGroupsMsgBean bean4 =null;
            Map<String, String> map4 = new HashMap<String, String>();
            map4.put("name", "班级公告");
            map4.put("type", MsgUtils.NOTIFY);
            map4.put("image", R.drawable.jx_class_notic + "");
            bean4=msgDBHelper.queryNewShouYe(9);
            if(bean4 != null && role.getUserId() != 112 && role.getUserId() != -1) {
                map4.put("context",bean4.getContent());
                map4.put("unRead", bean4.getUnreadcount() + "");
            }else {
                map4.put("context", "暂时没有新公告~");
            }
            templist.add(map4);
            if (role.getUserType() != 1) {
                // 平安E校
                SendGroupsMsgBean bean5 =null;
                Map<String, String> map5 = new HashMap<String, String>();
                map5.put("name", "考勤");
                map5.put("type", "11");bean5=msgDBHelper.queryNewShouYe( 11);
                if(bean5 != null && role.getUserId() != 112 && role.getUserId() != -1) {
                    map5.put("time", bean5.getDt()+"");
                    map5.put("context", "你有新的考勤消息");
                    map5.put("unRead", bean5.getUnreadcount() + "");           
                }else {
                    map5.put("context", "暂时没有新考勤记录~");
                }
                map5.put("image", R.drawable.zj_attendance + "");
                templist.add(map5);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jx_scrip_contact_btn) {
            boolean isAuth=true;
            if("com.kuaike.app".equals(pkName)){
                isAuth=UserLevelFilterUtil.authenticatedUserLevelFilterJX(JXScripListActivity.this,role.getLevel());
            }else if("cn.teltaren.xxt.hebei".equals(pkName)||"cn.ixmera.xxt.shandong".equals(pkName)){
            	isAuth=UserLevelFilterUtil.authenticatedUserLevelFilterSD(JXScripListActivity.this,role.getLevel());
            }
            if(!isAuth){
            	return;
            }
            Bundle data = new Bundle();
            data.putInt("formeIndex", 1);
            IntentProjectUtil.startActivityByActionName(JXScripListActivity.this, IntentStaticString.GroupContactsActivityStr,data);
        }
    }
    public class MessageChangeReceiver extends BroadcastReceiver  {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {   
            String action =intent.getAction();
            if (ModuleBroadcastAction.MESSAGETIP.equals(action)||ModuleBroadcastAction.MESSAGEDBCHANGET.equals(action)) {
                boolean istudy=intent.getBooleanExtra("istudy", false);
                if(!istudy){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            templist.clear();
                            initData();
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(2);
                        }
                    });
                }
            }else if(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN.equals(action)) {
                templist.clear();
                templist = (List<Map<String,String>>)intent.getSerializableExtra("data");
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }
        }   
    } 
}
