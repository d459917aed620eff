// Stand-in for the dynamic-load plug-in framework's DLIntent (com.ryg.dynamicload, not served by
// any registry): an Intent naming a plug-in's package and activity.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
	public DLIntent(String pluginPackage, String pluginClass) {
		setClassName(pluginPackage, pluginClass);
	}
}
