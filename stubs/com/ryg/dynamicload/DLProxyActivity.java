// Stand-in for the dynamic-load plug-in framework's DLProxyActivity (com.ryg.dynamicload, not served by any
// registry): the host activity a plug-in's activity runs in. No plug-in code can be loaded here (see
// DLPluginManager), so it hosts nothing and closes.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

public class DLProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
