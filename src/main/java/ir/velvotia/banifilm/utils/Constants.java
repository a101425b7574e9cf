/*
 * Numbers three image request kinds 1 to 3, each with a text label. getCode returns the number,
 * and getDescription returns the label after passing it through Farsi.Convert.
 */
package ir.velvotia.banifilm.utils;

import ir.velvotia.karinautils.farsi.Farsi;

public class Constants {

    public enum RequestCodeEnum {
        CAMERA_CAPTURE(1, "CAMERA_CAPTURE"), SELECT_FROM_DEVICE(2, "SELECT_FROM_DEVICE"), PIC_CROP(3,
                "PIC_CROP");

        private final int code;
        private final String description;

        private RequestCodeEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            // The conversion runs on every call; the stored description field stays as declared.
            return Farsi.Convert(description);
        }

        public int getCode() {
            return code;
        }
    }

}
