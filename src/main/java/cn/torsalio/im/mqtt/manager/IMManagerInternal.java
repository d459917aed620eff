/*
 * Runs the startup sequence for the IM client's MQTT connection. A shared latch makes each run
 * wait for the previous one to finish. A run fetches the topic list over HTTP, then pages through
 * each topic's messages from its stored period-seq position, saves them, and broadcasts them
 * grouped by business system and type. Only then does it start the MQTT service or subscribe. Two
 * static counters track per-topic fetches: when all succeed the connection or subscription goes
 * ahead, and when all finish with some failures a ping is scheduled with a growing multiplier.
 * Control flows QueryTopicRequestHandler, queryMessage, QueryMsgRequestHandler, handleFetchPacket,
 * currentFetchPacketCompleted.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMBaseHttpException;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.http.api.IMAPI;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.FetchPacket;
import cn.torsalio.im.protocols.model.KickOrder;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLocalMessageIds;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;
import cn.torsalio.im.utils.IMThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IMManager协议层实现类,主要业务发放,订阅、取消订阅、数据拉取入库等全交由IMManagerInternal实现
 */
public class IMManagerInternal {

	// 检查topic获取数据,和创建mqtt为同步操作
	static CountDownLatch countDownLatch = new CountDownLatch(0);
	/**
	 * Service used for connecting, subscribing and kick handling; the constructor overwrites it,
	 * so creating a new instance redirects all of these calls to the new service.
	 */
	static MqttManagerService mqttService;
	private static IMManagerInternal imManager;
	/**
	 * Per-topic fetches not yet finished, whether they succeeded or failed; reqSuccesTopicSize
	 * counts those not yet finished successfully. Success decrements both, failure only this one.
	 * With 3 topics and one failure, this reaches 0 while the other stays at 1, which selects the
	 * retry branch.
	 */
	static AtomicInteger reqCompleteTopicSize = new AtomicInteger(0);
	static AtomicInteger reqSuccesTopicSize = new AtomicInteger(0);

	static String getTAG() {
		return IMManagerInternal.class.getSimpleName();
	}

	private IMManagerInternal(MqttManagerService mqttService) {
		IMManagerInternal.mqttService = mqttService;
	}

	/**
	 * Returns null for a null service. A service different from the stored one replaces the
	 * singleton, so each caller gets an instance bound to the service it passed.
	 */
	static synchronized IMManagerInternal getInstance(
			MqttManagerService mqttService) {
		if (mqttService == null) {
			IMLogUtils.e(getTAG(),
					"********  getInstance():  mqttService=null    *********** ");
			return null;
		}
		if (imManager == null || mqttService != IMManagerInternal.mqttService) {
			synchronized (IMManagerInternal.class) {
				if (imManager == null
						|| mqttService != IMManagerInternal.mqttService) {
					imManager = new IMManagerInternal(mqttService);
				}
			}
		}
		return imManager;
	}

	/**
	 * Saves the message locally before sending. On success the caller's handler runs first
	 * (unchecked cast to T), then the stored row is updated only if the result is non-null. On
	 * failure the row is deleted by its local message id.
	 */
	public static <T> void sendMessageByHttp(final Context context,
			final IMMessageEntity messageEntity,
			final IMRequestHandler<T> handler) {
		IMLogUtils.d(getTAG(), "sendMessageByHttp before save  messageEntity:"
				+ messageEntity);
		IMDAOManager.getManagerInstance(context)
				.saveMessage(context, messageEntity);
		IMAPI.sendMessage(context, messageEntity.changeToProcPacket(),
				new IMRequestHandler<IMMessageEntity>() {
					@Override
					public void onSuccess(IMMessageEntity result) {
						handler.onSuccess((T) result);
						if (result != null) {
							IMLogUtils.d(getTAG(),
									"sendMessageByHttp success to update messageEntity:"
											+ result);
							IMDAOManager.getManagerInstance(context)
									.updateMessageOne(context, result);
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						IMLogUtils.d(getTAG(),
								"sendMessageByHttp onFailure to delete messageEntity:"
										+ messageEntity);
						handler.onFailure(errorCode, errorMsg);
						IMDAOManager
								.getManagerInstance(context)
								.deleteMessageByLocalMid(
										messageEntity.getLocalMid());
					}
				});
	}

	/**
	 * queryTopicAndMessage（）和 doConnectionMQTT（）
	 * 不能同时执行，只能同步执行，因此使用countDownLatch
	 */
	void queryTopicAndMessage(final Context context) {

		IMLogUtils.d(getTAG(),
				"*************queryTopicAndMessage   countDownLatch.value="
						+ countDownLatch.getCount());
		try {
			// The initial latch has count 0, so the first call passes at once; later calls block
			// until the previous run counts down.
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A fresh count-1 latch makes the next run wait until this one reaches a no-network exit,
		// a connection attempt, or a retry schedule.
		countDownLatch = new CountDownLatch(1);

		// Without a network the backoff state is reset (ping count 0, multiplier 1), a ping is
		// scheduled, and the latch is released so a later run is not blocked.
		if (!IMNetworkUtils.isNetworkAvailable(context)) {
			MqttManagerService.changeMqttStatusNow(context,
					ConnectionStatus.NOTCONNECTED_NOINTERNET,
					"Waiting for useful network connection");
			MqttManagerService.isMqttConnecting.set(false);
			MqttManagerService.pingCount.set(0);
			MqttManagerService.mqtt_keep_connection_multiple.set(1);
			IMManagerUtils.scheduleNextPing(context);
			if (countDownLatch != null && countDownLatch.getCount() > 0) {
				countDownLatch.countDown();
			}
		} else {
			MqttManagerService.changeMqttStatusNow(context,
					ConnectionStatus.PREPARE_CONNECT,
					"had start query topic and message, bofore to connect mqtt");
			// Messages already stored since the account's create time are broadcast before the
			// network fetch starts.
			List<IMMessageEntity> list = IMDAOManager.getManagerInstance(context)
					.selectMessage(
							IMAccountPreferences.getInstance(context)
									.getCreateTime());
			broadcastFetchPacket(context, list);
			// The run continues in QueryTopicRequestHandler, whose success path calls queryMessage
			// on a worker thread.
			IMAPI.getTopics(context, new QueryTopicRequestHandler(context));
		}
	}

	/**
	 * Exceptions from doStart are only printed, so the latch below is released even when starting
	 * fails.
	 */
	private void doConnectionMQTT(Context context) {
		try {
			mqttService.doStart(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (countDownLatch != null && countDownLatch.getCount() > 0) {
			countDownLatch.countDown();

		}
	}

	/**
	 * With no stored topics it connects right away. Otherwise both counters start at the topic
	 * count, and each topic is fetched from its stored "period-seq" position: period 3 and seq 120
	 * give "3-120". If either value is -1, the fetch starts with an empty position. These handlers
	 * have isAddSub and isLoseMsg false, so completion leads to doConnectionMQTT.
	 */
	final synchronized <T> void queryMessage(Context context) {

		List<Topic> topicArray = IMAccountPreferences.getInstance(context)
				.getDBTopics();
		if (topicArray == null || topicArray.size() < 1) {
			// 没有topic时直接进行MQTT服务连接
			doConnectionMQTT(context);
			return;
		}

		reqCompleteTopicSize.set(topicArray.size());
		reqSuccesTopicSize.set(topicArray.size());
		IMLogUtils
				.d(getTAG(),
						"\n**************queryMessage() reqCompleteTopicSize="
								+ reqCompleteTopicSize.get()
								+ ",reqSuccesTopicSize="
								+ reqSuccesTopicSize.get()
								+ "****************\n");

		for (Topic topicEntity : topicArray) {
			String topicStr = topicEntity.getTopic();
			int pointPeriod = IMAccountPreferences.getInstance(context)
					.getDBTopicPeriod(topicStr);
			long pointSeq = IMAccountPreferences.getInstance(context)
					.getDBTopicSeq(topicStr);
			if (pointPeriod == -1 || pointSeq == -1) {
				IMAPI.fetchMessage(context, topicStr, "", "",
						new QueryMsgRequestHandler(context, topicStr, "", false,
								null, false, null));
			} else {
				IMAPI.fetchMessage(context, topicStr, pointPeriod + "-"
						+ pointSeq, "", new QueryMsgRequestHandler(context,
						topicStr, "", false, null, false, null));
			}
		}
	}

	/**
	 * 数据拉取服务，根据客户端缓存的seq
	 * 
	 * @param context
	 * @param topic
	 *            当前topic
	 * 
	 * @param point_period_seq
	 *            客户端已经拉取到的数据进度，有可能是数据库最大seq
	 * 
	 * @param current_period_seq
	 *            表明客户端已经拉取到current_period_seq，并向后拉取
	 * @param handler
	 */
	synchronized <T> void queryLoseMessages(Context context, String topic,
			String point_period_seq, String current_period_seq,
			IMRequestHandler<T> handler) {
		// Replaces both counters with 1, so this single fetch's completion is what drives them to
		// zero and triggers the follow-up step.
		reqCompleteTopicSize.set(1);
		reqSuccesTopicSize.set(1);
		IMLogUtils
				.d(getTAG(),
						"\n**************getLoseMessages() reqCompleteTopicSize="
								+ reqCompleteTopicSize.get()
								+ ",reqSuccesTopicSize="
								+ reqSuccesTopicSize.get()
								+ "****************\n");
		IMAPI.fetchMessage(context, topic, point_period_seq,
				current_period_seq, handler);
	}

	/**
	 * 广播消息实体
	 * 
	 * @param context
	 * @param results
	 */
	void broadcastFetchPacket(Context context, List<IMMessageEntity> results) {
		if (results == null || results.size() < 1) {
			return;
		}
		// Groups by "bizSys_bizType" and broadcasts once per group. Entities (chat,text),
		// (chat,text), (sys,notice) give two broadcasts, of sizes 2 and 1; the order between
		// groups follows HashMap iteration.
		Map<String, List<IMMessageEntity>> map = new HashMap<String, List<IMMessageEntity>>();
		for (IMMessageEntity entity : results) {
			List<IMMessageEntity> list = map.get(entity.getBizSys() + "_"
					+ entity.getBizType());
			if (list == null) {
				list = new ArrayList<IMMessageEntity>();
				map.put(entity.getBizSys() + "_" + entity.getBizType(), list);
			}
			list.add(entity);
		}
		Collection<List<IMMessageEntity>> messages = map.values();
		for (List<IMMessageEntity> msgList : messages) {
			IMManagerUtils.broadcastToPushMessage(context, msgList);
		}
	}

	/**
	 * 消息解析
	 * 
	 * @param context
	 * @param fetchPacket
	 */
	void handleFetchPacket(final Context context,
			final FetchPacket fetchPacket, final QueryMsgRequestHandler handler) {
		// Parsing, saving and paging run on a worker thread. A null packet still completes the
		// topic, and this counts as a success in both counters.
		IMThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {

				if (fetchPacket == null) {
					IMLogUtils
							.e(getTAG(),
									"此问题危险，请即可查看log，告知server同事，排查问题，result==null ");
					currentFetchPacketCompleted(context, handler);
					return;
				}
				List<ProcPacket> procPackets = fetchPacket.getProcPackets();
				if (procPackets != null && procPackets.size() > 0) {
					// The last packet's period, seq and topic become the stored progress and the
					// start of the next page.
					ProcPacket lastPacket = procPackets
							.get(procPackets.size() - 1);
					int currentPeriod = lastPacket.getPeriod();
					long currentSeq = lastPacket.getSeq();
					String topic = lastPacket.getTopic();
					boolean isKickOff = false;
					ProcPacket kickOffPacket = null;
					List<IMMessageEntity> imMessages = new ArrayList<IMMessageEntity>();
					for (ProcPacket procPacket : procPackets) {
						// Holds the packet at which the loop stopped, so after a matching kick it
						// is the kick packet passed to kickOff.
						kickOffPacket = procPacket;
						// im-sys packets are never stored here. Only in lost-message mode does a
						// kick whose client id matches the local one (ignoring case) stop the
						// loop.
						if ("im-sys".equals(procPacket.getBizSys())) {
							/**
							 * 丢失消息中含有针对本机clientId的踢人指令时，停止处理后续消息，直接踢本机下线
							 */
							if (handler.isLoseMsg && "kick".equals(procPacket.getBizType())) {
								KickOrder kickOrder = JSON.parseObject(
										procPacket.getPayload(),
										KickOrder.class);
								if (kickOrder != null) {
									String localClientID = IMAppPreferences
											.getInstance(context)
											.getClientId();
									String kickOrderClientID = kickOrder.getClientId();
									if (kickOrderClientID.equalsIgnoreCase(localClientID)) {
										isKickOff = true;
										break;
									}
								}
							}
							continue;
						}
						String messageId = procPacket.getLocalMid();
						if (messageId == null) {
							messageId = "";
						}
						// A packet without a local message id gets one generated from the account
						// id, so every stored entity has one.
						if (TextUtils.isEmpty(messageId)) {
							messageId = IMLocalMessageIds.generateLocalMessageId(IMAppPreferences.getInstance(context).getAccountId());
							procPacket.setLocalMid(messageId);
						}
						imMessages.add(procPacket.changeToMessageEntity());
					}
					// Duplicates are removed before saving, and only the messages actually saved
					// are broadcast.
					List<IMMessageEntity> saveSuccessMessages = IMDAOManager.getManagerInstance(context).clearRepeatMessagesAndSaveDb(context,imMessages);// 入库成功的消息进行广播
					// Progress is saved as the last packet's position even when a kick stopped the
					// loop early.
					IMAccountPreferences.getInstance(context).setDBTopicPeriod(topic, currentPeriod);// 保存数据
					IMAccountPreferences.getInstance(context).setDBTopicSeq(topic, currentSeq);// 保存数据
					broadcastFetchPacket(context, saveSuccessMessages);
					// The kick path returns before currentFetchPacketCompleted, so neither counter
					// is decremented for this topic.
					if (isKickOff) {
						IMManagerUtils.kickOff(context, mqttService, kickOffPacket);
						return;
					}
					if (fetchPacket.isFetchOver()) {
						currentFetchPacketCompleted(context, handler);// 是否拉取完毕
					} else {
						// Fetches the next page from the new position up to the handler's
						// current_period_seq. The same handler is reused, so its onSuccess
						// re-enters this method until isFetchOver.
						IMAPI.fetchMessage(context, topic, currentPeriod + "-"
								+ currentSeq, handler.current_period_seq,
								handler);
					}
				} else {
					// An empty packet list completes the topic either way; when the server has not
					// reported the fetch as over, an error is logged first.
					if (fetchPacket.isFetchOver()) {
						currentFetchPacketCompleted(context, handler);// 是否拉取完毕
					} else {
						IMLogUtils
								.e(getTAG(),
										"此问题危险，请即可查看log，告知server同事，排查问题，result.isFetchOver() = "
												+ fetchPacket.isFetchOver()
												+ ",but procPacket is empty");
						currentFetchPacketCompleted(context, handler);
					}
				}
			}
		});
	}

	/**
	 * 一个topic的消息拉取完毕后，操作
	 * 
	 * @param context
	 * @param handler
	 */
	void currentFetchPacketCompleted(Context context,
			QueryMsgRequestHandler handler) {

		// Lost-message mode finishes by processing the packet that triggered the fetch, carried in
		// handler.proPacket.
		if (handler.isLoseMsg) {
			ProcPacket proPacket = handler.proPacket;

			String bizSys = "";
			String bizType = "";
			try {
				bizSys = proPacket.getBizSys();
				bizType = proPacket.getBizType();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// current_period_seq must have the form "period-seq": "5-42" gives period 5 and seq
			// 42, which become the stored progress.
			String[] arr = handler.current_period_seq.split("-");
			int pointPeriod = Integer.valueOf(arr[0]);
			long pointSeq = Long.valueOf(arr[1]);
			// For system packets, progress is stored under the handler's topic, then subscribe,
			// unsubscribe or kick is dispatched. Kick returns before the counters change.
			if ("im-sys".equals(bizSys)) {// 丢失消息还有可能是im-sys类，只保存其
											// period和seq
				IMAccountPreferences.getInstance(mqttService)
						.setDBTopicPeriod(handler.currentTopic, pointPeriod);
				IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(
						handler.currentTopic, pointSeq);
				if ("subAdd".equals(bizType)) {// 订阅topic
					MqttCallback.handleSubscribeTopicsMsg(mqttService,
							proPacket);
				} else if ("subCancel".equals(bizType)) {// 取消订阅topic
					MqttCallback.handleUnsubscribeTopicsMsg(mqttService,
							proPacket);
				} else if ("kick".equals(bizType)) {
					IMManagerUtils.kickOff(mqttService, mqttService, proPacket);
					return;
				}
			} else if (proPacket.getTopic() != null && proPacket.getPeriod() >= 0
					&& proPacket.getSeq() > 0) {
				IMMessageEntity messageEntity = proPacket.changeToMessageEntity();
				IMLogUtils.d(getTAG(), "messageEntity：" + messageEntity);
				boolean isSaveSuccess = IMDAOManager.getManagerInstance(mqttService).saveMessage(mqttService, messageEntity);
				if (isSaveSuccess) {
					IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(proPacket.getTopic(), pointPeriod);// 保存数据
					IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(proPacket.getTopic(), pointSeq);// 保存数据

					List<IMMessageEntity> list = new ArrayList<IMMessageEntity>();// 入库成功的消息进行广播
					// The message is re-read by muuid so the broadcast carries the
					// database-assigned id.
					IMMessageEntity imMessageEntity = IMDAOManager.getManagerInstance(mqttService).selectMessageByMuuid(messageEntity.getMuuid());// 为得到自增长id
					if (imMessageEntity != null) {
						list.add(imMessageEntity);
						IMManagerUtils.broadcastToPushMessage(mqttService, list);
					} else {
						IMLogUtils.e(getTAG(), "数据库查询消息失败：imMessageEntity：" + imMessageEntity + ",messageEntity:" + messageEntity);
					}
					if (proPacket.getTopic() != null && proPacket.getPeriod() >= 0 && proPacket.getSeq() > 0) {
						// 向 mqttService.topicTimeHandler发送消息
						Message msg = new Message();
						// what=1 carries the packet's topic, period and seq as JSON in the "TOPIC"
						// key for topicTimeHandler.
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString(
								"TOPIC",
								JSON.toJSONString(new Topic(proPacket.getTopic(),
										proPacket.getPeriod(), proPacket.getSeq())));
						msg.setData(bundle);
						mqttService.topicTimeHandler.sendMessage(msg);
					}
				} else {
					IMLogUtils.e(getTAG(), "消息入库失败，可能消息已经存在，注意查看具体log messageEntity："
							+ messageEntity);
				}
			}
		}

		// Reaching here counts as success, so both counters drop together.
		reqCompleteTopicSize.decrementAndGet();
		reqSuccesTopicSize.decrementAndGet();
		IMLogUtils
				.d(getTAG(),
						"\n************** handleFetchPacket reqCompleteTopicSize="
								+ reqCompleteTopicSize.get()
								+ ",reqSuccesTopicSize="
								+ reqSuccesTopicSize.get()
								+ "****************\n");

		// Once every fetch has succeeded, a subscription request subscribes the handler's topics;
		// anything else connects, which also releases the latch.
		if (reqSuccesTopicSize.get() < 1) {
			if (handler.isAddSub) {// 是否是订阅请求
				subscribeToTopics(context, handler.topicPackets);// 拉取完消息后进行订阅
			} else {
				doConnectionMQTT(context);
			}
		} else if (reqCompleteTopicSize.get() < 1) {// 所有请求已结束但有失败，延时重试
			MqttManagerService.isMqttConnecting.set(false);
            if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                MqttManagerService.pingCount.set(0);
                MqttManagerService.mqtt_keep_connection_multiple.incrementAndGet();
            }
            IMManagerUtils.scheduleNextPing(context);
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
				countDownLatch.countDown();
			}
		}
	}

	/**
	 * 进行订阅操作
	 * 
	 * @param context
	 * @param topicsArr
	 */
	void subscribeToTopics(Context context, List<Topic> topicsArr) {
		// Converts protocol topics to MQTT topics and hands them to the service.
		List<MqttTopic> list = IMManagerUtils.changeToMqttTopic(topicsArr);
		mqttService.subscribeToTopics(context, list);// 进行订阅操作
	}

	/**
	 * Carries one topic's fetch context across every page, since the same instance is passed back
	 * to fetchMessage for each next page.
	 */
	class QueryMsgRequestHandler extends IMRequestHandler<FetchPacket> {

		Context mContext = null;

		String currentTopic;// 当时请求时的topic

		/**
		 * Upper bound of the fetch in "period-seq" form; in lost-message mode it is also parsed as
		 * the progress to store.
		 */
		String current_period_seq = "";// 拉取数据最大值

		boolean isAddSub = false;// 是否订阅操作

		/**
		 * Topics to subscribe once all fetches succeed; used only when isAddSub is true.
		 */
		List<Topic> topicPackets = null;

		/**
		 * Enables kick detection within pages and the final processing of proPacket.
		 */
		boolean isLoseMsg = false;// 是否丢失消息

		ProcPacket proPacket = null;

		public QueryMsgRequestHandler(Context context, String currentTopic,
				String current_period_seq, boolean isAddSub,
				List<Topic> topicPackets, boolean isLoseMsg,
				ProcPacket proPacket) {
			mContext = context;
			this.currentTopic = currentTopic;
			this.current_period_seq = current_period_seq;
			this.isAddSub = isAddSub;
			this.topicPackets = topicPackets;
			this.isLoseMsg = isLoseMsg;
			this.proPacket = proPacket;
		}

		@Override
		public void onSuccess(FetchPacket result) {
			// A null result is passed on too, so that handleFetchPacket completes this topic.
			if (result != null) {
				IMLogUtils.d(getTAG(), "QueryMsgRequestHandler onSuccess ");
				handleFetchPacket(mContext, result, this);
			} else {
				handleFetchPacket(mContext, null, this);
			}
		}

		/**
		 * Failure decrements only reqCompleteTopicSize, so success can no longer reach zero and
		 * the run ends in the retry branch. A network check can replace the HTTP-error status with
		 * a no-internet status.
		 */
		@Override
		public void onFailure(String errorCode, String errorMsg) {
			IMBaseHttpException.handleException(mContext, errorCode, errorMsg);
			MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_HTTP_REQUEST_ERROR, " http request fail ");
            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
            }
			reqCompleteTopicSize.decrementAndGet();
			IMLogUtils.d(getTAG(), "QueryMsgRequestHandler  onFailure reqCompleteTopicSize=" + reqCompleteTopicSize.get() + ",reqSuccesTopicSize=" + reqSuccesTopicSize.get() + "****************\n");

			if (reqCompleteTopicSize.get() < 1) {
                MqttManagerService.isMqttConnecting.set(false);
                if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                    MqttManagerService.pingCount.set(0);
                    // Here the multiplier doubles instead of growing by one: 2 becomes 4 once
                    // pingCount passes 3.
                    MqttManagerService.mqtt_keep_connection_multiple.set(MqttManagerService.mqtt_keep_connection_multiple.get() * 2);
                }
				IMManagerUtils.scheduleNextPing(mContext);
    			if (countDownLatch != null && countDownLatch.getCount() > 0) {
                    countDownLatch.countDown();
                }
			}
		}
	}

	class QueryTopicRequestHandler extends IMRequestHandler<List<Topic>> {
		Context mContext = null;

		public QueryTopicRequestHandler(Context context) {
			mContext = context;
		}

		@Override
		public void onSuccess(List<Topic> result) {
			IMLogUtils.d(getTAG(), "QueryTopicRequestHandler  TopicList.size="
					+ (result != null ? result.size() : "null"));
			// A null list leaves the previously stored topics in place, and queryMessage then
			// reads those.
			if (result != null) {
				IMAccountPreferences.getInstance(mContext).setTopics(result);
				IMAccountPreferences.getInstance(mContext).setDBTopics(result);
			}
			IMThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					queryMessage(mContext);
				}
			});
		}

		/**
		 * A topic-list failure leaves the per-topic counters untouched. It applies the doubling
		 * backoff and releases the latch so the next run can start.
		 */
		@Override
		public void onFailure(String errorCode, String errorMsg) {
			IMBaseHttpException.handleException(mContext, errorCode, errorMsg);
			MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_HTTP_REQUEST_ERROR, " http request fail ");
			IMLogUtils.d(getTAG(), " QueryTopicRequestHandler  onFailure  ");
            MqttManagerService.isMqttConnecting.set(false);
            if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                MqttManagerService.pingCount.set(0);
                MqttManagerService.mqtt_keep_connection_multiple.set(MqttManagerService.mqtt_keep_connection_multiple.get() * 2);
            }
            IMManagerUtils.scheduleNextPing(mContext);
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
        }
	}

}
