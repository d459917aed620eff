/*
 * Serializable class whose body is empty and holds no data.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsGiftBean implements Serializable {
}
