/*
 * Connection settings: a clean session flag, a keep-alive interval, and a user name with its
 * password as a char array.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttConnectOptions {

	boolean getCleanSession();
	
	int getKeepAliveInterval();
	
	char[] getPassword();
	
	String getUserName();
	
	void setCleanSession(boolean cleanSession);
	
	void setKeepAliveInterval(int keepAlive);
	
	void setPassword(char[] password);
	
	void setUserName(String userName);
}
