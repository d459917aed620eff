/*
 * Empty serializable type that carries no data or behaviour of its own.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeacherClassItem implements Serializable {
}
