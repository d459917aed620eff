/*
 * Serializable bean holding call minutes: a total and the amount used. A caller can derive what
 * remains, for example 100 total and 30 used leave 70. It also carries a command code.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CTDContactLeftTimeBean implements Serializable {
    private int minutes;//总分钟数
    private int used;//使用分钟数
    private int cmd;

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
