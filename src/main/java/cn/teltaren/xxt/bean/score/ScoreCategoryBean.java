/*
 * An empty serializable type that declares no fields or methods.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreCategoryBean implements Serializable {
}
