/*
 * Holds the string names used by the com.bn.nook intent protocol. They cover the actions for an
 * app authorization check and a content purchase, each with a request and a response, and the
 * extra keys those intents carry: package, class, EAN, authorization result, purchase status and
 * failure reasons.
 */
package com.bn.api;

public class Constants {

	//...app authorization check constants
    public static final String ACTION_APP_AUTHORIZATION_CHECK_REQUEST = 
		"com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST";
    
    /**
     * Named as a prefix rather than a full action; nothing in this class appends anything to it.
     */
    public static final String ACTION_APP_AUTHORIZATION_CHECK_RESPONSE_PREFIX = 
		"com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE";
    
    public static final String APP_PACKAGE = "com.bn.nook.intent.extra.APP_PACKAGE";
    public static final String APP_CLASS = "com.bn.nook.intent.extra.APP_CLASS";
    public static final String APP_EAN = "com.bn.nook.intent.extra.APP_EAN";
    
    public static final String APP_AUTHORIZATION = 
		"com.bn.nook.intent.extra.APP_AUTHORIZATION";
    public static final String APP_AUTHORIZATION_FAILURE_REASON = 
		"com.bn.nook.intent.extra.APP_AUTHORIZATION_FAILURE_REASON";;
		
	public static final String ACTION_CONTENT_PURCHASE_REQUEST = 
		"com.bn.nook.intent.action.CONTENT_PURCHASE_REQUEST";
	public static final String ACTION_CONTENT_PURCHASE_RESPONSE_PREFIX = 
		"com.bn.nook.intent.action.CONTENT_PURCHASE_RESPONSE";
	public static final String CONTENT_EAN = "com.bn.nook.intent.extra.CONTENT_EAN";
	public static final String CONTENT_PURCHASE_STATUS = 
		"com.bn.nook.intent.extra.CONTENT_PURCHASE_STATUS";
	public static final String CONTENT_PURCHASE_FAILURE_REASON = 
		"com.bn.nook.intent.extra.CONTENT_PURCHASE_FAILURE_REASON";

	/**
	 * Creating an instance always throws, so the class can only be used through its static fields.
	 */
	public Constants() {
		throw new RuntimeException("Stub!");
	}
	
}
