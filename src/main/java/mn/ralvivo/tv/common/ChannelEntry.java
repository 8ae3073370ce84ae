/*
 * Mutable holder for one channel row: its position, label, channel info, schedule list, a status
 * string that starts as "0" and a selection flag.
 */
package mn.ralvivo.tv.common;

import com.tellato.xmedia.elements.ElementChannelInfo;
import com.tellato.xmedia.elements.ElementScheduleInfo;

import java.util.ArrayList;

public final class ChannelEntry {

    public int index;

    public String label;

    public ElementChannelInfo channelInfo = new ElementChannelInfo();

    public ArrayList<ElementScheduleInfo> schedules = null;

    public String status = "0";

    public boolean selected = false;

    public ChannelEntry() {
        schedules = new ArrayList<>();
    }
}
