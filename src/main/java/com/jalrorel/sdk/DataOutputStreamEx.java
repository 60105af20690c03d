package com.jalrorel.sdk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//-----------------------------------------------------------------------------
// DataOutputStreamEx
//-----------------------------------------------------------------------------

/**
 * Extended data output, includes new functions such as array writing,
 * bit level writing, etc.
 */
public class DataOutputStreamEx extends DataOutputStream {
    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------
    public DataOutputStreamEx(OutputStream output) {
        super(output);
    }

    //-------------------------------------------------------------------------
    // write
    //-------------------------------------------------------------------------
    public final int copy(InputStream input) throws IOException {
        // read in 2k blocks
        byte[] buffer = new byte[2048];
        // number of bytes read in stream
        int streamLength = 0, bytes;
        // completely load in the entire chunk
        while ((bytes = input.read(buffer)) != -1) {
            // track total bytes
            streamLength += bytes;
            // write it out
            this.write(buffer, 0, bytes);
        }
        // return how large the stream was
        return (streamLength);
    }

    /**
     * This array is condensed, basically it will condense booleans
     * and their corresponding arrays using bit tracking.  Booleans
     * are stored as bits.
     */
    public final void writeBooleans(boolean[] bools) throws IOException {
        // A null array is written as count 0 and reads back as an empty array, not null; the same
        // holds for the other array writers.
        if (bools == null)
            writeInt(0);
        else {
            // array length
            writeInt(bools.length);
            if (bools.length > 0) {
                // condense the bytes
                int expandedBytes = bools.length / 8 + ((bools.length % 8) > 0 ? 1 : 0);
                byte[] stripped = new byte[expandedBytes];

                // 8 bit (0x000 - 0x0FF) set
                int bit = 0, byteNum = 0;
                for (int index = 0; index < bools.length; index++) {
                    // Bit i goes to position i%8 of byte i/8, lowest bit first, as readBooleans()
                    // expects.
                    if (bools[index]) stripped[byteNum] |= (1 << bit);
                    if (++bit > 7) {
                        bit = 0;
                        ++byteNum;
                    }
                }

                // write remaining bytes
                write(stripped);
            }
        }
    }

    /**
     * Count-prefixed, unlike the inherited writeBytes(String); read it back with readBytes().
     */
    public final void writeBytes(byte[] bytes) throws IOException {
        if (bytes == null)
            writeInt(0);
        else {
            writeInt(bytes.length);
            for (int index = 0; index < bytes.length; index++)
                writeByte(bytes[index]);
        }
    }

    public final void writeFloats(float[] floats) throws IOException {
        if (floats == null)
            writeInt(0);
        else {
            writeInt(floats.length);
            for (int index = 0; index < floats.length; index++)
                writeFloat(floats[index]);
        }
    }

    public final void writeInts(int[] ints) throws IOException {
        if (ints == null)
            writeInt(0);
        else {
            writeInt(ints.length);
            for (int index = 0; index < ints.length; index++)
                writeInt(ints[index]);
        }
    }

    public final void writeLongs(long[] longs) throws IOException {
        if (longs == null)
            writeInt(0);
        else {
            writeInt(longs.length);
            for (int index = 0; index < longs.length; index++)
                writeLong(longs[index]);
        }
    }

    /**
     * number must not be null; the same holds for each element passed to writeXInts().
     */
    public final void writeXInt(XInt number) throws IOException {
        number.writeTo(this);
    }

    public final void writeXInts(XInt[] numbers) throws IOException {
        if (numbers == null)
            writeInt(0);
        else {
            writeInt(numbers.length);
            for (int index = 0; index < numbers.length; ++index)
                numbers[index].writeTo(this);
        }
    }

    /**
     * null is stored as a fixed marker that readXUTF() turns back into null. writeUTF limits the
     * encrypted text to 65535 encoded bytes.
     */
    public final void writeXUTF(String str) throws IOException {
        // encrypt and write
        writeUTF(Utils.encrypt(Utils.string2UtfBytes((str == null) ? "_1dRe3seTv3_" : str, false), HCLib.gameCode.get()));
    }
}
