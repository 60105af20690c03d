// Stand-in for an SMS-fee SDK's result listener.
package cn.game189.sms;

public interface SMSListener {
	void smsOK(String feeName);

	void smsFail(String feeName, int errorCode);

	void smsCancel(String feeName, int cancelCode);
}
