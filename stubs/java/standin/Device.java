/*
 * Not an SDK: what the stand-ins in stubs/java share. Their callbacks come later on the main looper, as
 * the real SDKs' do, and online tells whether the device has a connected network.
 */
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class Device {
	public static void later(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public static boolean online(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
