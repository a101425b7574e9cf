/*
 * Lists five fonts, each given a number and a name string.
 */
package ir.velvotia.karinautils.font;

public enum FontNames {

    YEKAN(0,"yekan"),
    OPENSANS(1,"opensans"),
    AWESOME(2,"awesome"),
    COMBINED(3,"combined"),
    IRANSANS(4,"IranSans")

    ;



    FontNames(int code, String name){

    }
}
