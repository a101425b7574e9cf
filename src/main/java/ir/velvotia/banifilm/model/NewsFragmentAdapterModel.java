package ir.velvotia.banifilm.model;

import java.io.Serializable;

/**
 * One tab of news: its title (also the key of its list in TempDataNetwork.items), its kind and,
 * for a category, the category id.
 */
public class NewsFragmentAdapterModel implements Serializable {

    private String title;
    private FragmentType type;
    private int id;
    private boolean gottenData;

    public NewsFragmentAdapterModel(String title, FragmentType type, int id) {
        this.title = title;
        this.type = type;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public FragmentType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setGottenData(boolean gottenData) {
        this.gottenData = gottenData;
    }
}
