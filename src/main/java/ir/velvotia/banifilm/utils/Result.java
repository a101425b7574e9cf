/*
 * Turns a numeric result code into a user-facing message. parse picks the matching ResultEnum
 * constant, whose text was read from string resources through the static context that the
 * constructor stores. A Result must be constructed before ResultEnum is first used, because the
 * enum's constants read that context while the enum class initializes.
 */
package ir.velvotia.banifilm.utils;

import android.content.Context;

import ir.velvotia.banifilm.R;
import ir.velvotia.karinautils.farsi.Farsi;

public class Result {

    /**
     * Shared by all instances and read by the enum constants. Each new Result overwrites it, but
     * the enum texts are fixed once the enum has initialized.
     */
    static Context context;

    public Result(Context context) {
        Result.context = context;
    }

    /**
     * code must be one of the listed cases. Any other value, such as 21, leaves re null, and the
     * final call then throws NullPointerException.
     */
    public String parse(int code) {
        ResultEnum re = null;
        switch (code) {
            case 0:
                re = ResultEnum.SUCCESS;
                break;
            case 10:
                re = ResultEnum.E10;
                break;
            case 11:
                re = ResultEnum.E11;
                break;
            case 12:
                re = ResultEnum.E12;
                break;
            case 13:
                re = ResultEnum.E13;
                break;
            case 14:
                re = ResultEnum.E14;
                break;
            case 15:
                re = ResultEnum.E15;
                break;
            case 16:
                re = ResultEnum.E16;
                break;
            case 17:
                re = ResultEnum.E17;
                break;
            case 18:
                re = ResultEnum.E18;
                break;
            case 19:
                re = ResultEnum.E19;
                break;
            case 20:
                re = ResultEnum.E20;
                break;
            case 22:
                re = ResultEnum.E22;
                break;
        }
        return re.getDescription();
    }

    /**
     * The constants are built once, in declaration order, when the enum first loads. Each code
     * matches its case label in parse.
     */
    public enum ResultEnum {
        SUCCESS(0, "با موفقیت انجام شد."),
        E10(10, context.getString(R.string.error_user_exists)),
        E11(11, context.getString(R.string.error_user_does_not_exist)),
        E12(12, context.getString(R.string.error_wrong_user_password)),
        E13(13, context.getString(R.string.error_wrong_verifiaction_code)),
        E14(14, context.getString(R.string.error_mobile_exists)),
        E15(15, context.getString(R.string.error_invalid_email)),
        E16(16, context.getString(R.string.error_user_not_verified)),
        E17(17, context.getString(R.string.error_not_exist_mobile)),
        E18(18, context.getString(R.string.error_upload_failed)),
        E19(19, context.getString(R.string.delete_comment_successful)),
        E20(20, context.getString(R.string.delete_comment_failed)),
        E22(22, context.getString(R.string.like_failed));

        private final int code;
        private final String description;

        ResultEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * The stored text goes through Farsi.Convert on every call rather than once at
         * construction.
         */
        public String getDescription() {
            return Farsi.Convert(description);
        }

        public int getCode() {
            return code;
        }
    }
}
