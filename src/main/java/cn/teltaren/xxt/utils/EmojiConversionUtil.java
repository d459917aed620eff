/*
 * Turns a message into a list of text pieces and emoji images for display. Bracketed names from
 * QianDaoEmoji.picStr are first rewritten as <f...> tags, using the matching picStr1 entry. The
 * message is then cut at the tags, and each tag is swapped for the image that emoji.getImg
 * returns. getInstace must run before convertEmoji, because only getInstace sets the context that
 * the lookup uses.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.emoji.QianDaoEmoji;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtil {
    private static EmojiConversionUtil mEmojiConversionUtil;
    private static Context mContxt;

    private EmojiConversionUtil() {
    }
    public static EmojiConversionUtil getInstace()
    {
        if (mEmojiConversionUtil == null) {
            mEmojiConversionUtil = new EmojiConversionUtil();
            mContxt = BaseApplication.getAppContext();
        }
        return mEmojiConversionUtil;
    }

    // 讲字符串中的表情符转换为表情位图
    public static ArrayList convertEmoji(String message) {

        if(!StringUtil.isEmpty(message)){
            for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
                if (message.contains("[" + QianDaoEmoji.picStr[i] + "]")) {
                    message = message.replaceAll("\\[" + QianDaoEmoji.picStr[i] + "\\]",
                            "<f" + QianDaoEmoji.picStr1[i] + ">");
                }
            }
        }

        ArrayList dataList = new ArrayList();
        // With no tag, the list holds the message alone, which may be null.
        if (message != null && message.contains("<f") && message.contains(">")) {
            List ids = new ArrayList();
            // 第一步 先提取出ids
            Pattern p = Pattern.compile("<f[\\w]*>");
            Matcher m = p.matcher(message);
            while (m.find()) {
                ids.add(m.group());
            }
            // Runs once per tag found; each pass cuts a tag off the front, or else the text before
            // the next tag followed by that tag.
            for (int i = 0; i < ids.size(); i++) {
                // 字符串开头
                if (message.startsWith("<f")) {
                    // Each tag is taken to be exactly six characters, such as <fabc>.
                    dataList.add(message.substring(0, 6));
                    message = message.substring(6, message.length());
                    // After a leading tag, text up to the next tag is added here; trailing text is
                    // added in the branch below only when no further tag follows.
                    if (message.length() > 0 && !message.startsWith("<f")
                            && (message.contains("<f") && message.contains(">"))) {
                        // Splits at the next "<f".
                        int pos = message.indexOf("<f");
                        dataList.add(message.substring(0, pos));
                        message = message.substring(pos, message.length());
                    } else if (message.length() > 0 && !message.startsWith("<f")
                            && !(message.contains("<f") && message.contains(">"))) {
                        dataList.add(message);
                    }
                } else {
                    int pos = message.indexOf("<f");
                    dataList.add(message.substring(0, pos));
                    message = message.substring(pos, message.length());
                    dataList.add(message.substring(0, 6));
                    message = message.substring(6, message.length());
                    // Text after the last tag is added only on the final pass.
                    if (i == ids.size() - 1 && message.length() > 0) {
                        dataList.add(message);
                    }
                }
            }
            // 根据 dataList 查找Emoji
            ArrayList<Object> alli = new ArrayList<Object>();
            for (int i = 0; i < dataList.size(); i++) {
                alli.add(null);
            }
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).toString().startsWith("<f")) {
                    // Dropping < and > and skipping the f gives the three-character key, so <fabc>
                    // gives abc.
                    String key = dataList.get(i).toString().replace("<", "").replace(">", "").substring(1, 4);
                    alli.set(i, emoji.getImg(mContxt, key));
                }
            }
            // 封包数据
            for (int j = 0; j < alli.size(); j++) {
                if (alli.get(j) != null) {
                    dataList.set(j, alli.get(j));
                }
            }
        } else {
            dataList.add(message);
        }

        return dataList;
    }
}
