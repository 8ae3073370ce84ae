/*
 * Receives new query text; KeyboardSection passes it to both keypads.
 */
package ralvivo.tv.search;

public interface SearchQueryListener {
    void onQueryChanged(String query);
}
