/*
 * Draws MIDP graphics with OpenGL ES 1.x through EGL, keeping the GL context, textures and clip in
 * static state shared by every instance. init creates the EGL context and surface, records the
 * screen size and calls initFrame, which saves GL state, pushes the three matrices and sets up a
 * top-left-origin 2D projection; deinitFrame pops them again. Images are uploaded on demand as
 * power-of-two textures by prepareTexture and initImageTexture, then drawn with glDrawTexiOES or
 * with a fixed-point two-triangle quad. Clipping is kept in currentClip in screen coordinates and
 * applied as the GL scissor box. Texture deletions are batched in pendingDeleteIds and flushed
 * while a context is current.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.midlet.MidletAppConfig;

public class GraphicsOGL extends Graphics
{
  /**
   * Per-instance scratch for drawRegion: the destination in the rotated frame, the clip box size,
   * the rotation in degrees, the mirror flag and the mirror shift.
   */
  private int                               drawX                = 0;
  private int                               drawY                = 0;
  private int                               regionW              = 0;
  private int                               regionH              = 0;
  private int                               regionRotation       = 0;
  private boolean                           regionFlipped        = false;
  private int                               regionOffset         = 0;
  private int                               tmpSwap              = 0;

  /**
   * Direct, native-order buffers for the quad's six vertices (12 fixed-point ints each), created
   * on first use by drawTexturedQuad; GL reads them in place.
   */
  private static IntBuffer                  vertexBuffer;
  private static IntBuffer                  texCoordBuffer;

  /**
   * clipTemp holds the requested rectangle before intersection; savedClip keeps the caller's clip
   * while drawRegion and fillRect narrow it, and is restored afterwards.
   */
  private static final Rect     clipTemp        = new Rect();
  private static final Rect     savedClip       = new Rect();
  /**
   * frameStarted is true between initFrame and deinitFrame, and drawing methods start a frame
   * lazily when it is false; glInfoQueried makes the GL string query run once per process.
   */
  private static boolean                   frameStarted         = false;
  private static boolean                   glInfoQueried        = false;


  /**
   * State captured by initFrame before it pushes matrices and restored by deinitFrame after it
   * pops them.
   */
  private static final GLState  glState         = new GLState();
  /**
   * Cache of the last bound texture so bindTexture can skip redundant glBindTexture calls;
   * textureBound is cleared whenever the GL object may have changed.
   */
  private static int            boundTextureId  = 0;
  private static boolean        textureBound    = false;

  // Feature flags
  private static boolean                   useDrawTextureOES    = true;
  /**
   * Set in initFrame to false when GL_VERSION contains "1.0".
   */
  private static boolean                   glVersionNot10       = true;

  // Scratch array for the quad's vertex and texture coordinates (DrawArrays fallback path)
  private static final int                  quadCoords[]         = new int[12];
  // 2D line buffer
  private static IntBuffer                  lineBuffer           = null;
  /**
   * Up to three 2D vertices in 16.16 fixed point: drawLine fills the first four ints and
   * fillTriangle all six; lineBuffer is sized from this array's length.
   */
  private static final int                  lineCoords[]         = {
                                                                   0, 0, 0, 0, 0, 0         };

  /**
   * Glyph atlas built on the first drawString; fontOffsets maps each character to {x, y, width,
   * height} inside it.
   */
  private static Image                      fontImage            = null;
  private static Font                       fontDefault          = null;
  private static final HashMap<Character, int []> fontOffsets =
                                                                 new HashMap<Character, int []>();

  /**
   * Set at the end of init and cleared in destroy; queueTextureToDelete ignores requests while it
   * is false.
   */
  public static boolean                     bStateReady          = false;
  /**
   * When false, deinitFrame returns without popping; init passes false through setScreenSize_LIB.
   */
  private static boolean                    bFixedSize           = true;
  public static int                         screenWidth;
  public static int                         screenHeight;
  private static GL11                       gl                   = null;
  private static EGL10                      egl                  = null;
  private static EGLDisplay                 eglDisplay           = null;
  private static EGLSurface                 eglSurface           = null;
  private static EGLContext                 eglContext           = null;
  private static GL11Ext                    gl11ext              = null;

  /**
   * bNeedReinitGL is set by endPaint when EGL reports a lost context.
   */
  public static boolean                     bNeedReinitGL        = false;
  public static boolean                     bNeedResetTextures   = false;
  /**
   * Crop rectangle {u, v, width, height} for GL_OES_draw_texture; starting at row texH with height
   * -texH makes glDrawTexiOES read the rows bottom-up, so the top-down bitmap appears upright.
   */
  private static int                        texBounds[]          = new int[4];
  /**
   * One-element output array for glGenTextures; palette and canvas are reused to copy each bitmap
   * into its power-of-two upload bitmap.
   */
  private static int                        glUnbindedTexObj[]   = new int[1];
  private static Paint                      palette              = new Paint();
  private static android.graphics.Canvas    canvas               =
                                                                     new android.graphics.Canvas();


  /**
   * currentClip is in screen coordinates with y growing downward and is converted to the scissor
   * box by applyClipScissor; screenRect is the full screen, set by setScreenSize_LIB.
   */
  private static Rect                       currentClip          =
                                                                     new Rect(
                                                                         0, 0,
                                                                         0, 0);
  private static Rect                       screenRect           =
                                                                     new Rect(
                                                                         0, 0,
                                                                         0, 0);

  /**
   * Outputs of createTexture (power-of-two texture size and source bitmap size), read by
   * initImageTexture right after the call.
   */
  private static int                        texDataW             = 0;
  private static int                        texDataH             = 0;
  private static int                        texW                 = 0;
  private static int                        texH                 = 0;

  /**
   * deletedTexID is used for immediate deletion in initImageTexture; pendingDeleteIds queues up to
   * 200 ids for batched glDeleteTextures, guarded by its own monitor.
   */
  private static final int deletedTexID[]       = new int[1];
  private static int                        pendingDeleteIds[]   =
                                                                     new int[200];
  private static int                        pendingDeleteCount   = 0;

  /**
   * Textures known to the renderer, locked on the list itself; when the GL object changes every
   * entry is marked inactive so it is uploaded again.
   */
  protected static final Vector<TextureInfo> textureList = new Vector<TextureInfo>();

  /**
   * textureActive is true only while textureID names a live texture in the current context;
   * clearing it makes prepareTexture upload the bitmap again.
   */
  public static class TextureInfo
  {
    public int        textureID      = 0;
    public boolean    textureActive  = false;
    public Bitmap     textureBitmap  = null;

    /**
     * Holds a GL texture id and the bitmap the texture is made from
     * 
     * @param textureID
     *          texture id
     * @param textureBitmap
     *          bitmap with texture data
     */
    public TextureInfo(int textureID, Bitmap textureBitmap)
    {
      this.textureID = textureID;
      this.textureBitmap = textureBitmap;
    }

    public String toString()
    {
      return "{" + "TextureInfo: " + textureID + " / " + textureBitmap + "}";
    }

  }

  /**
   * Flushes queued deletions once more than 100 are waiting, then (re)uploads the texture when the
   * image is dirty or its texture is not live. The cast throws ClassCastException for any Image
   * that is not a TextureImage.
   */
  private static final TextureImage prepareTexture(Image img)
  {
    if (pendingDeleteCount > 100)
    {
      flushDeletedTextures();
    }

    TextureImage teximg = (TextureImage) img;

    if (teximg.dirty || !teximg.textureInfo.textureActive)
    {
      initImageTexture(teximg);
    }

    return teximg;
  }

  /**
   * Prepares untextured vertex drawing: starts the frame if needed, creates the 24-byte line
   * buffer once, and turns off texturing and blending so the glColor fill is used. Must be
   * followed by endVertexDraw, which turns them back on.
   */
  private static void setupVertexDraw()
  {
    if (!frameStarted)
    {
      initFrame();
    }

    if (lineBuffer == null)
    {
      ByteBuffer vbb = ByteBuffer.allocateDirect(lineCoords.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      lineBuffer = vbb.asIntBuffer();
    }

    // Setup GL matrixes and states
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glDisable(GL10.GL_BLEND);
  }

  /**
   * Draws the texture as two triangles on a quad x by y pixels with its corner at the current
   * modelview origin, so callers set the position with glTranslatex beforehand. Coordinates are
   * 16.16 fixed point, and flipH mirrors the texture horizontally.
   */
  private static void drawTexturedQuad(TextureImage texImage, int x, int y,
      int u, int v, int w, int h, boolean flipH)
  {
    if (vertexBuffer == null)
    {
      ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);   // 6 vertices x
                                                            // 2 coords per
                                                            // vertex
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asIntBuffer();

      ByteBuffer tbb = ByteBuffer.allocateDirect(12 * 4);
      tbb.order(ByteOrder.nativeOrder());
      texCoordBuffer = tbb.asIntBuffer();
    }

    // x and y are the quad's width and height here, not a position; shifting by 16 converts pixels
    // to fixed point.
    int bottom = y << 16;
    int right = x << 16;

    // Two triangles covering the quad, 16.16 fixed point
    quadCoords[0] = 0;
    quadCoords[1] = bottom;
    quadCoords[2] = 0;
    quadCoords[3] = 0;
    quadCoords[4] = right;
    quadCoords[5] = 0;
    quadCoords[6] = 0;
    quadCoords[7] = bottom;
    quadCoords[8] = right;
    quadCoords[9] = 0;
    quadCoords[10] = right;
    quadCoords[11] = bottom;

    vertexBuffer.position(0);
    vertexBuffer.put(quadCoords);
    vertexBuffer.position(0);

    // Per initImageTexture, flags holds the power-of-two texture width and spare its height.
    int wide = texImage.textureInfo.textureID;
    int height = texImage.flags;
    int depth = texImage.spare;

    int u0 = 0;
    int v0 = 0;
    // Texture coordinates are normalised by dividing the fixed-point pixel extent by the
    // power-of-two size; for example w=100 in a 128-wide texture gives (100<<16)/128 = 51200,
    // which is 0.78125.
    right = (u + w) << 16;
    bottom = (v + h) << 16;

    // The two branches only swap which horizontal edge gets 0 and which gets the far coordinate;
    // with flipH the left vertices receive the far edge, mirroring the image.
    if (flipH)
    {
      u0 = u0 / height;
      v0 = v0 / depth;
      right = right / height;
      bottom = bottom / depth;
    } else
    {
      u0 = right / height;
      right = 0 / height;
      v0 = v0 / depth;
      bottom = bottom / depth;
    }

    // Same vertex order as the positions above, so each texture coordinate pairs with the matching
    // quad corner.
    quadCoords[0] = right;
    quadCoords[1] = bottom;
    quadCoords[2] = right;
    quadCoords[3] = v0;
    quadCoords[4] = u0;
    quadCoords[5] = v0;
    quadCoords[6] = right;
    quadCoords[7] = bottom;
    quadCoords[8] = u0;
    quadCoords[9] = v0;
    quadCoords[10] = u0;
    quadCoords[11] = bottom;

    texCoordBuffer.position(0);
    texCoordBuffer.put(quadCoords);
    texCoordBuffer.position(0);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FIXED, 0, GraphicsOGL.vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, GraphicsOGL.texCoordBuffer);

    bindTexture(wide);
    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);

    // Client arrays are switched off again so later glDrawTexiOES or vertex-only draws do not read
    // these buffers.
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }

  /**
   * Restores the blend and texture state that setupVertexDraw turned off.
   */
  private static void endVertexDraw()
  {
    gl.glEnable(GL10.GL_BLEND);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }

  /** GL Frame interface */
  public static final boolean beginGLFrame_NoMIDPLayerMode(GL11 gl1)
  {
    // A different GL object means a new context in which the old texture ids are meaningless, so
    // every texture is marked for re-upload and queued deletions are dropped rather than sent to
    // the new context. The skip counter is reloaded from lib.gl_reset_skip (default 4).
    if (gl != gl1)
    {
      synchronized (textureList)
      {
        int textureCount = textureList.size();

        if (textureCount > 0)
        {
          for (int i = 0; i < textureCount; i++)
          {
            GraphicsOGL.textureList.elementAt(i).textureActive = false;
          }
        }
      }

      pendingDeleteCount = 0;
      glResetSkip = Strings.getProperty("lib.gl_reset_skip", 4);
    }

    gl = gl1;
    gl11ext = (GL11Ext) gl;
    textureBound = false;

    // Returns true once the countdown reaches zero: with 4, the switching call leaves 3 and
    // returns false, the next two return false, and the fourth call returns true, as does every
    // later one.
    if (glResetSkip <= 0 || --glResetSkip <= 0)
    {
      return true;
    }

    return false;
  }

  /**
   * Starts a paint: clears color and depth, enables a full-screen scissor and resets the clip to
   * the whole screen; gl must already be set.
   */
  public static final void beginPaint()
  {
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    gl.glEnable(GL10.GL_SCISSOR_TEST);
    gl.glScissor(0, 0, GraphicsOGL.screenWidth, GraphicsOGL.screenHeight);
    currentClip.set(screenRect);
  }

  /**
   * Calls glBindTexture only when the id differs from the cached one or the cache was invalidated.
   */
  public static void bindTexture(int texID)
  {
    // If current Gl Texture is binded... then do nothing
    if ((texID != boundTextureId) || !textureBound)
    {
      boundTextureId = texID;
      textureBound = true;
      gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTextureId);
    }
  }

  /**
   * Deletes every queued id in one call; it needs a current context, so callers invoke it only
   * while gl is live.
   */
  private static void flushDeletedTextures()
  {
    synchronized (pendingDeleteIds)
    {
      if (pendingDeleteCount > 0)
      {
        gl.glDeleteTextures(pendingDeleteCount, pendingDeleteIds, 0);
        pendingDeleteCount = 0;
      }
    }
  }

  /**
   * Returns true when gl reports GL_NO_ERROR. A null gl is logged with error -1, and devErrorType
   * turns any failure into a RuntimeException.
   */
  public static boolean checkGL(String sState, boolean devErrorType)
  {
    int err = -1;

    if (gl != null)
    {
      err = gl.glGetError();
      if (err == GL10.GL_NO_ERROR)
      {
        return true;
      }
    }

    Log.e("OGL_GRAPHX", sState + " error: " + Integer.toString(err));

    if (devErrorType)
    {
      throw new RuntimeException("MidletOGL " + sState + " error: " + err);
    }

    return false;
  }

  /**
   * Generates and binds a new texture, uploads the bitmap into a power-of-two image and sets its
   * crop rectangle. Results are left in texDataW/texDataH/texW/texH for the caller; with a null gl
   * only an error is logged.
   */
  public static void createTexture(final TextureInfo texInfo)
  {
    // Creating new texture
    if (gl != null)
    {
      gl.glGenTextures(1, glUnbindedTexObj, 0);
      int textureBinded = glUnbindedTexObj[0];
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureBinded);

      // Set filtering
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
          GL10.GL_NEAREST);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
          GL10.GL_LINEAR);

      // Set wrapping mode
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
          GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
          GL10.GL_CLAMP_TO_EDGE);

      // Set texture mode
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

      // Texture size is rounded up to powers of two
      GraphicsOGL.texDataH = 2;
      GraphicsOGL.texDataW = 2;
      GraphicsOGL.texW = texInfo.textureBitmap.getWidth();
      GraphicsOGL.texH = texInfo.textureBitmap.getHeight();

      while (GraphicsOGL.texDataW < GraphicsOGL.texW)
      {
        GraphicsOGL.texDataW <<= 1;
      }

      while (GraphicsOGL.texDataH < GraphicsOGL.texH)
      {
        GraphicsOGL.texDataH <<= 1;
      }

      Bitmap scaledImage = Bitmap.createBitmap(GraphicsOGL.texDataW,
          GraphicsOGL.texDataH, MidletAppConfig.TEXTURES_IMAGE_CONFIG);

      // The bitmap is drawn into the top-left corner of the larger one; the rest stays empty and
      // is never sampled, because texture coordinates and the crop rectangle stop at texW and
      // texH.
      GraphicsOGL.canvas.setBitmap(scaledImage);

      GraphicsOGL.canvas
          .drawBitmap(texInfo.textureBitmap, 0.0F, 0.0F, palette);

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledImage, 0);
      texBounds[0] = 0; // u
      texBounds[1] = GraphicsOGL.texH;
      texBounds[2] = GraphicsOGL.texW;
      texBounds[3] = -GraphicsOGL.texH;

      // The upload copies the pixels into GL, so the temporary bitmap is released immediately.
      scaledImage.recycle();

      gl.glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
          texBounds, 0);

      texInfo.textureID = textureBinded;
      texInfo.textureActive = true;

      GraphicsOGL.checkGL("GLErr4", false);
    } else
    {
      Log.e("GL", "GL is NULL");
    }
  }

  /**
   * Queues deletion of every listed texture; inactive ones, or all of them while bStateReady is
   * false, are skipped by queueTextureToDelete.
   */
  private static final void queueAllTexturesForDelete()
  {
    synchronized (textureList)
    {
      int textureCount = textureList.size();

      if (textureCount > 0)
      {
        for (int i = 0; i < textureCount; i++)
        {
          TextureInfo tex = textureList.get(i);

          if (tex != null)
          {
            queueTextureToDelete(tex);
          }
        }
      }
    }
  }

  /**
   * Pops the modelview, projection and texture matrices pushed by initFrame and restores the saved
   * state, ending the frame so the next draw calls initFrame again.
   */
  public static final void deinitFrame()
  {
    if (!bFixedSize || !frameStarted)
    {
      return;
    }

    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glPopMatrix();
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glPopMatrix();
    gl.glMatrixMode(GL10.GL_TEXTURE);
    gl.glPopMatrix();
    glState.load(gl);

    frameStarted = false;
  }

  /**
   * Texture ids are queued and deleted while the context is still current, and only then is the
   * context unbound and the surface, context and display released. Any exception is printed and
   * ignored.
   */
  public static void destroy()
  {
    try
    {
      if (null != egl && null != gl)
      {
        Utils.gc();
        queueAllTexturesForDelete();
        flushDeletedTextures();
        bStateReady = false;
        flushDeletedTextures();
        Utils.gc();

        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
      }
      gl = null;
      egl = null;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Converts the top-down clip into GL's bottom-up scissor box: with screenHeight 320 and a clip
   * 50 high at top 10, y = 320 - 10 - 50 = 260.
   */
  private static final void applyClipScissor()
  {
    int x1 = currentClip.left;
    int y1 = GraphicsOGL.screenHeight - currentClip.top - currentClip.height();
    gl.glScissor(x1, y1, currentClip.width(), currentClip.height());
  }

  public static final void endGLFrame_NoMIDPLayerMode()
  {
    GraphicsOGL.deinitFrame();
  }

  /**
   * Disables the scissor so it does not carry over, then presents the frame; a lost context only
   * raises bNeedReinitGL here.
   */
  public static final void endPaint()
  {
    gl.glDisable(GL10.GL_SCISSOR_TEST);
    egl.eglSwapBuffers(eglDisplay, eglSurface);
    
    if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST)
    { 
        System.out.println("EGL11.EGL_CONTEXT_LOST");
        bNeedReinitGL = true;
    }
  }

  /**
   * Order matters: initFrame returns at once without gl, and its viewport uses the screen size, so
   * initGL and setScreenSize_LIB come first. Deletion of old textures is queued only if
   * bStateReady is still true from an earlier init, and any GL error throws.
   */
  public static void init(SurfaceHolder holder, int inWidth, int inHeight)
  {
    GraphicsOGL.frameStarted = false;
    GraphicsOGL.textureBound = false;
    GraphicsOGL.initGL(holder);
    GraphicsOGL.setScreenSize_LIB(inWidth, inHeight, false);
    GraphicsOGL.initFrame();

    queueAllTexturesForDelete();
    flushDeletedTextures();

    checkGL("init", true);
    bStateReady = true;
  }

  /**
   * Starts a frame once per begin/end pair: it queries GL capabilities the first time, saves
   * state, pushes and resets the three matrices and configures 2D rendering for the chosen draw
   * path.
   */
  public static final void initFrame()
  {
    if (GraphicsOGL.frameStarted || null == GraphicsOGL.gl)
    {
      return; // already started or no GL yet
    }

    if (!GraphicsOGL.glInfoQueried)
    {
      GL10 gl_local = gl;
      // Concatenating with "" turns a null glGetString result into the string "null", so the
      // contains checks below never see null.
      String extensions = "" + gl_local.glGetString(GL10.GL_EXTENSIONS);
      String version = "" + gl_local.glGetString(GL10.GL_VERSION);
      String renderer = "" + gl_local.glGetString(GL10.GL_RENDERER);

      boolean pixelFlinger = renderer.contains("PixelFlinger");
      boolean glVer10 = version.contains("1.0");
      boolean hasVbo = !pixelFlinger
          && (!glVer10 || extensions.contains("vertex_buffer_object"));
      boolean hasTexOes = extensions.contains("GL_OES_draw_texture");
      // The draw_texture path is used only when the extension is present and the gl_tex_oes
      // property, which defaults to true, allows it.
      useDrawTextureOES = Strings.getProperty("gl_tex_oes", true) && hasTexOes;

      String infos = "" + (pixelFlinger ? "1" : "0");
      infos += (glVer10 ? "1" : "0");
      infos += (hasVbo ? "1" : "0");
      infos += (glVersionNot10 ? "1" : "0");

      glVersionNot10 = !glVer10;

      if (!glVersionNot10)
      {
        Log.e("[GL]", "OpenGL 1.0 is not supported!");
      }

      glInfoQueried = true;
    }

    // State is saved and the matrices are pushed before anything is changed, so deinitFrame can
    // restore them in reverse order.
    GraphicsOGL.glState.save(gl);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glMatrixMode(GL10.GL_TEXTURE);
    gl.glPushMatrix();
    gl.glLoadIdentity();

    // gluOrtho2D with bottom=h and top=0 makes y grow downward, as MIDP expects. The draw_texture
    // branch leaves all client arrays off because glDrawTexiOES takes window coordinates directly,
    // while the other branch enables the vertex and texture-coordinate arrays that
    // drawTexturedQuad fills.
    if (useDrawTextureOES)
    {
      GL10 gl_local = gl;
      int w = GraphicsOGL.screenWidth;
      int h = GraphicsOGL.screenHeight;
      gl_local.glViewport(0, 0, w, h);
      gl_local.glMatrixMode(GL10.GL_PROJECTION);
      gl_local.glLoadIdentity();
      GLU.gluOrtho2D(gl_local, 0.0f, w, h, 0.0f);

      gl_local.glMatrixMode(GL10.GL_MODELVIEW);
      gl_local.glLoadIdentity();
      gl_local.glEnable(GL10.GL_BLEND);
      gl_local.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl_local.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      gl_local.glEnable(GL10.GL_TEXTURE_2D);
      gl_local
          .glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
      gl_local.glShadeModel(GL10.GL_FLAT);
      gl_local.glDisable(GL10.GL_DEPTH_TEST);
      gl_local.glDisable(GL10.GL_CULL_FACE);
      gl_local.glDisable(GL10.GL_DITHER);
      gl_local.glDisable(GL10.GL_LIGHTING);
      gl_local.glFrontFace(GL10.GL_CCW);

      gl_local.glEnable(GL10.GL_SCISSOR_TEST);
      gl_local.glDisableClientState(GL10.GL_COLOR_ARRAY);
      gl_local.glDisableClientState(GL10.GL_NORMAL_ARRAY);
      gl_local.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl_local.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      // 0x10000 is 1.0 in 16.16 fixed point, a one-pixel line width.
      gl_local.glLineWidthx(0x10000); 
    } else
    {
      GL10 gl_local = gl;
      int w = screenWidth;
      int h = screenHeight;
      gl_local.glViewport(0, 0, w, h);

      gl_local.glMatrixMode(GL10.GL_PROJECTION);
      gl_local.glLoadIdentity();
      GLU.gluOrtho2D(gl_local, 0.0f, w, h, 0.0f);

      gl_local.glMatrixMode(GL10.GL_MODELVIEW);
      gl_local.glLoadIdentity();
      gl_local.glDisable(GL10.GL_DITHER);
      gl_local
          .glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
      gl_local.glEnable(GL10.GL_SCISSOR_TEST);
      gl_local.glClearColor(0, 0, 0, 1);

      gl_local.glDisable(GL10.GL_CULL_FACE);
      gl_local.glShadeModel(GL10.GL_SMOOTH);
      gl_local.glFrontFace(GL10.GL_CW);
      gl_local.glDisable(GL10.GL_DEPTH_TEST);
      gl_local.glDisable(GL10.GL_LIGHTING);

      gl_local.glEnable(GL10.GL_BLEND);
      gl_local.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl_local.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      gl_local.glEnable(GL10.GL_TEXTURE_2D);

      gl_local.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl_local.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      gl_local.glDisableClientState(GL10.GL_COLOR_ARRAY);
      gl_local.glDisableClientState(GL10.GL_NORMAL_ARRAY);
      gl_local.glLineWidthx(0x10000);
    }

    // Each frame starts with the clip covering the whole screen.
    currentClip.set(screenRect);
    applyClipScissor();
    GraphicsOGL.frameStarted = true;
  }

  /**
   * Releases any earlier context and surface (the display stays initialised), then picks the first
   * config with no depth buffer, creates a context and a window surface for the holder and makes
   * them current. The GL object is used as both GL11 and GL11Ext.
   */
  public static void initGL(SurfaceHolder holder)
  {
    if (egl != null && eglContext != null)
    {
      egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
          EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      egl.eglDestroySurface(eglDisplay, eglSurface);
      egl.eglDestroyContext(eglDisplay, eglContext);
    }
    egl = (EGL10) EGLContext.getEGL();
    eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    int[] version = new int[2];
    egl.eglInitialize(eglDisplay, version);

    int[] configSpec =
    { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };

    EGLConfig[] configs = new EGLConfig[1];
    int[] num_config = new int[1];
    egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, num_config);

    eglContext = egl.eglCreateContext(eglDisplay, configs[0],
        EGL10.EGL_NO_CONTEXT, null);

    eglSurface = egl.eglCreateWindowSurface(eglDisplay, configs[0], holder,
        null);
    egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

    gl = (GL11) eglContext.getGL();
    gl11ext = (GL11Ext) gl;

    GraphicsOGL.checkGL("initGL", true);
  }

  /**
   * Uploads an image's bitmap, or replaces its stale texture. The old id is deleted at once
   * instead of being queued because it is replaced right away. Sizes are copied back into the
   * image: flags and spare hold the power-of-two size and width and height the bitmap size.
   */
  public static final void initImageTexture(TextureImage img)
  {
    if (gl == null || img == null || img.textureInfo.textureBitmap == null)
    {
      return;
    }

    if (img.textureInfo.textureActive)
    {
      final TextureInfo ti = img.textureInfo;
      synchronized (deletedTexID)
      {
        deletedTexID[0] = ti.textureID;
        ti.textureActive = false;
        gl.glDeleteTextures(1, deletedTexID, 0);
      }
    }

    if (pendingDeleteCount > 0)
    {
      GraphicsOGL.flushDeletedTextures();
    }

    GraphicsOGL.createTexture(img.textureInfo);
    img.flags = GraphicsOGL.texDataW;
    img.spare = GraphicsOGL.texDataH;
    img.width = GraphicsOGL.texW;
    img.height = GraphicsOGL.texH;
    img.dirty = false;
  }

  /**
   * True only after init has finished and gl reports no pending error; a null gl counts as not
   * ready.
   */
  public static final boolean isGLInited()
  {
    return bStateReady && checkGL(null, false);
  }

  public static final void onStart()
  {
  }

  public static final void onStop()
  {
  }

  /**
   * Marking the texture inactive before queueing stops the same id from being queued twice; when
   * the 200-slot queue is full it is flushed first, so the index never overruns.
   */
  public static final void queueTextureToDelete(TextureInfo ti)
  {
    if (!bStateReady || !ti.textureActive)
    {
      return;
    }

    synchronized (pendingDeleteIds)
    {
      if (pendingDeleteCount >= pendingDeleteIds.length)
      {
        flushDeletedTextures();
      }

      ti.textureActive = false;
      pendingDeleteIds[pendingDeleteCount++] = ti.textureID;
    }
  }

  /**
   * Records the drawing size used for the viewport, the full-screen clip and the y flips.
   */
  public static final void setScreenSize_LIB(int width, int height,
      boolean isFixedSize)
  {
    bFixedSize = isFixedSize;
    screenWidth = width;
    screenHeight = height;
    screenRect.set(0, 0, screenWidth, screenHeight);
  }

  @Override
  public void clipRect(int x, int y, int w, int h)
  {
    if (!frameStarted)
    {
      initFrame();
    }

    // Local coordinates plus the translation give screen coordinates; tmpW and tmpH hold a
    // position, not a size.
    int tmpW = translateX + x;
    int tmpH = translateY + y;
    clipTemp.set(tmpW, tmpH, tmpW + w, tmpH + h);

    // Negative sizes or no overlap leave an empty clip at the origin. setIntersect does not change
    // currentClip when it returns false.
    if (w < 0 || h < 0 || !currentClip.setIntersect(currentClip, clipTemp))
    {
      currentClip.set(0, 0, 0, 0);
    }

    applyClipScissor();
  }

  /**
   * Anchors are resolved against the image size, so an image 40 wide drawn at x=100 with HCENTER
   * starts at 80. The draw_texture path uses bottom-left window coordinates, so with screenHeight
   * 320 an image 40 high at y1=50 is drawn at glY = 320 - 50 - 40 = 230.
   */
  @Override
  public void drawImage(Image img, int x, int y, int anchor)
      throws IllegalArgumentException, NullPointerException
  {
    if (img == null)
    {
      throw new NullPointerException("Image is null");
    }

    if (!frameStarted)
    {
      initFrame();
    }

    final TextureImage teximg = prepareTexture(img);

    if (teximg == null)
    {
      return;
    }

    int x1 = x + translateX;
    int y1 = y + translateY;

    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
    {
      x1 -= img.getWidth() >> 1;
    } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
    {
      x1 -= img.getWidth();
    }

    if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
    {
      y1 -= img.getHeight() >> 1;
    } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
    {
      y1 -= img.getHeight();
    }

    if (useDrawTextureOES)
    {
      bindTexture(teximg.textureInfo.textureID);
      int glY = screenHeight - y1 - teximg.height;
      gl11ext.glDrawTexiOES(x1, glY, 0, teximg.width, teximg.height);
    } else
    {
      GL10 gl = getGL();
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glLoadIdentity();
      gl.glTranslatex(x1 << 16, y1 << 16, 0);
      drawTexturedQuad(teximg, teximg.width, teximg.height, 0, 0,
          teximg.width, teximg.height, false);
      gl.glPopMatrix();
    }
  }

  /**
   * Coordinates are translated, offset by one pixel and converted to 16.16 fixed point before
   * being drawn as one GL line.
   */
  @Override
  public void drawLine(int x1, int y1, int x2, int y2)
  {
    setupVertexDraw();
    x1 = translateX + 1 + x1;
    y1 = translateY + 1 + y1;
    x2 = translateX + 1 + x2;
    y2 = translateY + 1 + y2;
    lineCoords[0] = x1 << 16;
    lineCoords[1] = y1 << 16;
    lineCoords[2] = x2 << 16;
    lineCoords[3] = y2 << 16;
    lineBuffer.position(0);
    lineBuffer.put(lineCoords);
    lineBuffer.position(0);
    gl.glVertexPointer(2, GL10.GL_FIXED, 0, lineBuffer);
    gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    endVertexDraw();
  }

  @Override
  public void drawRect(int x, int y, int width, int height)
  {
    if (!frameStarted)
    {
      initFrame();
    }

    fillRect(x, y, width, 1);
    fillRect(x, y, 1, height);
    fillRect(x, y + height - 1, width, 1);
    fillRect(x + width - 1, y, 1, height);
  }

  @Override
  public void drawRegion(Image img, int x_src, int y_src, int width,
      int height, int transform, int x_dest, int y_dest, int anchor)
  {
    if (!frameStarted)
    {
      initFrame();
    }

    TextureImage teximg = prepareTexture(img);

    if (teximg == null)
    {
      return;
    }

    int x = x_dest + translateX;
    int y = y_dest + translateY;
    int w = width;
    int h = height;

    // Transforms: 0 none, 1 mirror+rot180, 2 mirror, 3 rot180,
    // 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90
    if (transform == 5 || transform == 7
        || transform == 6 || transform == 4)
    {
      // For 90 and 270 degree transforms the on-screen box has the region's width and height
      // swapped, and anchoring uses that box.
      w = height;
      h = width;
    }

    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
    {
      x -= w >> 1;
    } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
    {
      x -= w;
    }

    if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
    {
      y -= h >> 1;
    } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
    {
      y -= h;
    }

    // The whole texture is drawn, shifted so the source region lands on the box, and the clip set
    // below hides everything outside it.
    drawX = x;
    drawY = y;
    regionW = width;
    regionH = height;
    regionRotation = 0;
    regionFlipped = false;
    regionOffset = 0;
    tmpSwap = 0;

    // Shift used to reposition a mirrored draw; for example an image 128 wide with x_src 10 and
    // width 20 gives ((10 - 64) << 1) + 20 = -88.
    regionOffset = ((x_src - (img.getWidth() >> 1)) << 1) + width;

    if (transform == 0)
    {
      drawX -= x_src;
      drawY -= y_src;
    } else if (transform == 2)
    {
      drawX -= x_src;
      drawY -= y_src;
      regionFlipped = true;
      drawX += regionOffset;
    } else if (transform == 5)
    {
      regionRotation = 90;

      // glRotatex is applied before the translation, so the box origin (x, y) is rotated back into
      // the turned frame: 90 degrees gives (y, -x), 180 gives (-x, -y) and 270 gives (-y, x), as
      // the branches compute.
      tmpSwap = drawX;
      drawX = drawY;
      drawY = -tmpSwap;

      drawX -= x_src;
      drawY -= y_src + height;
      regionW = height;
      regionH = width;
    } else if (transform == 7)
    {
      regionRotation = 90;
      tmpSwap = drawX;
      drawX = drawY;
      drawY = -tmpSwap;

      drawX -= x_src;
      drawY -= y_src + height;
      regionW = height;
      regionH = width;
      regionFlipped = true;
      drawX += regionOffset;
    } else if (transform == 1 || transform == 3)
    {
      regionRotation = 180;
      drawX = -drawX;
      drawY = -drawY;

      drawX -= x_src + width;
      drawY -= y_src + height;

      if (transform == 1)
      {
        regionFlipped = true;
        drawX += regionOffset;
      }
    } else if (transform == 6 || transform == 4)
    {
      regionRotation = 270;

      tmpSwap = drawX;
      drawX = -drawY;
      drawY = tmpSwap;
      drawX -= x_src + width;
      drawY -= y_src;
      regionW = height;
      regionH = width;

      if (transform == 4)
      {
        regionFlipped = true;
        drawX += regionOffset;
      }
    }

    // clipRect takes local coordinates, so the translation is removed again; the region's box is
    // intersected with the caller's clip, which is restored after drawing.
    savedClip.set(currentClip);
    clipRect(x - translateX, y - translateY, regionW, regionH);

    // glDrawTexiOES cannot rotate or mirror, so only the untransformed case uses it, with y
    // flipped to GL's bottom-up window coordinates.
    if (GraphicsOGL.useDrawTextureOES && transform == 0)
    {
      bindTexture(teximg.textureInfo.textureID);
      drawY = screenHeight - drawY - teximg.height;
      gl11ext.glDrawTexiOES(drawX, drawY, 0, teximg.width, teximg.height);
    } else
    {
      GL10 gl = getGL();
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glPushMatrix();
      if (regionRotation != 0)
      {
        // The angle is converted to 16.16 fixed point and the rotation is about the z axis (0, 0,
        // 1.0).
        gl.glRotatex(regionRotation << 16, 0, 0, 0x10000);
      }
      gl.glTranslatex(drawX << 16, drawY << 16, 0);
      drawTexturedQuad(teximg, teximg.width, teximg.height, 0, 0,
          teximg.width, teximg.height, regionFlipped);
      gl.glPopMatrix();
    }

    currentClip.set(savedClip);
    applyClipScissor();
  }

  @Override
  public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
      int arcHeight)
  {
    drawRect(x, y, width, height);
  }

  @Override
  public void drawString(String str, int x, int y, int anchor)
  {
    if (str == null)
    {
      return;
    }

    // The first call lays the supported characters out in lines up to 128 pixels wide with the
    // default font, draws them in white into one image and records each glyph's rectangle. Glyph
    // positions and widths always come from this default font.
    if (fontImage == null)
    {
      fontDefault = Font.getDefaultFont();

      String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!?,.:;@#$%^&*(){}[]_|-+=/\\ ";
      Vector<String> fontLines = Utils.splitText(letters, fontDefault, 128,
          new char[0]);
      Image img = Image.createImage(128,
          fontLines.size() * fontDefault.getHeight());
      Graphics grx = img.getGraphics();
      grx.setColor(0xffffff);
      grx.setFont(fontDefault);
      for (int yItem = 0, i = 0; i < fontLines.size(); i++)
      {
        String line = fontLines.elementAt(i);
        for (int xItem = 0, j = 0; j < line.length(); j++)
        {
          char symbol = line.charAt(j);
          int strW = fontDefault.stringWidth(String.valueOf(symbol));
          grx.drawChar(symbol, xItem, yItem, Graphics.LEFT | Graphics.TOP);
          fontOffsets.put(symbol, new int[]
          { xItem, yItem, strW, fontDefault.getHeight() });
          xItem += strW;
        }
        yItem += fontDefault.getHeight();
      }
      fontImage = img;
    }

    // BASELINE moves the text up by half the font height and BOTTOM by the full height; HCENTER
    // and RIGHT use the width of the whole string.
    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
    {
      x -= fontDefault.stringWidth(str) >> 1;
    }
    if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
    {
      x -= fontDefault.stringWidth(str);
    }
    if ((anchor & Graphics.BASELINE) == Graphics.BASELINE)
    {
      y -= fontDefault.getHeight() >> 1;
    }
    if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
    {
      y -= fontDefault.getHeight();
    }

    // Each glyph is drawn from the atlas as an untransformed region; characters outside the atlas
    // are skipped and do not advance x.
    for (int i = 0; i < str.length(); i++)
    {
      char symbol = str.charAt(i);
      int[] offsets = fontOffsets.get(symbol);
      if (offsets != null)
      {
        drawRegion(fontImage, offsets[0], offsets[1], offsets[2], offsets[3],
            0, x, y, Graphics.LEFT | Graphics.TOP);
        x += offsets[2];
      }
    }
  }

  /**
   * The fill is done by clearing the color and depth buffers with the scissor narrowed to the
   * rectangle and the current clip, so no geometry is drawn. The clear color comes from the
   * current color and is reset afterwards, and the caller's clip is then restored.
   */
  @Override
  public void fillRect(int x, int y, int width, int height)
  {
    if (!frameStarted)
    {
      initFrame();
    }

    savedClip.set(currentClip);
    clipRect(x, y, width, height);

    int col = colorHolder.getColor();
    GL10 gl = getGL();
    gl.glClearColor(
        ((col >> 16) & 0xff) / 255.0f, ((col >> 8) & 0xff) / 255.0f,
        (col & 0xff) / 255.0f, 0f);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    gl.glClearColorx(0, 0, 0, 0);
    currentClip.set(savedClip);
    applyClipScissor();
  }

  @Override
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
      int arcHeight)
  {
    fillRect(x, y, width, height);
  }

  @Override
  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    // Same fixed-point path as drawLine, with three translated vertices drawn as one triangle in
    // the glColor set by setColor.
    setupVertexDraw();
    x1 = translateX + 1 + x1;
    y1 = translateY + 1 + y1;
    x2 = translateX + 1 + x2;
    y2 = translateY + 1 + y2;
    x3 = translateX + 1 + x3;
    y3 = translateY + 1 + y3;
    lineCoords[0] = x1 << 16;
    lineCoords[1] = y1 << 16;
    lineCoords[2] = x2 << 16;
    lineCoords[3] = y2 << 16;
    lineCoords[4] = x3 << 16;
    lineCoords[5] = y3 << 16;
    lineBuffer.position(0);
    lineBuffer.put(lineCoords);
    lineBuffer.position(0);
    gl.glVertexPointer(2, GL10.GL_FIXED, 0, lineBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
    endVertexDraw();
  }

  @Override
  public int getClipHeight()
  {
    return currentClip.height();
  }

  @Override
  public int getClipWidth()
  {
    return currentClip.width();
  }

  @Override
  public int getClipX()
  {
    // The clip is stored in screen coordinates, so the translation is removed when it is reported.
    return currentClip.left - translateX;
  }

  @Override
  public int getClipY()
  {
    return currentClip.top - translateY;
  }

  public final GL10 getGL()
  {
    return gl;
  }

  /**
   * Unlike clipRect, the new rectangle is intersected with the full screen, replacing the old
   * clip. Negative or off-screen sizes leave a 1x1 clip at the origin.
   */
  @Override
  public void setClip(int x, int y, int w, int h)
  {
    if (!frameStarted)
    {
      initFrame();
    }

    int tmpW = translateX + x;
    int tmpH = translateY + y;
    clipTemp.set(tmpW, tmpH, tmpW + w, tmpH + h);

    if (w < 0 || h < 0 || !currentClip.setIntersect(screenRect, clipTemp))
    {
      currentClip.set(0, 0, 1, 1);
    }

    applyClipScissor();
  }

  @Override
  public void setColor(int RGB)
  {
    // The color is read back after the superclass stores it and passed to glColor4f as 0..1
    // components for the untextured line and triangle draws; gl must already exist.
    super.setColor(RGB);
    int col = getColor();
    gl.glColor4f(((col >> 16) & 0xff) / 255.0f,
        ((col >> 8) & 0xff) / 255.0f, (col & 0xff) / 255.0f, 0);
  }

  @Override
  public void setColor(int red, int green, int blue)
  {
    super.setColor(red, green, blue);
    int col = getColor();
    gl.glColor4f(((col >> 16) & 0xff) / 255.0f,
        ((col >> 8) & 0xff) / 255.0f, (col & 0xff) / 255.0f, 0);
  }

  /**
   * Countdown reloaded by beginGLFrame_NoMIDPLayerMode when the GL object changes.
   */
  private static int glResetSkip = 0;
}
