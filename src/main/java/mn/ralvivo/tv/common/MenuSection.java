/*
 * Describes one menu section: its recommend settings plus either app items or channel entries.
 * Each field stays null unless a constructor or caller sets it.
 */
package mn.ralvivo.tv.common;

import com.tellato.xmedia.elements.ElementMenuInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.home.apps.AppItem;

public final class MenuSection {

    public MenuSection() {
    }

    public MenuSection(ElementMenuInfo.MenuRecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    /**
     * The apps form builds its own settings with no displayed title, and it leaves entries null.
     */
    public MenuSection(ArrayList<AppItem> appItems, String title) {
        items = appItems;

        // Тохиргоо өөрчлөх
        recommendInfo = new ElementMenuInfo.MenuRecommendInfo();
        recommendInfo.title = title;
        recommendInfo.style = "style_apps";
        recommendInfo.isDisplayTitle = "N";
    }

    public ElementMenuInfo.MenuRecommendInfo recommendInfo = null;

    public ArrayList<AppItem> items = null;

    public ArrayList<ChannelEntry> entries = null;
}
