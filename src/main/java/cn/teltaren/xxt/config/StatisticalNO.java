/*
 * Statistics event codes as six-digit strings. The first three digits pick a feature area: 003
 * class circle, 008 safe pickup, 009 class board, 012 home-school circle. The last three pick an
 * action within that area, with 000 for the area itself. For example, 008002 is the app-store
 * download inside safe pickup.
 */
package cn.teltaren.xxt.config;

public class StatisticalNO {  
    /**基础信息类操作*/
    public static final String NO_000000 = "000000";
    /**++++++++++++++++++++++++++++班级圈+++++++++++++++++++**/
    /**班级圈动态*/
    public static final String NO_003000 = "003000";
    /**发送作业*/
    public static final String NO_003001 = "003001";
    /**发送作业-应用宝商店*/
    public static final String NO_003002 = "003002";
    
    /**++++++++++++++++++++++++++++班牌动态++++++++++++++++++++**/
    /**班牌动态*/
    public static final String NO_009000 = "009000";
    
    /**++++++++++++++++++++++++++++平安接送+++++++++++++++++++**/
    /**平安接送*/
    public static final String NO_008000 = "008000";
    /**平安接送打开第三方APK*/
    public static final String NO_008001 = "008001";
    /**平安接送应用宝市场下载*/
    public static final String NO_008002 = "008002";

    /**++++++++++++++++++++++++++++家校圈+++++++++++++++++++**/
    /**家校圈*/
    public static final String NO_012000 = "012000";    
}
