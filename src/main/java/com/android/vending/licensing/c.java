package com.android.vending.licensing;

/**
 * The fields of a signed licence response: "a|b|c|d|e|f:g".
 */
final class c
{
	// response code
	int a;
	// nonce
	int b;
	// package name
	String c;
	// version code
	String d;
	// user id
	String e;
	// timestamp
	long f;
	// extra data after ':'
	String g;
}
