/*
 * Shows a homework-feedback screen where the user picks a completion option and a difficulty
 * option, may type text, and may attach up to three pictures from the camera or an album picker.
 * onCreate reads the homework bean, wires the views and requests the option lists; onGetResult
 * builds radio buttons from them. Submitting runs a chain through onGetResult and the Handler:
 * send the submission, then upload each picture in picList one at a time into picSelect, then post
 * the text and uploaded images as a comment. picList, picSelect and indexPic are shared by the
 * picture picker, the thumbnail strip and that upload chain.
 */
package cn.teltaren.xxt.ui.homework.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsDifficulty;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsElapsed;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsMessage;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import homework.cn.qtone.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情弹出框
 */
public class DetailsOKActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

    private ImageView back;
    private HomeworkListBean bean = null;
    private long homeworkId;// 作业编号

    /**
     * Holds the id of the chosen completion option; 0 means nothing was chosen yet, and submit
     * refuses to proceed while it is 0.
     */
    int elapsed = 0;// 完成情况
    int difficulty = 0;// 难易程度
    List<HomeworkDetailsElapsed> elapsedList = null;
    List<HomeworkDetailsDifficulty> difficultyList = null;
    /**
     * Next view id to give a completion radio button; starting at 0 makes each button id equal its
     * index in elapsedList.
     */
    private int dtId = 0;
    /**
     * Same counter for difficulty buttons, so button ids match indexes in difficultyList.
     */
    private int dfId = 0;
    int rgId = 0;

    RadioGroup rgDt;// 完成情况
    RadioGroup rgDf;// 难易程度
    RadioButton rbDt;
    RadioButton rbDf;
    private ImageView addPic;
    private EditText contentTxt;
    LinearLayout llPics;

    private TextView submit;

    /**
     * Local pictures chosen for attachment, each carrying only a file path; the add and pick paths
     * cap it at three.
     */
    public List<Image> picList = new ArrayList<Image>();

    private static final byte OPEN_CAMERA_ALBUM = 0X05;

    private static final int CAMERA_REQUEST_CODE = 0X01;
    /**
     * Number of pictures already uploaded; also the picList index of the next one to send.
     */
    int indexPic = 0;
    /**
     * Server-side images (original and thumb URLs) collected from successful uploads, posted with
     * the comment.
     */
    List<Image> picSelect = new ArrayList<Image>();
    SelectPicPopupWindow menuWindow;
    /**
     * On every resume, replaces picList with the paths in Util.getCheckList() when that list is
     * non-empty, then always redraws the thumbnails with message 10.
     */
    protected void onResume() {
        super.onResume();

        if(Util.getCheckList()!=null&&
                Util.getCheckList().size()>0){
            if(picList!=null){
                picList.clear();
            }else{
                picList = new ArrayList<Image>();
            }

            for(String pPath:Util.getCheckList()){
                Image image = new Image();
                image.setFilePath(pPath);
                picList.add(image);
            }
        }
        handler.sendEmptyMessage(10);
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.details_popup_ok_activity);
        // getBundle must run first because later requests use homeworkId and bean; initListener
        // must follow initView because it attaches to the views found there.
        getBundle();
        initView();
        initListener();

        // Requests the option lists; the radio groups stay empty until the 100617 reply arrives in
        // onGetResult.
        getHomeworkMessage();
    }

    /**
     * 关闭窗口
     */
    private void OutsideTouchable() {
        finish();
    }

    private void getBundle() {
        // Requires a "bean" extra holding a HomeworkListBean; without it bean is null and getId
        // throws.
        bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
        homeworkId = bean.getId();
    }

    private void initView() {
        rgDt = (RadioGroup) findViewById(R.id.details_radiogroup_date);
        rgDf = (RadioGroup) findViewById(R.id.details_radiogroup_difficulty);
        addPic = (ImageView) findViewById(R.id.iv_pic_add);
        llPics = (LinearLayout) findViewById(R.id.ll_pics);
        contentTxt = (EditText) findViewById(R.id.et_content_txt);

        findViewById(R.id.ll_images).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_text_content).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share_result).setVisibility(View.VISIBLE);
    }

    private void initListener() {
        rgDt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Works because each button's view id was set to its list index when the buttons
                // were built: checking the second button gives id 1 and elapsedList.get(1).
                rgId = rgDt.getCheckedRadioButtonId();
                rbDt = (RadioButton) findViewById(rgDt.getCheckedRadioButtonId());
                elapsed = elapsedList.get(rgId).getId();
            }
        });
        rgDf.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rgId = rgDf.getCheckedRadioButtonId();
                rbDf = (RadioButton) findViewById(rgDf.getCheckedRadioButtonId());
                difficulty = difficultyList.get(rgId).getId();
            }
        });
        submit = (TextView) findViewById(R.id.details_submit);
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the completion choice is checked; the difficulty choice and text are
                // optional.
                if (elapsed == 0) {
                    ToastUtil.showToast(mContext, "请填写完整信息再提交。");
                } else {
                    initData();
                }
            }
        });

        back = (ImageView) findViewById(R.id.details_back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addPic.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    final void initData() {
        DialogUtil.showProgressDialog(this, "数据提交中.....");
        // The dialog is made non-cancelable so the user cannot leave mid-chain; it is closed on a
        // failed request or on the 10066 reply.
        DialogUtil.setDialogCancelable(false);
        // The server answers in onGetResult with code 100613, which starts the picture upload or
        // comment step.
        HomeWorkRequestApi.getInstance().SubmitHomework(this, homeworkId, elapsed, 1, this);
    }

    private void getHomeworkMessage() {
        HomeWorkRequestApi.getInstance().getHomeworkMessage(this, 0, this);
    }
    final void sendDynamicText(){
        // Sends picSelect only when at least one upload succeeded; otherwise null is passed for
        // the images. The reply comes back as code 10066.
        if(picSelect.size()>0){
            HomeWorkRequestApi.getInstance().HomeworkPostComment(this,
                    bean.getId(), 0, contentTxt.getText().toString(), picSelect, null, this);
        }else{
            HomeWorkRequestApi.getInstance().HomeworkPostComment(this,
                    bean.getId(), 0, contentTxt.getText().toString(), null, null, this);
        }


    }
    /**
     * Uploads one file; the callback either stops the chain on failure or advances indexPic and
     * schedules the next step.
     */
    final void sendImages(File file){
        String urlImg ="homework";
        // The upload path depends on the package name: the "teltaren.xxt.gz" build posts to a
        // different path.
        if(pkName.equals("teltaren.xxt.gz")){
            urlImg = "image/homework";
        }
        ImageSendRequestApi.getInstance().imageSendMobile(this, urlImg,role.getAreaAbb(),role.getUserId()+"",role.getUserType()+"", file, new IApiCallBack() {
            @Override
            public void onGetResult(String requestUrl, String resultCode,
                                    JSONObject resultBody, int transfType) {
                // A transfType of 1 or a missing body counts as a failed upload and ends the whole
                // chain through TOAST_ERRO_INT.
                if(transfType==1||resultBody==null){
                    handler.sendEmptyMessage(TOAST_ERRO_INT);
                }else{
                    Image imagea = new Image();
                    try {
                        imagea.setOriginal(resultBody.getString("original"));
                        imagea.setThumb(resultBody.getString("thumb"));
                        picSelect.add(imagea);
                    } catch (JSONException e) {
                        // If the reply lacks "original" or "thumb", the image is not added to
                        // picSelect, but indexPic still advances below.
                        e.printStackTrace();
                    }
                    indexPic++;
                    // With three pictures: after the first upload indexPic is 1, so message 3
                    // uploads picList[1]; after the third it equals 3, so message 1 posts the
                    // comment.
                    if(indexPic!=picList.size()){
                        handler.sendEmptyMessage(3);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
    }
    static int TOAST_ERRO_INT = 211;
    @SuppressLint("ResourceAsColor")
    @Override
    public void onGetResult(String requestUrl, String resultCode,
                            JSONObject resultBody, int transfType) {
        try {
            // Only transfType 0 with a body is handled by result code; anything else shows a
            // failure toast and closes the progress dialog.
            if (transfType == 0 && resultBody != null) {
                if ("100613".equals(resultCode)) {
                    Intent in = new Intent();
                    in.putExtra("isOk", true);
                    // Marks the submission as done for the caller whether or not a comment
                    // follows.
                    this.setResult(RESULT_OK, in);
                    // With no text (after trimming) and no pictures there is nothing more to send,
                    // so the screen closes right after submitting.
                    if(StringUtil.isEmpty(contentTxt.getText().toString().trim())
                            &&picList.size()<1){
                        finish();
                    }else{
                        if(picList.size() >0){
                            handler.sendEmptyMessage(2);
                        }else{
                            // The message toast is skipped only when pkName is a suffix of
                            // "com.kuaike.app".
                            if(!"com.kuaike.app".endsWith(pkName))
                            UIUtil.showToast(mContext, resultBody.getString("msg"));
                            handler.sendEmptyMessage(1);
                        }

                    }

                } else if ("100617".equals(resultCode)) {
                    HomeworkDetailsMessage hMessage = JsonUtil.parseObject(resultBody.toString(), HomeworkDetailsMessage.class);
                    elapsedList = hMessage.getElapsed();// 完成情况
                    difficultyList = hMessage.getDifficulty();// 难易程度

                    // Button ids come from dtId, so a second 100617 reply would continue from the
                    // current count instead of from 0.
                    for (int i = 0; i < elapsedList.size(); i++) {
                        RadioButton rb = new RadioButton(this);
                        rb.setText(elapsedList.get(i).getTitle());
                        rb.setButtonDrawable(R.drawable.details_radio_dt_bg);
                        rb.setPadding(80, 10, 0, 0);
                        rb.setTextColor(R.color.black);
                        rb.setId(dtId);
                        rgDt.addView(rb);
                        dtId++;
                    }
                    for (int i = 0; i < difficultyList.size(); i++) {
                        RadioButton rb = new RadioButton(this);
                        rb.setText(difficultyList.get(i).getTitle());
                        rb.setButtonDrawable(R.drawable.details_radio_difficulty_bg);
                        rb.setPadding(80, 10, 0, 0);
                        rb.setTextColor(R.color.black);
                        rb.setId(dfId);
                        rgDf.addView(rb);
                        dfId++;
                    }
                } else if ("10066".equals(resultCode)){
                    DialogUtil.closeProgressDialog();
                    UIUtil.showToast(mContext, resultBody.getString("msg"));
                    finish();
                }
            } else {
                UIUtil.showToast(mContext, "请求失败!");
                DialogUtil.closeProgressDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 rebuilds the thumbnail strip from picList; each thumbnail is inserted at
            // index 0, so the strip shows picList in reverse order.
            if(msg.what == 10){
                llPics.removeAllViews();
                for(final Image image :picList ){
                    final FrameLayout frameLayout = new FrameLayout(DetailsOKActivity.this);

                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    frameParams.gravity = Gravity.RIGHT;
                    frameLayout.setLayoutParams(frameParams);

                    final LinearLayout child = new LinearLayout(DetailsOKActivity.this);
                    LinearLayout.LayoutParams children =  new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    children.setMargins(0, 4, 4, 0);
                    child.setOrientation(LinearLayout.VERTICAL);
                    child.setLayoutParams(children);

                    final ImageView iv_image = new ImageView(DetailsOKActivity.this);
                    // 55 dp converted to pixels for the current screen; at a density of 2.0 this
                    // gives 110 px for both sides.
                    int width = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
                    iv_image.setPadding(2, 0, 2, 0);
                    iv_image.setScaleType(ScaleType.CENTER_CROP);
                    iv_image.setLayoutParams(new LinearLayout.LayoutParams(width , width));
                    // 缩小采样解码，避免大图占用过多内存
                    BitmapFactory.Options opts=new BitmapFactory.Options();
                    // Decodes at a quarter of each side: a 4000x3000 photo becomes a 1000x750
                    // bitmap, one sixteenth of the pixels.
                    opts.inSampleSize=4;
                    iv_image.setImageBitmap(BitmapFactory.decodeFile(image.getFilePath(),opts));
                    child.addView(iv_image);//将Image放入内层容器中
                    final ImageView iv_del = new ImageView(DetailsOKActivity.this);
                    int w_del = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
                    iv_del.setLayoutParams(new LinearLayout.LayoutParams(w_del , w_del));
                    iv_del.setAdjustViewBounds(true);
                    // The delete icon stays hidden until the thumbnail is long-pressed.
                    iv_del.setVisibility(View.GONE);
                    iv_del.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon));
                    iv_del.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes both the view and the picList entry, so a later upload or a
                            // new pick no longer sees this picture.
                            llPics.removeView(frameLayout);
                            picList.remove(image);
                        }
                    });
                    child.setOrientation(LinearLayout.VERTICAL);
                    frameLayout.addView(child,0);//删除遮罩层需要放在最顶端z-order
                    frameLayout.addView(iv_del,1);
                    frameLayout.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            iv_del.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                    llPics.addView(frameLayout, 0);
                }
            }else if(msg.what ==1){
                sendDynamicText();
            }else if(msg.what ==2){
                //上传图片
                sendImages(new File(picList.get(0).getFilePath()));
            }else if(msg.what ==3){
                //上传图片
                sendImages(new File(picList.get(indexPic).getFilePath()));
            }else if(msg.what ==TOAST_ERRO_INT){
                // Resets the upload state before closing, so no partial picSelect survives.
                picSelect.clear();
                indexPic = 0;
                ToastUtil.showToast(DetailsOKActivity.this,"上传图片失败,请重试!");
                finish();
            }

        }
    };

    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            int id =v.getId();
            // The limit is checked again here because the popup may be opened and used after
            // picList changes.
            if(picList.size()>=3){
                ToastUtil.showToast(getApplicationContext(),"最多只能选择3张图片,长按可以删除添加的图片");
                return;
            }
            if (id == R.id.btn_take_photo) {
                //调用照相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } else if (id == R.id.btn_pick_photo) {
                //选择文件
                Bundle bundle = new Bundle();
                if(picList!=null&&picList.size()>0){
                    // Passes the paths already attached so the picker can show them as selected;
                    // empty or null paths are left out.
                    ArrayList<String> pickedPaths = new ArrayList<String>();
                    for(Image image :picList ){
                        if(image!=null&&image.getFilePath()!=null
                                &&image.getFilePath().length()!=0){
                            pickedPaths.add(image.getFilePath());
                        }

                    }
                    bundle.putStringArrayList("albumSelectedPicture", pickedPaths);
                }

                // Tells the picker it may return at most three pictures.
                bundle.putInt("pictureMaxCount", 3);
                bundle.putString("formIdentify",
                        "HomeworkCreateActivity");

                IntentProjectUtil.startActivityByActionName(DetailsOKActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
            }


        }

    };
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pic_add) {
            // At three pictures the popup is not opened at all.
            if(picList.size()>=3){
                ToastUtil.showToast(getApplicationContext(),"最多只能选择3张图片,长按可以删除添加的图片");
                return;
            }

            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加相片
        if (requestCode == OPEN_CAMERA_ALBUM) {
            if (data != null && data.getStringArrayListExtra("urls") != null) {
                if (data.getStringArrayListExtra("urls").size() > 0) {
                    //整理选中的图片

                    picList.clear();
                    ArrayList<String> mPath=data.getStringArrayListExtra("urls");
                    // picList has already been cleared above, so a selection of more than three
                    // leaves no pictures attached.
                    if (mPath.size() > 3) {
                        ToastUtil.showToast(mContext, "照片不能超过三张，请重新选择照片");
                    } else {
                        for(String pPath:mPath){
                            Image image = new Image();
                            image.setFilePath(pPath);
                            picList.add(image);
                        }
                        handler.sendEmptyMessage(10);
                    }

                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (picList.size() < 3) {
                if (hasSdcard()) {
                    String name = DateUtil.getYYmmddhhmmss(new Date());
                    name += ".jpg";
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // Without an output location, the camera app returns a small bitmap in the
                        // "data" extra rather than a full-size file.
                        Bitmap bm = (Bitmap) extras.get("data");
                        // The file is named from the current time in the form produced by
                        // DateUtil.getYYmmddhhmmss, with ".jpg" added.
                        String picPath = FileManager.getImageCachePath(mContext)+ File.separator + name;
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(picPath);
                            // Written as JPEG at quality 100 so the later upload reads a plain
                            // file path like the album pictures.
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            Image img = new Image();
                            img.setFilePath(picPath);
                            picList.add(img);
                            handler.sendEmptyMessage(10);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
            } else {
                ToastUtil.showToast(mContext, "照片不能超过3张");
            }
        }
    }

    /**
     * Returns true only when the external storage state is exactly MEDIA_MOUNTED, which is
     * required before saving a camera picture.
     */
    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
