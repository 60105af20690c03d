import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu: a row of icons (frames of one animation), each with an optional row of sub-item
 * icons that opens above it. Items are given by index, sub-items by key. Arrows or taps move and
 * open, fire or a tap chooses; the chosen key stands in selected_item_key_ for one Process.
 */
public class IconMenu {

    /** The key chosen in the last Process, else -1. */
    public static int selected_item_key_ = -1;

    private static int x_;
    private static int y_;
    private static int w_;
    private static int h_;
    private static int icons_;
    private static int selector_;

    // each item int[]{key, frame}; subs_ holds a Vector of such pairs per item
    private static final Vector items_ = new Vector();
    private static final Vector subs_ = new Vector();
    private static int current_;
    private static int open_ = -1;
    private static int current_sub_;

    public static void Reset(int x, int y, int w, int h, int iconsAnim, int selectorAnim) {
        x_ = x;
        y_ = y;
        w_ = w;
        h_ = h;
        icons_ = iconsAnim;
        selector_ = selectorAnim;
        items_.removeAllElements();
        subs_.removeAllElements();
        current_ = 0;
        open_ = -1;
        selected_item_key_ = -1;
    }

    public static void AddItem(int key, int frame) {
        items_.addElement(new int[]{key, frame});
        subs_.addElement(new Vector());
    }

    public static void AddSubItem(int item, int key, int frame) {
        subs(item).addElement(new int[]{key, frame});
    }

    private static Vector subs(int item) {
        return (Vector) subs_.elementAt(item);
    }

    /** Removes the sub-items of the item. */
    public static void DeleteItem(int item) {
        subs(item).removeAllElements();
        if (open_ == item) {
            open_ = -1;
        }
    }

    public static void DelSubItem(int item, int key) {
        Vector subs = subs(item);
        for (int i = 0; i < subs.size(); i++) {
            if (((int[]) subs.elementAt(i))[0] == key) {
                subs.removeElementAt(i);
                break;
            }
        }
        current_sub_ = 0;
        if (open_ == item && subs.size() == 0) {
            open_ = -1;
        }
    }

    /** Whether the item has a sub-item with the key. */
    public static boolean EstTakoiPunkt(int item, int key) {
        Vector subs = subs(item);
        for (int i = 0; i < subs.size(); i++) {
            if (((int[]) subs.elementAt(i))[0] == key) {
                return true;
            }
        }
        return false;
    }

    /** Moves to the item or sub-item with the key, opening the sub-item's row. */
    public static void SetSelector(int key) {
        for (int i = 0; i < items_.size(); i++) {
            if (((int[]) items_.elementAt(i))[0] == key) {
                current_ = i;
                open_ = -1;
                return;
            }
            Vector subs = subs(i);
            for (int j = 0; j < subs.size(); j++) {
                if (((int[]) subs.elementAt(j))[0] == key) {
                    current_ = open_ = i;
                    current_sub_ = j;
                    return;
                }
            }
        }
    }

    public static void SetFrameId(int key, int frame) {
        for (int i = 0; i < items_.size(); i++) {
            if (((int[]) items_.elementAt(i))[0] == key) {
                ((int[]) items_.elementAt(i))[1] = frame;
            }
            Vector subs = subs(i);
            for (int j = 0; j < subs.size(); j++) {
                if (((int[]) subs.elementAt(j))[0] == key) {
                    ((int[]) subs.elementAt(j))[1] = frame;
                }
            }
        }
    }

    public static void CloseAll() {
        open_ = -1;
    }

    /** Side of an icon's cell: the icon and a gap. */
    private static int cell() {
        return Animation.GetWidth(icons_, 0) * 9 / 8;
    }

    /** Rows of a block of n icons; the blocks fill the area's width in rows. */
    private static int rows(int n) {
        int columns = Math.max(1, w_ / Math.max(cell(), 1));
        return (n + columns - 1) / columns;
    }

    /** Centre of icon i of a block of n whose rows end at bottom, each row centred. */
    private static int[] pos(int i, int n, int bottom) {
        int rows = rows(n);
        int columns = (n + rows - 1) / Math.max(rows, 1);
        int row = i / columns;
        int inRow = row == rows - 1 ? n - row * columns : columns;
        return new int[]{x_ + w_ / 2 + (2 * (i % columns) - inRow + 1) * cell() / 2,
                bottom - (rows - row) * cell() + cell() / 2};
    }

    private static int[] itemPos(int i) {
        return pos(i, items_.size(), y_ + h_);
    }

    private static int[] subPos(int j) {
        return pos(j, subs(open_).size(), y_ + h_ - rows(items_.size()) * cell() - cell() / 4);
    }

    private static boolean hit(int[] at, int frame) {
        int[] r = Animation.GetRect(icons_, frame);
        return Kbd.stylusInRect(at[0] + r[0], at[1] + r[1], r[2], r[3]);
    }

    private static void draw(Graphics g, int[] at, int frame) {
        Animation.DrawFrame(g, at[0], at[1], icons_, frame, 0);
    }

    public static void Draw(Graphics g) {
        int n = items_.size();
        for (int i = 0; i < n; i++) {
            draw(g, itemPos(i), ((int[]) items_.elementAt(i))[1]);
        }
        if (open_ >= 0) {
            Vector subs = subs(open_);
            for (int j = 0; j < subs.size(); j++) {
                draw(g, subPos(j), ((int[]) subs.elementAt(j))[1]);
            }
            if (selector_ != -1 && subs.size() > 0) {
                int[] at = subPos(current_sub_);
                Animation.DrawFrame(g, at[0], at[1], selector_, 0, 0);
            }
        } else if (selector_ != -1 && n > 0) {
            int[] at = itemPos(current_);
            Animation.DrawFrame(g, at[0], at[1], selector_, 0, 0);
        }
    }

    /** Opens, closes or chooses the item: one with sub-items toggles its row. */
    private static void activate(int item) {
        current_ = item;
        if (subs(item).size() > 0) {
            open_ = open_ == item ? -1 : item;
            current_sub_ = 0;
        } else {
            open_ = -1;
            selected_item_key_ = ((int[]) items_.elementAt(item))[0];
        }
    }

    public static void Process() {
        selected_item_key_ = -1;
        int n = items_.size();
        Vector subs = open_ >= 0 ? subs(open_) : null;
        if (Kbd.left || Kbd.right) {
            int step = Kbd.left ? -1 : 1;
            Kbd.left = Kbd.right = false;
            if (subs != null) {
                current_sub_ = (current_sub_ + step + subs.size()) % subs.size();
            } else if (n > 0) {
                current_ = (current_ + step + n) % n;
            }
        } else if (Kbd.down && subs != null) {
            Kbd.down = false;
            open_ = -1;
        } else if (Kbd.fire || Kbd.up) {
            Kbd.fire = Kbd.up = false;
            if (subs != null) {
                selected_item_key_ = ((int[]) subs.elementAt(current_sub_))[0];
            } else if (n > 0) {
                activate(current_);
            }
        }
        if (Kbd.stylus != 1) {
            return;
        }
        for (int j = 0; subs != null && j < subs.size(); j++) {
            if (hit(subPos(j), ((int[]) subs.elementAt(j))[1])) {
                Kbd.stylus = 0;
                current_sub_ = j;
                selected_item_key_ = ((int[]) subs.elementAt(j))[0];
                return;
            }
        }
        for (int i = 0; i < n; i++) {
            if (hit(itemPos(i), ((int[]) items_.elementAt(i))[1])) {
                Kbd.stylus = 0;
                activate(i);
                return;
            }
        }
    }
}
