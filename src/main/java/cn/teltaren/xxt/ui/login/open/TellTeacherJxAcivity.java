/*
 * Shows a screen with a countdown button that returns to the login screen, either when the button
 * is clicked or after about retryTime seconds. A background AsyncTask posts message 1 to the
 * handler about once a second while timeRemain is at least 0. The handler shows the count,
 * decrements it, and when it reaches 0 starts the login action and finishes. The two threads share
 * timeRemain: the task sets it and loops on it, while the handler and the click lower it, and -1
 * ends the loop.
 */
package cn.teltaren.xxt.ui.login.open;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/**
 * 通知老师后倒计时返回登录页
 */
public class TellTeacherJxAcivity extends XXTBaseActivity implements View.OnClickListener
{
    boolean isDone = false;
    /**
     * With 5, the button shows 5 down to 1, and the sixth tick, at about 5 seconds, navigates;
     * timeRemain then drops to -1 and the loop ends.
     */
    private int retryTime = 5;
    private int timeRemain;
    private TimeTickerHandler handler;
    
    //--------------------------界面控件
    Button btnTellTeacher;
    TextView tvTellTeacher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tell_teacher);
        
        tvTellTeacher = (TextView) findViewById(R.id.tvTellTeacher);
        btnTellTeacher = (Button) findViewById(R.id.btnTellTeacher);
        btnTellTeacher.setOnClickListener(this);
        
        handler = new TimeTickerHandler();
        new TimeTickerAsyncTask().execute();
    }
    
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.btnTellTeacher)
        {
            // Setting -1 ends the background loop at its next check. removeMessages drops any
            // pending tick, so the handler does not navigate a second time.
            timeRemain = -1;
            handler.removeMessages(1);
            IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr);
            finish();
        }
    }
    
    class TimeTickerHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                if(timeRemain == 0)
                {
                    IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr);
                    finish();
                }
                else
                {
                    btnTellTeacher.setText("重新登陆(" + timeRemain + ")");
                }
                // The decrement runs on the main thread, and the task reads the new value after
                // each sleep to decide whether to keep posting.
                timeRemain--;
            }
        }
    }
    
    class TimeTickerAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // Reset inside the task, so the countdown starts when the task begins running.
            timeRemain = retryTime;
            while(timeRemain >= 0)
            {
                try
                {
                    // 间隔1s
                    handler.sendEmptyMessage(1);
                    // Exceptions, including interruption, are swallowed and the loop keeps going
                    // until timeRemain drops below 0.
                    Thread.sleep(1000);
                }
                catch(Exception e)
                {
                }
            }
            
            return null;
        }
    }
    
}
