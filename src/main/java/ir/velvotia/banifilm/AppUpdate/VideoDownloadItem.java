package ir.velvotia.banifilm.AppUpdate;

import com.coolerfall.download.DownloadRequest;

import java.io.Serializable;

/**
 * A download of a post's video, with what its notification shows.
 */
public class VideoDownloadItem extends DownloadRequest implements Serializable {

    /**
     * Told of progress and of the end; not carried when the item travels in an Intent.
     */
    public transient DownloadChangeListener listener;

    private int id;
    private String name;
    private String desc;
    private String destinationUri;
    private String state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDestinationUri() {
        return destinationUri;
    }

    public void setDestinationUri(String destinationUri) {
        this.destinationUri = destinationUri;
    }

    public void setState(String state) {
        this.state = state;
    }
}
