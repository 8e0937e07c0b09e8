/*
 * Gets a register task's outcome: result flag, reply fields and a password.
 */
package app.music.listener;

public interface RegisterListener extends TaskListener {
    void onEnd(String result, String code, String msg, String userId, String userName, String email, String password);
}
