package app.music.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.utils.AppConfig;
import com.elrevio.utils.UiHelper;

import org.json.JSONObject;

import app.music.listener.SettingsListener;
import okhttp3.FormBody;

public class LoadSettingsTask extends AsyncTask<String, String, String> {

    private final Context context;
    private final SettingsListener listener;
    private String code = "", msg = "";

    public LoadSettingsTask(Context context, SettingsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject json = UiHelper.callServer(new FormBody.Builder().add("method", "app_settings")
                    .add("package", context.getPackageName()).build());
            code = json.getString("code");
            msg = json.optString("msg");
            AppConfig.latestVersionCode = json.optString("latest_version_code", "0");
            AppConfig.forceUpdate = json.optBoolean("force_update");
            AppConfig.updateUrl = json.optString("update_url");
            AppConfig.adNetwork = json.optString("ad_network");
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, code, msg);
    }
}
