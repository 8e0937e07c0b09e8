package app.music.listener;

public interface SettingsListener {
    void onStart();

    void onEnd(String result, String responseCode, String msg);
}
