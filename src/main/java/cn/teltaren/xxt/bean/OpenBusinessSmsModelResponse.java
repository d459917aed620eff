/*
 * Adds nothing to BaseResponse; it only names a separate response type.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBusinessSmsModelResponse extends BaseResponse implements Serializable {
}
