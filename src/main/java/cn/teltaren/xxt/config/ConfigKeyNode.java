/*
 * Defines the key names looked up in the config.xml properties, along with fallback values, all
 * held as strings. Defaults such as the timeout "100" and the flags "true" and "false" are text,
 * so callers must parse them before use. databaseClass ends in a dot because it is a prefix: a
 * full key is formed by appending a suffix to it. Changing any key string breaks lookups until
 * config.xml uses the same name.
 */
package cn.teltaren.xxt.config;

/**
 * 配置属性key
 * @category android app.
 * @des 配置属性config.xml
 */
public final class ConfigKeyNode {
    /*--------------数据库配置------------------*/

    /**
     * 数据库名称
     */
    public final static String databaseName="database-name";
    /**
     * 数据库版本
     */
    public final static String databaseVersion="database-version";
    /**
     * database的javabean类配置前缀
     */
    public final static String databaseClass="database-class.";		
    /**
     * database的javabean对象所在的包
     */
    public final static String beanPackageName="database-class-package";
    /*--------------通讯配置------------------*/
    /**
     * 通讯地址
     */
    public final static String address="address";
    /**
     * 默认值
     */
    public final static String DEFAULTVALUEADDRESS = "127.0.0.1:8080";
    /*--------------请求超时配置------------------*/
    /**
     * http请求连接超时时长
     */
    public final static String timeoutFine="timeout-fine";
    
    /**
     * http请求数据时超时时长
     */
    public final static String timeoutData="timeout-data";
    /**
     * 默认值
     */
    public final static String DEFAULTVALUETime="100";
    /*--------------别人平台地址------------------*/
    /**
     * 别人平台地址
     */
    public final static String platformAddress="platform-address";
    /*--------------协议配置------------------*/
    /**
     * 协议默认值
     */
    public final static String DEFAULTVALUEPROTOCOLVERSION="1.0";
    /**
     * 是否发送json数据
     */
    public final static String isSendJson="isSendJson";
    /**
     * 默认是true
     */
    public final static String DEFAULTVALUEISSENDJSON="true";
    /**
     * 默认是false
     */
    public final static String DEFAULTVALUEBOOLEAN="false";
    
    /*--------------bug控制------------------*/
    /**
     * 平台bug
     */
    public final static String platformBug="platform-bug";
	/**
	 * Key for the debug switch; unlike address, the timeouts and isSendJson, it has no default of
	 * its own declared here.
	 */
	public final static String debug="debug";
	
	
}
