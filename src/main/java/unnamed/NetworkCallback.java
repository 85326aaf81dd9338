package unnamed;

import android.net.ConnectivityManager;

/**
 * A connectivity listener. MainActivity only unregisters one; nothing in this part of the app
 * registers one.
 */
public class NetworkCallback extends ConnectivityManager.NetworkCallback {
}
