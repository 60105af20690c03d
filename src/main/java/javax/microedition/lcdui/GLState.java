/*
 * Snapshots a fixed set of OpenGL ES 1.1 state into an instance and writes it back later, so code
 * can change GL state and then restore it. save reads the viewport, matrix mode, blend factors,
 * perspective hint, shade model, 2D texture binding, front face, texture environment mode, scissor
 * box and the on/off flags of the listed capabilities and client arrays. load sends each saved
 * value back with the matching setter. A load before any save on the same instance applies the
 * zero field defaults instead.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL11;

public class GLState {
    /**
     * ENABLE_CAPS and capsEnabled are parallel arrays: capsEnabled[i] holds the saved state of
     * ENABLE_CAPS[i]; CLIENT_STATE_CAPS and clientStateEnabled pair up the same way.
     */
    private static final int[] ENABLE_CAPS = {GL11.GL_BLEND, GL11.GL_TEXTURE_2D, GL11.GL_DEPTH_TEST,
            GL11.GL_DITHER, GL11.GL_LIGHTING, GL11.GL_CULL_FACE, GL11.GL_SCISSOR_TEST};
    /**
     * These capability flags belong to each instance, like the other fields. A save() on one
     * instance changes only what load() on that instance restores.
     */
    private final boolean[] capsEnabled = new boolean[ENABLE_CAPS.length];
    private static final int[] CLIENT_STATE_CAPS = {GL11.GL_COLOR_ARRAY, GL11.GL_NORMAL_ARRAY,
            GL11.GL_TEXTURE_COORD_ARRAY, GL11.GL_VERTEX_ARRAY};
    private final boolean[] clientStateEnabled = new boolean[CLIENT_STATE_CAPS.length];
    private int[] viewport = new int[4];
    private int matrixMode = 0;
    private int blendSrc = 0;
    private int blendDst = 0;
    private int hintValue = 0;
    private int shadeModel = 0;
    private int boundTexture = 0;
    private int frontFace = 0;
    private int texEnvMode = 0;
    private int[] scissorBox = new int[4];
    /**
     * Every query in save reads into this array, so each value is copied out before the next query
     * overwrites it.
     */
    private int[] scratch = new int[4];

    // Restores the state captured by save()
    public final void load(GL11 gl11) {
        gl11.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        gl11.glMatrixMode(this.matrixMode);
        int i = 0;
        while (i < ENABLE_CAPS.length) {
            if (capsEnabled[i]) {
                gl11.glEnable(ENABLE_CAPS[i]);
            } else {
                gl11.glDisable(ENABLE_CAPS[i]);
            }
            i++;
        }
        int i2 = 0;
        while (i2 < CLIENT_STATE_CAPS.length) {
            if (clientStateEnabled[i2]) {
                gl11.glEnableClientState(CLIENT_STATE_CAPS[i2]);
            } else {
                gl11.glDisableClientState(CLIENT_STATE_CAPS[i2]);
            }
            i2++;
        }
        gl11.glBlendFunc(this.blendSrc, this.blendDst);
        // Only the perspective correction hint is saved and restored; other hints are left as they
        // are.
        gl11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, this.hintValue);
        gl11.glShadeModel(this.shadeModel);
        gl11.glBindTexture(GL11.GL_TEXTURE_2D, this.boundTexture);
        gl11.glFrontFace(this.frontFace);
        // The saved mode is an int enum passed to the float setter; such enum values are small
        // enough to convert to float exactly.
        gl11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, this.texEnvMode);
        gl11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);
    }

    public final void save(GL11 gl11) {
        gl11.glGetIntegerv(GL11.GL_VIEWPORT, this.scratch, 0);
        System.arraycopy(this.scratch, 0, this.viewport, 0, this.viewport.length);
        gl11.glGetIntegerv(GL11.GL_MATRIX_MODE, this.scratch, 0);
        this.matrixMode = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_BLEND_SRC, this.scratch, 0);
        this.blendSrc = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_BLEND_DST, this.scratch, 0);
        this.blendDst = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_PERSPECTIVE_CORRECTION_HINT, this.scratch, 0);
        this.hintValue = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_SHADE_MODEL, this.scratch, 0);
        this.shadeModel = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_TEXTURE_BINDING_2D, this.scratch, 0);
        this.boundTexture = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_FRONT_FACE, this.scratch, 0);
        this.frontFace = this.scratch[0];
        gl11.glGetTexEnviv(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, this.scratch, 0);
        this.texEnvMode = this.scratch[0];
        gl11.glGetIntegerv(GL11.GL_SCISSOR_BOX, this.scratch, 0);
        System.arraycopy(this.scratch, 0, this.scissorBox, 0, this.scissorBox.length);
        int i = 0;
        while (i < ENABLE_CAPS.length) {
            capsEnabled[i] = gl11.glIsEnabled(ENABLE_CAPS[i]);
            i++;
        }
        int i2 = 0;
        while (i2 < CLIENT_STATE_CAPS.length) {
            // Client array states are read with glIsEnabled, which OpenGL ES 1.1 accepts for the
            // array capabilities.
            clientStateEnabled[i2] = gl11.glIsEnabled(CLIENT_STATE_CAPS[i2]);
            i2++;
        }
    }
}
