package ir.velvotia.ads;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772061;
        public static final int gifSource = 2130772059;
        public static final int isOpaque = 2130772060;
        public static final int log_level = 2130772000;
        public static final int zone_id = 2130772001;
        public static final int zoneid = 2130771999;
    }

    public static final class styleable {
        public static final int[] AdsView = {attr.zoneid, attr.log_level};
        public static final int AdsView_log_level = 1;
        public static final int AdsView_zoneid = 0;
        public static final int[] AdsWebView = {attr.zone_id};
        public static final int AdsWebView_zone_id = 0;
        public static final int[] GifTextureView = {attr.gifSource, attr.isOpaque};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {attr.freezesAnimation};
        public static final int GifView_freezesAnimation = 0;
    }
}
