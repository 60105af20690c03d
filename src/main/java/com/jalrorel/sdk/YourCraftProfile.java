package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.TextInput;
import com.jalrorel.sdk.gui.TextValidator;
import com.jalrorel.sdk.gui.WindowController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Profile that keeps its data, achievements and scores in sync with the YourCraft server.
 * Subclasses implement {@link #onProfileSynchronization(YourCraftProfile)}.
 */
public abstract class YourCraftProfile extends MonetizationManager {

	public static final int ERROR_OK = 0x00000000;
	public static final int ERROR_OPERATION = 0x00000001;
	public static final int ERROR_LOGIN = 0x00000002;
	public static final int ERROR_PASSWORD = 0x00000003;
	public static final int ERROR_NO_CREDITS = 0x00000004;
	public static final int ERROR_WRONG_DEVICE = 0x00000005;
	public static final int ERROR_CONTENT_LOCKED = 0x00000006;
	public static final int ERROR_NO_CONTENT = 0x00000007;
	public static final int ERROR_NOT_ORIGINAL_CONTENT = 0x00000008;
	public static final int ERROR_SERVER_DATA = 0x00000009;
	public static final int ERROR_USER_EXISTS = 0x0000000A;
	public static final int ERROR_CLIENT_DATA = 0x0000000B;
	public static final int ERROR_SESSION_OUTDATED = 0x0000000C;
	public static final int ERROR_NO_EMAIL = 0x0000000D;
	public static final int ERROR_ONLINE_ACTIVATION_CHECK_FAILED = 0x0000000E;
	public static final int ERROR_SESSION_NOT_VALID = 0x0000000F;
	public static final int ERROR_FORCE_UPDATE = 0x00000010;
	public static final int ERROR_FORCE_CHANGE_LOGIN_INFO = 0x00000011;

	// start user codes
	public static final int ERROR_CONNECTION = -1;
	public static final int ERROR_USER_CANCELED = 1001;
	public static final int ERROR_NOT_PERMITTED = 1002;
	// end user codes

	public static final int CONT_TYPE_LEVEL = 2;
	public static final int CONT_TYPE_LIFE = 1;

	public static final long FEATURE_SERVER_ACHIEVEMENTS =  1L;
	public static final long FEATURE_SERVER_SCORES =        1L << 1L;
	public static final long FEATURE_UGC_DOWNLOAD =         1L << 2L;
	public static final long FEATURE_UGC_UPLOAD =           1L << 3L;
	public static final long FEATURE_ADD_CREDITS_SMS =      1L << 4L;
	public static final long FEATURE_ADD_CREDITS_ONLINE =   1L << 5L;
	public static final long FEATURE_EDIT_PASSWORD =        1L << 6L;
	public static final long FEATURE_PROFILE_LINK = 		1L << 7L;
	public static final long FEATURE_DISCUSSION_LINK = 		1L << 8L;
	public static final long FEATURE_SHOW_INFO =			1L << 9L;

	public static final byte MODE_NORMAL = 0;
	public static final byte MODE_HIDDEN = 1;
	public static final byte MODE_STRANGE = 2;

	public static final int EXTERNAL_NETWORK_VKONTAKTE = 0;
	public static final int EXTERNAL_NETWORK_FACEBOOK = 1;
	public static final int EXTERNAL_NETWORK_TWITTER = 2;
	public static final int EXTERNAL_NETWORK_MAILRU = 3;
	public static final int EXTERNAL_NETWORK_BUZZ = 4;

	private static final byte[] EMPTY_BYTES = {};
	private static final String KEY_PREFIX;
	private static final String AUTO_LOGIN_KEY;
	private static final String AUTO_PASSWORD_KEY;
	private static final String CONTENT_URL_KEY;
	private static final String USERS_URL_KEY;
	private static final String SESS_URL_KEY;
    private static final String PROFILE_URL_KEY;
    private static final String DISCUSSION_URL_KEY;
	private static final String SCORES_URL_KEY;
	private static final String CHANGE_LOGIN_URL_KEY;
	private static final String SYSTEM_KEY;
	private static final String INFO_KEY;
	private static final String EDIT_PASSWORD_KEY;
	private static final String ACHIEVEMENTS_FEATURE_KEY;
	private static final String SCORES_FEATURE_KEY;
	private static final String UGC_DOWNLOAD_FEATURE_KEY;
	private static final String UGC_UPLOAD_FEATURE_KEY;
	private static final String SMS_FEATURE_KEY;
	private static final String ONLINE_CREDITS_KEY;
	private static final String MODE_KEY;
	private static final String GET_METHOD_KEY;
	private static final String ENABLED_KEY;
	private static final String EMAIL_KEY;
	private static final String PHONE_KEY;
	private static final String LOGGED_IN_KEY;
	static final String LOGIN_KEY;
	static final String PASSWORD_KEY;
	private static final String BALANCE_KEY;
	private static final String ACCOUNT_ID_KEY;
	private static final byte[] LIST_CONTENT_ACTION;
	private static final byte[] DOWNLOAD_CONTENT_ACTION;
	private static final byte[] UPLOAD_CONTENT_ACTION;
	private static final byte[] AD_DATA_ACTION;
	private static final byte[] SUBMIT_AD_ACTION;
	private static final byte[] SUBMIT_SCORES_ACTION;
	private static final byte[] GET_SCORES_ACTION;
	private static final byte[] OPEN_CONTENT_ACTION;
	private static final byte[] OPEN_LEVEL_ACTION;
	private static final byte[] GET_PRICE_ACTION;
	private static final byte[] SYNC_ACHIEVEMENTS_ACTION;
	private static final byte[] GET_ACHIEVEMENTS_ACTION;
	private static final byte[] SAVE_ACCOUNT_ACTION;
	private static final byte[] PASSWORD_RECOVERY_ACTION;
	private static final byte[] REFRESH_ACTION;
	private static final byte[] AUTHORIZATION_ACTION;
	private static final byte[] DEFAULT_SUPPORT_URL;

	static {
		String keyPrefix = new String(EMPTY_BYTES);

		KEY_PREFIX = keyPrefix;
		AUTO_LOGIN_KEY = KEY_PREFIX + "";
		AUTO_PASSWORD_KEY = KEY_PREFIX + "";
		CONTENT_URL_KEY = KEY_PREFIX + "";
		USERS_URL_KEY = KEY_PREFIX + "url_users";
		SESS_URL_KEY = KEY_PREFIX + "url_sess";
		PROFILE_URL_KEY = KEY_PREFIX + "";
		DISCUSSION_URL_KEY = KEY_PREFIX + "";
		SCORES_URL_KEY = KEY_PREFIX + "";
		CHANGE_LOGIN_URL_KEY = KEY_PREFIX + "url_ch_login";
		SYSTEM_KEY = KEY_PREFIX + "";
		INFO_KEY = KEY_PREFIX + "info";
		EDIT_PASSWORD_KEY = KEY_PREFIX + "edpass";
		ACHIEVEMENTS_FEATURE_KEY = KEY_PREFIX + "";
		SCORES_FEATURE_KEY = KEY_PREFIX + "";
		UGC_DOWNLOAD_FEATURE_KEY = KEY_PREFIX + "";
		UGC_UPLOAD_FEATURE_KEY = KEY_PREFIX + "";
		SMS_FEATURE_KEY = KEY_PREFIX + "sms";
		ONLINE_CREDITS_KEY = KEY_PREFIX + "olcrd";
		MODE_KEY = KEY_PREFIX + "mode";
		GET_METHOD_KEY = KEY_PREFIX + "get";
		ENABLED_KEY = KEY_PREFIX + "";
		EMAIL_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		PHONE_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		LOGGED_IN_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		LOGIN_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		PASSWORD_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		BALANCE_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);
		ACCOUNT_ID_KEY = "" + Utils.utfBytes2String(new byte[] {}, true);

		LIST_CONTENT_ACTION = new byte[] {};

		DOWNLOAD_CONTENT_ACTION = new byte[] {};

		UPLOAD_CONTENT_ACTION = new byte[] {};

		AD_DATA_ACTION = new byte[] {};

		SUBMIT_AD_ACTION = new byte[] {};

		SUBMIT_SCORES_ACTION = new byte[] {};

		GET_SCORES_ACTION = new byte[] {};

		OPEN_CONTENT_ACTION = new byte[] {};

		OPEN_LEVEL_ACTION = new byte[] {};

		GET_PRICE_ACTION = new byte[] {};

		SYNC_ACHIEVEMENTS_ACTION = new byte[] {};

		GET_ACHIEVEMENTS_ACTION = new byte[] {};

		SAVE_ACCOUNT_ACTION = new byte[] {};

		PASSWORD_RECOVERY_ACTION = new byte[] {};

		REFRESH_ACTION = new byte[] {};

		AUTHORIZATION_ACTION = new byte[] {};

		DEFAULT_SUPPORT_URL = new byte[] {};
	}


	private static boolean enabled = false;

	private static long featureFlags = 0;
	private static byte mode = MODE_HIDDEN;

	private static String contentUrl = null;
	private static String usersUrl = null;
	private static String sessUrl = null;
	private static String profileUrl = null;
	private static String discussionUrl = null;
	private static String scoresUrl = null;
	private static String changeLoginUrl = null;
	private static String systemId = null;

	private static boolean credentialsPreset = false;

	private static String httpMethod = "GET";

	private static String presetLogin = null;
	private static String presetPassword = null;

	private static String moreGamesUrl = null;
	static String defenceUpMoreGamesUrl = null;
	private static boolean developerMode = false;


	// concurrent locks
	private final static Object sessionLock = new Object();
	final static Object profileLock = new Object();
	final static Object serverLock = new Object();
	private final static Object guiLock = new Object();

	boolean sessionReady = false;
	private boolean registrationMode = true;
	private boolean loginRetryPending = true;
	private String recoveryLogin = null;

	private static final byte[] NO_BYTES = new byte[0];

	private static boolean welcomeShown = false;


	protected YourCraftProfile() {
	}

	private final DataInputStream requestShowingErrors(String url, byte[] action, String requestData, int returnType, int credentialsType) throws YourCraftException {
		try {
			return requestWithRetry(url, action, requestData, 2, credentialsType);
		} catch (YourCraftException e) {
			if (!e.isUserCanceled() && !e.isNotPermitted()) {
				Utils.showMessage(Strings.getPropertyWithBreaks(Strings.TXT_YOURCRAFT), e.getMessage(), Strings.getPropertyWithBreaks(Strings.TXT_OK));
			}
			throw e;
		}
	}

	private final DataInputStream requestAndCheck(String url, byte[] action, String requestData, int returnType, String sess) throws YourCraftException {
		DataInputStream in = null;

		try {
			byte[] bytes = this.sendHttpRequest(url, action, requestData, returnType, sess);
			in = new DataInputStream(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			throwIfError(ERROR_CONNECTION);
		}

		Utils.clearState();

		int error = 0;
		try {
			error = in.readInt();
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}

		throwIfError(error);

		return in;
	}

	static final String getProvider(int error) {
		String errorString = error > 0
			? Strings.getProperty("" + error)
			: Strings.getProperty(Strings.TXT_SERVER_CONNECTION_FAILED);
		if (errorString == null) {
			errorString = Strings.getProperty(Strings.TXT_ERROR) + " " + error;
		}
		return errorString;
	}

	private final String substituteCredentials(String url) {
		url = url == null ? null : Utils.stringReplace(new String(url), "", this.isLoggedIn() ? Utils.urlEncode(this.getYourCraftLogin()) : "");
		url = url == null ? null : Utils.stringReplace(url, "", this.isLoggedIn() ? Utils.urlEncode(this.getPermanentProperty(PASSWORD_KEY)) : "");

		if (url != null && url.indexOf("") >= 0) {
			String hash = "";
			try {
				hash = this.isLoggedIn() ? this.buildRmsName(false) : hash;
			} catch (Exception e) {
			}
			url = Utils.stringReplace(url, "", hash);
		}

		if (url != null && url.indexOf("") >= 0) {
			String sess = this.isLoggedIn() ? "" : "";
			try {
				if (this.isLoggedIn()) {
					if (!sessionReady) {
						this.requestWithRetry(null, null, null, 2, 1);
					}
					sess = this.isInternalType(1);
				}
			} catch (Exception e) {
			}
			url = Utils.stringReplace(url, "", sess);
		}

		return url;
	}

	private String buildRmsName(boolean isLock) throws Exception {
		String sess = this.getSessionToken(false);

		return sess == null ? null : Utils.CRC32.toHex(Utils.string2UtfBytes(sess + this.getPermanentProperty(PASSWORD_KEY), false));
	}

	private static final void setFeatureFlag(long feature, boolean available) {
		if (available) {
			featureFlags |= feature;
		} else {
			featureFlags &= 0xFFFFFFFFFFFFFFFFL ^ feature;
		}
	}

	private void applyServerResponse(DataInputStream in) {
		boolean balanceFlushed = false;
		synchronized (sessionLock) {
			try {
				String response = in.readUTF();
				Utils.closeInputStream(in);
				if (response != null) {
					String[] pairs = Utils.splitString(response, ';');
					for (int i = 0; i < pairs.length; i++) {
						try {
							String[] pair = Utils.splitString(pairs[i], ':');
							if (pair != null && pair.length == 2) {
								pair[0] = pair[0].trim();
								pair[1] = pair[1].trim();
								this.putRawData(pair[0], pair[1]);
								if (this.isLoggedIn()) {
									if ("account".equals(pair[0])) {
										int account = Utils.str2int(this.getExtraData("account"), 0);
										if (account != this.getStoredBalance()) {
											this.storeAccountBalance(account);
											balanceFlushed = true;
										}
									} else if ("user_id".equals(pair[0])) {
										int userId = Utils.str2int(this.getExtraData("user_id"), 0);
										if (userId != this.getAccountID()) {
											this.setPermanentProperty(ACCOUNT_ID_KEY, userId, false);
											balanceFlushed = true;
										}
									}
								}
							}
						} catch (Exception e) {
						}
					}
					if (balanceFlushed) {
						this.save();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void sendAdData(byte[] userData, int realIndex) throws YourCraftException {
		if (userData == null) {
			userData = new byte[0];
		}

		String requestData = "&data=" + Utils.urlEncode(new String(Utils.Base64Coder.encode(userData))) + "&index=" + realIndex;
		this.applyServerResponse(this.requestShowingErrors(usersUrl, SUBMIT_AD_ACTION, requestData, 2, 1));
	}

	private static boolean isEmptyEntry(Hashtable strings, String textIDs, int id) {
		boolean isEmpty = false;
		try {
			String bytes = (String) strings.get(textIDs);
			isEmpty = new String(Utils.decodeValue(bytes, id, false)).equals(new String(NO_BYTES));
		} catch (Exception e) {
		}
		return isEmpty;
	}

	private final DataInputStream requestWithRetry(String url, byte[] action, String requestData, int returnType, int credentialsType) throws YourCraftException {
		if (!isEnabled() && action != GET_SCORES_ACTION && action != SUBMIT_SCORES_ACTION) {
			throwIfError(ERROR_NOT_PERMITTED);
		}

		boolean promptLogin = AUTHORIZATION_ACTION.equals(action);
		boolean changeLoginOperation = false;
		boolean foreground = true;
		WindowController waitWindow = null;
		// -999 means there is no final result yet and the request is repeated
		int error = -999;
		try {
			waitWindow = Strings.getProperty("", false) ? Utils.showWaitWindow() : null;
		} catch (Exception e) {
			Utils.closeWindow(waitWindow);
			throwIfError(ERROR_CONNECTION);
			return null;
		}

		try {
			for (int attempt = 1; error == -999 && attempt <= 50; attempt++) {
				try {
					try {
						if (promptLogin || credentialsType == 1 && !this.isLoggedIn()) {
							if (!isEnabled()) {
								throwIfError(ERROR_NOT_PERMITTED);
							}
							if (!credentialsPreset) {
								promptLogin = true;
							} else {
								loginRetryPending = false;
							}
							if (credentialsPreset && !this.isLoggedIn()
							 && this.getYourCraftLogin() == null
							 && this.getPermanentProperty(PASSWORD_KEY) == null) {
								this.applyPresetCredentials();
							}
							if (promptLogin) {
								if (foreground) {
									if (!this.isLoggedIn() && !credentialsPreset && !changeLoginOperation) {
										String textTxtYourcraftMakeChoose = isFeatureSupported(FEATURE_SHOW_INFO) ? Strings.getPropertyWithBreaks(Strings.INFO_MAKE_CHOOSE)
																	: Strings.getPropertyWithBreaks(Strings.TXT_YOURCRAFT);
										int choice = Utils.showChoice(
											Strings.getPropertyWithBreaks(Strings.TXT_YOURCRAFT),
											textTxtYourcraftMakeChoose,
											new String[] {},
											Strings.getPropertyWithBreaks(Strings.TXT_OK),
											Strings.getPropertyWithBreaks(Strings.TXT_CANCEL));
										if (choice < 0) {
											throwIfError(YourCraftProfile.ERROR_USER_CANCELED);
										} else {
											this.registrationMode = choice == 1;
										}
									} else {
										this.registrationMode = false;
									}
								}
								if (!promptLogin(changeLoginOperation)) {
									throwIfError(YourCraftProfile.ERROR_USER_CANCELED);
								}
							}
							String newSession = this.getSessionToken(false);
							if (newSession == null) {
								throw new Exception("sess err 22");
							}
							if (this.registrationMode) {
								this.clearSession(newSession);
							} else {
								this.loadAchievements(newSession);
							}
						}
						String session = this.isInternalType(credentialsType);
						if (url == null) {
							return null;
						}
						return this.requestAndCheck(url, action, requestData, returnType, session);
					} catch (YourCraftException e) {
						error = e.getError();
						switch (error) {
							case ERROR_LOGIN:
							case ERROR_PASSWORD:
								if (this.isLoggedIn()) {
									this.registrationMode = false;
								}
								// fall through
							case ERROR_USER_EXISTS:
								this.clearSession();
								if (attempt < 5) {
									Utils.showMessage(Strings.getProperty(Strings.TXT_YOURCRAFT), getProvider(error), Strings.getProperty(Strings.TXT_OK));
									error = -999;
								}
								promptLogin = true;
								changeLoginOperation = false;
								break;
							case ERROR_SESSION_OUTDATED:
							case ERROR_SESSION_NOT_VALID:
								this.clearSession();
								if (attempt < 5) {
									error = -999;
								}
								changeLoginOperation = false;
								promptLogin = false;
								break;
							case ERROR_ONLINE_ACTIVATION_CHECK_FAILED:
								this.onOnlDefenceUp();
								error = ERROR_OPERATION;
								changeLoginOperation = false;
								promptLogin = false;
								break;
							case ERROR_FORCE_CHANGE_LOGIN_INFO:
								this.clearSession();
								promptLogin = true;
								changeLoginOperation = true;
								error = -999;
								if (changeLoginUrl != null
										&& Utils.showConfirm(Strings.getProperty(Strings.TXT_YOURCRAFT), Strings.getProperty(Strings.TXT_CHANGE_LOGIN_INFO_Q),
										Strings.getProperty(Strings.TXT_OK), Strings.getProperty(Strings.TXT_CANCEL))) {
									Utils.openBrowser(changeLoginUrl);
								}
								loginRetryPending = true;
								break;
							default:
								if (error != -999) {
									this.loginRetryPending = true;
								}
								changeLoginOperation = false;
								promptLogin = false;
						}
						foreground = false;
					}
				} catch (Exception e) {
					throwIfError(error == -999 ? ERROR_CONNECTION : error);
					return null;
				}
				Thread.yield();
			}

			throwIfError(error == -999 ? ERROR_CONNECTION : error);
			return null;
		} finally {
			Utils.closeWindow(waitWindow);
		}
	}

	private static int readLength(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > in.available()) {
			throw new IOException("length " + length);
		}
		return length;
	}

	private static final String nullIfBlank(String s) {
		if (s != null && s.trim().length() == 0) {
			s = null;
		}
		return s;
	}

	private String getSessionToken(boolean isLock) throws Exception {
		String sess = this.getExtraData("sess");
		if (isLock || sess == null) {
			this.clearSession();
			byte[] bytes = sendHttpRequest(sessUrl, null, null, 2, null);
			sess = new String(bytes);
			this.putRawData("sess", sess);
		}
		return sess;
	}

	static final void selectProfile(int localizationIndex, int profileIndex) {
		synchronized (sessionLock) {
			reset();
			ProfileStore.configure(localizationIndex, profileIndex);
			if (HCLib.isInternetEnabled()) {
				contentUrl = nullIfBlank(Strings.getProperty(CONTENT_URL_KEY));
				usersUrl = nullIfBlank(Strings.getProperty(USERS_URL_KEY));
				sessUrl = nullIfBlank(Strings.getProperty(SESS_URL_KEY));
				profileUrl = nullIfBlank(Strings.getProperty(PROFILE_URL_KEY));
				discussionUrl = nullIfBlank(Strings.getProperty(DISCUSSION_URL_KEY));
				scoresUrl = nullIfBlank(Strings.getProperty(SCORES_URL_KEY));
				changeLoginUrl = nullIfBlank(Strings.getProperty(CHANGE_LOGIN_URL_KEY));
				moreGamesUrl = nullIfBlank(Strings.getProperty(new String(new byte[] {})));
				defenceUpMoreGamesUrl = nullIfBlank(Strings.getProperty(new String(new byte[] {})));
				if (usersUrl != null && usersUrl.length() > 1) {
					httpMethod = Strings.getProperty(GET_METHOD_KEY, false)
						? "GET" : "POST";
					enabled = Strings.getProperty(ENABLED_KEY, false);
					if (enabled) {
						mode = (byte) Strings.getProperty(MODE_KEY, YourCraftProfile.MODE_HIDDEN);
						setFeatureFlag(FEATURE_SERVER_ACHIEVEMENTS, Strings.getProperty(ACHIEVEMENTS_FEATURE_KEY, false));
						setFeatureFlag(FEATURE_UGC_DOWNLOAD, Strings.getProperty(UGC_DOWNLOAD_FEATURE_KEY, false));
						setFeatureFlag(FEATURE_UGC_UPLOAD, Strings.getProperty(UGC_UPLOAD_FEATURE_KEY, false));
						setFeatureFlag(FEATURE_ADD_CREDITS_SMS, nullIfBlank(Strings.getProperty(SMS_FEATURE_KEY)) != null);
						setFeatureFlag(FEATURE_ADD_CREDITS_ONLINE, Strings.getProperty(ONLINE_CREDITS_KEY, false));
						setFeatureFlag(FEATURE_PROFILE_LINK, profileUrl != null);
						setFeatureFlag(FEATURE_DISCUSSION_LINK, discussionUrl != null);
						setFeatureFlag(FEATURE_SHOW_INFO, Strings.getProperty(INFO_KEY, false));
						setFeatureFlag(FEATURE_EDIT_PASSWORD, Strings.getProperty(EDIT_PASSWORD_KEY, false));
						presetLogin = nullIfBlank(Strings.getProperty(AUTO_LOGIN_KEY));
						presetPassword = nullIfBlank(Strings.getProperty(AUTO_PASSWORD_KEY));
						if (presetLogin != null && presetPassword != null) {
							credentialsPreset = true;
							setFeatureFlag(FEATURE_SHOW_INFO, false);
						}
						if (mode == YourCraftProfile.MODE_STRANGE && !credentialsPreset) {
							reset();
						} else {
							setFeatureFlag(FEATURE_SERVER_SCORES, Strings.getProperty(SCORES_FEATURE_KEY, false));
							systemId = nullIfBlank(Strings.getProperty(SYSTEM_KEY));
						}
					} else {
						setFeatureFlag(FEATURE_SERVER_SCORES, Strings.getProperty(SCORES_FEATURE_KEY, false));
						systemId = nullIfBlank(Strings.getProperty(SYSTEM_KEY));
					}
				}
			}

			MonetizationManager.initialize();
			developerMode = Strings.getProperty("", false);
			if (developerMode) {
				EventDispatcher.dispatch(
					(byte) 1,
					null
				);
			}
		}
	}

	private final void dispatchAsync(int action, Object args, Object userData) {
		EventDispatcher.dispatch(
			(byte) 4,
			new Object[] {this, new Integer(action), args, userData}
		);
	}

	private byte[] readPurchaseQty(int building) throws YourCraftException {
		DataInputStream in = this.requestShowingErrors(usersUrl, AD_DATA_ACTION, "&index=" + building, 2, 1);

		byte[] saveToServer = new byte[0];
		try {
			saveToServer = new byte[readLength(in)];
			in.readFully(saveToServer);
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}

		return saveToServer;
	}

	private byte[] sendHttpRequest(String url, byte[] action, String requestData,
	 int loginType, String session) throws Exception {
		byte[] body = null;

		if (HCLib.getPlatform() != 1 && !HCLib.isReady()) {
			throw new Exception("not_ready");
		}

		try {
			Utils.setNetworkBusy(true);

			String username = action == GET_ACHIEVEMENTS_ACTION
			 || action == SAVE_ACCOUNT_ACTION
				? Utils.urlEncode(this.getYourCraftLogin()) : action == PASSWORD_RECOVERY_ACTION && recoveryLogin != null
					? Utils.urlEncode(recoveryLogin) : null;
			String password = loginType == 0
			 ? Utils.urlEncode(this.getPermanentProperty(PASSWORD_KEY))
			 : loginType == 1 ? this.buildRmsName(false) : null;
			if (loginType == 1 && password == null) {
				throw new Exception("p_err");
			}

			String request = "";
			String requestLogin = username == null || username.length() == 0 ? "" : "login=" + username;
			String requestAction = action == null ? "" : "&action=" + new String(action);
			String requestOnlineDefence = "";
			if (url == usersUrl) {
				requestOnlineDefence = this.getOnlDefParams();
				requestOnlineDefence = requestOnlineDefence == null ? "" : requestOnlineDefence;
			}
			String requestPassword = password == null ? "" : "&password=" + password;
			String requestAccount = this.isServerAccount() ? "" : "" + this.getBalance();
			request = requestLogin
			 + ((url == sessUrl) ? ""
			  : "&app=" + Utils.urlEncode(HCLib.getAppName()) + "&language=" + HCLib.getAppLangID() + "&uid=" + HCLib.uid.get() + "&game_id=" + HCLib.getAppID() + requestPassword + requestAccount)
			 + requestAction + requestOnlineDefence
			 + (systemId == null ? "" : "&system=" + systemId)
			 + (requestData == null ? "" : requestData) + "";
			request = request + "" + HCLib.getAppVersion() + "&b_port=" + HCLib.getPortID() + "&b_prod=" + HCLib.getProductID();
			if (session != null) {
				request = request + "&session=" + session;
			}
			if (request.startsWith("&")) {
				request = request.substring(1);
			}
			if (httpMethod == "GET") {
				String separator = url.indexOf("?") == -1 ? "?" : "&";
				url = url + separator + request;
			} else {
				body = request.getBytes();
			}
			return Utils.httpRequest(url, httpMethod, body);
		} finally {
			Utils.setNetworkBusy(false);
		}
	}

	private final String isInternalType(int type) throws Exception {
		String sess = null;

		if (type != 2) {
			sess = this.getSessionToken(false);
			if (sess == null) {
				throw new Exception("nosses");
			}
		}
		if (type == 1 && !sessionReady) {
			if (this.isLoggedIn()) {
				this.loadAchievements(sess);
			} else {
				this.clearSession(sess);
			}
			if (!sessionReady) {
				throw new Exception("noausses");
			}
		}

		return sess;
	}

	private void loadAchievements(String currentSession) throws YourCraftException {
		byte[] achievements = this.getAchievements();
		String request = achievements != null && achievements.length > 0
		 ? "&get_achievements&achievements=" + Utils.urlEncode(new String(Utils.Base64Coder.encode(achievements))) : "&get_achievements";
		DataInputStream in = this.requestAndCheck(usersUrl, GET_ACHIEVEMENTS_ACTION, request, 1, currentSession);
		try {
			int n = in.readInt();
			if (n > in.available()) {
				throwIfError(ERROR_SERVER_DATA);
			}
			if (n > 0) {
				achievements = new byte[n];
				for (int i = 0; i < achievements.length; i++) {
					achievements[i] = (byte) in.read();
				}
				this.addAchievements(achievements);
			}
			this.finishLogin();
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}
	}

	private boolean promptLogin(boolean isLock) {
		synchronized (guiLock) {
			boolean result;
			try {
				Utils.setBusy(true);

				do {
					if (loginRetryPending && !credentialsPreset) {
						Utils.showMessage(Strings.getPropertyWithBreaks(Strings.TXT_YOURCRAFT),
						 Strings.getPropertyWithBreaks(Strings.TXT_LOGIN_RESTRICTIONS),
						 Strings.getPropertyWithBreaks(Strings.TXT_OK));
					}
					loginRetryPending = false;

					boolean registrationMode = this.registrationMode;
					String caption = Strings.getPropertyWithBreaks(registrationMode ? Strings.TXT_REGISTRATION_TITLE : Strings.TXT_LOGIN_TITLE);
					int username1 = this.isLoggedIn() && !isLock || mode == YourCraftProfile.MODE_STRANGE ? 1 : 0;
					Vector inputs = new Vector();
					TextValidator loginValidator = TextValidator.getTextValidator(registrationMode ? 3 : 5, true);
					inputs.addElement(new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_NAME) + "*",
					 this.getYourCraftLogin(),
					 username1 == 0,
					 false, null, loginValidator, 24));
					TextValidator passwordValidator = TextValidator.getTextValidator(registrationMode ? 4 : 5, true);
					inputs.addElement(new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_PASS1) + "*",
					 this.getPermanentProperty(PASSWORD_KEY),
					 true,
					 true, null, passwordValidator, 50));
					if (registrationMode) {
						inputs.addElement(new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_PASS2) + "*",
						 "", true, true, null, TextValidator.getTextValidator(4, true), 50));
						inputs.addElement(new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_EMAIL),
						 this.getPermanentProperty(EMAIL_KEY),
						 true, false, null, null, 25));
						inputs.addElement(new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_PHONE_NUMBER),
						 this.getPermanentProperty(PHONE_KEY),
						 true, false, null, null, 12));
					}
					TextInput[] fields = new TextInput[inputs.size()];
					for (int i = 0; i < fields.length; i++) {
						fields[i] = (TextInput) inputs.elementAt(i);
					}
					ResultWaiter receiver = new ResultWaiter();
					HCLib.getGUI().showInputBox(new Label(caption),
							null, fields,
							new Button(Strings.getPropertyWithBreaks(Strings.TXT_OK),
							 null, null, null),
							new Button(Strings.getPropertyWithBreaks(Strings.TXT_CANCEL),
							 null, null, null), receiver);
					fields = (TextInput[]) Utils.awaitResult(receiver);
					if (fields == null) {
						result = false;

						return result;
					}

					synchronized (profileLock) {
						this.setPermanentProperty(LOGIN_KEY, fields[0].text, false);
						this.setPermanentProperty(PASSWORD_KEY, fields[1].text, false);
					}
					if (this.registrationMode) {
						this.setPermanentProperty(EMAIL_KEY, fields[3].text, false);
						this.setPermanentProperty(PHONE_KEY, fields[4].text, false);
						boolean loginValid = TextValidator.getTextValidator(3, true)
						 .validate(this.getYourCraftLogin()) == null;
						boolean passwordValid = TextValidator.getTextValidator(4, true)
						 .validate(this.getPermanentProperty(PASSWORD_KEY)) == null;

						if (loginValid && passwordValid) {
							if (!fields[1].text.equals(fields[2].text)) {
								Utils.showMessage(null,
								 Strings.getPropertyWithBreaks(Strings.TXT_PASSWORDS_MISMATCH),
								 Strings.getPropertyWithBreaks(Strings.TXT_OK));
							} else {
								result = true;
								return result;
							}
						} else {
							loginRetryPending = true;
						}
					} else {
						String login = this.getYourCraftLogin();
						String password = this.getPermanentProperty(PASSWORD_KEY);
						if (login == null || login.length() == 0
						 || password == null || password.length() == 0) {
							loginRetryPending = true;
						} else {
							result = true;
							return result;
						}
					}
				} while (true);
			} finally {
				Utils.setBusy(false);
			}
		}
	}

	private static void throwIfError(int error) throws YourCraftException {
		if (error != YourCraftProfile.ERROR_OK) {
			throw new YourCraftException(error);
		}
	}

	private void clearSession(String currentSession) throws YourCraftException {
		String email = this.getPermanentProperty(EMAIL_KEY);
		String phone = this.getPermanentProperty(PHONE_KEY);

		String requestCredentialsData = (email != null && email.length() > 0 ? "&email=" + Utils.urlEncode(email) : "")
		 + (phone != null && phone.length() > 0 ? "&phone=" + Utils.urlEncode(phone) : "");
		byte[] achievements = this.getAchievements();
		String request = achievements != null && achievements.length > 0
		 ? requestCredentialsData + "&achievements=" + Utils.urlEncode(new String(Utils.Base64Coder.encode(achievements))) : requestCredentialsData;
		DataInputStream in = this.requestAndCheck(usersUrl, SAVE_ACCOUNT_ACTION, request, 0, currentSession);
		this.finishLogin();
		this.applyServerResponse(in);
	}

	private void storeAccountBalance(int balance) {
		// the balance is stored XOR-masked
		this.setPermanentProperty(BALANCE_KEY, 0xf75aca5a ^ balance, false);
	}

	public static final byte getMode() {
		return mode;
	}

	static final synchronized void saveQueue() {
		if (HCLib.getPlatform() == 1) {
			String[] credentials = PlatformBridge.loadSharedCredentials();
			if (credentials != null) {
				while (!HCLib.isLaunched()) {
					Utils.sleep(30);
				}
				final YourCraftProfile currentCredentialProfile = ProfileManager.createProfile();
				synchronized (YourCraftProfile.profileLock) {
					String[] profile = {"-99", ""};
					currentCredentialProfile.setProfileInfo(profile);
					currentCredentialProfile.setPermanentProperty(
							YourCraftProfile.LOGIN_KEY, credentials[0], false);
					currentCredentialProfile.setPermanentProperty(
							YourCraftProfile.PASSWORD_KEY, credentials[1], false);
				}
				try {
					String session = currentCredentialProfile.getSessionToken(true);
					if (session != null) {
						currentCredentialProfile.loadAchievements(session);
					}
				} catch (Exception e) {
				}
				while (ProfileManager.getActiveProfile() == null) {
					if (!HCLib.isInitialized()) {
						return;
					}
					Utils.sleep(30);
				}
				Utils.runWithProfile(new ProfileMergeListener(credentials), currentCredentialProfile);
			}
		}
	}

	public static final boolean isEnabled() {
		return enabled;
	}

	public static final boolean isFeatureSupported(long feature) {
		return (featureFlags & feature) != 0;
	}

	public static final boolean isServerAccount() {
		return mode != MODE_HIDDEN;
	}

	static boolean hasPresetCredentials() {
		return credentialsPreset;
	}

	/**
	 * Resets the YourCraft settings.
	 */
	static final void resetAll() {
		reset();
		MonetizationManager.updateProviders();
	}

	final void finishLogin() {
		this.setPermanentProperty(LOGGED_IN_KEY, true, false);
		this.sessionReady = true;
		this.registrationMode = false;
		this.save();

		String[] credentials;
		synchronized (profileLock) {
			credentials = new String[] {
					this.getYourCraftLogin(),
					this.getPermanentProperty(PASSWORD_KEY)};
		}

		if (YourCraftProfile.isEnabled()
		 && YourCraftProfile.getMode() != YourCraftProfile.MODE_STRANGE
		 && !YourCraftProfile.hasPresetCredentials()
		 && Strings.getProperty("lib.use_lycp", true)) {
			PlatformBridge.saveSharedProperties(credentials);
		}
	}

	final void clearSession() {
		this.putRawData("sess", null);
		this.sessionReady = false;
	}

	private final boolean applyPresetCredentials() {
		boolean success = false;
		synchronized (profileLock) {
			this.setPermanentProperty(LOGIN_KEY, presetLogin, false);
			this.setPermanentProperty(PASSWORD_KEY, presetPassword, false);
			this.registrationMode = false;
			if (this.getYourCraftLogin() != null && this.getYourCraftLogin().length() > 0
			 && this.getPermanentProperty(PASSWORD_KEY) != null && this.getPermanentProperty(PASSWORD_KEY).length() > 0) {
				success = true;
			}
		}
		return success;
	}

	private boolean promptPasswordRecovery() {
		boolean success = false;
		synchronized (guiLock) {
			try {
				Utils.setBusy(true);

				String caption = Strings.getPropertyWithBreaks(Strings.TXT_PASSWORD_RECOVERY);

				TextInput[] fields = {new TextInput(Strings.getPropertyWithBreaks(Strings.TXT_NAME) + "*",
				 this.getYourCraftLogin(), true, false, null, TextValidator.getTextValidator(5, true), 24)};

				ResultWaiter receiver = new ResultWaiter();
				HCLib.getGUI().showInputBox(new Label(caption),
						null, fields,
						new Button(Strings.getPropertyWithBreaks(Strings.TXT_OK),
						 null, null, null),
						new Button(Strings.getPropertyWithBreaks(Strings.TXT_CANCEL),
						 null, null, null), receiver);

				fields = (TextInput[]) Utils.awaitResult(receiver);
				if (fields == null) {
					return success;
				}

				recoveryLogin = fields[0].text;
				if (recoveryLogin != null && recoveryLogin.length() > 0) {
					success = true;
				}
			} finally {
				Utils.setBusy(false);
			}
		}
		return success;
	}

	public static final void reset() {
		featureFlags = 0;
		enabled = false;
	}

	private int getStoredBalance() {
		// the balance is stored XOR-masked
		return 0xf75aca5a ^ this.getPermanentProperty(BALANCE_KEY, -145044902);
	}

	final Object executeOperation(int code, Object params, Object userData) {
		Object result = null;
		YourCraftException exception = null;
		Object[] args = null;
		try {
			args = (Object[]) params;
		} catch (Exception e) {
		}

		try {
			switch (code) {
				case 1:
					this.authorizationForm();
					break;
				case 2:
					this.deleteServerSave();
					break;
				case 3:
					result = this.downloadContent(((Integer) params).intValue());
					break;
				case 5:
					result = this.readPurchaseQty(((Integer) params).intValue());
					break;
				case 7:
					result = new Integer(this.getPrice(((Integer) params).intValue()));
					break;
				case 9:
					result = this.getServerScores((String) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue(), ((Integer) args[4]).intValue());
					break;
				case 10:
					result = new Boolean(this.isServerSaveExists());
					break;
				case 6:
					this.refresh();
					break;
				case 11:
					result = this.listContent((String) args[0], (String) args[1], ((Integer) args[2]).intValue(), ((Integer) args[3]).intValue());
					break;
				case 12:
					result = new Boolean(this.loadFromServer());
					break;
				case 13:
					this.openContent(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
					break;
				case 14:
					this.passwordRecovery();
					break;
				case 16:
					this.saveToServer();
					break;
				case 17:
					this.sendAdData((byte[]) args[0], ((Integer) args[1]).intValue());
					break;
				case 19:
					result = this.submitServerScores((String) params);
					break;
				case 20:
					result = this.syncAchievements();
					break;
				case 21:
					this.syncToServer();
					break;
				case 22:
					this.uploadContent((String) args[0], (String) args[1], (byte[]) args[2]);
					break;
				default:
					throw new IllegalArgumentException(new String(new byte[] {}) + code);
			}
		} catch (YourCraftException e) {
			exception = e;
		}
		switch (code) {
			case 1:
				this.onAuthorizationFormResult(userData, exception);
				break;
			case 2:
				this.onDeleteServerSaveResult(userData, exception);
				break;
			case 3:
				this.onDownloadContentResult((byte[]) result, userData, exception);
				break;
			case 5:
				this.onGetAdDataResult((byte[]) result, userData, exception);
				break;
			case 7:
				this.onGetPriceResult(result == null ? 0 : ((Integer) result).intValue(), userData, exception);
				break;
			case 9:
				this.onGetServerScoresResult((String[][]) result, userData, exception);
				break;
			case 10:
				this.onIsServerSaveExistsResult(result == null ? false : ((Boolean) result).booleanValue(), userData, exception);
				break;
			case 6:
				this.onRefreshResult(userData, exception);
				break;
			case 11:
				this.onListContentResult((String[]) result, userData, exception);
				break;
			case 12:
				this.onLoadFromServerResult(result == null ? false : ((Boolean) result).booleanValue(), userData, exception);
				break;
			case 13:
				this.onOpenContentResult(userData, exception);
				break;
			case 14:
				this.onPasswordRecoveryResult(userData, exception);
				break;
			case 16:
				this.onSaveToServerResult(userData, exception);
				break;
			case 17:
				this.onSubmitAdDataResult(userData, exception);
				break;
			case 19:
				this.onSubmitServerScoresResult((int[]) result, userData, exception);
				break;
			case 20:
				this.onSyncAchievementsResult((byte[]) result, userData, exception);
				break;
			case 21:
				this.onSyncToServerResult(userData, exception);
				break;
			case 22:
				this.onUploadContentResult(userData, exception);
				break;
		}

		return result;
	}

	@Override
	public boolean addAchievement(int achievement) {
		synchronized (achievementLock) {
			boolean added = super.addAchievement(achievement);
			if (added) {
				this.setPermanentProperty("", false, false);
			}
			return added;
		}
	}

	@Override
	public byte[] addAchievements(byte[] achievementsToLoad) {
		synchronized (achievementLock) {
			boolean changeState = true;
			try {
				byte[] achievements = this.getAchievements();
				if (achievements.length != achievementsToLoad.length) {
					changeState = true;
				} else {
					for (int i = 0; i < achievements.length; i++) {
						if (achievements[i] != achievementsToLoad[i]) {
							throw new Exception();
						}
					}
					changeState = false;
				}
			} catch (Exception e) {
				changeState = true;
			}
			if (changeState) {
				this.setPermanentProperty("", false, false);
			}

			return super.addAchievements(achievementsToLoad);
		}
	}

	/**
	 * Should be used to add credits to the local account.
	 * @return Returns the current number of credits (after modification).
	 */
	public int addLocalCredits(int credits) {
		if (!isServerAccount()) {
			int balance = this.getBalance() + credits;
			if (balance < 0) {
				balance = 0;
			}
			this.putRawData("account", "" + balance);
			this.storeAccountBalance(balance);
			this.save();
		}
		return this.getBalance();
	}

	/**
	 * Should be used to show authorization form.
	 * @see #authorizationFormAsync(Object)
	 */
	public void authorizationForm() throws YourCraftException {
		if (this.isLoggedIn() && !isFeatureSupported(FEATURE_EDIT_PASSWORD)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		this.requestShowingErrors(null, AUTHORIZATION_ACTION, null, 2, 1);
	}

	/***
	 * Same as {@link #authorizationForm()} for asynchronous execution.
     * Result:
     * onAuthorizationFormResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 ***/
	public void authorizationFormAsync(Object userData) {
		this.dispatchAsync(1, null, userData);
	}

	/**
	 * Should be used to delete server 'slot' for the current account.
	 * @see #deleteServerSaveAsync(Object)
	 */
	public final void deleteServerSave() throws YourCraftException {
		synchronized (sessionLock) {
			this.putRawData("", null);
			this.sendAdData(null, -1);
			this.putRawData("", "0");
		}
	}

	/**
	 * Same as {@link #deleteServerSave()} for asynchronous execution.
     * Result:
     * onDeleteServerSaveResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public final void deleteServerSaveAsync(Object userData) {
		this.dispatchAsync(2, null, userData);
	}

	/**
	 * Should be used to download a content item previously uploaded with {@link #uploadContent(String, String, byte[])}.
	 * @param id content identifier taken from the content listing.
	 * @return Returns the content data as byte array.
	 * @see #downloadContentAsync(int, Object)
	 * @see #listContent(String, String, int, int)
	 * @see #uploadContent(String, String, byte[])
	 */
	public byte[] downloadContent(int id) throws YourCraftException {
		if (!isFeatureSupported(FEATURE_UGC_DOWNLOAD)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		DataInputStream in = this.requestShowingErrors(contentUrl, DOWNLOAD_CONTENT_ACTION, "" + id, 2, 1);

		byte[] byteResponse = null;
		try {
			byteResponse = new byte[readLength(in)];
			in.readFully(byteResponse);
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}

		return byteResponse;
	}

	/**
	 * Same as {@link #downloadContent(int) downloadContent(int)} for asynchronous execution.
	 * Result:
	 * onDownloadContentResult(byte[] content, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void downloadContentAsync(int id, Object userData) {
		this.dispatchAsync(3, new Integer(id), userData);
	}

	public int getAccountID() {
		return this.isLoggedIn() ? this.getPermanentProperty(ACCOUNT_ID_KEY, -1) : -1;
	}

	/**
	 * Should be used to get advertisement data from server which is previously send there by
	 * {@link #submitAdData(byte[], int) submitAdData(byte[], int)} method.
	 * @param index Advertisement slot index (0...).
	 * @return Returns advertisement data as byte array.
	 * @see #getAdDataAsync(int, Object)
	 * @see #submitAdData(byte[], int)
	 * @see #submitAdDataAsync(byte[], int, Object)
	 */
	public byte[] getAdData(int index) throws YourCraftException {
		if (index < 0) {
			throw new IllegalArgumentException("index " + index);
		}
		return this.readPurchaseQty(index);
	}

	/**
	 * Same as {@link #getAdData(int)} for asynchronous execution.
	 * Result:
	 * onGetAdDataResult(byte[] adData, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void getAdDataAsync(int index, Object userData) {
		if (index < 0) {
			throw new IllegalArgumentException("index " + index);
		}
		this.dispatchAsync(5, new Integer(index), userData);
	}

	/**
	 * Returns current credits on the user account.
	 * @return Returns credits on the user account.
	 * @see #addLocalCredits(int)
	 */
	public int getBalance() {
		return this.isLoggedIn() ? this.getStoredBalance() : 0;
	}

	public final String getDiscussionURL() {
		return !isFeatureSupported(FEATURE_DISCUSSION_LINK) ? null : this.substituteCredentials(discussionUrl);
	}

	public final String getEmail() {
		return this.getPermanentProperty(EMAIL_KEY);
	}

	public final String getExternalNetworkURL(int network) {
		if (!HCLib.isInternetEnabled()) {
			return null;
		}
		boolean useSss = false;
		try {
			useSss = HCLib.isInitialized()
			 ? Strings.getProperty(("" + (Strings.getLocalizationsShort()[Strings.getActiveLocalizationIndex()])).equals("") ? "SSLSTRU" : "")
			 .charAt(network) == 49 : false;

			return !useSss ? null
			 : Strings.getProperty("SSURL" + network);
		} catch (Exception e) {
		}
		return null;
	}

	public final String getMoreGamesURL() {
		String url = null;
		if (HCLib.isInternetEnabled()) {
			if (HCLib.isDefUp()) {
				if (defenceUpMoreGamesUrl != null && defenceUpMoreGamesUrl.length() != 0) {
					url = this.substituteCredentials(defenceUpMoreGamesUrl);
				}
			} else if (moreGamesUrl != null && moreGamesUrl.length() != 0) {
				url = this.substituteCredentials(moreGamesUrl);
			}
		}
		return url;
	}

	protected String getOnlDefParams() {
		String params = "";

		params = isEmptyEntry(Strings.getStrings(),
				new String(HCLib.drawKeyBytes),
				HCLib.gameCode.get())
				 ? ("" + HCLib.buildText + "" + HCLib.buildTag)
				 : "";
		return params;
	}

	public final String getPhone() {
		return this.getPermanentProperty(PHONE_KEY);
	}

	public int getPrice(int id) throws YourCraftException {
		this.applyServerResponse(this.requestShowingErrors(usersUrl, GET_PRICE_ACTION, "" + id, 2, 1));
		int price = 0;
		try {
			price = Integer.parseInt(this.getExtraData("price"));
		} catch (Exception e) {
		}
		return price;
	}

	/**
	 * Same as {@link #getPrice(int)} for asynchronous execution.
	 * Result:
	 * onGetPriceResult(int price, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void getPriceAsync(int id, Object userData) {
		this.dispatchAsync(7, new Integer(id), userData);
	}


	public final String getProfileURL() {
		return !isFeatureSupported(FEATURE_PROFILE_LINK) ? null : this.substituteCredentials(profileUrl);
	}

	/**
	 * Builds the URL of the global high score page for the specified score table.
	 * @param table score id
	 * @param topOffset number of records to skip from top
	 * @param topCount number of records to fetch from the skipped
	 * @param aboveCount number of records to fetch above user's record
	 * @param belowCount number of records to fetch below user's record
	 * @return Returns the URL, or null if server scores are not available.
	 * @see #getServerScores(String, int, int, int, int)
	 */
	public final String getScoresURL(String table, int topOffset, int topCount, int aboveCount, int belowCount) {
		if (!isFeatureSupported(FEATURE_SERVER_SCORES) || getMode() == YourCraftProfile.MODE_HIDDEN) {
			return null;
		}
		String url = this.substituteCredentials(scoresUrl);
		if (url != null) {
			url += url.indexOf("?") == -1 ? "?" : "&";
			url += "game_id=" + HCLib.getAppID();
			url += "&top_offset=" + topOffset;
			url += "&top_count=" + topCount;
			url += "&above_count=" + aboveCount;
			url += "&below_count=" + belowCount;
			url += "&record_id=" + this.getPermanentProperty("" + table, 0);
			url += "&table=" + table;
			url += "&type=" + "global";
			url += (systemId == null ? "" : "&system=" + systemId);
		}
		return url;
	}

	/**
	 * Retrieves High Score list from server for specified score identifier table.
	 * @param table score id
	 * @param topOffset number of records to skip from top
	 * @param topCount number of records to fetch from the skipped
	 * @param aboveCount number of records to fetch above user's record
	 * @param belowCount number of records to fetch below user's record
	 * @return Returns one row of four strings per record.
	 * @see #getServerScoresAsync(String, int, int, int, int, Object)
	 * @see #submitServerScores(String)
	 * @see #submitServerScoresAsync(String, Object)
	 * @see #setScore(String, int)
	 */
	public String[][] getServerScores(String table, int topOffset, int topCount, int aboveCount, int belowCount) throws YourCraftException {
		if (!isFeatureSupported(FEATURE_SERVER_SCORES)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		String requestData = "&table_id=" + table;
		requestData += "&top_offset=" + topOffset;
		requestData += "&top_count=" + topCount;
		int recordId = this.getPermanentProperty("" + table, 0);
		requestData += recordId > 0 ? "&record_id=" + recordId : "";
		requestData += "&above_count=" + aboveCount;
		requestData += "&below_count=" + belowCount;

		DataInputStream in = this.requestShowingErrors(usersUrl, GET_SCORES_ACTION, requestData, 2, this.isEnabled() ? 1 : 2);

		String[][] scores = null;
		try {
			int n = readLength(in);
			scores = new String[n][];
			for (int i = 0; i < n; i++) {
				String serverScore = Utils.stringReplace(in.readUTF(), "\\|", "|");
				String[] split = Utils.splitString(serverScore, '|');
				if (split.length >= 4) {
					scores[i] = new String[4];
					for (int j = 0; j < 4; j++) {
						scores[i][j] = split[j];
					}
				} else {
					throwIfError(ERROR_SERVER_DATA);
				}
			}
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}
		return scores;
	}

	/**
	 * Same as {@link #getServerScores(String, int, int, int, int)}  for asynchronous execution.
	 * Result:
	 * onGetServerScoresResult(String[][] scores, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void getServerScoresAsync(String table, int topOffset, int topCount,
									 int aboveCount, int belowCount,
									 Object userData) {
		this.dispatchAsync(9,
			new Object[] {
				table,
				new Integer(topOffset),
				new Integer(topCount),
				new Integer(aboveCount),
				new Integer(belowCount)},
			userData);
	}

	public final String getSupportURL() {
		String url = null;
		if (!HCLib.isInternetEnabled() || !HCLib.isInitialized() || !HCLib.isReady()) {
			return url;
		}
		try {
			if (Strings.getProperty("", false)
			 && ProfileManager.getActiveProfile() != null
			 && !HCLib.isDefUp()) {
				String requestURL = Strings.getProperty("SPRTURL");
				requestURL = requestURL == null ? new String(DEFAULT_SUPPORT_URL) : requestURL;
				String appName = new String(HCLib.getAppName());
				long timestamp = System.currentTimeMillis();
				long checksum = Utils.CRC32.calculate(appName + HCLib.getAppID()
				 + HCLib.getAppLangID() + HCLib.getProviderID() + timestamp + HCLib.getAppVersion());
				url = requestURL + Utils.Base64Coder.encodeString("" + HCLib.getAppID()
				 + "&lng=" + HCLib.getAppLangID() + "" + HCLib.getProviderID()
				 + "&port=" + checksum + "" + timestamp + "" + HCLib.getAppVersion());
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * @return Current YourCraft profile login.
	 * @see #authorizationForm()
	 */
	public final String getYourCraftLogin() {
		synchronized (profileLock) {
			return this.getPermanentProperty(LOGIN_KEY);
		}
	}

	/**
	 * @return Returns true -- current device profile have all its achievements synchronized with that
	 * on the server.
	 * @see #syncAchievements()
	 */
	public boolean isAchievementsSynchronized() {
		return this.getPermanentProperty("", false);
	}

	/**
	 * @return Returns true -- current user is authorized.
	 * @see #authorizationForm()
	 */
	public final boolean isLoggedIn() {
		return this.getPermanentProperty(LOGGED_IN_KEY, false);
	}

	/**
	 * Returns true if the scores were successfully submitted to the server.
	 * @see #getServerScores(String, int, int, int, int)
	 * @see #submitServerScores(String)
	 */
	public boolean isScoreSubmitted(String table) {
		return this.getPermanentProperty("" + table, false);
	}

	/**
	 * @return Returns true -- a save of the current account exists on the server.
	 * @see #deleteServerSave()
	 * @see #isServerSaveExistsAsync(Object)
	 */
	public final boolean isServerSaveExists() throws YourCraftException {
		boolean answer = true;
		synchronized (sessionLock) {
			int i = Utils.str2int(this.getExtraData(""), -1);
			if (i == -1) {
				byte[] data = readPurchaseQty(-1);
				answer = data != null && data.length >= 4;
				this.putRawData("", answer ? "1" : "0");
			} else {
				if (i != 1) {
					answer = false;
				}
			}
		}
		return answer;
	}

	/**
	 * Same as {@link #isServerSaveExists()} for asynchronous execution.
	 * Result:
	 * onIsServerSaveExistsResult(boolean saveExists, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public final void isServerSaveExistsAsync(Object userData) {
		this.dispatchAsync(10, null, userData);
	}

	final void loadPendingOperations() {
		synchronized (Strings.TXT_WELCOME_BACK) {
			if (!welcomeShown) {
				if (Strings.isLocalizationActive()
				 && this.isLoggedIn()
				 && this.getYourCraftLogin() != null
				 && Strings.getProperty("lib.say_hello", true)) {
					welcomeShown = true;
					String welcome = Strings.getProperty(Strings.TXT_WELCOME_BACK);
					welcome = Utils.stringReplace(welcome, "", this.getYourCraftLogin());
					Utils.showShortMessage(welcome, true);
				}
			}
		}
	}

	/**
	 * This method should be used to retrieve the content listing.
	 * Listing is composed of content items uploaded with {@link #uploadContent(String, String, byte[])}.
	 * @param keys fields to return for each item.
	 * @param criterium sort order.
	 * @param startElement Start index of the content listing (zero-based).
	 * @param elementCount Length of the content list to retrieve, 0 for no paging.
	 * @return Returns a list of content items from the server as string array.
	 * @see #listContentAsync(String, String, int, int, Object)
	 * @see #downloadContent(int)
	 * @see #uploadContent(String, String, byte[])
	 */
	public String[] listContent(String keys, String criterium, int startElement, int elementCount) throws YourCraftException {
		if (!isFeatureSupported(FEATURE_UGC_DOWNLOAD)
		 && !isFeatureSupported(FEATURE_UGC_UPLOAD)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		String requestData = "&fields=" + Utils.urlEncode(keys) + "&sort=" + criterium;
		requestData += elementCount == 0 ? "" : "&offset=" + startElement + "&count=" + elementCount;
		DataInputStream in = this.requestShowingErrors(contentUrl, LIST_CONTENT_ACTION, requestData, 2, 1);
		String[] ret = null;
		try {
			ret = new String[readLength(in)];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = in.readUTF();
			}
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}

		return ret;
	}

	/**
	 * Same as {@link #listContent(String, String, int, int) listContent(String, String, int, int)} for asynchronous execution.
	 * Result:
	 * onListContentResult(String[] content, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void listContentAsync(String keys, String criterium, int startElement, int elementCount, Object userData) {
		this.dispatchAsync(11, new Object[] {keys, criterium, new Integer(startElement), new Integer(elementCount)}, userData);
	}

	/**
	 * Loads the state of this profile from server.
	 * @return Returns true -- data is successfully loaded.
	 * @see #loadFromServerAsync(Object)
	 */
	public final boolean loadFromServer() throws YourCraftException {
		boolean loaded = false;
		synchronized (sessionLock) {
			byte[] usersBytes = readPurchaseQty(-1);
			if (usersBytes != null && usersBytes.length >= 4) {
				synchronized (achievementLock) {
					try {
						ByteArrayInputStream bais = new ByteArrayInputStream(usersBytes);
						DataInputStreamEx stream = new DataInputStreamEx(bais);
						int version = stream.readInt();
						if (version <= saveVersion) {
							loadProperties(stream);
							int count = stream.readInt();
							if (count < 0 || count > usersBytes.length) {
								throw new IOException("length " + count);
							}
							byte[] achievements = new byte[count];
							stream.readFully(achievements);
							this.addAchievements(achievements);
							onLoadFromServer(stream, version);
							Utils.closeInputStream(stream);
							loaded = true;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return loaded;
	}

	/**
	 * Same as {@link #loadFromServer()} for asynchronous execution.
	 * Result:
	 * onLoadFromServerResult(boolean uploaded, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public final void loadFromServerAsync(Object userData) {
		this.dispatchAsync(12, null, userData);
	}

	/**
	 * This method should be used to process result of {@link #authorizationForm()}.
	 * @see #authorizationFormAsync(Object)
	 */
	protected void onAuthorizationFormResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #deleteServerSave()}.
	 * @see #deleteServerSaveAsync(Object)
	 */
	protected void onDeleteServerSaveResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #downloadContent(int)}.
	 * @see #downloadContentAsync(int, Object)
	 */
	protected void onDownloadContentResult(byte[] content, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #getAdData(int)}.
	 * @see #getAdDataAsync(int, Object)
	 */
	protected void onGetAdDataResult(byte[] adData, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #getPrice(int)}.
	 * @see #getPriceAsync(int, Object)
	 */
	protected void onGetPriceResult(int price, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #getServerScores(String, int, int, int, int)}.
	 * @see #getServerScoresAsync(String, int, int, int, int, Object)
	 */
	protected void onGetServerScoresResult(String[][] scores, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #isServerSaveExists()}.
	 * @see #isServerSaveExistsAsync(Object)
	 */
	protected void onIsServerSaveExistsResult(boolean saveExists, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #listContent(String, String, int, int) listContent(String, String, int, int)}.
	 * @see #listContentAsync(String, String, int, int, Object)
	 * @param content Current list of content items (the results).
	 * @param userData Data that is passed from the listContentAsync method.
	 * @param exceptionOccurred In case of error this argument will have associated exception.
	 */
	protected void onListContentResult(String[] content, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method is called from loadFromServer() to read the saved state.
	 * @param in Source binary stream.
	 * @param version Version of the saved state.
	 * @throws java.io.IOException Exception might happen while reading from stream.
	 * @see #loadFromServer()
	 */
	protected void onLoadFromServer(DataInputStreamEx in, int version)
			throws IOException {
		this.onLoad(in, version);
	}

	/**
	 * This method should be used to process result of {@link #loadFromServer()}.
	 * @see #loadFromServerAsync(Object)
	 */
	protected void onLoadFromServerResult(boolean uploaded, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * Called when the server reports that the online activation check failed.
	 */
	protected void onOnlDefenceUp() {
	}

	/**
	 * This method should be used to process result of {@link #openContent(int, int) openContent(int, int)}.
	 * @see #openContentAsync(int, int, Object)
	 * @param userData Data that is passed from the openContentAsync method.
	 * @param exceptionOccurred In case of error this argument will have associated exception.
	 */
	protected void onOpenContentResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #passwordRecovery()}.
	 * @see #passwordRecoveryAsync(Object)
	 */
	protected void onPasswordRecoveryResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * Called from {@link #syncToServer()} with the profile that was loaded from the server.
	 * @see #loadFromServer()
	 * @see #saveToServer()
	 */
	protected abstract void onProfileSynchronization(YourCraftProfile source);

	/**
	 * This method should be used to process result of {@link #refresh()}.
	 * @see #refreshAsync(Object)
	 */
	protected void onRefreshResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method is called from saveToServer() to write the state to be saved.
	 * @param out Target binary stream.
	 * @throws java.io.IOException Exception might happen while writing to stream.
	 * @see #saveToServer()
	 */
	protected void onSaveToServer(DataOutputStreamEx out)
			throws IOException {
		this.onSave(out);
	}

	/**
	 * This method should be used to process result of {@link #saveToServer()}.
	 * @see #saveToServerAsync(Object)
	 */
	protected void onSaveToServerResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #submitAdData(byte[], int) submitAdData(byte[], int)}.
	 * @see #submitAdDataAsync(byte[], int, Object)
	 */
	protected void onSubmitAdDataResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #submitServerScores(String)}.
	 * @see #submitServerScoresAsync(String, Object)
	 */
	protected void onSubmitServerScoresResult(int[] ret, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #syncAchievements()}.
	 * @see #syncAchievementsAsync(Object)
	 */
	protected void onSyncAchievementsResult(byte[] toSubmit, Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #syncToServer()}.
	 * @see #syncToServerAsync(Object)
	 * @param userData Data that is passed from the syncToServerAsync method.
	 * @param exceptionOccurred In case of error this argument will have associated exception.
	 */
	protected void onSyncToServerResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * This method should be used to process result of {@link #uploadContent(String, String, byte[]) uploadContent(String, String, byte[])}.
	 * @see #uploadContentAsync(String, String, byte[], Object)
	 */
	protected void onUploadContentResult(Object userData, YourCraftException exceptionOccurred) {
	}

	/**
	 * Opens a content item of the given type on the server.
	 * @param type CONT_TYPE_LIFE or CONT_TYPE_LEVEL.
	 * @param levelId level identifier, used for CONT_TYPE_LEVEL.
	 * @see #openContentAsync(int, int, Object)
	 */
	public void openContent(int type, int levelId) throws YourCraftException {
		String requestData = "" + type + (type == CONT_TYPE_LEVEL ? "&level_id=" + levelId : "");
		this.applyServerResponse(this.requestShowingErrors(usersUrl, type == CONT_TYPE_LEVEL ? OPEN_LEVEL_ACTION : OPEN_CONTENT_ACTION, requestData, 2, 1));
	}

	/**
	 * Same as {@link #openContent(int, int)} for asynchronous execution.
	 * Result:
	 * onOpenContentResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void openContentAsync(int type, int levelId, Object userData) {
		this.dispatchAsync(13, new Object[] {new Integer(type), new Integer(levelId)}, userData);
	}

	/**
	 * Asks for the login and requests password recovery for it.
	 * @see #passwordRecoveryAsync(Object)
	 */
	public void passwordRecovery() throws YourCraftException {
		if (this.promptPasswordRecovery()) {
			this.applyServerResponse(this.requestShowingErrors(usersUrl, PASSWORD_RECOVERY_ACTION, null, 2, 2));
		} else {
			throwIfError(ERROR_USER_CANCELED);
		}
	}

	/**
	 * Same as {@link #passwordRecovery()} for asynchronous execution.
	 * Result:
	 * onPasswordRecoveryResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void passwordRecoveryAsync(Object userData) {
		this.dispatchAsync(14, null, userData);
	}

	/**
	 * Refreshes the account data from the server.
	 * @see #refreshAsync(Object)
	 */
	public void refresh() throws YourCraftException {
		DataInputStream in = this.requestShowingErrors(usersUrl, REFRESH_ACTION, null, 2, 1);
		try {
			in.readInt();
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}
	}

	/**
	 * Same as {@link #refresh()} for asynchronous execution.
	 * Result:
	 * onRefreshResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void refreshAsync(Object userData) {
		this.dispatchAsync(6, null, userData);
	}

	/**
	 * Saves the state of this profile to the server.
	 * @see #saveToServerAsync(Object)
	 * @see #loadFromServer()
	 */
	public final void saveToServer() throws YourCraftException {
		synchronized (sessionLock) {
			byte[] data = null;
			synchronized (achievementLock) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStreamEx stream = new DataOutputStreamEx(baos);
					stream.writeInt(saveVersion);
					saveProperties(stream, true);
					byte[] achievements = this.getAchievements();
					stream.writeInt(achievements.length);
					stream.write(achievements);
					onSaveToServer(stream);
					Utils.closeOutputStream(stream);
					data = baos.toByteArray();
				} catch (Exception e) {
				}
			}
			if (data != null) {
				this.sendAdData(data, -1);
				this.putRawData("", "1");
			} else {
				throwIfError(ERROR_CLIENT_DATA);
			}
		}
	}

	/**
	 * Same as {@link #saveToServer()} for asynchronous execution.
	 * Result:
	 * onSaveToServerResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public final void saveToServerAsync(Object userData) {
		this.dispatchAsync(16, null, userData);
	}

	@Override
	public void setScore(String table, int score) {
		synchronized (achievementLock) {
			if (this.getScore(table) != score) {
				this.setPermanentProperty("" + table, false, false);
			}
			super.setScore(table, score);
		}
	}

	/**
	 * Sends advertisement data to the server.
	 * @param data advertisement data.
	 * @param index Advertisement slot index (0...).
	 * @see #getAdData(int)
	 * @see #submitAdDataAsync(byte[], int, Object)
	 */
	public void submitAdData(byte[] data, int index) throws YourCraftException {
		if (index < 0) {
			throw new IllegalArgumentException("index " + index);
		}
		this.sendAdData(data, index);
	}

	/**
	 * Same as {@link #submitAdData(byte[], int)} for asynchronous execution.
	 * Result:
	 * onSubmitAdDataResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void submitAdDataAsync(byte[] data, int index, Object userData) {
		if (index < 0) {
			throw new IllegalArgumentException("index " + index);
		}
		this.dispatchAsync(17, new Object[] {data, new Integer(index)}, userData);
	}

	/**
	 * Submits the local score of the specified table to the server.
	 * @param table score id
	 * @return Returns four numbers from the server response; the first one is the record id.
	 * @see #submitServerScoresAsync(String, Object)
	 * @see #getServerScores(String, int, int, int, int)
	 */
	public int[] submitServerScores(String table) throws YourCraftException {
		if (!isFeatureSupported(FEATURE_SERVER_SCORES)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		if (isEnabled()) {
			while (!this.isLoggedIn()) {
				this.authorizationForm();
			}
		}
		byte[] data = null;
		try {
			String name;
			if (this.isLoggedIn()) {
				name = this.getYourCraftLogin();
			} else {
				name = this.getProfileName();
			}
			int recordId = this.getPermanentProperty("" + table, 0);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeInt(4);
			out.writeInt(HCLib.getAppID());
			out.writeUTF(table);
			out.writeUTF(name);
			out.writeInt(this.getScore(table));
			out.writeInt(recordId);
			out.writeUTF(Utils.CRC32.toHex(Utils.string2UtfBytes(table + HCLib.getAppID() + name + this.getScore(table)
			 + recordId, false)));
			out.close();
			data = baos.toByteArray();
		} catch (Exception e) {
			throwIfError(1980);
		}
		DataInputStream in = this.requestShowingErrors(usersUrl, SUBMIT_SCORES_ACTION, "" + Utils.urlEncode(new String(Utils.Base64Coder.encode(data))), 2,
		 isEnabled() ? 1 : 2);
		int[] ret = null;
		try {
			String[] split = Utils.splitString(in.readUTF(), '|');
			if (split.length >= 4) {
				ret = new int[4];
				for (int i = 0; i < 4; i++) {
					ret[i] = Integer.parseInt(split[i]);
				}
				if (ret[0] > 0) {
					this.setPermanentProperty("" + table, ret[0], false);
					this.save();
				}
			} else {
				throwIfError(ERROR_SERVER_DATA);
			}
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}
		if (ret != null) {
			this.setPermanentProperty("" + table, true, false);
		}
		return ret;
	}

	/**
	 * Same as {@link #submitServerScores(String)} for asynchronous execution.
	 * Result:
	 * onSubmitServerScoresResult(int[] ret, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void submitServerScoresAsync(String table, Object userData) {
		this.dispatchAsync(19, table, userData);
	}

	/**
	 * Synchronizes the achievements with the server.
	 * @return Returns the achievements after synchronization.
	 * @see #syncAchievementsAsync(Object)
	 */
	public byte[] syncAchievements() throws YourCraftException {
		if (!isFeatureSupported(FEATURE_SERVER_ACHIEVEMENTS)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		byte[] achievements = this.getAchievements();
		DataInputStream in = this.requestShowingErrors(usersUrl, SYNC_ACHIEVEMENTS_ACTION,
		 "&achievements=" + Utils.urlEncode(new String(Utils.Base64Coder.encode(achievements))), 2, 1);
		try {
			byte[] received = new byte[readLength(in)];
			for (int i = 0; i < received.length; i++) {
				received[i] = (byte) in.read();
			}
			this.addAchievements(received);
			this.applyServerResponse(in);
		} catch (Exception e) {
			throwIfError(ERROR_SERVER_DATA);
		}
		this.setPermanentProperty("", true, false);
		return this.getAchievements();
	}

	/**
	 * Same as {@link #syncAchievements()} for asynchronous execution.
	 * Result:
	 * onSyncAchievementsResult(byte[] toSubmit, Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void syncAchievementsAsync(Object userData) {
		this.dispatchAsync(20, null, userData);
	}

	/**
	 * Shows the authorization form until the user is logged in, then loads the server data,
	 * passes it to {@linkplain #onProfileSynchronization(com.jalrorel.sdk.YourCraftProfile)},
	 * saves the result to the server and submits unsynchronized achievements and scores.
	 * @see #syncToServerAsync(Object)
	 */
	public final void syncToServer() throws YourCraftException {
		while (!this.isLoggedIn()) {
			this.authorizationForm();
		}
		synchronized (sessionLock) {
			YourCraftProfile remote;
			synchronized (achievementLock) {
				this.save();
				remote = ProfileManager.createProfile();
				remote.setProfileInfo(this.getProfileInfo());
				if (sessionReady) {
					remote.sessionReady = true;
					remote.putRawData("sess", this.getExtraData("sess"));
				}
			}
			if (remote.loadFromServer()) {
				this.addAchievements(remote.getAchievements());
				synchronized (achievementLock) {
					this.onProfileSynchronization(remote);
					this.save();
				}
			}
			Utils.sleep(100);
			this.saveToServer();
			try {
				if (isFeatureSupported(YourCraftProfile.FEATURE_SERVER_ACHIEVEMENTS)
				 && !this.isAchievementsSynchronized()) {
					this.syncAchievements();
					this.save();
				}
				if (isFeatureSupported(YourCraftProfile.FEATURE_SERVER_SCORES)) {
					String[] ids = this.getScoreNames();
					for (int i = 0; i < ids.length; i++) {
						if (!this.isScoreSubmitted(ids[i])
						 && this.getScore(ids[i]) > 0) {
							this.submitServerScores(ids[i]);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same as {@link #syncToServer()} for asynchronous execution.
     * Result:
     * onSyncToServerResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public final void syncToServerAsync(Object userData) {
		this.dispatchAsync(21, null, userData);
	}

	/**
	 * Should be used to upload a content item to the server.
	 * @param name Content name or caption -- a human-readable string.
	 * @param description Content description -- a human-readable text.
	 * @param content Content data.
	 * @see #listContent(String, String, int, int)
	 * @see #downloadContent(int)
	 * @see #uploadContentAsync(String, String, byte[], Object)
	 */
	public void uploadContent(String name, String description, byte[] content)
	 throws YourCraftException {
		if (!isFeatureSupported(FEATURE_UGC_UPLOAD)) {
			throwIfError(ERROR_NOT_PERMITTED);
		}
		String requestData = "&name=" + Utils.urlEncode(name) + "&description=" + Utils.urlEncode(description)
		 + "&data=" + Utils.urlEncode(new String(Utils.Base64Coder.encode(content)));
		this.applyServerResponse(this.requestShowingErrors(usersUrl, UPLOAD_CONTENT_ACTION, requestData, 2, 1));
	}

	/**
	 * Same as {@link #uploadContent(String, String, byte[]) uploadContent(String, String, byte[])} for asynchronous execution.
     * Result:
     * onUploadContentResult(Object userData, YourCraftException exceptionOccurred)
	 * @see com.jalrorel.sdk.EventDispatcher
	 */
	public void uploadContentAsync(String name, String description, byte[] content, Object userData) {
		this.dispatchAsync(22, new Object[] {name, description, content}, userData);
	}
}
