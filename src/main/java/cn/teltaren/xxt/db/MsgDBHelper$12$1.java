/*
 * Runnable that hands the owner's request URL, command, message list and the given error code to
 * the owner's proxy callback.
 */
package cn.teltaren.xxt.db;

class MsgDBHelper$12$1 implements Runnable {
    final MsgDBHelper$12 owner;
    final int err;

    MsgDBHelper$12$1(MsgDBHelper$12 owner, int err) {
        this.owner = owner;
        this.err = err;
    }

    public void run() {
        this.owner.proxy.onGetResult(this.owner.requestUrl, this.owner.cmd, this.owner.list, this.err);
    }
}
