/*
 * Declares an empty Listener interface nested inside a final holder class.
 */
package mn.ralvivo.tv.player;

public final class SettingsContract {

    public interface Listener {
    }
}
