/*
 * Scans QR codes through the camera preview and sends each decoded text to a login, web page,
 * business-opening or class-join screen, chosen from the intent's "type" extra and, for one
 * package, from the scanned content itself. The surface lifecycle drives camera setup: onResume
 * builds a CameraManager and either opens it at once or waits for surfaceCreated, and onPause
 * stops the decoding handler and closes the driver. The CaptureActivityHandler reports results to
 * handleDecode, which gives sound and vibration feedback, may decrypt a payload, and hands off to
 * handleDecodeCallback. Class joins finish asynchronously in onGetResult, which reads the server
 * reply and opens the class info or class-closed screen.
 */
package cn.teltaren.xxt.ui.zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.CodeClosedActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessInputNameActivity;
import cn.teltaren.xxt.ui.zxing.camera.CameraManager;
import cn.teltaren.xxt.ui.zxing.decoding.CaptureActivityHandler;
import cn.teltaren.xxt.ui.zxing.decoding.InactivityTimer;
import cn.teltaren.xxt.ui.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class CaptureActivity extends XXTBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, IApiCallBack {

    /**
     * Created in initCamera only while null and quit then nulled in onPause, so each resume builds
     * a fresh handler bound to that resume's CameraManager.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera directly
     * when the surface outlived a pause.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed unchanged to each new CaptureActivityHandler,
     * together with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private ImageView btn_back;
    private Button back;
    private TextView txtResult;
    private Result lastResult;
    private TextView albumBtn;
    private Button qt_two_dimensional_capture_check_pic;
    public static final int QR_CODE_SCAN_TYPE_LOGIN = 0;
    public static final int QR_CODE_SCAN_TYPE_URL = 1;
    public static final int QR_CODE_SCAN_TYPE_BUSINESS_OPEN = 2;
    public static final int QR_CODE_SCAN_TYPE_CLASS_JOIN = 3;
    private Hashtable<DecodeHintType, ?> decodeHints;
    /**
     * Set from the decrypted payload in handleDecodeCallback and read later in onGetResult, so it
     * must hold the scanned code before the class-info request returns.
     */
    private String classCode;
    private Bundle mbundle;
    
  /**
   * Starts as the intent's "type" extra; handleDecode may overwrite it for one package, and
   * onClick forwards its current value to the picture-select screen.
   */
  private int type;
  private LinearLayout llTwoBtn;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qt_two_dimensional_capture);
        // The second setContentView replaces the first inflation, so initView's findViewById calls
        // see the package-specific layout.
        if("com.kuaike.app".equals(pkName)){
            setContentView(R.layout.qt_two_dimensional_capturejx);
            
        }
        else{
            setContentView(R.layout.qt_two_dimensional_capture);
            
        }

        initView();
    }
    
    private void initView(){
        Intent intent = getIntent();
        mbundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" behaves as
        // QR_CODE_SCAN_TYPE_LOGIN.
        type = mbundle.getInt("type");
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        txtResult = (TextView) findViewById(R.id.txtResult);
        llTwoBtn=(LinearLayout)findViewById(R.id.qt_two_dimensional_capture_buttom);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        btn_back = (ImageView) findViewById(R.id.qt_two_dimensional_capture_btn_back);
        btn_back.setOnClickListener(this);
        back = (Button) findViewById(R.id.qt_two_dimensional_capture_button_back);
        back.setOnClickListener(this);
        qt_two_dimensional_capture_check_pic = (Button)findViewById(R.id.qt_two_dimensional_capture_check_pic);
        qt_two_dimensional_capture_check_pic.setOnClickListener(this);
        albumBtn = (TextView)findViewById(R.id.qt_two_dimensional_capture_btn_album);
        albumBtn.setOnClickListener(this);
        
        TextView titleView = (TextView) findViewById(R.id.open_business_top_bar);
        // Title checks run in order and later ones win; for the login type the last block sets the
        // title whatever the package checks did before.
        if(pkName.equals("com.kuaike.app")&&type==QR_CODE_SCAN_TYPE_CLASS_JOIN){
            titleView.setText("扫一扫");
        }
        
        if(pkName.equals("cn.teltaren.xxt.guangdong")) {
        	  if(type==QR_CODE_SCAN_TYPE_CLASS_JOIN) {
        		 titleView.setText("扫码加入班级"); 
        		 albumBtn.setVisibility(View.VISIBLE);
        	  } else {
        		  titleView.setText("扫一扫开通和教育");
        	  }
        }
        if (type == CaptureActivity.QR_CODE_SCAN_TYPE_LOGIN) { 
        	//广东移动&&处理我的二维码
        	if(pkName.equals("cn.teltaren.xxt.guangdong")&&null!=role) {
        		// Only user types 2 and 3 get the plain scan title; any other role, or a null
        		// role, gets the login title.
        		if(role.getUserType()==2||role.getUserType()==3){
        			titleView.setText("扫一扫");
        		}else {
        			titleView.setText("扫一扫登录");
				}
        	} else {
        		titleView.setText("扫一扫登录");
			}
            
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    	// 初始化 CameraManager
    	cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // Beep is allowed only in normal ringer mode; silent and vibrate modes leave playBeep
        // false, and initBeepSound then creates no player.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the handler while the camera it was given is still open, then closes the driver;
        // nulling it lets initCamera create a new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException from opening the driver is swallowed, leaving
            // the screen with no handler and so no decoding until the next resume.
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints,
                        characterSet, cameraManager);
                if ("com.kuaike.app".equals(pkName)){
                	ToastUtil.showToast(this, "扫描中");
            	}
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second initCamera if the callback fires again while the surface flag is
        // already set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        // Feedback runs before any routing. Only one package inspects the content to pick the
        // type; every other package keeps the intent's type and passes the raw text on.
        LogUtil.showLog("decode", "回调成功");
        // Stays -1 unless a payload is decrypted; only the value 1 later switches the flow to a
        // class join.
        int requestType = -1; //二维码数据中的类型，1：班级加入
        String classCode = null;
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepSoundAndVibrate();
        lastResult = result;
        String resultString = lastResult.getText();
        
        // For this package a null text shows a toast and stops, while a URL only shows a success
        // toast and still continues with the intent's type.
        if("com.kuaike.app".equals(pkName)){
        	if(resultString==null){
        		Toast.makeText(CaptureActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	if(UIUtil.isUrl(resultString)){
        		Toast.makeText(CaptureActivity.this, "扫描成功", Toast.LENGTH_SHORT).show();
        	}
        }
        if("cn.teltaren.xxt.guangdong".equals(pkName)) {
        	if (resultString == null) {
        		return;
        	}
        	// A URL is the scan-to-login address, which sets the login type; a class download link
        	// carrying "classcode", which is decrypted; or any other link, which opens as a web
        	// page.
        	if(UIUtil.isUrl(resultString)) {
        		//是链接
        		if (resultString.indexOf("http://www.login-portal.example") != -1 && resultString.indexOf("scantologin.do")!=-1) {
        			//登陆地址
        			type = QR_CODE_SCAN_TYPE_LOGIN;
        		} else if (resultString.indexOf("http://class-download.example/download") != -1 && resultString.indexOf("classcode")!=-1) {	
        			//班级加入链接
        			int classCodeIndex = resultString.indexOf("classcode") + "classcode=".length();
        			// The index skips "classcode=", 10 characters. If "classcode" starts at 30 in
        			// "...?classcode=AbC%3D", the index is 40, the substring is "AbC%3D", and URL
        			// decoding gives "AbC=". If the text ends at or before the index, the whole
        			// text is kept.
        			try {
        				if (resultString.length() > classCodeIndex) {
        					resultString = resultString.substring(classCodeIndex);
        				} 
            
        				resultString = URLDecoder.decode(resultString, "utf-8");
        			} catch (Exception e) {
        				e.printStackTrace();
        				Toast.makeText(CaptureActivity.this, "Business data:" + resultString + " 解密error!", Toast.LENGTH_SHORT).show();
        				return;
        			}
            
        			String decoded = null;
        			try {
        				// Decoded by Base64Custom and then CustomDES3Util; any exception shows a
        				// toast and abandons this scan.
        				decoded = CustomDES3Util.decode(Base64Custom.decodeToString(resultString));
        			} catch (Exception e) {
        				e.printStackTrace();
        				Toast.makeText(CaptureActivity.this, "Business data:" + resultString + " 解密error!", Toast.LENGTH_SHORT).show();
        				return;
        			}
        			
        			JSONObject payload = null;
        			try {
        				// The payload must be JSON with an integer "type" and a string "data"; a
        				// missing key or bad JSON throws JSONException and ends the scan with a
        				// toast.
        				payload = new JSONObject(decoded);
        				requestType = payload.getInt("type");
        				classCode = payload.getString("data");
        			} catch (JSONException e) {
        				e.printStackTrace();
        				Toast.makeText(CaptureActivity.this, "不能识别的二维码", Toast.LENGTH_SHORT).show();
        				return;
        			}
        		} else {
        			// Any other link is opened in the browser screen.
        			type = QR_CODE_SCAN_TYPE_URL;
        		}    
        	} else {
        		//不是链接 有可能是公司开通或者班级加入
        		if (resultString.indexOf("http://class-download.example/download") != -1 && resultString.indexOf("classcode")!=-1) {
        			int classCodeIndex = resultString.indexOf("classcode") + "classcode=".length();
        			try {
        				if (resultString.length() > classCodeIndex) {
        					resultString = resultString.substring(classCodeIndex);
        				} 
        
        				resultString = URLDecoder.decode(resultString, "utf-8");
        			} catch (Exception e) {
        				e.printStackTrace();
        				Toast.makeText(CaptureActivity.this, "Business data:" + resultString + " 解密error!", Toast.LENGTH_SHORT).show();
        				return;
        			}
        		}
        
        		String decoded = null;
        		try {
        			decoded = CustomDES3Util.decode(Base64Custom.decodeToString(resultString));
        		} catch (Exception e) {
        			e.printStackTrace();
        			Toast.makeText(CaptureActivity.this, "Business data:" + resultString + " 解密error!", Toast.LENGTH_SHORT).show();
        			return;
        		}
        
        		JSONObject payload = null;
        		try {
        			payload = new JSONObject(decoded);
        			requestType = payload.getInt("type");
        			classCode = payload.getString("data");
        		} catch (JSONException e) {
        			e.printStackTrace();
        			Toast.makeText(CaptureActivity.this, "不能识别的二维码", Toast.LENGTH_SHORT).show();
        			return;
        		}
        	}
        	// Any other requestType leaves the intent's type in place, so the URL-decoded text is
        	// routed as that type.
        	if (requestType == 1) {
        		//班级加入代码
        		type = QR_CODE_SCAN_TYPE_CLASS_JOIN;
        	}
        } 
        
        
        // Routes on the possibly overwritten type; resultString here may be the stripped,
        // URL-decoded classcode value rather than the scanned text.
        handleDecodeCallback(resultString, type, classCode);
        
    }
   
   
   private void handleDecodeCallback(String resultString,
		int type, String classCode) {
		
	  //扫描登录
      if(type == QR_CODE_SCAN_TYPE_LOGIN ) {
    	  // Only the login branch finishes this activity; the other branches leave the scanner on
    	  // the back stack.
    	  Bundle bb = new Bundle();
    	  bb.putString("url", resultString);
    	  IntentUtil.startActivity(CaptureActivity.this, SweepAuthActivity.class,bb);
          CaptureActivity.this.finish();
      } 
      //跳转网页
      else if(type == QR_CODE_SCAN_TYPE_URL) {
    	  gotoWebView(resultString, "扫描二维码");
      } 
      //一键开通
      else if(type == QR_CODE_SCAN_TYPE_BUSINESS_OPEN) {
    	  // Reached only when the intent supplies type 2, because handleDecode never sets this
    	  // type itself.
    	  Intent intent = new Intent(CaptureActivity.this,OpenBusinessInputNameActivity.class);
    	  Bundle bundle = new Bundle();
    	  bundle.putString("sweep", resultString);
    	  intent.putExtras(bundle);
    	  startActivity(intent);
      }   
      //班级加入
      else if(type == QR_CODE_SCAN_TYPE_CLASS_JOIN) {
    	  // Stored on the field so onGetResult can put it in the class-info bundle after the
    	  // request completes.
    	  this.classCode = classCode;
    	  if ("com.kuaike.app".equals(pkName)) {
    		//跳转到开课啦网页
      	  Bundle bb = new Bundle();
      	  bb.putString("url", resultString);
    	  // This package opens the scanned text directly in the browser screen with no server
    	  // lookup.
    	  IntentUtil.startActivity(this, BrowserActivity.class, bb);
    	  } else if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
    		  
    		  // The dialog is closed in onGetResult's finally block, whatever the reply is.
    		  DialogUtil.showProgressDialog(this, "正在加载...");
   			  // This activity is passed as the IApiCallBack, so the reply arrives in onGetResult.
   			  ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 1, this.classCode, this);
    	  }
      }
   }

   protected void gotoWebView(String url,String title){
       Intent intent = new Intent(CaptureActivity.this,BrowserActivity.class);
       intent.putExtra("url", url);
       intent.putExtra("type", 0);
       intent.putExtra("title", title);
       // The new-task flag is added to the intent along with the url, type 0 and title extras.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       startActivity(intent);
   }
    public void handleDecode(Result result, Bitmap barcode) {
        // Gives the same feedback as the three-argument overload but opens no screen.
        LogUtil.showLog("decode", "回调成功");
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepSoundAndVibrate();
        result.getText();
    }

    private void initBeepSound() {
        // The player is built once and reused across scans; on IOException it is set back to null
        // so playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                // The descriptor is closed once setDataSource has taken its offset and length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        // Silent only when ringer mode blocked the beep or the player failed to load; vibration
        // runs on every decode because onResume sets vibrate to true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start replay the beep without preparing the
            // player again.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qt_two_dimensional_capture_btn_back) {
            finish();
        } else if (id == R.id.qt_two_dimensional_capture_button_back) {
            finish();
        } else if (id == R.id.qt_two_dimensional_capture_check_pic
                || id == R.id.qt_two_dimensional_capture_btn_album) {
            // Both picture buttons open the same selection screen and pass the current type so it
            // can route its result the same way.
            Intent intent = new Intent();
            intent.setClass(this, TwoDimensionalCodeSelect.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

	@Override
	public void onGetResult(String requestId, String apiCode, JSONObject obj,
			int requestStatus) {
		try {
		     // A body is parsed only when requestStatus is not 1 and obj is non-null; otherwise
		     // the network-error toast is shown.
		     if(requestStatus != 1&&obj!=null){
		    		int state = -1;
		    		 
		    		//班级加入
		    	   if("100220".equals(apiCode)) {
		              //通过code加入班级
	                   state = obj.getInt("state");
	                                 
	                  // State 1 opens class info and state 13 opens the closed-class screen. "msg"
	                  // is read only when state is neither, and a missing "msg" key throws into
	                  // the catch, which shows the network-error toast.
	                  if (state == 1 || state == 13 || obj.getString("msg") == null) {
	                       if(state == 13) {
	                    	  //班级关闭	  
	                    	  Bundle bb = new Bundle();
	                    	  // The closed screen gets type 1 and no class details.
	                    	  bb.putInt("type", 1);
	                    	  IntentUtil.startActivity(CaptureActivity.this, CodeClosedActivity.class,bb);
	                      } else {
	                    	  //查看班级信息
	                    	  Bundle b = new Bundle();
	                   	      b.putInt("type", 1);
	                   	      //班级代码
	      					  b.putString("classCode", classCode);
	                     	  // Optional reply fields fall back to 0 or an empty string, so absent
	                     	  // keys never throw here.
	                     	  b.putLong("classId", obj.has("classId") ? obj.getLong("classId") : 0);
	                     	  b.putString("classThumb", obj.has("classThumb") ? obj.getString("classThumb") : "");
	                     	  b.putString("teacherName", obj.has("teacherName") ? obj.getString("teacherName") : "");
	                     	  b.putString("schoolName", obj.has("schoolName") ? obj.getString("schoolName") : "");
	                   	      b.putString("desc", obj.has("desc") ? obj.getString("desc") : "");
	                         // Only this package launches the info screen; for other packages a
	                         // successful reply opens nothing.
	                         if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
	                        	 IntentUtil.startActivity(CaptureActivity.this, JoinClassInfoActivity.class,b);
	                         }
	                      }
	                   } else {
	                     ToastUtil.showToast(mContext, obj.getString("msg")); 
	              
	                  }
	               }   
		     }else {
		    	 ToastUtil.showToast(mContext, "网络连接出错，请重试...");
		      }
		      
		   } catch(Exception ex) {
			   ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			   ex.printStackTrace();
	   } finally {
		   // Runs for every outcome, including other apiCodes and exceptions, so the dialog opened
		   // before the request is always dismissed.
		   DialogUtil.closeProgressDialog();
	   }

	}
	
	
}
