/*
 * Plays a voice clip once its download finishes, through the adapter, using the views and message
 * held by the AudioPlayListener that started the download. If the download fails, it only shows a
 * toast.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.widget.Toast;

import cn.teltaren.xxt.http.filedown.FileDownload;

import java.io.File;

class AudioDownloadCallBack implements FileDownload.FileDownloadCallBack
{
	final AudioPlayListener listener;
    final String type;
    final String fileName;

    AudioDownloadCallBack(AudioPlayListener playListener, String audioType, String audioFileName)
    {
        listener = playListener;
        type = audioType;
        fileName = audioFileName;
    }

    public void downloadSuccess(File f)
    {
        // The downloaded File is ignored. Playback is located by fileName, which is the same name
        // AudioPlayListener used to build the cache path.
        listener.adapter.playAudioView(listener.tvRead, listener.sendGroupsMsgBean, listener.audiosView, type, fileName);
    }

    public void downloadFiled(Throwable throwable)
    {
        Toast.makeText(listener.adapter.mContext, "\u8BED\u97F3\u4E0B\u8F7D\u5931\u8D25", 1000).show();
    }
}
