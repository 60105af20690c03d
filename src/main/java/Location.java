import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's map and the camera. The map section of a level file: a byte perspective type (0:
 * far plane, three planes and the tile map; else the map drawn once into a back buffer), shorts
 * columns, rows and cell size in pixels, ints sky and ground colour (RGB), then a byte per cell,
 * row by row: 0 empty, 1 solid ground, 2 a hole (falling in it kills).
 */
public class Location {

    public static final int kEmpty = 0, kSolid = 1, kHole = 2;

    /** The camera: the world point at the screen's top-left corner. */
    public static int x, y;
    public static int perspectiveType;

    private static int cols_, rows_, cell_ = 16;
    private static int sky_, ground_;
    private static byte[] map_;
    private static Image buffer_;

    public static void load(DataInputStream dis) throws IOException {
        perspectiveType = dis.readByte();
        cols_ = dis.readShort();
        rows_ = dis.readShort();
        cell_ = dis.readShort();
        sky_ = dis.readInt();
        ground_ = dis.readInt();
        map_ = new byte[cols_ * rows_];
        dis.readFully(map_);
        x = y = 0;
        Collider.ClearCellMap();
    }

    public static void reset() {
        map_ = null;
        buffer_ = null;
        cols_ = rows_ = 0;
        x = y = 0;
    }

    public static int getWidth() {
        return cols_ * cell_;
    }

    public static int getHeight() {
        return rows_ * cell_;
    }

    /** The cell at a world point: outside the map left, right and above is empty, below a hole. */
    public static int cellAt(int px, int py) {
        if (py >= getHeight()) {
            return kHole;
        }
        if (map_ == null || px < 0 || py < 0 || px >= getWidth()) {
            return px < 0 || px >= getWidth() ? kSolid : kEmpty;
        }
        return map_[(py / cell_) * cols_ + px / cell_];
    }

    public static int getCellSize() {
        return cell_;
    }

    /** Keeps the camera inside the map. */
    public static void recalcMapCoords() {
        x = Math.max(0, Math.min(x, getWidth() - Game.view_w_));
        y = Math.max(0, Math.min(y, getHeight() - Game.view_h_));
    }

    /** Draws the map once into a back buffer (the other perspective type). */
    public static void setBuffer() {
        buffer_ = Image.createImage(Math.max(1, getWidth()), Math.max(1, getHeight()));
        Graphics g = buffer_.getGraphics();
        g.setColor(sky_);
        g.fillRect(0, 0, getWidth(), getHeight());
        drawCells(g, 0, 0, 0, 0, cols_, rows_);
    }

    public static void drawBackBuffer(Graphics g) {
        if (buffer_ != null) {
            g.drawImage(buffer_, -x, -y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawFarPlane(Graphics g) {
        g.setColor(sky_);
        g.fillRect(0, 0, Game.view_w_, Game.view_h_);
    }

    /** Plane 2, 1 or 0: a row of hills, nearer planes lower, darker and moving faster. */
    public static void drawPlane(Graphics g, int plane) {
        int shade = 3 - plane;
        g.setColor(((sky_ >> 16 & 0xFF) * 2 / (2 + shade)) << 16 | ((sky_ >> 8 & 0xFF) * 2 / (2 + shade)) << 8
                | (sky_ & 0xFF) * 2 / (2 + shade));
        int w = 96 + 32 * shade;
        int h = Game.view_h_ / 6 + 12 * shade;
        int shift = x / (plane + 2) % w;
        for (int hx = -shift - w; hx < Game.view_w_ + w; hx += w) {
            g.fillArc(hx, Game.view_h_ - h - 24 * plane, w, 2 * h, 0, 180);
        }
    }

    public static void drawTileMap(Graphics g) {
        if (map_ != null) {
            int c0 = Math.max(0, x / cell_), r0 = Math.max(0, y / cell_);
            int c1 = Math.min(cols_, (x + Game.view_w_) / cell_ + 1);
            int r1 = Math.min(rows_, (y + Game.view_h_) / cell_ + 1);
            drawCells(g, x, y, c0, r0, c1, r1);
        }
    }

    private static void drawCells(Graphics g, int ox, int oy, int c0, int r0, int c1, int r1) {
        for (int r = r0; r < r1; r++) {
            for (int c = c0; c < c1; c++) {
                int cell = map_[r * cols_ + c];
                if (cell == kSolid) {
                    g.setColor(ground_);
                    g.fillRect(c * cell_ - ox, r * cell_ - oy, cell_, cell_);
                    g.setColor(0);
                    g.drawRect(c * cell_ - ox, r * cell_ - oy, cell_ - 1, cell_ - 1);
                } else if (cell == kHole) {
                    g.setColor(0x202020);
                    g.fillRect(c * cell_ - ox, r * cell_ - oy, cell_, cell_);
                }
            }
        }
    }
}
