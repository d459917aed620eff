/*
 * A read-only pairing of a date string with one PictureBean, which may be null.
 */
package cn.teltaren.xxt.db.bean;

import java.io.Serializable;

public class PictureFolder implements Serializable {
    private String date;
    private PictureBean picturebean;

    public String getDate() {
        return date;
    }

    public PictureBean getPicturebean() {
        return picturebean;
    }
}
