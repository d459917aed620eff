/*
 * Binds CampusNews rows to a recycled row layout, showing the title (or the content when the title
 * is empty) with bracketed emoji codes drawn as inline images, a hot marker, and a long-press menu
 * that copies the title. Rendering works in stages: bracket codes are rewritten to "<fNNN>"
 * tokens, the string is split into plain-text and token segments, each token is swapped for the
 * object emoji.getImg returns, and every segment is appended to the title view in order. Row and
 * title clicks both pass the position to onItemClick, which does nothing here so a subclass can
 * override it.
 */
package cn.teltaren.xxt.adapter.gz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.QianDaoEmoji;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.view.emoji;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopTopicAdapter extends XXTWrapBaseAdapter<CampusNews> {

	private LayoutInflater inflater;
	Context mContext;

	public TopTopicAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids never tell rows apart.
		return 0;
	}


	/**
	 * Entries for the long-press dialog; index 0 is the copy case handled in the dialog's switch.
	 */
	String[] items = new String[] { "复制" };

	@Override
	public View getView(final int i, View view, ViewGroup group) {
		final CircleHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.hot_topic_latest_post_item, null);
			holder = new CircleHolder();
			holder.itemRl = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.title = (TextView) view.findViewById(R.id.hot_topic_title);
			holder.isHot = (TextView) view.findViewById(R.id.hot_topic_heat);
			view.setTag(holder);
		} else {
			holder = (CircleHolder) view.getTag();
		}

		final CampusNews item = getItem(i);
		if (item != null) {
			
			holder.itemRl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onItemClick(i);
				}
			});
			
			holder.title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(i);
				}
			});
			
			// The title wins; content is used only when StringUtil.isEmpty says the title is
			// empty.
			String tempStr="";
			if(StringUtil.isEmpty(item.getTitle()))
			{
				tempStr=item.getContent();
			}
			else
			{
				tempStr=item.getTitle();
			}
			
			// Each "[picStr[j]]" becomes "<f" + picStr1[j] + ">", pairing the two arrays by index.
			for (int j = 0; j < QianDaoEmoji.picStr.length; j++) {
				
				if (tempStr != null && tempStr.contains("[" + QianDaoEmoji.picStr[j] + "]")) {
					
					tempStr=tempStr.replaceAll("\\[" + QianDaoEmoji.picStr[j] + "\\]", "<f" + QianDaoEmoji.picStr1[j] + ">");
					
				}
			}

			// The segment path runs whenever "<f" and ">" both occur, including in text that had
			// them before the rewrite; other text is set as is.
			if(tempStr!=null&&tempStr.contains("<f")&&tempStr.contains(">"))
			{
				// Clears text left by a recycled view, since the segments below are appended.
				holder.title.setText("");
				//tempStr 123qwe123<f001>qwe123<f003> [123][1323]
				List<Object> listStr = new ArrayList<Object>();
				List<String> listPic = new ArrayList<String>();
				// listPic is used only for its size, which sets how many times the split loop
				// below runs.
				Pattern pattern = Pattern.compile("<f[\\w]*>");
				Matcher matcher = pattern.matcher(tempStr);
				while (matcher.find()) {
					listPic.add(matcher.group());
				}
				// Each pass consumes one token plus the text around it, assuming a token is
				// exactly 6 chars. Example "ab<f001>cd": the else branch adds "ab", then "<f001>",
				// then, on the last pass, "cd".
				for(int j=0;j<listPic.size();j++)
				{
					//123qwe123<f001>qwe123<f003>
					if(tempStr.startsWith("<f"))
					{
						listStr.add(tempStr.substring(0, 6));
						tempStr=tempStr.substring(6, tempStr.length());
						
						// After a leading token, the text up to the next token is taken, or all
						// the rest when no token follows.
						if(tempStr.length()>0&&!tempStr.startsWith("<f"))
						{
							if(tempStr.contains("<f")&&tempStr.contains(">"))
							{
								int k=tempStr.indexOf("<f");
								listStr.add(tempStr.substring(0, k));
								tempStr=tempStr.substring(k, tempStr.length());
							}
							else
								listStr.add(tempStr);
						}
					}
					else
					{
						int k=tempStr.indexOf("<f");
						listStr.add(tempStr.substring(0, k));
						tempStr=tempStr.substring(k,tempStr.length());
						
						listStr.add(tempStr.substring(0, 6));
						tempStr=tempStr.substring(6, tempStr.length());
						// Trailing text after the final token is kept only on the last pass.
						if(j==listPic.size()-1&&tempStr.length()>0)
							listStr.add(tempStr);
					}
				}
				// Parallel list holding null except where a segment is a token.
				List<Object> detailPic=new ArrayList<Object>();
				for(int j=0;j<listStr.size();j++)
				{
					detailPic.add(null);
				}
				for(int m=0;m<listStr.size();m++)
				{
					if(listStr.get(m).toString().startsWith("<f"))
					{
						// "<f001>" loses its angle brackets to become "f001", and substring(1, 4)
						// yields "001".
						String tempPicName=listStr.get(m).toString().replace("<", "").replace(">", "").substring(1, 4);
						detailPic.set(m, emoji.getImg(mContext, tempPicName));
					}
				}
				// A token whose image came back null stays as its literal text.
				for(int j=0;j<detailPic.size();j++)
				{
					if(detailPic.get(j)!=null)
					{
						listStr.set(j, detailPic.get(j));
					}
				}
				for(int m=0;m<listStr.size();m++)
				{
					// The cast requires every segment, including what emoji.getImg returns, to be
					// a CharSequence.
					holder.title.append((CharSequence) listStr.get(m));
					
				}
			}
			else
			{
				holder.title.setText(tempStr);
			}
		
			// Visibility is set on both branches so a recycled view does not keep the previous
			// row's marker.
			if (item.getIsHot() == 1) {
				holder.isHot.setVisibility(View.VISIBLE);
			} else {
				holder.isHot.setVisibility(View.GONE);
			}
			holder.title.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v) {
					android.app.AlertDialog.Builder build=new AlertDialog.Builder(mContext);
					build.setItems(items, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which)
							{
							case 0://复制
	
								// Only the title is copied; when it is null nothing is copied and
								// no toast appears, even if content was shown.
								if(item!=null&&item.getTitle()!=null)
								{
									String copyString=item.getTitle();
									ClipboardManagerUtil.copy(copyString, mContext);
									ToastUtil.showToast(mContext, "内容已复制！");
								}
								break;
							default:
								break;
							}
						}
					});
					build.create().show();
					// Returning false leaves the long press unconsumed, so the view's normal click
					// handling may still run.
					return false;
				}
			});
		}

		return view;
	}

	public void onItemClick(int i) {

	}

	static class CircleHolder {
		RelativeLayout itemRl;
		TextView title;
		TextView isHot;
	}

}
