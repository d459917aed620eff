/*
 * Field-less Serializable type; instances carry no data beyond their class.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class JXParentAttendanceBean implements Serializable {
}
