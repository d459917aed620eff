/*
 * Receives MQTT callbacks for the IM service. A lost connection updates the service status and
 * either resubmits a connect task or waits for a network. Arriving messages are queued on a
 * single-thread executor and handled one at a time. Each payload becomes a ProcPacket whose period
 * and seq are compared with the values last stored for its topic. A gap triggers a fetch of the
 * lost range; otherwise "im-sys" packets subscribe, cancel or kick, and other packets are saved,
 * broadcast and reported to the service's topicTimeHandler.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.api.IMAPI;
import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.interfaces.IMqttCallback;
import cn.torsalio.im.mqtt.interfaces.IMqttMessage;
import cn.torsalio.im.mqtt.interfaces.IMqttTopic;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.SubAddOrder;
import cn.torsalio.im.protocols.model.SubCancelOrder;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**3. 解析消息*/
public class MqttCallback implements IMqttCallback {

	static String getTAG() {
		return MqttCallback.class.getSimpleName();
	}

	/**
	 * Static so the static handlers below can reach the service; each new callback replaces it for
	 * all of them.
	 */
	private static MqttManagerService mqttService;
	private ExecutorService executor;
	MqttCallback(MqttManagerService service) {
		mqttService = service;
		if(executor == null) {
			IMLogUtils.d(getTAG(), "new executor");
			// One worker thread means a topic's stored period and seq are never read and written
			// by two packets at once.
			executor = Executors.newSingleThreadExecutor();
		}
	}

	
	@Override
	public void connectionLost(Throwable cause) {
		IMLogUtils.e(getTAG(), "\n\r\n\r\n\r\n\r\n\r\n\r\n^^^^^^^^^^^^^^^^^^^^connectionLost(Throwable t) throwable="+cause.toString()+"\n\r\n\r\n\r\n\r\n\r\n\r\n");
		// With a network the loss is marked unknown and a reconnect is submitted; without one only
		// the no-internet status is set and no reconnect starts here.
		if(IMNetworkUtils.isNetworkAvailable(mqttService)) {
			MqttManagerService.changeMqttStatusNow(mqttService, ConnectionStatus.NOTCONNECTED_UNKNOWN, "connectionLost");
			//连接丢失，自动重连
			mqttService.submitConnectMqttTask();
		} else {
			
			MqttManagerService.changeMqttStatusNow(mqttService, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection ");
		}
	}

	@Override
	public void messageArrived(final IMqttTopic topic, final IMqttMessage message) throws Exception {
        IMLogUtils.d(getTAG(), "messageArrived() 1: topic=" + topic.getName());
        // Returns at once; parsing, preference and database work run on the executor thread, and
        // only MqttException is caught there.
        executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					IMLogUtils.d(getTAG(), "\n  messageArrived()  2: topic=" + topic.getName() +", message="+new String(message.getPayload()));
					handleArrivedMessage(topic.getName(), message.getPayload());
				} catch (MqttException e) {
					IMLogUtils.e(getTAG(), " handleArrivedMessage 接收消息错误");
					e.printStackTrace();
				}
			}
		});
	};
	
	final void handleArrivedMessage(String topic, byte[] payLoad) {
		// The payload is decoded with the platform default charset before JSON parsing.
		ProcPacket proPacket = JSON.parseObject(new String(payLoad), ProcPacket.class);
        IMLogUtils.d(getTAG(), "proPacket："+proPacket);
        //服务器透传回来的topic为空
        String packetTopic = proPacket.getTopic() == null ? "" : proPacket.getTopic();
        int period = proPacket.getPeriod();
        long seq = proPacket.getSeq();
        // The cached values are read before being overwritten just below, so the check compares
        // against the previous packet on this topic, and the next packet will compare against this
        // one even if a gap is found.
        int cachePeriod =  IMAccountPreferences.getInstance(mqttService).getTopicPeriod(packetTopic);
        long cacheSeq =  IMAccountPreferences.getInstance(mqttService).getTopicSeq(packetTopic);
        //把最新导数据保存到配置文件
        //将topic name作为key，最新的消息seq作为value  下次empty主题消息到来，判断消息是否丢失
		IMAccountPreferences.getInstance(mqttService).setTopicPeriod(packetTopic, period);
		IMAccountPreferences.getInstance(mqttService).setTopicSeq(packetTopic, seq);

		// Example: cached 3-10 and packet 3-13 give 0 >= 0 and 3 > 1, so the range "3-10" to
		// "3-13" is queried and this packet goes to the request handler instead of the branch
		// below. Packet 3-11 gives a difference of 1 and takes the normal path. Packet 4-2 gives a
		// negative seq difference, so it also takes the normal path.
		if ((period - cachePeriod) >= 0 && (seq - cacheSeq) > 1) {
			String reqSeqPeriod = period+"-"+seq;
			String localPeriod = cachePeriod+"-"+cacheSeq;
			//消息序号不连续，拉取丢失的消息
			mqttService.getIMManagerInternal().queryLoseMessages(mqttService, packetTopic,
					localPeriod,
					reqSeqPeriod,mqttService.getIMManagerInternal().new QueryMsgRequestHandler(mqttService,
							packetTopic, reqSeqPeriod, false, null,true,proPacket));			
		} else {

			//收到的消息，是否是自定义消息（用来操作mqtt）
			String sys = "";
			String bizType = "";
			// If a getter throws, sys and bizType stay "" and the packet is treated as an ordinary
			// message.
			try {
				sys = proPacket.getBizSys();
				bizType = proPacket.getBizType();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The DB topic position below is recorded for every "im-sys" packet, including one
			// whose bizType matches none of the three orders.
			if("im-sys".equals(sys)) {
				//sub:订阅
				if("subAdd".equals(bizType)) {
					handleSubscribeTopicsMsg(mqttService, proPacket);
				//cancel:取消订阅
				} else if ("subCancel".equals(bizType)) {
					handleUnsubscribeTopicsMsg(mqttService, proPacket);
				} else if("kick".equals(bizType)) {
				//kick:踢出
					IMManagerUtils.kickOff(mqttService, mqttService, proPacket);
				}
				//上面收到操作性消息 时，需要记录当前时序

				//同时 记录收到这个消息时的  订阅的主题的时序，收到非操作性消息 再更新配置文件
				IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(packetTopic, period);
				IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(packetTopic, seq);
			} else {
				
				//主题不为空，消息序号有效
				if(proPacket.getTopic() == null || proPacket.getPeriod() < 0 || proPacket.getSeq() <= 0) {
					
				} else {
					
		        	//保存消息到数据库，判断是否保存成功(返回的状态是新消息)，如果成功保存到数据库,数据库已经存在相同的消息，不认为是新消息
					IMMessageEntity messageEntity = proPacket.changeToMessageEntity();
					
					// The DB topic position advances, and the message is re-read and broadcast,
					// only when the save returns true; a false result only logs.
					boolean isSaveSuccess = IMDAOManager.getManagerInstance(mqttService).saveMessage(mqttService, messageEntity);
					if(isSaveSuccess) {
						//保存消息成功，记录主题时序
						IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(packetTopic, period);
						IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(packetTopic, seq);
						List<IMMessageEntity> imMessageList = new ArrayList<IMMessageEntity>();
						// The row read back by muuid is what gets broadcast, not the entity built
						// from the packet.
						IMMessageEntity imMessageEntity = IMDAOManager.getManagerInstance(mqttService).selectMessageByMuuid(messageEntity.getMuuid());
						if(imMessageEntity!=null){
							imMessageList.add(imMessageEntity);
							//发送消息到界面
							IMManagerUtils.broadcastToPushMessage(mqttService, imMessageList);
						}else{
							IMLogUtils.e(getTAG(), "数据库查询消息失败：imMessageEntity："+imMessageEntity+",messageEntity:"+messageEntity);
						}
						//把最新的主题时序发送给 topicTimeHandler
						if(proPacket.getTopic() == null || proPacket.getPeriod() < 0 || proPacket.getSeq() <= 0) {

						} else {
							// The handler receives what = 1 with the key "TOPIC" holding the Topic
							// JSON of this packet's topic, period and seq.
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("TOPIC", JSON.toJSONString(new Topic(proPacket.getTopic(), proPacket.getPeriod(), proPacket.getSeq())));
							msg.setData(bundle);
							mqttService.topicTimeHandler.sendMessage(msg);
						}
						
					} else {
						IMLogUtils.e(getTAG(), "消息入库失败，可能消息已经存在，注意查看具体log messageEntity："+messageEntity);
					}
				}
			}
		}
	}

	/**
	 * 处理订阅主题的消息：保存新订阅的主题，并拉取各主题的消息
	 * @param context
	 * @param proPacket
	 */
	static void handleSubscribeTopicsMsg(Context context, ProcPacket proPacket) {
			// The packet payload is a JSON SubAddOrder; a null or empty topic list does nothing.
			SubAddOrder subAdd = JSON.parseObject(proPacket.getPayload(), SubAddOrder.class);
			final List<Topic> addTopics = subAdd.getAddTopics();
			if(addTopics != null && addTopics.size() != 0) {
				// Both shared counters are set to the batch size before any fetch is sent.
				IMManagerInternal.reqCompleteTopicSize.set(addTopics.size());
				IMManagerInternal.reqSuccesTopicSize.set(addTopics.size());
				IMLogUtils.d(getTAG(), "\n**************handleSubscribeTopicsMsg reqCompleteTopicSize="+IMManagerInternal.reqCompleteTopicSize.get()+",reqSuccesTopicSize="+IMManagerInternal.reqSuccesTopicSize.get()+"****************\n");
				//保存最新的订阅主题的状态到sp文件
				IMAccountPreferences.getInstance(context).addTopics(addTopics);
				IMAccountPreferences.getInstance(context).addDBTopics(addTopics);
				for(Topic item : addTopics) {
					final String topic = item.getTopic();
					final int  period = item.getPeriod();
					final long  seq = item.getSeq();

					// Fetches one topic at a time from its own position. For example, period 2 and
					// seq 5 request from "2-5" with an empty end. Every handler gets the whole
					// batch list.
					IMAPI.fetchMessage(context, topic, period+"-"+seq, "", mqttService.getIMManagerInternal().new QueryMsgRequestHandler(context, topic, "", true, addTopics,false,null));
				}
			}
	}

	/**
	 * 处理取消订阅主题的消息
	 * @param context
	 * @param proPacket
	 */
	static void handleUnsubscribeTopicsMsg(Context context, ProcPacket proPacket) {
		// The payload is a JSON SubCancelOrder; its topics are removed from both stored lists and
		// then unsubscribed.
		SubCancelOrder cancelArray = JSON.parseObject(proPacket.getPayload(), SubCancelOrder.class);
		List<Topic> cancelTopics = cancelArray.getCancelTopics();
		//从缓存里，删除这个主题
		List<Topic> localTopics = IMAccountPreferences.getInstance(context).getTopics();
		// A missing list becomes empty, so setTopics always receives a list.
		if(localTopics == null) {
			localTopics = new ArrayList<Topic>();
		}
		if(cancelTopics != null && cancelTopics.size() > 0) {
			if(localTopics != null && localTopics.size() > 0) {
				for(Topic item : cancelTopics) {
					if(localTopics.contains(item)) {
						// Removal matches by equals and drops only the first equal entry for each
						// cancelled topic.
						localTopics.remove(item);
					}
				}
			}
		}
		IMAccountPreferences.getInstance(context).setTopics(localTopics);


		List<Topic> localDBTopics = IMAccountPreferences.getInstance(context).getDBTopics();
		if (localDBTopics == null) {
			localDBTopics = new ArrayList<Topic>();
		}
		if(cancelTopics != null && cancelTopics.size() > 0) {
			if(localDBTopics != null && localDBTopics.size() > 0) {
				for(Topic item : cancelTopics) {
					if(localDBTopics.contains(item)) {
						localDBTopics.remove(item);
					}
				}
			}
		}
		IMAccountPreferences.getInstance(context).setDBTopics(localDBTopics);
		//mqtt取消订阅
		mqttService.unsubscribeToTopics(context, IMManagerUtils.changeToMqttTopic(cancelTopics));
	}
	
}
