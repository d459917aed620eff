/*
 * Runnable that reports a finished request to the owner's proxy callback.
 */
package cn.teltaren.xxt.db;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;

import org.json.JSONException;

class MsgDBHelper$11$1 implements Runnable {
    final MsgDBHelper$11 owner;
    final int err;

    MsgDBHelper$11$1(MsgDBHelper$11 owner, int err) {
        this.owner = owner;
        this.err = err;
    }

    public void run() {
        // The flag is set before the callback runs, so the callback already sees it as 1.
        Contacts_Utils.isloadcontact = 1;

        try {
            // A JSONException from the callback is only printed and is not passed on.
            this.owner.proxy.onGetResult(this.owner.requestUrl, this.owner.cmd, this.owner.response, this.err);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
