/*
 * Delivers one result as an untyped Object that the receiver must cast.
 */
package mn.ralvivo.tv.callback;

public interface ResultCallback {
    void onResult(Object object);
}
