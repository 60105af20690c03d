/*
 * Bridges the in-app purchasing SDK's asynchronous callbacks to an AmazonAppstoreQueue of purchase
 * results. init() registers the observer, and when the SDK reports availability it requests the
 * user id. A successful, non-empty id loads the queue and the saved update table, marks the
 * observer available and starts a purchase-updates request from the saved offset. Each SDK
 * response runs in its own AsyncTask, which adds SKUs to the queue and then flushes the queue to
 * the callback. The updates table maps a user id to the last update page seen and is kept in a
 * record store, so paging resumes across runs.
 */
package javax.microedition.amazonbilling;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.microedition.rms.RecordStore;

public class AmazonAppstoreObserver extends BasePurchasingObserver
{
    private final class PurchaseUpdatesTask extends AsyncTask
    {        
        /**
         * Handles one page of purchase updates. flag stays true only when the page belongs to the
         * current user, differs from the stored page and has receipts. i becomes 1 only on the
         * last page with flag set, and only then is the queue flushed. Example: with two pages,
         * page one is stored with its offset and page two is requested, with no callback. Page two
         * then ends the paging and calls invokeCallback if its own flag held.
         */
        protected final Object doInBackground(Object[] aobj)
        {
            int i;
            boolean flag;
            PurchaseUpdatesResponse purchaseupdatesresponse;
            int code;
            Set set;
            i = 0;
            flag = true;
            purchaseupdatesresponse = ((PurchaseUpdatesResponse[])aobj)[0];
            code = AmazonAppstoreBilling.getUpdatesResponseCode(purchaseupdatesresponse.getPurchaseUpdatesRequestStatus());
            if (!AmazonAppstoreObserver.this.userId.equals(purchaseupdatesresponse.getUserId()))
                flag = false;
            else
            {
                // skip responses that were already processed and stored
                PersistUpdate stored = (PersistUpdate)updates.get(AmazonAppstoreObserver.this.userId);
                // The offset is null here because equals compares only the user id, receipt keys
                // and revoked SKUs.
                PersistUpdate current = new PersistUpdate(null, purchaseupdatesresponse);
                if (stored != null && stored.equals(current))
                    flag = false;
                else if ((set = purchaseupdatesresponse.getReceipts()) == null)
                {
                    flag = false;
                } else
                {
                    for (Iterator iterator = set.iterator(); iterator.hasNext();)
                    {
                        Receipt receipt = (Receipt)iterator.next();
                        // The mapped SDK status goes in as the third argument, which the queue
                        // stores as quantity and passes as the callback's third parameter; the
                        // second argument is the literal 0.
                        queue.addProduct(receipt.getSku(), 0, code);
                    }

                }
            }
            Offset offset = purchaseupdatesresponse.getOffset();
            // While more pages remain, the new offset is saved before the next page is requested,
            // so the next page's duplicate check compares against this page.
            if (purchaseupdatesresponse.isMore())
            {
                updates.put( AmazonAppstoreObserver.this.userId, new PersistUpdate(offset, purchaseupdatesresponse));
                save();
                PurchasingManager.initiatePurchaseUpdatesRequest(offset);
            } else
            {
                // On the last page, the previously stored offset (or the beginning, when none
                // exists) is kept together with this page's content, so the next startup request
                // starts from that stored point.
                PersistUpdate persistupdate = (PersistUpdate)updates.get(AmazonAppstoreObserver.this.userId);
                if (persistupdate != null)
                {
                    offset = persistupdate.offset;
                }
                else
                {
                    offset = Offset.BEGINNING;
                }
                updates.put( AmazonAppstoreObserver.this.userId, new PersistUpdate(offset, purchaseupdatesresponse));
                save();
                if (flag)
                    i = 1;
            }
            boolean flag1;
            flag1 = i == 0;
            if (!flag1)
            {
                queue.invokeCallback();
            }
            return null;
        }        

        private PurchaseUpdatesTask()
        {
        	super();
        }

    }

    private final class PurchaseTask extends AsyncTask
    {
    	 /**
    	  * Taking purchaseLock makes this wait while purchase() is between starting a request and
    	  * recording its id, so lookupRequest can find the SKU. When the mapped code is 3, the
    	  * response is used only if it is for the current user; any other code is queued whatever
    	  * its user id.
    	  */
    	 protected final Object doInBackground(Object[] aobj)
         {        	 
		     synchronized (purchaseLock)
		     {
		         PurchaseResponse purchaseresponse;
		         int code;
		         purchaseresponse = ((PurchaseResponse[])aobj)[0];
		         code = AmazonAppstoreBilling.getPurchaseResponseCode(purchaseresponse.getPurchaseRequestStatus());
		         if (code != 3 || AmazonAppstoreObserver.this.userId.equals(purchaseresponse.getUserId()))
		         {
		             // lookupRequest also removes the mapping, so a repeated response for the same
		             // request id yields a null SKU.
		             String s1 = queue.lookupRequest(purchaseresponse.getRequestId());
		             queue.addProduct(s1, 0, code);
		             queue.invokeCallback();
		         }
		         return null;		         
		     }
         }

         private PurchaseTask()		  
         {
        	 super();
         }

    }

    private final class UserIdTask extends AsyncTask
    {
    	/**
    	 * Runs off the UI thread. A successful status with a non-empty id loads the queue and the
    	 * update table for that user, marks the observer available, and returns true so
    	 * onPostExecute starts the updates request. Any other outcome shows a message dialog and
    	 * returns false.
    	 */
    	protected final Object doInBackground(Object[] aobj)
        {
            GetUserIdResponse getuseridresponse = ((GetUserIdResponse[])aobj)[0];
            boolean bool = getuseridresponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL;
            if (bool)
            {
                userId = getuseridresponse.getUserId();                
                if(userId != null && userId.length() > 0)
                {
                	queue.init(userId);
                	load();
                	state = STATE.AVAILABLE;
                	bool = true;
                	return bool;                	
                }
            }
        	// The array lets DialogRunner hand back the dialog it creates. dialogOpen is set
        	// before posting, so the wait loop below cannot finish before the runnable has run.
        	Dialog dialogs[] = new Dialog[1];
        	dialogOpen = true;
        	AppCtrl.context.runOnUiThread(
        			new DialogRunner(
        					AmazonAppstoreObserver.this,
        					DIALOG_AMAZON_MESSAGE,
        					new Object[]{
        							"Couldn't get user ID. Ingame purchases will be disabled!"
        			}, dialogs ));
        	Thread.yield();
        	// wait until the dialog has been shown on the UI thread
        	while (dialogOpen) 
        		Utils.sleep(15);
        	state = STATE.UNAVAILABLE;
            return Boolean.valueOf(false);
        }
        
        /**
         * Runs on the UI thread; when doInBackground returned false, no updates request is made.
         */
        protected final void onPostExecute(Object obj)
        {
            Boolean boolean1 = (Boolean)obj;
            super.onPostExecute(boolean1);
    		if(boolean1.booleanValue())
    		{
    			
    			Offset offset ;
    			PersistUpdate persistupdate = (PersistUpdate)AmazonAppstoreObserver.this.updates
				.get(AmazonAppstoreObserver.this.userId);
    			// A stored entry whose offset is null also falls back to the beginning.
    			if (persistupdate != null && persistupdate.offset != null)
    			{
    				offset = persistupdate.offset;
    			}
    			else
    			{
    				offset = Offset.BEGINNING;
    			}
    			PurchasingManager.initiatePurchaseUpdatesRequest(
    				offset);
    		}            
        }

        private UserIdTask()
        {
        	super();
        }
    }

    private static final int STATE_DEAD = 0;
    private static final int STATE_INITED = 1;
    private static final int STATE_AVAILABLE = 2;
    private static final int STATE_UNAVAILABLE = 3;
    /**
     * Groups the state values. init() moves state from DEAD to INITED, UserIdTask moves it to
     * AVAILABLE or UNAVAILABLE, and deinit() sets it back to DEAD.
     */
    private class STATE
    {
    	 public static final int DEAD = STATE_DEAD;
    	 public static final int INITED = STATE_INITED;
    	 public static final int AVAILABLE = STATE_AVAILABLE;
    	 public static final int UNAVAILABLE = STATE_UNAVAILABLE;
    }
    private int state = STATE.DEAD;
    
    /**
     * Shared by purchase() and PurchaseTask, so a request id is recorded before its response looks
     * it up.
     */
    private final Object purchaseLock = new Object();
    private String userId = "";
    
    
    /* gui dialogs */
    public static final int DIALOG_AMAZON_MESSAGE = 0;
    public static final int DIALOG_AMAZON_PURCHASE = 1;
    public static final int DIALOG_AMAZON_WAITING = 2;
    
    /**
     * Static flag set by UserIdTask and cleared by DialogRunner when its run ends.
     */
    static boolean dialogOpen = false;
    
    
    /**
     * Snapshot of one purchase-updates page for a user: the offset to resume from, plus the
     * content used to spot a repeated page.
     */
    public class PersistUpdate
    {
        public PersistUpdate()
    	{
        	super();
    	}

        public PersistUpdate(Offset offset1, PurchaseUpdatesResponse purchaseupdatesresponse)
        {
        	super();
            offset = offset1;
            if(purchaseupdatesresponse != null)
            {
	            Set set = purchaseupdatesresponse.getReceipts();
	            int i = set.size();
	            Receipt areceipt[] = (Receipt[])set.toArray(new Receipt[i]);
	            receiptKeys = new String[i];
	            for(int j = 0; j < i; j++)
	                receiptKeys[j] = areceipt[j].getSku() + areceipt[j].getPurchaseToken() + areceipt[j].getItemType();
	
	            Set set1 = purchaseupdatesresponse.getRevokedSkus();
	            revokedSkus = (String[])set1.toArray(new String[set1.size()]);
	            userId = purchaseupdatesresponse.getUserId();
            }
        }

        public boolean equals(Object obj)
        {
            PersistUpdate persistupdate = (PersistUpdate)obj;
            return userId.equals(persistupdate.userId) && Arrays.equals(receiptKeys, persistupdate.receiptKeys) && Arrays.equals(revokedSkus, persistupdate.revokedSkus);
        }

        /**
         * Reads the fields in the order onSave writes them: offset text, user id, receipt keys,
         * then revoked SKUs.
         */
        public void onLoad(DataInputStream in) throws Exception
        {
            offset = Offset.fromString(in.readUTF());
            userId = in.readUTF();
            receiptKeys = readStrings(in);
            revokedSkus = readStrings(in);
        }

        public void onSave(DataOutputStream out) throws Exception
        {
            out.writeUTF(offset.toString());
            out.writeUTF(userId);
            writeStrings(out, receiptKeys);
            writeStrings(out, revokedSkus);
        }

        private String receiptKeys[];
        private String revokedSkus[];
        private String userId;
        public Offset offset;
        private  AmazonAppstoreObserver owner = AmazonAppstoreObserver.this;
    }

    /**
     * Writes a count followed by each string in modified UTF-8; readStrings reads the same layout
     * back.
     */
    private static void writeStrings(DataOutputStream dataoutputstream, String as[])
        throws Exception
    {
        int i = as.length;
        dataoutputstream.writeInt(i);
        for(int j = 0; j < i; j++)
            dataoutputstream.writeUTF(as[j]);

    }

    private static String[] readStrings(DataInputStream datainputstream)
        throws Exception
    {
        String as[] = new String[datainputstream.readInt()];
        for(int i = 0; i < as.length; i++)
            as[i] = datainputstream.readUTF();

        return as;
    }

    public AmazonAppstoreObserver(Context context)
    {
        super(context);
        queue = new AmazonAppstoreQueue();
        updates = new Hashtable();
    }

    public void deinit()
	{
		state = STATE.DEAD;
		queue.save();
        save();
	}

	public void init()
	{
		state = STATE.INITED;
		PurchasingManager.registerObserver(this);
	}
	
	/**
	 * Polls every 20 ms while the state is still INITED, for at most 10 seconds; Math.abs keeps
	 * the wait bounded if the clock moves backwards. Returns true only for AVAILABLE, so both a
	 * timeout and UNAVAILABLE give false.
	 */
	public boolean isInited()
	{
		boolean result = false;
        long m = System.currentTimeMillis();
        while (state == STATE.INITED && Math.abs(System.currentTimeMillis() - m) < 10000)
        	Utils.sleep(20);
        if (state == STATE.AVAILABLE)
        	result = true;
        return result;
	}
	
    public void load()
    {
        RecordStore recordstore = null;
        DataInputStream datainputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        try
        {
            // Record 1 holds a count, then for each entry the user-id key and the PersistUpdate
            // fields. On a fresh store getRecord throws and the table is left unchanged; after a
            // failure midway, the entries already read stay.
            recordstore = RecordStore.openRecordStore("j681nfnl", true);
            bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
            datainputstream = new DataInputStream(bytearrayinputstream);
            int k = datainputstream.readInt();
            for(int i = 0; i < k; i++)
            {
                String s = datainputstream.readUTF();
                PersistUpdate persistupdate = new PersistUpdate();
                persistupdate.onLoad(datainputstream);
                updates.put(s, persistupdate);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Each close is guarded on its own because any of the three may still be null when
            // opening failed.
            try {
                datainputstream.close();
            } catch (Exception e1) {
            }
            try {
                bytearrayinputstream.close();
            } catch (Exception e1) {
            }
            try {
                recordstore.closeRecordStore();
            } catch (Exception e1) {
            }
        }
    }

    public void onGetUserIdResponse(GetUserIdResponse getuseridresponse)
    {
        (new UserIdTask()).execute(
                new GetUserIdResponse[] {
                    getuseridresponse
                }
            );
    }

    public void onPurchaseResponse(PurchaseResponse purchaseresponse)
    {
        (new PurchaseTask()).execute(
                new PurchaseResponse[] {
                    purchaseresponse
                }
            );
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseupdatesresponse)
    {
        (new PurchaseUpdatesTask()).execute(
                new PurchaseUpdatesResponse[] {
                    purchaseupdatesresponse
                }
            );
    }

    /**
     * The flag is ignored; every availability call requests the user id.
     */
    public void onSdkAvailable(boolean flag)
    {
        PurchasingManager.initiateGetUserIdRequest();
    }

    /**
     * Holds purchaseLock while it starts the request and records the returned id against the SKU.
     */
    public void purchase(String s)
    {
        synchronized (purchaseLock)
        {
            String s1 = PurchasingManager.initiatePurchaseRequest(s);
            queue.addRequest(s1, s);
            return;
        }
    }

    public void save()
    {
        RecordStore recordstore = null;
        DataOutputStream dataoutputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(updates.size());
            for(Iterator iterator = updates.keySet().iterator(); iterator.hasNext();)
            {
                String key = (String)iterator.next();
                dataoutputstream.writeUTF(key);
                ((PersistUpdate)updates.get(key)).onSave(dataoutputstream);            
            }
            // The whole table is serialized first, then written over record 1, or added as the
            // first record (which gets id 1) when the store is empty. Errors are swallowed.
            recordstore = RecordStore.openRecordStore("j681nfnl", true);
            byte data[] = bytearrayoutputstream.toByteArray();
            if(recordstore.getNumRecords() != 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
        }
        finally
        {
            try { dataoutputstream.close(); } catch (Exception e) { }
            try { bytearrayoutputstream.close(); } catch (Exception e) { }
            try { recordstore.closeRecordStore(); } catch (Exception e) { } 
        }
    }

    /**
     * The queue also flushes any results already pending for the current user.
     */
    public void setCallback(AmazonAppstoreQueue.Callback callback)
    {
        queue.setCallback(callback);    
    }
    /**
     * Maps a user id to that user's last stored PersistUpdate.
     */
    private Hashtable updates;
    private AmazonAppstoreQueue queue;
}
