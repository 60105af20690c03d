/*
 * Stand-in for the SMS-fee SDK's result listener (see SMS).
 */
package cn.game189.sms;

public interface SMSListener {
    void smsOK(String info);

    void smsFail(String info, int errorCode);

    void smsCancel(String info, int cancelCode);
}
