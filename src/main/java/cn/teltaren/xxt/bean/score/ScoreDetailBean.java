/*
 * An empty serializable type with no members of its own.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreDetailBean implements Serializable {
}
