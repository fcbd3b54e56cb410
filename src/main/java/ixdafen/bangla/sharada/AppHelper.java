package ixdafen.bangla.sharada;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * App-wide values: the ad-free purchase flag, the notification server's address and the values
 * that identify the app to that server.
 */
public class AppHelper {

    /** The ad-free purchase flag; nothing in the app sets it, so ads stay on. */
    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean("ad_free", false);
    }

    /** The "server_url" setting, by default the address in R.string.notification_server_url. */
    public static String getServerUrl(Context context) {
        return prefs(context).getString("server_url", context.getString(R.string.notification_server_url));
    }

    public void addRequestParams(Map<String, String> params, Context context) {
        params.put("pkg", context.getPackageName());
        try {
            params.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }
}
