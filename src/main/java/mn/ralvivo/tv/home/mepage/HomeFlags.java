package mn.ralvivo.tv.home.mepage;

/**
 * Set to make every recommendation page rebuild its rows on the next load even when the menu did
 * not change.
 */
public final class HomeFlags {
    public static boolean forceRefresh = false;
}
