/*
 * Interface with no methods that AdManager takes in its constructor.
 */
package app.music.listener;

public interface AdManagerListener {
}
