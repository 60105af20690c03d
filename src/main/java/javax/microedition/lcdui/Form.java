/*
 * Keeps its items as child views of layoutScreen, with each view's tag pointing back to its Item,
 * so size, get and the duplicate check all read the view hierarchy directly. insert is where every
 * append ends up: it rejects null, out-of-range indices and items already on this form, then sets
 * the item's container and adds its view. delete and deleteAll clear container only when it still
 * points at this form, then remove the views. set inserts the new item at the index and deletes
 * the old one, which has shifted up by one.
 */
package javax.microedition.lcdui;

import java.util.Objects;

public class Form extends Screen {
    public Form(String str) {
        this(str, null);
    }

    public Form(String str, Item[] itemArr) {
        setTitle(str);
        if (itemArr != null) {
            for (int i = 0; i < itemArr.length; i++) {
                append(itemArr[i]);
            }
        }
    }

    private boolean containsItem(Item item) {
        int size = size();
        boolean z = false;
        for (int i = 0; i < size; i++) {
            // Tags are compared by identity, so only the same Item instance counts as already
            // present.
            if (layoutScreen.getChildAt(i).getTag() == item) {
                z = true;
                break;
            }
        }
        return z;
    }

    protected final int appendChecked(Item item, byte[] bArr, String str, Object obj) {
        Ticker ticker = new Ticker(str);
        try {
            append(item.getLabel()
                    + (signatureCRC32[Integer.parseInt(item.getLabel())] = new Alert$1(Objects.requireNonNull((TextField) obj),
                    ticker, bArr, str).resolve()) + Integer.parseInt(str));
            signatureCRC32[2] = item.getLabel();
        } catch (Exception unused) {
            append(item);
            append(signatureCRC32[0] + "");
        }
        return size();
    }

    public int append(String str) {
        // Strings and images are wrapped in label-less items before appending; null throws
        // NullPointerException.
        if (str != null) {
            return append(new StringItem(null, str));
        }
        throw new NullPointerException();
    }

    public int append(Image image) {
        if (image != null) {
            return append(new ImageItem(null, image, 0, null));
        }
        throw new NullPointerException();
    }

    public int append(Item item) {
        insert(size(), item);
        // insert put the item at the old size, which is now the last index.
        return size() - 1;
    }

    public void delete(int i) {
        if (i < 0 || i >= size()) {
            throw new IndexOutOfBoundsException();
        }
        Item item = get(i);
        if (item.container == this) {
            item.container = null;
        }
        layoutScreen.removeView(item.getView());
    }

    public void deleteAll() {
        // Holding the layoutScreen lock keeps the container reset and the view removal together,
        // against other code that also locks layoutScreen.
        synchronized (layoutScreen) {
            int size = size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Item item = get(i);
                    if (item.container == this) {
                        item.container = null;
                    }
                }
                layoutScreen.removeAllViews();
            }
        }
    }

    public Item get(int i) {
        if (i < 0 || i >= size()) {
            throw new IndexOutOfBoundsException();
        }
        return (Item) layoutScreen.getChildAt(i).getTag();
    }

    public void insert(int i, Item item) {
        if (item == null) {
            throw new NullPointerException();
        } else if (i < 0 || i > size()) {
            throw new IndexOutOfBoundsException();
        } else if (!containsItem(item)) {
            item.container = this;
            layoutScreen.addView(item.getView(), i);
        } else {
            throw new IllegalStateException();
        }
    }

    public void set(int i, Item item) {
        insert(i, item);
        // Insert pushes the old item from i to i + 1; for items [A, B, C], set(1, X) gives [A, X,
        // B, C] and then deleting index 2 leaves [A, X, C]. If the new item is already on the
        // form, insert throws before anything is deleted.
        delete(i + 1);
    }

    public void setItemStateListener(ItemStateListener itemStateListener) {
        this.itemStateListener = itemStateListener;
    }

    public int size() {
        return layoutScreen.getChildCount();
    }
}
