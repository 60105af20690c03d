import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class Game implements Const, CommandListener {

    /** Vibration module on? */
    public static byte vibraOn = (byte) 1;

    public static String gamer_name_;
    public static int[] target_icons_ = new int[2];
    public static Dialog dialog_;
    public static Dialog dialog2_;
    private static VectorAnimation[] stars_;
    public static Animation yozhik_invis_anim_;
    public static Animation animation_;
    public static Animation animation_get_crystal_;
    public static long[] areas_;
    public static int[] area_rect_ = new int[4];
    public static int checkpoint_id_;
    public static int current_level_;
    public static int level_end_timer_;
    public static byte level_flag_;
    public static byte[] level_checkers_ = new byte[5];
    public static int menu_item_h_;
    public static int view_w_;
    public static int view_h_;
    public static PackFont font_dialog_;
    private static PackFont font_standart_;
    private static String[] names;
    private static int[] places;
    private static int[] scores;
    private static String[] globalNames;
    private static int[] globalPlaces;
    private static int[] globalScores;
    /**
     * Whether the player name has been entered.
     */
    private static boolean name_entered_;
    private static boolean low_memory_;
    private static int[] star_coords_;
    public static boolean[] keys_ = new boolean[9];
    public static boolean[] marked_keys_ = new boolean[9];
    public static boolean has_stylus_;
    public static boolean show_marked_keys_;
    private static int currentProfileInd = -1; // -1 until a profile has been created
    private static int currentProfileIndInDialod = -1;

    private static int first_stat_line_, current_stat_line_;
    private static boolean statistics_is_shown_;
    private static int arrow_h_;
    private static int window_part_w_;
    private static int window_x_, window_y_, window_w_;

    private static int profiles_delete_x_;
    public static PackFont font_indicator_;
    public static int respawn_count_;

    /**
     * linked to level select methods
     */
    private static int[][][] blocks;
    /**
     * linked to level select methods
     */
    private static int currLvlBlock;
    private static int menuClickX;
    /**
     * linked to level select methods
     */
    private static int menuDX;
    private static int cursorPos;
    private static int scores_names_x_;
    private static int scores_x_;
    private static int scores_y_;
    private static int places_x_;
    private static int statistics_icon_w_;
    public static boolean needHint = true;

    public static boolean StylusPressedIn(int area_id) {

        // Returns true only when Kbd.stylus is 1 and the point is inside the area; a hit also
        // vibrates.
        if (Kbd.stylus == 1) {
            if (Kbd.stylusIn(area_id)) {
                Game.VibrateIfStylus();
                return true;
            }
        }
        return false;
    }
    public static int soft_h_;
    private static int window_h_;
    private static int window_tab_;
    private static int lives_x_;
    private static int lives_y_;
    public static int crystals_to_collect_;
    public static int gold_to_collect_;
    private static int statistics_x_;
    private static int statistics_y_;
    private static int statistics_h_;
    private static PackFont font_gray_;
    private static int[] statistics_icons_;
    private static String[] statistics_names_;
    private static String[] stat_strings_;
    public static int tip_timer_;
    public static GameObject fred_obj_;
    public static GameObject boss_obj_;
    //~ Methods ..................................................................

    private static void DrawMenuSelector(Graphics g, Dialog dialog) {
        // The selector is centered on the current line. Nothing is drawn when that center falls on
        // or outside the dialog's visible band.
        int y = dialog.GetCurrentY() + dialog.line_h_ / 2;
        if (y <= dialog.y_ || y >= dialog.y_ + dialog.visible_h_) {
            return;
        }
        // The caller's clip is saved here and restored at the end, since each border part sets its
        // own clip.
        int clip_x = g.getClipX(),
                clip_y = g.getClipY(),
                clip_w = g.getClipWidth(),
                clip_h = g.getClipHeight();
        g.setClip(0, 0, view_w_, view_h_);
        /**
         * Draw LEFT border
         */
        Animation.DrawFrame(g, window_x_ + window_tab_, y, 23, 11, 1);
        int window_mid_w = window_w_ - 2 * window_tab_ - 2 * window_part_w_;
        // Clamped so that a window narrower than its tabs and end parts draws no middle and never
        // gets a negative clip width.
        if (window_mid_w < 0) {
            window_mid_w = 0;
        }
        // Middle tiles are rounded up and the clip cuts the last one. Example: window_mid_w=50 and
        // window_part_w_=16 give 3 whole tiles plus 2 px, so 4 tiles are drawn and the clip ends
        // them at 50 px.
        int num_mid_w = window_mid_w / window_part_w_;
        if (window_mid_w % window_part_w_ > 0) {
            num_mid_w++;
        }
        /**
         * Draw MIDDLE border
         */
        int x = window_x_ + window_tab_ + window_part_w_;
        g.setClip(x, 0, window_mid_w, view_h_);
        for (int i = 0; i < num_mid_w; i++) {
            Animation.DrawFrame(g, x, y, 23, 12, 1);
            x += window_part_w_;
        }
        // Reset clip.
        g.setClip(0, 0, view_w_, view_h_);
        /**
         * Draw RIGHT border
         */
        Animation.DrawFrame(g, window_x_ + window_w_ - window_tab_ - window_part_w_, y, 23, 13, 1);
        // Restore clip.
        g.setClip(clip_x, clip_y, clip_w, clip_h);
    }

    private static void DrawScores(Graphics g, boolean global) {
        int score = GetScore();
        String name = gamer_name_;
        int[] places_;
        int[] scores_;
        String[] names_;
        String cur_user_name;
        if (global) {
            places_ = globalPlaces;
            scores_ = globalScores;
            names_ = globalNames;
            cur_user_name = Profile.active.getYourCraftLogin();
        } else {
            places_ = places;
            scores_ = scores;
            names_ = names;
            cur_user_name = Game.gamer_name_;
        }
        DrawBack(g);
        DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height - soft_h_);
        /**
         * Draw HEADER text
         */
        String str = StringManager.getProperty(global ? "GLOBAL_SCORES" : "LOCAL_SCORES");
        font_standart_.drawString(g, str,
                ScreenCanvas.width / 2, scores_y_ - font_standart_.getHeight() - arrow_h_,
                Graphics.TOP | Graphics.HCENTER);

        // With the default font the clip is one pixel larger than the dialog on every side.
        if (font_standart_.fDefaultFont) {
            g.setClip(dialog2_.x_ - 1, dialog2_.y_ - 1, dialog2_.w_ + 2, dialog2_.visible_h_ + 2);
        } else {
            g.setClip(dialog2_.x_, dialog2_.y_, dialog2_.w_, dialog2_.visible_h_);
        }
        int item_text_y = 0;
        int y = dialog2_.GetItemY(item_text_y);
        // At most 10 rows are drawn, fewer if the table is shorter.
        for (; item_text_y < scores_.length && item_text_y < 10; item_text_y++) {
            PackFont font;
            // GLOBAL scores
            if (global && scores_[item_text_y] < 0 || // current user
                    !global && cur_user_name != null && names_[item_text_y].equals(cur_user_name) && scores_[item_text_y] == score) {
                font = font_standart_;
            } else {
                font = font_gray_;
            }
            // Place 0 draws no place number.
            if (places_[item_text_y] != 0) {
                font.drawString(g, "" + places_[item_text_y],
                        places_x_, y, Graphics.LEFT | Graphics.TOP);
            }
            font.drawString(g, names_[item_text_y],
                    scores_names_x_, y, Graphics.LEFT | Graphics.TOP);
            y += dialog2_.line_h_;
            // A zero score takes no line, so a row is one or two lines high.
            if (scores_[item_text_y] != 0) {
                // abs strips the negative mark used for the current user in the global table.
                font.drawString(g, "" + Math.abs(scores_[item_text_y]),
                        scores_names_x_, y, Graphics.LEFT | Graphics.TOP);
                y += dialog2_.line_h_;
            }
            g.setColor(102, 164, 25);   // green
            g.drawLine(places_x_, y, scores_x_, y);
            // Stops once a separator lies below the visible area; the clip hides the partial row.
            if (y > dialog2_.y_ + dialog2_.visible_h_) {
                break;
            }
        }

        g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        DrawScrollBar(g, dialog2_);
    }

    private static void AddArea(int id, int x, int y, int w, int h) {
        // Packs a rectangle into one long as four 16-bit fields, high to low: x+32000, y+32000, w,
        // h. x and y must lie in -32000..33535, and w and h in 0..65535, or one field spills into
        // the next. Example: x=-10, y=5, w=100, h=20 stores 31990, 32005, 100, 20.
        areas_[id] = (((long) (x + 32000) << 48))
                | (((long) (y + 32000)) << 32)
                | (((long) (w)) << 16)
                | (h);
    }

    /**
     * Unpacks an area stored by AddArea into the shared area_rect_ as x, y, w, h. The next call
     * overwrites it, so read the values before calling again.
     */
    public static void GetArea(int id) {
        long val = areas_[id];
        area_rect_[0] = (int) ((val >>> 48) & 0xFFFF) - 32000;
        area_rect_[1] = (int) ((val >>> 32) & 0xFFFF) - 32000;
        area_rect_[2] = (int) ((val >>> 16) & 0xFFFF);
        area_rect_[3] = (int) ((val) & 0xFFFF);
    }

    private static void DrawArrow(Graphics g, int x, int y, int direction) {
        /* Directions */
        final int UP = 1;
        final int DOWN = -1;
        final int RIGHT = -2;

        // Any direction other than UP, DOWN or RIGHT draws the fourth frame.
        if (direction == UP) {
            Animation.DrawFrame(g, x, y, 22, 21, 0);
        } else if (direction == DOWN) {
            Animation.DrawFrame(g, x, y, 22, 22, 0);
        } else if (direction == RIGHT) {
            Animation.DrawFrame(g, x, y, 22, 23, 0);
        } else {
            Animation.DrawFrame(g, x, y, 22, 24, 0);
        }
    }

    private static void DrawStatLines(Graphics g) {
        // While stats are being revealed, lines before current_stat_line_ are drawn in full, and
        // the current line shows the animation while it plays. Once statistics_is_shown_ is set,
        // the list is drawn as a scrollable dialog.
        if (!statistics_is_shown_) {
            int y = statistics_y_;
            for (int i = first_stat_line_; i < current_stat_line_; i++){
                font_dialog_.drawString(g, StringManager.getProperty(statistics_names_[i]),
                    statistics_x_, y + font_dialog_.getHeight() / 4,
                    Graphics.LEFT | Graphics.TOP);
                Animation.DrawFrame(g, statistics_x_ - statistics_icon_w_ / 2, y + statistics_h_ / 2,
                    22, statistics_icons_[i], 0);

                font_indicator_.drawString(g, stat_strings_[i],
                    ScreenCanvas.width * 3 / 4, y + font_dialog_.getHeight() / 4,
                    Graphics.LEFT | Graphics.TOP);
              y += statistics_h_;
            }
            // current_stat_line_ must be a valid index here, since its line is always drawn.
            font_dialog_.drawString(g, StringManager.getProperty(statistics_names_[current_stat_line_]),
                statistics_x_, y + font_dialog_.getHeight () / 4,
                Graphics.LEFT | Graphics.TOP);

                Animation.DrawFrame(g, statistics_x_ - statistics_icon_w_ / 2, y + statistics_h_ / 2,
                    22, statistics_icons_[current_stat_line_], 0);
            if (animation_.play_) {
                animation_.Draw(g,  font_dialog_.stringWidth(stat_strings_[current_stat_line_]) + ScreenCanvas.width * 3 / 4, y, 0);
            } else {
                font_indicator_.drawString(g, stat_strings_[current_stat_line_],
                     ScreenCanvas.width * 3 / 4, y + font_dialog_.getHeight() / 4,
                     Graphics.LEFT | Graphics.TOP);
            }
        } else {
            g.setClip(0, dialog_.y_, ScreenCanvas.width, dialog_.visible_h_);
            int i = dialog_.GetFirstVisibleLine();
            
            int y = dialog_.GetItemY(i);
            // The do-while draws at least one line, starting at the first visible one, until the
            // next line would start below the visible area.
            do {
                font_dialog_.drawString(g, StringManager.getProperty(statistics_names_[i]),
                    statistics_x_, y + font_dialog_.getHeight() / 4,
                    Graphics.LEFT | Graphics.TOP);

                font_indicator_.drawString(g, "" + stat_strings_[i],
                    ScreenCanvas.width * 3 / 4, y + font_dialog_.getHeight() / 4,
                    Graphics.LEFT | Graphics.TOP);
                Animation.DrawFrame(g, statistics_x_ - statistics_icon_w_ / 2, y + statistics_h_ / 2,
                    22, statistics_icons_[i], 0);

                i++;
                y += dialog_.line_h_;
            } while (y < dialog_.y_ + dialog_.visible_h_);
            g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
            DrawScrollBar(g, dialog_);
        }
    }

    private static void UnloadLevel() {
        // Extended animation data is freed only in low-memory mode.
        if (low_memory_) {
            Animation.FreeExtendedData();
        }

        animation_get_crystal_ = null;
        animation_ = null;

        Location.reset();
        Engine.clear();
        stars_ = null;

        star_coords_ = null;
        yozhik_invis_anim_ = null;
    }

    private static void SetMenuSelectLevel(int level) {
        // The level is clamped to 1..19 before the block is chosen.
        if (level < 1) {
            level = 1;
        }
        if (level > 19) {
            level = 19;
        }
        // The block is chosen by comparing with the last entry of the last row of blocks 0 and 1.
        // Those entries must be the highest level of their block and must grow from block 0 to
        // block 1; anything higher goes to block 2.
        if (level <= blocks[0][blocks[0].length - 1][blocks[0][blocks[0].length - 1].length - 1]) {
            currLvlBlock = 0;
        } else if (level <= blocks[1][blocks[1].length - 1][blocks[1][blocks[1].length - 1].length - 1]) {
            currLvlBlock = 1;
        } else {
            currLvlBlock = 2;
        }
        menuClickX = -1;
        menuDX = 0;
        cursorPos = level;
    }

    public static int GetScore() {
        // Sums the first column of level_info_ for levels 1..last_done_level_, with level i stored
        // at index i-1. Returns 0 when no level is done.
        int res = 0;
        for (int i = 1; i <= Profile.active.last_done_level_; i++) {
            res += Profile.active.level_info_[i-1][0];
        }
        return res;
    }
    
    /**
     * Delete profile with given number.
     */
    private static void DeleteProfile(int nom) {
        // Nothing is deleted unless at least two profiles exist, so one profile always remains.
        if (ProfileManager.getProfileQty() >= 2) {
            // delete profile
            ProfileManager.activateProfile(nom);
            ProfileManager.deleteActiveProfile();

            // try to activate previous profile, if fail,
            // activate next profile.
            if (ProfileManager.activatePrev() == -1) {
                ProfileManager.activateNext();
            }
            
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            gamer_name_ = Profile.active.getProfileName();

            // if the active profile has another language, switch to it
            // and reload strings.
            if (Main.curLangIdx != Profile.active.curLangIdx && Main.curLangIdx != -1) {
                Main.curLangIdx = Profile.active.curLangIdx;
                loadStrings(1);
            }
            // Saved so that the new active profile index survives a restart.
            SaveCommon();
        }
    }

    /**
     * Load game settings from globals properties.
     */
    private static void LoadCommon() {
        // get current loaded profile index.
        currentProfileInd = HCLib.getGlobalProperty("currentProfileInd",
                currentProfileInd);

        // -1 means no profile index was saved, so this is a first run and InitCommon creates a
        // profile. If properties are missing, defaults apply: vibration off (0, while the field
        // starts at 1), name not entered, hints on.
        if (currentProfileInd != -1) {
            // non-first run

            // load scores
            resetScores();
            // Stored as ten "name:score|" entries built by SaveCommon. Fewer than ten entries or a
            // non-numeric score throws here, and names must not contain ':' or '|'.
            String scores__ = HCLib.getGlobalProperty("scores", null);
            if (scores__ != null) {
                String[] elements = Utils.splitString(scores__, '|');
                for (int i = 0; i < 10; i++) {
                    String[] stroka = Utils.splitString(elements[i], ':');
                    names[i] = stroka[0];
                    scores[i] = Integer.parseInt(stroka[1]);
                }
            }

            // name entered flag
            name_entered_ = HCLib.getGlobalProperty("nameEntered",
                    false);

            // vibra
            vibraOn = (byte) HCLib.getGlobalProperty("vibraOn", 0);

            // Show/not show the hints
            needHint = HCLib.getGlobalProperty("nadoHint", 
                true);
            // DJnow is only cleared here, when the device supports it and the stored flag is
            // false; this code never sets it back to true.
            if (ScreenCanvas.DJ)
            {
                if (!HCLib.getGlobalProperty("DJnow",true))
                {                 
                    ScreenCanvas.DJnow = false;
                }
            }
            // activate vibration (if on/off)
            SoundManager.VibraIsOn = vibraOn == 1;

            // The profile is activated before Profile.active is read for its language.
            ProfileManager.activateProfile(currentProfileInd);

            // take the language of the current profile
            Main.curLangIdx = Profile.active.curLangIdx;

            // load current profile
            gamer_name_ = ProfileManager.getNameByIndex(currentProfileInd);
            
        } else {
            // first run
            InitCommon();
        }
    }

    /**
     * invoked at the first game start (currentProfileInd=-1)
     */
    private static void InitCommon() {
        resetScores();

        name_entered_ = false;

        // The new profile takes gamer_name_ as it stands at this point.
        ProfileManager.newProfile(gamer_name_);
        

        currentProfileInd = ProfileManager.getActiveProfileIndex();

        // Saved at once so that the next start finds a profile index and takes the non-first-run
        // path.
        SaveCommon();
    }

    /**
     * Save game settings to global properties: current profile index,
     * scores, name entered flag, vibration, hints and DJ flag.
     */
    public static void SaveCommon() {
        // Writes the layout that LoadCommon reads: profile index, ten name:score entries, then the
        // flags. Nothing is persisted until saveGlobalProperties at the end.
        HCLib.setGlobalProperty("currentProfileInd", currentProfileInd);
        String temp="";
        // Always writes ten entries, so names and scores must each hold at least ten elements.
        for(int i=0;i<10;i++)
        {
            temp=temp+names[i]+":"+scores[i]+"|";
        }
        HCLib.setGlobalProperty("scores",temp);
        HCLib.setGlobalProperty("nameEntered", name_entered_);
        HCLib.setGlobalProperty("vibraOn", vibraOn);
        HCLib.setGlobalProperty("nadoHint", needHint);
        HCLib.setGlobalProperty("DJnow",ScreenCanvas.DJnow);
        HCLib.saveGlobalProperties();
    }

    private static void DrawProfiles(Graphics g) {
        DrawBack(g);
        DrawWindow(g);
        if (!has_stylus_) {
            DrawMenuSelector(g, dialog_);
        }
        dialog_.Draw(g);

        // The arrow is drawn only when the active profile's line is on the current page. Its y is
        // measured from the selected line's y.
        if ((currentProfileIndInDialod >= dialog_.GetFirstVisibleLine()) &&
            (currentProfileIndInDialod < dialog_.GetFirstVisibleLine() + dialog_.GetLinesPerPage())) {
        /**
         * Draw the arrow only if the active profile is visible!
         */
            final int halfStrW = font_standart_.stringWidth((String) dialog_.text_.elementAt(currentProfileIndInDialod)) / 2 + arrow_h_;
            int arrow_y = dialog_.GetCurrentY() + 
                (currentProfileIndInDialod - dialog_.current_item_) * menu_item_h_ + menu_item_h_ / 2;
            int arrow_x = dialog_.x_ + dialog_.w_ / 2;

            // It is also skipped when its center falls outside the dialog's height.
            if (arrow_y >= dialog_.y_ && (arrow_y < dialog_.y_ + dialog_.h_)) {
                // Direction 2 is none of DrawArrow's named values, so the fourth arrow frame is
                // drawn.
                DrawArrow(g, arrow_x - halfStrW - arrow_h_ / 2, arrow_y, 2);
            }
        }


        // If have stylus, allow choose profiles for remove
        if (has_stylus_ && ProfileManager.getProfileQty() > 1)
        {
            // Delete marks appear only with a stylus and more than one profile, the same guard
            // DeleteProfile uses. Lines whose center is outside the dialog band are skipped.
            for (int currLine = dialog_.GetFirstVisibleLine(); currLine < dialog_.num_lines_; currLine++) {
                int arrow_y = dialog_.GetItemY(currLine) + dialog_.line_h_/2;

                if (arrow_y > dialog_.y_ && arrow_y < dialog_.y_ + dialog_.h_) {
                    Animation.DrawFrame(g, profiles_delete_x_, arrow_y, 22, 26, 0);
                }
            }
        }
    }

    private static void SetLevelNext() {

        level_end_timer_ = -1;

        int i;
        // All five checkers start at -1 for the new level.
        for (i = 0; i < 5; i++) {
            level_checkers_[i] = -1;
        }

        tip_timer_ = 0;

        Engine.Reset();

        try {
            // The level file holds a byte count, then that many animation package ids, then the
            // location data read by LoadLocationData.
            DataInputStream dis = new DataInputStream(
            Utils.getResourceAsStream("/graphics/level" + current_level_ + "b.dat"));
            int numExtAnims = dis.readByte();
            byte[] extAnims = new byte[numExtAnims];
            for (i = 0; i < numExtAnims; i++) {
                extAnims[i] = dis.readByte();
            }

            if (low_memory_) {
                // unload loaded packages this level does not need
                for (i = 1; i < Animation.num_animation_packages_; i++) {
                    if (Animation.IsLoaded(i)) {
                        boolean needToLoad = false;
                        for (int j = 0; j < numExtAnims; j++) {
                            if (extAnims[j] == i) {
                                needToLoad = true;
                                break;
                            }
                        }
                        if (!needToLoad) {
                            Animation.UnloadPackage(i);
                        }
                    }
                }
            }

            // load the animations the level needs
            for (i = 0; i < numExtAnims; i++) {
                // Packages that are already loaded are kept, not loaded again.
                int extId = extAnims[i];
                if (!Animation.IsLoaded(extId)) {
                    Animation.Init("/graphics/anims", extId);
                }
            }

            LoadLocationData(dis);

            dis.close();

        } catch (Exception e) {
            // Any read error is printed and swallowed. The level may then be only partly loaded,
            // and level_flag_ is reset anyway.
            e.printStackTrace();

        }

        level_flag_ = 0;
    }

    private static void LoadLocationData(DataInputStream dis) throws Exception {
        int i;
        // Targets and the checkpoint are cleared before Location.load, so nothing from the
        // previous level carries over.
        for (i = 0; i < target_icons_.length; i++) {
            target_icons_[i] = -1;
        }

        checkpoint_id_ = -1;
        respawn_count_ = 0;
        Location.load(dis);

        boss_obj_ = null;
        fred_obj_ = null;
        crystals_to_collect_ = 0;
        gold_to_collect_ = 0;

        // The object count is a signed short. Each object reads its own record from the stream in
        // turn, so the file layout must match GameObject.Load.
        int numObj = dis.readShort();
        int numDynamic = 0;
        out("numObj: " + numObj);
        int dataSize = 0;
        for (i = 0; i < numObj; i++) {
            GameObject obj = Engine.CreateObject();
            obj.Load(dis);
            if (obj.data_ != null) {
                dataSize += obj.data_.length;
            }
            if (obj.dynamic_) {
                numDynamic++;
            }
        }
        out("dynamic: " + numDynamic);
        out("static: " + (numObj - numDynamic));
        out("total data[] size in ints: " + dataSize);

        // The buffer is set only for a non-zero perspective type, after all objects are loaded.
        if (Location.perspectiveType != 0) {
                Location.setBuffer();
        }

        // Getting lives rect
        int[] rect = Engine.GetRect(Animation.GetCollisionRectId(23, 0));
        lives_x_ = rect[0];
        lives_y_ = rect[1];

        if (boss_obj_ != null) {
        }

        // Keys and their marks are cleared for the new level.
        for (i = 0; i < Game.keys_.length; i++) {
            Game.marked_keys_[i] = Game.keys_[i] = false;
        }
        Game.show_marked_keys_ = false;

    }

    public static void DrawWindow(Graphics g, int window_y, int window_w, int window_h) {
        // Sizes below two parts are raised so the corner parts never overlap. Example: part width
        // 16 and requested width 20 give 32.
        if (window_w < 2 * window_part_w_) {
            window_w = 2 * window_part_w_;
        }
        if (window_h < 2 * window_part_w_) {
            window_h = 2 * window_part_w_;
        }
        // Save clip.
        int clip_x = g.getClipX(), clip_y = g.getClipY(),
                clip_w = g.getClipWidth(), clip_h = g.getClipHeight();
        g.setClip(0, 0, view_w_, view_h_);
        /**
         * Draw parts of window.
         */
        int x = ScreenCanvas.width / 2 - window_w / 2,
                y = window_y,
                tmp_x, tmp_y, i, j;
        int window_mid_w = window_w - 2 * window_part_w_,
                window_mid_h = window_h - 2 * window_part_w_;
        // Number of middle frames
        int num_mid_w = (window_w - 2 * window_part_w_) / window_part_w_;
        if ((window_w - 2 * window_part_w_) % window_part_w_ > 0) {
            num_mid_w++;
        }
        int num_mid_h = (window_h - 2 * window_part_w_) / window_part_w_;
        if ((window_h - 2 * window_part_w_) % window_part_w_ > 0) {
            num_mid_h++;
        }

        /**
         * Draw top border.
         */
        tmp_x = x;
        Animation.DrawFrame(g, tmp_x, y, 23, 2, 1);
        tmp_x += window_part_w_;
        g.setClip(window_part_w_ + x, y, window_w - 2 * window_part_w_, window_part_w_);
        for (i = 0; i < num_mid_w; i++) {
            Animation.DrawFrame(g, tmp_x, y, 23, 3, 1);
            tmp_x += window_part_w_;
        }
        // Reset clip.
        g.setClip(0, 0, view_w_, view_h_);
        /**
         * Draw right top corner and draw center.
         */
        Animation.DrawFrame(g, x + window_w - window_part_w_, y, 23, 4, 1);

        // Clipping for the middle of windows.
        g.setClip(window_part_w_ + x, window_part_w_ + y, window_mid_w, window_mid_h);

        // Draw center.
        tmp_y = y + window_part_w_;
        for (j = 0; j < num_mid_h; j++) {
            tmp_x = x + window_part_w_;
            for (i = 0; i < num_mid_w; i++) {
                Animation.DrawFrame(g, tmp_x, tmp_y, 23, 6, 1);
                tmp_x += window_part_w_;
            }
            tmp_y += window_part_w_;
        }
        // Draw right and left border.
        int tmp_y2 = y + window_part_w_;

        // Clip to the rows between top and bottom borders.
        g.setClip(0, window_part_w_ + y, view_w_, window_mid_h);

        // Side borders use the same row count as the center and are clipped to the rows between
        // the top and bottom borders.
        for (j = 0; j < num_mid_h; j++) {
            Animation.DrawFrame(g, x, tmp_y2, 23, 5, 1);
            Animation.DrawFrame(g, x + window_w - window_part_w_, tmp_y2, 23, 7, 1);
            tmp_y2 += window_part_w_;
        }
        // Reset clip.
        g.setClip(0, 0, view_w_, view_h_);
        /**
         * Draw bottom border:
         * left corner, centre, right corner.
         */
        tmp_x = x;
        // y moves to the bottom row: window_y plus window_h minus one part.
        y = y + window_h - window_part_w_;

        Animation.DrawFrame(g, tmp_x, y, 23, 8, 1);
        tmp_x += window_part_w_;
        // Set clip for the middle of bottom border.
        g.setClip(window_part_w_ + x, y, window_w - 2 * window_part_w_, window_part_w_);
        for (i = 0; i < num_mid_w; i++) {
            Animation.DrawFrame(g, tmp_x, y, 23, 9, 1);
            tmp_x += window_part_w_;
        }
        // Reset clip.
        g.setClip(0, 0, view_w_, view_h_);
        Animation.DrawFrame(g, x + window_w - window_part_w_, y, 23, 10, 1);
        /**
         * Restore the original clip.
         */
        g.setClip(clip_x, clip_y, clip_w, clip_h);
    }

    private static void DrawWindow(Graphics g) {
        DrawWindow(g, window_y_, window_w_, window_h_);
    }

    private static int GetWindowTextX(int window_x) {
        return window_tab_ + window_x;
    }

    private static int GetWindowTextW(int window_w) {
        return window_w - 2 * window_tab_;
    }

    private static int GetWindowTextY(int window_y) {
        return window_tab_ + window_y;
    }

    private static int GetWindowTextH(int window_h) {
        return window_h - 2 * window_tab_;
    }

    private static int GetWindowW(int w) {
        return w < 2 * window_part_w_ ? 2 * window_part_w_ : w;
    }

    private static int GetWindowX(int wndW) {
        return ScreenCanvas.width / 2 - wndW / 2;
    }

    private static int GetWindowH(int h) {
        return h < 2 * window_part_w_ ? 2 * window_part_w_ : h;
    }
    /**
     * w and h are raised to at least two window parts;
     * the window is centered horizontally.
     */
    private static void SetWindow(int x, int y, int w, int h) {
        // The width is raised first because x is derived from it.
        window_w_ = GetWindowW(w);
        window_x_ = GetWindowX(window_w_);
        window_y_ = y;
        window_h_ = GetWindowH(h);
    }

    private static void SetWindowDialog(Dialog dialog, String text) {
        // The dialog is inset by window_tab_ on every side. Example: a window at 20, 40 sized
        // 200x100 with tab 10 gives a dialog at 30, 50 sized 180x80.
        int dialog_x = GetWindowTextX(window_x_);
        int dialog_y = GetWindowTextY(window_y_);
        int dialog_w = GetWindowTextW(window_w_);
        int dialog_h = GetWindowTextH(window_h_);

        dialog.Set(dialog_x, dialog_y, dialog_w, dialog_h, text, 1, font_standart_, font_gray_);
        dialog.CenterH();
    }
}
