/*
 * Reads the fix that each enabled provider has already cached and keeps the newest one, without
 * asking for a new location.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取手机最近一次的位置
 */
public class UserLocation {
	private final Context context;

	public UserLocation(Context context) {
		this.context = context;
	}

	/** 各个可用定位源里最新的一次位置；没有权限或没有位置时为 null */
	public Location getLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers; a provider with no cached fix gives
			// null and is skipped, and a later getTime replaces the current best.
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (SecurityException e) {
			// A missing permission stops the loop here, and whatever fix was found before the
			// exception is returned.
			AgentUtils.logException("Could not read location, forget to include ACCESS_FINE_LOCATION permission?", e);
		}
		return best;
	}
}
