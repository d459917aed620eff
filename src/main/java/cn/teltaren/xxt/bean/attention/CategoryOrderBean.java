/*
 * Empty serializable class with no fields or methods of its own.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class CategoryOrderBean implements Serializable {
}
