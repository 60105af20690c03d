package com.android.vending.licensing.util;

/**
 * Exception thrown when encountering an invalid Base64 string.
 */
public class Base64DecoderException extends Exception
{
	/**
	 * Constructs an {@code Throwable} with {@code null}
	 * as its error detail message.
	 */
	public Base64DecoderException()
	{
		// Thrown by the Base64 decoder. The licensing check treats it as a bad signature and
		// denies access.
		super();
	}

	/**
	 * Constructs an {@code Throwable} with the specified
	 * detail message.
	 *
	 * @param detailMessage The detail message for this {@code Throwable}.
	 */
	public Base64DecoderException(final String detailMessage)
	{
		super(detailMessage);
	}
}
