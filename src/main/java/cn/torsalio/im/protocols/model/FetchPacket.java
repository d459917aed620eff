/*
 * Holds one batch of ProcPacket items plus a boolean flag as a serializable value, and its
 * toString renders the whole object, list included, as JSON through fastjson's getter-based
 * serialization.
 */
package cn.torsalio.im.protocols.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class FetchPacket implements Serializable{

    private static final long serialVersionUID = 1L;

    private List<ProcPacket> procPackets;

    /**
     * No logic reads this flag here, so it stays false until setFetchOver is called.
     */
    private boolean fetchOver;

    public List<ProcPacket> getProcPackets() {
        return procPackets;
    }

    public void setProcPackets(List<ProcPacket> procPackets) {
        this.procPackets = procPackets;
    }

    public boolean isFetchOver() {
        return fetchOver;
    }

    public void setFetchOver(boolean fetchOver) {
        this.fetchOver = fetchOver;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
