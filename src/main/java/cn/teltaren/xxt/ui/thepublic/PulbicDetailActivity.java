/*
 * Shows one public message passed in the publicBean extra: its title, a formatted send time, its
 * text and, when it has images, the original picture of the first image loaded over HTTP. initView
 * reads the message directly, so the activity expects that extra to be present. The back button
 * closes the screen.
 */
package cn.teltaren.xxt.ui.thepublic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import msg.cn.qtone.xxt.R;

public class PulbicDetailActivity extends XXTBaseActivity implements OnClickListener{

	private ImageView back;
	private ImageView content;
	private TextView  title; 
	private TextView  dateTime; 
	private TextView detail;
	private TextView topTitle;
	private SendGroupsMsgBean msg = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulbic_info_detail_activity);
		msg = (SendGroupsMsgBean) getIntent().getSerializableExtra("publicBean");
		initView();
		initListener();
	}
	
	private void initListener() {
		back.setOnClickListener(this);
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.tv_top_title);
		back = (ImageView) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.tv_title);
		content = (ImageView) findViewById(R.id.iv_img);
		detail = (TextView) findViewById(R.id.tv_show);
		dateTime = (TextView) findViewById(R.id.tv_date);
		topTitle.setTag(msg.getTitle());
		title.setText(msg.getTitle());
		String dtText = String.valueOf(msg.getDt());
		// dt is turned into text and parsed back as a long before DateUtil formats it, so a value
		// that is not a whole number throws NumberFormatException here.
		dateTime.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dtText)))));
		if(msg.getImages() != null && msg.getImages().size() > 0)
		{
			// Only the first image is fetched, and the download runs synchronously inside
			// initView.
			content.setImageBitmap(getHttpBitmap(msg.getImages().get(0).getOriginal()));
		}
		detail.setText(msg.getContent());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	/** 
	 * 获取网落图片资源 
	 * @param url 
	 * @return 
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Returns null when the read fails with an IOException, and setImageBitmap then receives
		// null.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
}
