/*
 * Only holds a static mutable list shared process-wide; nothing here clears it.
 */
package cn.teltaren.xxt.ui.pic;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.xxt.ui.XXTBaseActivity;

/** 图片选择：imgUrlList 为发动态、评论、话题时已选（含拍照所得）的本地图片路径。 */
public class MainImageActivity extends XXTBaseActivity {

	public static List<String> imgUrlList = new ArrayList<String>();
}
