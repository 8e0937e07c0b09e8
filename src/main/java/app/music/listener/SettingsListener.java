/*
 * Gets the settings task's outcome: result flag, reply code and message.
 */
package app.music.listener;

public interface SettingsListener extends TaskListener {
    void onEnd(String result, String responseCode, String msg);
}
