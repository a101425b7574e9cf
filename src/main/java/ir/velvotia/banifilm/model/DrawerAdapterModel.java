package ir.velvotia.banifilm.model;

import java.util.List;

/**
 * One group of the drawer: an icon glyph, a title and its child rows.
 */
public class DrawerAdapterModel {

    private int id;
    private String title;
    private String icon;
    private List<?> items;

    public DrawerAdapterModel(int id, String title, String icon, List<?> items) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public List<?> getItems() {
        return items;
    }
}
