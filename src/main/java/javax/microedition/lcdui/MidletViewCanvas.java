/*
 * Draws the current MIDP Canvas directly on the calling thread. Each frame locks the surface,
 * clips to the iWidth by iHeight area shifted by the global DX and DY offsets, and applies the
 * graphics translation plus that offset. It then lets the Canvas paint through one shared
 * GraphicsCanvas, restores the state and posts the frame. A frame is skipped when the view is not
 * ready, the Canvas is null, AppCtrl.bStatePause is set or no surface buffer is available.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Region;
import android.view.SurfaceHolder;

import com.jalrorel.sdk.android.AppCtrl;

public class MidletViewCanvas extends MidletView {
    private GraphicsCanvas graphics = null;

    public MidletViewCanvas(Context ctx) {
        super(ctx);
        System.currentTimeMillis();
        surfHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        graphics = new GraphicsCanvas();
    }

    @Override
    public void draw(Canvas qualcanvas) {
        if(!isReady() || qualcanvas == null || AppCtrl.bStatePause) {
            return;
        }
        android.graphics.Canvas canvas = null;
        try {
            // Holding surfHolder keeps frames from overlapping. The finally block posts only a
            // buffer that lockCanvas actually returned, even if paint throws.
            synchronized (surfHolder) {
                canvas = surfHolder.lockCanvas();
                if(canvas == null) {
                    return;
                } else {
                    canvas.save(0x1f);
                    canvas.clipRect(0 + iGlobalCanvasDX, 0 + iGlobalCanvasDY, iWidth + iGlobalCanvasDX, iHeight + iGlobalCanvasDY, Region.Op.REPLACE);
                    canvas.translate(graphics.translateX + iGlobalCanvasDX, graphics.translateY + iGlobalCanvasDY);
                    // The shared GraphicsCanvas is pointed at this frame's Android canvas just
                    // before paint, so it must not be used outside draw.
                    graphics.canvas = canvas;
                    qualcanvas.paint(graphics);
                    canvas.restore();
                }
            }
        } finally {
            if(canvas != null) {
                surfHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    protected void init() {
        getSize();
    }
}
