/*
 * Plain data holder that Gson fills from the ad request's JSON response and that updateAdsViewLog
 * reads back when reporting a view.
 */
package ir.velvotia.ads.widget.model;

public class Ads {
    /**
     * Gson maps JSON keys to these field names by default, so the lowercase bannerid and
     * campaignid are the expected keys even though the accessors use camel case.
     */
    int refresh;
    int bannerid;
    int campaignid;
    /**
     * Sent back unchanged as the cb query parameter of the view log request.
     */
    String cb;
    String clickUrl;
    String logUrl;
    String creativeUrl;
    int width;
    int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public int getBannerId() {
        return bannerid;
    }

    public void setBannerId(int bannerId) {
        this.bannerid = bannerId;
    }

    public int getCampaignId() {
        return campaignid;
    }

    public void setCampaignId(int campaignId) {
        this.campaignid = campaignId;
    }

    public String getCb() {
        return cb;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }
}
