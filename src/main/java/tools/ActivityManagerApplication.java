package tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Screens registered under a name so that a later screen can close them. */
public class ActivityManagerApplication {

    private static final Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivity(Activity activity, String key) {
        destoryMap.put(key, activity);
    }

    /** Finishes the screen registered under key, if there is one. */
    public static void destoryActivity(String key) {
        Activity activity = destoryMap.remove(key);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
