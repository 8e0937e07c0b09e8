package app.music.task;

import app.music.listener.RegisterListener;
import okhttp3.RequestBody;

public class RegisterTask extends ServerTask {

    private final RegisterListener listener;

    public RegisterTask(RegisterListener listener, RequestBody requestBody) {
        super(requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, json.optString("code"), json.optString("msg"), json.optString("user_id"), json.optString("name"),
                json.optString("email"), "");
    }
}
