package org.belvaren.PayManager.Util;

/**
 * The payment settings that IfreePayDialog's set-up calls store and its channels read: the
 * operator in use, each operator's pricing, the game's details and the channel switches.
 */
public class StringMsg {
	private static int operatorID;
	private static String feeName, feeCode, tip, okInfo;
	private static String billingIndex;
	private static String otherOperatorSuffix;
	private static String unicom_SmsCode, money, propsName;
	private static String suffix;
	private static boolean notCMCC, notChinaTelecom, notChinaUnicom, notDSF_btn;
	private static int defultSP;
	private static String gameName, companyName, servicephone;
	private static boolean is360Channel;
	private static boolean isNoSim;
	private static boolean repeated;

	public static void setOperatorID(int id) { operatorID = id; }
	public static int getOperatorID() { return operatorID; }

	public static void setFeeName(String s) { feeName = s; }
	public static String getFeeName() { return feeName; }
	public static void setFeeCode(String s) { feeCode = s; }
	public static String getFeeCode() { return feeCode; }
	public static void setTip(String s) { tip = s; }
	public static String getTip() { return tip; }
	public static void setOkInfo(String s) { okInfo = s; }
	public static String getOkInfo() { return okInfo; }

	public static void setBillingIndex(String s) { billingIndex = s; }
	public static String getBillingIndex() { return billingIndex; }

	public static void setOtherOperatorSuffix(String s) { otherOperatorSuffix = s; }

	public static void setUnicom_SmsCode(String s) { unicom_SmsCode = s; }
	public static String getUnicom_SmsCode() { return unicom_SmsCode; }
	public static void setMoney(String s) { money = s; }
	public static String getMoney() { return money; }
	public static void setPropsName(String s) { propsName = s; }
	public static String getPropsName() { return propsName; }

	/** The name the operator's channel keeps its result under: billing index, fee name, props name or the other channels' suffix. */
	public static void setSuffix(int operator) {
		suffix = operator == 1 ? billingIndex : operator == 2 ? feeName : operator == 6 ? propsName : otherOperatorSuffix;
	}
	public static String getSuffix() { return suffix; }

	/** Each flag turns an operator's channel off; defaultSp stands in for the other channels when they are off. */
	public static void setOperatorBillingType(boolean notCM, boolean notCT, boolean notCU, boolean notDSF, int defaultSp) {
		notCMCC = notCM;
		notChinaTelecom = notCT;
		notChinaUnicom = notCU;
		notDSF_btn = notDSF;
		defultSP = defaultSp;
	}
	public static boolean isNotCMCC() { return notCMCC; }
	public static boolean isNotChinaTelecom() { return notChinaTelecom; }
	public static boolean isNotChinaUnicom() { return notChinaUnicom; }
	public static boolean isNotDSF_btn() { return notDSF_btn; }
	public static int getDefultSP() { return defultSP; }

	public static void setGameName(String s) { gameName = s; }
	public static String getGameName() { return gameName; }
	public static void setCompanyName(String s) { companyName = s; }
	public static void setServicephone(String s) { servicephone = s; }
	public static String getServicephone() { return servicephone; }

	public static void setIs360Channel(boolean b) { is360Channel = b; }
	public static boolean Is360Channel() { return is360Channel; }

	public static void setIsNoSim(boolean b) { isNoSim = b; }

	/** True when the item was bought before: a success then counts 0 instead of 1. */
	public static boolean isRepeated() { return repeated; }
}
