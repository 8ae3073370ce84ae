/*
 * Single no-argument callback that implementers run when notified.
 */
package mn.ralvivo.tv.callback;

public interface ActionCallback {
    void onAction();
}
