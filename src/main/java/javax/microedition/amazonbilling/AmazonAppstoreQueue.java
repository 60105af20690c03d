/*
 * Holds pending purchase results and outstanding purchase requests, and delivers the results to a
 * callback. addRequest maps a request id to a SKU, and lookupRequest resolves that id once.
 * Results become ProductEntry objects tagged with the current user id; invokeCallback hands them
 * to the callback and then drops them. Both collections are written to one record store after each
 * change and read back by init, so undelivered results survive a restart.
 */
package javax.microedition.amazonbilling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class AmazonAppstoreQueue
{
    public static interface Callback
    {

        public abstract void onPurchaseResponse(String s, int i, int j);
    }

    /**
     * One undelivered result. Equality covers all four fields, so addProduct can skip an identical
     * entry.
     */
    private final class ProductEntry
    {

        public final boolean equals(Object obj)
        {
            boolean flag = false;
            if(obj instanceof ProductEntry)
            {
                ProductEntry productentry = (ProductEntry)obj;
                if(sku.equals(productentry.sku) && responseCode == productentry.responseCode
                        && quantity == productentry.quantity && userId.equals(productentry.userId))
                    flag = true;
            }
            return flag;
        }

        public String sku;
        public int responseCode;
        public int quantity;
        public String userId;

        public ProductEntry()
        {
        	super();
            sku = null;
            userId = null;
            responseCode = 0;
            quantity = 0;
        }

        public ProductEntry(String s, String s1, int i, int j)
        {
        	super();
            sku = null;
            userId = null;
            responseCode = 0;
            quantity = 0;
            sku = s;
            responseCode = i;
            quantity = j;
            userId = s1;
        }
    }

    public AmazonAppstoreQueue()
    {
        super();
        userId = null; 
        callback = null;
        requests = new Hashtable();
        products = new Vector();
    }

    /**
     * Tags the entry with the user id set by init. An entry equal to one already queued is
     * ignored, and each new entry is saved at once. The second argument becomes responseCode and
     * the third becomes quantity.
     */
    public void addProduct(String s, int i, int j)
    {
        ProductEntry productentry = new ProductEntry(s, userId, i, j);
        synchronized (products)
        {
        	if(!products.contains(productentry))
        	{
	            products.addElement(productentry);
				save();
        	}
        }
    }

    public void addRequest(String s, String s1)
    {
        synchronized (requests)
        {
        	requests.put(s, s1);
        }        
    }

    
    public void init(String s)
    {
        userId = s;
        load();
    }

    /**
     * Does nothing until a callback is set. Entries for other user ids stay queued. Entries for
     * the current user go to the callback in insertion order and are collected, then removed
     * together after the loop so the iterator is undisturbed, and the shorter list is saved. The
     * callback runs while the products lock is held.
     */
    public void invokeCallback()
    {
        if(callback != null)
        {
            Vector vector = new Vector();
            synchronized(products)
            {
		        Iterator iterator = products.iterator();
		        do
		        {
		            if(!iterator.hasNext())
		                break;
		            ProductEntry productentry = (ProductEntry)iterator.next();
		            if(productentry.userId.equals(userId))
		            {
		                callback.onPurchaseResponse(productentry.sku, productentry.responseCode, productentry.quantity);
		                vector.add(productentry);
		            }
		        } while(true);
		        products.removeAll(vector);
		        save();
            }
        }
    }

    /**
     * Record 1 layout: a product count, then sku, user id, response code and quantity per entry;
     * then a request count and id/SKU pairs. Loaded items are appended to what is already held. On
     * a fresh store the read throws and both collections stay as they were; after a failure
     * midway, what was read is kept.
     */
    public void load()
    {
        RecordStore recordstore = null;
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            recordstore = RecordStore.openRecordStore("lonpntl", true);
            bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
            datainputstream = new DataInputStream(bytearrayinputstream);
            int k;
            int l;
            k = datainputstream.readInt();
            synchronized(products)
            {
	            for(int j = 0; j < k; j++)
	            {
	                ProductEntry productentry = new ProductEntry();
	                productentry.sku = datainputstream.readUTF();
	                productentry.userId = datainputstream.readUTF();
	                productentry.responseCode = datainputstream.readInt();
	                productentry.quantity = datainputstream.readInt();
	                products.add(productentry);
	            }
            }
            
            l = datainputstream.readInt();
            synchronized(requests)
            {
	            for(int i = 0; i < l; i++)
	            {
	                String s = datainputstream.readUTF();
	                String s1 = datainputstream.readUTF();
	                requests.put(s, s1);
	            }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            try { datainputstream.close(); } catch (Exception e) { }
            try { bytearrayinputstream.close(); } catch (Exception e) { }
            try { recordstore.closeRecordStore(); } catch (Exception e) { } 
        }
    }

    public String lookupRequest(String s)
    {
    	synchronized(requests)
    	{
	        // Removal makes each request id resolve only once; an unknown id returns null.
	        String s1 = (String)requests.get(s);
			if(s1 != null)
	            requests.remove(s);
	        return s1;
    	}
    }

    public void save()
    {
    	RecordStore recordstore = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Each collection is written under its own lock, in the layout load reads.
            synchronized(products)
            {
	            dataoutputstream.writeInt(products.size());
	            ProductEntry productentry;
	            for(Iterator iterator = products.iterator(); iterator.hasNext();)
	            {
	                productentry = (ProductEntry)iterator.next();
	                dataoutputstream.writeUTF(productentry.sku);
	                dataoutputstream.writeUTF(productentry.userId);
	                dataoutputstream.writeInt(productentry.responseCode);
	                dataoutputstream.writeInt(productentry.quantity);
	            }
            }
            synchronized(requests)
		    {
        	    dataoutputstream.writeInt(requests.size());
	            for(Iterator iterator1 = requests.keySet().iterator(); iterator1.hasNext();)
	            {
	                String key = (String)iterator1.next();
	                dataoutputstream.writeUTF(key);
	                dataoutputstream.writeUTF((String)requests.get(key));
	            }
		    }
            // Overwrites record 1 when it exists; otherwise the data is added as the store's first
            // record, which gets id 1.
            recordstore = RecordStore.openRecordStore("lonpntl", true);
            byte data[] = bytearrayoutputstream.toByteArray();
            if(recordstore.getNumRecords() != 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try { dataoutputstream.close(); } catch (Exception e1) { }
            try { bytearrayoutputstream.close(); } catch (Exception e1) { }
            try { recordstore.closeRecordStore(); } catch (Exception e1) { }
        }
    }

    /**
     * Delivers any results already pending, such as those loaded by init.
     */
    public void setCallback(Callback callback1)
    {
        callback = callback1;
        invokeCallback();
    }

    /**
     * Set by init and copied into each new ProductEntry.
     */
    private String userId;
    private Callback callback;
    private Hashtable requests;
    private Vector products;
}
