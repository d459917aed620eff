/*
 * Holds an account's name, id and thumb, plus its latest message as a nested object with a time
 * and content. Only getters exist, so nothing in this code assigns the fields.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class AccoutLatestMsgBean implements Serializable {
    private LatestMsg latestMsg;
    private String name;
    private int id;
    private String thumb;

    public LatestMsg getLatestMsg() {
        return latestMsg;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    /** 公众号的最新一条消息 */
    public static class LatestMsg implements Serializable {
        /**
         * dt is a long here, while several other beans keep their time as a string.
         */
        private long dt;
        private String content;

        public long getDt() {
            return dt;
        }

        public String getContent() {
            return content;
        }
    }
}
