/* Stand-in for the billing SDK's constants (outside code). */
package cn.telvebex.gamebilling.util;

public class Const {

    public static String deviceCode = "";
    public static String sdkVersion = "1.0";
}
