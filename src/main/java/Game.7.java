import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.YourCraftProfile;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game implements Const, CommandListener {
    private static int arrow_h_;
    public static int soft_h_;
    private static int profiles_delete_x_;
    private static String rank_str_;
    private static String rank_zag_;
    private static int rank_str_x_;
    private static int rank_start_x_;
    private static int rank_frame_;
    private static int rank_x_;
    private static int rank_y_;
    private static int rank_step_;
    private static int treasury_rank_y_;
    private static int rank_cols_;
    private static int rank_rows_;
    private static int rank_space_;
    private static int rank_interval_;
    private static int rank_start_y_;
    private static int rank_zag_y_;
    private static int selected_rank_;
    public static String gamer_name_;
    public static boolean has_stylus_;
    public static int vibro_click_delay_;
    public static int state_ = -1;
    public static int menu_item_h_;
    public static byte level_flag_;
    public static int ticks_;
    public static int level_end_timer_;
    public static int level_end_timer_initial_;
    public static int[] phrases_;
    public static int current_level_;
    private static int phrase_pnt_;
    public static Dialog dialog_;
    public static Dialog dialog2_;
    public static PackFont font_dialog_;
    private static PackFont font_gray_;
    private static PackFont font_standart_;
    public static SoundManager soundManager;
    public static int view_h_;
    public static int view_w_;
    public static int view_y_;
    public static int start_line_;
    public static int current_line_;
    public static int tip_timer_;
    public static int baloon_text_w_;
    public static int baloon_last_char_;
    public static Animation animation_left_talk_;
    public static Animation animation_right_talk_;
    public static Animation animation_current_talk_;
    private static int first_stat_line_;
    private static int current_stat_line_;
    private static VectorAnimation[] stars_;
    private static int[] star_coords_;
    private static int stars_x0_;
    private static int stars_y0_;
    private static int stars_x1_;
    private static int stars_y1_;
    private static Image title1;
    private static Image title2;
    public static boolean needHint = true;
    public static int notOnline = 0;
    private static boolean needTitle = true;
    public static int kNumRealRanks = 41;
    private static int currentProfileIndInDialod = -1;
    private static boolean isToFriend = false;
    /**
     * Sized to kNumRealRanks; both must change together. Frame 41 (the locked icon) is the frame
     * right after the real ranks.
     */
    private static byte[] ranks_after_level_ = new byte[41];
    private static boolean statistics_is_shown_;
    private static int statistics_x_;
    private static int statistics_y_;
    private static int statistics_x2_;
    private static int statistics_h_;
    private static int max_statistics_lines_;
    private static int window_part_w_;
    private static int window_tab_;
    private static Animation cursor_anim_;
    private static int window_x_;
    private static int window_y_;
    private static int window_w_;
    private static int window_h_;
    private static Animation animation_back_;
    private static int smallContrNom = -1;
    private static int smallSoundNom = -1;
    private static int smallVibroNom = -1;
    private static int smallHelpNom = -1;
    private static int smallBuyActionNom = -1;
    public static boolean volumeOn = false;
    public static byte vibraOn = 1;

    private static void DrawBack(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        // After UnloadBack, only the black fill is drawn.
        if (Animation.IsLoaded(8)) {
            animation_back_.Draw(g, view_w_ / 2, view_h_ / 2, 0);
            if (needTitle) {
                // The second title image is used only when the current language is "ru" and more
                // than one language exists.
                if (Main.curLangIdx != -1 && Main.LANG_NUM > 1 && Main.langs[Main.curLangIdx].equals("ru")) {
                    // drawImage throws on a null image, so a missing title is simply not drawn.
                    try {
                        g.drawImage(title2, view_w_ >> 1, ((ScreenCanvas.height >> 1) - Ports.yTitle), Graphics.HCENTER | Graphics.TOP);
                    } catch (Throwable t) {
                    }
                } else {
                    try {
                        g.drawImage(title1, view_w_ >> 1, ((ScreenCanvas.height >> 1) - Ports.yTitle), Graphics.HCENTER | Graphics.TOP);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    private static void LoadBack() {
        // state_ is 57 only while the package loads and is restored afterwards.
        int pState = state_;
        state_ = 57;
        Animation.Init("/graphics/anims", 8);
        animation_back_ = new Animation(8192);
        cursor_anim_ = new Animation(8194);
        state_ = pState;
    }

    private static void UnloadBack() {
        animation_back_ = null;
        Animation.UnloadPackage(8);
    }

    public static void SetSmallMenu()// malenkoe menu s uslovnim rasxojd. punktov
    {
        int ii;
        int h = menu_item_h_ * 4 + window_part_w_;
        SetWindow(0, ScreenCanvas.height / 2 - h / 2, ScreenCanvas.width, h);
        dialog2_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_), GetWindowTextW(window_w_), GetWindowTextH(window_h_), null, 1, font_standart_, font_gray_);

        dialog2_.AddMenuItem(StringManager.getProperty("TARGET"), 4);
        dialog2_.AddMenuItem(StringManager.getProperty("ABORT"), 0);
        if (needHint) {
            dialog2_.AddMenuItem(StringManager.getProperty("TIPS_ON"), 6);
        } else {
            dialog2_.AddMenuItem(StringManager.getProperty("TIPS_OFF"), 6);
        }

        // The first three items take positions 0 to 2. Each optional item that is added records
        // its position in its *Nom field, separate from the action id passed to AddMenuItem.
        ii = 3;
        if (ScreenCanvas.DJ) {
            if (ScreenCanvas.DJnow) {
                dialog2_.AddMenuItem(StringManager.getProperty("JST_ON"), 7);
            } else {
                dialog2_.AddMenuItem(StringManager.getProperty("ZONE_ON"), 7);
            }
            smallContrNom = ii++;
        }
        if (volumeOn) {
            dialog2_.AddMenuItem(StringManager.getProperty("SOUND_ON"), 1);
        } else {
            dialog2_.AddMenuItem(StringManager.getProperty("SOUND_OFF"), 1);
        }
        smallSoundNom = ii++;
        if (vibraOn != -1) {
            if (SoundManager.VibraIsOn) {
                dialog2_.AddMenuItem(StringManager.getProperty("VIBRA_ON"), 2);
            } else {
                dialog2_.AddMenuItem(StringManager.getProperty("VIBRA_OFF"), 2);
            }
            smallVibroNom = ii++;
        }

        dialog2_.AddMenuItem(StringManager.getProperty("HELP"), 5);
        smallHelpNom = ii++;
        if (YourCraftProfile.isBillingSupported()) {
            if (YourCraftProfile.isProductSupported(0)) {
                dialog2_.AddMenuItem(StringManager.getProperty("BUY_ACTION"), 3);
                smallBuyActionNom = ii++;
            }

        }
        dialog2_.CenterH();
    }

    private static void calcFirstStatLine() {
        // Keeps the current line inside the visible window. With 5 visible lines, current 7 and
        // first 2, first becomes 3.
        if (current_stat_line_ - first_stat_line_ >= max_statistics_lines_) first_stat_line_ = current_stat_line_ - max_statistics_lines_ + 1;
    }

    public static void InitStars(int num_stars, int vector_animation_id, int x0, int y0, int x1, int y1) {
        stars_x0_ = x0;
        stars_y0_ = y0;
        stars_x1_ = x1;
        stars_y1_ = y1;
        star_coords_ = new int[num_stars * 2];
        stars_ = new VectorAnimation[num_stars];
        for (int i = 0; i < num_stars; i++) {
            stars_[i] = new VectorAnimation(vector_animation_id);
            stars_[i].playOnce = true;
            // Advances each star a random number of frames so the stars do not animate in step.
            for (int j = MyUtils.rnd(0, 7); j > 0; j--) stars_[i].setNextFrame();
            star_coords_[i * 2] = MyUtils.rnd(stars_x0_, stars_x1_);
            star_coords_[i * 2 + 1] = MyUtils.rnd(stars_y0_, stars_y1_);
        }
    }

    private static void WiggleRanks() {
        // Moves every other tick and reverses at 0 and at Ports.RANK_DY.
        if (Game.ticks_ % 2 == 0) {
            treasury_rank_y_ += rank_step_;
            if (rank_step_ > 0) {
                if (treasury_rank_y_ >= 0) rank_step_ = -rank_step_;
            } else if (treasury_rank_y_ <= Ports.RANK_DY) rank_step_ = -rank_step_;
        }
    }

    private static void DrawTreasury(Graphics g) {
        DrawBack(g);
        DrawWindow(g, 0, view_w_, view_h_ - soft_h_);
        Animation.DrawFrame(g, view_w_, view_h_, 22, 9, 0);
        if (rank_x_ < rank_start_x_) {
            Animation.DrawFrame(g, window_tab_, (view_h_ - soft_h_) / 2, 22, 23, 0);
        }
        // The right arrow shows while the last column, less half a pitch, reaches past the right
        // margin.
        if (rank_x_ + rank_cols_ * rank_space_ - rank_space_ / 2 > view_w_ - rank_start_x_) {
            Animation.DrawFrame(g, view_w_ - window_tab_ - arrow_h_, (view_h_ - soft_h_) / 2, 22, 24, 0);
        }
        int x = rank_x_;
        int y = rank_start_y_;
        int rw = Animation.GetWidth(14336, 41);
        int cursor_x = 0;
        int cursor_y = 0;
        g.setClip(rank_start_x_ - 5, 0, view_w_ - rank_start_x_ * 2 + 10, view_h_);
        int i, j, cnt = 0, frame;
        for (j = 0; j < rank_rows_; j++) {
            for (i = 0; i < rank_cols_; i++) {
                if (Profile.active.getAchievement(cnt)) {
                    frame = pereschet(cnt);
                } else
                    frame = 41; // frame for an achievement not yet earned
                Animation.DrawFrame(g, x, y, 14336, frame, 0);

                if (cnt == selected_rank_) {
                    cursor_x = x;
                    cursor_y = y;
                }
                x += rank_space_;
                if (++cnt == Game.kNumRealRanks) break;
            }
            x = rank_x_;
            y += rank_space_;
            if (cnt == Game.kNumRealRanks) break;
        }
        g.setClip(window_tab_, 0, view_w_ - window_tab_ * 2, view_h_);
        font_dialog_.drawString(g, rank_zag_, ScreenCanvas.width >> 1, rank_zag_y_, Graphics.HCENTER | Graphics.TOP);
        font_dialog_.drawString(g, rank_str_, rank_str_x_, view_h_ - soft_h_ - window_tab_, Graphics.LEFT | Graphics.BOTTOM);
        int len = font_dialog_.stringWidth(rank_str_);
        // a text wider than the window scrolls to the left and wraps around
        if (len > view_w_ - window_tab_ * 2) {
            // Scroll speed is a sixth of the font height per frame, at least 1 pixel.
            int step = font_dialog_.getHeight() / 6;
            if (step == 0) step = 1;
            rank_str_x_ -= step;
            // Once the text's right end passes mid-screen, a second copy is drawn one text width
            // plus a gap behind it. When the first copy has fully left, x jumps to that copy's
            // position, so the scroll loops without a visible jump.
            if (rank_str_x_ + len < view_w_ / 2) {
                font_dialog_.drawString(g, rank_str_, rank_str_x_ + len + view_w_ / 2 - window_tab_, view_h_ - soft_h_ - window_tab_, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (rank_str_x_ + len < window_tab_) {
                rank_str_x_ = rank_str_x_ + len + view_w_ / 2 - window_tab_;
            }
        }
        g.setClip(0, 0, view_w_, view_h_);
        // The cursor is drawn only while the selected icon lies inside the visible columns,
        // centred on the icon.
        if (cursor_x >= rank_start_x_ && cursor_x < view_w_ - rank_start_x_)
            cursor_anim_.Draw(g, rw / 2 + cursor_x, rw / 2 + cursor_y, 1);
    }

    private static void setRankText() {
        String new_str = StringManager.getProperty("RANK" + selected_rank_) + ": " + StringManager.getProperty("RANKTXT" + selected_rank_);
        // x is reset only when the text changes, so the marquee position survives repeated calls
        // each frame. Text that is too wide starts at mid-screen.
        if (!new_str.equals(rank_str_)) {
            rank_str_ = new_str;
            int len = font_dialog_.stringWidth(rank_str_);
            if (len <= view_w_ - window_tab_ * 2) {
                rank_str_x_ = view_w_ / 2 - len / 2;
            } else {
                rank_str_x_ = view_w_ / 2;
            }
        }
    }

    public static void SetBaloonText(int text_id) {
        // Height 9999 lets the whole text lay out. Line and typing counters restart at zero.
        dialog2_.Set(0, 0, baloon_text_w_, 9999, StringManager.getProperty("STR" + text_id), 0, font_dialog_, font_dialog_);
        current_line_ = 0;
        start_line_ = 0;
        baloon_last_char_ = 0;
    }

    // Fills the dialog with numLines empty lines so that it can be scrolled
    private static void setFakeDlg(Dialog dlg, int x, int y, int w, int h, int numLines, boolean scrollDown, PackFont font) {
        String s = "";
        int i;
        // numLines - 1 '^' separators give numLines empty lines. numLines of 1 or less gives an
        // empty string.
        for (i = 0; i < numLines - 1; i++) s += '^';
        // Widened by arrow_h_ to leave room for the scroll arrow.
        dlg.Set(x, y, w + arrow_h_, h, s, 4, font, font);
        if (scrollDown) dlg.visible_y_ = dlg.full_h_ - dlg.visible_h_;
    }

    public static void VibrateIfStylus() {
        if (has_stylus_) SoundManager.vibrate(vibro_click_delay_);
    }

    private static void SetCurrentPhrase() {
        // phrases_ holds pairs (speaker, text id). 999 selects the right speaker, and
        // animation_right_talk_ must then be non-null. Values 1 to 6 load a left portrait, and any
        // other value reuses the previous left animation.
        if (phrases_[phrase_pnt_] != 999) {
            switch (phrases_[phrase_pnt_]) {
                case 1:
                    animation_left_talk_ = new Animation(10258);
                    break;
                case 2:
                    animation_left_talk_ = new Animation(1044);
                    break;
                case 3:
                    animation_left_talk_ = new Animation(7188);
                    break;
                case 4:
                    animation_left_talk_ = new Animation(5138);
                    break;
                case 5:
                    animation_left_talk_ = new Animation(11282);
                    break;
                case 6:
                    animation_left_talk_ = new Animation(15377);
                    break;
            }
            animation_current_talk_ = animation_left_talk_;
            animation_left_talk_.play_ = true;
            if (animation_right_talk_ != null) {
                // The silent speaker is stopped and rewound to frame 0.
                animation_right_talk_.play_ = false;
                animation_right_talk_.current_frame_ = 0;
            }
        } else {
            animation_current_talk_ = animation_right_talk_;
            animation_right_talk_.play_ = true;
            if (animation_left_talk_ != null) {
                animation_left_talk_.play_ = false;
                animation_left_talk_.current_frame_ = 0;
            }
        }
        Game.SetBaloonText(phrases_[phrase_pnt_ + 1]);
    }

    public static void DrawStars(Graphics g, int x, int y) {
        for (int i = 0; i < stars_.length; i++) {
            stars_[i].draw(g, star_coords_[i * 2] + x, star_coords_[i * 2 + 1] + y);
            // Stars drift up one pixel per draw. When a one-shot animation ends, the star restarts
            // at a random point in the rectangle. Coordinates are relative to x, y.
            star_coords_[i * 2 + 1]--;
            if (!stars_[i].play) {
                stars_[i].reset();
                stars_[i].playOnce = true;
                star_coords_[i * 2] = MyUtils.rnd(stars_x0_, stars_x1_);
                star_coords_[i * 2 + 1] = MyUtils.rnd(stars_y0_, stars_y1_);
            }
        }
    }


    public static void SetLevelDone() {
        // 1 marks level done, and SetGameOver uses -1. The initial timer value is kept alongside
        // the countdown.
        level_flag_ = 1;
        level_end_timer_ = 60;


        level_end_timer_initial_ = level_end_timer_;
        StopSounds();
        playSound(Ports.kSndLevelDone);
        for (int i = 0; i < 3; i++) {
            Engine.CreateObject().Init(470);
        }
    }


    public static void SetGameOver(int delay) {
        GameObject obj;
        // Removes every type-470 object, including the three made by SetLevelDone, by searching
        // until none is left.
        while ((obj = Engine.FindObjectByType(470)) != null) {
            obj.Destroy();
        }
        tip_timer_ = 0;
        level_flag_ = -1;
        level_end_timer_initial_ = delay;
        level_end_timer_ = delay;
    }

    private static int getPrevScore() {
        int score = 0;
        // Levels are 1-based and level_info_ is 0-based, so this sums column 0 of every level
        // before the current one. It gives 0 on level 1.
        for (int i = 1; i < current_level_; i++)
            score += Profile.active.level_info_[i - 1][0];
        return score;
    }

    private static void SetLoadingScreen() {
        SetWindow(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        String s = StringManager.getProperty("TARGET" + current_level_);
        if (ScreenCanvas.width < 130) {
            // On screens narrower than 130, text starts a third of the way down and takes the rest
            // of the height. Otherwise it uses the lower half.
            dialog_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 3, GetWindowTextW(window_w_), ScreenCanvas.height - GetWindowTextH(window_h_) / 3 - soft_h_, s, 1, font_standart_, font_standart_);
        } else {
            dialog_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 2, GetWindowTextW(window_w_), GetWindowTextH(window_h_) / 2 - soft_h_, s, 1, font_standart_, font_standart_);
        }
        Animation.load_factor_ = 0;
    }

    private static void gotoFullStat(boolean checkRanks) {
        statistics_is_shown_ = true;
        int numLines = 7;
        setFakeDlg(dialog_, statistics_x_, statistics_y_, statistics_x2_ - statistics_x_, max_statistics_lines_ * statistics_h_,
                numLines, true, font_dialog_);

        if (checkRanks) {
            // If a new rank is pending, the new-rank screen (state 36) follows the statistics.
            rank_frame_ = getRankFrame();
            if (rank_frame_ > -1) {
                Game.SetNewRankScreen();
                state_ = 36;
            }
        }
    }

    private static void SetTreasury() {
        rank_zag_ = StringManager.getProperty("ACHI");
        state_ = 57;
        Animation.Init("/graphics/anims", 14);
        int rw = Animation.GetWidth(14336, 41);

        // Gap between icons is 70% of the icon width. For rw 20 the gap is 14 and the pitch is 34.
        rank_interval_ = rw * 70 / 100;
        rank_space_ = rank_interval_ + rw;
        int w = view_w_ - window_tab_ * 2 - arrow_h_ * 2;
        int h = view_h_ - soft_h_ - window_tab_ * 2 - (font_dialog_.getHeight() << 1) + rank_interval_;

        rank_cols_ = w / rank_space_;
        rank_rows_ = h / rank_space_;
        // If the visible grid cannot hold every rank, the row count is kept and columns grow to
        // ceil(41 / rows), so the grid scrolls sideways. Otherwise rows shrink to ceil(41 / cols).
        if (rank_cols_ * rank_rows_ < kNumRealRanks) {
            rank_cols_ = kNumRealRanks / rank_rows_;
            if (kNumRealRanks % rank_rows_ > 0) rank_cols_++;
        } else {
            rank_rows_ = kNumRealRanks / rank_cols_;
            if (kNumRealRanks % rank_cols_ > 0) rank_rows_++;
        }

        // Centres the columns that fit on screen (w / rank_space_), not all rank_cols_, minus the
        // trailing gap after the last one.
        rank_start_x_ = view_w_ / 2 - ((w / rank_space_) * rank_space_ - rank_interval_) / 2;
        rank_start_y_ = window_tab_ + font_dialog_.getHeight() + (h - rank_interval_) / 2 - ((rank_rows_) * rank_space_ - rank_interval_) / 2;
        rank_zag_y_ = view_y_ + window_tab_;

        selected_rank_ = 0;
        for (int i = 0; i < kNumRealRanks; i++)
            if (Profile.active.getAchievement(i)) {
                selected_rank_ = i;
                break;
            }
        // Scrolls the grid so the column of the first earned achievement sits at the left edge;
        // AlignTreasury then pulls it back if that leaves empty space on the right.
        rank_x_ = rank_start_x_ - (selected_rank_ % rank_cols_) * rank_space_;
        AlignTreasury();
        AlignByGrid();
        setRankText();

    }

    private static void AlignTreasury() {
        if (rank_x_ > rank_start_x_) {
            rank_x_ = rank_start_x_;
        } else if (rank_x_ + rank_cols_ * rank_space_ < view_w_ - rank_start_x_) {
            rank_x_ = view_w_ - rank_start_x_ - rank_cols_ * rank_space_;
        }
    }

    private static void AlignByGrid() {
        // Snaps rank_x_ so its offset from rank_start_x_ is a whole number of columns, rounding to
        // the nearer one. With rank_space_ 34, an offset of 50 (mod 16) becomes 34, and an offset
        // of 60 (mod 26) becomes 68.
        int mod = (rank_start_x_ - rank_x_) % rank_space_;
        if (mod != 0) {
            if (mod >= rank_space_ / 2) rank_x_ -= rank_space_ - mod;
            else rank_x_ += mod;
        }
    }

    private static void setNewRankWindow(boolean init) {
        int[] rect = Animation.GetRect(14336, 41);
        dialog2_.Set(window_tab_, 0, ScreenCanvas.width - window_tab_ * 2, ScreenCanvas.height, StringManager.getProperty("ACHIP") + '^' +
                        StringManager.getProperty("RANK" + rank_frame_),
                1, font_dialog_, font_dialog_);
        int h = dialog2_.num_lines_ * dialog2_.line_h_;
        dialog2_.h_ = h;
        h += (window_tab_ * 3 + rect[3]) + window_part_w_;
        // Window height is the text, three tabs, the icon height and the border. Its top starts at
        // the screen's bottom edge.
        SetWindow(0, ScreenCanvas.height, ScreenCanvas.width, h);
        dialog2_.y_ = window_y_ + window_tab_;
        rank_x_ = ScreenCanvas.width / 2 - rect[0] - rect[2] / 2;
        rank_y_ = dialog2_.y_ + dialog2_.h_ + window_tab_ - rect[1];
        if (init) {
            // Star area is the icon's width, starting half an icon above its top and two icons
            // tall.
            InitStars(10, 136, rect[0], rect[1] - rect[3] / 2, rect[0] + rect[2], rect[1] - rect[3] / 2 + rect[3] * 2);
            rank_step_ = -1;
            treasury_rank_y_ = 0;
        }
    }

    private static int getRankFrame() {
        int i;
        for (i = 0; i < kNumRealRanks; i++) {
            // Each flag is cleared as it is returned, so every new rank is reported once, lowest
            // index first.
            if (ranks_after_level_[i] == 1) {
                ranks_after_level_[i] = 0;
                return i;
            }
        }
        return -1;
    }

    public static void SetMenuMain() {
        IconMenu.CloseAll();

        int frame;
        if (volumeOn) frame = 16;
        else frame = 17;
        IconMenu.SetFrameId(15, frame);
        // vibraOn -1 means no vibration item exists.
        if (vibraOn != -1) {
            if (SoundManager.VibraIsOn) frame = 18;
            else frame = 19;
            IconMenu.SetFrameId(16, frame);
        }
    }

    private static void resetMenuOnlineItems() {
        if (notOnline == 0) {
            isToFriend = HCLib.isSMSEnabled() && StringManager.getProperty("FRIEND", 0) == 1;
            // The submenu is deleted before rebuilding, so repeated calls do not duplicate
            // sub-items. Nothing changes while offline.
            IconMenu.DeleteItem(3);
            if (isToFriend) IconMenu.AddSubItem(3, 9, 9);
            if (Profile.active.getExternalNetworkURL(2) != null)
                IconMenu.AddSubItem(3, 10, 10);
            if (Profile.active.getExternalNetworkURL(1) != null)
                IconMenu.AddSubItem(3, 11, 11);
            if (YourCraftProfile.isFeatureSupported(256L))
                IconMenu.AddSubItem(3, 12, 12);
        }
    }

    public static void ResetMenuOptions() {
        // The options menu index drops by notOnline because the online menu is absent. An item is
        // added or removed only when its presence disagrees with needBu.
        if (Profile.active.needBu != IconMenu.EstTakoiPunkt(4 - notOnline, 18))
            if (Profile.active.needBu) IconMenu.AddSubItem(4 - notOnline, 18, 21);
            else IconMenu.DelSubItem(4 - notOnline, 18);
    }

    private static void SetMenuProfiles() {
        int i;
        int kolvo = ProfileManager.getProfileQty();
        Game.SetMenuDialog(kolvo);
        int currW;
        int maxW = 0;
        String[] profNames = ProfileManager.getProfileNames();
        for (i = 0; i < kolvo; i++) {
            dialog_.AddMenuItem(profNames[i], i);
            currW = font_standart_.stringWidth(profNames[i]);
            if (currW > maxW) maxW = currW;
            // If no name matches, the previous index (initially -1) is kept.
            if (profNames[i].equals(gamer_name_)) currentProfileIndInDialod = i;
        }
        // Places the delete mark just right of the widest name, assuming names are centred.
        profiles_delete_x_ = dialog_.x_ + dialog_.w_ / 2 + maxW / 2 + arrow_h_;
        dialog_.SetCurrentItem(currentProfileIndInDialod);
        dialog_.CenterH();
    }

    private static void SetMenuDialog(int num_items) {
        int x = 0;
        int w = ScreenCanvas.width;
        int h = menu_item_h_ * num_items + window_part_w_ * 2;
        int y = 0;
        int freeH = ScreenCanvas.height - soft_h_;
        // Centres the dialog above the soft keys, or clips it to that height when too tall.
        if (freeH > h) {
            y = freeH / 2 - h / 2;
        } else if (h > freeH) {
            h = freeH;
        }
        SetWindow(x, y, w, h);
        int textX = GetWindowTextX(window_x_);
        int textY = GetWindowTextY(window_y_);
        int textW = GetWindowTextW(window_w_);
        int textH = GetWindowTextH(window_h_);
        dialog_.Set(textX, textY, textW, textH, null, 1, font_standart_, font_gray_);
    }

}
