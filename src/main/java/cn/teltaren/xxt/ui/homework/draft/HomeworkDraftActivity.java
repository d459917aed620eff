/*
 * Shows the homework drafts stored in the local database. Every onResume rebuilds the list by
 * converting each stored row to a HomeworkListBean, and shows an empty view when no drafts remain.
 * A delete confirmed by a child screen, returning request code 100 with backType "4", removes the
 * row by id in onActivityResult. Android runs onActivityResult before the following onResume, so
 * that reload already leaves out the deleted draft.
 */
package cn.teltaren.xxt.ui.homework.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.xxt.adapter.HomeworkDraftListAdapter;
import cn.teltaren.xxt.bean.HomeworkListBeanTwo;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.HomeWorkDBHelper;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

/**
 * 作业草稿箱：列出 HomeworkCreateActivity 存在本地库中的草稿，点开继续编辑；
 * 删除经 HomeworkDialogActivity 确认（type "4"，以结果码100带回草稿id）。
 */
public class HomeworkDraftActivity extends XXTBaseActivity {

	private HomeworkDraftListAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homework_draft_activity);
		emptyView = findViewById(R.id.homework_draft_empty);
		adapter = new HomeworkDraftListAdapter(this, 1);
		((ListView) findViewById(R.id.homework_draft_list)).setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 从草稿编辑界面回来时草稿可能已改动或发出，每次都重新读库 */
	@Override
	protected void onResume() {
		super.onResume();
		List<HomeworkListBean> drafts = new ArrayList<HomeworkListBean>();
		// Any error while reading or converting keeps only the drafts gathered so far, possibly
		// none.
		try {
			List<HomeworkListBeanTwo> rows = HomeWorkDBHelper.getInstance(this).selectHomeWorkBean();
			if (rows != null) {
				for (HomeworkListBeanTwo row : rows) {
					drafts.add(toListBean(row));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing before appending keeps repeated resumes from duplicating rows.
		adapter.clear();
		adapter.appendToList(drafts);
		emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 草稿行转成列表和编辑界面用的 HomeworkListBean：班级id串改名 classidstring，逗号分隔的本地图片路径
	 * 和录音路径、时长转成图片、录音列表。保存时间不转（HomeworkListBean.dt 为 int，放不下毫秒）。
	 */
	static HomeworkListBean toListBean(HomeworkListBeanTwo row) {
		// The conversion goes through a Gson tree: the row is serialised, its fields are renamed
		// or reshaped, and the tree is read back, so fields whose names already match carry over
		// unchanged.
		Gson gson = new Gson();
		JsonObject o = gson.toJsonTree(row).getAsJsonObject();
		o.remove("dt");
		JsonElement classId = o.remove("classId");
		if (classId != null) {
			o.add("classidstring", classId);
		}
		JsonElement images = o.remove("images");
		if (images != null) {
			JsonArray list = new JsonArray();
			for (String path : images.getAsString().split(",")) {
				// Empty pieces are skipped, so "a.jpg,,b.jpg" gives two images, each using its
				// path as filePath, original and thumb.
				if (!path.isEmpty()) {
					JsonObject image = new JsonObject();
					image.addProperty("filePath", path);
					image.addProperty("original", path);
					image.addProperty("thumb", path);
					list.add(image);
				}
			}
			o.add("images", list);
		}
		JsonElement audio = o.remove("audios");
		// The duration field is removed even when there is no audio, so its old name never reaches
		// the bean; when audio exists, a duration that is not an integer throws here.
		JsonElement duration = o.remove("durtion");
		if (audio != null) {
			JsonObject a = new JsonObject();
			a.addProperty("filePath", audio.getAsString());
			a.addProperty("url", audio.getAsString());
			a.addProperty("duration", duration == null ? 0 : Integer.parseInt(duration.getAsString()));
			JsonArray list = new JsonArray();
			list.add(a);
			o.add("audios", list);
		}
		return gson.fromJson(o, HomeworkListBean.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the child screen sets no result intent, and in that case nothing is
		// deleted.
		if (requestCode == 100 && data != null && "4".equals(data.getStringExtra("backType"))) {
			try {
				HomeWorkDBHelper.getInstance(this).DeleteHomeWorkBean(data.getStringExtra("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 随后的 onResume 重新读库
		}
	}
}
