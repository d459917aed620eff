/*
 * Opens the local file named by the "docPath" extra, decodes it as GB2312 one line at a time and
 * shows the whole text in a single TextView.
 */
package cn.teltaren.xxt.ui.notice;

import android.os.Bundle;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import notice.cn.qtone.xxt.R;

public class TXTViewerActivity extends XXTBaseActivity {
	TextView txtViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_txt_viewer_activity);
		txtViewer = (TextView) findViewById(R.id.school_notice_txtviewer);
		Bundle bundle = getIntent().getExtras();
		String fileName = bundle.getString("docType");
		String name = bundle.getString("docPath");
			displayTxt(name);
	}

	private String readTextFromSDcard(InputStream is) throws Exception {
		// Every file is decoded as GB2312 whatever its real encoding is. Each line, the last one
		// included, is ended with "\n", so a final newline is always added.
		InputStreamReader reader = new InputStreamReader(is, "gb2312");
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}

	private void displayTxt(String name) {
		File file = new File(name);
		BufferedInputStream bis = null;
		try {
			// If the file is missing, bis stays null, the read below throws inside the
			// InputStreamReader constructor, that exception is caught, and the view stays blank.
			bis = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			String text = readTextFromSDcard(bis);
			txtViewer.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
