/*
 * Requests app settings for this package, stores the reply's update and ad fields in AppConfig,
 * then reports code and message to the listener.
 */
package app.music.task;

import android.content.Context;

import com.elrevio.utils.AppConfig;

import app.music.listener.SettingsListener;
import okhttp3.FormBody;

public class LoadSettingsTask extends ServerTask<SettingsListener> {

    public LoadSettingsTask(Context context, SettingsListener listener) {
        super(listener, new FormBody.Builder().add("method", "app_settings").add("package", context.getPackageName()).build());
    }

    @Override
    protected void onPostExecute(String result) {
        // When the request failed, json is still empty, so these become "0", false and empty
        // strings.
        AppConfig.latestVersionCode = json.optString("latest_version_code", "0");
        AppConfig.forceUpdate = json.optBoolean("force_update");
        AppConfig.updateUrl = json.optString("update_url");
        AppConfig.adNetwork = json.optString("ad_network");
        listener.onEnd(result, json.optString("code"), json.optString("msg"));
    }
}
