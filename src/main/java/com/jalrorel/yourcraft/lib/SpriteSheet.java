/*
 * Keeps sprite frame tables and their part images in static arrays filled by load, and draws a
 * frame by stamping each of its image parts at a packed offset. A sprite id holds the sheet index
 * above bit 10 and the sprite index in its low 10 bits. getSpriteBounds computes a frame's
 * bounding box into one shared buffer; the size getters, the tiling methods and the aligned draw
 * use it to size, clip and align their output. load must run before the count and bounds methods,
 * which index frameData without a null check.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * Indexed [sheet][sprite][frame]; each frame is an array of packed part ints.
     */
    private static int[][][][] frameData;
    /**
     * One flag byte per frame as read by load, indexed like frameData.
     */
    private static byte[][][] frameFlags;
    private static Image[][] sheetImages;
    private static int sheetCount;

    /**
     * кол-во кадров в спрайте
     */
    public static int getFrameCount(int spriteId) {
        // Example: id 1027 gives sheet 1, sprite 3. There is no range check, so an unknown id
        // throws.
        return frameData[spriteId >> 10][spriteId & 1023].length;
    }

    /**
     * Ширина  в пикселях
     */
    public static int getSpriteWidth(int spriteId, int frameIdx) {
        return getSpriteBounds(spriteId, frameIdx)[2];
    }

    /**
     * Bits follow the Graphics anchors: 1 (HCENTER) shifts left by half the size, 8 (RIGHT) by the
     * full size. Example: pos 100, size 30, HCENTER gives 85.
     */
    private static int alignX(int pos, int size, int flags) {
        if((flags & 1) == 1) {
            pos -= size >> 1;
        }

        if((flags & 8) == 8) {
            pos -= size;
        }

        return pos;
    }

    /**
     * Горизонтальное расположение спрайтов
     */
    public static void drawTiledHorizontal(Painter painter, int spriteId, int frameIdx, int x, int y, int width, int flags) {
        // The values are copied into locals because every getSpriteBounds call overwrites the same
        // buffer.
        int spriteWidth = getSpriteBounds(spriteId, frameIdx)[2];
        int spriteHeight = getSpriteBounds(spriteId, frameIdx)[3];
        x = alignX(x, spriteWidth, flags);
        y = alignY(y, spriteHeight, flags);
        // The clip cuts the last tile at x + width, so a partial tile never spills past the strip.
        painter.setClip(x, y, width, spriteHeight);

        for(int endX = x + width; x < endX; x += spriteWidth) {
            drawFrame(painter.graphics, x, y, spriteId, frameIdx);
        }

        painter.restoreClip();
    }

    public static void drawTiledVertical(Painter painter, int spriteId, int frameIdx, int x, int startY, int height, int flags) {
        int spriteWidth = getSpriteBounds(spriteId, frameIdx)[2];
        int spriteHeight = getSpriteBounds(spriteId, frameIdx)[3];
        x = alignX(x, spriteWidth, flags);
        startY = alignY(startY, spriteHeight, flags);
        painter.setClip(x, startY, spriteWidth, height);
        int yy = startY;

        for(int endY = startY + height; yy < endY; yy += spriteHeight) {
            drawFrame(painter.graphics, x, yy, spriteId, frameIdx);
        }

        painter.restoreClip();
    }

    /**
     * 2 (VCENTER) raises by half the size and 32 (BOTTOM) by the full size, so the result is the
     * top edge.
     */
    private static int alignY(int pos, int size, int flags) {
        if((flags & 2) == 2) {
            pos -= size >> 1;
        }

        if((flags & 32) == 32) {
            pos -= size;
        }

        return pos;
    }

    public static void drawTiledArea(Painter paint, int spriteId, int frameIdx, int x, int y, int width, int height, int flags) {
        int spriteWidth = getSpriteBounds(spriteId, frameIdx)[2];
        int spriteHeight = getSpriteBounds(spriteId, frameIdx)[3];
        int xx = alignX(x, spriteWidth, flags);
        int yy = alignY(y, spriteHeight, flags);
        // Columns are drawn with anchor 20 (TOP|LEFT) because xx and yy are already aligned, and
        // alignX/alignY do not shift for 4 or 16.
        paint.setClip(xx, yy, width, height);

        for(int endX = xx + width; xx < endX; xx += spriteWidth) {
            drawTiledVertical(paint, spriteId, frameIdx, xx, yy, height, 20);
        }

        paint.restoreClip();
    }

    /**
     * Reads "<id>0.dat" as a short sprite count, then for each sprite a frame count byte, and for
     * each frame a flag byte, a part count byte and that many ints. The images then come from
     * "<id>0.pak". Only sheet 0 is ever filled. An IOException is swallowed and leaves the new
     * arrays with an empty slot 0.
     */
    public static void load(String id, int i) {

        String filename = id + "0.dat";

        try {
            InputStream is = Utils.getResourceAsStream(filename);
            DataInputStream dis = new DataInputStream(is);

            sheetCount = 1;
            frameData = new int[1][][][];
            frameFlags = new byte[sheetCount][][];
            sheetImages = new Image[sheetCount][];
            short spriteCount = dis.readShort();
            int[][][] frames = new int[spriteCount][][];
            byte[][] flags = new byte[spriteCount][];
            for (int j = 0; j < spriteCount; ++j) {
                // Masking makes the byte unsigned, giving 0..255 frames.
                int frameCount = dis.readByte() & 255;
                frames[j] = new int[frameCount][];
                flags[j] = new byte[frameCount];

                for (int k = 0; k < frameCount; ++k) {
                    flags[j][k] = dis.readByte();
                    int partCount = dis.readByte() & 255;
                    frames[j][k] = new int[partCount];

                    for (int l = 0; l < partCount; ++l) {
                        // A failed read leaves that part as 0 and the loop carries on.
                        try {
                            frames[j][k][l] = dis.readInt();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            dis.close();

            filename = id + "0.pak";
            DataInputStream dis1 = new DataInputStream(Utils.getResourceAsStream(filename));
            ImagePack pack = new ImagePack(dis1);
            // Slot 0 is set only after both files are read.
            frameData[0] = frames;
            frameFlags[0] = flags;
            sheetImages[0] = pack.images;
            // The pack gives up its image array once it has been handed over.
            pack.images = null;
            dis1.close();
        } catch (IOException e) {
        }
    }

    /**
     * An unloaded sheet or an out-of-range index is caught below, and the method then draws
     * nothing.
     */
    public static void drawFrame(Graphics g, int x, int y, int spriteId, int frameIdx) {
        int sheetIdx = spriteId >> 10;
        int frameId = spriteId & 1023;

        Image[] images;
        int[] frame;
        try {
            images = sheetImages[sheetIdx];
            frame = frameData[sheetIdx][frameId][frameIdx];
        } catch (Exception e) {
            return;
        }

        for (int i = 0; i < frame.length; ++i) {
            // Packing: bits 23-31 are the part image index (9 bits), bits 13-22 are x and bits
            // 3-12 are y (10 bits each).
            int partFrameId = frame[i] >> 23 & 511;
            int imageX = frame[i] >> 13 & 1023;
            // Fields above 512 become negative, for example 1020 gives -3 and 1023 gives 0; values
            // up to 512 stay as they are.
            imageX = imageX > 512 ? -(1023 - imageX) : imageX;
            int imageY = frame[i] >> 3 & 1023;
            imageY = imageY > 512 ? -(1023 - imageY) : imageY;
            g.drawImage(images[partFrameId], x + imageX, y + imageY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawFrameAligned(Graphics g, int x, int y, int spriteId, int frameIdx, int flags) {
        int spriteWidth = getSpriteBounds(spriteId, 0)[2];
        int spriteHeight = getSpriteBounds(spriteId, 0)[3];
        drawFrame(g, alignX(x, spriteWidth, flags), alignY(y, spriteHeight, flags), spriteId, 0);
    }


    /**
     * Высота спрайта
     */
    public static int getSpriteHeight(int spriteId, int frameIdx) {
        return getSpriteBounds(spriteId, frameIdx)[3];
    }

    /**
     * Shared scratch array returned by getSpriteBounds; its contents change on the next call.
     */
    private static int[] boundsBuffer = new int[4];

    // возвращает {x, y, ширина, высота} кадра в общем буфере; для неверного id - нули
    private static int[] getSpriteBounds(int spriteId, int frameIdx) {
        int sheetIdx = spriteId >> 10;
        int frameId = spriteId & 1023;
        // Zeroed first, so any invalid sheet, sprite or frame index returns all-zero bounds.
        boundsBuffer[3] = 0;
        boundsBuffer[2] = 0;
        boundsBuffer[1] = 0;
        boundsBuffer[0] = 0;
        if(sheetIdx >= 0 && sheetIdx < frameData.length) {
            Image[] images = sheetImages[sheetIdx];
            if(frameId >= 0 && frameId < frameData[sheetIdx].length) {
                if(frameIdx >= 0 && frameIdx < frameData[sheetIdx][frameId].length) {
                    int[] frame = frameData[sheetIdx][frameId][frameIdx];
                    // The sentinels let the first part set both min and max; a frame with no parts
                    // yields width and height of -19998.
                    int maxX = -9999;
                    int maxY = -9999;
                    int minX = 9999;
                    int minY = 9999;

                    for(int i = 0; i < frame.length; ++i) {
                        int innerFrame = frame[i] >> 23 & 511;
                        // Here the offset is the raw field minus 512, for example a field of 520
                        // gives 8.
                        int partX = (frame[i] >> 13 & 1023) - 512;
                        int partY = (frame[i] >> 3 & 1023) - 512;
                        int partWidth = images[innerFrame].getWidth();
                        int partHeight = images[innerFrame].getHeight();
                        if(partX < minX) {
                            minX = partX;
                        }

                        if(partY < minY) {
                            minY = partY;
                        }

                        if(partX + partWidth > maxX) {
                            maxX = partX + partWidth;
                        }

                        if(partY + partHeight > maxY) {
                            maxY = partY + partHeight;
                        }
                    }

                    boundsBuffer[0] = minX;
                    boundsBuffer[1] = minY;
                    // Example: parts at x 0 and x 8, each 16 wide, give minX 0, maxX 24 and width
                    // 24.
                    boundsBuffer[2] = maxX - minX;
                    boundsBuffer[3] = maxY - minY;
                    return boundsBuffer;
                } else {
                    return boundsBuffer;
                }
            } else {
                return boundsBuffer;
            }
        } else {
            return boundsBuffer;
        }
    }
}
