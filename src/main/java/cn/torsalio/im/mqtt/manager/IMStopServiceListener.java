/*
 * Callback through which IMSDK.stopIMService reports a stop outcome; each enum status carries a
 * fixed message returned by getMsg.
 */
package cn.torsalio.im.mqtt.manager;

public  interface IMStopServiceListener {

	enum ServiceStopStatus {
		SERVICE_STOP_SUCCESS("服务停止成功"), SERVICE_STOP_FAIL("服务停止失败"), SERVICE_IS_STOPPING(
				"服务正在停止"), SERVICE_HAD_STOP("服务已经停止");

		private final String msg;

		private ServiceStopStatus(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

	}

	public void onCompletedStop(ServiceStopStatus serviceStopStatus,
			String message);
}
