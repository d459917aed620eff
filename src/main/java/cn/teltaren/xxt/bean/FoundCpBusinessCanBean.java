/*
 * Read-only serializable holder of two ints, status and belongTo, with no setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBusinessCanBean implements Serializable {
    private int status;
    private int belongTo;

    public int getStatus() {
        return status;
    }

    public int getBelongTo() {
        return belongTo;
    }
}
