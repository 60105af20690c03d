import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A pack of images, each under a name and a palette. The stream holds an unsigned short count,
 * then for each image its name and palette (writeUTF), an int length and that many bytes of PNG.
 * An image asked for in a palette the pack lacks comes in palette "0".
 */
public class ImagePack1 {

    private final Hashtable data = new Hashtable();

    /** Reads the whole stream and closes it; a null or broken stream gives an empty pack. */
    public ImagePack1(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(is);
            int count = dis.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                String key = dis.readUTF() + "/" + dis.readUTF();
                byte[] png = new byte[dis.readInt()];
                dis.readFully(png);
                data.put(key, png);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeInputStream(is);
        }
    }

    /** The image name in palette, or null when the pack has neither it nor its palette "0". */
    public Image getImage(String name, String palette) {
        byte[] png = (byte[]) data.get(name + "/" + palette);
        if (png == null) {
            png = (byte[]) data.get(name + "/0");
        }
        return png == null ? null : Image.createImage(png, 0, png.length);
    }
}
