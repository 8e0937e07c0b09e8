/*
 * Posts a caller-built registration form and passes the reply's code, msg, user_id, name and email
 * to the listener.
 */
package app.music.task;

import app.music.listener.RegisterListener;
import okhttp3.RequestBody;

public class RegisterTask extends ServerTask<RegisterListener> {

    public RegisterTask(RegisterListener listener, RequestBody requestBody) {
        super(listener, requestBody);
    }

    @Override
    protected void onPostExecute(String result) {
        // The password argument is always empty.
        listener.onEnd(result, json.optString("code"), json.optString("msg"), json.optString("user_id"), json.optString("name"),
                json.optString("email"), "");
    }
}
