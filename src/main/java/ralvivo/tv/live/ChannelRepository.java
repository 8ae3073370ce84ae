/*
 * Keeps the app-wide channel list in a lazily created singleton, turning raw ElementChannelInfo
 * records into numbered ChannelEntry objects and, as it does, filing each channel's program list
 * with EpgScheduleManager. ChannelController reads the converted list after setChannels has run.
 */
package ralvivo.tv.live;

import android.text.TextUtils;

import com.tellato.xmedia.elements.ElementChannelInfo;

import java.util.ArrayList;
import java.util.Iterator;

import mn.ralvivo.tv.common.ChannelEntry;

public final class ChannelRepository {
    private static ChannelRepository instance = null;
    public ArrayList<ChannelEntry> channels;
    String lastChannelId;

    private ChannelRepository() {
        this.lastChannelId = "";
        this.channels = new ArrayList();
    }

    public static ChannelRepository getInstance() {
        // Created on the first call; every caller shares this instance and its channels list.
        if (instance == null) {
            instance = new ChannelRepository();
        }
        return instance;
    }

    public static ArrayList<ChannelEntry> toChannelItems(ArrayList<ElementChannelInfo> channelInfos) {
        ElementChannelInfo ch;
        ChannelEntry item;
        int index = 0;
        ArrayList<ChannelEntry> items = new ArrayList();

        for(Iterator iterator = channelInfos.iterator(); iterator.hasNext(); ) {
            ch = (ElementChannelInfo)iterator.next();
            // Null records and records without a channel id are dropped before numbering, so kept
            // entries get indexes 0, 1, 2 and on with no gaps.
            if(ch==null) {
                continue;
            }
            if(TextUtils.isEmpty(ch.channelId)) {
                continue;
            }

            item = new ChannelEntry();

            item.index = index++;
            item.channelInfo = ch;
            item.schedules = ch.todayProgram;

            // selected ends true only when isTimeShift is "yes" and timeShift is a non-empty digit
            // string; "yes" with timeShift "" or "2h" gives false.
            if (ch.isTimeShift.equals("yes")) {
                item.selected = true;
            }
            item.status = ch.timeShift;
            if (TextUtils.isEmpty(item.status) || !TextUtils.isDigitsOnly(item.status)) {
                item.selected = false;
            }

            String channelNo = ch.channelNumber;
            // Pads numbers to three digits: "5" becomes "005" and "42" becomes "042"; longer
            // numbers stay as they are.
            if (channelNo.length() == 1) {
                channelNo = "00".concat(String.valueOf(channelNo));
            } else if (channelNo.length() == 2) {
                channelNo = "0".concat(String.valueOf(channelNo));
            }
            item.label = channelNo;

            items.add(item);
        }

        return items;
    }

    public final ChannelEntry findChannelById(String channelId) {
        if (this.channels == null) {
            return null;
        }
        // Linear scan; the first entry with a matching id wins.
        for (ChannelEntry ch : this.channels) {
            if (ch.channelInfo.channelId.equals(channelId)) {
                return ch;
            }
        }
        return null;
    }

    public final void setChannels(ArrayList<ElementChannelInfo> channels) {
        if(this.channels==null) {
            this.channels = new ArrayList();
        }
        this.channels.clear();
        // The converted list replaces the old one; after the clear, the previous list object is
        // empty for any code still holding it.
        this.channels = toChannelItems(channels);

        EpgScheduleManager m = EpgScheduleManager.getInstance();
        // Program lists are stored per channel id for the same records toChannelItems keeps,
        // skipping null and id-less ones.
        for(ElementChannelInfo ch : channels) {
            if(ch==null) {
                continue;
            }
            if(TextUtils.isEmpty(ch.channelId)) {
                continue;
            }
            m.storeEpgPrograms(ch.channelId, ch.todayProgram);
        }
    }
}
