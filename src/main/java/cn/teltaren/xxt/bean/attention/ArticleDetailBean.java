/*
 * Serializable class with an empty body that holds no data.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class ArticleDetailBean implements Serializable {
}
