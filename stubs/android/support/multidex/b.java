// Stand-in for the support library's multidex installer (android.support.multidex, obfuscated as
// b.a(Context) in the app): this build has one dex, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class b {
	public static void a(Context context) {
	}
}
