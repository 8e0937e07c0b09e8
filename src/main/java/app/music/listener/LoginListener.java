package app.music.listener;

public interface LoginListener {
    void onStart();

    void onEnd(String result, String responseCode, String msg, String userId, String userName);
}
