/*
 * Offers a choice between taking a photo and picking pictures, in a full-width window that fits
 * its content, and forwards the class id from its launch intent to whichever screen is chosen.
 * Each button closes the popup after acting, and a touch that reaches the activity outside the
 * inner layout closes it too. Capture starts only if the camera permission is granted for pkName;
 * otherwise a toast is shown. A static callback can be registered through setClickCallBack.
 */
package cn.teltaren.xxt.ui.popup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.ui.CameraActivity;
import cn.teltaren.xxt.ui.PickPictureActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

public class choicePicPopup extends XXTBaseActivity implements OnClickListener{
	
    private TextView mBtnCapture;
    
    private TextView mBtnPick;
    private TextView mBtnCancel;
    private LinearLayout mLayout;
    /**
     * Static, so it is shared by all instances and stays set after this screen closes.
     */
    public static OnSelectPicClickCallBack mCallBack;
    /**
     * Read from the "classId" extra, 0 when absent, and passed on to both target screens.
     */
    public long classId;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_select_pic);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
    	wl.width = LayoutParams.MATCH_PARENT;
    	wl.height =LayoutParams.WRAP_CONTENT;
    	wl.alpha = 1.0f;
    	// Written back with setAttributes so the change takes effect: full width, height fitting
    	// the content, fully opaque.
    	window.setAttributes(wl);
    	classId = this.getIntent().getLongExtra("classId", 0L);
        mBtnCapture = (TextView) findViewById(R.id.capture);
        mBtnCapture.setText("拍照");
        mBtnPick = (TextView) findViewById(R.id.pick);
        mBtnCancel = (TextView) findViewById(R.id.cancle);
        mLayout = (LinearLayout) findViewById(R.id.alert_dialog_pop_layout);
        
        mLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 消费布局内的点击，避免触发 onTouchEvent 关闭界面
            }
        });
        
        mBtnCancel.setOnClickListener(this);
        mBtnCapture.setOnClickListener(this);
        mBtnPick.setOnClickListener(this);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture) {
            //启动拍照界面
            boolean cameraAllowed =(getPackageManager().checkPermission(Manifest.permission.CAMERA, pkName)== PackageManager.PERMISSION_GRANTED);
            if(cameraAllowed){
            	Intent intent = new Intent(choicePicPopup.this,CameraActivity.class);
                intent.putExtra("classId", classId);
                startActivity(intent);
            }
            else
            	Toast.makeText(mContext, "打开相机权限被关闭，请打开！", Toast.LENGTH_LONG).show();
        } else if (id == R.id.pick) {
            Intent pickIntent = new Intent(choicePicPopup.this,PickPictureActivity.class);
            pickIntent.putExtra("classId", classId);
            // Picker extras: flag false, the caller tag "choicePicPopup" and a cap of 9 pictures.
            pickIntent.putExtra("flag", false);
            pickIntent.putExtra("formIdentify", "choicePicPopup");
            pickIntent.putExtra("pictureMaxCount", 9);
            startActivity(pickIntent);
        } else if (id == R.id.cancle) {
        	
        }
        // Runs after every branch, including a denied permission and cancel, so any button closes
        // the popup.
        finish();
    }
    
    public static void setClickCallBack(OnSelectPicClickCallBack callBack){
        choicePicPopup.mCallBack = callBack;
    }
    
    public interface OnSelectPicClickCallBack{
        void onSelectPicClickListener(View view);
    }
}
