/*
 * Declares an empty serializable type with no fields or methods, so its instances carry no data.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class DetailsCommentBean implements Serializable {
}
