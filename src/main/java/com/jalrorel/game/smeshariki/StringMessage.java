/*
 * Holds the fixed text shown to the player in the 6-yuan SMS activation prompt and success notice,
 * and the channel, game, fee and event identifiers used with it.
 */
package com.jalrorel.game.smeshariki;

public class StringMessage {
	public final static String tip = "激活游戏,点击确定将会发送一条6元短信,不含信息费.";

	public final static String okinfo = "发送成功!游戏激活成功!";

	public final static String canalID = "2064";

	public final static String gemaID = "1010";

	public final static String msg = "该游戏为付费游戏,激活游戏剩余部分需要6.00元！点击确定进行激活.";

	/**
	 * Opaque fee code passed through as is; its fields are not parsed anywhere in the code here.
	 */
	public static final String feecode = "0611C1111411022175370511022175301801MC099694000000000000000000000000";

	public static final String game_continue_1 = "Activation_1";

	public static final String eventX = "MZW";

	/**
	 * The three payment-success event names differ only in the operator tag (CM, CT, DSF).
	 */
	public static final String eventCM = "MZW_CM_Kiko_6RMB_paysuccess";

	public static final String eventCT = "MZW_CT_Kiko_6RMB_paysuccess";

	public static final String eventDSF = "MZW_DSF_Kiko_6RMB_paysuccess";

}
