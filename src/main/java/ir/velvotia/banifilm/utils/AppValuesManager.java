/*
 * Persists app and user state as named values through AppSettings, with one static getter and
 * setter per value. Every getter supplies a default when nothing is stored: null for text, 0 for
 * numbers and false for flags. The user state enum is stored as an integer code. The news ID,
 * end-time and last-ID getters return 0 for a null context without touching storage, and their
 * setters print and drop any exception. GcmIntentService writes the short and breaking news title,
 * show flag and end time here.
 */
package ir.velvotia.banifilm.utils;

import android.content.Context;

import com.brivetec.appsettings.AppSettings;

public class AppValuesManager {

    /**
     * Storage key names; changing a string leaves values saved under the old name unreachable, so
     * existing installs would read defaults instead.
     */
    final static String KEY_USER_FNAME = "first_name";
    final static String KEY_USER_LNAME = "last_name";
    final static String KEY_USER_NAME = "username";
    final static String KEY_USER_EMAIL = "email";
    final static String KEY_USER_PASSWORD = "pass";
    final static String KEY_USER_BIO = "bio";
    final static String KEY_USER_HASH = "hash";
    final static String KEY_USER_AVATAR = "avatar";
    final static String KEY_USER_ID = "user_id";
    final static String KEY_USER_MOBILE = "mobile";
    final static String KEY_USER_STATE = "userState";
    final static String KEY_HAS_CONFIRM_LOGIN = "has_confim_login";
    final static String KEY_HAS_CONFIRM_FORGET_PASS = "has_confirm_forget_pass";
    final static String KEY_IS_GET_DATA = "is_get_data";
    final static String KEY_SHOW_MAIN_TUTORIAL = "show_main_tutorial";
    final static String KEY_SHOW_NEWS_TUTORIAL = "show_news_tutorial";
    final static String KEY_SHOW_IMAGE_TUTORIAL = "show_image_tutorial";
    final static String KEY_BREAKING_NEWS_ID = "breaking_news_id";
    final static String KEY_SHORT_NEWS_ID = "short_news_id";
    final static String KEY_BREAKIN_NEWS_SHOW = "breaking_news_show";
    final static String KEY_SHORT_NEWS_SHOW = "short_news_show";
    final static String KEY_SHORT_NEWS_TITLE = "short_news_title";
    final static String KEY_BREAKING_NEWS_TITLE = "breaking_news_title";
    final static String KEY_SHORT_NEWS_END_TIME = "short_news_end_time";
    final static String KEY_BREAKING_NEWS_END_TIME = "breaking_news_end_time";
    final static String KEY_GET_PROFILE = "get_profile";
    final static String KEY_LAST_ID_OUT_LINK = "id_out_link";
    final static String KEY_NIGHT_MODE = "night_mode";


    /**
     * The declaration order of these constants does not decide storage, because getUserState and
     * setUserState map each one to an explicit code from 0 to 5.
     */
    public enum userStates {New, Register, Login, Logout, ForgetPass, ResetPassword}

    /**
     * Reads the stored code and maps it back, so 2 gives Login. A missing key reads as 0, and any
     * code outside 0 to 5, such as 7, also gives New.
     */
    public static userStates getUserState(Context context) {
        Integer userState = AppSettings.getInt(context, KEY_USER_STATE, 0);
        switch (userState) {
            case 0:
                return userStates.New;
            case 1:
                return userStates.Register;
            case 2:
                return userStates.Login;
            case 3:
                return userStates.Logout;
            case 4:
                return userStates.ForgetPass;
            case 5:
                return userStates.ResetPassword;
            default:
                return userStates.New;
        }

    }

    /**
     * Writes the code that getUserState maps back, so both switches must change together when a
     * state is added. A null state throws NullPointerException at the switch.
     */
    public static void setUserState(Context context, userStates state) {
        switch (state) {
            case New:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(0));
                break;
            case Register:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(1));
                break;
            case Login:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(2));
                break;
            case Logout:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(3));
                break;
            case ForgetPass:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(4));
                break;
            case ResetPassword:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(5));
                break;
            // No current constant reaches this branch, since each one has its own case.
            default:
                AppSettings.setValue(context, KEY_USER_STATE, Integer.valueOf(0));
                break;
        }

    }

    /**
     * Text getters return null when the key was never set, so callers must check before use.
     */
    public static String getUserFname(Context context) {
        return AppSettings.getString(context, KEY_USER_FNAME, null);
    }

    public static void setUserFname(Context context, String FName) {
        AppSettings.setValue(context, KEY_USER_FNAME, FName);
    }

    public static String getUserLname(Context context) {
        return AppSettings.getString(context, KEY_USER_LNAME, null);
    }

    public static void setUserLname(Context context, String LName) {
        AppSettings.setValue(context, KEY_USER_LNAME, LName);
    }

    public static String getUsername(Context context) {
        return AppSettings.getString(context, KEY_USER_NAME, null);
    }

    public static void setUsername(Context context, String userName) {
        AppSettings.setValue(context, KEY_USER_NAME, userName);
    }

    public static String getUserEmail(Context context) {
        return AppSettings.getString(context, KEY_USER_EMAIL, null);
    }

    public static void setUserEmail(Context context, String eMail) {
        AppSettings.setValue(context, KEY_USER_EMAIL, eMail);
    }

    public static String getUserPass(Context context) {
        return AppSettings.getString(context, KEY_USER_PASSWORD, null);
    }

    public static void setUserPass(Context context, String Password) {
        AppSettings.setValue(context, KEY_USER_PASSWORD, Password);
    }

    public static String getUserBio(Context context) {
        return AppSettings.getString(context, KEY_USER_BIO, null);
    }

    public static void setUserBio(Context context, String Bio) {
        AppSettings.setValue(context, KEY_USER_BIO, Bio);
    }

    public static String getUserHash(Context context) {
        return AppSettings.getString(context, KEY_USER_HASH, null);
    }

    public static void setUserHash(Context context, String hash) {
        AppSettings.setValue(context, KEY_USER_HASH, hash);
    }

    public static String getUserAvatar(Context context) {
        return AppSettings.getString(context, KEY_USER_AVATAR, null);
    }

    public static void setUserAvatar(Context context, String Avatar) {
        AppSettings.setValue(context, KEY_USER_AVATAR, Avatar);
    }

    /**
     * Returns 0 when no ID was stored; setUserId writes an int under the same key.
     */
    public static Integer getUserId(Context context) {
        return AppSettings.getInt(context, KEY_USER_ID, 0);
    }

    public static void setUserId(Context context, int userId) {
        AppSettings.setValue(context, KEY_USER_ID, userId);
    }

    public static String getUserMobile(Context context) {
        return AppSettings.getString(context, KEY_USER_MOBILE, null);
    }

    public static void setUserMobile(Context context, String userMobile) {
        AppSettings.setValue(context, KEY_USER_MOBILE, userMobile);
    }

    /**
     * An unset flag reads false, as with the other boolean getters in this class.
     */
    public static Boolean getHasConfirmLogin(Context context) {
        return AppSettings.getBoolean(context, KEY_HAS_CONFIRM_LOGIN, false);
    }

    public static void setHasConfirmLogin(Context context, boolean hasConfirm) {
        AppSettings.setValue(context, KEY_HAS_CONFIRM_LOGIN, hasConfirm);
    }

    public static Boolean getHasConfirmForgetPass(Context context) {
        return AppSettings.getBoolean(context, KEY_HAS_CONFIRM_FORGET_PASS, false);
    }

    public static void setHasConfirmForgetPass(Context context, boolean hasConfirm) {
        AppSettings.setValue(context, KEY_HAS_CONFIRM_FORGET_PASS, hasConfirm);
    }

    public static Boolean getIsGetData(Context context) {
        return AppSettings.getBoolean(context, KEY_IS_GET_DATA, false);
    }

    public static void setIsGetData(Context context, boolean isGetData) {
        AppSettings.setValue(context, KEY_IS_GET_DATA, isGetData);
    }

    public static Boolean getShowMainTutorial(Context context) {
        return AppSettings.getBoolean(context, KEY_SHOW_MAIN_TUTORIAL, false);
    }

    public static void setShowMainTutorial(Context context, boolean showTutorial) {
        AppSettings.setValue(context, KEY_SHOW_MAIN_TUTORIAL, showTutorial);
    }

    public static Boolean getShowNewsTutorial(Context context) {
        return AppSettings.getBoolean(context, KEY_SHOW_NEWS_TUTORIAL, false);
    }

    public static void setShowNewsTutorial(Context context, boolean showTutorial) {
        AppSettings.setValue(context, KEY_SHOW_NEWS_TUTORIAL, showTutorial);
    }

    public static Boolean getShowImageTutorial(Context context) {
        return AppSettings.getBoolean(context, KEY_SHOW_IMAGE_TUTORIAL, false);
    }

    public static void setShowImageTutorial(Context context, boolean showTutorial) {
        AppSettings.setValue(context, KEY_SHOW_IMAGE_TUTORIAL, showTutorial);
    }

    /**
     * A null context short-circuits to 0 rather than reaching AppSettings. The same guard appears
     * on the short news ID, both end times and the last out-link ID.
     */
    public static Integer getBreakingNewsID(Context context) {
        if (context != null)
            return AppSettings.getInt(context, KEY_BREAKING_NEWS_ID, 0);
        else
            return 0;
    }

    /**
     * Any exception from the write is printed and swallowed, so the caller gets no signal that the
     * ID was not saved.
     */
    public static void setBreakingNewsID(Context context, int news_id) {
        try {
            AppSettings.setValue(context, KEY_BREAKING_NEWS_ID, news_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Integer getShortNewsID(Context context) {
        if (context != null)
            return AppSettings.getInt(context, KEY_SHORT_NEWS_ID, 0);
        else
            return 0;
    }

    public static void setShortNewsID(Context context, int news_id) {
        try {
            AppSettings.setValue(context, KEY_SHORT_NEWS_ID, news_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written false by GcmIntentService whenever a new breaking news title arrives.
     */
    public static Boolean getBreakingNewsShow(Context context) {
        return AppSettings.getBoolean(context, KEY_BREAKIN_NEWS_SHOW, false);
    }

    public static void setBreakingNewsShow(Context context, boolean news_show) {
        AppSettings.setValue(context, KEY_BREAKIN_NEWS_SHOW, news_show);
    }

    /**
     * Reset to false by GcmIntentService on each short news push, alongside a new title and end
     * time.
     */
    public static Boolean getShortNewsShow(Context context) {
        return AppSettings.getBoolean(context, KEY_SHORT_NEWS_SHOW, false);
    }

    public static void setShortNewsShow(Context context, boolean news_show) {
        AppSettings.setValue(context, KEY_SHORT_NEWS_SHOW, news_show);
    }

    /**
     * Null until the first short news push stores the second line of its message here.
     */
    public static String getShortNewsTitle(Context context) {
        return AppSettings.getString(context, KEY_SHORT_NEWS_TITLE, null);
    }

    public static void setShortNewsTitle(Context context, String news_title) {
        AppSettings.setValue(context, KEY_SHORT_NEWS_TITLE, news_title);
    }

    public static String getBreakingNewsTitle(Context context) {
        return AppSettings.getString(context, KEY_BREAKING_NEWS_TITLE, null);
    }

    public static void setBreakingNewsTitle(Context context, String news_title) {
        AppSettings.setValue(context, KEY_BREAKING_NEWS_TITLE, news_title);
    }

    /**
     * Epoch milliseconds, with 0 meaning nothing stored; GcmIntentService sets it to the receipt
     * time plus one hour.
     */
    public static Long getShortNewsEndTime(Context context) {
        if (context != null)
            return AppSettings.getLong(context, KEY_SHORT_NEWS_END_TIME, Long.valueOf(0));
        else
            return Long.valueOf(0);
    }

    /**
     * Takes epoch milliseconds; failures are printed and dropped without telling the caller.
     */
    public static void setShortNewsEndTime(Context context, long end_time) {
        try {
            AppSettings.setValue(context, KEY_SHORT_NEWS_END_TIME, end_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as the short news end time, written from breaking news pushes.
     */
    public static Long getBreakingNewsEndTime(Context context) {
        if (context != null)
            return AppSettings.getLong(context, KEY_BREAKING_NEWS_END_TIME, Long.valueOf(0));
        else
            return Long.valueOf(0);
    }

    public static void setBreakingNewsEndTime(Context context, long end_time) {
        try {
            AppSettings.setValue(context, KEY_BREAKING_NEWS_END_TIME, end_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean getProfile(Context context) {
        return AppSettings.getBoolean(context, KEY_GET_PROFILE, false);
    }

    public static void setProfile(Context context, boolean profile) {
        AppSettings.setValue(context, KEY_GET_PROFILE, profile);
    }

    /**
     * Guarded like the news IDs: a null context returns 0, and the setter swallows write failures.
     */
    public static Integer getLastIDOutLink(Context context) {
        if (context != null)
            return AppSettings.getInt(context, KEY_LAST_ID_OUT_LINK, 0);
        else
            return 0;
    }

    public static void setLastIDOutLink(Context context, int news_id) {
        try {
            AppSettings.setValue(context, KEY_LAST_ID_OUT_LINK, news_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Integer setting that defaults to 0 when nothing was stored.
     */
    public static Integer getNightMode(Context context) {
        return AppSettings.getInt(context, KEY_NIGHT_MODE, 0);
    }

    public static void setNightMode(Context context, int nightMode) {
        AppSettings.setValue(context, KEY_NIGHT_MODE, nightMode);
    }


    /**
     * Single-method callback with the same shape as GcmIntentService.onUpdateFragmentNews.
     */
    public interface NewsListener {
        void onUpdate();
    }

}
