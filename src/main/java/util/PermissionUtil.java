package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.milera.m6wmr.R;

/** Permission checks beyond the runtime prompt, and the way to the app's settings. */
public class PermissionUtil {

    /** The app-ops mode of an operation such as "android:write_external_storage"; 0 is allowed. */
    public static int CheckLocationPermission(Context context, String op) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return AppOpsManager.MODE_ALLOWED;
        }
        return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
    }

    /** Explains that a permission is off and offers the app's settings page. */
    public static void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_msg)
                .setNegativeButton(R.string.app_cancel, null)
                .setPositiveButton(R.string.permission_settings, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
