/*
 * Mutable selection record: current starts at 0, previous and last at -1, and tag is null.
 */
package mn.ralvivo.tv;

public class SelectionState
{
    public SelectionState() {
        this.current  = -1;
        this.previous = -1;
        this.last     = -1;
        this.tag      = null;
        this.current = 0;
    }

    public int current;
    public int previous;
    public int last;
    public Object tag;
}
