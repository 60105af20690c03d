/*
 * Exposes the platform BillingService in this package with no behavior added.
 */
package com.jalrorel.sdk.android;

import javax.microedition.marketbilling.BillingService;

public class ABService extends BillingService {
}
