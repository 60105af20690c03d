package com.android.vending.licensing.util;

/**
 * Decodes standard Base64 (RFC 4648, with padding).
 */
public class Base64
{
	public static byte[] decode(final String s) throws Base64DecoderException
	{
		try
		{
			return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
		}
		catch (final IllegalArgumentException e)
		{
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
