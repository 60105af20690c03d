/*
 * An animated sprite that cuts an image into equal frames, row by row, and paints the current one.
 * setImage computes each frame's top-left pixel into frameCoords. frameSequence maps sequence
 * positions to raw frames, and frame indexes the sequence, so paint draws
 * frameCoords[frameSequence[frame]]. setTransform mirrors or rotates the bounding box about the
 * reference pixel, then recomputes position, size and reference offset so the reference pixel
 * keeps its place.
 */
package javax.microedition.lcdui.game;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.reflect.Array;

import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_MIRROR_ROT90 = 7;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_ROT90 = 5;
    /**
     * Indexed by the current transform code, gives the code used to map the box back out of that
     * transform; it swaps 5 and 6 (ROT90 and ROT270) and keeps every other code.
     */
    private static final int[] TRANSFORM_ORDER = {0, 1, 2, 3, 4, 6, 5, 7};
    private Image image = null;
    /**
     * -1 until setImage runs, so the first setImage always sees a size change and defines the
     * collision rectangle.
     */
    private int frameWidth = -1;
    private int frameHeight = -1;
    /**
     * One {x, y} top-left pixel pair per raw frame, in row-major order across the image.
     */
    private int[][] frameCoords = new int[0][];
    /**
     * Raw frame indexes in display order; frame is a position in this array, not a raw frame
     * index.
     */
    private int[] frameSequence = new int[0];
    /**
     * True while the sequence is the identity 0..n-1 built by setFrameSequence(null); setImage
     * then rebuilds it for a larger frame count.
     */
    private boolean usingDefaultSequence = true;
    /**
     * Reference pixel offset from the top-left corner of the current, already transformed,
     * bounding box.
     */
    private int refX = 0;
    private int refY = 0;
    private int frame = 0;
    private final Rect collisionRect = new Rect();
    /**
     * Starts at TRANS_NONE, so the constructor's setTransform(TRANS_NONE) changes nothing.
     */
    private int transform = TRANS_NONE;
    /**
     * Scratch objects reused by every setTransform call instead of being allocated each time.
     */
    private final Matrix matrix = new Matrix();
    private final RectF transformRect = new RectF();
    private final float[] transformPoint = new float[2];

    public Sprite(Image image2) {
        this(image2, image2.getWidth(), image2.getHeight());
    }

    /**
     * setImage checks the frame size and builds frames, sequence and collision rectangle; the
     * later calls reset position, visibility and reference pixel.
     */
    public Sprite(Image image2, int frameWidth2, int frameHeight2) {
        setImage(image2, frameWidth2, frameHeight2);
        setPosition(0, 0);
        setVisible(true);
        defineReferencePixel(0, 0);
        setTransform(TRANS_NONE);
    }

    /**
     * iW, iH and the reference offset are copied as they are, since they already reflect s's
     * transform; transform is assigned directly, so nothing is re-mapped.
     */
    public Sprite(Sprite s) {
        this.image = s.image;
        this.frameWidth = s.frameWidth;
        this.frameHeight = s.frameHeight;
        this.frameCoords = new int[s.frameCoords.length][];
        // System.arraycopy copies the row references, so both sprites share the per-frame {x, y}
        // arrays.
        System.arraycopy(s.frameCoords, 0, this.frameCoords, 0, this.frameCoords.length);
        this.frameSequence = new int[s.frameSequence.length];
        System.arraycopy(s.frameSequence, 0, this.frameSequence, 0, this.frameSequence.length);
        this.usingDefaultSequence = s.usingDefaultSequence;
        this.refX = s.refX;
        this.refY = s.refY;
        this.frame = s.frame;
        this.collisionRect.set(s.collisionRect);
        this.transform = s.transform;
        this.iW = s.iW;
        this.iH = s.iH;
        setPosition(s.getX(), s.getY());
        setVisible(s.isVisible());
    }

    public final boolean collidesWith(Image image2, int x, int y, boolean pixelLevel) {
        System.out.println("Sprite STUB !!!");
        return false;
    }

    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        System.out.println("Sprite STUB !!!");
        return false;
    }

    public final boolean collidesWith(TiledLayer t, boolean pixelLevel) {
        System.out.println("Sprite STUB !!!");
        return false;
    }

    /**
     * Stored as left, top, right and bottom; for example (2, 3, 10, 12) gives right 12 and bottom
     * 15.
     */
    public void defineCollisionRectangle(int x, int y, int width, int height) {
        this.collisionRect.set(x, y, x + width, y + height);
    }

    public void defineReferencePixel(int x, int y) {
        this.refX = x;
        this.refY = y;
    }

    public final int getFrame() {
        return this.frame;
    }

    public int getFrameSequenceLength() {
        return this.frameSequence.length;
    }

    public int getRawFrameCount() {
        return this.frameCoords.length;
    }

    /**
     * For example, a sprite at (100, 50) with offset (8, 8) has its reference pixel at (108, 58).
     */
    public int getRefPixelX() {
        return getX() + this.refX;
    }

    public int getRefPixelY() {
        return getY() + this.refY;
    }

    /**
     * Wraps after the last position; with a 4-entry sequence, position 3 goes to 0.
     */
    public void nextFrame() {
        this.frame = this.frame + 1 < this.frameSequence.length ? this.frame + 1 : 0;
    }

    @Override
    public final void paint(Graphics g) {
        if (isVisible()) {
            // The source region is the raw frame for the current sequence position; drawRegion
            // applies the transform and anchors the result at the box's top-left.
            g.drawRegion(this.image, this.frameCoords[this.frameSequence[this.frame]][0], this.frameCoords[this.frameSequence[this.frame]][1], this.frameWidth, this.frameHeight, this.transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public void prevFrame() {
        // Wraps before position 0; with a 4-entry sequence, position 0 goes to 3.
        this.frame = this.frame + -1 >= 0 ? this.frame - 1 : this.frameSequence.length - 1;
    }

    public void setFrame(int sequenceIndex) {
        if (sequenceIndex < 0 || sequenceIndex >= this.frameSequence.length) {
            throw new IndexOutOfBoundsException();
        }
        this.frame = sequenceIndex;
    }

    public void setFrameSequence(int[] sequence) {
        int rawFrames = getRawFrameCount();
        // null restores the identity sequence, and frame is kept unless it falls outside the new
        // length.
        if (sequence == null) {
            this.usingDefaultSequence = true;
            this.frameSequence = new int[rawFrames];
            for (int i = 0; i < this.frameSequence.length; i++) {
                this.frameSequence[i] = i;
            }
            if (this.frame >= rawFrames) {
                this.frame = 0;
            }
            return;
        }
        if (sequence.length <= 0) {
            throw new IllegalArgumentException();
        }
        // Entries are copied, so later changes to the caller's array have no effect; each entry
        // must be a valid raw frame index, and repeats are allowed.
        int[] newSequence = new int[sequence.length];
        for (int i2 = 0; i2 < newSequence.length; i2++) {
            if (sequence[i2] < 0 || sequence[i2] >= rawFrames) {
                throw new ArrayIndexOutOfBoundsException();
            }
            newSequence[i2] = sequence[i2];
        }
        this.usingDefaultSequence = false;
        this.frameSequence = newSequence;
        this.frame = 0;
    }

    public void setImage(Image img, int frameWidth2, int frameHeight2) {
        int oldTransform = this.transform;
        int oldRawFrameCount = this.frameCoords.length;
        int oldFrameWidth = this.frameWidth;
        int oldFrameHeight = this.frameHeight;
        // Frames must tile the image exactly: a 64x32 image with 16x16 frames passes, while 20x16
        // fails because 64 % 20 is 4.
        if (frameWidth2 <= 0 || frameHeight2 <= 0 || img.getWidth() % frameWidth2 != 0 || img.getHeight() % frameHeight2 != 0) {
            throw new IllegalArgumentException();
        }
        this.image = img;
        this.frameWidth = frameWidth2;
        this.frameHeight = frameHeight2;
        int idx = 0;
        // Example: a 64x32 image with 16x16 frames gives 2 rows, 4 columns and 8 frames, and frame
        // 5 starts at (16, 16).
        int rows = this.image.getHeight() / this.frameHeight;
        int columns = this.image.getWidth() / this.frameWidth;
        int totalFrames = rows * columns;
        this.frameCoords = (int[][]) Array.newInstance(Integer.TYPE, totalFrames, 2);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                this.frameCoords[idx][0] = this.frameWidth * c;
                this.frameCoords[idx][1] = this.frameHeight * r;
                idx++;
            }
        }
        // With at least as many frames, a custom sequence is kept because its indexes stay valid;
        // fewer frames force the default sequence and position 0.
        if (totalFrames >= oldRawFrameCount) {
            if (this.usingDefaultSequence) {
                setFrameSequence(null);
            }
        } else {
            setFrameSequence(null);
            setFrame(0);
        }
        // A custom collision rectangle survives only when the frame size stays the same.
        if (!(this.frameWidth == oldFrameWidth && this.frameHeight == oldFrameHeight)) {
            defineCollisionRectangle(0, 0, this.frameWidth, this.frameHeight);
        }
        this.iW = this.frameWidth;
        this.iH = this.frameHeight;
        // Resetting first makes setTransform skip the undo step and rebuild the box from the new
        // frame size; an old TRANS_NONE leaves the box as it is.
        this.transform = TRANS_NONE;
        setTransform(oldTransform);
    }

    public void setRefPixelPosition(int x, int y) {
        // Moves by the difference; for example a reference pixel at (108, 58) set to (120, 60)
        // moves the sprite by (12, 2).
        move(x - getRefPixelX(), y - getRefPixelY());
    }

    public void setTransform(int newTransform) {
        if (newTransform < 0 || newTransform > 7) {
            throw new IllegalArgumentException();
        } else if (this.transform != newTransform) {
            // The box uses inclusive right and bottom edges, hence the -1 here and the +1 when the
            // size is read back.
            this.transformRect.set((float) getX(), (float) getY(), (float) ((getX() + getWidth()) - 1), (float) ((getY() + getHeight()) - 1));
            this.transformPoint[0] = (float) getRefPixelX();
            this.transformPoint[1] = (float) getRefPixelY();
            // The current transform is undone about the reference pixel, so that the new one
            // starts from the untransformed box.
            if (this.transform != TRANS_NONE) {
                AndroidUtils.fillTransformMatrix(this.matrix, TRANSFORM_ORDER[this.transform], getRefPixelX(), getRefPixelY());
                this.matrix.mapRect(this.transformRect);
                this.matrix.mapPoints(this.transformPoint);
            }
            this.transform = newTransform;
            if (this.transform != TRANS_NONE) {
                // The new transform is applied about the same reference pixel, so that point stays
                // fixed while the box turns around it.
                AndroidUtils.fillTransformMatrix(this.matrix, this.transform, getRefPixelX(), getRefPixelY());
                this.matrix.mapRect(this.transformRect);
                this.matrix.mapPoints(this.transformPoint);
            }
            // The casts truncate the mapped float coordinates toward zero.
            setPosition((int) this.transformRect.left, (int) this.transformRect.top);
            this.iW = ((int) this.transformRect.width()) + 1;
            this.iH = ((int) this.transformRect.height()) + 1;
            this.refX = ((int) this.transformPoint[0]) - getX();
            this.refY = ((int) this.transformPoint[1]) - getY();
        }
    }
}
