/*
 * Sells products by SMS. In the default mode, setup decodes numbered product records from string
 * properties and maps the listed IDs onto productTable. purchase asks the user to confirm and
 * sends the SMS. It then either queues a success at once or, when the product needs a confirmation
 * code, starts a mode-2 instance on a new thread. That instance's run polls an HTTP URL until the
 * reply matches a CRC32 of the code or the user gives up, and then queues the outcome.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.WindowController;

import java.util.Vector;

final class SmsPurchaser extends MonetizationProvider.BasePurchaser implements Runnable {
	/**
	 * Serves as the monitor that guards setup.
	 */
	private static final byte[] emptyBytes = new byte[] {};
	
	// per product: [1] number, [2] sms text, [3] price, [5] "1" to append a confirmation code
	private String[][] productTable = null;
	// 0: purchaser, 2: delivery check thread
	private int mode = 0;
	/**
	 * Mode-2 arguments: [0] the confirmation code and [1] the product index as an Integer.
	 */
	private Object[] params = null;
	
	public SmsPurchaser() {
		mode = 0;
	}
	
	/**
	 * Builds a delivery-check instance for run, so params must hold the code and the product
	 * index.
	 */
	private SmsPurchaser(int code, Object[] initParams) {
		mode = 2;
		params = initParams;
	}
	
	@Override
	public final void setup() {
		synchronized (emptyBytes) {
			if (HCLib.isSMSEnabled()) {
				try {
					String key = Utils.getDecodeKey();
					String suffix = Strings.getProperty("suffix");
					
					int offset = 1;
					String data;
					Vector vector = new Vector();
					
					// Records are read from properties "1", "2" and so on until the first missing
					// key. A record that fails to decode keeps its slot as a "NULL" marker, so
					// later records still line up with their numbers.
					while ((data = Strings.getProperty("" + offset)) != null) {
						String[] productData = Utils.decodeRecord(data, key);
						
						if (productData != null) {
							if (suffix != null && productData[2] != null) {
								// The suffix is added to the SMS text field of each decoded
								// record.
								productData[2] += suffix;
							}
							vector.addElement(productData);
						} else {
							vector.addElement("NULL");
						}
						offset++;
					}
					
					if (vector.size() > 0) {
						String[][] allSMSproducts = new String[vector.size()][];
						for (int i = 0; i < allSMSproducts.length; i++) {
							Object obj = vector.elementAt(i);
							allSMSproducts[i] = ("NULL".equals(obj) ? null : (String[]) obj);
						}
						
						synchronized (emptyBytes) {
							// parse for LIBIDs
							String idsText = Strings.getProperty("");
							if (idsText != null) {
								// Each listed ID is a 1-based record number, and slot i gets
								// record libID-1. For example, the list "3,0,1" with three records
								// fills slots 0 and 2 with records 3 and 1 and leaves slot 1 null.
								String[] libids = Utils.splitString(idsText, ',');
								productTable = new String[libids.length][];
								boolean enabled = false;
								
								for (int i = 0; i < productTable.length; i++) {
									int libID = Utils.str2int(libids[i], 0);
									if (    0 < libID && libID <= allSMSproducts.length &&
											allSMSproducts[libID - 1] != null) {
										productTable[i] = allSMSproducts[libID - 1];
										enabled = true;
									}
								}
								
								// If no listed ID matched a record, the table is dropped and
								// isSupported returns false.
								if (!enabled) {
									productTable = null;
								}
							}
							
						} // data initialization lock
					}// parse sms credentials
				}catch (Exception e) {
				}
			}
		}// data lock
	}
	
	@Override
	public final boolean purchase(int libID, YourCraftProfile activeProfile) {
		boolean result = false;
		setMessage(null);
		
		// libID indexes productTable directly, so it is the position in the ID list, not the
		// record number.
		if(isProductSupported(libID) && activeProfile != null) {
			String smsAppend = null;
			int activeAccountID = activeProfile.getAccountID();
			String accStr = "";
			if (activeAccountID >= 0) {
				accStr = "" + activeAccountID;
			}
			String smsText = Utils.stringReplace(productTable[libID][2], new String(emptyBytes), accStr);
			if ("1".equals(productTable[libID][5])) {
				// The code is the app ID followed by a random number. The mode-2 thread checks
				// this same code.
				smsAppend = "" + HCLib.getAppID() + Utils.getRandomInt(10001, 99999);
				smsText += "" + smsAppend;
			}
			
			// approve purchase
			String approveCode = "";
			if (smsAppend != null) {
				approveCode =  " " + Strings.getProperty(Strings.TXT_SMS_CODE_NOTE);
			}
			String smsMoneyApprove = Utils.stringReplace(
					Strings.getPropertyWithBreaks(Strings.TXT_SMS_CONFIRM) + approveCode,
					"",
					getPrice(libID));
			
			if (Utils.showConfirm(
					Strings.getPropertyWithBreaks(Strings.TXT_SMS_PAYMENT),
					smsMoneyApprove,
					Strings.getPropertyWithBreaks(Strings.TXT_OK),
					Strings.getPropertyWithBreaks(Strings.TXT_CANCEL))) {
				
				// make sms delivery
				if (Utils.sendSMS(productTable[libID][1], smsText)) {
					// with a confirmation code the delivery is checked in a separate thread
					if (smsAppend == null) {
						// Without a code, a successful send is queued at once as status 0,
						// carrying the profile's RMS ID.
						MonetizationManager.queueOperation(
								0,
								libID, -1, activeProfile.getProfileRMSID(),
								1,
								-1);
					} else {
						// The check thread is given no profile, so its queued operation carries -1
						// in that position.
						new Thread(new SmsPurchaser(2, new Object[] {
								smsAppend,
								new Integer(libID)}
						)).start();
					}
					result = true;
				} else {
					setMessage(Strings.getPropertyWithBreaks(Strings.TXT_SMS_ERROR));
				}
			}
		}
		
		// result stays false both when the user cancels and when sending fails, and only a failed
		// send sets a message.
		return result;
	}
	
	@Override
	public final void restore() {
	}
	
	@Override
	public final String getName() {
		return Strings.getPropertyWithBreaks(Strings.TXT_SMS_PAYMENT);
	}
	
	@Override
	public final String getMessage() {
		return super.getMessage();
	}
	
	@Override
	public final String getPrice(int libID) {
		String price = null;
		try {
			// A missing table or an out-of-range index is caught and yields null.
			price = productTable[libID][3];
		} catch (Exception e) {
		}
		return price;
	}
	
	@Override
	public final boolean isProductSupported(int libID) {
		boolean result = false;
		try {
			// A missing table or an out-of-range index is caught and yields false.
			result =  productTable != null && productTable[libID] != null;
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public final boolean isSupported() {
		return productTable != null;
	}
	
	@Override
	public final void run() {
		
		Boolean smsDelivered = null;
		int libID = -1;
		WindowController wc = null;
		
		switch (mode) {
			case 2:
				String smsAppend = (String) params[0];
				libID = ((Integer) params[1]).intValue();
				
				try {
					if (Strings.getProperty(sharedText, true)) {
						wc = Utils.showWaitScreen();
					}
					String smsURL = Strings.getProperty("");
					if (smsURL == null) smsURL = new String(new byte[] {});
					smsURL = Utils.stringReplace(smsURL, "", smsAppend);
					
					String confirmText = null;
					// Each outer pass waits one second, then makes up to three requests one second
					// apart. A reply whose decimal number equals the CRC32 computed from the code
					// ends the loop as delivered.
					mainloop : while(smsDelivered == null) {
						String errorMessage = null;
						Utils.sleep(1000);
						for (int i = 0; i < 3; i++) {
							Utils.sleep(1000);
							byte[] answer = null;
							try {
								answer = Utils.httpRequest(smsURL, "GET", null);
								long checkCRC = Long.parseLong(new String(answer));
								long crx = Utils.CRC32.calculate(smsAppend + new String(new byte[] {}));
								if (checkCRC == crx) {
									smsDelivered = Boolean.TRUE;
									break mainloop;
								}
							} catch (Exception rCRC) {
							}
							// Only the last attempt's message is kept. No reply gives the
							// no-answer text, and a reply that did not match gives the unconfirmed
							// text.
							errorMessage = (answer == null ?
								(Strings.getProperty(Strings.TXT_NO_ANSWER) + " " +
								 Strings.getProperty(Strings.TXT_TRY_AGAIN_Q)) :
								 (Strings.getProperty(Strings.TXT_PAYMENT_UNCONFIRMED) + " " +
								  Strings.getProperty(Strings.TXT_TRY_AGAIN_Q)));
						}
						confirmText = errorMessage;
						if (smsDelivered == null) {
							// Cancel marks the payment as not delivered, and OK starts another
							// round of three attempts.
							if (!Utils.showConfirm(
									Strings.getPropertyWithBreaks(Strings.TXT_SMS_PAYMENT),
									"" + confirmText,
									Strings.getProperty(Strings.TXT_OK),
									Strings.getProperty(Strings.TXT_CANCEL))) {
								smsDelivered = Boolean.FALSE;
							}
						}
						
					}// mainloop
				} finally {
					// close wait screen
					Utils.closeWindow(wc);
					// The finally block queues a result even when an exception escapes, treating
					// that case as not delivered. Success queues status 0, and failure queues
					// status 3 with extended status 1.
					if (smsDelivered == null) {
						smsDelivered = Boolean.FALSE;
					}
					MonetizationManager.queueOperation(
							(smsDelivered.booleanValue() ? 0 : 3),
						libID, -1, -1, 1,
						(smsDelivered.booleanValue() ? -1 : 1));
				}
				break;
		}
	}
}
