// Stand-in for the billing SDK's constants: no device code is assigned here.
package cn.telvebex.gamebilling.util;

public class Const {
	public static String deviceCode = "";
	public static String sdkVersion = "standin";
}
