/*
 * Lets the user file an item under one of four categories and save it as a favorite through a
 * server request. onCreate copies id, title, content, type and url from the launching intent into
 * fields, and keeps the defaults for any extra that is absent. The radio group listener keeps the
 * chosen category in type. The save button sends all of these, plus any images waiting in a shared
 * static list, with this activity as the callback. onGetResult shows the server message and closes
 * the screen when the reply command is 50006, and the cancel button just closes it.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.msg.MsgRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏界面。 
 */
public class FavoriteDialogActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	
	private Button favoritebutton; 
	
	private Button cancelbutton;
	
	RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4;
	
	/**
	 * Category picked in the radio group, from 1 to 4; it stays 1 if the user never changes the
	 * selection.
	 */
	int type=1;
	
	String infoid = "";
	String title = "";
	String content = "";
	String url = "";
	/**
	 * Stays -1 unless the intent carries a nonzero "type" extra.
	 */
	int favoritetype = -1;//收藏的类型
	/**
	 * Images sent with the favorite; the list is empty until a save takes over
	 * Contacts_Utils.mimagelist.
	 */
	private List<Image> mimagelist = new ArrayList<Image>();

    private RadioGroup mRadioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_dialog_layout);
		
		if(getIntent()!=null){
			if(getIntent().getStringExtra("id")!=null){
				infoid = getIntent().getStringExtra("id");
			}
			if(getIntent().getStringExtra("title")!=null){
				title = getIntent().getStringExtra("title");
			}
			if(getIntent().getStringExtra("content")!=null){
				content = getIntent().getStringExtra("content");
			}
			// An extra of 0 cannot be told apart from a missing one, because 0 is also the default
			// read value, so both leave favoritetype at -1.
			if(getIntent().getIntExtra("type", 0)!=0){
				favoritetype = getIntent().getIntExtra("type", 0);
			}
			// Unlike the other extras, url is copied whenever the key exists, so an extra set
			// explicitly to null makes url null.
			if(getIntent().hasExtra("url")){
				url = getIntent().getStringExtra("url");
			}
		}
		initView();
		
	}
	
	private void initView(){
		mRadioGroup = (RadioGroup) findViewById(R.id.favorite_radiogroup_id);
		
		mRadioButton1 = (RadioButton) findViewById(R.id.jiaoyuxinde_id);
		
		mRadioButton2 = (RadioButton) findViewById(R.id.chengzhanglichengbei_id);
		
    	mRadioButton3 = (RadioButton) findViewById(R.id.nanwangsunjian_id);
		
		mRadioButton4 = (RadioButton) findViewById(R.id.xuexiguiji_id);
		
		mRadioGroup.setOnCheckedChangeListener(radiogpchange);
		
		favoritebutton = (Button) findViewById(R.id.favorite_save_btn);
		favoritebutton.setOnClickListener(this);
		
		cancelbutton = (Button) findViewById(R.id.favorite_no_save_btn);
		cancelbutton.setOnClickListener(this);
		
	}

    private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Maps the checked button to category 1, 2, 3 or 4; any other id leaves type
            // unchanged.
            if(checkedId == mRadioButton1.getId()){
                type = 1;
            }else if(checkedId == mRadioButton2.getId()){
                type = 2;
            }else if(checkedId == mRadioButton3.getId()){
                type = 3;
            }else if(checkedId == mRadioButton4.getId()){
                type = 4;
            }
        }
    };
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		if (id == R.id.favorite_save_btn) {
			// Takes the shared image list and clears the static reference, so later saves
			// elsewhere do not pick up the same images; if the shared list is null or empty, the
			// list this activity already holds is sent instead.
			if(Contacts_Utils.mimagelist!=null&&Contacts_Utils.mimagelist.size()>0){
				mimagelist = Contacts_Utils.mimagelist;
				Contacts_Utils.mimagelist = null;
			}
			
			// The server reply comes back to onGetResult of this activity.
			MsgRequestApi.getInstance().FavoriteMore(this,  favoritetype, infoid, title, type, content,url,mimagelist, null, this);
			
		} else if (id == R.id.favorite_no_save_btn) {
			finish();
		}
	}

	@Override
	public void onGetResult(String action, String message, JSONObject obj,
			int tag) {
		try {
			// Replies with tag 1 or cmd -1 are ignored, and only tag 0 goes on; a reply without a
			// cmd key throws JSONException, which is caught below.
			if(tag!=1 && obj.getInt("cmd")!=-1){
				if(tag == 0){
					switch (obj.getInt("cmd")) {
					case 50006:
						Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_LONG).show();
						finish();
						break;
				
					default:
						break;
					}
					
					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
