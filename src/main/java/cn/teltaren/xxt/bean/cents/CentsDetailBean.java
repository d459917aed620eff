/*
 * Empty serializable class that declares nothing beyond its name.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsDetailBean implements Serializable {
}
