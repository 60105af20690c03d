import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of text lines or of menu items that scrolls when it holds more than it shows. Keys move
 * over the enabled items (or scroll the text), fire or a tap selects an item, a drag scrolls.
 */
public class Dialog {

    public int x_;
    public int y_;
    public int w_;
    public int h_;

    /** The lines: the text's lines or the items' labels. */
    public Vector text_ = new Vector();
    private Vector keys_ = new Vector();
    private Vector enabled_ = new Vector();
    private int align_;
    private PackFont font_;
    private PackFont fontDisabled_;

    public int num_lines_;
    public int line_h_;
    public int full_h_;
    public int visible_h_;
    /** Pixels scrolled away at the top. */
    public int visible_y_;
    /** Offset that centres the lines in the box, -1 when they are top-aligned. */
    public int align_y_;
    /** The item chosen in the last Process, else -1. */
    public int selected_item_ = -1;
    public int current_item_;

    private boolean menu_;
    private boolean pressed_;
    private int pressed_item_;
    private int pressed_y_;
    private int pressed_visible_y_;
    private boolean dragged_;

    /**
     * PackFont draws the system font's lines half way towards the screen's centre, and cuts its
     * lines inside words: the text gets its breaks ('^') at words, two thirds of the box wide, so
     * that its lines stay on the screen.
     */
    private static String breakAtWords(String text, PackFont font, int w) {
        StringBuffer out = new StringBuffer();
        String[] paragraphs = text.split("\\^", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            out.append(p > 0 ? "^" : "");
            String line = "";
            for (String word : paragraphs[p].split(" ")) {
                if (line.length() > 0 && font.stringWidth(line + " " + word) > w) {
                    out.append(line).append('^');
                    line = word;
                } else {
                    line = line.length() > 0 ? line + " " + word : word;
                }
            }
            out.append(line);
        }
        return out.toString();
    }

    /**
     * Lays text out in the box; a null text starts an empty menu for AddMenuItem. align 1 centres
     * the lines, 0 and 4 put them at the left.
     */
    public void Set(int x, int y, int w, int h, String text, int align, PackFont font, PackFont fontDisabled) {
        x_ = x;
        y_ = y;
        w_ = w;
        h_ = h;
        align_ = align;
        font_ = font;
        fontDisabled_ = fontDisabled;
        keys_.removeAllElements();
        enabled_.removeAllElements();
        menu_ = text == null;
        if (menu_) {
            text_ = new Vector();
            line_h_ = Game.menu_item_h_;
        } else {
            text_ = font.stringFragmentation(font.fDefaultFont ? breakAtWords(text, font, w * 2 / 3) : text, w);
            line_h_ = font.getHeight();
        }
        visible_y_ = 0;
        align_y_ = 0;
        current_item_ = 0;
        selected_item_ = -1;
        pressed_ = false;
        measure();
    }

    private void measure() {
        num_lines_ = text_.size();
        full_h_ = num_lines_ * line_h_;
        visible_h_ = Math.min(h_, full_h_);
    }

    public void AddMenuItem(String text, int key) {
        text_.addElement(text);
        keys_.addElement(Integer.valueOf(key));
        enabled_.addElement(Boolean.TRUE);
        measure();
    }

    public int GetKey(int item) {
        return ((Integer) keys_.elementAt(item)).intValue();
    }

    public String getText(int item) {
        return (String) text_.elementAt(item);
    }

    /** A disabled item is drawn in the second font and cannot be chosen. */
    public void SetStatus(int item, boolean enabled) {
        enabled_.setElementAt(enabled ? Boolean.TRUE : Boolean.FALSE, item);
    }

    private boolean isEnabled(int item) {
        return menu_ && item >= 0 && item < num_lines_ && ((Boolean) enabled_.elementAt(item)).booleanValue();
    }

    public void SetCurrentItem(int item) {
        current_item_ = item;
        if (GetItemY(item) < y_) {
            visible_y_ = item * line_h_;
        } else if (GetItemY(item) + line_h_ > y_ + visible_h_) {
            visible_y_ = (item + 1) * line_h_ - visible_h_;
        }
    }

    /** Centres the lines when they fit the box, else aligns them to its top. */
    public void CenterH() {
        align_y_ = full_h_ <= h_ ? (h_ - full_h_) / 2 : -1;
    }

    public int GetItemY(int item) {
        return y_ + Math.max(align_y_, 0) + item * line_h_ - visible_y_;
    }

    public int GetCurrentY() {
        return GetItemY(current_item_);
    }

    public int GetFirstVisibleLine() {
        return line_h_ == 0 ? 0 : visible_y_ / line_h_;
    }

    public int GetLinesPerPage() {
        return line_h_ == 0 ? 0 : visible_h_ / line_h_;
    }

    /** Scrolls by lines, down for positive counts, within the text. */
    public void Scroll(int lines) {
        visible_y_ = Math.max(0, Math.min(full_h_ - visible_h_, visible_y_ + lines * line_h_));
    }

    public void Draw(Graphics g) {
        Draw_(g, align_);
    }

    /** Draws the visible lines; align bit 1 centres them, bit 2 lays them on a plain backing. */
    public void Draw_(Graphics g, int align) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        int top = y_ + Math.max(align_y_, 0);
        if ((align & 2) != 0) {
            g.setColor(Ports.kCloudColor);
            g.fillRect(x_, top, w_, visible_h_);
        }
        // lines are clipped above and below only: PackFont may place text beside the box
        g.setClip(0, top, ScreenCanvas.width, visible_h_);
        for (int i = GetFirstVisibleLine(); i < num_lines_; i++) {
            int y = GetItemY(i);
            if (y >= top + visible_h_) {
                break;
            }
            PackFont font = !menu_ || isEnabled(i) ? font_ : fontDisabled_;
            int ty = y + (line_h_ - font.getHeight()) / 2;
            if ((align & 1) != 0) {
                font.drawString(g, getText(i), x_ + w_ / 2, ty, Graphics.TOP | Graphics.HCENTER);
            } else {
                font.drawString(g, getText(i), x_, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    private int itemAt(int y) {
        int item = (y - GetItemY(0)) / Math.max(line_h_, 1);
        return y >= GetItemY(0) && item < num_lines_ ? item : -1;
    }

    /** One tick of input: moves, scrolls and chooses; consumes the keys and taps it uses. */
    public void Process() {
        selected_item_ = -1;
        if (Kbd.up || Kbd.down) {
            int step = Kbd.up ? -1 : 1;
            Kbd.up = Kbd.down = false;
            if (menu_) {
                for (int i = current_item_ + step; i >= 0 && i < num_lines_; i += step) {
                    if (isEnabled(i)) {
                        SetCurrentItem(i);
                        break;
                    }
                }
            } else {
                Scroll(step);
            }
        }
        if (Kbd.fire) {
            Kbd.fire = false;
            if (isEnabled(current_item_)) {
                selected_item_ = current_item_;
            }
        }
        boolean inBox = Kbd.stylusInRect(x_, y_, w_, Math.min(h_, full_h_ + Math.max(align_y_, 0)));
        if (Kbd.stylus == 1 && inBox) {
            Kbd.stylus = 0;
            pressed_ = true;
            pressed_item_ = itemAt(Kbd.stylusY);
            pressed_y_ = Kbd.stylusY;
            pressed_visible_y_ = visible_y_;
            dragged_ = false;
            if (isEnabled(pressed_item_)) {
                current_item_ = pressed_item_;
            }
        } else if (Kbd.stylus == 2 && pressed_) {
            if (Math.abs(Kbd.stylusY - pressed_y_) > line_h_ / 2) {
                dragged_ = true;
            }
            visible_y_ = Math.max(0, Math.min(full_h_ - visible_h_, pressed_visible_y_ + pressed_y_ - Kbd.stylusY));
        } else if (Kbd.stylus == -1 && inBox) {
            Kbd.stylus = 0;
            int item = itemAt(Kbd.stylusY);
            if (pressed_ && !dragged_ && item == pressed_item_ && isEnabled(item)) {
                selected_item_ = item;
            }
            pressed_ = false;
        } else if (Kbd.stylus == -1) {
            pressed_ = false;
        }
    }
}
