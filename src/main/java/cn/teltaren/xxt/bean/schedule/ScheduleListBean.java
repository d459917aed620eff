/*
 * An empty serializable type that declares no fields or methods.
 */
package cn.teltaren.xxt.bean.schedule;

import java.io.Serializable;

public class ScheduleListBean implements Serializable {
}
