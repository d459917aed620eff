/*
 * Serializable type with no members, so instances carry no state.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsCenterAndGoldBean implements Serializable {
}
