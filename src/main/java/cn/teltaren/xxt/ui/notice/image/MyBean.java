/*
 * Plain data holder for one entry with text fields, an image url array and a numeric id.
 */
package cn.teltaren.xxt.ui.notice.image;

public class MyBean {
	public  String name ;		
    public  String[] urls;		
    public  String time;
    public  String content;
    public  String avator;
	public int id ;
}
