/*
 * Persists per-account state in a SharedPreferences file named from the account id that
 * IMAppPreferences holds. The file holds two independent topic lists, each saved as one JSON array
 * under its own key, plus a creation time and a server-minus-local clock offset. Every topic
 * operation loads the whole list, changes it in memory and writes the whole list back, so each
 * call is a full read-modify-write. No topic update lowers a stored period. The DB-prefixed
 * methods repeat the plain topic methods against the second key.
 */
package cn.torsalio.im.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.torsalio.im.protocols.model.Topic;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/*
* 账号信息配置信息存取封装类
* */
public class IMAccountPreferences extends IMSharedPreferencesImpl implements IMAccountPreferencesConstants {

    /**
     * Single shared instance, built lazily by getInstance with double-checked locking.
     */
    private static IMAccountPreferences instance = null;
    private SharedPreferences preferences = null;
    /**
     * Static and set only by the constructor, which runs once, so the Context from the first
     * getInstance call is kept and later context arguments are ignored.
     */
    private static Context mContext = null;

    private IMAccountPreferences(Context context){
        this.mContext = context;
    }

    public static IMAccountPreferences getInstance(Context context){
        if (instance == null){
            synchronized (IMAccountPreferences.class){
                if (instance == null){
                    instance = new IMAccountPreferences(context);
                }
            }
        }
        return instance;
    }


    @Override
    SharedPreferences getPreferences() {
        // The file name is rebuilt from the current account id on every call, so after
        // IMAppPreferences.setAccountId changes the id, later reads and writes go to that
        // account's file; e.g. account id 42 maps to the file account_42.
        preferences = mContext.getSharedPreferences("account_"+ IMAppPreferences.getInstance(mContext).getAccountId(), Context.MODE_PRIVATE);
        return preferences;
    }

    /*
    *  保存主题信息
    * */

    public void setTopics(List<Topic> topics) {
        // A null argument stores an empty JSON array; otherwise the given list, after merging,
        // replaces the stored one, so stored topics absent from it are dropped.
        if (topics != null) {
            List<Topic> lastTopics = getTopics();

            for(Topic t : topics){
                for(Topic lastTopic: lastTopics){
                    // The incoming topic is changed in place: if the stored period is equal or
                    // higher, it takes the stored period and the larger seq; if the incoming
                    // period is higher, its own period and seq are kept. Example: stored period 3
                    // seq 10 with incoming period 3 seq 7 saves period 3 seq 10, while incoming
                    // period 4 seq 2 saves period 4 seq 2.
                    if(lastTopic.getTopic().equals(t.getTopic())){
                        if(lastTopic.getPeriod()>=t.getPeriod()){
                            t.setPeriod(lastTopic.getPeriod());
                            if(lastTopic.getSeq()>t.getSeq()){
                                t.setSeq(lastTopic.getSeq());
                            }
                        }
                        // Only the first stored entry with the same name is merged.
                        break;
                    }
                }
            }

            // The caller's Topic objects carry the merged values, so the caller's list matches
            // what was saved.
            setStringConfig(TOPICPACKETS, JSON.toJSONString(topics));
        } else {
            setStringConfig(TOPICPACKETS, JSON.toJSONString(new ArrayList<Topic>()));
        }
    }

    public List<Topic> getTopics() {
        List<Topic> list = null;
        try {
            // The "[]" default makes an account with no saved topics yield an empty list.
            String data = getStringConfig(TOPICPACKETS, "[]");
            // A stored empty string returns null instead of a list.
            if(TextUtils.isEmpty(data)) { return null; }
            list = JSON.parseArray(data, Topic.class);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Topic>();
            setStringConfig(TOPICPACKETS, JSON.toJSONString(list));
        }
        return list;
    }

    /**
     * Merges the other way round from setTopics: stored entries are updated, not the incoming
     * ones, and stored topics not mentioned are kept.
     */
    public void addTopics(List<Topic> addTopics) {
        List<Topic> topics = new ArrayList<Topic>();
        List<Topic> sourceTopics = getTopics();

        for (Topic t : addTopics) {
            boolean isExistedTopic = false;

            for (Topic ts : sourceTopics) {
                if (ts.getTopic().equals(t.getTopic())) {
                    isExistedTopic = true;

                    // A stored entry takes the incoming period when that period is equal or
                    // higher, and its seq only rises. Example: stored period 3 seq 10 with
                    // incoming period 4 seq 2 gives period 4 seq 10; incoming period 2 seq 50
                    // changes nothing.
                    if(t.getPeriod()>=ts.getPeriod()){
                        ts.setPeriod(t.getPeriod());
                        if(t.getSeq()>ts.getSeq()){
                            ts.setSeq(t.getSeq());
                        }
                    }

                    break;
                }
            }

            // Unmatched topics are collected apart and appended after the loop, so they are not
            // compared with later items of the same call; two new entries with one name are both
            // appended.
            if (!isExistedTopic) {
                topics.add(t);
            }
        }

        sourceTopics.addAll(topics);
        setStringConfig(TOPICPACKETS, JSON.toJSONString(sourceTopics));
    }

    /**
     * Writes only when the new period is strictly greater; an unknown name is appended as a new
     * Topic with just its name and period set.
     */
    public void setTopicPeriod(String topicName, int period) {
        List<Topic> topics = getTopics();
        boolean isExistedTopic = false;
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                isExistedTopic = true;
                if (period > t.getPeriod()) {
                    t.setPeriod(period);
                    // The re-merge in setTopics keeps this period, because it is higher than the
                    // stored one, together with the topic's current seq.
                    setTopics(topics);
                }
                break;
            }
        }

        if (!isExistedTopic) {
            Topic topic = new Topic();
            topic.setTopic(topicName);
            topic.setPeriod(period);
            topics.add(topic);
            setTopics(topics);
        }
    }

    /**
     * Returns -1 when no topic has this name.
     */
    public int getTopicPeriod(String topicName) {
        List<Topic> topics = getTopics();
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                return t.getPeriod();
            }
        }
        return -1;
    }

    /**
     * Writes only when the new seq is strictly greater; an unknown name is appended with just its
     * name and seq set.
     */
    public void setTopicSeq(String topicName, long seq) {
        List<Topic> topics = getTopics();
        boolean isExistedTopic = false;
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                isExistedTopic = true;
                if (seq > t.getSeq()) {
                    t.setSeq(seq);
                    // The stored and in-memory periods are equal here, so setTopics keeps the
                    // period and the larger seq. Example: stored seq 10 with a call of 12 saves
                    // 12, while a call of 8 writes nothing.
                    setTopics(topics);

                }
                break;
            }
        }

        if (!isExistedTopic) {
            Topic topic = new Topic();
            topic.setTopic(topicName);
            topic.setSeq(seq);
            topics.add(topic);
            setTopics(topics);
        }
    }

    /**
     * Returns -1 when the topic is unknown.
     */
    public long getTopicSeq(String topicName) {
        List<Topic> topics = getTopics();
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                return t.getSeq();
            }
        }
        return -1;
    }

    public long getCreateTime() {
        // 0 when never set.
        return getLongConfig(CREATETIME, 0L);
    }

    /**
     * A positive server time is stored as given. Zero or a negative value falls back to local time
     * plus the offset from setDiffTime; e.g. offset 100 with local clock 900 stores 1000.
     */
    public void setCreateTime(long serverTimeV) {
        if (serverTimeV > 0) {
            setLongConfig(CREATETIME, serverTimeV);
        } else {
            setLongConfig(CREATETIME, System.currentTimeMillis()+getDiffTime());
        }
    }

    /**
     * Stores server time minus the local clock at the moment of the call; e.g. server 1000 and
     * local 900 store 100. A null argument throws when unboxed.
     */
    public void setDiffTime(Long serverTimeV){
        Long localTime = System.currentTimeMillis();
        setLongConfig(DIFF_TIME, serverTimeV-localTime);
    }

    public Long getDiffTime(){
        // 0 until setDiffTime has been called, so setCreateTime then falls back to plain local
        // time.
        return getLongConfig(DIFF_TIME, 0L);
    }




    /**
     * Same replace-and-merge as setTopics, against the DBTOPICPACKETS list, which is kept apart
     * from the TOPICPACKETS list.
     */
    public void setDBTopics(List<Topic> topics) {
        if (topics != null) {
            List<Topic> lastTopics = getDBTopics();

            for(Topic t : topics){
                for(Topic lastTopic: lastTopics){
                    if(lastTopic.getTopic().equals(t.getTopic())){
                        if(lastTopic.getPeriod()>=t.getPeriod()){
                            t.setPeriod(lastTopic.getPeriod());
                            if(lastTopic.getSeq()>t.getSeq()){
                                t.setSeq(lastTopic.getSeq());
                            }
                        }
                        break;
                    }
                }
            }

            setStringConfig(DBTOPICPACKETS, JSON.toJSONString(topics));
        } else {
            setStringConfig(DBTOPICPACKETS, JSON.toJSONString(new ArrayList<Topic>()));
        }
    }

    /**
     * Same read as getTopics: "[]" default, null for a stored empty string, and reset to an empty
     * array on a parse failure.
     */
    public List<Topic> getDBTopics() {
        List<Topic> list = null;
        try {
            String data = getStringConfig(DBTOPICPACKETS, "[]");
            if(TextUtils.isEmpty(data)) { return null; }
            list = JSON.parseArray(data, Topic.class);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Topic>();
            setStringConfig(DBTOPICPACKETS, JSON.toJSONString(list));
        }
        return list;
    }

    /**
     * Same merge as addTopics, applied to the DB list.
     */
    public void addDBTopics(List<Topic> addTopics) {
        List<Topic> topics = new ArrayList<Topic>();
        List<Topic> sourceTopics = getDBTopics();

        for (Topic t : addTopics) {
            boolean isExistedTopic = false;

            for (Topic ts : sourceTopics) {
                if (ts.getTopic().equals(t.getTopic())) {
                    isExistedTopic = true;

                    if(t.getPeriod()>=ts.getPeriod()){
                        ts.setPeriod(t.getPeriod());
                        if(t.getSeq()>ts.getSeq()){
                            ts.setSeq(t.getSeq());
                        }
                    }

                    break;
                }
            }

            if (!isExistedTopic) {
                topics.add(t);
            }
        }

        sourceTopics.addAll(topics);
        setStringConfig(DBTOPICPACKETS, JSON.toJSONString(sourceTopics));
    }

    /**
     * Strictly-increasing period update on the DB list, as in setTopicPeriod.
     */
    public void setDBTopicPeriod(String topicName, int period) {
        List<Topic> topics = getDBTopics();
        boolean isExistedTopic = false;
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                isExistedTopic = true;
                if (period > t.getPeriod()) {
                    t.setPeriod(period);
                    setDBTopics(topics);
                }
                break;
            }
        }

        if (!isExistedTopic) {
            Topic topic = new Topic();
            topic.setTopic(topicName);
            topic.setPeriod(period);
            topics.add(topic);
            setDBTopics(topics);
        }
    }

    /**
     * Returns -1 when the name is not in the DB list.
     */
    public int getDBTopicPeriod(String topicName) {
        List<Topic> topics = getDBTopics();
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                return t.getPeriod();
            }
        }
        return -1;
    }

    /**
     * Strictly-increasing seq update on the DB list, as in setTopicSeq.
     */
    public void setDBTopicSeq(String topicName, long seq) {
        List<Topic> topics = getDBTopics();
        boolean isExistedTopic = false;
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                isExistedTopic = true;
                if (seq > t.getSeq()) {
                    t.setSeq(seq);
                    setDBTopics(topics);

                }
                break;
            }
        }

        if (!isExistedTopic) {
            Topic topic = new Topic();
            topic.setTopic(topicName);
            topic.setSeq(seq);
            topics.add(topic);
            setDBTopics(topics);
        }
    }

    /**
     * Returns -1 when the name is not in the DB list.
     */
    public long getDBTopicSeq(String topicName) {
        List<Topic> topics = getDBTopics();
        for (Topic t : topics) {
            if (t.getTopic().equals(topicName)) {
                return t.getSeq();
            }
        }
        return -1;
    }
}
