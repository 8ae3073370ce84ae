/*
 * Three hook methods named for the resume, pause and destroy lifecycle stages.
 */
package mn.ralvivo.tv.callback;

public interface LifecycleCallback {
    void onResume();
    void onPause();
    void onDestroy();
}
