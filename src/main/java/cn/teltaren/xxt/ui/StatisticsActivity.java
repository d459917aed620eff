/*
 * Constants for statistics requests: SplashActivity.sendMessage passes tid, extValue and extValue2
 * to StatisticsRequestApi. ChannelId maps each enum constant to a short id string through getId.
 */
package cn.teltaren.xxt.ui;

/**
 * 统计相关参数类文件
 *
 */
public class StatisticsActivity {
    public static final String name = "爱学网";
    public static final String appId = "YOUR_APP_ID";
    public static final int tid = 103;
    public static final String extValue = "2";
    public static final String extValue2 = "1";

    public enum ChannelId {
        AXW_NR("nr"),
        AXW_ZW("zw"),
        AXW_PC("pc"),
        AXW_TC("tc"),
        AXW_X360("x360"),
        AXW_BD("bd"),
        AXW_WD("wd"),
        AXW_XQT("xqt"),
        AXW_DS("ds"),
        AXW_HD("hd"),
        AXW_SJ("sj"),
        AXW_XZ("xz"),
        AXW_FX("fx"),
        AXW_XXZ("xxz"),
        AXW_ZFX("zfx"),
        AXW_WXZ("wxz"),
        AXW_WFX("wfx"),
        AXW_HDT("hdt"),
        AXW_HDJ("hdj"),
        AXW_JZX("jzx"),
        AXW_AZ("az"),
        AXW_TG("tg"),
        AXW_QT("qt"),
        AXW_LX("lx");
        private String id;

        private ChannelId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * 当前渠道Id
     */
    public static final String channelId = ChannelId.AXW_NR.getId();
}
