/*
 * Collects the string constants used to pass values between Android screens through Bundles, so
 * sender and receiver share one literal; a mistyped key on either side would simply miss the
 * value.
 */
package cn.teltaren.xxt.config;

/**
 * 存储Bundle里传值，用到的常量
 * @category android  app.
 */
public class BundleKeyString {

	//selectedMemberList的intent key
	public static final String FROMEIDENTIFY = "formIdentify" ;
//	chat、
	public static final String GROUPCONTACTS = "groups" ;
	public static final String PERSONCONTACTS = "personContacts" ;
	public static final String CAONTACTSNAME = "contactsName" ;
	/**
	 * Unlike the camelCase keys around them, these three hold Chinese text literals.
	 */
	public static final String DISCUSSIONSTRING = "讨论组" ;
	public static final String PERSONSTRING = "个人" ;
	public static final String PUBLICACCOUNTSTRING = "公众号" ;
//	albumSelect的intent key-value
	public static final String PICTURE_MAX_COUNT = "pictureMaxCount" ;
	public static final String ALBUM_SELECTED_PICTURE = "albumSelectedPicture" ;
	public static final String FROM="jxcircle";
	
}
