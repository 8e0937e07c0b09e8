/*
 * Base for one-shot server calls. onPreExecute notifies the listener, doInBackground posts the
 * form and parses the reply into json on a worker thread, and each subclass's onPostExecute reads
 * json on the main thread.
 */
package app.music.task;

import android.os.AsyncTask;

import com.elrevio.utils.AppConfig;

import org.json.JSONObject;

import app.music.listener.TaskListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// sends a request to the app's server; result "1" when it answered, its answer in json
abstract class ServerTask<L extends TaskListener> extends AsyncTask<String, String, String> {

    /**
     * One client shared by every task.
     */
    private static final OkHttpClient client = new OkHttpClient();
    final L listener;
    private final RequestBody requestBody;
    /**
     * Starts empty, so after a failed call the subclasses read their defaults.
     */
    JSONObject json = new JSONObject();

    ServerTask(L listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The URL is read on each call, so a change to AppConfig.serverUrl affects every later
        // task.
        Request request = new Request.Builder().url(AppConfig.serverUrl).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            json = new JSONObject(response.body().string());
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
