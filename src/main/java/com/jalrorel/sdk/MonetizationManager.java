package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.WindowController;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
This class is for internal engine use
 *
 */
abstract class MonetizationManager extends ProfileStore
{
	/**
	 * Monetization type: HC credits.
	 */
	public static final int MONETIZATION_TYPE_HC_CREDITS = 0;
	/**
	 * Monetization type: SMS.
	 */
	public static final int MONETIZATION_TYPE_SMS = 1;
	/**
	 * Monetization type: GooglePlay.
	 */
	public static final int MONETIZATION_TYPE_ANDROID_MARKET = 2;
	/**
	 * Monetization type: SamsungApps.
	 */
	public static final int MONETIZATION_TYPE_SAMSUNG_APPS = 3;
	/**
	 * Monetization type: Amazon AppStore.
	 */
	public static final int MONETIZATION_TYPE_AMAZON_APPSTORE = 4;
	/**
	 * Monetization type: Fake.
	 */
	public static final int MONETIZATION_TYPE_FAKE = 5;
	/**
	 * Monetization type: SponsorPay.
	 */
	public static final int MONETIZATION_TYPE_SPONSOR_PAY = 100;
	/**
	 * Monetization type: Flurry.
	 */
	public static final int MONETIZATION_TYPE_FLURRY = 101;
	/**
	 * In-app product purchase state: Product purchased.
	 */
	public static final int MONETIZATION_STATE_PURCHASED = 0;
	/**
	 * In-app product purchase state: Purchase canceled.
	 */
	public static final int MONETIZATION_STATE_CANCELED = 1;
	/**
	 * In-app product purchase state: Product refunded.
	 */
	public static final int MONETIZATION_STATE_REFUNDED = 2;
	/**
	 * In-app product purchase state: Purchase failed.
	 */
	public static final int MONETIZATION_STATE_FAILED = 3;
	/**
	 * Earn type state: Product earned.
	 */
	public static final int MONETIZATION_STATE_EARNED = 4;
	
	/**
	 * Guards the stored per-product purchase counts. applyPurchaseState holds it across read,
	 * change and write so that concurrent updates don't lose a step.
	 */
	private static Object purchaseLock = new Object();

	// Pending transactions queue
	private static final Vector pendingTransactions = new Vector();
	// Queue lock, all transactions from queue should be made in single thread
	private static final Object queueLock = new Object();
	/**
	 * Set before the load is attempted, so a missing or unreadable save file is read only once and
	 * the queue then starts empty.
	 */
	private static boolean loaded = false;

	// Providers table
	private static final Hashtable providers = new Hashtable();
	// Request lock - we can make here only one billing request
	private static final Object requestLock = new Object();
	
	
	// Protected constructor
	protected MonetizationManager()
	{
	}
	
	/**
	 * Providers are keyed by the decimal string of their type id.
	 */
	private static MonetizationProvider getProvider(int id)
	{
		return (MonetizationProvider)providers.get("" + id);
	}
	
	/**
	 * Returns "Name: message", or the message alone when the provider is unknown or unnamed.
	 * Returns null only if an exception occurs.
	 */
	private static final String prefixMessage(int providerType, String message)
	{
		String ret = null;
		try {
			MonetizationProvider provider = getProvider(providerType);
			String providerName = (provider != null) ? provider.getName() : null;
			ret = ((providerName != null) && (providerName.length() > 0)) ? (providerName + ": ") : "";
			ret += message;
		} catch (Exception e) { e.printStackTrace(); }
		return ret;
	}
	
	// Internal monetization manager initializer
	static final void initialize()
	{
		loadPendingOperations();
	}
	
	// Internal method to queue monetization state operation from providers
	static final void queueOperation(int puid, int guid, int count, int state, int provider, int error)
	{
		synchronized(pendingTransactions)
		{
			if(!loaded) loadPendingOperations();

			// Pack error and count into the upper 16 bits
			if(!isInternalType(puid) && (error >= 0))
			{
				// Packs error+1 into the upper 16 bits of puid, so 0 there means "no error" and
				// decodes back to -1. For example, error 5 and puid 3 give 0x00060003. Internal
				// types never carry an error.
				error = ((error + 1) << 16) & 0xffff0000;
				puid = puid & 0x0000ffff | error;
			}
			if(count >= 0)
			{
				// Packs count+1 into the upper 16 bits of guid in the same way. Only counts
				// 0..65534 survive; 65535 wraps to 0 and decodes as -1.
				count = ((count + 1) << 16) & 0xffff0000;
				guid = (guid & 0x0000ffff) | count;
			}

			// Entry layout is {puid, guid, state, provider}. saveQueue, loadPendingOperations and
			// the decoding in processPendingOperations all rely on this order.
			pendingTransactions.addElement(new Object[] { new XInt(puid), new XInt(guid), new XInt(state), new XInt(provider) });
			saveQueue();
		}
	}

	// Internal method for adding supported billing providers
	static final void registerProvider(int id, MonetizationProvider provider)
	{
		// Setup provider
		try
		{
			provider.setup();
			// Only providers that report support are kept. A registration with the same id
			// replaces the earlier one, and a provider whose setup throws is skipped.
			if(provider.isSupported()) providers.put("" + id, provider);
		}
		catch(Exception ex) { }
	}
	
	private boolean processRequest(int id, boolean earn)
	{
		synchronized(requestLock)
		{
			String message = null;
			WindowController pw = null;
			boolean result = false;

			// Get array of suitable payment providers
			MonetizationProvider[] mos = findProviders(id, earn);
			// Negative ids and ids that no provider of this kind supports return false without
			// showing any UI.
			if((id >= 0) && (mos != null) && (mos.length > 0))
			{
				// canApplyProduct is checked for purchases only; earning skips it.
				if(earn || canApplyProduct(id))
				{
					// Selects billing provider
					MonetizationProvider provider = null;
					if(mos.length > 1)
					{
						// Text array
						String[] text = new String[mos.length];
						// Convert texts
						for(int i = 0; i < text.length; i++)
						{
							text[i] = mos[i].getName();
						}
						// Select service
						int choice = Utils.showSelectDialog(Strings.getPropertyWithBreaks(Strings.TXT_SELECT_PROVIDER), null, text, Strings.getPropertyWithBreaks(Strings.TXT_OK), Strings.getPropertyWithBreaks(Strings.TXT_CANCEL));
						// Cancel or an out-of-range choice leaves provider null: nothing is
						// bought, no message is shown and the result is false.
						if((choice >= 0) && (choice < mos.length)) provider = mos[choice];
					}
					else
					{
						provider = mos[0];
					}

					// Make billing
					if(provider != null)
					{
						// Guard execution
						try
						{
							// Select window close method
							if(Strings.getProperty(MonetizationProvider.sharedText, false)) pw = Utils.showProgressWindow();
							// Throws ClassCastException unless this is a YourCraftProfile. That
							// exception is caught below and reported as an error.
							result = provider.purchase(id, (YourCraftProfile)this);
							message = provider.getMessage();
						}
						// Function not supported or, unknown error
						catch(Exception ex) { message = Strings.getPropertyWithBreaks(Strings.TXT_ERROR) + ": 188"; }
						finally
						{
							// Close pop-up message
							Utils.closeWindow(pw);
						}
					}

					// Show error if we had
					if(message != null) Utils.showMessageBox(provider != null ? provider.getName() : null, message, Strings.getPropertyWithBreaks(Strings.TXT_OK));
				}
			}
			return result;
		}
	}

	private int readPurchaseQty(int id)
	{
		synchronized(purchaseLock)
		{
			// The count is stored XORed with a fixed mask. This read and the write in
			// applyPurchaseState must use the same key prefix and mask.
			return (getPermanentProperty("_PP13145_" + id, -145044869) ^ 0xf75aca7b);
		}
	}
	
	// Internal method for profile auto selection (product only)
	private static final YourCraftProfile selectProfile(int type, int productId)
	{
		YourCraftProfile ret = null;
		// Lock profiles manager
		synchronized(ProfileManager.profiles)
		{
			// Get current profile
			YourCraftProfile currentProfile = ProfileManager.getActiveProfile();
			if(currentProfile != null)
			{
				// Check the current profile
				ret = currentProfile;
				// Check if product is global
				boolean isGlobal = isInternalType(type);
				// If the active profile can't apply the product look for another one
				if(isGlobal && !currentProfile.canApplyProduct(productId))
				{
					// Only internal types are moved to another profile. The loop takes the first
					// profile that can apply the product and falls back to the active one.
					ret = null;
					if(ProfileManager.getProfileQty() > 1)
					{
						String[] ids = ProfileManager.getProfileIds();
						for(int i = 0; i < ids.length; i++)
						{
							// An id that can't be parsed is looked up as index -1.
							YourCraftProfile next = ProfileManager.getProfileByIndex(Utils.str2int(ids[i], -1));
							if(next != null)
							{
								if(isGlobal && !next.canApplyProduct(productId)) continue;
								ret = next;
								break;
							}
						}
					}
				}
				// If no suitable profile was found use the current one
				if(ret == null) ret = currentProfile;
			}
		}
		return ret;
	}

	// Process pending operations
	static final void processPendingOperations()
	{
		// We have work to do
		if(pendingTransactions.size() > 0)
		{
			// If library available
			if(HCLib.isInitialized() && HCLib.isReady())
			{
				// Lock operations
				synchronized(queueLock)
				{
					// HCLib available and a profile is active
					while(HCLib.isInitialized() && HCLib.isReady() && (ProfileManager.getActiveProfile() != null))
					{
						// The head entry is read but not removed until it has been applied and
						// saved. If the process stops in between, the entry is applied again on
						// the next run.
						Object[] op = null;
						// Sync pending transactions
						synchronized(pendingTransactions)
						{
							// No more operations
							if(pendingTransactions.size() <= 0) break;
							// Else take operation
							op = (Object[])pendingTransactions.elementAt(0);
						}
						// If we have operation
						if(op != null)
						{
							XInt pidx = (XInt)op[0];
							XInt gidx = (XInt)op[1];
							XInt count = (XInt)op[2];
							XInt providerType = (XInt)op[3];
							// Get provider
							MonetizationProvider provider = getProvider(providerType.get());
							// Check if it's earn type
							boolean earn = (provider == null) ? false : provider.isEarner();

							// Undoes the packing done in queueOperation: an upper half of 0 yields
							// -1, and the lower 16 bits keep the ids.
							int earnCount = ((gidx.get() >>> 16) & 0x0000ffff) - 1;
							int earnType = gidx.get() & 0x0000ffff;
							int error = ((pidx.get() >>> 16) & 0x0000ffff) - 1;
							int purchType = pidx.get() & 0x0000ffff;
							String message = null;
							// Convert error to message
							if(!isInternalType(purchType) && (error >= 0) && Strings.getProperty("lib.mntztn_show_errors", true)) message = prefixMessage(providerType.get(), Strings.getProperty(Strings.TXT_ERROR) + " " + error);
							// If type is correct - lock items
							if((earnType >= 0) && (provider != null))
							{
								count.get();
								// Load active profile
								YourCraftProfile profile = selectProfile(purchType, earnType);
								// With no profile the entry stays at the head of the queue and is
								// retried on the next pass of the loop.
								if(profile != null)
								{
									// Purchase success message
									if(isInternalType(purchType) && Strings.getProperty("lib.monet_show_success", true))
									{
										message = prefixMessage(providerType.get(), Strings.getProperty(earn ? "YC-E-0" : Strings.TXT_PURCHASE_SUCCESS));
									}
									if(earn)
									{
										// Finalize operation
										profile.applyEarnState(earnType, earnCount, purchType, providerType.get());
									}
									else
									{
										profile.applyPurchaseState(earnType, purchType, providerType.get());
									}
									// Process next queue transaction
									synchronized(pendingTransactions)
									{
										// removeElement compares arrays by identity, so only this
										// entry is removed, even when an equal entry is also
										// queued.
										pendingTransactions.removeElement(op);
										saveQueue();
									}
									// If another profile clear out its image and data caches
									if(profile != ProfileManager.getActiveProfile())
									{
										Utils.gc();
									}
								}
							}
							else
							{
								// Process next queue transaction
								synchronized(pendingTransactions)
								{
									// Entries whose provider is not registered are dropped without
									// being applied.
									pendingTransactions.removeElement(op);
									saveQueue();
								}
							}
							// Show message info
							if(message != null) Utils.showShortMessage(message, false);
						}
					}
				}
			}
		}
	}

	private static MonetizationProvider[] findProviders(int id, boolean earn)
	{
		// Never returns null; when nothing matches, the array is empty. The order follows
		// Hashtable enumeration, so the selection dialog order is not fixed.
		Vector vct = new Vector();
		Enumeration en = providers.elements();
		while(en.hasMoreElements())
		{
			MonetizationProvider m = (MonetizationProvider)en.nextElement();
			// An id of -1 matches every provider of the requested kind.
			if(earn == m.isEarner())
			{
				if(id == -1)
				{
					vct.addElement(m);
				}
				else if(m.isProductSupported(id))
				{
					vct.addElement(m);
				}
			}
		}

		MonetizationProvider[] ret = new MonetizationProvider[vct.size()];
		for(int i = 0; i < ret.length; i++) ret[i] = (MonetizationProvider)vct.elementAt(i);

		return ret;
	}
	
	// Monetization Manager state updater
	static final void updateProviders()
	{
		Enumeration en = providers.elements();
		while(en.hasMoreElements())
		{
			try
			{
				MonetizationProvider m = (MonetizationProvider)en.nextElement();
				// Each restore is isolated, so one failing provider doesn't stop the rest.
				m.restore();
			}
			catch(Throwable ex) { ex.printStackTrace(); }
		}
	}
	
	// Internal monetization operation type checker
	private static final boolean isInternalType(int type)
	{
		// HC credits and Amazon AppStore are the internal types. They skip error packing, may be
		// moved to another profile and get the success message.
		return (type == MONETIZATION_TYPE_HC_CREDITS) || (type == MONETIZATION_TYPE_AMAZON_APPSTORE);
	}

	// Internal method for pending tasks save
	private static final void saveQueue()
	{
		synchronized(pendingTransactions)
		{
			// Fast save
			try
			{
				// Rewrites the whole queue each time: an int size, then four XInts per entry. This
				// must match loadPendingOperations. Write failures are ignored.
				ByteArrayOutputStream bss = new ByteArrayOutputStream();
				DataOutputStreamEx oupt = new DataOutputStreamEx(bss);
				// Write queue size
				oupt.writeInt(pendingTransactions.size());
				// Write data
				for(int i = 0; i < pendingTransactions.size(); i++)
				{
					Object[] op = (Object[])pendingTransactions.elementAt(i);
					oupt.writeXInt((XInt)op[0]);
					oupt.writeXInt((XInt)op[1]);
					oupt.writeXInt((XInt)op[2]);
					oupt.writeXInt((XInt)op[3]);
				}
				Utils.closeOutputStream(oupt);
				// Save data
				Utils.saveData(HCLib.getSaveFileName() + "AMPSL", bss.toByteArray());
			}
			catch(Exception ex) { }
		}
	}

	// Used to check monetization status: true if any purchase provider is available
	public static final boolean isBillingSupported()
	{
		return findProviders(-1, false).length > 0;
	}

	// Check monetization type status. It checks if specified type is supported
	public static final boolean isBillingTypeSupported(int monetizationType)
	{
		// Only checks registration, whether the provider earns or sells; isEarningTypeSupported
		// does the same.
		return providers.get("" + monetizationType) != null;
	}

	/** Used to check if product is supported by earned providers.
	 * @param productId specified product id
	 * @return If this method return true product price can be earned.
	 */
	public static final boolean isEariningIDSupported(int productId)
	{
		return (productId >= 0) && (findProviders(productId, true).length > 0);
	}

	// Used to check monetization status: true if any earn provider is available
	public static final boolean isEarningSupported()
	{
		return findProviders(-1, true).length > 0;
	}

	// Check monetization type status. It checks if specified type is supported
	public static final boolean isEarningTypeSupported(int monetizationType)
	{
		return providers.get("" + monetizationType) != null;
	}

	// Used to check if product is supported by purchase providers. If this method
	// return true purchaseProduct() request should be available.
	public static final boolean isProductSupported(int productID)
	{
		return (productID >= 0) && (findProviders(productID, false).length > 0);
	}
	
	// Internal method for pending tasks load
	private static final void loadPendingOperations()
	{
		synchronized(pendingTransactions)
		{
			if(!loaded)
			{
				loaded = true;
				// Fast load
				try
				{
					DataInputStreamEx is = Utils.loadData(HCLib.getSaveFileName() + "AMPSL");
					// Clear list
					pendingTransactions.removeAllElements();
					// Read size
					int size = is.readInt();
					// Load data
					for(int i = 0; i < size; i++)
					{
						// If a read fails partway, the entries read so far stay in the queue.
						pendingTransactions.addElement(new Object[] {
							is.readXInt(), is.readXInt(), is.readXInt(), is.readXInt() });
					}
					Utils.closeInputStream(is);
				}
				catch(Exception ex) { }
			}
		}
	}

	// Method called by provider to store product state
	final void applyPurchaseState(int type, int state, int count)
	{
		// Canceled and failed states leave the count unchanged, but the count is still rewritten,
		// the callback runs and the profile is saved.
		synchronized(purchaseLock)
		{
			// Get purchases qty
			int pc = readPurchaseQty(type);
			// Check state
			switch(state)
			{
				// Item was purchased
				case MONETIZATION_STATE_PURCHASED:
				{
					pc++;
					break;
				}

				// Item was refunded
				case MONETIZATION_STATE_REFUNDED:
				{
					pc--;
					// A refund never takes the count below zero.
					pc = Math.max(pc, 0);
					break;
				}
			}
			// Store state
			synchronized(purchaseLock)
			{
				// Writes with the same key and mask that readPurchaseQty reads back.
				setPermanentProperty("_PP13145_" + type, pc ^ 0xf75aca7b, false);
			}
			// Now finalize state
			try
			{
				// Call custom method
				this.onPurchaseStateChanged(type, state, count);
			}
			// Save state
			finally
			{
				// Saved in finally, so the new count persists even if the callback throws.
				save();
			}
		}
	}

	/** Method called by provider to store earn state
	 * @param id product id
	 * @param count product count
	 * @param type current state
	 * @param state monetization provider type
	 */
	final void applyEarnState(int id, int count, int type, int state)
	{
		// Save state
		try
		{
			// Save earn state into profile
			this.onEarnStateChanged(id, count, type, state);
		}
		finally
		{
			// Saved even if the callback throws.
			save();
		}
	}

	/**
	 * Call back checking if client can aply product effects to profile.
	 * @param id product ID checker
	 * @return true if client can apply product or false - otherwise.
	 */
	protected abstract boolean canApplyProduct(int id);

	/**
	 * Called after the earn state of a product has changed.
	 * @param productId product id
	 * @param productCount earned count
	 * @param transactionId earn state
	 * @param service monetization provider type
	 */
	protected abstract void onEarnStateChanged(int productId, int productCount, int transactionId, int service);

	/**
	 * Called after the purchase state of a product has changed.
	 * @param productId product id
	 * @param productCount purchase state
	 * @param transactionId monetization provider type
	 */
	protected abstract void onPurchaseStateChanged(int productId, int productCount, int transactionId);

	/** Used to add earning to product.
	 * @param productId specified product id.
	 * @return If this method return true product was successfully purchased.
	 */
	public boolean earn(int productId)
	{
		return processRequest(productId, true);
	}

	/** Used to get products qty purchased for this profile
	 * @param productId product ID
	 * @return product purchases qty
	 */
	public int getProductPurchasesQty(int productId)
	{
		return readPurchaseQty(productId);
	}

	/** Used to purchase selected product.
	 * @param productId specified product id.
	 * @return If this method return true product was successfully purchased.
	 */
	public boolean purchaseProduct(int productId)
	{
		return processRequest(productId, false);
	}
}
