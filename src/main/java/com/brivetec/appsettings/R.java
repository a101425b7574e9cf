package com.brivetec.appsettings;

public final class R {
    public static final class string {
        public static final int appsettings__app_name = 2131230830;
    }
}
