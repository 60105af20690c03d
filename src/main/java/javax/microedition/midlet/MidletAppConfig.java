/*
 * Holds the startup settings that the port reads. The final constants are fixed at compile time.
 * The non-final statics, such as M_C_N, FULL_SCREEN, the SCREEN_SIZE_* arrays and XRES, start with
 * defaults or null and can be assigned before use. The file computes nothing itself.
 */
package javax.microedition.midlet;

import android.graphics.Bitmap;

public final class MidletAppConfig {
	public static final boolean KEEP_IMAGE_BITMAPS = true;
	public static final int ACTION_MOVE_IGNORE_ZONE = 0;

	public static final long ON_KEY_ACTION_UI_THREAD_SLEEP = 10;
	public static final long ON_KEY_ACTION_UPDOWN_UI_THREAD_SLEEP = 10;
	public static final long ON_TOUCH_ACTION_UI_THREAD_SLEEP = 10;
	public static final long ON_TOUCH_ACTION_MOVE_UI_THREAD_SLEEP = 10;

	public static String M_C_N = null;
    public static boolean FULL_SCREEN = true;
    public static boolean KEEP_SCREEN_ON = true;
    
    public static final boolean PRECREATE_TEXTURES = false;
    
    public static int DEFAULT_FONT_SIZE_ADD = 6;
    public static int FONT_SIZE_DIFF = 2;

	public static final boolean IGNORE_POINTER_DRAGGED = false;
	public static final boolean CLEAR_SCREEN = false;
	public static final int CLEAR_SCREEN_COLOR = 0xFFFF0000;
	
	public static final boolean CREATE_IMAGE_ALPHA_1 = true;
	public static final boolean CREATE_IMAGE_ALPHA_2 = true;
	public static final boolean CREATE_IMAGE_ALPHA_3 = true;
	public static final boolean CREATE_IMAGE_ALPHA_4 = true;
	public static final boolean CREATE_IMAGE_ALPHA_5 = false;
	public static final boolean CREATE_IMAGE_ALPHA_6 = true;

	public static final boolean ENABLE_GOOGLE_ANALYTICS = true;
	
	public static int[][] SCREEN_SIZE_INDEXES = null;
	public static String[] SCREEN_SIZE_RES_PREFS = null;
	public static String[] SCREEN_SIZE_MIDLET_NAME_PREFS = null;
	public static int[] SCREEN_SIZE_ORIENTATIONS = null;
	
	/**
	 * Both filename lists are empty, so no bitmap file is singled out by name.
	 */
	public static final String[] NO_ALPHA_BITMAP_FILENAMES = new String[]{ };
	public static final String[] ALPHA_BITMAP_FILENAMES = new String[]{ };

	public static final boolean ENABLE_BITMAP_BACK_BUFFER = false;
	public static final Bitmap.Config BACK_BUFFER_IMAGE_CONFIG = Bitmap.Config.RGB_565;
	
	public static final boolean PRINT_FPS = false;
	public static final boolean SHOW_FPS = false;

	/**
	 * Read in order, the four bytes form the same bit pattern as S_C_I. S_C_I is a negative int.
	 * The L suffix makes S_C_L hold the same 32 bits as a positive long.
	 */
	public static final byte S_C_B0 = (byte)0xDE;
	public static final byte S_C_B1 = (byte)0x44;
	public static final byte S_C_B2 = (byte)0xFD;
	public static final byte S_C_B3 = (byte)0xE1;
	public static final int S_C_I = 0xDE44FDE1;
	public static final long S_C_L = 0xDE44FDE1L;
	
	public static boolean ENABLE_OPENGL = false;
	
	public static final Bitmap.Config TEXTURES_IMAGE_CONFIG = Bitmap.Config.ARGB_8888;
	
    public static String DEMO_APK_NAME = null;
    
    public static byte[][] XRES = null;
    public static boolean XRES_REGEX = false;
    
    public static byte DEF_TIME_MIN = 11;

};//class MidletAppConfig
