/*
 * Holds one row of the home list: a title, a type code that the adapter maps to a content view,
 * and either a default element or a list of destinations, depending on the constructor used.
 */
package mn.ralvivo.tv.home.list;

import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.elements.ReturnSMSElement;

import java.util.ArrayList;

public final class HomeItem {

    /**
     * The type is stored as given; the adapter binds a content view only for 0 to 6 and leaves any
     * other value with none.
     */
    public HomeItem(String title, int type, ReturnDefaultElement element) {
        this.title = title;
        this.type = type;
        this.defaultElement = element;
    }

    // Items built from sub-items are always of type 1
    public HomeItem(String title, ArrayList<Destination> dests) {
        this.title = title;
        this.type = 1;
        this.subItems = dests;
    }

    public String title = "";

    public int type = -1;

    public ArrayList<Destination> subItems;

    public ReturnDefaultElement defaultElement;
    public ReturnSMSElement smsElement;

    public static final class Destination {
        public int row;
        public int column;
        public Class<?> targetClass;
    }
}
