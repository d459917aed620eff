/*
 * Serializable read-only holder of a count, a title and a percent; with no setters or constructor,
 * its fields stay at their defaults unless filled by reflection or deserialization.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkBaseBean implements Serializable {
    private int count;
    private String title;
    private double percent;

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public double getPercent() {
        return percent;
    }
}
