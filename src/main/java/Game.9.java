import com.jalrorel.game.smeshariki.MainActivity;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ServerAd;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.YourCraftProfile;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game implements Const, CommandListener
{
    public static int notOnline = 0;
    public static String izik = null;
    public static int iLastSizeChangingW;
    public static int iLastSizeChangingH;
    private static final int[][][] blocksNorm  =
    {
        { { 1, 2, 3 }, { 4, 5, 6 }, { 7 } },
        { { 8, 9, 10 }, { 11, 12, 13 } },
        { { 14, 15, 16 }, { 17, 18, 19 } }
    };
    private static final int[][][] blocksDemo =
    {
        { { 1, 2, 3 }, { 4, 5 },  },
    };
    private static boolean  has_ranks_;
    public static Animation animation_;
    private static Animation animation_perk_button_;
    public static long[]    areas_;
    public static String    gamer_name_;
    public static int       ticks_;
    public static Dialog    dialog_;
    public static Dialog    dialog2_;
    public static boolean   has_stylus_;
    public static int       vibro_click_delay_;
    public static int current_level_;
    private static boolean isToFriend = false;
    
    private static int final_text_y_;
    private static int            [] scores     ;
    private static int[]     places    ;
    private static int[]     globalScores      ;
    private static String   [] names      ;
    private static boolean  low_memory_;
    private static boolean  multi_sound_;
    private static boolean only_music_;
    private static int      places_x_;
    private static int      scores_x_;
    private static int      scores_h_;
    private static int      scores_y_ ;
    private static String   alphabet_;

    public static PackFont  font_dialog_;
    private static PackFont font_gray_;
    public static PackFont  font_indicator_;
    private static PackFont font_standart_;
    private static Image    imgLock;
    private static Image    imgage_splash_;
    private static Image    title1;
    private static Image    title2;
    private static VectorAnimation vector_animation_clock_;
    public static int       menu_item_h_;
    public static int       soft_h_;
    public static int       soft_w_;
    public static int       view_h_;
    public static int       view_w_;
    private static int      window_part_w_;
    public static SoundManager soundManager;

    private static int currLvlBlock;
    private static int[][][] blocks;
    public static int iSizeChangedW = -1;
    public static int iSizeChangedH = -1;
    public static boolean  supportEnabled= false;
    public static boolean  isMoreGame = false;
    public static int nNotRotate = 0;
    public static boolean bWrongOrient = false;
    static boolean paused = false;
    static int TickBeforeSound = 0;
    public static byte vibraOn = 1;
    public boolean startMusic = false;

    /**
     * Dialog height is 4 * window_part_w_, capped at the screen height and centred vertically.
     * With window_part_w_ = 50 on a 180 px screen, h = 180 and y = 0.
     */
    private static void SetBuySuperActionDlg()
    {
        int h = window_part_w_ * 4;
        if (h > ScreenCanvas.height)
            h = ScreenCanvas.height;
        SetWindow(0, ScreenCanvas.height / 2 - h / 2, ScreenCanvas.width, h);

        // Billing type 2 decides between a direct buy question and an SMS prompt with 5 filled
        // into the text.
        if (YourCraftProfile.isBillingTypeSupported( 2 ))
        {           
               SetWindowDialog(dialog2_, StringManager.getProperty("BUY_ACTION") + "?");
        }
        else
        {
               SetWindowDialog(dialog2_, PackFont
                            .format(StringManager.getProperty("SMS_ACTION_Q"),new Object[]{new Integer(5)}));
        }
    }

    /**
     * Clip excludes the soft-key bar so scrolling text never draws over it. The full-screen clip
     * is restored afterwards.
     */
    private static void DrawFinalText(Graphics g)
    {
        int y = final_text_y_;
        g.setClip(0, 0, view_w_, view_h_ - soft_h_);
        for (int line = 0; line < dialog_.num_lines_; line++)
        {
            // draw only the lines that fall into the visible area
            if (dialog_.line_h_ + y >= 0 && y <= view_h_ - soft_h_)
                font_standart_.drawString(g, (String) dialog_.text_.elementAt(line), view_w_ / 2, y, 17);
            y += dialog_.line_h_;
        }
        g.setClip(0, 0, view_w_, view_h_);
    }

    /**
     * The scores dialog gets 10 lines plus one per non-empty entry among the first 10. Global
     * entries count when non-zero; local ones only when positive.
     */
    private static void SetScoresDlg(boolean glob)
    {
        int dopLine = 0;
        if (glob)
        {
            for (int ii = 0; ii < globalScores.length && ii < 10; ii++)
            {
                if (globalScores[ii] != 0)
                    dopLine++;
            }
        }
        else
        {
            for (int ii = 0; ii < scores.length && ii < 10; ii++)
            {
                if (scores[ii] > 0)
                    dopLine++;
            }
        }
        setFakeDlg(dialog2_, places_x_, scores_y_, scores_x_ - places_x_, scores_h_, dopLine + 10, false,
                font_standart_);
    }

    private static void SetMapTitle()
    {
        dialog_.Set(0, 0, view_w_, font_dialog_.getHeight() * 2, StringManager.getProperty("EPISODE" + currLvlBlock), 1,
                font_dialog_, font_dialog_);
    }

    /**
     * Tiles step by the frame size, so frame 18 of package 23 must have a positive width and
     * height or the loops never end.
     */
    private static void FillBackground(Graphics g)
    {
        // tile the whole screen with the background frame
        for (int y = 0; y < view_h_; y += Animation.GetHeight(23, 18))
        {
            for (int x = 0; x < view_w_; x += Animation.GetWidth(23, 18))
                Animation.DrawFrame(g, x, y, 23, 18, 1);
        }
    }

    private static void SetAfterLevelText(int text_id)
    {
        dialog_.Set(soft_w_ / 4, 0, view_w_ - soft_w_ / 2, view_h_ - soft_h_,
                StringManager.getProperty("AFTER" + text_id), 1, font_standart_, font_standart_);
    }

    public static int state_ = -1;
    
    public static int         kNumRealRanks = 41;
    
    public static boolean bShowServerAd     = false;
    
    public static boolean   isDF = false;
    public static boolean   NESMT = false;
    public static boolean NEALL = false;
    public void init0() throws IOException
    {
        try
        {
            StringManager.init("/translate", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        Kbd.cheatMode = (StringManager.getProperty("CHEAT", 0) == 1);
        
        NESMT = StringManager.getProperty("NESMT", 0) == 1;
        NEALL = StringManager.getProperty("NEALL", 0) == 1;
        
        gamer_name_ = StringManager.getProperty("DEFNAME", "PLAYER");
        low_memory_ = StringManager.getProperty("LMEM", 1) == 1;
        multi_sound_ = StringManager.getProperty("MULTISOUND", 0) == 1;
        
        Main.libCanvas.Init();
        has_ranks_ = true;
        only_music_ = StringManager.getProperty("ONMU", 0) == 1;
        alphabet_ = StringManager.getProperty("ABC");
    }
    
    public void init() throws IOException
    {
        final int prov_splash_time = 1000;
        nNotRotate = StringManager.getProperty("ORIENT",0);
        ScreenCanvas.width = Main.libCanvas.getWidth();
        ScreenCanvas.height = Main.libCanvas.getHeight();
        if ((nNotRotate == 1 && (ScreenCanvas.width > ScreenCanvas.height))
                || (nNotRotate == 2 && (ScreenCanvas.width < ScreenCanvas.height)))
            bWrongOrient = true;
        
        iSizeChangedW = iSizeChangedH = -1;
        
        iLastSizeChangingW = ScreenCanvas.width;
        iLastSizeChangingH = ScreenCanvas.height;
        
        try
        {
            imgage_splash_ = Image.createImage("/prov.png");
        }
        catch (IOException e)
        {
            try
            {
                imgage_splash_ = Image.createImage("/prov.jpg");
            }
            catch (IOException e1)
            {
                System.out.println("prov - image not found");
            }
        }
        
        // Each splash is shown for prov_splash_time ms only if one of its two file formats loaded.
        if(imgage_splash_ != null)
        {
            state_ = 7;
            Main.libCanvas.redraw();
            Utils.sleep(prov_splash_time);
        }
        // Reset before the next load. A failed createImage leaves the field untouched, so a stale
        // image would otherwise pass the next null check.
        imgage_splash_ = null;
        
        try
        {
            imgage_splash_ = Image.createImage("/prov2.png");
        }
        catch (IOException e)
        {
            try
            {
                imgage_splash_ = Image.createImage("/prov2.jpg");
            }
            catch (IOException e1)
            {
                System.out.println("prov2 - image not found");
            }
        }
        
        if(imgage_splash_ != null)
        {
            state_ = 7;
            Main.libCanvas.redraw();
            Utils.sleep(prov_splash_time);
        }
        imgage_splash_ = null;
        
        state_ = 0;
        if (nNotRotate != 0)
        {
            // wait until the device is turned to the required orientation
            while (bWrongOrient)
                try
                {
                    Main.libCanvas.redraw();
                    Utils.sleep(10);
                }
                catch (Throwable e)
                {
                }
            // -1 marks "no size change seen". Both values were reset to -1 above, so this runs
            // only if a change was recorded during the wait.
            if (iSizeChangedW != -1 && iSizeChangedH != -1)
                processSizeChanging();
            
        }
        
        try
        {
            imgage_splash_ = Image.createImage("/graphics/logo.png");
        }
        catch (IOException e)
        {
            System.out.println("logo - image not found");
        }
        
        if(imgage_splash_ != null)
        {
            StringManager.setProperty("ProvColor", "0");
            state_ = 7;
            Main.libCanvas.redraw();
            Utils.sleep(prov_splash_time*2);
        }
        imgage_splash_ = null;
        
        System.gc();
        ticks_ = 0;
        long lastTick = System.currentTimeMillis();
        try
        {
            DataInputStream dis = new DataInputStream(Utils
                    .getResourceAsStream("/graphics/common.dat"));
            Engine.Init(dis);
            VectorAnimation.init(dis);
            Utils.closeInputStream(dis);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        vector_animation_clock_ = new VectorAnimation(335);
        state_ = 57;
        Animation.Init("/graphics/anims", 0);
        
        try
        {
            Animation.Init("/graphics/anims", 6);
            animation_ = new Animation(6144);
            animation_.play_once_ = true;
            state_ = 44;
            // play the intro animation at about 30 ms per frame
            while (animation_.play_)
            {
                Main.libCanvas.redraw();
                // lastTick is first the frame start time and then the time the frame took. A 12 ms
                // redraw sleeps 18 ms; a frame over 30 ms does not sleep at all.
                lastTick = System.currentTimeMillis() - lastTick;
                if (lastTick < 30)
                {
                    try
                    {
                        Thread.sleep(30 - lastTick);
                    }
                    catch (Exception e)
                    {
                    }
                }
                lastTick = System.currentTimeMillis();
            }
            animation_ = null;
            Animation.UnloadPackage(6);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        state_ = 57;
        Main.libCanvas.redraw();
        
        // Title images are skipped on screens narrower than 320 px. initMultiLang checks the same
        // flag for title2.
        if (ScreenCanvas.width < 320)
            needTitle = false;

        if (needTitle)
        {
            try
            {
                title1 = Image.createImage("/graphics/title.png");
            }
            catch (IOException e)
            {
            }
        }
        try
        { 
            imgLock = Image.createImage("/graphics/lock.png"); 
        }
        catch (IOException e)
        {
        }
        
        HCLib.setDelay(585231, 601172);
        HCLib.setDebugDefenceEnabled(StringManager.getProperty("DBGDEF", false));
        isDF = StringManager.getProperty("DBGDEF", false);
        int provId = StringManager.getProperty("DFVAL", 0);
        if(provId == 1)
        {
            HCLib.init(ScreenCanvas.width, ScreenCanvas.height,
                    null, false, 41
                    ,2, 52, Profile.class);
        }
        else
            ScreenCanvas.initLIB();
        
        // The rank count depends on billing and product 0 being supported.
        if ( YourCraftProfile.isBillingSupported() && YourCraftProfile.isProductSupported(0))
            kNumRealRanks = 41;
        else
            kNumRealRanks = 39;
        has_stylus_      = Strings.getProperty("TS", false);
        supportEnabled    = Strings.getProperty("SPRT", false);
        
        Main.version = HCLib.getAppVersion();
        Main.version += " (" + HCLib.getProviderID() +")";
           
        Kbd.KEY_LEFTSOFT = Strings.getProperty("LSK1", -6);
        Kbd.KEY_LEFTSOFT2 = Strings.getProperty("LSK2", -6);
        Kbd.KEY_RIGHTSOFT = Strings.getProperty("RSK1", -7);
        Kbd.KEY_RIGHTSOFT2 = Strings.getProperty("RSK2", -7);
        Kbd.KEY_MIDDLESOFT = StringManager.getProperty("MSK", 0);
        
        // With the command listener on, soft keys are forced to -6/-7 and the middle key to 0,
        // overriding the LSK/RSK/MSK values read just above.
        if (Strings.getProperty("CMDLSTNR", 0) == 1) {
            Kbd.KEY_LEFTSOFT = -6;
            Kbd.KEY_RIGHTSOFT = -7;
            
            Kbd.KEY_MIDDLESOFT = 0;

            Main.libCanvas.enableCommandListener();
        }
   
        resetScores();
            
        // sound_names_ is passed here and then set to null, so a second SoundManager could not be
        // built from it.
        soundManager = new SoundManager(Main.self, Main.libCanvas, Game.sound_names_,StringManager.getProperty("SMTYPE",0 ), false);
        soundManager.setPriority(StringManager.getProperty("SOUND_PRIORITY"));
        SoundManager.SoundIsOn  = true;
        Game.sound_names_ = null;
        
        vibro_click_delay_ = StringManager.getProperty("VCLCK", 50);
        // vibraOn = -1 marks vibration as unavailable. initSubmenu then leaves out the vibration
        // menu item.
        if(StringManager.getProperty("VIBRA", 0) == 0)
        {
            vibraOn = -1;
            SoundManager.VibraIsOn = false;
        }
        else
        if(vibraOn == 1)
            SoundManager.VibraIsOn = true;
        
        try
        {
            LoadCommon();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        lastTick = System.currentTimeMillis() - lastTick;
        if (lastTick < 1500)
        {
            try
            {
                Thread.sleep(1500 - lastTick);
            }
            catch (InterruptedException e)
            {
            }
        }
        
System.gc();
        menu_item_h_ = font_standart_.getHeight() * 3 / 2;
        dialog_ = new Dialog();
        dialog2_ = new Dialog();
        areas_ = new long[31];
        
        animation_perk_button_ = new Animation(0);
        LoadBack();
        
        // A demo build disables support and gets the shorter block table.
        if ( HCLib.isDemoVersion() )
            supportEnabled = false;
        
        if ( HCLib.isDemoVersion() )
            blocks = blocksDemo;
        else
            blocks = blocksNorm;
        
        // The server ad is enabled only on devices with a stylus.
        bShowServerAd = Strings.getProperty("SSAD", false) && has_stylus_;
        if ( bShowServerAd )
            ServerAd.init(0, 2, 10, 1, 1, 5, false, true, 0, 0);
        
        SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
    }
    
    private static boolean needTitle = true;
    public void initSubmenu()
    {
        // state_ is held at -1 while localization is activated and HCLib.ready() runs, then
        // restored.
        int qqq = state_;
        state_ = -1;
        Strings.activateLocalization(-1);
        HCLib.ready();
        state_ = qqq;
        InitDimensions();
        int selectorId = -1;
        if (!has_stylus_)
            selectorId=(8196);


        IconMenu.Reset(soft_w_, 0, view_w_ - soft_w_ * 2, view_h_ - soft_h_ / 3, 8193, selectorId );
        IconMenu.AddItem(0,  0 );
        IconMenu.AddItem(1,  1 );
        IconMenu.AddItem(2,  2 );
        
        // notOnline is 0 or 1. Without the online item at index 3, the settings item shifts from
        // index 4 to 3, so later sub-items use "notOnline == 0 ? 4 : 3", as does "4 - notOnline"
        // in initMultiLang.
        notOnline = needOnline() ? 0 : 1;
        
        if (notOnline == 0)
        {
            IconMenu.AddItem(3,  3 );
        }
        
        
        IconMenu.AddItem(4 , 4 );
        IconMenu.AddSubItem(0, 7,  6 );
        IconMenu.AddSubItem(0, 6,24);
        if(has_ranks_)
        {
            IconMenu.AddSubItem(1, 20,  7 );
            IconMenu.AddSubItem(1, 8,  8 );
        }
        
        isMoreGame = false;
        if (!has_stylus_)
        {
            if (isMoreGame)
                IconMenu.AddSubItem(0, 14, 23 );
        }
        else
        {
            // On stylus devices, areas 29 and 30 are touch regions sized from the animation frame
            // rectangles. Area 30 is right-aligned to the screen edge.
            int [] rect = Animation.GetRect(8193, 14);
            AddArea( 29, 0, 0,  rect[2], rect[3]);
            if (isMoreGame)
            {
                rect = Animation.GetRect (8193, 15);
                AddArea(30, ScreenCanvas.width - rect[2] , 0, rect[2], rect[3]);
            }
        }
        if (notOnline == 0)
        {
            isToFriend = HCLib.isSMSEnabled() && StringManager.getProperty("FRIEND", 0) == 1;
                if (isToFriend)
                    IconMenu.AddSubItem(3, 9, 9);
            
            if (HCLib.isInternetEnabled() && Profile.active.getExternalNetworkURL(2) != null)
                IconMenu.AddSubItem(3, 10, 10);
            if (HCLib.isInternetEnabled() && Profile.active.getExternalNetworkURL(1) != null)
                IconMenu.AddSubItem(3, 11, 11);
            if (HCLib.isInternetEnabled() && YourCraftProfile .isFeatureSupported(256L))
                IconMenu.AddSubItem(3, 12, 12);                
        }
        
        IconMenu.AddSubItem(notOnline == 0 ? 4 : 3, 15, 16);
        if (vibraOn!=-1)
            IconMenu.AddSubItem(notOnline == 0 ? 4 : 3, 16, 18);
        IconMenu.AddSubItem(notOnline == 0 ? 4 : 3, 17,20);

        if (Profile.active.needBu) 
            IconMenu.AddSubItem(notOnline == 0 ? 4 : 3, 18, 21);
    }
    
    public void initFont()
    {
        int provId = StringManager.getProperty("DFVAL", 0);
        if (provId == 1)
        {
            font_standart_ = new PackFont("/fonts/fontstd_", false, 2);
            font_standart_.fontColor  = 0xFFFF00;
            font_standart_.borderColor = 0x000000; 
            font_standart_.fDefaultFont=true;
            
            font_gray_ =  new PackFont("/fonts/fontstd_", false, 1);
            font_gray_.fontColor  = 0xA2A2A2;
            font_gray_.borderColor = 0x000000;  
            font_gray_.fDefaultFont=true;
            
            font_dialog_ = new PackFont("/fonts/fontdlg_", false,0);
            font_dialog_.fontColor  = 0xD5004B;
            font_dialog_.borderColor = 0xFFFFFF;  
            font_dialog_.fDefaultFont=true;
            
            font_indicator_ = new PackFont("/fonts/fontdlg_");
            font_indicator_.fontColor  = 0xD5004B;
            font_indicator_.borderColor = 0xFFFFFF;  
            font_indicator_.fDefaultFont=false;
        }
        else
        {
            // In this branch the indicator font is the same object as the dialog font, so changing
            // one changes both.
            font_standart_ = new PackFont("/fonts/fontstd_", 0);
            font_gray_ = new PackFont("/fonts/fontstd_", 1);
            font_dialog_ = new PackFont("/fonts/fontdlg_");
            font_indicator_ = font_dialog_;
        }
    }
    
    public void initMultiLang()
    {
        if (!Strings.isMultilang())
        {
            Main.LANG_NUM = 1;
            loadStrings(-1);
        }
        else
        {
            if(needTitle)
            {
                try
                {
                    title2 = Image.createImage("/graphics/title2.png");
                }
                catch (IOException e)
                {
                }
            }
            Main.langs = Strings.getLocalizationsShort();
            Main.LANG_NUM = Main.langs.length;
            
            Main.langMenu = Strings.getLocalizationsFull();
        
            // curLangIdx of -1 means no language has been chosen yet. loadStrings only checks that
            // its argument is not -1.
            if (Main.curLangIdx > -1)
                loadStrings(1);
        }
        
        if (Main.LANG_NUM > 1)
            IconMenu.AddSubItem(4 - notOnline, 19, 22 );
        
        // With several languages and none chosen, the language menu opens first. Otherwise the
        // sound question is skipped when defaulSP is 1 (sound off, straight to the main menu).
        if (Main.LANG_NUM > 1 && Main.curLangIdx == -1)
        {
            setMenuMultiLang();
            state_ = 71;
        }
        else if( MainActivity.defaulSP == 1 )
        {
            volumeOn = false;
            SetMenuMain();
            IconMenu.SetSelector(2);
            state_ = 1;
            state_ = 1;
        }
        else
        {
            toSoundQ();
        }

    }
    
    private void toSoundQ()
    {
        SetWindow(0, ScreenCanvas.height>>2, ScreenCanvas.width, ScreenCanvas.height>>1);
        SetWindowDialog(dialog_, StringManager.getProperty("SOUNDQ"));
        state_ = -1;
        ScreenCanvas.novInit();
        state_ = 43;
    }
    
    private static void setMenuMultiLang()
    {
        SetMenuDialog(Main.LANG_NUM);
        
        for(int i = 0; i < Main.LANG_NUM; i++)
        {
            dialog_.AddMenuItem(StringManager.getProperty(Main.langMenu[i]), i);
            
            // The current language is preselected and its status set to false.
            if (Main.curLangIdx == i)
            {
                dialog_.SetCurrentItem(i);
                dialog_.SetStatus(i, false);
            }
        }
        
        dialog_.CenterH();
    }
    
    public static void loadStrings( int language )
    {
        try
        {
            String name = "/translateloc_ct";
            if( MainActivity.defaulSP == 1  )
                name = "/translateloc_cm";
                
            // A single-language build loads localization 0. A multi-language build matches the
            // chosen short code against the list. With LANG_NUM == 1 and a language other than -1,
            // nothing is reloaded, but the online menu items are still reset.
            if ( Main.LANG_NUM == 1 && language == -1 )
            {
                StringManager.init(name, true);
                Strings.activateLocalization( 0 );
                izik = new String(Strings.getLocalizationsShort()[0]);
            }
            else if ( Main.LANG_NUM != 1 )
            {
                StringManager.init(name, Main.curLangIdx, true);
                String[] langs = Strings.getLocalizationsShort();
                for (int i = 0; i < langs.length; i++)
                {
                    if (langs[i].equals(Main.langs[Main.curLangIdx]))
                    {
                        Strings.activateLocalization(i);
                        izik = new String(langs[i]);
                        break;
                    }
                }
            }
            
            resetMenuOnlineItems();
        }
        catch (Exception e)
        {
        }
    }
    
    public void start()
    {
        paused = false;
        TickBeforeSound = 5;
        startMusic = true;
    }
    
    private static void resetScores()
    {
        names = new String[10];
        scores = new int[10];
        places = new int[10];
        
        for ( int i = 0; i < 10; i++)
        {
            names[i] = "EMPTY";
            places[i] = i + 1;
            scores[i] = 0;
        }
    }
    
    /**
     * Keeps at most one entry per name in a fixed table of 10. A zero score is ignored. An
     * existing name's score is only ever raised, never lowered. A new name takes the last slot
     * only when its score is at least the current last score. With scores {90,50,...,0} and a new
     * name at 0, nothing changes because zero returns first.
     */
    public static void addRecord( String name, int val )
    {
        if ( val == 0 )
            return;
        
        int k = -1;
        for ( int i = 0; i < scores.length; i++ )
        {
            if (names[i].equals(name))
            {
                k = i;
                break;
            }
        }
        
        if ( k > -1 )
        {
            if ( scores[k] > val )
                return;
            scores[k] = val;
        }
        else
        {
            if ( scores[scores.length - 1] > val )
                return;
            
            names[names.length - 1] = name;
            scores[scores.length - 1] = val;
        }
        
        // Swap-sort the table into descending order so the last slot always holds the lowest
        // score, which the insert test above depends on. Equal scores may change order. For
        // example, 30 added into the last slot of {90,50,20,0,...} moves up to index 2.
        for ( int i = 0; i < scores.length - 1; i++ )
        {
            for ( int j = i + 1; j < scores.length; j++ )
            {
                if ( scores[j] > scores[i] )
                {
                    int tmp = scores[i];
                    String tmpS = names[i];
                    
                    scores[i] = scores[j];
                    names[i] = names[j];
                    
                    scores[j] = tmp;
                    names[j] = tmpS;
                }
            }
        }
    }
    
    /**
     * Clears only the first matching entry back to "EMPTY"/0 and re-sorts, so the cleared slot
     * sinks to the end.
     */
    private static void deleteRecord(String name)
    {
        for ( int i = 0; i < scores.length; i++ )
        {
            if (names[i].equals(name))
            {
                names[i] = "EMPTY";
                scores[i] = 0;
                
                sortRecords();
                break;
            }
        }
    }
    
    /**
     * Same descending swap-sort used in addRecord. The two must order records the same way.
     */
    private static void sortRecords() 
    {
         for ( int i = 0; i < scores.length - 1; i++ )
         {
             for ( int j = i + 1; j < scores.length; j++ )
             {
                 if ( scores[j] > scores[i] )
                 {
                     int tmp = scores[i];
                     String tmpS = names[i];
                     
                     scores[i] = scores[j];
                     names[i] = names[j];
                     
                     scores[j] = tmp;
                     names[j] = tmpS;
                 }
             }
         }

    }
    
    public static boolean volumeOn = false;
    public static int lastMusic = -1;
    public static boolean needMusic = false;
    
    /**
     * lastMusic remembers only a looping track (loop == -1). Any other loop value leaves it at -1,
     * so a one-shot sound never stops the music. While paused, the track is not started but
     * needMusic is still set, so it can be resumed later.
     */
    public static void playMusic(int index,int loop)
    {
        if (volumeOn)
        {
            // Stop the previously remembered loop before switching tracks, so two music loops
            // never overlap.
            if(lastMusic >= 0 && lastMusic != index)
                soundManager.stop(lastMusic);
            if ( !paused )
                soundManager.play(index,loop);
            needMusic = loop == -1;
        }
        lastMusic = loop != -1 ? -1 : index;
    }
    public static void playSound(int index)
    {
        if(volumeOn)
            soundManager.play(index,1);
    }
    /**
     * NEALL selects stop() instead of stopAll(true). Both paths forget the remembered loop, so
     * playMusic will not stop anything afterwards.
     */
    public static void StopSounds()
    {
        if( NEALL )
            soundManager.stop();
        else 
            soundManager.stopAll(true);
        lastMusic = -1;
        needMusic = false;
        try
        {
            Thread.sleep(50);
        }
        catch (Exception e)
        {
        }
    }
    
    private static void MenuClick()
    {
        if ( multi_sound_ )
            playSound(Ports.kSndClick);
    }
    
    private static void StartIngameMusic()
    {
        // current_level_ is 1-based here: level 1 reads kLevelMusic[0], and a value of 0 would
        // index -1.
        int snd = kLevelMusic[(current_level_ - 1)];
        
        if ( only_music_ )
            snd = Ports.kSndMenu;
        
        if (multi_sound_ || only_music_)
        {
            // Rewind only when the track is not already playing, so music continues uninterrupted
            // when the same track is already running.
            if ( !soundManager.isPlayed(snd) )
                soundManager.setToStart(snd);
            
            playMusic(snd, -1);
        }
    }
    
    public static void playSoundKakMusic(int index,int loop)
    {
        if(volumeOn)
            soundManager.play(index,loop);
    }
    
   
}
