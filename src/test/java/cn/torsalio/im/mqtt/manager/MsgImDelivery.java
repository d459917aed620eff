package cn.torsalio.im.mqtt.manager;

import android.content.Context;

import java.util.Collections;

import cn.torsalio.im.db.model.IMMessageEntity;

/** Hands a packet to the app as the IM service does when one arrives from the broker: the IM layer's message broadcast. */
public final class MsgImDelivery {

	private MsgImDelivery() {
	}

	/** A packet of the given business system ("chat", "system") carrying a message (JSON, as the platform writes it) as its payload. */
	public static void deliver(Context context, String bizSys, String muuid, String message) {
		IMMessageEntity entity = new IMMessageEntity();
		entity.setBizSys(bizSys);
		// Every packet is tagged bizType "private" and stamped with the current time, not a time
		// from the message, and is broadcast alone as a one-item list.
		entity.setBizType("private");
		entity.setMuuid(muuid);
		entity.setPayload(message);
		entity.setCreateTime(System.currentTimeMillis());
		IMManagerUtils.broadcastToPushMessage(context, Collections.singletonList(entity));
	}
}
