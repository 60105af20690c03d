package com.jalrorel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//-----------------------------------------------------------------------------
// DataInputStreamEx
//-----------------------------------------------------------------------------

/**
 * Extended data input, includes new functions such as array reading, bit level
 * reading, etc.
 */
public class DataInputStreamEx extends DataInputStream {
    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------
    public DataInputStreamEx(InputStream input) {
        super(input);
    }

    //-------------------------------------------------------------------------
    // read
    //-------------------------------------------------------------------------

    /**
     * Reads the entire inputstream to an outputstream (this is to avoid various
     * nasty +-1 bugs with byte[] legnths in streams, you must assume that -1 bytes
     * is the end of the valid stream)
     */
    public final int copy(OutputStream output) throws IOException {
        // copy in 2k blocks
        byte[] buffer = new byte[2048];
        // the number of bytes in the entire stream
        int streamLength = 0, bytes;
        // completely load in the entire stream
        while ((bytes = read(buffer)) != -1) {
            // track the number of bytes read
            streamLength += bytes;
            // write it out
            output.write(buffer, 0, bytes);
        }
        // return how large the stream was
        return (streamLength);
    }

    /**
     * Reads an array of booleans that were condensed using
     * DataOutputStreamEx.writeBooleans().
     */
    public final void readBooleans(boolean[] bools) throws IOException {
        // The target must be at least as long as the stored count, or an
        // ArrayIndexOutOfBoundsException is thrown; extra elements keep their values. The other
        // array-filling readers follow the same rule.
        boolean[] strip = readBooleans();
        for (int index = 0; index < strip.length; index++)
            bools[index] = strip[index];
    }

    /**
     * Layout from writeBooleans(): int count, then ceil(count/8) bytes, with bit i stored at
     * position i%8 of byte i/8, lowest bit first. For example, 10 values take 2 bytes, and value 9
     * is bit 1 of byte 1.
     */
    public final boolean[] readBooleans() throws IOException {
        // read in the number of bytes to load
        boolean[] expanded = new boolean[readInt()];
        if (expanded.length > 0) {
            // read in the bytes
            int expandedBytes = expanded.length / 8 + ((expanded.length % 8) > 0 ? 1 : 0);
            byte[] stripped = new byte[expandedBytes];
            readFully(stripped);

            // 8 bit (0x000 - 0x0FF) load
            int bit = 0, byteNum = 0;
            for (int index = 0; index < expanded.length; index++) {
                // Sign extension from the shift is harmless because only bit 0 is kept.
                expanded[index] = ((stripped[byteNum] >> bit) & 1) == 1;
                if (++bit > 7) {
                    bit = 0;
                    ++byteNum;
                }
            }
        }
        return (expanded);
    }

    public final void readBytes(byte[] bytes) throws IOException {
        byte[] strip = readBytes();
        for (int index = 0; index < strip.length; index++)
            bytes[index] = strip[index];
    }

    public final byte[] readBytes() throws IOException {
        // Count-prefixed: an int count, then the bytes, as writeBytes(byte[]) writes them.
        byte[] bytes = new byte[readInt()];
        for (int index = 0; index < bytes.length; index++)
            bytes[index] = readByte();
        return (bytes);
    }

    public final void readFloats(float[] floats) throws IOException {
        float[] strip = readFloats();
        for (int index = 0; index < strip.length; index++)
            floats[index] = strip[index];
    }

    public final float[] readFloats() throws IOException {
        float[] floats = new float[readInt()];
        for (int index = 0; index < floats.length; index++)
            floats[index] = readFloat();
        return (floats);
    }

    /**
     * This is simply an array of ints
     */
    public final void readInts(int[] ints) throws IOException {
        int[] strip = readInts();
        for (int index = 0; index < strip.length; index++)
            ints[index] = strip[index];
    }

    public final int[] readInts() throws IOException {
        int[] ints = new int[readInt()];
        for (int index = 0; index < ints.length; index++)
            ints[index] = readInt();
        return (ints);
    }

    /**
     * Reads from a stream until '\n' or '\r' is hit.  (also consumes "\r\n")
     */
    public final String readLineToEnd() throws IOException {
        // Each byte becomes one char, so values above 0x7F turn into U+FF80 to U+FFFF rather than
        // decoded text. After '\r' the next byte is consumed whatever it is.
        byte readByte;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            while ((readByte = readByte()) != '\r' && readByte != '\n')
                stringBuffer.append((char) readByte);
            // need to read in next \n
            if (readByte == '\r')
                readByte();
        } catch (EOFException e) {
        }
        // End of stream and an empty line both give null; end of stream in the middle of a line
        // returns the partial text.
        return (stringBuffer.length() > 0 ? stringBuffer.toString() : null);
    }

    public final void readLongs(long[] longs) throws IOException {
        long[] strip = readLongs();
        for (int index = 0; index < strip.length; index++)
            longs[index] = strip[index];
    }

    public final long[] readLongs() throws IOException {
        long[] longs = new long[readInt()];
        for (int index = 0; index < longs.length; index++)
            longs[index] = readLong();
        return (longs);
    }

    /**
     * Reads the entire stream
     */
    public final byte[] readStreamToEnd() throws IOException {
        // read in the entire stream
        byte[] buffer = new byte[1024];
        int bytes;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytes = read(buffer)) != -1) output.write(buffer, 0, bytes);
        return (output.toByteArray());
    }

    public final XInt readXInt() throws IOException {
        XInt strip = new XInt(0);
        strip.readFrom(this);
        return (strip);
    }

    public final void readXInt(XInt strip) throws IOException {
        strip.readFrom(this);
    }

    public final void readXInts(XInt[] numbers) throws IOException {
        XInt[] strip = readXInts();
        for (int index = 0; index < strip.length; ++index)
            numbers[index] = strip[index];
    }

    public final XInt[] readXInts() throws IOException {
        XInt[] numbers = XInt.createArray(readInt(), 0);
        for (int index = 0; index < numbers.length; ++index)
            numbers[index].readFrom(this);
        return (numbers);
    }

    public final String readXUTF() throws IOException {
        // read and decrypt
        String decoded = Utils.utfBytes2String(Utils.decrypt(readUTF(), HCLib.gameCode.get(), false), false);
        // The marker that writeXUTF() stores for null reads back as null, so a real string equal
        // to the marker does too.
        return ("_1dRe3seTv3_".equals(decoded) ? null : decoded);
    }
}
