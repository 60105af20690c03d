import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Animations drawn from shapes. Their table is the part of /graphics/common.dat after the
 * engine's: an unsigned short count of animations, then for each its id (short), an unsigned byte
 * count of frames and for each frame an unsigned byte count of shapes. A shape is a type byte, an
 * RGB colour (int) and shorts relative to the point the animation is drawn at: type 0 a line
 * (x1, y1, x2, y2), 1 a filled rectangle (x, y, w, h), 2 a filled arc (x, y, w, h, start angle,
 * arc angle), 3 a filled triangle (x1, y1, x2, y2, x3, y3).
 */
public class VectorAnimation {

    private static final int[] kNumValues = {4, 4, 6, 6};

    /** Shapes drawn since the game last set it to 0. */
    public static int primCount;

    // id -> frames, each frame its shapes: type, colour, values
    private static final Hashtable table = new Hashtable();

    private final int[][][] frames;
    private int frame;
    public boolean play = true;
    public boolean playOnce;

    public static void init(DataInputStream dis) throws IOException {
        int count = dis.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            int id = dis.readShort();
            int[][][] frames = new int[dis.readUnsignedByte()][][];
            for (int f = 0; f < frames.length; f++) {
                frames[f] = new int[dis.readUnsignedByte()][];
                for (int p = 0; p < frames[f].length; p++) {
                    int type = dis.readByte();
                    int[] shape = new int[2 + kNumValues[type]];
                    shape[0] = type;
                    shape[1] = dis.readInt();
                    for (int v = 2; v < shape.length; v++) {
                        shape[v] = dis.readShort();
                    }
                    frames[f][p] = shape;
                }
            }
            table.put(Integer.valueOf(id), frames);
        }
    }

    public VectorAnimation(int id) {
        frames = (int[][][]) table.get(Integer.valueOf(id));
    }

    public void reset() {
        frame = 0;
        play = true;
    }

    public void setNextFrame() {
        if (frames != null && frames.length > 0) {
            frame = (frame + 1) % frames.length;
        }
    }

    /** Draws the current frame at (x, y), then moves to the next one while playing. */
    public void draw(Graphics g, int x, int y) {
        if (frames == null || frames.length == 0) {
            return;
        }
        int[][] shapes = frames[frame];
        for (int i = 0; i < shapes.length; i++) {
            int[] s = shapes[i];
            g.setColor(s[1]);
            switch (s[0]) {
                case 0:
                    g.drawLine(x + s[2], y + s[3], x + s[4], y + s[5]);
                    break;
                case 1:
                    g.fillRect(x + s[2], y + s[3], s[4], s[5]);
                    break;
                case 2:
                    g.fillArc(x + s[2], y + s[3], s[4], s[5], s[6], s[7]);
                    break;
                default:
                    g.fillTriangle(x + s[2], y + s[3], x + s[4], y + s[5], x + s[6], y + s[7]);
                    break;
            }
            primCount++;
        }
        if (play) {
            if (frame == frames.length - 1 && playOnce) {
                play = false;
            } else {
                setNextFrame();
            }
        }
    }
}
