/*
 * An empty serializable type that declares no fields or methods.
 */
package cn.teltaren.xxt.bean.publicnumber;

import java.io.Serializable;

public class PublicBean implements Serializable {
}
