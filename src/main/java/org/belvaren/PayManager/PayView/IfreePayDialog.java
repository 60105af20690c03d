/*
 * Runs a transparent, title-less payment activity that picks a billing route from the phone
 * operator code. Code 1 goes to GameInterface.doBilling, 2 goes to SMS.checkFee, and 6 goes to
 * MultiModePay. Any other value shows a layout with buttons for the AliPay_Sdk and YeePay_Sdk
 * paths. The static setup methods (initializePricing, enableSPs, CMinitializeApp, AppInit,
 * SetInterfaceListener) store prices, texts and the statistics listener in StringMsg, Pay_Constant
 * and a static field, so they must run before startBilling opens the activity. The operator routes
 * report success, failure or cancel to that listener, store a result code (1 first charge, 0
 * repeat or failure, -1 cancel) and finish the activity. On the Ali button, a 360 channel requests
 * an order on a worker thread and passes the reply through httpHandler to MobileSecurePayer, whose
 * result arrives in mHandler.
 */
package org.belvaren.PayManager.PayView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.mokredit.payment.Md5Encrypt;
import com.multimode_billing_sms.ui.MultiModePay;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.renrira.pay.DemoUtils;

import org.apache.http.message.BasicNameValuePair;
import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.R;
import org.belvaren.PayManager.Util.CityUtil;
import org.belvaren.PayManager.Util.GetGameCode;
import org.belvaren.PayManager.Util.GetInternetData_mo9;
import org.belvaren.PayManager.Util.GetPhoneCardType;
import org.belvaren.PayManager.Util.ImageUtil;
import org.belvaren.PayManager.Util.MySharedPreferences_mo9;
import org.belvaren.PayManager.Util.Pay_Constant;
import org.belvaren.PayManager.Util.SimInfoUnity_mo9;
import org.belvaren.PayManager.Util.StringMsg;
import org.belvaren.PayManager.Util.dip_px_Util;
import org.belvaren.PayManager.alipay.AliPay_Sdk;
import org.belvaren.PayManager.alipay.BaseHelper;
import org.belvaren.PayManager.alipay.MobileSecurePayHelper;
import org.belvaren.PayManager.alipay.MobileSecurePayer;
import org.belvaren.PayManager.yeepay.YeePay_Sdk;
import org.json.JSONException;
import org.json.JSONObject;

public class IfreePayDialog extends Activity {
	/**
	 * Set only through SetInterfaceListener; the result callbacks, close button and back press
	 * call it directly, so it must be set before any billing starts.
	 */
	private static StatisticsInterface Statistic = null;
	private Button oth_close_but=null,oth_Ali_payBut=null,oth_Yee_payBut=null;
	/**
	 * Reference to the live activity, set in onCreate and cleared in onDestroy; startBilling
	 * checks it to avoid a second dialog, and the SDK callbacks use it to finish the activity.
	 */
	private static Activity instance;
	private TextView Pricing;
	//默认运营商：1移动运营商，2电信运营商，6联通，其他值时展示其他支付通道
	private int defaultSP;
	/**
	 * Scaled icons built from assets on the other-payment branch of onCreate, public static so
	 * they outlive the activity instance.
	 */
	public static Drawable alp_infoicon = null,alp_info = null;
	private static String TAG="360PayApi";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//设置背景透明
		Window window = this.getWindow();
		// An empty BitmapDrawable replaces the window background so the dialog shows over the
		// caller.
		window.setBackgroundDrawable(new BitmapDrawable());	
		
		instance = this;
		
		// The operator code picks the route below and is also stored in StringMsg, so
		// Pay_Constant.setResult can later be passed it through getOperatorID.
		defaultSP=GetPhoneCardType.getIntance(this).getPhoneOperator();
		
		StringMsg.setOperatorID(defaultSP);//记录当前默认运营商
		//移动运营商
		if(defaultSP==1){
			Log.d("billing", ":  onCreate. cmcc------------next: doCMCCbilling");
			doCMCCbilling();	
		//电信运营商
		}else if(defaultSP==2){
			Log.d("billing", ":  onCreate. ChinaTelecom------------next: doChinaTelecombilling");
			doChinaTelecomBilling();
		}else if(defaultSP==6){
			Log.d("billing", ":  onCreate. ChinaUnicom------------next: doChinaUnicombilling");
			doChinaUnicomBilling();			
		}else{
			// Operator code 5 and any other unlisted value land here; createDrawable scales with
			// instance, which is already set above.
			alp_infoicon= createDrawable("alp_infoicon.png");
			alp_info= createDrawable("alp_info.png");
			setContentView(getResId("sdk_otherpay", "layout"));
			oth_init();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}


	/**
	 * Opens the dialog only when no instance is live, so a repeated call while one is showing does
	 * nothing.
	 */
	public static void startBilling(Activity activity) {
		if (instance == null) {
			activity.startActivity(new Intent(activity, IfreePayDialog.class));
		}
	}
	/**
	 * Stores only the arguments for the current operator: code 2 keeps the four fee texts, 1 the
	 * billing index, 5 the suffix, and 6 the SMS code, amount and item name; the rest are dropped.
	 * The suffix is set from the operator code in every case.
	 */
	public static void initializePricing(Activity context,String FeeName, String FeeCode,String dx_tip,String OkInfo,String BillingIndex,String OperatorSuffix,String Unicom_smsCode,String money,String PropsName){
		if(GetPhoneCardType.getIntance(context).getPhoneOperator()==2){//电信
			StringMsg.setFeeName(FeeName);
			StringMsg.setFeeCode(FeeCode);
			StringMsg.setTip(dx_tip);
			StringMsg.setOkInfo(OkInfo);
		}else if(GetPhoneCardType.getIntance(context).getPhoneOperator()==1){//移动
			StringMsg.setBillingIndex(BillingIndex);
		}else if(GetPhoneCardType.getIntance(context).getPhoneOperator()==5){//其他运营商
			StringMsg.setOtherOperatorSuffix(OperatorSuffix);
		}else if(GetPhoneCardType.getIntance(context).getPhoneOperator()==6){//6联通
		 StringMsg.setUnicom_SmsCode(Unicom_smsCode);
		 StringMsg.setMoney(money);
		 StringMsg.setPropsName(PropsName);
		}
		StringMsg.setSuffix(GetPhoneCardType.getIntance(context).getPhoneOperator());
	}
	
	/**
	 * 此项为展示其他支付通道是使用
	 * @param enableCMCC
	 * @param enableChinaTelecom
	 * @param enableChinaUnicom
	 * @param enableDSF
	 * @param defultSp  int值,1移动运营商，2电信运营商，6联通。
	 */
	public static void enableSPs(boolean enableCMCC,boolean enableChinaTelecom,boolean enableChinaUnicom,boolean enableDSF,int defultSp){
		// Each flag is inverted on the way in, so StringMsg receives disable flags rather than
		// enable flags.
		StringMsg.setOperatorBillingType(!enableCMCC, !enableChinaTelecom, !enableChinaUnicom, !enableDSF,defultSp);
	}
	
	/**
	 * GameInterface.initializeApp runs only for operator 1, but game name, company name and
	 * service phone are stored for every operator; doChinaUnicomBilling later reads the game name
	 * and phone.
	 */
	public static void CMinitializeApp(Activity context,String gamename,String companyName,String phone){
		if(GetPhoneCardType.getIntance(context).getPhoneOperator()==1){//中国移动
			  GameInterface.initializeApp(context,phone);
			  }
		StringMsg.setGameName(gamename);
		StringMsg.setCompanyName(companyName);
		StringMsg.setServicephone(phone);
	}	
	
	/**
	 * Fills the product fields read by the Ali and Yee buttons and by sendMyAlipayInfo; the price
	 * must parse as a double there for the service fee.
	 */
	public static void AppInit(String Pay_ProductName,String Pay_ProductPrice,String Pay_ProductDescribe,String Pay_ProductId,String Pay_ChannelId,boolean is360Channel){
		Pay_Constant.Pay_ProductName=Pay_ProductName;
		Pay_Constant.Pay_ProductPrice=Pay_ProductPrice;
		Pay_Constant.Pay_ProductDescribe=Pay_ProductDescribe;
		Pay_Constant.Pay_ProductId=Pay_ProductId;
		Pay_Constant.Pay_ChannelId=Pay_ChannelId;
		StringMsg.setIs360Channel(is360Channel);
	}
	
	protected void doChinaUnicomBilling() {

		MultiModePay
				.getInstance()
				.setEnableSend(true);

		// Uses the literal company name plus the service phone, game name, item name, amount and
		// SMS code stored by CMinitializeApp and initializePricing.
		MultiModePay
				.getInstance()
				.sms(
						instance,
						"示例游戏软件有限公司",//公司全称
						StringMsg.getServicephone(),//支付规则中包含的客服电话 String
						StringMsg.getGameName(), //游戏名称 
						StringMsg.getPropsName(),//计费点名称 String 
						StringMsg.getMoney(),//计费金额 String 
						StringMsg.getUnicom_SmsCode(),//指令 String
						new MultiModePay.SMSCallBack() {
							@Override
							public void SmsResult(int resultCode,
									String resultInfo) {
								// Result code 1 is success, 2 failure and 4 cancel; any other code
								// only reaches the progress-dialog dismissal below.
								if (resultCode == 1) {// 支付成功							
									int code;
									if (StringMsg.isRepeated()) {
										code = 0;
									} else {
										code = 1;
									}			
									String name=StringMsg.getPropsName();//计费点名称
									GetGameCode.getInstance(instance)
											.setGameCode(code, name);
									Statistic.Statistics_OK(6);
									Statistic.Tip_message("支付成功!");
									if (instance != null) {
										instance.finish();
									}
								} else if (resultCode == 2) {//支付失败
									
									GetGameCode.getInstance(instance)
									.setGameCode(0, StringMsg.getPropsName());
									Statistic.Statistics_FAIL(6);
									Statistic.Tip_message("支付失败!");
									if (instance != null) {
										instance.finish();
									}
								} else if (resultCode == 4) {// 支付取消
									GetGameCode.getInstance(instance)
											.setGameCode(-1, StringMsg.getPropsName());
									Statistic.Statistics_CANCEL(6);
									Statistic.Tip_message("支付取消!");
									if (instance != null) {
										instance.finish();
									}

								}
								// Runs for every result code, including ones not handled above, so
								// the SDK progress dialog is always dismissed.
								MultiModePay.getInstance()
										.DismissProgressDialog();

							}

							@Override
							public void ButtonCLick(int buttonId) {
							}
						});
	}

	protected void doChinaTelecomBilling() {

		// Fee name, fee code, tip and confirmation text all come from the operator-2 branch of
		// initializePricing.
		SMS.checkFee(StringMsg.getFeeName(), instance, 
		new SMSListener() {
		@Override
		public void smsOK(String info) {
	        int code;//在接口验证的支付结果返回1
	        String name=null;
	        if(StringMsg.isRepeated()){
	          code=0;//非首次计费
	          // A repeat charge stores the fee name with the current milliseconds appended, e.g.
	          // "gold" becomes "gold123456", so each repeat gets its own entry.
	          name=StringMsg.getFeeName()+System.currentTimeMillis();//非首次计费
	        }else{
	          code=1;//首次计费
	          name=StringMsg.getFeeName();
	        }
	      
	        GetGameCode.getInstance(instance).setGameCode(code,name);//将资费名称及支付结果储存在本地
	        Statistic.Statistics_OK(2);
	        Statistic.Tip_message("支付成功!");
	        if(instance!=null){
	        instance.finish();
	        }
		}
		@Override
		public void smsFail(String info, int errorCode) {
			GetGameCode.getInstance(instance)
					.setGameCode(0, StringMsg.getFeeName());
			Statistic.Statistics_FAIL(2);
			Statistic.Tip_message("支付失败!");
			if (instance != null) {
				instance.finish();
			}
		}
		@Override
		public void smsCancel(String info, int cancelCode) {
			GetGameCode.getInstance(instance).setGameCode(-1,
					StringMsg.getFeeName());
			Statistic.Statistics_CANCEL(2);
			Statistic.Tip_message("支付取消!");
			if (instance != null) {
				instance.finish();
			}
		}

	}, StringMsg.getFeeCode(), StringMsg.getTip(), StringMsg.getOkInfo());

	}
	
	/**
	 * Looks up views by resource name through getResId, so it must run after setContentView has
	 * inflated "sdk_otherpay".
	 */
	private void oth_init(){
		oth_close_but=(Button)findViewById(getResId("sdk_other_closebtn", "id"));
		oth_Ali_payBut=(Button)findViewById(getResId("ali_yesbut_id", "id"));
		oth_Yee_payBut=(Button)findViewById(getResId("yee_yesbut_id", "id"));
		Other_ClickEvent();
	}
	
	private void Other_ClickEvent(){
		oth_close_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing reports a cancel with -1 instead of a payment channel number.
				Statistic.Statistics_CANCEL(-1);
				finish();
			}
		});
		
		oth_Ali_payBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On a 360 channel the order is requested only when detectMobile_sp returns true;
				// otherwise this click does nothing further.
				if(StringMsg.Is360Channel()){
					System.out.println("360通道");
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(IfreePayDialog.this);
					boolean isMobile_spExist = mspHelper.detectMobile_sp();
					if(isMobile_spExist){
						reqestAlipayOrder();	
					}
				}else{
				// The order key joins product id and channel id with a hyphen, e.g. "12" and "7"
				// give "12-7"; the outcome comes back through pay_handler.
				AliPay_Sdk.goAliPay(instance, Pay_Constant.Pay_ProductId+"-"+Pay_Constant.Pay_ChannelId, Pay_Constant.Pay_ProductDescribe, Pay_Constant.Pay_ProductPrice, pay_handler);
				//记录支付交易时间。
				MySharedPreferences_mo9.init_SP_Instance(instance, "myAlipayInfo");
				MySharedPreferences_mo9.put_String("order_time", getFormatTime());
				}
			}
		});
		
		
		oth_Yee_payBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 200 must match the case in onActivityResult, which passes the
				// result to YeePay_Sdk.backYeePay.
				YeePay_Sdk.goYeePay(instance, Pay_Constant.Pay_ProductId+"-"+Pay_Constant.Pay_ChannelId, Pay_Constant.Pay_ProductDescribe, Pay_Constant.Pay_ProductPrice,200);

			}
		});
		
	}
	
	/**
	 * Receives AliPay_Sdk results: what 1 is success with the trade number in obj, 0 is cancel, -1
	 * is failure with details in obj, and other values are ignored. Unlike the operator routes it
	 * does not finish the activity.
	 */
	Handler pay_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:     // 接收支付成功的消息
				String out_trade_no = (String) msg.obj;
				Statistic.Tip_message("支付成功!");
				Statistic.Statistics_OK(3);
				//发送支付成功信息到公司服务器
				sendMyAlipayInfo(true, getFormatTime(), "",out_trade_no);
				int code;
				if (StringMsg.isRepeated()) {
					code = 0;
				} else {
					code = 1;
				}
				// Same rule as the operator routes: 1 for a first charge, 0 for a repeat.
				Pay_Constant.setResult(instance,StringMsg.getOperatorID(), code);
				break;	
			case 0:     // 接收支付取消的消息
				Statistic.Tip_message("支付取消!");
				Statistic.Statistics_CANCEL(3);
				Pay_Constant.setResult(instance,StringMsg.getOperatorID(), -1);
				break;
			
			case -1:    // 接收支付失败的消息
				Statistic.Tip_message("支付失败!");
				Statistic.Statistics_FAIL(3);
				String fail_detail = (String) msg.obj;
				//发送支付失败信息到公司服务器
				if (fail_detail!=null){
					sendMyAlipayInfo(false, getFormatTime(), fail_detail,"");
				}
				
				Pay_Constant.setResult(instance,StringMsg.getOperatorID(), 0);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 200, used by the Yee button, is handled; the data and the statistics
		// listener go to YeePay_Sdk.backYeePay.
		switch (requestCode) {
		case 200:
			YeePay_Sdk.backYeePay(this, data,Statistic);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置统计回调接口
	 * @param Statistics
	 */
	public static void SetInterfaceListener(StatisticsInterface Statistics) {	
		// Must be called before startBilling, because every result path and the cancel paths call
		// Statistic.
		Statistic = Statistics;	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE){
			
	        }
	        if(getResources().getConfiguration().orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT){
	        	
	        }
	}
	
	/**
	 * Opens an asset, decodes it to a bitmap, scales its width and height with
	 * ImageUtil.zoomValue, converts those to pixels with dip2px and resizes the bitmap to that
	 * size. The stream is closed in finally whether or not decoding succeeded.
	 */
	public Drawable createDrawable(String fileName){
		

		   Bitmap bmp = null;
		InputStream is = null;
		try {
			is = this.getAssets().open(fileName);
			bmp = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//根据dpi密度计算按钮的大小
		int w_button=ImageUtil.zoomValue(instance, bmp.getWidth());
		int h_button=ImageUtil.zoomValue(instance, bmp.getHeight());
		return new BitmapDrawable(ImageUtil.zoomImage(bmp,dip_px_Util.dip2px(instance, w_button), dip_px_Util.dip2px(instance, h_button)));
	}
	
	
	/**
	 * Builds a thirteen-field form for one Ali payment (IMEI, city, operator name, saved order
	 * time, price, fee, product and channel ids, billing type, success or failure time, fail
	 * detail, order id), signs it and posts it on a background thread.
	 */
	public void sendMyAlipayInfo(boolean isSuc,String pay_time,String fail_detail,String orderID){
		MySharedPreferences_mo9.init_SP_Instance(instance, "myAlipayInfo");
		String imei_no = SimInfoUnity_mo9.getIMEI(instance);
		String local = CityUtil.getCity(instance);
		String operators = getOperatorName();
		String order_time = MySharedPreferences_mo9.get_String("order_time", "");
		String price = Pay_Constant.Pay_ProductPrice;
		DecimalFormat df = new DecimalFormat("0.00");
		// The fee is 2.7% of the price to two decimals: a price of "10" gives 10*2.7/100 = 0.27,
		// formatted "0.27". A price that is not numeric throws NumberFormatException here, before
		// anything is sent.
		String service_price = df.format((Double.parseDouble(price)*2.7/100)); //服务费为价格的2.7%
		String game_id = Pay_Constant.Pay_ProductId;
		String channel_id = Pay_Constant.Pay_ChannelId;
		String billing_type = "alipay";
		String pay_suc_time = pay_time;
		String pay_fail_time = pay_time;
		// Only one of the two time fields carries the time; the other is sent as an empty string.
		if(isSuc){
			pay_fail_time = "";
		}else{
			pay_suc_time = "";
		}
		String fail_details = fail_detail; 
		String user_id = orderID; 
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("imei_no", imei_no));
		params.add(new BasicNameValuePair("local", local));
		params.add(new BasicNameValuePair("operators", operators));
		params.add(new BasicNameValuePair("order_time", order_time));
		params.add(new BasicNameValuePair("price", price));
		params.add(new BasicNameValuePair("service_price", service_price));
		params.add(new BasicNameValuePair("game_id", game_id));
		params.add(new BasicNameValuePair("channel_id", channel_id));
		params.add(new BasicNameValuePair("billing_type", billing_type));
		params.add(new BasicNameValuePair("pay_suc_time", pay_suc_time));
		params.add(new BasicNameValuePair("pay_fail_time", pay_fail_time));
		params.add(new BasicNameValuePair("fail_detail", fail_details));
		params.add(new BasicNameValuePair("user_id", user_id));
		
		// The sign covers the same thirteen names and values, so a field added to params must also
		// be added to mySignAlipay.
		String sign = mySignAlipay(imei_no, local, operators, order_time, price, service_price, game_id, channel_id, billing_type, pay_suc_time, pay_fail_time, fail_details, user_id);

		params.add(new BasicNameValuePair("sign", sign));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts up to five times and stops once the trimmed reply equals "OK"; an
				// exception from a post only moves on to the next try.
				for (int i = 0; i < 5 && !sendAlipayInfoResult.trim().equals("OK"); i++) {
					try {
						sendAlipayInfoResult = GetInternetData_mo9.convertStreamToString(GetInternetData_mo9.getInputStreamByPost(
								"http://billing.example:8080/BOSS/AlipayServlet", params, "UTF-8"));							
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();	
	}
	
	/**
	 * Last server reply read by the retry loop; it starts empty so the first attempt runs.
	 */
	String sendAlipayInfoResult = "";
	/**
	 * Form built by sendMyAlipayInfo and read by its posting thread.
	 */
	List<BasicNameValuePair> params;
	
	/**
	 * 格式化时间（yyyy-MM-dd HH:mm:ss）
	 */
	public String getFormatTime(){
		// A new formatter is made on each call, using the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
		Date date = new Date();
		String strKey = format.format(date);
		return strKey;
	}
	
	/**
	 * 获取移动运营商信息，46000，46002，46007是中国移动；46001联通，46003电信
	 */
	public String getOperatorName(){
		// Maps the SIM operator code to a display name: 46000, 46002 and 46007 share one name,
		// 46001 and 46003 each have their own, and null or any other code keeps the
		// unknown-operator text.
		String operator = SimInfoUnity_mo9.getSimOperator(instance);
		String result = "未知运营商";
        if (operator != null){
            if (operator.equals("46000") ||operator.equals("46002")||operator.equals("46007")){
            	//中国移动
            	result = "中国移动";
            } else if (operator.equals("46001")){
            	//中国联通
            	result = "中国联通";
            } else if (operator.equals("46003")){
            	//中国电信
            	result = "中国电信";
            }
        }
		return result;
	}
	
	public String mySignAlipay(String imei_no,String local,String operators,String order_time,String price,String service_price,String game_id,String channel_id,String billing_type,String pay_suc_time,String pay_fail_time,
			String fail_details, String user_id){
		// Keys must match the names used in params, including "fail_detail" for the fail_details
		// argument.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("imei_no", imei_no);
		map.put("local", local);
		map.put("operators", operators);
		map.put("order_time", order_time);
		map.put("price", price);
		map.put("service_price", service_price);
		map.put("game_id", game_id);
		map.put("channel_id", channel_id);
		map.put("billing_type", billing_type);
		map.put("pay_suc_time", pay_suc_time);
		map.put("pay_fail_time", pay_fail_time);
		map.put("fail_detail", fail_details);
		map.put("user_id", user_id);
		
		// The map is signed with Pay_Constant.My_AlipayKey through Md5Encrypt.sign.
		return Md5Encrypt.sign(map, Pay_Constant.My_AlipayKey);
	}
	
	@SuppressWarnings("static-access")
	private int getResId(String Type, String ClassName) {
		Resources res = this.getResources();
		// Despite the parameter names, Type is the resource name and ClassName the resource type,
		// as in ("sdk_otherpay", "layout"); getIdentifier returns 0 when no such resource exists.
		int id = res.getIdentifier(Type, ClassName, this.getPackageName());
		return id;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back reports a cancel with -1, the same as the close button.
		Statistic.Statistics_CANCEL(-1);
		finish();
	}

	//-----------------------------------360提交数据，调用支付宝插件支付---------------------------------------------                      
	
	Map<String,String> paramsAli;
    /**
     * Pay data from the order reply, written by the worker thread in reqestAlipayOrder and carried
     * to httpHandler.
     */
    String resultInfo = null;
    private ProgressDialog mProgress = null;

    /**
     * A null obj means the order request produced no pay data and shows a toast. A what of 2 with
     * data starts MobileSecurePayer, whose result later reaches mHandler with what 1.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                Toast.makeText(IfreePayDialog.this,
                        R.string.remote_call_failed,
                        Toast.LENGTH_SHORT).show();
            } else {

                switch (msg.what) {
                    case 2:
                        try {
                            Log.v("orderInfo:", msg.obj.toString());
                            MobileSecurePayer msp = new MobileSecurePayer();
                            boolean bRet = msp.pay(msg.obj.toString(), mHandler,
                                    1, IfreePayDialog.this);
                            // The progress dialog is replaced only when pay starts; when pay
                            // returns false, the worker thread has already closed the earlier
                            // dialog.
                            if (bRet == true) {
                                closeProgress();
                                mProgress = BaseHelper.showProgress(IfreePayDialog.this,
                                        null, "正在支付", false, true);

                            }

                        } catch (Exception e) {
                            Toast.makeText(IfreePayDialog.this,
                                    R.string.remote_call_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        }
    };

    /**
     * Parses the raw result text by position. The status is the text between "resultStatus={" and
     * "};memo=", and the trade number lies between "&out_trade_no=\"" and "\"&subject=".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
        		String strRet = (String) msg.obj;
        		Log.e(TAG, strRet);
        		
        		
        		switch (msg.what) {



        		case 1: {
        			closeProgress();
        			BaseHelper.log(TAG, strRet);
        			String tradeStatus = "resultStatus={";
        			try {
        				// 获取交易状态码
        				int imemoStart = strRet.indexOf("resultStatus=");
        				// Adds the marker length so the status starts after the brace. For
        				// "resultStatus={9000};memo=..." the start moves from 0 to 14, the end is
        				// 18, and the substring is "9000".
        				imemoStart += tradeStatus.length();
        				
        				int imemoEnd = strRet.indexOf("};memo=");
        				
        				tradeStatus = strRet.substring(imemoStart, imemoEnd);
        				
        				//获取商户订单号
        				String out_trade_no = "&out_trade_no=\"";
        				int out_trade_no_Start = strRet.indexOf(out_trade_no);
        				out_trade_no_Start += out_trade_no.length();
        				
        				int out_trade_no_End = strRet.indexOf("\"&subject=");
        				out_trade_no = strRet.substring(out_trade_no_Start, out_trade_no_End);
        				
        				Log.d(TAG, "out_trade_no = "+out_trade_no);
        				
        				// Only the status text "9000" counts as success. Any other status is
        				// recorded as failure with code 0, and so is a missing end marker, which
        				// makes substring throw into the catch below; each outcome finishes the
        				// activity.
        				if (tradeStatus.equals("9000")) {
        					Statistic.Tip_message("支付成功!");
        					Statistic.Statistics_OK(3);
        					
        					int code;
        					if (StringMsg.isRepeated()) {
        						code = 0;
        					} else {
        						code = 1;
        					}				
        					Pay_Constant.setResult(instance,StringMsg.getOperatorID(), code);
        					
        					finish();
        				} else {
        					Statistic.Tip_message("支付失败!");
        					Statistic.Statistics_FAIL(3);
        					Pay_Constant.setResult(instance,StringMsg.getOperatorID(), 0);
        					
        					finish();
        				}
        				
        				
        			} catch (Exception e) {
        				Statistic.Tip_message("支付失败!");
        				Statistic.Statistics_FAIL(3);
        				Pay_Constant.setResult(instance,StringMsg.getOperatorID(), 0);
        				finish();
        			}


        			break;
        		}
        		default:
        			break;
        		}
        		super.handleMessage(msg);
        	}catch(Exception e){
        		// Logs anything thrown outside the inner try, so the handler itself never throws.
        		Log.e(TAG, e.toString());
        	}
        	

        }
    };
    
    /**
     * Does nothing when mProgress is null; it clears the field after dismissing, and exceptions
     * from dismiss are only logged.
     */
    void closeProgress() {
    	try{
    		if (mProgress != null) {
    			mProgress.dismiss();
    			mProgress = null;
    		}
    	}catch(Exception e){
    		Log.e(TAG, e.toString());
    	}
    }
    
    private void reqestAlipayOrder(){
        
        //随机生成商户订单号
        UUID uuid = UUID.randomUUID();
        
    	// Builds a ten-field order with a random UUID as the trade code.
    	paramsAli = new HashMap<String, String>();
    	
    	paramsAli.put("mer_code", "YOUR_MER_CODE");//商户号
    	paramsAli.put("mer_trade_code", uuid.toString());//订单号
    	paramsAli.put("trans_service", "direct_pay");//接口类型
    	paramsAli.put("input_cha", "UTF-8");//编码
    	paramsAli.put("sign_type", "MD5");//签名方式
    	paramsAli.put("notify_url", "http://mpay.360.cn/noReturn/notify");//异步回调 
    	paramsAli.put("return_url", "http://mpay.360.cn/noReturn/notify");//同步跳转
    	paramsAli.put("product_name", Pay_Constant.Pay_ProductName);//商品名称
    	paramsAli.put("bank_code", "MOBILE_ZFB");//支付方式
    	paramsAli.put("rec_amount", Pay_Constant.Pay_ProductPrice);//订单金额
    	
    	// The sign is computed before "sign" is put into the map, so it covers only the other ten
    	// fields.
    	String sign_value = DemoUtils.buildMysign(paramsAli);
    	
    	paramsAli.put("sign", sign_value);//支付的时候传过去的签名串
    	
    	String reqUrl = DemoUtils.getPayUrl(paramsAli);
    	
    	Log.d("QihooPay", reqUrl);
    	closeProgress();
    	// The progress dialog stays open until the worker thread calls closeProgress.
    	mProgress = BaseHelper.showProgress(this, null,"正在连接360支付宝支付通道...", false, true);
    	new Thread() {
			public void run() {
				
		    	// Runs on the worker thread; the reply is parsed as JSON and only its "paydata"
		    	// string is kept.
		    	String res =  DemoUtils.payRequest(paramsAli);
		    	Log.d("QihooPay", res);
			
			JSONObject jsonObject;
			// Reset first so that a JSON error leaves null, which httpHandler reports with a
			// toast.
			resultInfo = null;
			try {
				jsonObject = new JSONObject(res);
				
		    	jsonObject.getString("code");
		    	
		    	resultInfo = jsonObject.getString("paydata");
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			closeProgress();
			
			Message msg = new Message();
            msg.what = 2;
            	
            msg.obj = resultInfo;
                
            // httpHandler was created with the activity on the main thread, so the reply is
            // handled there rather than on this worker.
            httpHandler.sendMessage(msg);
				}
        	}.start();
    }
    
  //----------------------------- 移动支付---------------------------------------------
    private void doCMCCbilling() { 
        // Passes true, the repeat flag and the billing index from initializePricing. Every
        // callback stores the billing index as the name and finishes the activity.
        GameInterface.doBilling(instance, true, StringMsg.isRepeated(), StringMsg.getBillingIndex(), new GameInterface.BillingCallback() {
              
              @Override
              public void onBillingFail(String arg0) {
                GetGameCode.getInstance(instance).setGameCode(0,StringMsg.getBillingIndex());
                Statistic.Statistics_FAIL(1);
                Statistic.Tip_message("支付失败!");
                if(instance!=null){
                instance.finish();
                }
              }
              
              @Override
              public void onBillingSuccess(String arg0) {
                  int code;
                  // Same rule as the other routes: 0 for a repeat charge, 1 for the first.
                  if(StringMsg.isRepeated()){
                      code=0;
                  }else{
                      code=1;
                  }
                  
                GetGameCode.getInstance(instance).setGameCode(code,StringMsg.getBillingIndex());
                Statistic.Statistics_OK(1);
                Statistic.Tip_message("支付成功!");
                if(instance!=null){
                instance.finish();
                }
              }
              
              @Override
              public void onUserOperCancel(String arg0) {
                GetGameCode.getInstance(instance).setGameCode(-1,StringMsg.getBillingIndex());
                Statistic.Statistics_CANCEL(1);
                Statistic.Tip_message("支付取消!");
                if(instance!=null){
                instance.finish();
                }
              }
            });
        }

}
