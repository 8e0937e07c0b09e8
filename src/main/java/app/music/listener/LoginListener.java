/*
 * Gets a login task's outcome: result flag and the server's reply fields.
 */
package app.music.listener;

public interface LoginListener extends TaskListener {
    void onEnd(String result, String responseCode, String msg, String userId, String userName);
}
