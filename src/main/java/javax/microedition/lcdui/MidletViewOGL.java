/*
 * Hands each frame to a RenderThread instead of painting on the caller's thread. draw waits on
 * renderLoop.lock while an earlier frame is still flagged ready. It then publishes the Canvas,
 * sets frameReady, clears painted and notifies renderLoop, and finally waits on renderLoop.lock
 * until painted is set. The thread is started on the first surfaceCreated; later creations and
 * surfaceChanged set GraphicsOGL.bNeedReinitGL instead.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.SurfaceHolder;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

public class MidletViewOGL extends MidletView
{
	private final RenderThread renderLoop=new RenderThread(this);
	private Thread renderThread=null;
	GraphicsOGL graphics=null;
	
	public MidletViewOGL(Context ctx)
    {
		super(ctx);
		surfHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		graphics=new GraphicsOGL();
    }
	
	@Override
	public void destroy()
	{
		// Stops the loop by clearing frameReady and running under its monitor and notifying it,
		// then joins the thread. Exceptions from join are ignored, including the
		// NullPointerException raised when no thread was ever started, and the field is reset to
		// null either way.
		if (renderLoop!=null)
		{
			synchronized (renderLoop)
			{
				renderLoop.frameReady=false;
				renderLoop.running=false;
				renderLoop.notify();
			}
			try
			{
				renderThread.join();
			} catch(Exception err)
			{
			}
			renderThread=null;
		}
	}
	
	@Override
	public void draw(Canvas qualcanvas) 
	{
        	// When not ready, paused or given no Canvas, it sleeps 30 ms instead of rendering,
        	// which throttles a caller that loops on draw.
        	if(isReady()&&qualcanvas!=null&&!AppCtrl.bStatePause)
        	{
        		synchronized(surfHolder)
        		{
        			// wait until the previous frame has been consumed
        			synchronized (renderLoop.lock)
        			{

    	        		if (renderLoop.frameReady)
    	        		{
    	        			try
    	        			{
    	        				renderLoop.lock.wait();
    	        			} catch (Exception err)
    	        			{
    	        			}

    	        		}
        			}

        			synchronized (renderLoop)
        			{
    	        		renderLoop.canvas=qualcanvas;
    	        		renderLoop.frameReady=true;
    	        		renderLoop.painted=false;
    	        		renderLoop.notify();
    	        		
        			}

        			// wait until the render thread has painted this frame
        			synchronized (renderLoop.lock)
        			{
    	        		if (!renderLoop.painted)
    	        		{
    	        			try
    	        			{
    	        				renderLoop.lock.wait();
    	        			} catch (Exception err)
    	        			{
    	        			}

    	        		}
        			}
        		}
        	} else
			{
				Utils.sleep(30);
			}
	}

	@Override
	protected void init()
	{
		// nothing here
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int h)
	{
		init();
		GraphicsOGL.bNeedReinitGL=true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
		init();
		
		// Only the first creation starts the render thread, at maximum priority. Later creations
		// reuse it and only flag that GL state must be rebuilt.
		if (renderThread==null)
		{
			renderThread=new Thread(renderLoop);
			renderThread.setPriority(Thread.MAX_PRIORITY);
			renderThread.start();
		} else
		{
			GraphicsOGL.bNeedReinitGL=true;
		}
	}
}
