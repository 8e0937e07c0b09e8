package app.music.task;

import app.music.listener.LoginListener;
import okhttp3.RequestBody;

public class LoginTask extends ServerTask {

    private final LoginListener listener;

    public LoginTask(LoginListener listener, RequestBody requestBody) {
        super(requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, json.optString("code"), json.optString("msg"), json.optString("user_id"), json.optString("name"));
    }
}
