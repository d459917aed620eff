/*
 * Serializable holder with three public string fields and no accessors or checks.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class Contact implements Serializable {
    public String name;
    public String phoneNumber;
    public String index;
}
