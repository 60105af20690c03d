package com.jalrorel.yourcraft.lib;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The images of a sprite sheet's .pak file: a short image count, then for each image an int byte
 * length and that many bytes of PNG. A part of a sprite frame names its image by index.
 */
public final class ImagePack {

    public Image[] images;

    public ImagePack(DataInputStream in) throws IOException {
        images = new Image[in.readShort()];
        for (int i = 0; i < images.length; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            images[i] = Image.createImage(data, 0, data.length);
        }
    }
}
