package javax.microedition.lcdui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.widget.Toast;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.android.HCAppBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

/**
 * The layer's statics: the running MIDlet and its view, the current screen, resources from the
 * APK's assets, and small platform services.
 */
public final class AndroidUtils {
	/** The asset that the empty resource name, the MIDlet suite's descriptor, is served from. */
	static final String DESCRIPTOR_ASSET = "midlet.jad";

	public static MIDlet midlet = null;
	public static MidletView midletview = null;
	public static Displayable currentDisplayable = null;
	public static Displayable nextDisplayable = null;
	public static Canvas currentCanvas = null;
	public static AndroidCanvas currentAndroidCanvas = null;
	/** 0 landscape, 1 portrait, anything else lets the device choose. */
	public static int iForcedOrientation = -1;
	public static boolean bMIDPLayerMode = true;
	public static HCAppBase hcApp = null;
	/** A value written under a key by sharedProperties removes that key. */
	public static final String sharedPropertiesDeleteKey = "\u0000";

	private AndroidUtils(){
	};//AndroidUtils()

	public static Canvas getCurrentCanvas(){
		return currentCanvas;
	};//AndroidUtils.getCurrentCanvas()

	/**
	 * Opens a resource of the MIDlet suite from the APK's assets: the name loses its leading "/";
	 * the empty name is the suite's descriptor. Null when there is none.
	 */
	public static InputStream getResourceAsStream(String name){
		if(name == null){
			return null;
		};//if
		String path = name.startsWith("/") ? name.substring(1) : name;
		if(path.length() == 0){
			path = DESCRIPTOR_ASSET;
		};//if
		try{
			return AndroidCanvas.openAsset(path);
		} catch(IOException e){
			return null;
		}//try-catch
	};//AndroidUtils.getResourceAsStream()

	/**
	 * Sets the matrix to the MIDP transform (Sprite.TRANS_*) about (px, py): the mirrored ones
	 * reflect about the vertical axis first, then each rotates clockwise.
	 */
	public static void fillTransformMatrix(Matrix matrix, int transform, int px, int py){
		matrix.reset();
		// TRANS_MIRROR_ROT180 1, TRANS_MIRROR 2, TRANS_MIRROR_ROT270 4, TRANS_MIRROR_ROT90 7
		if(transform == 1 || transform == 2 || transform == 4 || transform == 7){
			matrix.postScale(-1, 1, px, py);
		};//if
		int degrees = 0;
		switch(transform){
			case 1: case 3: degrees = 180; break;
			case 5: case 7: degrees = 90; break;
			case 4: case 6: degrees = 270; break;
		};//switch
		if(degrees != 0){
			matrix.postRotate(degrees, px, py);
		};//if
	};//AndroidUtils.fillTransformMatrix()

	public static boolean checkPermission(String permission){
		return AppCtrl.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	};//AndroidUtils.checkPermission()

	public static void showToast(final String message, final boolean longTime){
		AppCtrl.context.runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(AppCtrl.context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			};//run()
		});
	};//AndroidUtils.showToast()

	/**
	 * A small key-value store per mode. With data, writes it (a value equal to
	 * sharedPropertiesDeleteKey removes its key); then returns all it holds.
	 */
	public static Hashtable<String, String> sharedProperties(int mode, Hashtable<String, String> data){
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("shared" + mode, Context.MODE_PRIVATE);
		if(data != null){
			SharedPreferences.Editor editor = prefs.edit();
			for(Map.Entry<String, String> e : data.entrySet()){
				if(sharedPropertiesDeleteKey.equals(e.getValue())){
					editor.remove(e.getKey());
				} else {
					editor.putString(e.getKey(), e.getValue());
				};//if
			};//for
			editor.commit();
		};//if
		Hashtable<String, String> all = new Hashtable<String, String>();
		for(Map.Entry<String, ?> e : prefs.getAll().entrySet()){
			all.put(e.getKey(), String.valueOf(e.getValue()));
		};//for
		return all;
	};//AndroidUtils.sharedProperties()

	/** A font whose text is exactly pixelHeight pixels high. */
	public static Font getFont(int face, int style, int pixelHeight){
		Font font = new Font(face, style, Font.SIZE_MEDIUM);
		font.paint.setTextSize(pixelHeight);
		return font;
	};//AndroidUtils.getFont()
};//AndroidUtils
