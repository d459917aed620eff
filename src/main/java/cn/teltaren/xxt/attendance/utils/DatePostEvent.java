/*
 * Immutable event that carries a single long date value set when it is constructed.
 */
package cn.teltaren.xxt.attendance.utils;

/**
 * 携带日期的事件
 */
public class DatePostEvent {

    private long date;

    public DatePostEvent(long date){
        this.date = date;
    }

    public long getDate() {
        return date;
    }
}
