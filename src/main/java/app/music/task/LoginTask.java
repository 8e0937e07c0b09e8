package app.music.task;

import android.os.AsyncTask;

import com.elrevio.utils.UiHelper;

import org.json.JSONObject;

import app.music.listener.LoginListener;
import okhttp3.RequestBody;

public class LoginTask extends AsyncTask<String, String, String> {

    private final LoginListener listener;
    private final RequestBody requestBody;
    private String code = "", msg = "", userId = "", userName = "";

    public LoginTask(LoginListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject json = UiHelper.callServer(requestBody);
            code = json.getString("code");
            msg = json.optString("msg");
            userId = json.optString("user_id");
            userName = json.optString("name");
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, code, msg, userId, userName);
    }
}
