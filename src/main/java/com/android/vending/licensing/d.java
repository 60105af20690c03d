package com.android.vending.licensing;

import android.text.TextUtils;

import com.android.vending.licensing.util.Base64;
import com.android.vending.licensing.util.Base64DecoderException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Contains data related to a licensing request and methods to verify
 * and process the response.
 */
final class d
{
	/**
	 * Policy that records each server response and decides whether access is granted.
	 */
	private final Policy a;
	private final DeviceLimiter f;
	private final LicenseCheckerCallback b;
	// nonce sent with the request
	private final int c;
	// package name sent with the request
	private final String d;
	// identifier the response has to repeat
	private final String e;

	/**
	 * Values are stored as given. The nonce, package name and identifier are later compared
	 * against the signed response.
	 */
	d(final Policy policy, final DeviceLimiter deviceLimiter, final LicenseCheckerCallback callback, final int nonce, final String packageName, final String userId)
	{
		this.a = policy;
		this.f = deviceLimiter;
		this.b = callback;
		this.c = nonce;
		this.d = packageName;
		this.e = userId;
	}

	private void a(final LicenseCheckerCallback.ApplicationErrorCode errorCode)
	{
		this.b.applicationError(errorCode);
	}

	/**
	 * rawData is null for response codes that skip signature verification, so the policy must
	 * accept a null record.
	 */
	private void a(final Policy.LicenseResponse response, final c rawData)
	{
		// Update policy data
		this.a.processServerResponse(response, rawData);

		// Ask the policy whether access should be granted
		if (this.a.allowAccess())
		{
			this.b.allow();

		}
		else
		{
			this.b.dontAllow();
		}
	}

	private void d()
	{
		this.b.dontAllow();
	}

    public final LicenseCheckerCallback a() { return this.b; }

    /**
     * Verifies the response from server and calls appropriate callback method.
     * @param publicKey public key used to verify the signature
     * @param responseCode server response code
     * @param signedData signed data from server
     * @param signature server signature
     */
	public final void a(final PublicKey publicKey, final int responseCode, final String signedData, final String signature)
	{
		// Stays null unless codes 0, 1 or 2 pass every check. Only codes 0 and 2 then read it.
		String userId = null;

		c rawResponse = null;

		// Skip signature check for unsuccessful requests
        switch (responseCode)
        {
        // Only these codes carry signed data. All other codes go straight to interpretation
        // without verification.
        case 0:
        case 1:
        case 2:
        	  
            // 基于 SHA1withRSA 签名算法获取实例
            Signature sig;
			try
			{
				sig = Signature.getInstance("SHA1withRSA");
			
	            // 校验公钥
	            sig.initVerify(publicKey);
	            // The raw string is verified as received, before splitting, so any altered field
	            // makes verify fail.
	            sig.update(signedData.getBytes());
	            
	            // 签名校验字符串
	            if (!sig.verify(Base64.decode(signature)))
	            {
	            	this.d();
	                return;
	            }
			}
			catch (final NoSuchAlgorithmException e)
			{
				// "this should never happen"
				throw new RuntimeException(e);
			}
			catch (final InvalidKeyException e)
			{
				// "public key not encoded properly"
				this.a(LicenseCheckerCallback.ApplicationErrorCode.INVALID_PUBLIC_KEY);
				// A key the verifier rejects is a setup error, so it is reported through
				// applicationError rather than as a denial.
				return;
			}
			catch (final SignatureException e)
			{
				// "this should never happen"
				throw new RuntimeException(e);
			}
			catch (final Base64DecoderException e)
			{
				// "signature encoding was bad"
				this.d();
				return;
			}

			// NumberFormatException extends IllegalArgumentException, so an unparseable numeric
			// field also ends in a denial.
			try
            {
                // Parse and validate response
                final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                
                // Text before the first ':' is the pipe-separated body and the next piece is extra
                // data. Example: "0|5|pkg|id|user|100:x" gives body "0|5|pkg|id|user|100" and
                // extra "x".
                splitter.setString(signedData);
                final Iterator<String> it = splitter.iterator();
                
                if (!it.hasNext())
                {
                	throw new IllegalArgumentException("Blank response.");
                }
                
                final String encodedData = it.next();
                String extraData = "";
                
                if (it.hasNext())
                {
                	extraData = it.next();
                }

                // Response body
                final String[] parts = TextUtils.split(encodedData, Pattern.quote("|"));
                
                // At least six fields are required. Any beyond the sixth are ignored.
                if (parts.length < 6)
                {
                	throw new IllegalArgumentException("Wrong number of fields.");
                }

                rawResponse = new c();
                rawResponse.g = extraData;
                rawResponse.a = Integer.parseInt(parts[0]);
                rawResponse.b = Integer.parseInt(parts[1]);
                rawResponse.c = parts[2];
                rawResponse.d = parts[3];
                rawResponse.e = parts[4];
                rawResponse.f = Long.parseLong(parts[5]);
            }
			catch (final IllegalArgumentException e)
			{
				// malformed response
				this.d();
				return;
			}

            // Check server response
            if (rawResponse.a != responseCode)
            {
                this.d();
                return;
            }

            // Check nonce
            if (rawResponse.b != this.c)
            {
            	 this.d();
                return;
            }

            // Check package name
            if (!rawResponse.c.equals(this.d))
            {
            	this.d();
                return;
            }

            // Check user identifier
            if (!rawResponse.d.equals(this.e))
            {
            	this.d();
                return;
            }

            userId = rawResponse.e;

            // An empty identifier denies even a correctly signed response.
            if (TextUtils.isEmpty(userId))
            {
                this.d();
                return;
            }
        }
		
        // Interpret response
        switch (responseCode)
        {
        case 0:
        case 2:
        	// The device limiter maps the identifier to a license response, so a licensed reply
        	// can still end in denial.
        	this.a(this.f.isDeviceAllowed(userId), rawResponse);
            break;

        case 1:
        case 7839:
            this.a(Policy.LicenseResponse.NOT_LICENSED, rawResponse);
            break;

        case 4:
            this.a(Policy.LicenseResponse.RETRY, rawResponse);
            break;

        case 258:
            this.a(LicenseCheckerCallback.ApplicationErrorCode.INVALID_PACKAGE_NAME);
            break;

        case 259:
            this.a(LicenseCheckerCallback.ApplicationErrorCode.NON_MATCHING_UID);
            break;

        case 3:
            this.a(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
            break;

        case 5:
            this.a(Policy.LicenseResponse.RETRY, rawResponse);
            break;

        case 257:
            this.a(LicenseCheckerCallback.ApplicationErrorCode.CANT_CONTACTING_SERVER);
            break;

        // Unknown codes deny without updating the policy.
        default:
        	this.d();
            break;
        }
	}

    /**
     * Nonce sent with this request.
     */
    public final int b() { return this.c; }

    public final String c() { return this.d; }
}
