/*
 * An Image whose bitmap is also recorded in GraphicsOGL's texture list. initGraphics lets the
 * superclass build the bitmap, wraps that bitmap in a TextureInfo, caches its size and adds the
 * record to GraphicsOGL.textureList. finalize queues the texture for deletion, removes the record
 * and recycles the bitmap. Every access to textureList here is synchronized on the list itself.
 */
package javax.microedition.lcdui;

final class TextureImage extends Image {
    /**
     * Cached from the bitmap in initGraphics and returned by getWidth and getHeight; both stay 0
     * until then.
     */
    protected int width;
    protected int height;
    protected int flags;
    protected int spare;
    protected GraphicsOGL.TextureInfo textureInfo;

    protected TextureImage() {
        this.width = 0;
        this.height = 0;
        this.flags = 0;
        this.spare = 0;
        this.textureInfo = null;
    }

    @Override // javax.microedition.lcdui.Image
    protected final void initGraphics() {
        super.initGraphics();
        this.textureInfo = new GraphicsOGL.TextureInfo(0, this.bitmap);
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        // The list is shared with GraphicsOGL, so the add holds the list's own monitor.
        synchronized (GraphicsOGL.textureList) {
            GraphicsOGL.textureList.addElement(this.textureInfo);
        }
    }

    @Override // javax.microedition.lcdui.Image
    protected final void finalize() {
        if (this.textureInfo != null) {
            synchronized (GraphicsOGL.textureList) {
                GraphicsOGL.queueTextureToDelete(this.textureInfo);
                GraphicsOGL.textureList.removeElement(this.textureInfo);
            }
        }
        // Recycling frees the bitmap's pixel memory; any exception from it is dropped and the
        // reference is kept.
        if (this.bitmap != null) {
            try {
                this.bitmap.recycle();
                this.bitmap = null;
            } catch (Exception e) {
            }
        }
    }

    @Override // javax.microedition.lcdui.Image
    public final int getHeight() {
        return this.height;
    }

    @Override // javax.microedition.lcdui.Image
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final String toString() {
        return this.textureInfo == null ? "null" : "'" + this.name + "': texID=" + this.textureInfo.textureID + " bitmap=" + this.textureInfo.textureBitmap;
    }
}
