package mn.ralvivo.tv.callback;

/**
 * Marker interface.
 */
public interface EmptyTag {
}
