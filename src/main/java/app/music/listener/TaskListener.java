package app.music.listener;

// told when a server task starts
public interface TaskListener {
    void onStart();
}
