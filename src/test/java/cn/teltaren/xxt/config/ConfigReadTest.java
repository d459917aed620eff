/*
 * Checks ConfigRead on the app's shared instance in three steps: values read from the config file,
 * one override through read(Properties), and defaults when read is given an empty Properties.
 */
package cn.teltaren.xxt.config;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

import cn.teltaren.xxt.bean.ChatMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigReadTest {

	@Test
	public void readsConfigXmlAndFallsBackToDefaults() {
		ConfigRead config = ConfigRead.getInstance(RuntimeEnvironment.getApplication());
		config.parsingConfig();
		assertEquals("127.0.0.1:8080", config.getAddress());
		// The config file gives a timeout of 24000, against the fallback of 100 seen below.
		assertEquals(24000, config.getTimeoutData());
		assertEquals(1, config.getIsmqtt());
		assertTrue(config.getDatabaseClass().contains(ChatMessage.class));
		assertEquals("http://" + config.getAddress(), config.getMsgService("domain")); // the IM API at the platform's address

		// Only the address key is given, and the read replaces the address that came from the
		// file.
		Properties p = new Properties();
		p.setProperty(ConfigKeyNode.address, "127.0.0.1:9090");
		config.read(p);
		assertEquals("127.0.0.1:9090", config.getAddress());

		// An empty Properties brings the address back to its default, dropping the 9090 just set,
		// and the timeout back to 100.
		config.read(new Properties());
		assertEquals(ConfigKeyNode.DEFAULTVALUEADDRESS, config.getAddress());
		assertEquals(100, config.getTimeoutData());
		assertEquals(ConfigKeyNode.DEFAULTVALUEPROTOCOLVERSION, config.getProtocolVersion());
		assertTrue(config.isSendJson());
		config.parsingConfig(); // the instance is the app's shared one: leave it as the app reads it
	}
}
