/*
 * Validates one text value against one of six fixed rule kinds and returns a localized error
 * message, or null when the value passes. Callers get an instance from getTextValidator with a
 * rule constant and a required flag. The returned validator handles empty input first and then
 * dispatches on the rule. Messages come from Strings, and length limits are put into a "[m]"
 * placeholder with Utils.stringReplace.
 */
package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;

public abstract class TextValidator {

	public static final int VALIDATOR_NUMBERS = 0;

	public static final int VALIDATOR_PHONE_NUMBER = 1;

	public static final int VALIDATOR_EMAIL = 2;

	public static final int VALIDATOR_YOURCRAFT_LOGIN = 3;

	public static final int VALIDATOR_YOURCRAFT_PASSWORD = 4;

	public static final int VALIDATOR_EMPTY = 5;

	/**
	 * Any type is accepted here. A negative type is rejected at once by the RuleValidator
	 * constructor with IllegalArgumentException. A non-negative type outside the six constants is
	 * only rejected when validate runs, with IllegalStateException.
	 */
	public static final TextValidator getTextValidator(final int type, final boolean required) {
		return new RuleValidator(type, required);
	}

	public abstract String validate(final String value);

	private static final class RuleValidator extends TextValidator {

		private int ruleType = -1;

		private boolean required = false;

		public RuleValidator(final int type, final boolean required) {
			super();

			if (type < 0) {
				throw new IllegalArgumentException("type " + type);
			}

			this.ruleType = type;
			this.required = required;
		}

		@Override
		public final String validate(final String value) {
			// an empty value is only checked against the required flag, whatever the rule
			if (value == null || value.length() == 0) {
				if (required == true) {
					return Strings.getProperty(Strings.TXT_REQ_FIELD, "");
				}
				return null;
			}

			switch (ruleType) {
			case VALIDATOR_NUMBERS: {
				for (int i = 0; i < value.length(); i++) {
					if (!Utils.isDigit(value.charAt(i))) {
						return Strings.getProperty(Strings.TXT_ONLY_NUM, "");
					}
				}

				return null;

			}
			case VALIDATOR_PHONE_NUMBER: {
				for (int i = 0; i < value.length(); i++) {
					// A plus sign is allowed only as the first character, so "+123" passes while
					// "1+23" and "++1" fail.
					if (!(Utils.isDigit(value.charAt(i)) || (i == 0 && value.charAt(i) == '+'))) {
						return Strings.getProperty(Strings.TXT_ONLY_NUM_N_PLUS, "");
					}
				}
				return null;
			}

			case VALIDATOR_EMAIL: {
				// Only an '@' and a '.' anywhere in the value are required, in any order, so
				// "a.b@c" passes.
				if (value.indexOf("@") < 0 || value.indexOf(".") < 0) {
					return Strings.getProperty(Strings.TXT_INCORRECT_FORMAT, "");
				} else {
					return null;
				}
			}

			case VALIDATOR_YOURCRAFT_LOGIN: {
				final int MIN_LOGIN_CHARS = 4;
				final int MAX_LOGIN_CHARS = 24;
				// Length is checked before characters. A 3-character login gets the minimum
				// message with "[m]" replaced by 4, and a 25-character login gets the maximum
				// message with 24.
				if (value.length() < MIN_LOGIN_CHARS) {
					String mask = Strings.getProperty(Strings.TXT_MIN_CHARS, "");
					return Utils.stringReplace(mask, "[m]", Integer.toString(MIN_LOGIN_CHARS));
				} else if (value.length() > MAX_LOGIN_CHARS) {
					String mask = Strings.getProperty(Strings.TXT_MAX_CHARS, "");
					return Utils.stringReplace(mask, "[m]", Integer.toString(MAX_LOGIN_CHARS));
				} else if (value.startsWith(".") || value.endsWith(".")) {
					return Strings.getProperty(Strings.TXT_LOGIN_NO_DOT_EDGES, "");
				} else {
					int begIdx = 0;
					int endIdx = value.length();

					// Allowed characters are digits, Latin capital and small letters, dot and
					// underscore. The first other character ends the scan with the
					// invalid-character message.
					for (int i = begIdx; i < endIdx; i++) {
						char c = value.charAt(i);
						boolean validChar = Utils.isDigit(c) || Utils.isLatinCapital(c)
								|| Utils.isLatinSmall(c) || c == '.' || c == '_';
						if (!validChar) {
							return Strings.getProperty(Strings.TXT_INVALID_CHAR, "");
						}
					}
				}

				return null;

			}

			case VALIDATOR_YOURCRAFT_PASSWORD: {
				final int MIN_PASSWORD_CHARS = 4;
				final int MAX_PASSWORD_CHARS = 50;
				if (value.length() < MIN_PASSWORD_CHARS) {
					String mask = Strings.getProperty(Strings.TXT_MIN_CHARS, "");
					return Utils.stringReplace(mask, "[m]", Integer.toString(MIN_PASSWORD_CHARS));
				} else if (value.length() > MAX_PASSWORD_CHARS) {
					String mask = Strings.getProperty(Strings.TXT_MAX_CHARS, "");
					return Utils.stringReplace(mask, "[m]", Integer.toString(MAX_PASSWORD_CHARS));
				} else {
					int begIdx = 0;
					int endIdx = value.length();

					for (int i = begIdx; i < endIdx; i++) {
						char c = value.charAt(i);
						// Passwords accept the login character set plus '@' and '#'. They have no
						// dot-at-the-edges rule, and the length range is 4 to 50.
						boolean validChar = Utils.isDigit(c) || Utils.isLatinCapital(c)
								|| Utils.isLatinSmall(c) || c == '.' || c == '_' || c == '@'
								|| c == '#';
						if (!validChar) {
							return Strings.getProperty(Strings.TXT_INVALID_CHAR, "");
						}
					}
				}

				return null;
			}

			// Any non-empty value passes, so only the required check above can fail this rule.
			case VALIDATOR_EMPTY:
				return null;

			default:
				throw new IllegalStateException("type " + ruleType);

			}
		}

	}

}
