package org.belvaren.PayManager.Util;

/**
 * 支付设置：IfreePayDialog 记下的运营商、计费点与游戏信息，各通道从这里读取。
 */
public class StringMsg {
    private static int operatorID;
    private static int suffix;
    private static String feeName, feeCode, tip, okInfo;
    private static String billingIndex;
    private static String otherOperatorSuffix;
    private static String unicom_SmsCode, money, propsName;
    private static String gameName, companyName, servicephone;
    private static boolean is360Channel;
    private static boolean isNoSim;
    private static boolean notCMCC, notChinaTelecom, notChinaUnicom, notDSF_btn;
    private static int defultSP;
    // 非首次计费
    private static boolean repeated;

    public static void setOperatorID(int id) {
        operatorID = id;
    }

    public static int getOperatorID() {
        return operatorID;
    }

    public static void setFeeName(String s) {
        feeName = s;
    }

    public static String getFeeName() {
        return feeName;
    }

    public static void setFeeCode(String s) {
        feeCode = s;
    }

    public static String getFeeCode() {
        return feeCode;
    }

    public static void setTip(String s) {
        tip = s;
    }

    public static String getTip() {
        return tip;
    }

    public static void setOkInfo(String s) {
        okInfo = s;
    }

    public static String getOkInfo() {
        return okInfo;
    }

    public static void setBillingIndex(String s) {
        billingIndex = s;
    }

    public static String getBillingIndex() {
        return billingIndex;
    }

    public static void setOtherOperatorSuffix(String s) {
        otherOperatorSuffix = s;
    }

    public static void setUnicom_SmsCode(String s) {
        unicom_SmsCode = s;
    }

    public static String getUnicom_SmsCode() {
        return unicom_SmsCode;
    }

    public static void setMoney(String s) {
        money = s;
    }

    public static String getMoney() {
        return money;
    }

    public static void setPropsName(String s) {
        propsName = s;
    }

    public static String getPropsName() {
        return propsName;
    }

    public static void setSuffix(int operator) {
        suffix = operator;
    }

    /** 参数为true时关闭该通道；关闭后的运营商及第三方支付改用 defultSp。 */
    public static void setOperatorBillingType(boolean notCM, boolean notTelecom, boolean notUnicom, boolean notDSF, int defultSp) {
        notCMCC = notCM;
        notChinaTelecom = notTelecom;
        notChinaUnicom = notUnicom;
        notDSF_btn = notDSF;
        defultSP = defultSp;
    }

    public static boolean isNotCMCC() {
        return notCMCC;
    }

    public static boolean isNotChinaTelecom() {
        return notChinaTelecom;
    }

    public static boolean isNotChinaUnicom() {
        return notChinaUnicom;
    }

    public static boolean isNotDSF_btn() {
        return notDSF_btn;
    }

    public static int getDefultSP() {
        return defultSP;
    }

    public static void setGameName(String s) {
        gameName = s;
    }

    public static String getGameName() {
        return gameName;
    }

    public static void setCompanyName(String s) {
        companyName = s;
    }

    public static void setServicephone(String s) {
        servicephone = s;
    }

    public static String getServicephone() {
        return servicephone;
    }

    public static void setIs360Channel(boolean b) {
        is360Channel = b;
    }

    public static boolean Is360Channel() {
        return is360Channel;
    }

    public static void setIsNoSim(boolean b) {
        isNoSim = b;
    }

    public static boolean isRepeated() {
        return repeated;
    }
}
