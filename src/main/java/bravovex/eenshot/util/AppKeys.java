package bravovex.eenshot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hears the system's package-added broadcast and hands the package name on as "Package_added"
public class AppKeys extends BroadcastReceiver {
    public static final String APP_KEY = "eenshot_key";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent added = new Intent("Package_added");
        added.putExtra("pName", intent.getData().getSchemeSpecificPart());
        context.sendBroadcast(added);
    }
}
