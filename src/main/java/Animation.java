import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame animations, loaded a package at a time. An animation id is (package << 10) | index.
 * Package p is the file pair path + p + ".dat" and path + p + ".pak". The .dat holds an unsigned
 * short count of animations, then for each an unsigned byte count of frames and for each frame
 * four shorts: the image's name in the .pak (an ImagePack1; -1 for an empty frame), the x and y of
 * the image's top-left corner relative to the point the frame is drawn at, and the id of the
 * frame's rectangle in Engine.GetRect (-1 for none). The palette a frame is drawn in is the
 * image's palette in the pack.
 */
public class Animation {

    public static boolean global_play_ = true;
    public static int load_factor_;
    public static int num_animation_packages_ = 16;

    private static final short[][][] frames_ = new short[num_animation_packages_][][];
    private static final ImagePack1[] packs_ = new ImagePack1[num_animation_packages_];
    private static final Hashtable[] images_ = new Hashtable[num_animation_packages_];

    public int id_;
    public int current_frame_;
    public boolean play_;
    public boolean play_once_;

    public Animation(int id) {
        id_ = id;
        Reset();
    }

    public void Reset() {
        current_frame_ = 0;
        play_ = true;
    }

    /** Draws the current frame, then moves to the next one while playing. */
    public void Draw(Graphics g, int x, int y, int pal) {
        DrawFrame(g, x, y, id_, current_frame_, pal);
        if (play_ && global_play_) {
            current_frame_++;
            if (current_frame_ >= GetFrameCount(id_)) {
                if (play_once_) {
                    current_frame_--;
                    play_ = false;
                } else {
                    current_frame_ = 0;
                }
            }
        }
    }

    public static void Init(String path, int pkg) {
        try {
            InputStream is = Utils.getResourceAsStream(path + pkg + ".dat");
            DataInputStream dis = new DataInputStream(is);
            short[][] anims = new short[dis.readUnsignedShort()][];
            for (int i = 0; i < anims.length; i++) {
                anims[i] = new short[dis.readUnsignedByte() * 4];
                for (int j = 0; j < anims[i].length; j++) {
                    anims[i][j] = dis.readShort();
                }
            }
            Utils.closeInputStream(dis);
            packs_[pkg] = new ImagePack1(Utils.getResourceAsStream(path + pkg + ".pak"));
            images_[pkg] = new Hashtable();
            frames_[pkg] = anims;
        } catch (Exception e) {
            System.out.println("animation package " + pkg + " not loaded");
            e.printStackTrace();
        }
        load_factor_ = Math.min(Ports.kMaxLoadFactor, load_factor_ + Ports.kMaxLoadFactor / 4);
        if (Game.state_ == 11 || Game.state_ == 57) {
            Main.libCanvas.redraw();
        }
    }

    public static boolean IsLoaded(int pkg) {
        return frames_[pkg] != null;
    }

    public static void UnloadPackage(int pkg) {
        frames_[pkg] = null;
        packs_[pkg] = null;
        images_[pkg] = null;
    }

    /** Frees every package but 0. */
    public static void FreeExtendedData() {
        for (int i = 1; i < num_animation_packages_; i++) {
            UnloadPackage(i);
        }
    }

    /** Offset of the frame's four values in its animation, or -1 when it is not loaded. */
    private static int offset(int anim, int frame) {
        short[][] anims = frames_[anim >> 10];
        int index = anim & 1023;
        if (anims == null || index >= anims.length || frame < 0 || frame * 4 >= anims[index].length) {
            return -1;
        }
        return frame * 4;
    }

    private static Image image(int anim, int frame, int pal) {
        int offset = offset(anim, frame);
        if (offset < 0 || frames_[anim >> 10][anim & 1023][offset] < 0) {
            return null;
        }
        int pkg = anim >> 10;
        String name = "" + frames_[pkg][anim & 1023][offset];
        Image img = (Image) images_[pkg].get(name + "/" + pal);
        if (img == null) {
            img = packs_[pkg].getImage(name, "" + pal);
            if (img != null) {
                images_[pkg].put(name + "/" + pal, img);
            }
        }
        return img;
    }

    public static void DrawFrame(Graphics g, int x, int y, int anim, int frame, int pal) {
        Image img = image(anim, frame, pal);
        if (img != null) {
            short[] f = frames_[anim >> 10][anim & 1023];
            g.drawImage(img, x + f[frame * 4 + 1], y + f[frame * 4 + 2], Graphics.TOP | Graphics.LEFT);
        }
    }

    public static int GetFrameCount(int anim) {
        short[][] anims = frames_[anim >> 10];
        return anims == null || (anim & 1023) >= anims.length ? 0 : anims[anim & 1023].length / 4;
    }

    /** A new array {x, y, w, h}: the frame's image relative to the point it is drawn at. */
    public static int[] GetRect(int anim, int frame) {
        Image img = image(anim, frame, 0);
        if (img == null) {
            return new int[4];
        }
        short[] f = frames_[anim >> 10][anim & 1023];
        return new int[]{f[frame * 4 + 1], f[frame * 4 + 2], img.getWidth(), img.getHeight()};
    }

    public static int GetWidth(int anim, int frame) {
        return GetRect(anim, frame)[2];
    }

    public static int GetHeight(int anim, int frame) {
        return GetRect(anim, frame)[3];
    }

    public static int GetCollisionRectId(int anim, int frame) {
        int offset = offset(anim, frame);
        return offset < 0 ? -1 : frames_[anim >> 10][anim & 1023][offset + 3];
    }
}
