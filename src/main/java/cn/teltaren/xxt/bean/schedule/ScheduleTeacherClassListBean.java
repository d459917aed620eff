/*
 * An empty serializable type with no members of its own.
 */
package cn.teltaren.xxt.bean.schedule;

import java.io.Serializable;

public class ScheduleTeacherClassListBean implements Serializable {
}
