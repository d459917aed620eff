/*
 * Callback interface that receives a batch of message entities together.
 */
package cn.torsalio.im.mqtt.manager;

import cn.torsalio.im.db.model.IMMessageEntity;

import java.util.List;

public interface IMMessageListener {

	public void onReceiveMessages(List<IMMessageEntity> messageSets);

}
