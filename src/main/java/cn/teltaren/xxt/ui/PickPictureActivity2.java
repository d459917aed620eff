/*
 * Lets the user pick pictures from the device. loadPictures asks the media store for every image's
 * path and taken time, newest first, and Gson turns each row into a PictureFolder.
 * CameraListViewAdapter shows the pictures and reports check changes through setCheckOptions. The
 * selection lives in Util's shared check list; onCreate empties it first so earlier choices do not
 * carry over, and the done button returns a copy of it.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.xxt.adapter.CameraListViewAdapter;
import cn.teltaren.xxt.db.bean.PictureFolder;

import classalbum.cn.teltaren.xxt.R;

/**
 * 按拍摄日期分组选图：手机相册中的图片按日期一组，可逐张或整组勾选；勾选的路径记入 Util 的选中列表，
 * “完成”时以 "urls" 返回。
 */
public class PickPictureActivity2 extends XXTBaseActivity {

	private TextView doneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_picture_activity2);
		doneTv = (TextView) findViewById(R.id.pick_picture_done);
		Util.getCheckList().clear();
		((ListView) findViewById(R.id.pick_picture_list)).setAdapter(new CameraListViewAdapter(this, loadPictures(),
				getResources().getDisplayMetrics()));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is copied into a new ArrayList before going into the result
				// intent.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("urls", new ArrayList<String>(Util.getCheckList())));
				finish();
			}
		});
	}

	/** 相册中的图片，新的在前，每张一项，date 为拍摄日期 */
	private ArrayList<PictureFolder> loadPictures() {
		ArrayList<PictureFolder> list = new ArrayList<PictureFolder>();
		// Each picture gets a day string in this pattern, so pictures taken on the same day share
		// the same date value.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Gson gson = new Gson();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN }, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// A null cursor gives an empty list, and the adapter then shows no rows.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			// The row is built as JSON so Gson fills PictureFolder by field name: "date", plus a
			// nested "picturebean" with "path" and "ischeck" set to false.
			JsonObject bean = new JsonObject();
			bean.addProperty("path", cursor.getString(0));
			bean.addProperty("ischeck", false);
			JsonObject folder = new JsonObject();
			folder.addProperty("date", format.format(new Date(cursor.getLong(1))));
			folder.add("picturebean", bean);
			list.add(gson.fromJson(folder, PictureFolder.class));
		}
		cursor.close();
		return list;
	}

	/** option 1 为选中，0 为取消选中 */
	public void setCheckOptions(PictureFolder folder, int option) {
		String path = folder.getPicturebean().getPath();
		if (option == 1) {
			Util.getCheckList().add(path);
		} else {
			Util.getCheckList().remove(path);
		}
		int count = Util.getCheckList().size();
		// For example, three selected pictures show "完成(3)", and none shows plain "完成".
		doneTv.setText(count == 0 ? "完成" : "完成(" + count + ")");
	}
}
