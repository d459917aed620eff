/*
 * Handles a tap on an audio message by choosing a file name for the clip and asking
 * GroupChatListAdapter.playAudioView to play it. With type "0" and a non-empty local path, the
 * clip plays under that path's last segment. Otherwise the name comes from the URL: a file already
 * in the audio cache plays at once, and a missing one is fetched by FileDownload. Its
 * AudioDownloadCallBack plays the clip when the download succeeds.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.http.filedown.FileDownload;

import java.io.File;

class AudioPlayListener implements View.OnClickListener
{
	final GroupChatListAdapter adapter;
	final Audio audio;
	final String type;
	final TextView tvRead;
	final SendGroupsMsgBean sendGroupsMsgBean;
	final ImageView audiosView;

	AudioPlayListener(GroupChatListAdapter groupChatListAdapter, Audio messageAudio, String audioType, TextView readView, SendGroupsMsgBean msgBean,
	        ImageView audioView)
	{
	    adapter = groupChatListAdapter;
	    audio = messageAudio;
	    type = audioType;
	    tvRead = readView;
	    sendGroupsMsgBean = msgBean;
	    audiosView = audioView;
	}

	public void onClick(View view)
	{
	    String audioPath = audio.getFilePath();
	    if ("0".equals(type) && !StringUtil.isEmpty(audioPath))
	    {
	        // Keeps only the part after the last "/", so "/sdcard/rec/a1.amr" becomes "a1.amr".
	        // With no "/", lastIndexOf gives -1 and the whole path is kept.
	        audioPath = audioPath.substring(audioPath.lastIndexOf("/") + 1);
	        adapter.playAudioView(tvRead, sendGroupsMsgBean, audiosView, type, audioPath);
	    } else
	    {
	        String audioUrl = audio.getUrl();
	        String filename = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
	        // The cache file name matches the name later passed to playAudioView, so a cached clip
	        // and a freshly downloaded one end up under the same name.
	        String cachePath = (new StringBuilder()).append(FileManager.getAudioCachePath(adapter.mContext)).append(File.separator).append(filename).toString();
	        if ((new File(cachePath)).exists())
	        {
	            adapter.playAudioView(tvRead, sendGroupsMsgBean, audiosView, type, filename);
	        } else
	        {
	            FileDownload.downloadFileCallBack(audioUrl, cachePath, new AudioDownloadCallBack(this, type, filename));
	        }
	    }
	}
}
