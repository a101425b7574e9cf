package ir.velvotia.ads.widget.utils;

/**
 * Represents type of current banner.
 * <ul>
 * <li> UNKNOWN: fatal error or not initialized,
 * <li> GIF: gif banner
 * <li> JPG: jpg banner
 * <li> PNG: png banner
 * </ul>
 * <p/>
 */
public enum AdsType {
    UNKNOWN(""),
    GIF("gif"),
    JPG("jpg"),
    PNG("png");

    private String value;

    AdsType(String value) {
        this.value = value;
    }

    public static AdsType getAdsTypeByValue(String value) {
        if (value != null) {
            for (AdsType at : AdsType.values()) {
                if (at.value.equalsIgnoreCase(value)) {
                    return at;
                }
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return value;
    }
}
