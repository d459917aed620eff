/*
 * Shows either a class's join code as text or its QR code as an image, chosen by the integer
 * "type" extra (2 for the code, 1 for the QR image), and lets a qualifying teacher toggle whether
 * joining by that code is allowed. onCreate reads the intent extras, initView arranges views and
 * the title for the chosen type and build variant, and initData opens a progress dialog and sends
 * one request whose answer arrives in onGetResult. onGetResult fills the code text or loads the QR
 * image, keeps the QR URL in inviteQRCode, and only then attaches the checkbox listener that sends
 * modifyCodeState requests back through the same callback. Long presses open a popup to copy the
 * code or download the QR image, and the share row passes the QR URL (and on one variant a
 * screenshot) to SharePopup.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 班级码和二维码的显示
 *
 */
public class ClassOrQrCodeActivity extends
        XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    /**
     * Built lazily by whichever of copyData or showOperationPanle runs first and reused
     * afterwards; initView wires at most one of the two long-press handlers for a given type, so
     * one field serves both panels.
     */
    PopupWindow poupupwindow = null;
    /**
     * 类型 1：二维码 2:班级码
     */
    int type;
    /**
     * Set only by a 100218 response, so the share and save actions that read it depend on that
     * response having arrived first.
     */
    String inviteQRCode;// 二维码地址
    TextView classCode;

    private TextView msg_2,guide;
    private LinearLayout shareLayout,ll_content;
    private ImageView btnBack;
    private TextView title;
    private TextView codeTips;
    private ImageView qrCode,airship;
    private TextView codeGuide,codeChangeTxt;
    CheckBox checkBox;

    /**
     * Defaults to 0 when the extra is absent; it is compared with role.getClassId() to decide
     * whether the current user may change the code state.
     */
    long classId;// 班级Id

    /**
     * 班级名称
     */
    private String className;

    /**
     * 班级头像
     */
    private String classThumb;

    /**
     * Holds the allow-joining checkbox; visible only to a role whose sub-role type is 5 and whose
     * class id equals classId.
     */
    private LinearLayout codeCheckLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classinfo_class_or_qr_code_activity);
        // type has to be read before initView and initData, since both branch on it.
        type = getIntent().getIntExtra("type", 0);
        classId = getIntent().getLongExtra("classId", 0L);
        className = getIntent().getStringExtra("className");
        classThumb = getIntent().getStringExtra("classThumb");
        // initView must come first because onGetResult writes into the views it looks up, and
        // initData starts the request that leads there.
        initView();
        initData();

    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        airship = (ImageView) findViewById(R.id.image_airship_icon);
        btnBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        msg_2=(TextView) findViewById(R.id.tv_msg);
        guide=(TextView) findViewById(R.id.tv_guide);

        classCode = (TextView) findViewById(R.id.txt_class_code);
        qrCode = (ImageView) findViewById(R.id.image_qr_code);

        codeCheckLayout=(LinearLayout)findViewById(R.id.classinfo_class_code_layout);
        ll_content=(LinearLayout)findViewById(R.id.ll_content);

        codeChangeTxt=(TextView)findViewById(R.id.class_code_change_txt);
        checkBox=(CheckBox)findViewById(R.id.class_code_checkbox);
        codeTips = (TextView) findViewById(R.id.code_tips);
        codeGuide = (TextView) findViewById(R.id.code_guide);
        shareLayout=(LinearLayout)findViewById(R.id.ll_view_share);
        shareLayout.setOnClickListener(this);
        // The share row is shown only for the QR type; the class-code type has nothing to share
        // here.
        if(type==1){
			shareLayout.setVisibility(View.VISIBLE);
		} else{
    		shareLayout.setVisibility(View.GONE);
    	}

        // The title is the class name followed by a suffix for the type, e.g. className "Class A"
        // with type 2 gives "Class A班级码"; a null className leaves only the suffix.
        String str = className;
        if (type == 2) {
            if (str == null) {
                str = "班级码";
            } else {
                str = str + "班级码";
            }

            codeChangeTxt.setText("是否可以通过班级码加入班级");
            airship.setVisibility(View.GONE);
            classCode.setVisibility(View.VISIBLE);
            qrCode.setVisibility(View.GONE);
            codeTips.setText(Html
                    .fromHtml("邀请家长使用<font color='#3280BE'>和教育客户端</font>输入班级码，即可加入班级"));
            codeGuide.setText(getResources().getString(
                    R.string.class_code_guide));
            classCode.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    copyData();
                    // Returning false leaves the long press unconsumed, so the view's own
                    // long-click handling still runs after the popup is shown.
                    return false;
                }
            });

        } else if (type == 1) {
            if (str == null) {
                str = "二维码";
            } else {
                str = str + "二维码";
            }
            codeChangeTxt.setText("是否可以通过二维码加入班级");
            classCode.setVisibility(View.GONE);
            qrCode.setVisibility(View.VISIBLE);

            // Variant chosen by the inherited pkName: this package hides the airship, fixes the QR
            // image at a 180 dp square centred in its RelativeLayout parent and adds the
            // long-press save panel; other packages get no long-press handler on the QR image.
            if("cn.teltaren.xxt.guangdong".equals(pkName)){
                airship.setVisibility(View.GONE);
                LayoutParams params = new LayoutParams(DeviceUtil.dip2px(mContext, 180), DeviceUtil.dip2px(mContext, 180));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The new LayoutParams replace the ones from the layout file, so any margins or
                // rules set there for the QR image no longer apply.
                qrCode.setLayoutParams(params);
                codeTips.setText(Html
                        .fromHtml("邀请家长使用<font color='#3280BE'>和教育客户端</font>扫描二维码，即可加入班级"));
                codeGuide.setText(""+getResources().getString(
                        R.string.qr_code_guide));

                qrCode.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showOperationPanle();
                        return false;
                    }
                });
            }else if ("com.kuaike.app".equals(pkName)) {
                codeTips.setText("请家长扫描下方二维码，即可加入班级大家庭");
                msg_2.setText("仅限本班家长加入,以确保信息安全");
                codeGuide.setVisibility(View.GONE);
                guide.setVisibility(View.GONE);
            }


        } else {
            airship.setVisibility(View.GONE);
            classCode.setVisibility(View.GONE);
            qrCode.setVisibility(View.GONE);
        }

        title.setText(str);

        // The same role check is repeated in onGetResult before the checkbox listener is attached,
        // so a user who cannot see the layout never sends a state change.
        if (role!=null&&role.getSubRoleType() == 5&&role.getClassId()==classId) {
            codeCheckLayout.setVisibility(View.VISIBLE);
        } else {
            codeCheckLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 加载数据
     */
    private void initData() {

        // Closed in the finally block of onGetResult, which every response reaches, including
        // error and early-return paths.
        DialogUtil.showProgressDialog(this, "正在加载...");
        // 获取班级码
        if (type == 2) {
            ContactsRequestApi.getInstance().getClassCode(ClassOrQrCodeActivity.this, classId,ClassOrQrCodeActivity.this);
        } else if (type == 1) {// 获取二维码
            // The second package asks for the QR code through getJxClassQrCode instead of
            // getClassQrCode; both report back to this activity's onGetResult.
            if (pkName.equals("com.kuaike.app")) {
                ContactsRequestApi.getInstance().getJxClassQrCode(ClassOrQrCodeActivity.this, classId,ClassOrQrCodeActivity.this);
            }else {
                ContactsRequestApi.getInstance().getClassQrCode(ClassOrQrCodeActivity.this, classId,ClassOrQrCodeActivity.this);
            }
        }

    }

    /* 点击监听 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.ll_view_share) {
            // For the first package, UserLevelFilterUtil can veto sharing, in which case the click
            // does nothing further here.
            if ("cn.teltaren.xxt.guangdong".equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(this,role)) {
                return;
            }
            if ("com.kuaike.app".equals(pkName)){
                // The screenshot file name uses the current time in milliseconds, giving
                // DCIM/<millis>.png so repeated shares do not overwrite each other.
                String saveImagePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".png";
                Bitmap bitmap = null;
                try {
                    // Any exception while capturing or saving the screenshot abandons the share
                    // entirely after printing the stack trace.
                    bitmap = takeScreenShot(this);
                    ImageUtil.saveBitmapToFile(bitmap , saveImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if(TextUtils.isEmpty(saveImagePath)){
                    System.out.print("班级码图片地址是NULL");
                }else if(BitmapUtils.getimage1(saveImagePath) == null){
                    System.out.print("班级码图片是NULL");
                } else if (type == 1) {
                    if (!StringUtil.isEmpty(inviteQRCode)&&UIUtil.isUrl(inviteQRCode)){
                        // This branch sends title, imagePath, url and content keys, while the
                        // branch for other packages below sends only content and imageUrl;
                        // SharePopup receives different extras per package.
                        Intent intent = new Intent(this, SharePopup.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title.getText().toString());
                        bundle.putString("imagePath", saveImagePath);
                        bundle.putString("url", inviteQRCode);
                        bundle.putString("content", codeTips.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }else if (type == 1) {
                // Other packages share just the QR URL, using the title text as the share content.
                if (!StringUtil.isEmpty(inviteQRCode)&&UIUtil.isUrl(inviteQRCode)){
                    Intent intent = new Intent(this, SharePopup.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content", title.getText().toString());
                    bundle.putString("imageUrl", inviteQRCode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onGetResult(String requestCode, String api_action,
                            JSONObject result, int status) {
        // The finally block closes the progress dialog on every path, including the early returns
        // inside this try.
        try {
            // A status value of 1 is treated the same as a null result and shown as a network
            // error before any action code is examined, so every branch below can assume a
            // non-null result.
            if (status == 1 || result == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            // 100217 carries the class code; a state other than 1 shows the server message. If
            // "state" or "msg" is missing, org.json throws and the catch shows the network error
            // toast instead.
            if ("100217".equals(api_action)) {
                if (result.getInt("state") != 1 && result.getString("msg") != null) {
                    ToastUtil.showToast(mContext, result.getString("msg"));
                    return;
                } else {
                    if (result.has("canInviteUser")) {
                        int canInviteUser = result.getInt("canInviteUser");
                        // Only the value 1 checks the box; any other value unchecks it.
                        checkBox.setChecked(canInviteUser == 1 ? true : false);
                    }
                    if (result.has("inviteCode")) {
                        String inviteCode = result.getString("inviteCode");
                        classCode.setText(inviteCode);
                    }
                    // The listener is attached after setChecked, so applying the server's initial
                    // state does not fire a save request.
                    if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId){
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                DialogUtil.showProgressDialog(ClassOrQrCodeActivity.this, "正在保存...");
                                // Sends 1 or 0 for the new checked state together with type, so
                                // the server knows whether the class code or the QR code setting
                                // is being changed; the reply comes back through onGetResult.
                                ContactsRequestApi.getInstance().modifyCodeState(ClassOrQrCodeActivity.this, classId,checkBox.isChecked()?1:0,type, ClassOrQrCodeActivity.this);
                            }
                        });
                    }
                }
            } else if ("100218".equals(api_action)) {
                // 100218 carries the QR code; unlike 100217 it is not checked for state or msg
                // before its fields are read.
                if (result.has("canInviteUser")) {
                    int canInviteUser = result.getInt("canInviteUser");
                    checkBox.setChecked(canInviteUser == 1 ? true : false);
                }
                if (result.has("inviteQRCode")) {
                    inviteQRCode = result.getString("inviteQRCode");
                    if (!StringUtil.isEmpty(inviteQRCode)&&UIUtil.isUrl(inviteQRCode)) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // ImageLoader must be initialised before displayImage is called; here the
                        // default configuration built from mContext is used.
                        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
                        DisplayImageOptions options = ImageUtil.getDisplayImageOptions();
                        imageLoader.displayImage(inviteQRCode, qrCode, options);
                    }
                }


                if(role!=null&&role.getSubRoleType()==5&&role.getClassId()==classId){
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            DialogUtil.showProgressDialog(ClassOrQrCodeActivity.this, "正在保存...");
                            ContactsRequestApi.getInstance().modifyCodeState(ClassOrQrCodeActivity.this, classId,checkBox.isChecked()?1:0,type, ClassOrQrCodeActivity.this);
                        }
                    });
                }
            } else if ("100219".equals(api_action)) {
                // When isSucced is present it alone decides the toast: 1 gives success, anything
                // else failure.
                if (result.has("isSucced")) {
                    int isSucced = result.getInt("isSucced");
                    ToastUtil.showToast(mContext, isSucced == 1 ? "设置成功" : "设置失败");
                } else {
                    // Without isSucced, a state other than 1 shows the server message; a state of
                    // 1 shows nothing.
                    if (result.getInt("state") != 1
                            && result.getString("msg") != null) {
                        ToastUtil.showToast(mContext, result.getString("msg"));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // JSON errors such as a missing key land here as well and are reported with the same
            // network error text.
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        } finally {
            DialogUtil.closeProgressDialog();

        }
    }

    /**
     * Turns the panel's first item into a copy action for the class-code text; the panel is built
     * once and shown again on later long presses.
     */
    protected void copyData() {
        if (poupupwindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View panel = mLayoutInflater.inflate(R.layout.public_show_save_v_item,
                    null);
            TextView save = (TextView) panel.findViewById(R.id.public_popup_v_save);
            TextView view = (TextView) panel.findViewById(R.id.public_popup_v_view);
            TextView share = (TextView) panel
                    .findViewById(R.id.public_popup_v_share);
            save.setText("复制");
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String text = classCode.getText().toString();
                    // Before the 100217 response fills classCode the text is empty, so a long
                    // press then only shows a toast.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showToast(mContext, "没有可复制的内容");
                    } else {
                        StringUtil.copy(text, mContext);
                        ToastUtil.showToast(mContext, "成功复制到粘贴板");

                    }

                    poupupwindow.dismiss();

                }
            });
            // The popup is half the screen wide (screenWidth is inherited) and as tall as its
            // content.
            poupupwindow = new PopupWindow(panel, screenWidth / 2,
                    LayoutParams.WRAP_CONTENT);
            poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
            poupupwindow.setFocusable(true);
            poupupwindow.setOutsideTouchable(true);
            // An empty BitmapDrawable is set because on older Android versions a PopupWindow
            // closes on outside touches only when it has a background.
            poupupwindow.setBackgroundDrawable(new BitmapDrawable());

        }
        int xoffInPixels = screenWidth / 2;
        int yoffInPixels = classCode.getTop();
        // The popup is placed with Gravity.TOP, using classCode's top within its parent as the y
        // offset.
        poupupwindow.showAtLocation(classCode, Gravity.TOP,
                0, yoffInPixels);
    }

    /**
     * Same panel as copyData, but its first item downloads the QR image at inviteQRCode into DCIM.
     */
    protected void showOperationPanle() {
        if (poupupwindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View panel = mLayoutInflater.inflate(R.layout.public_show_save_v_item,
                    null);
            TextView save = (TextView) panel.findViewById(R.id.public_popup_v_save);
            TextView view = (TextView) panel.findViewById(R.id.public_popup_v_view);
            TextView share = (TextView) panel
                    .findViewById(R.id.public_popup_v_share);
            save.setText("保存到手机");
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 下载本地
                    File saveDir = new File(Environment
                            .getExternalStorageDirectory().getPath()
                            + "/DCIM");
                    // mkdirs creates DCIM if it is missing, so the later FileOutputStream can open
                    // the file.
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // Named DCIM/<millis>.jpg after the current time in milliseconds, so each save
                    // gets a new file.
                    String savePath = Environment.getExternalStorageDirectory()
                            .getPath()
                            + "/DCIM/"
                            + System.currentTimeMillis()
                            + ".jpg";

                    // pathlist is static, so a QR URL that has been saved once is refused for as
                    // long as the process lives, even after the activity is recreated; a URL whose
                    // download failed is taken off the list again.
                    if (pathlist.contains(inviteQRCode)) {
                        Toast.makeText(mContext, "图片已存在", Toast.LENGTH_LONG)
                                .show();

                    } else {
                        // The URL is added before the download starts, so a second tap while the
                        // first download runs is also refused.
                        pathlist.add(inviteQRCode);
                        savePictureUrlToLocal(inviteQRCode, savePath);
                        // The panel closes only when a download starts; on the "already exists"
                        // toast it stays open.
                        poupupwindow.dismiss();
                    }
                }
            });
            poupupwindow = new PopupWindow(panel, screenWidth / 2,
                    LayoutParams.WRAP_CONTENT);
            poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
            poupupwindow.setFocusable(true);
            poupupwindow.setOutsideTouchable(true);
            poupupwindow.setBackgroundDrawable(new BitmapDrawable());

        }
        int xoffInPixels = screenWidth / 2;
        int yoffInPixels = qrCode.getTop();
        poupupwindow.showAtLocation(qrCode, Gravity.TOP, 0,
                yoffInPixels);
    }

    /**
     * An unsynchronised ArrayList; additions happen on the main thread and the worker thread posts
     * its removals there too, so every access stays on one thread.
     */
    public static List<String> pathlist = new ArrayList<String>();
    /**
     * Downloads path into filePath off the main thread with a 6000 ms connect timeout. A status
     * other than 200 throws inside the thread, and that exception is printed and path is taken
     * off pathlist, so the user sees no message on failure.
     */
    final void savePictureUrlToLocal(final String path, final String filePath) {
        // Network I/O runs on a worker thread because Android forbids it on the main thread.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(6000);
                    // Only HTTP 200 leads to writing the file; any other code goes to the catch
                    // through the thrown exception.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        File file = new File(filePath);
                        readAsFile(inputStream, file);
                        if (file.exists()) {
                            // 在主线程提示，避免阻塞后续的媒体扫描广播
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                        }
                        // The media-scanner broadcast makes the new file show up in gallery apps
                        // without waiting for a rescan.
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                    } else {
                        throw new RuntimeException("请求url失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing the URL lets the user try saving the same QR image again
                            // after a failure.
                            pathlist.remove(path);
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * Copies the whole stream into file and then closes both streams.
     */
    public static void readAsFile(InputStream inputStream, File file)
            throws Exception {
        FileOutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024 * 10];
        int len = 0;
        // Each pass writes only the len bytes just read, so a short final read does not also write
        // stale bytes left in the buffer.
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
    }

    /**
     * Captures the whole window through the decor view's drawing cache and returns a copy without
     * the status bar.
     */
    private Bitmap takeScreenShot(Activity activity) {
        // 截取整个窗口的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap wholeWindow = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible display frame starts below the status bar, so its top edge gives the status
        // bar height in pixels.
        int statusBarHeight = frame.top;

        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap belowStatusBar = Bitmap.createBitmap(wholeWindow, 0, statusBarHeight, width, height - statusBarHeight);
        // The cache is destroyed only after the crop has been made from it.
        view.destroyDrawingCache();
        return belowStatusBar;
    }
}
