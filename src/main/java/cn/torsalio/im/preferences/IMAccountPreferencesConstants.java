/*
 * Key names for values in the per-account preferences file; interface fields are implicitly
 * public, static and final.
 */
package cn.torsalio.im.preferences;

public interface IMAccountPreferencesConstants {
    
    static final String TOPICPACKETS = "topicPackets";
    static final String CREATETIME = "createTime";
    static final String ACCESS_TOKEN = "access_token";
    static final String DIFF_TIME = "diff_time";

    static final String DBTOPICPACKETS = "DBtopicPackets";
}
