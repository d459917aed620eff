/*
 * Names the per-account message database, its schema version and the im_message table with its
 * column names. The DAO classes implement this interface so these constants are used unqualified
 * in their queries and where-clauses.
 */
package cn.torsalio.im.db;

import android.provider.BaseColumns;

public interface IMDAOConstants {
    /**
     * Only a prefix: the helper appends the current account id to form the database file name,
     * giving each account a separate file.
     */
    String DATABASE_NAME = "torsalio_im_sdk_";
    /**
     * Passed to DbUtils.create as the schema version; the upgrade listener is invoked when a
     * stored database's version differs.
     */
    int DATABASE_VERSION = 1;
    /* 消息通讯表，表名 */
    String TABLE_IM_MESSAGE = "im_message";
    /*
     * 表column对应名称
     */
    /* 本地消息ID */
    final static String IM_MESSAGE_LOCALMID = "m_localMid";
    /* 消息ID */
    final static String IM_MESSAGE_MUUID = "m_muuid";
    /* 消息时间 */
    final static String IM_MESSAGE_CREATETIME = "m_createTime";
    /* 本地时间，插入本地数据的时间 */
    final static String IM_MESSAGE_LOCALTIME = "m_localTime";
    /*话题id*/
    final static String IM_MESSAGE_TOPIC = "m_topic";
    /* 消息序列号 用于排序 */
    final static String IM_MESSAGE_SEQ = "m_seq";
    /* 消息期间序列号 */
    final static String IM_MESSAGE_PERIOD = "m_period";
    /* 消息来源 */
    final static String IM_MESSAGE_FROM = "m_from";
    /* 消息接收对象 */
    final static String IM_MESSAGE_TO = "m_to";
    /* 账号区分标识 */
    final static String IM_MESSAGE_ACCOUNTAREA = "m_accountArea";
    /* 业务系统 */
    final static String IM_MESSAGE_BIZSYS = "m_bizSys";
    /* 业务类型 */
    final static String IM_MESSAGE_BIZTYPE = "m_bizType";
    /* 消息主要内容 */
    final static String IM_MESSAGE_MESSAGE = "m_message";
    /* 消息类型 */
    final static String IM_MESSAGE_MIMETYPE = "m_mimeType";
    /* 消息相关的特征 */
    final static String IM_MESSAGE_FEATURES = "m_features";
    /* 消息扩充信息 */
    final static String IM_MESSAGE_EXTINFO = "m_extinfo";
    /* 消息状态，0：初始状态 */
    final static String IM_MESSAGE_STATUS = "m_status";

    /**
     * IM消息Columns
     */
    String[] COLUMNS_IM_MESSAGE_COLUMS = {
            BaseColumns._ID, IM_MESSAGE_LOCALMID, IM_MESSAGE_MUUID, IM_MESSAGE_CREATETIME, IM_MESSAGE_LOCALTIME,
            IM_MESSAGE_TOPIC, IM_MESSAGE_PERIOD, IM_MESSAGE_SEQ, IM_MESSAGE_FROM, IM_MESSAGE_TO, IM_MESSAGE_ACCOUNTAREA,
            IM_MESSAGE_BIZSYS, IM_MESSAGE_BIZTYPE, IM_MESSAGE_MESSAGE, IM_MESSAGE_MIMETYPE, IM_MESSAGE_FEATURES,
            IM_MESSAGE_EXTINFO, IM_MESSAGE_STATUS};
}
