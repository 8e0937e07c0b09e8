/*
 * Posts a caller-built login form and passes the reply's code, msg, user_id and name to the
 * listener; each is empty if the request failed.
 */
package app.music.task;

import app.music.listener.LoginListener;
import okhttp3.RequestBody;

public class LoginTask extends ServerTask<LoginListener> {

    public LoginTask(LoginListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, json.optString("code"), json.optString("msg"), json.optString("user_id"), json.optString("name"));
    }
}
