/*
 * checkUpdateInfo builds the appupdate address from the app's web config and fetches it on a new
 * thread through HttpConn.getStr. When the reply's error is "false" and msg.versioncode is above
 * the local version given to the constructor, its content and download link go to
 * showNoticeDialog. That posts an AlertDialog, built on the constructor's context, to the main
 * looper, and its positive button opens the link with ACTION_VIEW.
 */
package Plugclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.milera.m6wmr.R;

import org.json.JSONException;
import org.json.JSONObject;

import myapp.MyApp;

/**
 * Asks the backend (action appupdate) for the newest version and, when it is newer than the
 * installed one, offers its download.
 */
public class updateManager {

    private final Context context;
    private final int localVersion;

    public updateManager(Context context, int localVersion) {
        this.context = context;
        this.localVersion = localVersion;
    }

    public void checkUpdateInfo() {
        final MyApp app = (MyApp) context.getApplicationContext();
        final String url = app.getWebConfig() + "/index.php?ctrl=app&action=appupdate&datatype=json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty body makes the JSONObject constructor throw, which the catch below
                    // swallows, so a network failure shows nothing.
                    JSONObject json = new JSONObject(HttpConn.getStr(url, app));
                    if (!json.getString("error").equals("false")) {
                        return;
                    }
                    JSONObject msg = json.getJSONObject("msg");
                    // Compared as integers: versioncode "12" against local 11 shows the dialog,
                    // "11" does not; a non-numeric value throws NumberFormatException, caught
                    // below.
                    if (Integer.parseInt(msg.getString("versioncode")) > localVersion) {
                        showNoticeDialog(msg.getString("content"), msg.getString("downloadurl"));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showNoticeDialog(final String content, final String downloadUrl) {
        // The check runs on a worker thread, so the dialog is posted to the main looper, where
        // Android views must be created.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.update_title)
                        .setMessage(content)
                        .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the link to whatever app handles ACTION_VIEW for it,
                                // typically a browser.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            }
                        })
                        .setNegativeButton(R.string.update_later, null)
                        .show();
            }
        });
    }
}
