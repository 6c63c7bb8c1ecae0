/* Stand-in for the Fortumo billing SDK: payment status broadcasts go to the app's receiver. */
package mp;

import android.content.Context;

public class MpUtils {
	public static String broadcastPermission;

	public static void enablePaymentBroadcast(Context context, String permission) {
		broadcastPermission = permission;
	}
}
