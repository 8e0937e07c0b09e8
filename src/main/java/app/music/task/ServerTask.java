package app.music.task;

import android.os.AsyncTask;

import com.elrevio.utils.UiHelper;

import org.json.JSONObject;

import okhttp3.RequestBody;

// sends a request to the app's server; result "1" when it answered, its answer in json
abstract class ServerTask extends AsyncTask<String, String, String> {

    private final RequestBody requestBody;
    JSONObject json = new JSONObject();

    ServerTask(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            json = UiHelper.callServer(requestBody);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
