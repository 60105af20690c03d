package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL11;

/**
 * Captures GL state with save() and reapplies it with load().
 */
public class GLState {
    private static final int[] ENABLE_CAPS = {3042, 3553, 2929, 3024, 2896, 2884, 3089};
    /**
     * These capability flags belong to each instance, like the other fields. A save() on one
     * instance changes only what load() on that instance restores.
     */
    private final boolean[] capsEnabled = new boolean[ENABLE_CAPS.length];
    private static final int[] CLIENT_STATE_CAPS = {32886, 32885, 32888, 32884};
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
     * Four ints is enough for the largest query here, since viewport and scissor box each return
     * four values.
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
        // Same hint target that save() reads.
        gl11.glHint(3152, this.hintValue);
        gl11.glShadeModel(this.shadeModel);
        gl11.glBindTexture(3553, this.boundTexture);
        gl11.glFrontFace(this.frontFace);
        // The mode is read as an int by glGetTexEnviv and written back as a float.
        gl11.glTexEnvf(8960, 8704, this.texEnvMode);
        gl11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);
    }

    /**
     * Every query overwrites scratch, so each value is copied out before the next call.
     */
    public final void save(GL11 gl11) {
        gl11.glGetIntegerv(2978, this.scratch, 0);
        System.arraycopy(this.scratch, 0, this.viewport, 0, this.viewport.length);
        gl11.glGetIntegerv(2976, this.scratch, 0);
        this.matrixMode = this.scratch[0];
        gl11.glGetIntegerv(3041, this.scratch, 0);
        this.blendSrc = this.scratch[0];
        gl11.glGetIntegerv(3040, this.scratch, 0);
        this.blendDst = this.scratch[0];
        gl11.glGetIntegerv(3152, this.scratch, 0);
        this.hintValue = this.scratch[0];
        gl11.glGetIntegerv(2900, this.scratch, 0);
        this.shadeModel = this.scratch[0];
        gl11.glGetIntegerv(32873, this.scratch, 0);
        this.boundTexture = this.scratch[0];
        gl11.glGetIntegerv(2886, this.scratch, 0);
        this.frontFace = this.scratch[0];
        gl11.glGetTexEnviv(8960, 8704, this.scratch, 0);
        this.texEnvMode = this.scratch[0];
        gl11.glGetIntegerv(3088, this.scratch, 0);
        System.arraycopy(this.scratch, 0, this.scissorBox, 0, this.scissorBox.length);
        int i = 0;
        while (i < ENABLE_CAPS.length) {
            capsEnabled[i] = gl11.glIsEnabled(ENABLE_CAPS[i]);
            i++;
        }
        int i2 = 0;
        while (i2 < CLIENT_STATE_CAPS.length) {
            // Client states are read with glIsEnabled, the same call used for the capabilities.
            clientStateEnabled[i2] = gl11.glIsEnabled(CLIENT_STATE_CAPS[i2]);
            i2++;
        }
    }
}
