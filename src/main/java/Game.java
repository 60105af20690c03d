/*
 * Runs the whole game as one state machine kept in the static field state_. Process is called
 * every tick: it reads the Kbd key and stylus flags, advances the current screen and picks the
 * next state. The screens are the main menu, level map, level play, talk balloons, level
 * statistics, achievements, profiles, scores, and the purchase and confirmation dialogs. Draw
 * paints whatever state_ names. Nearly all data is static and shared between these steps: layout
 * measures from InitDimensions, touch rectangles packed into areas_, two Dialog objects that every
 * window re-fills, per-level counters with saved copies for Respawn, and the local score table
 * written by SaveCommon. During play Draw and Process take turns through draw_done_, so one
 * simulated frame matches one drawn frame. init0 must run before initFont and init, because they
 * read its string tables, and InitDimensions (called from initSubmenu) needs the fonts, alphabet_,
 * blocks and areas_ that those calls create.
 */
import android.content.Intent;
import android.widget.Toast;
import com.jalrorel.game.smeshariki.MainActivity;
import com.jalrorel.game.smeshariki.webAct;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.ServerAd;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.YourCraftException;
import com.jalrorel.sdk.YourCraftProfile;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class Game implements Const, CommandListener{

	/**
	 * 1-based number of the level being played. Code indexes per-level tables with current_level_
	 * - 1 and builds resource names such as /graphics/level<N>.dat from it.
	 */
	public static int current_level_;

	/**
	 * Whether in-game tips are shown. It is saved under the key nadoHint, toggled in the small
	 * menu and by the hints question before level 1, and checked before tips and joystick markers
	 * are drawn.
	 */
	public static boolean needHint = true;
	/**
	 * Countdown in game ticks for the joystick key hints; -1 means idle. When it reaches 0, or
	 * joystick mode is off, Process clears all marked keys.
	 */
	public static int jstKeyTipDelay = -1;
	/**
	 * 0 when the online menu entry (item 3) exists, 1 when it does not. The options entry is then
	 * item 4 - notOnline, so every options sub-item call subtracts this value.
	 */
	public static int notOnline = 0;	
	
	/**
	 * Short code of the localization that loadStrings activated last.
	 */
	public static String izik = null;

	/**
	 * Choose which kill counter target icon 2 shows. They are checked in the order butterflies,
	 * fans, crabs, with all enemies as the fallback. ClearStatistics resets all three.
	 */
	public static boolean count_butterflies_;
	public static boolean count_crabs_;
	public static boolean count_fans_;
	/**
	 * Title images are drawn over the menu background only while this is true; init clears it for
	 * screens narrower than 320 pixels.
	 */
	private static boolean needTitle = true;
	
	/**
	 * Set in init from the SSAD property, and only on touch devices. Process then plays the server
	 * ad in the main menu, suspends it during play and stops it on every other screen.
	 */
	public static boolean bShowServerAd = false;
	public static boolean isDF = false;
	/**
	 * Flags read from the string table in init0. NEALL makes StopSounds use a plain stop instead
	 * of stopAll, and makes Paused skip the separate stop of the last music track.
	 */
	public static boolean NESMT = false;
	public static boolean NEALL =  false;	
	
	/**
	 * One-tick requests for a normal fire and a long (perk) fire. Input handling in state 6 sets
	 * them and they are cleared right after Engine.Process.
	 */
	public static boolean is_fire_;
	public static boolean is_fire_long_;
	/**
	 * Reset to true by ClearStatistics at the start of every level.
	 */
	public static boolean only_fire_kill_;

	/**
	 * Public and not final, so it can change at runtime. ranks_after_level_ stays at its literal
	 * length of 41.
	 * Upper bound for selectable ranks; indices run 0..kNumRealRanks - 1.
	 * This is also the size of ranks_after_level_ and the loop bound for achievement 32.
	 */
	public static int kNumRealRanks = 41;
	
	/**
	 * Tells target icon 5 which lasers to count: the active ones when set, otherwise the ones
	 * switched off.
	 */
	public static boolean lasers_should_be_on_;
		
	/**
	 * Keys of the main IconMenu entries. The switch in Process state 1 compares against the same
	 * numbers written as literals, so any change here must be repeated there.
	 */
	private static final int kMenuItemGame   = 0;
	private static final int kMenuItemAchievements = 1;
	private static final int kMenuItemPlay   = 2;
	private static final int kMenuItemOnline = 3;
	private static final int kMenuItemOptions= 4;
	private static final int kMenuItemAdventures = 5;
	private static final int kMenuItemHelp	 = 6;
	private static final int kMenuItemInfo	 = 7;
	private static final int kMenuItemScores = 8;
	private static final int kMenuItemSMS    = 9;
	private static final int kMenuItemTwitter = 10;
	private static final int kMenuItemFacebook = 11;
	private static final int kMenuItemMura1 = 12;
	private static final int kMenuItemMura2 = 13;
	private static final int kMenuItemMoreGames = 14;
	
	private static final int kMenuItemOptionsSound = 15;
	private static final int kMenuItemOptionsVibro = 16;
	
	private static final int kMenuItemOptionsProfile= 17;
	
	private static final int kMenuItemOptionsClear= 18;
			
	private static final int kMenuItemOptionsLanguage= 19;
	
	private static final int kMenuItemTreasury= 20;
	
	private static final int kMenuItemInfoHelp = 0;
	private static final int kMenuItemInfoAbout= 1;
	
	/**
	 * Keys of the small in-game menu entries. SetSmallMenu passes the same numbers to AddMenuItem,
	 * and state 41 switches on them as literals.
	 */
	private static final int kMenuItemSmallAbort = 0;
	private static final int kMenuItemSmallSound = 1;
	private static final int kMenuItemSmallVibro = 2;
	private static final int kMenuItemSmallBuyAction = 3;
	private static final int kMenuItemSmallTarget = 4;
	private static final int kMenuItemSmallHelp = 5;
	private static final int kMenuItemSmallHint = 6;
	private static final int kMenuItemSmallContr = 7;
	
	/**
	 * Match the two online_from_ values that processRegLoginAuthOk and processRegLoginAuthFail
	 * handle: back to the level map, or back to the profile list.
	 */
	private static final int kFromNewGame = 0;
	private static final int kFromNewProfile = 1;
	
	/**
	 * Height of one menu row, set in init to one and a half standard font heights.
	 */
	public static int menu_item_h_;
	private static PackFont font_standart_;
	private static PackFont font_gray_;
	private static int cursor_x_;
	private static int cursor_y_;
	private static Animation cursor_anim_;
	private static boolean has_plus_;
	/**
	 * Level number under the keyboard cursor on the level map; it always holds a value taken from
	 * blocks.
	 */
	private static int cursorPos;
	/**
	 * Centres of the joystick-mode button images, computed from wKnopi by InitDimensions and
	 * reInitDimensions.
	 */
	private static int xCenUp;
	private static int yCenUp;
	private static int xCenLeft;
	private static int yCenLeft;
	private static int xCenRight;
	private static int yCenRight;
	private static int xCenPerk;
	private static int yCenPerk;
	private static int xCenFire;
	private static int yCenFire;
	/**
	 * Width of the button-marker image in the chosen joystick set. Every joystick button position
	 * and hit area is derived from it.
	 */
	private static int wKnopi;
	/**
	 * Three perk button images: 0 while no charge is available, and 1 and 2 alternating every 8
	 * ticks while one is.
	 */
	private static Image jstPerk[];

	private static Image jstUpp;
	private static Image jstLeft;
	private static Image jstRight;
	private static Image jstFire;
	private static Image jstButR;
		  
		  /**
		   * Destroys the sound manager once. The field is set to null, so later calls do nothing,
		   * and any exception thrown by destroy is dropped.
		   */
		  public static void DeInit()
		  {
		    try {
		      if (soundManager != null) {
		        soundManager.destroy();
		        soundManager = null;
		      }
		    } catch (Exception e) {}
		  } 
		
	/**
	 * True on touch devices (property TS). Many screens switch between a stylus layout and a
	 * keyboard cursor on this flag.
	 */
	public static boolean has_stylus_;
			
	/**
	 * Balloon pulse state. baloon_delta_ moves by one per drawn frame between 0 and baloon_limit_;
	 * baloon_direction_ 0 means growing and 1 means shrinking. DrawBaloon lowers the limit every 6
	 * ticks.
	 */
	private static int baloon_limit_;
	private static int baloon_delta_;
	private static int max_baloon_limit_;
	private static int baloon_direction_;
	private static int baloon_x_;
	private static int baloon_y_;
	private static int baloon_h_;
	
	/**
	 * Profile index chosen for deletion; SetProfileDeleteDialog names it and state 51 deletes it.
	 */
	private static int profile_to_delete_;
	private static int server_limit_;
	private static int online_from_;
	
	/**
	 * Outcome of the level: 0 playing, 1 completed, -1 lost, 2 go on to the second part of the
	 * level. Process acts on it once level_end_timer_ reaches 0.
	 */
	public static byte level_flag_;
	/**
	 * Game ticks spent in the current level. Process adds one per tick, and PrepareStatOk converts
	 * the total at 25 ticks per second.
	 */
	public static int level_time_;
	/**
	 * Level clock shown by target icon 1 as minutes and seconds at 25 ticks per second. Respawn
	 * restores it from saved_level_timer_.
	 */
	public static int level_timer_;
	public static int level_killed_;
	public static int level_hydrant_kill_;
	public static int level_gold_;
	public static int level_broken_boxes_;
	public static int level_crystals_;
	public static int level_active_lasers_;
	public static int level_tables_;
	public static int level_broken_radios_;
	public static int level_broken_flowers_;
	public static int level_hiddenblocks_on_;
	public static int level_superactions_;
	public static int level_total_enemies_;
	public static long level_start_time_;
	/**
	 * 22 counters, one short each; saved_killed_arr_ has the same length.
	 * CheckRanks reads indices 0..20. Some enemy kinds are summed over two slots.
	 */
	public static short[] killed_ = new short[22];
	
	/**
	 * -1 while the level runs. SetLevelDone and SetGameOver set a delay in ticks, and Process
	 * handles level_flag_ once the count reaches 0.
	 */
	public static int level_end_timer_;
	public static int level_end_timer_initial_;
	
	//save/load helper section;
	public static int saved_level_timer_;
	/**
	 * Snapshot of the level state. Respawn copies these values, together with saved_killed_arr_,
	 * back into the live counters.
	 */
	public static int saved_gold_;
	public static int saved_killed_;
	public static int saved_hydrant_kill_;
	public static int saved_broken_boxes_;
	public static int saved_crystals_;
	public static int saved_active_lasers_;
	public static int saved_broken_radios_;
	public static int saved_broken_flowers_;
	public static int saved_hiddenblocks_on_;
	public static int saved_crystal_set_;
	public static int saved_total_crystals_;
	public static int saved_total_enemies_;
	public static int saved_total_gold_;
	public static short[] saved_killed_arr_ = new short[22];
	public static int dragon_pal_, talk_pal_;
	/**
	 * Set by LoadLevel; enables the touch-key handling in state 6.
	 */
	public static boolean use_screen_keys_;
	/**
	 * When set, Draw outlines marked_keys_ instead of the keys currently held.
	 */
	public static boolean show_marked_keys_;
	/**
	 * Set by LoadLevel. It gates the left soft key, the action buttons and the small menu during
	 * play.
	 */
	public static boolean menu_button_available_;
	/**
	 * Held state of the on-screen keys, indexed by the kScreenKey constants. Draw outlines index i
	 * using touch area i + 17.
	 */
	public static boolean[] keys_ = new boolean[Game.kNumScreenKeys];
	/**
	 * Keys to outline as hints. Index 8 outlines the hero, or the right soft key on devices
	 * without a stylus.
	 */
	public static boolean[] marked_keys_ = new boolean[Game.kNumScreenKeys];
	public static boolean step_back_;
	private static boolean something_bought_;
	/**
	 * Recomputed every game tick: true while the level's charges plus the profile's bought charges
	 * are above zero.
	 */
	public static boolean perk_is_ready_;
	public static boolean hit_by_hole_,hit_by_pot_,hit_by_armour_;
	/**
	 * Five slots, reset to -1 by LoadLevel and SetLevelNext.
	 */
	public static byte[] level_checkers_ = new byte[5];
	public static GameObject gamer_obj_;
	
	public static GameObject boss_obj_;
	
	public static int baloon_text_x_;
	public static int baloon_text_y_;
	public static int baloon_text_w_;

	public static int tip_text_x_;
	public static int tip_text_y_;
	public static int tip_text_w_;
	
	/**
	 * Line of the current balloon page being typed out, from 0 to 2.
	 */
	public static int current_line_;
	
	/**
	 * Talk script. Element 0 equal to 1 ends the level after the talk, and element 1 is the id of
	 * the talking object. From index 2 on come pairs of speaker code (999 for the right-hand
	 * talker) and text id.
	 */
	public static int phrases_[];
	
	/**
	 * Frames left to show the tip bubble; Draw counts it down in state 6.
	 */
	public static int tip_timer_;
	
	private static Image imgage_splash_;
	
	private static Image title1;
	private static Image title2;
	
	public static SoundManager soundManager;
	/**
	 * Config flags from init0. MULTISOUND enables the click and points sounds and the level music;
	 * ONMU plays the menu track during levels.
	 */
	private static boolean multi_sound_;
	private static boolean only_music_;
	
	/**
	 * Size of the soft-key frame (package 22, frame 10). It is used as a margin for windows, side
	 * strips and the statistics area.
	 */
	public static int soft_w_;
	public static int soft_h_;
	
	/**
	 * Visible play area; InitDimensions sets it to the whole screen.
	 */
	public static int view_x_;
	public static int view_y_;
	public static int view_w_;
	public static int view_h_;
	
	/**
	 * LMEM flag. When set, SetLevelNext unloads packages the next part does not list, and
	 * UnloadLevel frees extended animation data.
	 */
	private static boolean low_memory_;
	private static boolean horizontal_screen_;
	
	/**
	 * Statistics layout from InitDimensions: row height, icon and value columns, and the y of the
	 * first row.
	 */
	private static int statistics_h_;
	private static int arrow_h_;
	private static int statistics_x_;
	private static int statistics_x2_;
	private static int statistics_y_;
	/**
	 * Progress of the row-by-row count. current_stat_line_ is being counted, first_stat_line_ is
	 * the top visible row, and last_stat_line_ is the final index (6 after a win, 3 after a loss).
	 */
	private static int current_stat_line_;
	private static int first_stat_line_;
	private static int last_stat_line_;
	private static int max_statistics_lines_;
	/**
	 * Value text for each statistics row, built by PrepareStatOk or PrepareStatGameOver.
	 */
	private static String stat_strings_[];
	private static int statistics_icon_w_;
	/**
	 * False while rows are counted one by one; true once the full scrollable list is shown.
	 */
	private static boolean statistics_is_shown_;
	
	/**
	 * Icon frames for the statistics rows. They point at the win or game-over tables from Const,
	 * matching statistics_names_.
	 */
	private static int[] statistics_icons_;
	
	private static String[] statistics_names_;
	
	/**
	 * Gold bonus flying up in state 33: its text, amount, icon and position.
	 */
	private static String statistics_bonus_string_;
	private static int statistics_bonus_crystal_;
	private static int statistics_bonus_gold_;
	private static int statistics_bonus_enemies_;	
	private static int statistics_bonus_icon_;
	private static int statistics_bonus_x_;
	private static int statistics_bonus_y_;
	
	private static long draw_time_;
	private static long prev_time_;
	private static long process_time_;
	private static long full_time_;
	
	/**
	 * Set to true by init0. It enables CheckRanks and the achievements entries of the menu.
	 */
	private static boolean has_ranks_;
	
	/**
	 * Output of GetArea as x, y, width, height. It is shared, so callers must read it before the
	 * next GetArea call.
	 */
	public static int area_rect_[] = new int[4]; 
	
	/**
	 * Local high-score table of 10 names; scores and places hold the matching values and the
	 * 1-based places.
	 */
	private static String names[];
	
	/**
	 * Result of submitServerScores. Entries 1 to 3 are shown, and -1000 is printed as a dash.
	 */
	private static int score_info_[];
	
	/**
	 * Characters offered on the name-entry grid, one per cell, from the ABC property.
	 */
	private static String alphabet_;
	/**
	 * Phone number typed into the tell-a-friend form, trimmed.
	 */
	private static String string_phone_;	
	private static int alphabet_x_,alphabet_y_;
	
	/**
	 * Name of the active player; name entry appends to it, up to 8 characters.
	 */
	public static String gamer_name_;
	
	/**
	 * Rows of the online score table, 10 entries each. A negative score marks the current user's
	 * row; padding rows have place and score 0.
	 */
	private static String globalNames[];
	private static int globalPlaces[];
	private static int globalScores[];
	private static int menuClickY;
	/**
	 * Set once a press on the level map has moved far enough to scroll, so the release is not
	 * taken as a tap on a level.
	 */
	private static boolean menuDragged;
	/**
	 * linked to level select methods
	 */
	private static int menuDX;
	/**
	 * X of the press being tracked on the level map, or -1 when none.
	 */
	private static int menuClickX;
	/**
	 * Corner size of the balloon cloud (width of package 23, frame 21).
	 */
	public static int baloon_corner_;
	/**
	 * Left x of the balloon while it slides; the cloud spans view_w_ minus twice this value.
	 */
	public static int baloon_current_x_;
	/**
	 * Index of the last character of the current line already typed out; it advances by 8 per
	 * drawn frame.
	 */
	public static int baloon_last_char_;
	/**
	 * Point the balloon tail triangle starts from: 85% and 80% of the face picture's width and
	 * height.
	 */
	public static int baloon_tail_dx_;
	public static int baloon_tail_dy_;
	
	/**
	 * Shared animation slot. It holds the intro logo in init, the counting effect on the
	 * statistics screens, and a HUD effect during play.
	 */
	public static Animation animation_;
	private static Animation animation_perk_button_;

	/**
	 * Product ids for purchaseProduct: 0 grants five super-action charges (state 93), 1 grants a
	 * respawn (state 66).
	 */
	public static final int PRODUCT_ACTION = 0;
	public static final int PRODUCT_RESPAWN = 1;
	
	/**
	 * Treasury texts: the header, and the selected achievement's name and description.
	 */
	private static String rank_zag_;
	private static String rank_str_;
	/**
	 * Becomes true in states 36 and 89 when getRankFrame finds no further new achievement; the
	 * window then slides away.
	 */
	private static boolean rank_confirmed_;
	/**
	 * True when the profile had no achievement before this level. After the new-achievement window
	 * such players go on to the treasury.
	 */
	private static boolean rank_first_time_;
	/**
	 * Index of the highlighted achievement: row * rank_cols_ + column.
	 */
	private static int selected_rank_;
	/**
	 * Treasury grid. rank_x_ is the left x of column 0 and moves while scrolling; rank_start_x_ is
	 * the left margin; rank_space_ is the icon width plus rank_interval_.
	 */
	private static int rank_x_;
	private static int rank_str_x_, rank_zag_y_;
	private static int rank_y_,rank_frame_; 
	private static int rank_start_x_, rank_start_y_;
	private static int rank_rows_, rank_cols_, rank_space_, rank_interval_, rank_step_ ;
	
	/**
	 * Where leaving the scores or the treasury goes: the main menu when set, otherwise the level
	 * map or the statistics screen.
	 */
	private static boolean back_to_menu_;
	/**
	 * Set when name entry was opened from the profiles screen, so that confirming returns there.
	 */
	private static boolean back_to_profiles_;
	
	public static int backId;
	
	/**
	 * State restored when state 9 is left with the left soft key.
	 */
	private static int previous_state_;
	private static int next_state_;
	
	/**
	 * Current state number, matching the kState constants. It is -1 before init and while the
	 * library initializes; Draw paints nothing then.
	 */
	public static int state_ = -1;
	
	public static GameObject gamer0_, gamer1_;
	
	/**
	 * Engine object ids saved for Respawn; -1 means there is no object to restore.
	 */
	public static int saved_focused_obj_id_;
	public static int saved_link_type_;
	public static int saved_gamer0_id_;
	public static int saved_gamer1_id_;
	public static int saved_gamer_obj_id_;

	public static int saved_loc_x_,saved_loc_y_;
	public static boolean saved_hit_by_hole_,saved_hit_by_pot_,saved_hit_by_armour_;
	public static int saved_charges_;
	
	private static boolean ranks_are_visible_;
	
	/**
	 * Column of the delete icon shown beside profile names on touch devices.
	 */
	private static int profiles_delete_w_;
	private static int profiles_delete_x_;
	
	private static int current_rank_;
	
	/**
	 * Medal frame for the level: GetMedal + 28, so 31, 32 or 33.
	 */
	private static int current_medal_;
	
	public static boolean damaged_in_level_;
		
	private static final int MAX_SCORES = 10;
	
	private static int scores[];
	private static int places[];
	
	public static PackFont font_dialog_;
	
	private static int bank_;
	
	/**
	 * Set when the final text is left. The next right key on the scores screen then returns to the
	 * main menu.
	 */
	private static boolean after_victory_;
	
	/**
	 * Vibration length for touch feedback, from the VCLCK property, default 50.
	 */
	public static int vibro_click_delay_;
	
	/**
	 * The two shared dialogs. Every screen re-fills one of them with Set, and the Draw and Process
	 * cases of a state must use the same one.
	 */
	public static Dialog dialog_,dialog2_;
	/**
	 * State numbers. Draw and Process switch on the literal values, so renumbering a state means
	 * changing those cases too.
	 */
	private static final int kStateNone = 0;
	public static final int kStateMenuMain = 1;
	private static final int kStateHelp = 2;
	private static final int kStateExitDialog = 3;
	public static final int kStateAbout = 4;
	private static final int kStateMoreGames = 5;
	public static final int kStateGame = 6;
	private static final int kStateShowSplash = 7;
	private static final int kStateEnterName = 8;
	private static final int kStatePause = 9;
	public static final int kStateBaloonOn = 12;
	private static final int kStateBaloonPrint = 13;
	
	private static final int kStateLoading = 11;
	private static final int kStateScores = 15;
	private static final int kStateScoresMenu = 16;
	private static final int kStateStatBonus = 33;
	private static final int kStateStatGameOver = 34;
	private static final int kStateNewRank = 36;
	private static final int kStateTreasury = 20;
	
	private static final int kStateScoreInfo = 40;
	
	public static final int kStateSmallMenu = 41;
	private static final int kStateAbortDialog  = 42;
	private static final int kStateSoundDialog  = 43;
	private static final int kStateShowLogo = 44;
	
	private static final int kStateShowStat = 29;
	private static final int kStateMap = 48;
	private static final int kStateProfiles = 49;
	private static final int kStateProfilesMenu = 50;
	private static final int kStateProfileDeleteDialog = 51;

	private static final int kStateVictory = 46;
	
	private static final int kStateBaloonOff = 58;
	private static final int kStateShowClock = 57;
	private static final int kStateLoadDone = 59;
	
	
	private static final int kStateRegisterLogin = 70;	
	private static final int kStateSelectMultilang = 71;
	
	private static final int kStateScoresGlobal = 68;
	private static final int kStateClearDialog = 96;
	
	private static final int kStateRespawnDialog = 65;
	private static final int kStateRespawnKupDialog = 67;
	private static final int kStateRespawnSMSDialog = 66;

	private static final int kStateSyncDialog=97;
	private static final int kStateTargetDialog=98;
	private static final int kStateSmallHelpDialog=99;
	private static final int kStateSyncRanksQ=100;
	private static final int kStateHintNeed=101;
	private static final int kStateTellFriendDialog=91;
	private static final int kStateTellFriendResult=92;
	
	/**
	 * Window set by SetWindow. window_tab_ is half a border tile and insets the text area on each
	 * side.
	 */
	private static int window_tab_;
	private static int window_x_;
	private static int window_y_;
	private static int window_h_,window_w_;
		
	private static final int kStateBuySuperActionDlg=93;
	private static final int kStateNewRankInTreasury=89;
	private static final int kStateSendError=19;	
	private static final int kStateNameBad=94;
	private static final int kStateAfterLevelText=95;
	
	private static int treasury_d_;
	private static int treasury_y_;
	private static int treasury_x_;
	private static int treasury_w_;
	private static int treasury_w1_;
	
	private static int roll_y_;
	private static int roll_h_;
	
	private static int gold_x_;
	private static int gold_y_;
	private static int crystal_x_;
	private static int crystal_y_;
	private static int treasury_rank_y_;
	private static int treasury_step_;
	private static int treasury_clip_x_;
	private static int treasury_clip_w_;
	private static int name_y_;
	private static int roll_left_w_;
	private static int roll_mid_w_;
	private static int roll_text_x_, roll_text_y_;
	private static int roll_text_w_, roll_text_h_;
	
	private static int places_x_;
	private static int scores_x_;
	private static int scores_names_x_;
	private static int scores_y_;
	private static int scores_h_;
	
	private static int shop_w_;
	private static int shop_x_;
	private static int shop_roll_w_;
	private static boolean shop_back_to_main_menu_;
	private static int unlock_price_;
	private static int thing_price_;
	
	public static int curr_crystal_set_;

	/**
	 * Width of one window border tile (package 23, frame 6). Windows are built from these tiles
	 * and are at least two tiles wide and two tiles high.
	 */
	private static int window_part_w_;
	/**
	 * Length is the literal 41, equal to the initial kNumRealRanks. The array is not sized from
	 * that field, so changing one does not change the other.
	 * Sized to kNumRealRanks; both must change together. Frame 41 (the locked icon) is the frame
	 * right after the real ranks.
	 * Its size is fixed when the class loads. Changing kNumRealRanks afterwards does not resize
	 * it, and any index at or above the original size would throw.
	 */
	private static byte ranks_after_level_[] = new byte[41];	
	/**
	 * Super-action charges earned in the current level; UseCharge spends them before bought ones.
	 */
	public static int num_charges_;
	/**
	 * First balloon line of the current page; a page shows three lines.
	 */
	public static int start_line_;
	/**
	 * Whether the player name has been entered.
	 */
	private static boolean name_entered_;
	/**
	 * Checkpoint reached in the level, -1 until one is reached. Respawns are offered only after
	 * that.
	 */
	public static int checkpoint_id_;
	private static int[] star_coords_;
	/**
	 * Clock animation drawn in state 57 while packages load.
	 */
	private static VectorAnimation vector_animation_clock_;
	
	/**
	 * linked to level select methods
	 */
	private static int[][][] blocks;
	/**
	 * Level map layout: blocks of rows of level numbers. Block 0 holds levels 1 to 7 with a
	 * one-cell last row, block 1 holds 8 to 13, and block 2 holds 14 to 19. Code reads the last
	 * level of a block from its last row's last cell.
	 */
	private static final int blocksNorm[][][] = {{ {1, 2, 3},{4, 5, 6}, {7	} }, 
			{{	8, 9, 10},	{11, 12, 13}
			}, {{	14, 15, 16 }, { 17, 18, 19	} 
			}  
	}; 
	
	/**
	 * Demo layout: a single block holding levels 1 to 5.
	 */
	private static final int blocksDemo[][][] = { { {1, 2, 3},{4,5	} } };
	
	/**
	 * linked to level select methods
	 */
	private static int currLvlBlock;
	
	private static Animation animation_back_, animation_map_selector_, animation_shop_candle_, animation_shop_talk_;
	public static Animation animation_left_talk_,
			animation_right_talk_, animation_current_talk_,
			animation_get_crystal_, yozhik_invis_anim_;
	
	private static int shop_dialog_w_;
	private static int shop_dialog_h_;
	
	/**
	 * Stylus x at the previous drag tick in the treasury; the difference scrolls the grid.
	 */
	private static int stylus_previous_x_;
	
	/**
	 * Centres of the fire and perk buttons, a quarter of the view width from each side.
	 */
	private static int action_x_,action_super_x_;
	
	private static int target_icon_x_;
	private static int target_icon_y_;
	private static int target_icon_dy_;
	/**
	 * Up to two target icons shown in the HUD; -1 ends the list. LoadLocationData resets both
	 * slots.
	 */
	public static int[] target_icons_ = new int[2];
	
	/**
	 * Free respawns used in this level; two are allowed.
	 */
	public static int respawn_count_;
	
	/**
	 * Position of the gold count beside the face panel, from collision rect 0 of package 23.
	 */
	private static int lives_x_, lives_y_;
	
	/**
	 * Lock image drawn on locked level buttons.
	 */
	private static Image imgLock;
	
	/**
	 * Index of the current speaker code in phrases_; the text id is the next element.
	 */
	private static int phrase_pnt_;
	
	/**
	 * Fire-key hold tracking. It is set on the first held tick, together with fire_time_ = ticks_.
	 */
	private static boolean fire_pressed_;
	
	public static int level_total_amulets_;
	public static int level_amulets_;
	public static int level_total_robbers_;

	public static int level_total_crystals_;
	public static int level_total_gold_;
	public static int level_total_ninjas_;
	public static int level_total_cybers_;
	public static int level_total_mummies_;
	public static int level_total_gorillas_;

	public static int level_total_crabs_;
	public static int level_total_stones_;
	public static int level_total_hiddenblocks_;
	public static int level_total_armadillos_;
	public static int level_total_flowers_;
	public static int level_total_butterflies_;
	public static int level_total_boxes_;
	public static int level_total_radios_;
	public static int level_total_lasers_;
	public static int level_total_phoneboxes_;
	public static int level_total_mushrooms_;
	public static int level_total_fans_;
	public static int level_total_tables_;
	
	/**
	 * Goal counts for the HUD; 0 means the level total is shown instead.
	 */
	public static int gold_to_collect_;
	public static int gold_per_perk_;
	public static int crystals_to_collect_;
	
	private static int fire_time_;
	
	/**
	 * Touch rectangles, one long per id (31 slots), packed by AddArea and read back by GetArea.
	 */
	public static long[] areas_;
	
	/**
	 * In play states, Draw sets this after rendering a frame and Process clears it after one tick,
	 * so the two alternate.
	 */
	private static boolean draw_done_;
	
	public static PackFont font_indicator_;
	
	public static GameObject fred_obj_;

	/**
	 * Tell-a-friend form state. These are instance fields, set on the Game instance that shows the
	 * form.
	 */
	private Form form_;
	private boolean form_is_active_;
	private boolean form_ok_;
	private Command cmd_ok_;
	private Command cmd_cancel_;
	private TextField field_phone_;
	/**
	 * Request to restart the last music track. start() and processSizeChanging set it, and Process
	 * serves it.
	 */
	public boolean startMusic = false;
	
	/**
	 * Screen size applied last.
	 */
	public static int iLastSizeChangingW;
	public static int iLastSizeChangingH;
	
	/**
	 * Tick counter, increased once per Process call that gets past the early returns.
	 */
	public static int ticks_;
	
	private static final int kScreenKeySoftRight = 8;

	/**
	 * Indices into keys_ and marked_keys_.
	 */
	public static final int kScreenKeyUp = 0;
	public static final int kScreenKeyDown = 1;
	public static final int kScreenKeyLeft = 2;
	public static final int kScreenKeyRight = 3;
	public static final int kScreenKeyUpLeft = 4;
	public static final int kScreenKeyUpRight = 5;
	public static final int kScreenKeyFire = 6;
	public static final int kScreenKeyPerk = 7;
	/**
	 * Nine keys: the eight listed above plus index 8, which marks the hero.
	 */
	private static final int kNumScreenKeys = 9;
	
	private static int shop_dialog_y_;
	private static int shop_dialog_x_;
	
	/**
	 * Level map buttons: spacing, and the centre of the first button in the first row of a block.
	 */
	private static int LVL_BUTTON_INTERVAL;
	private static int LVL_BUTTON_X;
	private static int LVL_BUTTON_Y;
	
	private static int back0_x_;
	
	/**
	 * Name-entry grid: cell size, cursor cell and shape. last_row_max_x_ is the last column of the
	 * last row, and that cell deletes a character.
	 */
	private static int cell_h_;
	private static int cell_w_;
	private static int cell_x_;
	private static int cell_y_;
	private static int num_columns_;
	private static int num_rows_;
	private static int last_row_max_x_;
	
	private static int credit_icon_;
	private static int final_text_y_;
	private static int perk_num_y_;
	
	private static int load_bar_h_;
	private static int load_bar_w_;
	private static int load_bar_x_;
	private static int load_bar_y_;
	private static int load_pad_x_;
	private static int load_part_lw_;
	private static int load_part_mw_;
	private static int num_load_parts_;
	
	/**
	 * Sparkle stars around a new achievement: their animations, coordinates and random spawn box.
	 */
	private static VectorAnimation[] stars_;
	private static int stars_x0_;
	private static int stars_x1_;
	private static int stars_y0_;
	private static int stars_y1_;
	
	/**
	 * Active profile index as saved by SaveCommon; -1 means first run.
	 */
	private static int currentProfileInd = -1;
	/**
	 * Row of the active profile in the profiles list.
	 */
	private static int currentProfileIndInDialod = -1;
	/**
	 * Tell-a-friend is offered when SMS is available and FRIEND is set to 1.
	 */
	private static boolean isToFriend = false;
	/**
	 * Set by setStateDefAbout, which replaces the About screen. defAboutLeft says whether it
	 * offers an SMS on the left key. defTxt holds the text, SMS number, SMS text and URL.
	 */
	private static boolean defAbout = false;
	private static boolean defAboutLeft = false;
	private static String[] defTxt = null;
	
	static int plane = 0;
	static int mode = 0;
	/**
	 * Unlock prices; GetPricesFromCfg fills slots 0 to 4.
	 */
	private static int[] prices_ = new int[6];
	
	/**
	 * Sound resource paths handed to SoundManager in init and dropped right after.
	 */
	private static String[] sound_names_ = {"/sounds/ability", "/sounds/achievement", "/sounds/advice",
			"/sounds/appeared_on_checkpoint", "/sounds/bonus_pickup", "/sounds/button", "/sounds/coins",
			"/sounds/enemy_distant_shot", "/sounds/enemy_melee_attack", "/sounds/hydrant", "/sounds/jump_on_obstacle",
			"/sounds/level_complete", "/sounds/menu_click", "/sounds/movin", "/sounds/phone_crash", "/sounds/points",
			"/sounds/smesh_hit", "/sounds/stone_movin", "/sounds/super_ability", "/sounds/text", "/sounds/menu",
			"/sounds/ingame", "/sounds/boss"};
	static int str_x = 0;
	
	// positions of the entries in the in-game small menu, -1 when absent
	private static int smallTargetNom = 0;
	private static int smallAbortNom = 1;
	private static int smallHintNom = 2;
	private static int smallContrNom = -1;
	private static int smallSoundNom = -1;
	private static int smallVibroNom = -1;
	private static int smallHelpNom = -1;
	private static int smallBuyActionNom = -1;
	/**
	 * Efficiency percentage of the last completed level; -1 until PrepareStatOk computes it.
	 */
	private static int statEffect = -1;
	
	/**
	 * Set when play starts; exiting from the main menu then asks whether to synchronize first.
	 */
	public static boolean needSync = false;
	/**
	 * Sound on or off; playMusic and playSound do nothing while it is false.
	 */
	public static boolean volumeOn = false;
	/**
	 * Looping track that should be playing, or -1.
	 */
	public static int lastMusic = -1;
	/**
	 * Whether the last started track loops.
	 */
	public static boolean needMusic = false;
	/**
	 * True between Paused and start(); meanwhile playMusic records the track but does not play it.
	 */
	static boolean paused = false;
	/**
	 * Ticks to wait before restarting music after start().
	 */
	static int TickBeforeSound = 0;
	/**
	 * Once set, Paused does nothing.
	 */
	public static boolean theEnd = false;
	/**
	 * ORIENT property. 0 allows any orientation, 1 requires width not above height, 2 requires
	 * width not below height.
	 */
	public static int nNotRotate = 0;
	public static boolean bWrongOrient = false;
	/**
	 * Size reported for a pending resize, -1 when none. Process applies it through
	 * processSizeChanging.
	 */
	public static int iSizeChangedW = -1;
	public static int iSizeChangedH = -1;
	public static Image iNotRotate = null;
	/**
	 * Whether the About screen offers a support link. It is cleared when the profile has no
	 * support URL and in demo versions.
	 */
	public static boolean supportEnabled = false;
	/**
	 * Whether the more-games entry is shown. initSubmenu starts it false, and Process clears it
	 * when the server ad reaches state 1.
	 */
	public static boolean isMoreGame = false;
	/** Vibration module on? */
	public static byte vibraOn = 1;
	
	// music track for each level
	public static final int[] kLevelMusic = {Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss};


// Drawing code that renders each game state to the screen.

	public void Draw(Graphics g) {
		// Nothing is drawn until init leaves state -1. While the orientation is wrong, every state
		// except the splash (7) is replaced by a black screen with the centred noflip image, which
		// is loaded once and kept in iNotRotate.
		if(state_ != -1){
			if (Game.bWrongOrient && state_ != 7)
			{
			  if (Game.iNotRotate == null)
			  {
				try
				{
				  Game.iNotRotate = Image.createImage("/other/noflip.png");
				  Thread.sleep(50);
				} catch(Throwable e) { }
			  }

			  // Sizes come from the canvas itself rather than from ScreenCanvas.width and height,
			  // which processSizeChanging updates only on a later tick.
			  int canvWidth = Main.libCanvas.getWidth();
			  int canvHeight = Main.libCanvas.getHeight();

			  g.setClip(0, 0, canvWidth, canvHeight);

			  g.setColor(0x0);
			  g.fillRect(0, 0, canvWidth, canvHeight);
			  try
			  {
				g.drawImage(Game.iNotRotate, canvWidth >> 1, canvHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			  }catch(Throwable e) { }

				return;
			}

			// The nov button is hidden at the start of every frame and shown again only by the
			// main-menu case, so it is visible in state 1 alone.
			ScreenCanvas.novHideButton();
		switch(state_) {
			case 1 :
				DrawBack(g);
				IconMenu.Draw(g);
				// The more-games frame at the top right is drawn only on touch devices while
				// isMoreGame is set; Process tests taps on it against area 30.
				if(has_stylus_ && isMoreGame){
					Animation.DrawFrame(g,ScreenCanvas.width,0,8193,15,1);
				}
				// Corner soft-key frame at the bottom right; skipped on platform 1, where Process
				// also ignores taps on area 1.
				if(HCLib.getPlatform() != 1)Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				ScreenCanvas.novShowButton();
				break;
			case 2 :
			case 4 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawScrollBar(g,dialog2_);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,8,0);
				// The About screen adds a left soft-key frame: frame 11 when a support link is
				// available, frame 10 when setStateDefAbout set up an SMS offer.
				if(state_ == 4){
					if(supportEnabled)
						Animation.DrawFrame(g,0,ScreenCanvas.height,22,11,0);
					if(defAbout && defAboutLeft)
						Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				}
				break;
			case 3 :
			// The exit question (3) and the two synchronization questions (97, 100) share one
			// layout: a window around dialog_ and both soft keys.
			case 97 :
			case 100 :
				DrawBack(g);
				DrawWindow(g);
				dialog_.Draw(g);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 6 :
			     // Game frames are drawn only once per Process tick. draw_done_ is set here and
			     // cleared by Process after it advances the world, so a second paint before the
			     // next tick draws nothing.
			     if(draw_done_ == false) {
					draw_done_ = true;
					DrawGame(g);
					// Action buttons appear only while the level is not lost, after at least one
					// gold has been collected, and while the menu button is available.
					if(level_flag_ != -1 && level_gold_ > 0 && menu_button_available_ == true) {
						if (has_stylus_)
						{
							// In joystick mode (DJ and DJnow both set) images loaded by
							// InitDimensions replace the animation frames; otherwise the fire
							// button frame sits at action_x_ on the bottom edge.
							if(ScreenCanvas.DJ && ScreenCanvas.DJnow)
								g.drawImage(jstFire,xCenFire,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							else
								Animation.DrawFrame(g,action_x_,view_h_,22,28,0);
						}
						if(perk_is_ready_ == true)
						{
							if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
								// (ticks_ / 8) % 2 + 1 alternates images 1 and 2 every 8 ticks, so
								// a ready perk button blinks.
								g.drawImage(jstPerk[(ticks_ / 8) % 2 + 1],xCenPerk,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							}else{
								animation_perk_button_.Draw(g,action_super_x_,view_h_,0);
							}

							// The number shown is the level's own charges plus the profile's
							// bought ones, clamped so that a negative sum prints as 0.
							int num_indicator = num_charges_ + Profile.active.num_bought_charges_;
							if(num_indicator  < 0) num_indicator = 0;
							// On screens narrower than 130 pixels the non-joystick digit is moved
							// 1 pixel left and 2 pixels down.
							if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
								font_indicator_.drawString(g,"" + num_indicator, xCenPerk,yCenPerk-font_indicator_.getHeight()/3, Graphics.BASELINE|Graphics.HCENTER);	
							}
							else
								font_indicator_.drawString(g,"" + num_indicator,action_super_x_ - (ScreenCanvas.width < 130 ? 1 : 0), perk_num_y_ + (ScreenCanvas.width < 130 ? 2 : 0), Graphics.BASELINE|Graphics.HCENTER);
						}
						else
						if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
							g.drawImage(jstPerk[0],xCenPerk,yCenFire,Graphics.VCENTER | Graphics.HCENTER);						
						}else
						{
							Animation.DrawFrame(g,action_super_x_,view_h_,22,29,0);
						}
						// Without a touch screen, frame 30 is drawn at the bottom-right corner of
						// the view.
						if(!has_stylus_)
							Animation.DrawFrame(g,view_w_,view_h_,22,30,0);
					}
					// The keys to outline are either the hint set in marked_keys_ or, outside
					// joystick mode, the movement keys currently held (indices 0 to 5); null means
					// nothing to outline.
					boolean[] keys_to_draw = null;
					if(show_marked_keys_ == true) keys_to_draw = marked_keys_; else {
						if(
							(!ScreenCanvas.DJ || !ScreenCanvas.DJnow) &&
							(keys_[0] == true || keys_[1] == true || keys_[2] == true || keys_[3] == true || keys_[4] == true || keys_[5] == true)) {
							keys_to_draw = keys_;
						} else keys_to_draw = null;
					}
					if(!ScreenCanvas.DJ || !ScreenCanvas.DJnow)
					{
						if(keys_to_draw != null) {
							// d cycles 0, 1, 2, 3 every two ticks, so the four corner frames pulse
							// outwards around each outlined rectangle.
							int d = (ticks_ / 2) % 4;
							int x;
							int y;
							int w;
							int h;
							// Highlight the hero itself when it is marked
							if((keys_to_draw == marked_keys_)&&(marked_keys_[8] == true)) {
								// With a stylus the hero's collision box, moved into screen space,
								// is outlined. Otherwise area 1, the right soft key, is outlined;
								// that key and a tap on the hero both set Kbd.softRight in
								// Process.
								if(has_stylus_ == true) {
									x = gamer_obj_.GetBoxX() - Location.x;
									y = gamer_obj_.GetBoxY() - Location.y;
									w = gamer_obj_.GetBoxW();
									h = gamer_obj_.GetBoxH();
								} else {
									GetArea(1);
									x = area_rect_[0];
									y = area_rect_[1];
									w = area_rect_[2];
									h = area_rect_[3];
								}
								Animation.DrawFrame(g,x - d,y - d,29,0,0);
								Animation.DrawFrame(g,x + w + d,y - d,29,1,0);
								Animation.DrawFrame(g,x + w + d,y + h + d,29,2,0);
								Animation.DrawFrame(g,x - d,y + h + d,29,3,0);
							}
							for(int i = 0; i < keys_to_draw.length; i += 1) {			
								if(keys_to_draw[i] == true) {
									// Screen key i maps to touch area i + 17: 17 up, 18 down, 19
									// left, 20 right, 21 up-left, 22 up-right, 23 fire, 24 perk.
									// Process uses the same ids for its stylus tests.
									GetArea(i + 17);		
									x = area_rect_[0];
									y = area_rect_[1];
									w = area_rect_[2];
									h = area_rect_[3];
									Animation.DrawFrame(g,x - d,y - d,29,0,0);
									Animation.DrawFrame(g,x + w + d,y - d,29,1,0);
									Animation.DrawFrame(g,x + w + d,y + h + d,29,2,0);
									Animation.DrawFrame(g,x - d,y + h + d,29,3,0);
								}
							}
							g.setStrokeStyle(Graphics.SOLID);
						}				
					}
		
					// Left soft-key frame, shown whenever the small menu can be opened; skipped on
					// platform 1.
					if(menu_button_available_ == true) {
						if (HCLib.getPlatform() != 1)Animation.DrawFrame(g,0,ScreenCanvas.height,22,0,0);
					
					}

					if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
						g.drawImage(jstUpp,xCenUp,yCenUp,Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(jstLeft,xCenLeft,yCenLeft,Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(jstRight,xCenRight,yCenRight,Graphics.VCENTER | Graphics.HCENTER);
						// Marker images blink over the up, perk and fire buttons during every
						// other 8-tick period, but only while hints are on and some keys are
						// outlined.
						if(keys_to_draw != null && needHint){
							if(((ticks_) / 8) % 2 != 0 ){
								if(keys_to_draw[0]) g.drawImage(jstButR,xCenUp,yCenUp,Graphics.VCENTER | Graphics.HCENTER);
								if(keys_to_draw[7]) g.drawImage(jstButR,xCenPerk,yCenPerk,Graphics.VCENTER | Graphics.HCENTER);
								if(keys_to_draw[6]) g.drawImage(jstButR,xCenFire,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							}
						}
					}
						// The tip bubble is drawn for tip_timer_ frames, and the countdown runs
						// even when hints are off. Screens narrower than 130 pixels use Draw_ with
						// argument 3.
						if(tip_timer_ > 0 && state_ == 6) {
							if(needHint){   
							if(ScreenCanvas.width < 130)dialog_.Draw_(g,3); else
							dialog_.Draw(g);
							}
							tip_timer_--;
						}
				}
				break;
			case 7 :
				if(imgage_splash_ != null){
					int canvWidth = Main.libCanvas.getWidth();
					int canvHeight = Main.libCanvas.getHeight();
		
					g.setClip(0, 0, canvWidth, canvHeight);

					// ProvColor fills the background behind splash images; init sets it to 0
					// before showing the logo.
					g.setColor(StringManager.getProperty("ProvColor",0));
					g.fillRect(0, 0, canvWidth, canvHeight);
					try
					{
					g.drawImage(imgage_splash_, canvWidth >> 1, canvHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				}
				catch(Throwable e) { }
				}
				break;
			case 8 : {
				// Name entry: the name typed so far above a grid of alphabet_ characters,
				// num_columns_ per row. The last row stops after last_row_max_x_, and drawing
				// stops when the next row would reach the window's bottom.
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height);
				font_standart_.drawString(g,gamer_name_,ScreenCanvas.width >> 1,name_y_,Graphics.TOP | Graphics.HCENTER);
				int curr_x = alphabet_x_;
				int curr_y = alphabet_y_;
				// Alphabet grid with the cursor over the selected cell
				for(int i = 0; i < num_rows_; i += 1) {
					for(int j = 0; j < num_columns_; j += 1) {
						if(((i == (num_rows_ - 1)) && (j > last_row_max_x_)))
							break;
						font_standart_.drawString(g,alphabet_.substring(j + (num_columns_ * i),(j + (num_columns_ * i)) + 1),curr_x + (cell_w_ >> 1),curr_y + (cell_h_ >> 1),Graphics.BASELINE | Graphics.HCENTER);
						// The cell index is column + row * num_columns_, the same formula Process
						// uses to pick a character; the cursor is drawn over the matching cell.
						if((j + (num_columns_ * i)) == (cell_x_ + (num_columns_ * cell_y_)))
							cursor_anim_.Draw(g,curr_x + cell_w_ / 2,curr_y + cell_h_ / 2,1);						
						curr_x += cell_w_;
					}				
					curr_x = alphabet_x_;
					curr_y += cell_h_;
					if(curr_y >= (GetWindowH(ScreenCanvas.height) - window_tab_ - cell_h_))
						break;										
				}
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			}
			case 9 :  
				// Pause screen: a half-height window centred vertically, holding the PAUSE text.
				DrawBack(g);
				DrawWindow(g, ScreenCanvas.height / 4, ScreenCanvas.width, ScreenCanvas.height / 2);
				font_standart_.drawString(g, StringManager.getProperty("PAUSE"), ScreenCanvas.width / 2, ScreenCanvas.height / 4 + GetWindowH(ScreenCanvas.height / 2) / 2, Graphics.BASELINE|Graphics.HCENTER);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 11 : {
				g.setColor(0);
				g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				DrawWindow(g);
				int y = GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 4;
				// The loading-bar frame follows Animation.load_factor_: frame = (F - 1) *
				// load_factor_ / kMaxLoadFactor for F frames in animation 26. With 11 frames and
				// load_factor_ at half the maximum this gives frame 5; at the maximum it gives the
				// last frame.
				int frame = ((Animation.GetFrameCount(26) - 1) * Animation.load_factor_) / Ports.kMaxLoadFactor;
				Animation.DrawFrame(g,view_w_ / 2, y,26,frame,3);  
				dialog_.Draw(g);
				break;
			}
			case 12 :
			// Balloon sliding in (12) or out (58). Animations are frozen through global_play_
			// while the game is drawn, then an empty cloud is built from four corner frames, two
			// filled rectangles and four border lines.
			case 58 :
			     if(draw_done_ == false) {
					draw_done_ = true;
					Animation.global_play_ = false; 
					DrawGame(g);
					// Cloud width: a balloon at x 20 on a 240-pixel view spans 200 pixels.
					int end_x = view_w_ - baloon_current_x_ * 2;
					Animation.DrawFrame(g, baloon_current_x_, baloon_y_, 23, 21, 1);
					Animation.DrawFrame(g, baloon_current_x_ + end_x, baloon_y_, 23, 22, 1);  
					Animation.DrawFrame(g, baloon_current_x_ + end_x, baloon_y_ + baloon_h_, 23, 23, 1);
					Animation.DrawFrame(g, baloon_current_x_, baloon_y_ + baloon_h_, 23, 24, 1);
					g.setColor(g.getDisplayColor(Ports.kCloudColor));
					g.fillRect(baloon_current_x_, baloon_y_ + baloon_corner_, end_x, baloon_h_ - baloon_corner_ * 2);
					g.fillRect(baloon_current_x_ + baloon_corner_, baloon_y_, end_x - baloon_corner_ * 2, baloon_h_);
					
					g.setColor(Ports.kCloudBorderColor);
					g.drawLine(baloon_current_x_, baloon_y_ + baloon_corner_, baloon_current_x_, baloon_y_ + baloon_h_ - baloon_corner_);
					g.drawLine(baloon_current_x_ + end_x, baloon_y_ + baloon_corner_, baloon_current_x_ + end_x, baloon_y_ + baloon_h_ - baloon_corner_);
					g.drawLine(baloon_current_x_ + baloon_corner_, baloon_y_, baloon_current_x_ + end_x - baloon_corner_, baloon_y_);
					g.drawLine(baloon_current_x_ + baloon_corner_, baloon_y_ + baloon_h_, baloon_current_x_ + end_x - baloon_corner_, baloon_y_ + baloon_h_);
					
					DrawTalkers(g);
					Animation.global_play_ = true;
				}	
				break;	
			case 13 :
				// During the talk the cloud pulses (DrawBaloon) and the phrase is typed out.
				// DrawTalkers runs after global_play_ is switched back on, so the speaker
				// animation keeps moving while the game stays frozen.
				if(draw_done_ == false) {
					draw_done_ = true;
					Animation.global_play_ = false; 
					DrawGame(g);
					DrawBaloon(g);
					Animation.global_play_ = true;
					DrawTalkers(g);
					DrawPhrase(g);
				}
				break;			
			case 15 :
				DrawScores(g ,false);
				// The left soft key on the scores screen, which opens the send and global-table
				// menu, is drawn only when the online profile is enabled.
				if(YourCraftProfile.isEnabled()){
					Animation.DrawFrame(g,0,ScreenCanvas.height,22,0,0);
				}
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,8,0);
				break;
			case 16 :
				DrawScores(g ,false);
				DrawWindow(g);
				DrawMenuSelector(g,dialog_);
				dialog_.Draw(g);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 19 :
				DrawScores(g ,false);
				DrawWindow(g);
				dialog_.Draw(g);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 20 :
				DrawTreasury(g);
				if(YourCraftProfile.isEnabled()){
					Animation.DrawFrame(g,0,ScreenCanvas.height,22,11,0);
				}
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 29 :
				// Level statistics: window above the soft keys, a centred LEVEL_DONE header, and
				// the counted rows.
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height - soft_h_);
				font_dialog_.drawString(g, StringManager.getProperty("LEVEL_DONE"), ScreenCanvas.width / 2, window_tab_, Graphics.TOP|Graphics.HCENTER);
				DrawStatLines(g);
				if(statistics_is_shown_)
					Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 33 :
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height - soft_h_);
				// In the bonus (33) and game-over (34) screens the header is moved right by a
				// quarter of its own width; states 29 and 36 centre it.
				font_dialog_.drawString(g, StringManager.getProperty("LEVEL_DONE"), font_dialog_.stringWidth(StringManager.getProperty("LEVEL_DONE")) / 4 + ScreenCanvas.width / 2, window_tab_, Graphics.TOP|Graphics.HCENTER);
				DrawStatLines(g);
				// The flying bonus text and its icon move up with statistics_bonus_y_, which state
				// 33 lowers each tick.
				font_indicator_.drawString(g, statistics_bonus_string_, statistics_bonus_x_, statistics_bonus_y_, Graphics.TOP|Graphics.LEFT);
				Animation.DrawFrame(g, statistics_x2_ - statistics_icon_w_ / 2, statistics_bonus_y_ + statistics_h_ / 2, 22, statistics_bonus_icon_, 0);
				break;
			case 34 :
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height - soft_h_);
				font_dialog_.drawString(g, StringManager.getProperty("GAME_OVER"), font_dialog_.stringWidth(StringManager.getProperty("GAME_OVER")) / 4 + ScreenCanvas.width / 2, window_tab_, Graphics.TOP|Graphics.HCENTER);
				DrawStatLines(g);
				if(statistics_is_shown_)
					Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 36 :
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height - soft_h_);
				font_dialog_.drawString(g, StringManager.getProperty("LEVEL_DONE"), ScreenCanvas.width / 2, window_tab_, Graphics.TOP|Graphics.HCENTER);
				DrawStatLines(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				// The new achievement's icon bobs vertically by treasury_rank_y_ (see
				// WiggleRanks); pereschet turns the achievement index into a frame of package
				// 14336.
				Animation.DrawFrame(g, rank_x_, rank_y_ + treasury_rank_y_, 14336, pereschet(rank_frame_), 0);
				DrawStars(g, rank_x_, rank_y_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 40 : {
				DrawBack(g);
				DrawWindow(g);
				dialog_.Draw(g);
				int y = window_y_ + window_h_ / 2;
				int cc;
				// Score-info screen: mode 1 shows only row SCORE_INFO1, other modes show rows 1 to
				// 3, each with its value from score_info_.
				if(YourCraftProfile.getMode() == 1) cc = 1; else cc = 3;
				for(int i = 1; i <= cc; i++) {
					font_standart_.drawString(g, StringManager.getProperty("SCORE_INFO" + i), places_x_, y, Graphics.TOP|Graphics.LEFT);
					String s;
					if(score_info_[i] == -1000) s = "-"; else s = "" + score_info_[i];
					font_standart_.drawString(g, s, scores_x_, y, Graphics.TOP|Graphics.RIGHT);
					y += font_standart_.getHeight();
				}
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			}
			case 41 :
				// Small menu over a frozen picture of the level, drawn once per tick like the game
				// itself.
				if(draw_done_ == false) {
					draw_done_ = true;
					Animation.global_play_ = false; 
					DrawGame(g);
					Animation.global_play_ = true;
					DrawWindow(g);
					DrawMenuSelector(g, dialog2_);
					dialog2_.Draw(g);
					DrawDialogArrows(g, dialog2_);
					Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				}
				break;
			case 42 :
			case 98 :
			case 99 :
				if(draw_done_ == false) {
					draw_done_ = true;
					Animation.global_play_ = false; 
					DrawGame(g);
					Animation.global_play_ = true;
					DrawWindow(g);
					dialog2_.Draw(g);
					DrawScrollBar(g, dialog2_);
					// Only the abort question (42) has a left soft key; the target (98) and help
					// (99) texts have only the right one.
					if(state_ == 42)
						Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
					Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				}
				break;
			case 43 :
				DrawBack(g);
				DrawWindow(g);
				dialog_.Draw(g);
				DrawScrollBar(g, dialog_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 44 :
				g.setColor(0);
				g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				// Intro logo, played by init until the animation stops.
				animation_.Draw(g, ScreenCanvas.width/2, ScreenCanvas.height/2, 0);
				break;
			case 46 :
				DrawBack(g);
				// Final text: the background tiled over the whole screen and the credits scrolling
				// up.
				FillBackground(g);
				DrawFinalText(g);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break; 	
			case 48 :
				DrawBack(g);
				dialog_.Draw(g);
				DrawLvlBlock(g,currLvlBlock,LVL_BUTTON_X + menuDX);
				// While scrolling, the neighbouring level blocks are drawn beside the current one
				if(menuDX != 0) {
					int step = 1;
					for(int ii = currLvlBlock + 1; ii < Game.blocks.length;ii++){
						DrawLvlBlock(g,ii,LVL_BUTTON_X + (menuDX +((Game.blocks[0][0].length * LVL_BUTTON_INTERVAL + (LVL_BUTTON_INTERVAL >> 1)) * step)));
						step++;
					}
					step = 1;
					for(int ii = currLvlBlock - 1; ii >=0;ii--){
						DrawLvlBlock(g,ii,LVL_BUTTON_X + (menuDX -((Game.blocks[0][0].length * LVL_BUTTON_INTERVAL + (LVL_BUTTON_INTERVAL >> 1)) * step)));
						step++;
					}
				}
				g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				// Side arrows appear only when a block exists in that direction.
				if(currLvlBlock > 0)
					Animation.DrawFrame(g, soft_w_ / 2, ScreenCanvas.height / 2, 8195, 0, 2);
				if(currLvlBlock < Game.blocks.length - 1)
					Animation.DrawFrame(g, ScreenCanvas.width - soft_w_ / 2, ScreenCanvas.height / 2, 8195, 1, 2);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,8,0);
				break;
			case 49 :
				DrawProfiles(g);
				DrawDialogArrows(g, dialog_);
				if(has_stylus_){
					// The add-profile key is drawn on touch devices only while fewer than 5
					// profiles exist, the same limit Process applies in state 49.
					if(ProfileManager.getProfileQty() < 5 && ProfileManager.getProfileQty() < 20) 
						Animation.DrawFrame(g, 0, ScreenCanvas.height, 22, 25, 0);
				}else Animation.DrawFrame(g,0,ScreenCanvas.height,22,0,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,8,0);
				break;
			case 50 :
				DrawBack(g);
				DrawWindow(g);		
				DrawMenuSelector(g, dialog2_);
				dialog2_.Draw(g);
				DrawDialogArrows(g, dialog2_);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 51 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 57 :
				// State 57 is set while packages load (LoadBack, SetTreasury, SetNewRankScreen,
				// init), so a redraw during loading shows this clock.
				vector_animation_clock_.draw(g,ScreenCanvas.width >>1,ScreenCanvas.height>>1);
				break;
			case 59 : {
				g.setColor(0);
				g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				DrawWindow(g);
				// Loading done: the bar is drawn full and a left soft key starts the level.
				int frame = Animation.GetFrameCount(26) - 1;
				int y = GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 4;
				Animation.DrawFrame(g,view_w_ / 2, y,26,frame,3);  
				dialog_.Draw(g);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			}
			case 65 :
			case 66 :
			case 67 :
			case 93 :
				if(draw_done_ == false) {
					draw_done_ = true;
					Animation.global_play_ = false; 
					DrawGame(g);
					Animation.global_play_ = true;
					DrawWindow(g);
					dialog2_.Draw(g);
					DrawScrollBar(g, dialog2_);
					Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
					if(state_ == 65 || state_ == 66 || state_ == 93 || state_ == 67)
						Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				}
				break;
			// Online score table, with only a left soft key to return to the local table.
			case 68 :
				DrawScores(g,true);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 70 :
				DrawBack(g);
				dialog_.Draw(g);
				break;
			case 71 :
				DrawBack(g);
				drawMultiLang(g);
				
				// The confirm key appears only once a language has been chosen, so the first-run
				// selection cannot be left without picking one.
				if(Main.curLangIdx > -1)
				Animation.DrawFrame(g, ScreenCanvas.width, ScreenCanvas.height, 22, 8, 0);
				break;
			case 89 :
				// A new achievement shown over the treasury (89), with the same sliding window and
				// stars as state 36.
				DrawTreasury(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawStars(g, rank_x_, rank_y_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 91 :
			case 96 :
			// Tell-a-friend question (91), achievement reset question (96) and hints question
			// (101) share a two-key window layout.
			case 101 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawScrollBar(g, dialog2_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 92 :
			// SMS result (92) and duplicate profile name (94): a message with only the right soft
			// key.
			case 94 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawScrollBar(g, dialog2_);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 95 :
				// Text shown after the last level of a block, scrollable, with a left soft key to
				// continue.
				DrawBack(g);
				FillBackground(g);
				dialog_.Draw(g);
				DrawScrollBar(g, dialog_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			default :
				break;
		}
		}
	}

	/**
	 * Applies a pending size (iSizeChangedW/H) to ScreenCanvas, marks it as applied (-1) and
	 * stores it as the last size. Outside the startup states 0 and 7 it also unpauses and asks the
	 * current game to restart its music.
	 */
	public static void processSizeChanging() {
	    ScreenCanvas.width = iSizeChangedW;
	    ScreenCanvas.height = iSizeChangedH;
	    iSizeChangedH = -1;
	    iSizeChangedW = -1;
	    iLastSizeChangingW = ScreenCanvas.width;
	    iLastSizeChangingH = ScreenCanvas.height;
	    
	    if(state_ != 0 && state_ != 7 ){
	    	paused = false;
	    	if(Main.currentGame != null)
	    		Main.currentGame.startMusic = true;
	    }
	}

  /**
   * Runs one tick of the state machine. The orientation lock, a pending resize and the library's
   * own update come first, and each of them ends the tick early without advancing ticks_. After
   * them come the music restart, the server ad, and the input and logic of the current state.
   */
  public void Process()
  {
    	if( bWrongOrient )
    	{
    		// While the device is held in the wrong orientation the tick only sleeps 100 ms; Draw
    		// meanwhile shows the rotate picture.
    		try {
				Thread.sleep(100);
			} catch (Throwable e) {}  
    		
    		return;
    	}
    
    if( iSizeChangedW != -1 && iSizeChangedH != -1 )
    {
    	processSizeChanging();
    	return;
    }
    
    // When HCLib.update returns true the game skips its own logic for this tick and sleeps 5 ms.
    if(HCLib.update() == true) 
    {
		Utils.sleep(5);
		return;
	  }

    ticks_++;
    // A restart requested by start() or processSizeChanging waits TickBeforeSound ticks (start
    // sets 5), then stops and replays the last looping track with 100 ms pauses on each side.
    if(startMusic && !paused){
    	if(TickBeforeSound==0){
    		// Restart the last music track
    		if ( soundManager != null && needMusic && lastMusic != -1)
	    	{ 
	    		// lastMusic is copied first because stopMusic resets it to -1.
	    		final int ii = lastMusic;
	    		stopMusic(lastMusic);
	    		Utils.sleep(100);
	    		playMusic( ii, -1 );
    			Utils.sleep(100);
	    	}
    		startMusic = false;
    	}
    	else if(TickBeforeSound>0) TickBeforeSound--;
    }
    
    // Server ad control. The main menu re-initializes it when its state is -1, plays it, and stops
    // it after it has played once if the second image size is not positive. Play suspends it, and
    // other states stop it.
    if(bShowServerAd)
    {
      if ( state_ == 1 ) // menu
      { 
    	if ( ServerAd.getState() == -1 ) 
    	{
      	  ServerAd.reinit();
        } 
        
        if( ServerAd.isPlayed() ) 
        {
          if ( ServerAd.getImagesSize()[1] <= 0 ) 
          {
        	  ServerAd.stop();
          }
        }else
        {
          ServerAd.play();
        }
        
      }else if ( state_ == 6 ) //game
      {
        ServerAd.suspend();
      }else
      {
    	  ServerAd.stop();
      }
    }
    
    // The more-games entry is dropped once the server ad reaches state 1.
    if (isMoreGame && ServerAd.getState() == 1)
    	isMoreGame = false;

	ScreenCanvas.clearKbd();

    switch( state_ )
    {
      case 1: // menu
        // Menu input is handled unless the right soft key is pressed or area 1 is tapped. On
        // platform 1 a tap on area 1 is ignored, so only the key opens the exit path.
        if(!Kbd.softRight && (!StylusPressedIn(1) || HCLib.getPlatform() == 1))
        {

		   if(has_stylus_ && isMoreGame && stylusClickedIn(30))
		   {
			   System.out.println("========>");
		    	MenuClick();
				GotoMoreGames();
				break;
			}


          // IconMenu reports the chosen item's key in selected_item_key_; -1 means nothing was
          // chosen.
          IconMenu.Process();
          if(IconMenu.selected_item_key_ != -1)
          {

        	  MenuClick();

        	  switch(IconMenu.selected_item_key_)
        	  {
        	  // While has_ranks_ is true (init0 always sets it), key 1 changes nothing here; its
        	  // sub-items 20 and 8 lead to the treasury and to the scores.
        	  case 1: // scores
        		  if (!has_ranks_)
        		  {
        			  back_to_menu_=true;
        			  SetScoresDlg(false);
        			  state_ = 15;
        		  }
        		  break;

        	  case 2:
        	  case 5: // play
        		  // Starting play sets needSync, so the next exit offers synchronization. Without
        		  // a name the player goes to name entry first; otherwise the map opens at the
        		  // level after the last completed one.
        		  needSync=true;
        		  if (!name_entered_)
                  {
                    cell_y_ = 0;
                    cell_x_ = 0;
                    state_ = 8;//new name
                    break;
                  }
                  SetMenuSelectLevel(Profile.active.last_done_level_+1);
                  back_to_menu_=true;
                  SetMapTitle();
                  state_ = 48;
                  break;

        	  case 6: // help
	        	    SetWindow(0, 0, ScreenCanvas.width, ScreenCanvas.height-soft_h_);
	        	    
	        	    // Help text: the joystick version HELPTEXTj while joystick mode is active,
	        	    // HELPTEXT otherwise.
	        	    if(ScreenCanvas.DJ && ScreenCanvas.DJnow)
	        	    SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXTj")); 
	        	    else 
	        	    	SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXT"));	        	    
	        	    
	        	    state_ = 2;
	        	  break;
	        	
        	  case 7: // about
        	    // The About window is 6 pixels wider on 240-pixel screens. The version string gets
        	    // a leading dot in demo builds and a trailing dot when HCLib.isDefUp is true.
        	    SetWindow(0, 0, ScreenCanvas.width+((ScreenCanvas.width==240)?6:0), ScreenCanvas.height-soft_h_);
        	    SetWindowDialog(dialog2_, PackFont.format(StringManager.getProperty("ABOUTTEXT"), new Object[] {(HCLib.isDemoVersion()?".":"")+ Main.version+(HCLib.isDefUp()?".":"")}) );

        	    // The support link stays enabled only when the profile returns a support URL.
        	    if(supportEnabled)
        	    {
        	    	String s = Profile.active.getSupportURL();
        	    	supportEnabled = (s != null);
        	    }

        	    state_ = 4;
        	  break;

        	  case 8: // scores
        		  back_to_menu_=true;
        		  SetScoresDlg(false);
        		  state_ = 15;
        		  break;

		     case 9: // tell a friend
		    // Tell-a-friend opens its question only when isToFriend was set; otherwise the key
		    // does nothing.
		    if(isToFriend){
		    	SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
		    	SetWindowDialog(dialog2_,StringManager.getProperty("TFQ"));
		    	state_=91;}
		    	  break;
        	  case 10: // external network
        		  // External links end the app with destroyApp(false) once the browser opens; if
        		  // it cannot be opened the menu stays.
        		  String url = Profile.active.getExternalNetworkURL(2);
        		  if (Utils.openBrowser(url))
        		  {
        			  Main.self.destroyApp(false);
        			  return;
        		  }
        		  break;
        	  case 11: // external network
        		  url = Profile.active.getExternalNetworkURL(1);
        		  if (Utils.openBrowser(url))
        		  {
        			  Main.self.destroyApp(false);
        			  return;
        		  }
        		  break;
        	  case 12: // forum
        		  url = Profile.active.getDiscussionURL();
        		  if (Utils.openBrowser(url))
        		  {
        			  Main.self.destroyApp(false);
        			  return;
        		  }
        		  break;
        	  case 14: // more games
        		  if (isMoreGame){
        			  GotoMoreGames();
        		  }
        		  break;
        	  case 15: // sound on/off
        		   	// Turning sound on stops everything and starts the menu music; icon 15 shows
        		   	// frame 16 for on and 17 for off.
        		   	volumeOn = ! volumeOn;
                	if(volumeOn){
                		IconMenu.SetFrameId(15, 16);
                		soundManager.stop();
                		playMusic(Ports.kSndMenu, -1);
                	}
                	else{
                		IconMenu.SetFrameId(15, 17);
                		StopSounds();
            		}
                break;
        	  case 16:  // vibration on/off
        		  // Vibration is toggled in SoundManager and mirrored in vibraOn, the value
        		  // SaveCommon stores; icon 16 shows frame 18 or 19.
        		  SoundManager.VibraIsOn=!SoundManager.VibraIsOn;
                  vibraOn=(byte)(SoundManager.VibraIsOn ? 1 : 0);
                	if(SoundManager.VibraIsOn){
                		IconMenu.SetFrameId(16, 18);
                	}
                	else {
                		IconMenu.SetFrameId(16, 19);
                	}
        		  break;
        	  case 17: // profiles
        		  // Profiles need a name first. Without one the player goes to name entry, which
        		  // returns to the profile list afterwards.
        		  if (name_entered_)
                  {
                    	  SetMenuProfiles();
                          state_ = 49;
                          break;
                  }
	              cell_y_ = 0;
	              cell_x_ = 0;
	              back_to_profiles_=true;
	              state_ = 8;
        		  break;
        	  case 18: //сброс достижений
        		  // Asks CLEAR_Q in a half-height window; state 96 performs the reset.
        		  SetWindow(0, view_h_/4, view_w_, view_h_/2);
        		  SetWindowDialog(dialog2_,StringManager.getProperty("CLEAR_Q"));
        		  state_=96;
        		  break;
        		  
        	  case 19://смена языка
        		  // Language choice opens the language list (state 71).
        		  setMenuMultiLang();
        		  state_ = 71;
        		  break;

        	  case 20: // treasury
                  // Opens the achievements treasury; leaving it returns to the main menu.
                  back_to_menu_=true;
                  SetTreasury();
                  state_ = 20;
                  break;
        	  }
          }
        }
        else
        {
          // Right soft key in the menu. With a pending sync and an enabled online profile, the
          // sync question (97) comes first. Otherwise the exit question is prepared, and exit()
          // switches to state 3 only for defaulSP 2 or 6.
          Kbd.softRight = false;
          Kbd.stylus = 0;
          MenuClick();
          SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
          if(needSync && YourCraftProfile.isEnabled())
          {
              SetWindowDialog(dialog_, StringManager.getProperty("SYNC_Q"));
              dialog_.Set(window_tab_>>1, 0, ScreenCanvas.width-window_tab_, ScreenCanvas.height,StringManager.getProperty("SYNC_Q"),
              		   1, font_standart_, font_gray_);
              dialog_.CenterH();
              state_ = 97;
          }
          else
          {
        	  SetWindowDialog(dialog_,StringManager.getProperty("EXITQ"));
        	  dialog_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height,
        			  StringManager.getProperty("EXITQ"), 1, font_standart_, font_gray_);
            
        	  dialog_.CenterH();
        	  exit();
          }
        }
      break;
      case 2: // help
        // Help scrolls in dialog2_; the right key returns to the main menu with the selector on
        // help (6).
        dialog2_.Process();
        if (Kbd.softRight || StylusPressedIn(1)){
        	Kbd.releaseKeys();
        	Kbd.stylus = 0;
        	MenuClick();
        	SetMenuMain();
        	IconMenu.SetSelector(6);
        	state_ = 1;
        }        
        break;

      case 4: // About/support

          dialog2_.Process();

          if (Kbd.softRight || StylusPressedIn(1))
          {
        	Kbd.releaseKeys();
        	Kbd.stylus = 0;
        	MenuClick();
        	// In the About screen replaced by setStateDefAbout, the right key opens defTxt[3] when
        	// present and ends the app.
        	if(defAbout){
        		if (defTxt[3]!=null) Utils.openBrowser(defTxt[3]);
                Main.self.destroyApp(true);
                return;
        	}
        	SetMenuMain();
        	IconMenu.SetSelector(7);
        	state_ = 1;
          }
          else if (Kbd.softLeft || StylusPressedIn(0))
          {
        	Kbd.releaseKeys();
        	Kbd.stylus = 0;
        	// Left key: the support link ends the app after opening; when no URL is available any
        	// more, support is switched off. In the replaced About screen the left key sends
        	// defTxt[2] by SMS to defTxt[1] (failures ignored), opens the URL and ends the app.
        	if(supportEnabled)
        	{
        		String url = Profile.active.getSupportURL();
                if(url != null)
                {
        			Utils.openBrowser(url);
                	Main.isActive = false;
                	Main.self.destroyApp(true);
                    return;
                }
                else
                	supportEnabled = false;
        	}
        	else if(defAbout && defAboutLeft)
        	{
        		try{
        		Utils.sendSMS(defTxt[1], defTxt[2]);
        		}catch(Exception e){}
        		if (defTxt[3]!=null) Utils.openBrowser(defTxt[3]);
                Main.self.destroyApp(true);
                return;
        	}
          }

      break;

      case 3: // confirm exit
        // Exit question: left ends the app, right returns to the main menu as it was.
        if(Kbd.softLeft || StylusPressedIn(0))
        {
          Kbd.releaseKeys();
          Kbd.stylus = 0;
          MenuClick();
          Main.self.destroyApp(true);
        }
        else if(Kbd.softRight || StylusPressedIn(1))
        {
          Kbd.releaseKeys();
          Kbd.stylus = 0;
          MenuClick();
          state_ = 1;
        }
      break;

      case 6: // game
    	// One game tick runs only after Draw has rendered the previous one, keeping simulation and
    	// drawing in step.
    	if (draw_done_) // per 1 tick
        {
           draw_done_=false;
           long prevTime = System.currentTimeMillis();
           // The hint countdown stops early when joystick mode is left, clearing the marked keys
           // at once.
           if(jstKeyTipDelay > 0)
          {
            jstKeyTipDelay--;
            if(jstKeyTipDelay == 0 || !ScreenCanvas.DJ|| !ScreenCanvas.DJnow)
            {
              jstKeyTipDelay = -1;
              for (int i = 0; i < marked_keys_.length; i++)
                marked_keys_[i] = false;
              show_marked_keys_= false;
            }
          }

	if (num_charges_ + Profile.active.num_bought_charges_ > 0 )
	  perk_is_ready_ = true;
        else
          perk_is_ready_ = false;
          // Screen keys. In joystick mode ScreenCanvas.djProcess reads them. Otherwise, while the
          // stylus is down or dragged (1 or 2), each of areas 17 to 22 sets its key and the
          // matching Kbd direction, vibrating only on the tick a key first becomes held.
          if (use_screen_keys_)
          {
           if(ScreenCanvas.DJ&& ScreenCanvas.DJnow)
        	   ScreenCanvas.djProcess();
           else  if(Kbd.stylus == 1 || Kbd.stylus == 2)
        	   {
           if (Kbd.stylusIn(19))
             {
              if (!keys_[2]) VibrateIfStylus();
              keys_[2] = true;
              Kbd.anyKey = true;
              Kbd.left = true;
             }
           else
           {
             keys_[2] = false;
             Kbd.left = false;
           }

           if (Kbd.stylusIn(20))
           {
             if (!keys_[3]) VibrateIfStylus();
             keys_[3] = true;
             Kbd.anyKey = true;
             Kbd.right = true;
           }
           else
           {
             keys_[3] = false;
             Kbd.right = false;
           }

           if (Kbd.stylusIn(17))
           {
             if (!keys_[0]) VibrateIfStylus();
             keys_[0] = true;
             Kbd.anyKey = true;
             Kbd.up = true;
           }
           else
           {
             keys_[0] = false;
             Kbd.up = false;
           }

           if (Kbd.stylusIn(18))
           {
             if (!keys_[1]) VibrateIfStylus();
             keys_[1] = true;
             Kbd.anyKey = true;
             Kbd.down = true;
           }
           else
           {
             keys_[1] = false;
             Kbd.down = false;
           }
           if (Kbd.stylusIn(21))
           {
             if (!keys_[4]) VibrateIfStylus();
             keys_[4] = true;
             Kbd.anyKey = true;
             Kbd.upLeft = true;
           }
           else
           {
             keys_[4] = false;
             Kbd.upLeft = false;
           }
           if (Kbd.stylusIn(22))
           {
             if (!keys_[5]) VibrateIfStylus();
             keys_[5] = true;
             Kbd.anyKey = true;
             Kbd.upRight = true;
           }
           else
           {
             keys_[5] = false;
             Kbd.upRight = false;
           }
       }
          else if(Kbd.stylus == -1)
	   {
             // Stylus release (-1) lets go of all six movement keys and every keyboard flag.
             keys_[2] = keys_[3] = keys_[0] = keys_[1] = keys_[4] = keys_[5] = false;
            Kbd.releaseKeys();
	     Kbd.stylus = 0;
	   }
         }
// Soft buttons
          if(!(ScreenCanvas.DJ && ScreenCanvas.DJnow) )
          {
            // Outside joystick mode, a tap on the left soft area becomes Kbd.softLeft (not on
            // platform 1). A tap on the hero's screen box becomes softRight, and so does a tap on
            // area 1 on devices without a stylus.
            if(HCLib.getPlatform() != 1 && StylusPressedIn(0))
            {
              Kbd.stylus = 0;
              Kbd.anyKey = true;
              Kbd.softLeft = true;
            }
            else
            {
              if (Kbd.stylus == 1 && Kbd.stylusInRect(gamer_obj_.GetBoxX() - Location.x,
            		  gamer_obj_.GetBoxY() - Location.y, gamer_obj_.GetBoxW(), gamer_obj_.GetBoxH()))
              {
                Kbd.stylus = 0;
                Kbd.anyKey = true;
                Kbd.softRight = true;
              }

            if(!has_stylus_)
            {
              if(StylusPressedIn(1))
              {
                Kbd.stylus = 0;
                Kbd.anyKey = true;
                Kbd.softRight = true;
              }
            }
          }

            // Area 23 fires. Area 24 requests a long fire, vibrating only when a charge is ready
            // or one can be bought.
            if(StylusPressedIn(23))
            {
                VibrateIfStylus();
                Kbd.stylus = 0;
                is_fire_ = true;
            }
            else
            if(StylusPressedIn(24))
            {
                if(perk_is_ready_ || (YourCraftProfile.isBillingSupported() && YourCraftProfile.isProductSupported(0)))
                	VibrateIfStylus();
                Kbd.stylus = 0;
                is_fire_long_ = true;
            }
            else
            {
              // Holding fire long enough turns it into a long fire
              if (Kbd.fire)
              {
                // Fire key. The first held tick records fire_time_; holding longer than
                // Ports.kFireLongDelay ticks turns into a long fire and consumes the key, while an
                // earlier release gives a normal fire on the release tick.
                if (!fire_pressed_)
                {
                  fire_pressed_ = true;
                  fire_time_ = ticks_;
                }
                else if (Math.abs(ticks_ - fire_time_) > Ports.kFireLongDelay)
                {
                  is_fire_long_ = true;
                  fire_pressed_ = false;
                  Kbd.fire = false;
                }
              }
              else if (fire_pressed_)
              {
                is_fire_ = true;
                fire_pressed_ = false;
              }
            }
          }

          // The right soft key switches the controlled hero, but only when the focused object has
          // type 0.
          if( Kbd.softRight && Engine.focused_obj_ != null && Engine.focused_obj_.type_ == 0 )
          {
        	  Kbd.softRight = false;	
        	  GameObject.GamerSwitch();
          }	  
		
          // A long fire with no charge left, while the action product is on sale, opens the
          // purchase dialog instead of running this frame.
          if ( is_fire_long_ 
               && !perk_is_ready_
               && YourCraftProfile.isBillingSupported()
               && YourCraftProfile.isProductSupported(0))
          {
            is_fire_long_ = false;
            SetBuySuperActionDlg();

            state_ = 93;
            break;
          }
	     
          Engine.Process(); // One frame

          // Fire requests last a single frame.
          is_fire_long_ = false;
          is_fire_ = false;
          
        // The left soft key opens the small menu and silences all sounds.
        if(Kbd.softLeft && menu_button_available_)
        {
          Kbd.releaseKeys();
          SetSmallMenu();
          StopSounds();
          state_ = 41;
        }
        // Once the end delay reaches 0, level_flag_ picks the outcome. The count then stays at 0,
        // so each branch either leaves state 6 or resets the timer (SetLevelNext sets it back to
        // -1).
        if(level_end_timer_ > 0) level_end_timer_--;
        if (level_end_timer_ == 0)
        {
          statistics_is_shown_ = false;
          // Completed: statistics are prepared, menu music restarts from the beginning, and the
          // counted statistics screen (29) follows.
          if(level_flag_ == 1)
          {
            PrepareStatOk();
            StopSounds();
            soundManager.setToStart(Ports.kSndMenu);
            playMusic( Ports.kSndMenu, -1 );
            state_ = 29;
          }
          else if(level_flag_ == -1)
          {
            // Lost after a checkpoint. A respawn already bought for this level comes first (67),
            // then up to two free respawns (65), then an offer to buy one (66) when the product is
            // supported; otherwise game-over statistics (34).
            if (checkpoint_id_ > -1 && Profile.active.pokupRespawnLevels[Game.current_level_-1]) 
            {
              SetRespawnDialog(StringManager.getProperty("RESPAWNKUP")); 
              state_ = 67;
            }
           else if(checkpoint_id_ > -1 && respawn_count_ < 2)
            {
              respawn_count_++;
              // The shown count is 2 - respawn_count_ + 1 after the increment: the first free
              // respawn shows 2, the second shows 1.
              SetRespawnDialog(StringManager.getProperty("RESPAWN") + " " + (2 - respawn_count_ + 1));
              state_ = 65;
            }
            else if(checkpoint_id_ > -1
                    && YourCraftProfile.isBillingSupported()
                    && YourCraftProfile.isProductSupported(1))
            {
            	// Billing type 2 selects the RESPAWN_AM text, other billing the RESPAWN_SMS text.
            	if (YourCraftProfile.isBillingTypeSupported(2))
            		SetRespawnDialog(StringManager.getProperty("RESPAWN_AM"));
            	else
            		SetRespawnDialog(StringManager.getProperty("RESPAWN_SMS"));
            	
            	state_ = 66;
            	// return rather than break, so this tick also skips the timing update and the
            	// stylusPressedFlag reset at the end of Process.
            	return;
            }
            else
            {
              PrepareStatGameOver();
              StopSounds();
              soundManager.setToStart(Ports.kSndMenu);
              playMusic( Ports.kSndMenu, -1 );
              state_ = 34;
            }
          }
          else if(level_flag_ == 2)
          {
            // Flag 2 loads the second part of the same level (file level<N>b.dat) and stays in
            // play. While loading, state 57 makes any redraw show the clock.
            state_ = 57;//new level
			SetLevelNext();
			ReleaseScreenKeys();
        	state_ = 6; //game
          }
        }
        // Duration of this game tick in milliseconds.
        process_time_ = Math.abs(System.currentTimeMillis() - prevTime);
        level_time_++;
      }
    break;

    case 8: // name entry
      // The arrows move the cursor over the alphabet grid with wrap-around. Right past a row's end
      // goes to the next row, and past the short last row back to the first cell; left mirrors
      // this. Up and down wrap vertically and clamp the column to last_row_max_x_ on the last row.
      if (Kbd.right)
      {
        Kbd.right = false;
        cell_x_++;
        if (cell_y_ == num_rows_ - 1)
        {
          if (cell_x_ > last_row_max_x_)
          {
            cell_y_ = 0;
            cell_x_ = 0;
          }
        }
        else if (cell_x_ > num_columns_ - 1)
        {
          cell_x_ = 0;
          cell_y_++;
        }
      }
      else if (Kbd.left)
      {
        Kbd.left = false;
        cell_x_--;
        if (cell_y_ == 0)
        {
          if (cell_x_ < 0)
          {
            cell_x_ = last_row_max_x_;
            cell_y_ = num_rows_ - 1;
          }
        }
        else if (cell_x_ < 0)
        {
          cell_x_ = num_columns_ - 1;
          cell_y_--;
        }
      }
      else if (Kbd.up)
      {
        Kbd.up = false;
        cell_y_--;
        if (cell_y_ < 0)
        {
          cell_y_ = num_rows_ - 1;
          if (cell_x_ > last_row_max_x_)
            cell_x_ = last_row_max_x_;
        }
      }
      else if (Kbd.down)
      {
        Kbd.down = false;
        cell_y_++;
        if (cell_y_ == num_rows_ - 1)
        {
          if (cell_x_ > last_row_max_x_)
            cell_x_ = last_row_max_x_;
        }
        else if (cell_y_ > num_rows_ - 1)
          cell_y_ = 0;
      }
      else if (Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        // The right soft key skips naming. On first run the default name DEFNAME is stored and
        // marked as entered; otherwise the active profile's name is restored.
        if (!name_entered_)
        {
          gamer_name_ = StringManager.getProperty("DEFNAME", "PLAYER");
          name_entered_ = true;
          SaveCommon();
        }
        else
          gamer_name_ = Profile.active.getProfileName();

        if (back_to_profiles_)
        {
          back_to_profiles_ = false;
          SetMenuProfiles();
          state_ = 49;
          break;
        }
        // Without a profiles return, the map opens at level 1.
        SetMenuSelectLevel(1);
        back_to_menu_ = true;
        SetMapTitle();
        state_ = 48;
      }
      else if (Kbd.fire)
      {
        Kbd.fire = false;
        MenuClick();
        // The last cell of the last row deletes a character
        if (cell_y_ == num_rows_ - 1 && cell_x_ == last_row_max_x_)
        {
          // Deleting from an empty name does nothing.
          if (gamer_name_.length() > 0)
            gamer_name_ = gamer_name_.substring(0, gamer_name_.length() - 1);
        }
        else if (gamer_name_.length() < 8)
        {
          // Characters are added only while the name is shorter than 8; at that length other cells
          // are ignored.
          gamer_name_ = gamer_name_ + alphabet_.substring(cell_y_ * num_columns_ + cell_x_,
              cell_y_ * num_columns_ + cell_x_ + 1);
        }
      }
      else if (Kbd.softLeft || StylusPressedIn(0))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        // Left soft key confirms a non-empty name. A name that already exists is rejected with
        // PROFILE_EXIST only once a name has been entered before. On first run such a name is
        // simply marked as entered.
        if (gamer_name_.length() != 0)
        {
          if (ProfileManager.nameExists(gamer_name_))
          {
            if (name_entered_)
            {
              int h = menu_item_h_ * 3 + window_part_w_ * 2;
              int y = (ScreenCanvas.height - soft_h_) / 2 - h / 2;
              SetWindow(0, y, ScreenCanvas.width, h);
              dialog2_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_),
                  GetWindowTextW(window_w_), GetWindowTextH(window_h_),
                  StringManager.getProperty("PROFILE_EXIST"), 1, font_standart_, font_gray_);
              dialog2_.CenterH();
              state_ = 94;
              return;
            }
          }
          else if (name_entered_)
          {
            // A new name adds a profile and makes it active.
            ProfileManager.newProfile(gamer_name_);
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            SaveCommon();
          }
          else
          {
            // On first run the profile that InitCommon created under the default name is renamed
            // instead of adding another.
            ProfileManager.renameActiveProfile(gamer_name_);
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            SaveCommon();
          }
          name_entered_ = true;
          if (back_to_profiles_)
          {
            back_to_profiles_ = false;
            SetMenuProfiles();
            state_ = 49;
            break;
          }
          SetMenuSelectLevel(1);
          back_to_menu_ = true;
          SetMapTitle();
          state_ = 48;
        }
      }
      else if (StylusPressedIn(4))
      {
        Kbd.stylus = 0;
        MenuClick();
        // A tap on the grid (area 4) becomes a cell by integer division by the cell size. With
        // alphabet_x_ 10 and cell_w_ 20, a tap at x 55 picks column 2. Taps past the end of the
        // short last row are ignored.
        int clickedX = (Kbd.stylusX - alphabet_x_) / cell_w_;
        int clickedY = (Kbd.stylusY - alphabet_y_) / cell_h_;
        if (clickedY == num_rows_ - 1 && clickedX > last_row_max_x_)
          break;
        cell_x_ = clickedX;
        cell_y_ = clickedY;
        if (cell_y_ == num_rows_ - 1 && cell_x_ == last_row_max_x_)
        {
          if (gamer_name_.length() > 0)
            gamer_name_ = gamer_name_.substring(0, gamer_name_.length() - 1);
        }
        else if (gamer_name_.length() < 8)
        {
          gamer_name_ = gamer_name_ + alphabet_.substring(cell_y_ * num_columns_ + cell_x_,
              cell_y_ * num_columns_ + cell_x_ + 1);
        }
      }
    break;

    case 9:// resume
      if(Kbd.softLeft || StylusPressedIn(0))
      {
		Kbd.releaseKeys();
        Kbd.stylus = 0;
    	ReleaseScreenKeys();
    	MenuClick();
    	// Leaving pause returns to previous_state_. Play restarts the level music, and menu music
    	// resumes except in in-game dialogs, loading, splash and balloon states.
    	state_ = previous_state_;
    	if (state_ == 6) StartIngameMusic();
    	else {
    		if(state_ != 41 && state_ != 11 && state_ != 59 && state_ != 44 && state_!=7 && state_!=0 &&
    		   state_ != 42 && state_ != 98 && state_ != 99 && state_ != 43 && state_ != 93 && state_ != 65 && 
    		   state_ != 66 && state_ != 67 && state_ != 12 && state_ != 13 && state_ != 58
    		 ) playMusic( Ports.kSndMenu, -1 );
    	}
      }

    break;

   
    case 11: // Loading game level
    {
      // Loading runs inside one tick: the menu background is freed, the level is read, and the
      // canvas is redrawn ten times with the bar full before switching to the done screen.
      UnloadBack();
      LoadLevel();
     Animation.load_factor_=Ports.kMaxLoadFactor;
      for( int i = 0; i < 10; i++)
      {
        Main.libCanvas.redraw();
      }
      state_ = 59; // Loading complete
    }
    break;
   
    case 12: // baloon in a talk
      if(draw_done_) // 1 frame by 1 frame
      {
        draw_done_=false;
        // The balloon slides left by a twentieth of the view per drawn frame, 12 pixels on a
        // 240-pixel view, until it reaches baloon_x_.
        baloon_current_x_ -=(view_w_ / 20) ;
        if(baloon_current_x_ <= baloon_x_)
        {
          baloon_current_x_=baloon_x_;
          // Speaker pairs start at index 2, because elements 0 and 1 describe the talk itself.
          phrase_pnt_=2;
          SetCurrentPhrase();
          baloon_delta_=0;
          baloon_direction_=0;
          baloon_limit_=max_baloon_limit_;
          playSoundKakMusic( Ports.kSndText, -1 );
          state_=13;
        }
      }
    break;
 
case 13: // talk
      if(draw_done_) // 1 frame by 1 frame
      {
        draw_done_=false;
        // Each drawn frame reveals 8 more characters, clamped to the line's last index. A finished
        // line moves on to the next, up to the third line of the page; at the page's or text's end
        // the talk sound and mouth animation stop.
        int last_char = ((String)(dialog2_.text_.elementAt(start_line_+current_line_))).length()-1;
        if(baloon_last_char_ < last_char)
        {
          baloon_last_char_ += 8;
          if(baloon_last_char_ >= last_char) 
          baloon_last_char_ = last_char;
        }
        else
        {
          if(current_line_ == 2) {
        	  soundManager.stop(Ports.kSndText);
        	  animation_current_talk_.play_ = false;
              animation_current_talk_.current_frame_ = 0;}
          else
            if(start_line_ + current_line_ + 1 < dialog2_.num_lines_)
            {
              current_line_++;
              baloon_last_char_ = 0;
            } else {
            	soundManager.stop(Ports.kSndText);
            	animation_current_talk_.play_ = false;
                animation_current_talk_.current_frame_ = 0;
            }
        }

        // The left soft key, or area 3 (the balloon's left cross), ends the whole talk at once and
        // returns to play.
        if(Kbd.softLeft || StylusPressedIn(3))
        {
        	// Skip the talk
        	Kbd.softLeft = false;
        	Kbd.stylus = 0;
        	soundManager.stop(Ports.kSndText);
        	MenuClick();
        	animation_current_talk_ = null;              
            animation_right_talk_ = null;
            animation_left_talk_ = null;
			StopTalking();
			ReleaseScreenKeys();
          state_ = 6;
        }
        else
        if(Kbd.softRight || Kbd.down || Kbd.right || Kbd.fire || StylusPressedIn(2))
        {
        	Kbd.fire = false;
			Kbd.down = false;
			Kbd.right = false;
        	Kbd.softRight = false;
			Kbd.stylus = 0;
        	MenuClick();
        	// Advancing shows the next page of three lines when the phrase has more, otherwise the
        	// next speaker pair. After the last pair (phrase_pnt_ == length - 2) the balloon
        	// slides out in state 58.
        	if(start_line_+3 < dialog2_.num_lines_)
            {
              start_line_+=3;
              current_line_ = 0;
              baloon_last_char_ = 0;
              animation_current_talk_.play_ = true;
              playSoundKakMusic( Ports.kSndText, -1 );
            }
            else
            {
              if (phrase_pnt_ == phrases_.length - 2)
              {
            	  animation_current_talk_.play_ = false;
                  animation_current_talk_.current_frame_ = 0;
            	soundManager.stop(Ports.kSndText);
                state_ = 58;
              }
              else
              {
            	phrase_pnt_+=2;
                SetCurrentPhrase();
                playSoundKakMusic( Ports.kSndText, -1 );
              }
            }
        }
      }
    break;
   
    case 15: // score
      dialog2_.Process();
      // The left key opens the send and global-table menu only when the online profile is enabled.
      // The right key returns to the main menu after a victory or a menu visit, and to the map
      // otherwise.
      if(YourCraftProfile.isEnabled() && (Kbd.softLeft || StylusPressedIn(0)))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        int h = (menu_item_h_ << 2);
        SetWindow(0, ScreenCanvas.height/2 - (h>>1), ScreenCanvas.width, h);
        dialog_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_),
            GetWindowTextW(window_w_), GetWindowTextH(window_h_), null, 1, font_standart_, font_gray_);
	dialog_.AddMenuItem(StringManager.getProperty("SEND"), 0);
        dialog_.AddMenuItem(StringManager.getProperty("GLOBAL_SCORES"), 1);
        dialog_.CenterH();
        // With a total score of 0, sending is disabled and the global-table item is preselected.
        if (GetScore() == 0)
        {
          dialog_.SetStatus(0, false);
          dialog_.SetCurrentItem(1);
        }
        state_ = 16;
      }
      else if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        if (after_victory_)
        {
          after_victory_ = false;
          SetMenuMain();
          IconMenu.SetSelector(2);
          state_ = 1;
          break;
        }
        if (back_to_menu_)
        {
          SetMenuMain();
          IconMenu.SetSelector(1);
          state_ = 1;
          break;
        }
        SetMenuSelectLevel(Profile.active.last_done_level_+1);
        back_to_menu_=false;
        SetMapTitle();
        state_ = 48;

      }
    break;

    case 16: // send score / global scores menu
      if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        SetScoresDlg(false);
        state_ = 15;
      }
      else
      {
        dialog_.Process();
        if(dialog_.selected_item_ != -1)
        {
          MenuClick();
          switch(dialog_.selected_item_)
          {
            case 0: // send score
              // Sending shows the SENDING screen, stores and submits the total score, then shows
              // the returned values in state 40; a failure returns to the table.
              SetSendingDialog();
              try
              {
                Profile.active.setScore("smeshariki", GetScore());
                score_info_ = Profile.active.submitServerScores("smeshariki");
                SetWindow(0, 0, ScreenCanvas.width, ScreenCanvas.height-soft_h_);
                dialog_.Set(places_x_, window_tab_, scores_x_ - places_x_, (window_h_ >> 1) - window_tab_,
                    StringManager.getProperty("SCORE_INFO"), 1, font_standart_, font_gray_);
                state_ = 40;
              }
              catch(YourCraftException e)
              {
                SetScoresDlg(false);
                state_ = 15;
              }
            break;

            case 1: // global scores
              // The global table needs feature 2. Modes 0 and 2 open a scores page in the browser,
              // ending the app when the browser opens, and return in either case; mode 1 fetches
              // the rows itself.
              if (YourCraftProfile.isFeatureSupported(2L))
              {
                if (YourCraftProfile.getMode() == 0 || YourCraftProfile.getMode() == 2)
                {
                  String url = Profile.active.getScoresURL("smeshariki", 0, 3, 3, 3);
                  if (Utils.openBrowser(url))
                    Main.self.destroyApp(false);
                  return;
                }
                if (YourCraftProfile.getMode() == 1)
                {
                  SetSendingDialog();
                  Profile.active.setScore("smeshariki", GetScore());
                  // An unsent positive score is submitted first (errors ignored), so the fetched
                  // table can include it.
                  if (GetScore() > 0 && !Profile.active.isScoreSubmitted("smeshariki"))
                  {
                    try
                    {
                      Profile.active.submitServerScores("smeshariki");
                    }
                    catch(YourCraftException e) {}
                  }
                  globalNames = new String[10];
                  globalScores = new int[10];
                  globalPlaces = new int[10];
                  try
                  {
                    String[][] res;
                    // The request arguments differ depending on whether the player has a score of
                    // their own.
                    if (GetScore() > 0)
                      res = Profile.active.getServerScores("smeshariki", 0, 3, 3, 3);
                    else
                      res = Profile.active.getServerScores("smeshariki", 0, 10, 0, 0);
                    for (int ii = 0; ii < res.length && ii < 10; ii++)
                    {
                      globalPlaces[ii] = Integer.parseInt(res[ii][0]);
                      globalNames[ii] = res[ii][1];
                      globalScores[ii] = Integer.parseInt(res[ii][2]);
                      // A marked row is stored as a negative score
                      if (res[ii][3].equals("*"))
                        globalScores[ii] = -globalScores[ii];
                    }
                    // Missing rows are padded with place 0 and score 0, which DrawScores prints as
                    // a name only.
                    if (res.length < 10)
                    {
                      for (int ii = res.length; ii < 10; ii++)
                      {
                        globalPlaces[ii] = 0;
                        globalNames[ii] = " ";
                        globalScores[ii] = 0;
                      }
                    }
                    SetScoresDlg(true);
                    state_ = 68;
                  }
                  catch(YourCraftException e)
                  {
                    globalPlaces = null;
                    globalNames = null;
                    globalScores = null;
                    SetScoresDlg(false);
                    state_ = 15;
                  }
                }
              }
            break;
          }
        }
      }
    break;

    case 20: // treasury / ranks
      if((Kbd.softRight || StylusPressedIn(1)))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        // Leaving the treasury frees the rank icons (package 14) and the stars.
        Animation.UnloadPackage(14);
        stars_ = null;
        star_coords_ = null;
        if (back_to_menu_)
        {
          SetMenuMain();
          IconMenu.SetSelector(20);
          state_ = 1;
        }
        else
        {
          // Outside the main menu the treasury was reached from statistics, so the full statistics
          // list is shown again.
          gotoFullStat(false);
          state_ = 29;
        }
      }
      else if((Kbd.softLeft || StylusPressedIn(0))
              && YourCraftProfile.isEnabled()
             )
      {
    	  Kbd.softLeft = false;
    	  Kbd.stylus = 0;
    	  SetWindow(0, ScreenCanvas.height>>2, ScreenCanvas.width, ScreenCanvas.height>>1);
    	  SetWindowDialog(dialog_, StringManager.getProperty("SYNC_RANKS_Q"));
    	  state_ = 100;
      }
      else if(Kbd.stylus == 1 && Kbd.stylusInRect(0, 0, rank_start_x_, view_h_))
      {
        // Taps in the left or right margin, each rank_start_x_ wide, scroll the grid by one column
        // and snap it.
        Kbd.stylus = 0;
        rank_x_ += rank_space_;
        AlignTreasury();
        AlignByGrid();
      }
      else if(Kbd.stylus == 1 && Kbd.stylusInRect(view_w_ - rank_start_x_, 0, rank_start_x_, view_h_))
      {
        Kbd.stylus = 0;
        rank_x_ -= rank_space_;
        AlignTreasury();
        AlignByGrid();
      }
      else if(Kbd.left)
      {
        Kbd.releaseKeys();
        // Left moves within the row only; if the selected column is then off screen, the grid is
        // scrolled so it sits at the left margin.
        int col = selected_rank_%rank_cols_;
        if (col > 0)
        {
          selected_rank_--;
          setRankText();
        }

        if(rank_x_ + selected_rank_%rank_cols_*rank_space_ < rank_start_x_ ||
           rank_x_ + selected_rank_%rank_cols_*rank_space_ >= view_w_ - rank_start_x_)
        {
          rank_x_ = rank_start_x_ - selected_rank_%rank_cols_*rank_space_;
          AlignTreasury();
          AlignByGrid();
        }
      }
      else if(Kbd.right)
      {
        Kbd.releaseKeys();
        int col = selected_rank_%rank_cols_;
        if (col < rank_cols_-1)
        {
          selected_rank_++;
          // Right from the last real rank wraps back one row. With 8 columns and 41 ranks, index
          // 40 becomes 41, which exceeds 40 and turns into 33.
          if(selected_rank_ > kNumRealRanks - 1)
            selected_rank_ -= rank_cols_;
          setRankText();
        }

        if(rank_x_ + selected_rank_%rank_cols_*rank_space_ < rank_start_x_ ||
           rank_x_ + selected_rank_%rank_cols_*rank_space_ >= view_w_ - rank_start_x_)
        {
          // Aligns the selected column's right edge with the right margin.
          rank_x_ = view_w_ - rank_start_x_ - (selected_rank_%rank_cols_*rank_space_ + rank_space_-rank_interval_);
          AlignTreasury();
          AlignByGrid();
        }
      }
      else if(Kbd.up)
      {
        Kbd.releaseKeys();
        // Up and down move by one row; down past the last real rank clamps to it and scrolls it
        // into view if needed.
        int row = selected_rank_/rank_cols_;
        if (row > 0)
        {
          selected_rank_-=rank_cols_;
          setRankText();
        }
      }
      else if(Kbd.down)
      {
        Kbd.releaseKeys();
        int row = selected_rank_/rank_cols_;
        if (row < rank_rows_-1)
        {
    	selected_rank_+=rank_cols_;
          if(selected_rank_ >= kNumRealRanks)
          {
            selected_rank_ = kNumRealRanks - 1;
            if(rank_x_ + selected_rank_%rank_cols_*rank_space_ < rank_start_x_)
            {
              rank_x_ = rank_start_x_ - selected_rank_%rank_cols_*rank_space_;
              AlignTreasury();
              AlignByGrid();
            }
          }
          setRankText();
        }
      }
      else if(Kbd.stylus == 1)
      {
        // A new press selects the rank under it, dividing by rank_space_ and clamping to the last
        // rank. It also starts a drag (stylus 2) that scrolls the grid by the finger's horizontal
        // movement.
        stylus_previous_x_ = Kbd.stylusX;
	Kbd.stylus = 2;
        VibrateIfStylus();

        if ( Kbd.stylusInRect(rank_start_x_, 0,
             view_w_ - rank_start_x_*2, view_h_ - soft_h_) )
        {
          int row = (Kbd.stylusY - rank_start_y_)/rank_space_;
          if (row < 0)
            row = 0;
          int col = (Kbd.stylusX - rank_x_)/rank_space_;
          selected_rank_ = rank_cols_*row + col;
          if (selected_rank_ >= kNumRealRanks)
            selected_rank_ = kNumRealRanks - 1;
          setRankText();
        }
      }
      else if(Kbd.stylus == 2)
      {
        int r = Kbd.stylusX - stylus_previous_x_;
        if(Math.abs(r) > 0)
        {
          rank_x_ += r;
          AlignTreasury();
          stylus_previous_x_ = Kbd.stylusX;
        }
      }
      else if(Kbd.stylus == -1)
      {
	   // Releasing the drag snaps the grid to whole columns.
	   Kbd.stylus = 0;
        AlignTreasury();
        AlignByGrid();
      }
    break;

    case 29: {// level statistics
      // Rows are revealed one at a time; each waits for animation_ to stop playing. Any key or tap
      // skips straight to the full list.
      if (!statistics_is_shown_)
      {
        if (Kbd.down || Kbd.fire || Kbd.softLeft
		|| Kbd.stylus == 1
        	)
        {
          Kbd.softLeft = false;
          Kbd.fire = false;
          Kbd.down = false;
          Kbd.stylus = 0;
          MenuClick();
          VibrateIfStylus();
          animation_.play_ = false;
          gotoFullStat(true);
          break;
        }
        if (!animation_.play_)
        { // Current line drawn (full)
                    if(multi_sound_) playSound(Ports.kSndPoints);
          if (current_stat_line_ < last_stat_line_)
          {
            // After the gold row (row 1), a +gold bonus flies up in state 33 when at least 90% of
            // the gold was collected.
            if(current_stat_line_ == 1 && statistics_bonus_gold_ > 0)
            {
              statistics_bonus_y_ = statistics_y_+current_stat_line_*statistics_h_;
              statistics_bonus_string_ = "+" + statistics_bonus_gold_;
              // The bonus text is right-aligned against the value column, leaving room for its
              // icon.
              statistics_bonus_x_ = statistics_x2_ - font_standart_.stringWidth(statistics_bonus_string_) - statistics_icon_w_;
              statistics_bonus_icon_ = 13;
              state_ = 33;
              break;
            }

            current_stat_line_++;
            calcFirstStatLine();
            animation_.Reset();
            animation_.play_once_=true;
            
          }
          else
          { // All lines are drawn
            gotoFullStat(true);
          }
        }
      }
      else
      { // show_stat_
        dialog_.Process();
        if (Kbd.softLeft || StylusPressedIn(0))
        {
          Kbd.softLeft = false;
          Kbd.stylus = 0;
          MenuClick();
          animation_ = null;
          stat_strings_ = null;
          
          // After the statistics, level 19 goes to the final scrolling text and the demo goes back
          // to the map. The last level of block 0 or block 1 shows its AFTER text first.
          if(current_level_== 19)
           {
          	  dialog_.Set(0, 0, view_w_, view_h_,
          			  PackFont.format(StringManager.getProperty("FINAL") + 
          					StringManager.getProperty("ABOUTTEXT"), new Object[] {Main.version}), 
          					   1, font_standart_, font_standart_);
    		  final_text_y_ = view_h_ - soft_h_;
        	  state_ = 46;
            }
          else if(HCLib.isDemoVersion())
          {
        	  SetMenuSelectLevel(Profile.active.last_done_level_+1);
        	  back_to_menu_=false;
        	  SetMapTitle();
        	  state_ = 48;
          }
          else
          if(current_level_ == blocks[0][blocks[0].length-1][blocks[0][blocks[0].length-1].length-1])
          {
        	  	// The demo branch above runs first, so blocks[1], which the demo layout lacks, is
        	  	// never indexed here; with the full layout this matches levels 7 and 13.
        	  	SetAfterLevelText(0);
        	  	state_ = 95;
          }
          else
          if(current_level_ == blocks[1][blocks[1].length-1][blocks[1][blocks[1].length-1].length-1])
          {
  	  			SetAfterLevelText(1);
  	  			state_ = 95;
          }
          else
          {
	              SetMenuSelectLevel(Profile.active.last_done_level_+1);
	              back_to_menu_=false;
	              SetMapTitle();
	              state_ = 48;
          }
        }
      }
    }
    break;

    case 33: // bonus flying up
      // Any key skips the flight. Otherwise the bonus climbs by Ports.kStatBonusStep per tick
      // until it reaches the top, then counting resumes with the next row.
      if (Kbd.down || Kbd.fire || Kbd.softLeft || Kbd.stylus == 1)
      {
        Kbd.softLeft = false;
        Kbd.fire = false;
        Kbd.down = false;
        Kbd.stylus = 0;
        MenuClick();
        VibrateIfStylus();
        animation_.play_ = false;
        gotoFullStat(true);
      }
      else
      if (statistics_bonus_y_ > 0)
        statistics_bonus_y_ -= Ports.kStatBonusStep;
      else
      {
        current_stat_line_++;
        calcFirstStatLine();
        animation_.Reset();
        animation_.play_once_=true;
        state_ = 29;
      }
      break;

    case 34: // game over statistics
      if (!statistics_is_shown_)
      {
        if (Kbd.fire || Kbd.down || Kbd.stylus == 1)
        {
          Kbd.down = false;
          Kbd.fire = false;
          Kbd.stylus = 0;
          MenuClick();
          VibrateIfStylus();
          // Skipping jumps to the last row, then turns dialog_ into a fake scrollable list
          // scrolled to the bottom.
          current_stat_line_ = last_stat_line_;
          calcFirstStatLine();
          statistics_is_shown_ = true;
          setFakeDlg(dialog_, statistics_x_, statistics_y_, statistics_x2_-statistics_x_, max_statistics_lines_* statistics_h_, 4, true,font_dialog_);
          animation_.play_ = false;
        }
        else if(!animation_.play_)
        {
        	if(multi_sound_) playSound(Ports.kSndPoints);
        	if (current_stat_line_ < last_stat_line_)
                {
                  current_stat_line_++;
                  calcFirstStatLine();
                  animation_.Reset();
                  animation_.play_once_=true;
                }
                else
                {
                  statistics_is_shown_ = true;
                  setFakeDlg(dialog_, statistics_x_, statistics_y_, statistics_x2_-statistics_x_, max_statistics_lines_* statistics_h_, 4, true,font_dialog_);
                }
        }
      }
      else
      { // show_stat_
        dialog_.Process();
        // Game-over statistics end on the local score table.
        if (Kbd.fire || Kbd.softLeft || StylusPressedIn(0))
        {
          Kbd.softLeft = false;
          Kbd.stylus = 0;
          MenuClick();
          animation_ = null;
          stat_strings_ = null;
          back_to_menu_ = false;
          SetScoresDlg(false);
          state_ = 15;
        }
      }
      break;

    case 36: case 89:
    {
      // The window first slides up one font height per tick until it is centred. It then waits for
      // the left key, and each press shows the next earned achievement. When none is left the
      // window slides off the top.
      if (window_y_ > ScreenCanvas.height/2 - window_h_/2)
      {
        int dy = font_standart_.getHeight();
        window_y_ -= dy;
        dialog2_.y_ -= dy;
        rank_y_ -= dy;
      }
      else if(!rank_confirmed_)
      {
          WiggleRanks();

    	  if(Kbd.softLeft || StylusPressedIn(0))
    	  {	
        	  Kbd.softLeft = false;
        	  Kbd.stylus = 0;
        	  	        	 
        	  // getRankFrame returns the lowest pending achievement and clears its flag, or -1
        	  // when none remain.
        	  int newRankFrame = getRankFrame();

        	  if(newRankFrame == -1){
        		  rank_confirmed_ = true;
        		  break;
        	  }
        	
        	  rank_frame_ =  newRankFrame;
        	  setNewRankWindow(false);
          }
    	  else break;

      }
      else if (window_y_ + window_h_ > 0)
      {
        int dy = font_standart_.getHeight();
        window_y_ -= dy;
        dialog2_.y_ -= dy;
        rank_y_ -= dy;
      }
      else
      {
        Animation.UnloadPackage(14);
        stars_ = null;
        star_coords_ = null;
        // Players whose first achievements these are go on to the treasury; the others return to
        // the full statistics.
        if (rank_first_time_)
        {
          SetTreasury();
          back_to_menu_ = false;
          state_ = 20;
        }
        else
        {
          gotoFullStat(false);
          state_ = 29;
        }
      }
    }
    break;

    case 40: case 19:
    {
      // Score info and send error both go back to the local table.
      if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();

        SetScoresDlg(false);
	    state_ = 15;
      }
      break;
    }
    case 41: // small in-game menu
    {
			// The small menu handles input once per drawn frame, like play itself.
			if (draw_done_)
			{
				draw_done_ = false;
				
				if (Kbd.softRight || StylusPressedIn(1))
				{
					Kbd.softRight = false;
					Kbd.stylus = 0;
					ReleaseScreenKeys();
					MenuClick();
					StartIngameMusic();
					state_ = 6;
				}
				else
				{
				dialog2_.Process();
				if (dialog2_.selected_item_ > -1)
				{
					MenuClick();
					// Items are dispatched by key (GetKey), not by position, because SetSmallMenu
					// adds some items conditionally; the stored ...Nom positions are used to
					// rewrite labels in place.
					switch(dialog2_.GetKey(dialog2_.selected_item_))
					{
					case 6: // tips on/off
						// Tips are saved at once so the choice survives a restart.
						needHint = !needHint;
						SaveCommon();
						dialog2_.text_.setElementAt(needHint ? 
								StringManager.getProperty("TIPS_ON") : 
									StringManager.getProperty("TIPS_OFF"),smallHintNom);
						
						break;
					case 5 : // help
						SetWindow(0, 0, ScreenCanvas.width ,ScreenCanvas.height-soft_h_);
						
						if(ScreenCanvas.DJ && ScreenCanvas.DJnow)
			        	    SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXTj")); 
			        	    else 
			        	    	SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXT"));
						
						state_ = 99;
						break;
					case 4: // level target
						SetWindow(0, 0, ScreenCanvas.width ,ScreenCanvas.height-soft_h_);
			        	// Shows LEVEL and the level's TARGET text in a full-screen window (state
			        	// 98).
			        	SetWindowDialog(dialog2_, StringManager.getProperty("LEVEL") + " " + current_level_ +"^"+StringManager.getProperty("TARGET"+current_level_));
			        	state_ = 98;
						break;
					case 3: // buy super action
                        SetBuySuperActionDlg();
				        state_ = 93;
						break;
					case 2: // vibration on/off
						SoundManager.VibraIsOn = !SoundManager.VibraIsOn;
                        vibraOn = (byte)(SoundManager.VibraIsOn ? 1 : 0);
                    	if(SoundManager.VibraIsOn)
                    		dialog2_.text_.setElementAt(StringManager.getProperty("VIBRA_ON"),smallVibroNom);
                    	else
                    		dialog2_.text_.setElementAt(StringManager.getProperty("VIBRA_OFF"),smallVibroNom);
						break;
					// Both branches stop the sound manager. Music comes back on resume through
					// StartIngameMusic, which plays only while volumeOn is true.
					case 1: // sound on/off
                        volumeOn = !volumeOn;
                        String s;
                        if(volumeOn){
                        	s = StringManager.getProperty("SOUND_ON");
                        }
                        else{
                        	s = StringManager.getProperty("SOUND_OFF");
                        	StopSounds();
                        }
                        dialog2_.text_.setElementAt(s,smallSoundNom);
                        if(volumeOn)
						{
						    soundManager.stop();						    
						}
					else{
						soundManager.stop();
						}
                        break;
					case 7: // joystick / touch zones
						// Key 7 exists only when ScreenCanvas.DJ is set. It switches between
						// joystick and touch zones, rebuilds the touch areas through
						// reInitDimensions and saves the choice.
						if(!ScreenCanvas.DJ) break;
						ScreenCanvas.DJnow = !ScreenCanvas.DJnow;
						reInitDimensions(ScreenCanvas.DJnow);
						SaveCommon();
						dialog2_.text_.setElementAt(ScreenCanvas.DJnow?StringManager.getProperty("JST_ON"):StringManager.getProperty("ZONE_ON"),smallContrNom);
						break;

					case 0: // abort level
						// Asks ABORTQ; state 42 either leaves the level or returns here.
						SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
						SetWindowDialog(dialog2_, StringManager.getProperty("ABORTQ"));
						state_ = 42;
						break;
					}
				}
				}
			}
    	break;
    }

    case 42: // small menu abort from level
    {
		if(draw_done_)
		{
			draw_done_ = false;
			
			if (Kbd.softLeft || StylusPressedIn(0))
			{
				Kbd.softLeft = false;
				Kbd.stylus = 0;
				MenuClick();
				// Aborting frees the level, reloads the menu background and opens the main menu
				// with the selector on play, with menu music restarted.
				UnloadLevel();
				LoadBack();
				SetMenuMain();
				IconMenu.SetSelector(2);
				soundManager.setToStart(Ports.kSndMenu);
				playMusic( Ports.kSndMenu, -1 );
				state_ = 1;
			}
			else if (Kbd.softRight || StylusPressedIn(1))
			{
				Kbd.softRight = false;
				Kbd.stylus = 0;
				MenuClick();
				SetSmallMenu();
				state_ = 41;
			}
		}
		break;
	}

    case 43: // sound question
      if (Kbd.softLeft || StylusPressedIn(0))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        // Startup sound question: left turns sound off, right turns it on and starts menu music;
        // both then open the main menu.
        volumeOn = false;
        SetMenuMain();
        IconMenu.SetSelector(2);
        state_ = 1;
      }
      else if (Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        volumeOn = true;
        MenuClick();
        playMusic( Ports.kSndMenu, -1 );
        SetMenuMain();
        IconMenu.SetSelector(2);
        state_ = 1;
      }
    break;

    case 46: // final text
      // The final text moves up one pixel every Ports.kFinalTextTick ticks until every line has
      // passed above the top.
      if(ticks_ % Ports.kFinalTextTick == 0 && final_text_y_ > -dialog_.num_lines_*dialog_.line_h_)
        final_text_y_--;

      if (Kbd.softLeft || StylusPressedIn(0))
      {
        Kbd.releaseKeys();
        Kbd.stylus = 0;
        MenuClick();
        after_victory_ = true;
        SetScoresDlg(false);
        state_ = 15;
      }

    break;

    case 48: // select level
      // Keyboard navigation first finds cursorPos's row and column in the current block. It then
      // moves, crosses into neighbouring blocks at the left and right edges, and writes the new
      // cell back to cursorPos.
      if (!has_stylus_)
      {
        int cx = 0;
        int cy = 0;
        boolean done = false;
        for (int i=0; i < blocks[currLvlBlock].length && !done; i++)
          for (int j=0; j < blocks[currLvlBlock][i].length && !done; j++)
            if (blocks[currLvlBlock][i][j] == cursorPos)
            {
              cx = j;
              cy = i;
              done = true;
            }

        if (Kbd.left)
        {
          Kbd.releaseKeys();
          cx--;
          if (cx < 0)
            if (currLvlBlock > 0)
            {
              currLvlBlock--;
              SetMapTitle();
              if(cy>blocks[currLvlBlock].length-1){
            	  cy=blocks[currLvlBlock].length-1;
              }
              cx = blocks[currLvlBlock][cy].length-1;
            }
            else
              cx = 0;
        }
        else if (Kbd.right)
        {
          Kbd.releaseKeys();
          // Moving right is blocked at cursorPos 19, the last level.
          if(cursorPos<19)
          cx++;
          if (cx == blocks[currLvlBlock][cy].length)
            if (currLvlBlock < blocks.length-1)
            {
              currLvlBlock++;
              SetMapTitle();
              cx=0;
              if(cy>blocks[currLvlBlock].length-1){
            	  cy=blocks[currLvlBlock].length-1;
              }
            }
            else
              cx = blocks[currLvlBlock][cy].length-1;
        }
        else if (Kbd.up)
        {
          Kbd.releaseKeys();
          // Up from the top row goes to the last row when the column exists there, otherwise to
          // the row above it. In block 0, column 1 goes from row 0 to row 1, because the last row
          // {7} has one cell.
          cy--;
          if (cy < 0)
            if (cx < blocks[currLvlBlock][blocks[currLvlBlock].length-1].length) {
            	cy = blocks[currLvlBlock].length-1;
            }
            else
              cy = blocks[currLvlBlock].length-2;
        }
        else if (Kbd.down)
        {
          Kbd.releaseKeys();
          cy++;
          // Down wraps to the first row, and also jumps there when the new row lacks the current
          // column.
          if (cy == blocks[currLvlBlock].length) {
        	cy = 0;
          }
          else
        	  if(cx >= blocks[currLvlBlock][cy].length){
        		  cy=0;
        	  }
        }

        cursorPos = blocks[currLvlBlock][cy][cx];
        if (Kbd.softLeft || Kbd.fire)
        {
          	Kbd.releaseKeys();
          	// Level 1 first asks whether hints are wanted (state 101).
          	if (cursorPos == 1){
          		toStateHintNeed();
          	}
          	else
            processLevelSelect(cursorPos);
        }

      }

      if (Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.releaseKeys();
        Kbd.stylus = 0;
        MenuClick();
        SetMenuMain();
        ResetMenuOptions();
        IconMenu.SetSelector(2);
        state_ = 1;
      }
      else if((stylusClickedIn(0, 0, soft_w_, ScreenCanvas.height-soft_h_)))
      {
        // The side strips, soft_w_ wide, switch blocks on a completed tap.
        menuClickX = -1;
        MenuClick();
        if(currLvlBlock > 0)
        {
          currLvlBlock--;
          SetMapTitle();
        }
      }
      else if(stylusClickedIn(ScreenCanvas.width-soft_w_, 0, soft_w_, ScreenCanvas.height-soft_h_))
      {
        menuClickX = -1;
        MenuClick();
        if(currLvlBlock < blocks.length-1)
        {
          currLvlBlock++;
          SetMapTitle();
        }
      }
      else
      {
        // xx and yy are the top-left of the first button cell, half an interval before its centre.
        // With LVL_BUTTON_X 80 and an interval of 40, xx is 60 and a tap at x 105 falls in column
        // 1.
        int xx = LVL_BUTTON_X - LVL_BUTTON_INTERVAL/2;
        int yy = LVL_BUTTON_Y - LVL_BUTTON_INTERVAL/2;

        // A press inside the middle area starts tracking. The release is a tap on a level when it
        // stays within MENU_TOUCH_DELTA and no drag happened; a release more than half an interval
        // sideways flips the block.
        if(Kbd.stylus == 1)
        {
          Kbd.stylus = 0;
          if(Kbd.stylusInRect(soft_w_, 0, view_w_ - soft_w_*2, view_h_))
          {
            menuClickX = Kbd.stylusX;
            menuClickY = Kbd.stylusY;
            menuDragged = false;
          }
        }
        else if(Kbd.stylus == -1 && menuClickX > -1)
        {
          Kbd.stylus = 0;
          if(Math.abs(Kbd.stylusX - menuClickX) <= Ports.MENU_TOUCH_DELTA
              && Math.abs(Kbd.stylusY - menuClickY) <= Ports.MENU_TOUCH_DELTA
              && !menuDragged
            )
          {
            int cellX = (Kbd.stylusX - xx)/LVL_BUTTON_INTERVAL;
            int cellY = (Kbd.stylusY - yy)/LVL_BUTTON_INTERVAL;

            if(cellX >= 0
               && cellY >= 0
               && cellY < blocks[currLvlBlock].length
               && cellX < blocks[currLvlBlock][cellY].length     
               ) {

              int ii = blocks[currLvlBlock][cellY][cellX];
              if(ii==1){
            	  toStateHintNeed();
              }
              else
              processLevelSelect(ii);
            }
          }
          else if(Math.abs(Kbd.stylusX - menuClickX) > LVL_BUTTON_INTERVAL/2)
          {
            if(Kbd.stylusX > menuClickX)
            {
              if(currLvlBlock > 0)
              {
                currLvlBlock--;
                SetMapTitle();
              }
            }
            else if(currLvlBlock < blocks.length-1)
            {
              currLvlBlock++;
              SetMapTitle();
            }

            menuDX = 0;
          }
          else
          {
            menuDX = 0;
          }
          menuClickX = -1;
        }
        else if(Kbd.stylus == 2 && menuClickX > -1
                && ((Kbd.stylusX - menuClickX > Ports.MENU_TOUCH_DELTA && currLvlBlock > 0)
                 || (menuClickX - Kbd.stylusX > Ports.MENU_TOUCH_DELTA && currLvlBlock < blocks.length-1))
               )
        {
          // Dragging starts only towards a block that exists, and menuDX tells Draw how far to
          // shift the blocks.
          menuDX = Kbd.stylusX - menuClickX;
          menuDragged = true;
        }
      }

    break;

    case 49: // profiles
    {

      if(Kbd.softLeft || StylusPressedIn(0)) //new profile
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        // On touch devices new profiles are limited to 5, and the new one goes straight to name
        // entry with the default name.
        if(has_stylus_)
        {
          if( ProfileManager.getProfileQty() < 5)
          {
              if(ProfileManager.getProfileQty() < 20) 
              {
	              gamer_name_ = StringManager.getProperty("DEFNAME", "PLAYER");
	              cell_y_ = 0;
	              cell_x_ = 0;
	              back_to_profiles_ = true;
	              state_ = 8;
              }
          }
        }
        else
        {
          // Without a stylus, a two-item menu appears: add is disabled at 5 profiles, delete when
          // only one profile exists.
          int h = menu_item_h_ * 2 + window_part_w_ * 2;
          int y = (ScreenCanvas.height - soft_h_)/2 - h/2;
          SetWindow(0, y, ScreenCanvas.width, h);
          dialog2_.Set(GetWindowTextX(window_x_),GetWindowTextY(window_y_),GetWindowTextW(window_w_),GetWindowTextH(window_h_), null, 1, font_standart_, font_gray_);
          dialog2_.AddMenuItem(StringManager.getProperty("ADDPROFILE"), 0);
          dialog2_.AddMenuItem(StringManager.getProperty("DELPROFILE"), 1);
          if( ProfileManager.getProfileQty() == 5 )
          {
            dialog2_.SetStatus(0, false);
            dialog2_.SetCurrentItem(1);
          }
        
          if( ProfileManager.getProfileQty() == 1 )
            dialog2_.SetStatus(1, false);
          dialog2_.CenterH();
          state_ = 50;
        }
      }
      else if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        SetMenuMain();
        ResetMenuOptions();
        IconMenu.SetSelector(17);
        state_ = 1;
      }
      else if(has_stylus_ && ProfileManager.getProfileQty() > 1
          && Kbd.stylus == 1 && Kbd.stylusInRect(profiles_delete_x_, dialog_.y_, profiles_delete_w_, dialog_.h_))
      {
        // The tapped row is found by scanning visible lines from GetFirstVisibleLine and comparing
        // the tap with each item's y and line height; the profile is then looked up by its shown
        // name.
        Kbd.stylus = 0;
        MenuClick();
        int item = -1;
        for (int i = dialog_.GetFirstVisibleLine(); i < ProfileManager.getProfileQty(); i++)
        {
          int y = dialog_.GetItemY(i);
          if (Kbd.stylusY >= y && Kbd.stylusY < y + dialog_.line_h_)
          {
            item = i;
            break;
          }
        }

        if(item > -1)
        {
          profile_to_delete_ = ProfileManager.getIndexByName(dialog_.getText(item));
          SetProfileDeleteDialog();
          state_ = 51;
        }
      }
      else
      {
        // Arrows above and below the list scroll by one line, but only while the dialog is
        // top-aligned (align_y_ -1).
        if(Kbd.stylus == 1 && Kbd.stylusInRect(ScreenCanvas.width/2 - arrow_h_,
                          dialog_.y_ - arrow_h_ * 3 / 2, arrow_h_ * 2, arrow_h_)
        		&& dialog_.align_y_ == -1)
        {
          dialog_.Scroll(-1);
          MenuClick();
          VibrateIfStylus();
        }
        else if(Kbd.stylus == 1 && Kbd.stylusInRect(ScreenCanvas.width/2 - arrow_h_,
                               dialog_.y_ + dialog_.visible_h_ + arrow_h_/2, arrow_h_ * 2, arrow_h_)
        		&& dialog_.align_y_ == -1)
        {
          dialog_.Scroll(1);
          MenuClick();
          VibrateIfStylus();
        }

        dialog_.Process();
        
        if(dialog_.selected_item_ != -1)
        {
          MenuClick();
          // Choosing another profile activates it and records both the manager index and the row.
          // When its language differs from the one in use (and one has been chosen), strings are
          // reloaded. Settings are then saved.
          if (dialog_.selected_item_ != currentProfileIndInDialod)
          {
            gamer_name_ = dialog_.getText(dialog_.selected_item_);
            int new_profile_id = ProfileManager.getIndexByName(gamer_name_);
            ProfileManager.activateProfile(new_profile_id);
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            currentProfileIndInDialod = dialog_.selected_item_;
            if(Main.curLangIdx != Profile.active.curLangIdx
            		&& Main.curLangIdx!= -1){
            	Main.curLangIdx = Profile.active.curLangIdx;
            	loadStrings(1);
            }
            SaveCommon();
          }
        }
      }
    }
    break;

    case 50: // add / delete profile
      if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        SetMenuProfiles();
        state_ = 49;
      }
      else
      {
        dialog2_.Process();
        if(dialog2_.selected_item_ != -1)
        {
          MenuClick();
          switch(dialog2_.selected_item_)
          {
            case 0:
              gamer_name_ = StringManager.getProperty("DEFNAME", "PLAYER");
              cell_y_ = 0;
              cell_x_ = 0;
              back_to_profiles_ = true;
              state_ = 8;//new name
            break;

            case 1:
              // Delete takes the row under dialog_'s current item, the profile highlighted in the
              // list behind this menu.
              profile_to_delete_ = ProfileManager.getIndexByName(dialog_.getText(dialog_.current_item_));
              SetProfileDeleteDialog();
              state_ = 51;//delete profile
            break;
          }
        }
      }
    break;

    case 51: // confirm profile deletion
      if(Kbd.softLeft || StylusPressedIn(0))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        // DeleteProfile refuses to remove the last profile, and the list is rebuilt either way.
        DeleteProfile(profile_to_delete_);
        SetMenuProfiles();
        state_ = 49;
      }
      else if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        MenuClick();
        SetMenuProfiles();
        state_ = 49;
      }
    break;

    case 58: // baloon leaving
      if(draw_done_) // 1 frame by 1 frame
      {
        draw_done_=false;
        // The balloon slides right by a twentieth of the view per frame; at half the view minus a
        // corner the talk ends and play resumes.
        baloon_current_x_ += view_w_ / 20;
        if(baloon_current_x_ >= view_w_/2 - baloon_corner_)
        {
          animation_current_talk_ = null;
          animation_right_talk_ = null;
          animation_left_talk_ = null;
  		StopTalking();
  		ReleaseScreenKeys();
          state_ = 6;
        }
      }
    break;

    case 59: // Loading successfully done
	      if(Kbd.softLeft || StylusPressedIn(0))
	      {
	        Kbd.softLeft = false;
	    	Kbd.stylus = 0;
	    	MenuClick();
          // Play starts from the load screen with level music, a zeroed level_time_ and all screen
          // keys released.
          StartIngameMusic();
          level_time_ = 0;
          ReleaseScreenKeys();
          state_ = 6; // Switch to game
	      }
    break;

    case 65: // free respawn
      if(draw_done_)
      {
        draw_done_ = false;
        dialog2_.Process();
        if(Kbd.softLeft || StylusPressedIn(0))
        {
    	  Kbd.releaseKeys();
        	Kbd.stylus = 0;
          MenuClick();
          // Free respawn: left returns to the last checkpoint, right gives up and shows game-over
          // statistics.
          Respawn();
      	  ReleaseScreenKeys();
      	  state_ = 6;
        }
        else if(Kbd.softRight || StylusPressedIn(1))
        {
        	Kbd.releaseKeys();
        	Kbd.stylus = 0;
        	MenuClick();
          PrepareStatGameOver();
          StopSounds();
          soundManager.setToStart(Ports.kSndMenu);
          playMusic( Ports.kSndMenu, -1 );
          state_ = 34;
        }

      }
    break;

    case 66: // buy respawn
      if(draw_done_)
      {
        draw_done_ = false;
        dialog2_.Process();
        if(Kbd.softLeft || StylusPressedIn(0))
        {
    	  Kbd.releaseKeys();
          Kbd.stylus = 0;
          MenuClick();
          // A successful purchase marks the respawn as bought for this level, so later losses in
          // it use state 67. It then respawns and counts one more bought checkpoint.
          if(Profile.active.purchaseProduct(1))
          {
              Profile.active.pokupRespawnLevels[Game.current_level_-1] = true;
              Respawn();

            // The bought-checkpoint count stops increasing at 127.
            if (Profile.active.num_bought_checkpoints_ < 127 )
	      Profile.active.num_bought_checkpoints_++;
	      Profile.active.save();
	      ReleaseScreenKeys();
          StartIngameMusic();
          state_ = 6;

          }
          else
          {
              PrepareStatGameOver();
              StopSounds();
              soundManager.setToStart(Ports.kSndMenu);
              playMusic( Ports.kSndMenu, -1 );
              state_ = 34;
          }
        }
        else if(Kbd.softRight || StylusPressedIn(1))
        {

        	Kbd.releaseKeys();
            Kbd.stylus = 0;
            MenuClick();
            PrepareStatGameOver();
            StopSounds();
            soundManager.setToStart(Ports.kSndMenu);
            playMusic( Ports.kSndMenu, -1 );
            state_ = 34;
        }

      }
    break;

    case 67: // respawn already bought for this level
      if(draw_done_)
      {
        draw_done_ = false;
        dialog2_.Process();
        // A respawn already bought for this level is free to use again.
        if(Kbd.softLeft || StylusPressedIn(0))
        {
        	Kbd.releaseKeys();
        	Kbd.stylus = 0;
            MenuClick();

            Respawn();

        	ReleaseScreenKeys();
        	StartIngameMusic();
        	state_ = 6;//Game
        	
        }
        else if(Kbd.softRight || StylusPressedIn(1))
        {
          Kbd.releaseKeys();
          Kbd.stylus = 0;
          MenuClick();
          PrepareStatGameOver();
          StopSounds();
          soundManager.setToStart(Ports.kSndMenu);
          playMusic( Ports.kSndMenu, -1 );
          state_ = 34;
        }
        
      }
    break;

    case 68://global table
      dialog2_.Process();
      if((Kbd.softLeft || StylusPressedIn(0)))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        globalPlaces = null;
        globalNames = null;
        globalScores = null;
	   SetScoresDlg(false);
        state_ = 15;
      }
    break;


    case 70: // reg/auth
    	
      // Authorization runs inside the tick after the SENDING screen is shown; both outcomes return
      // to the screen chosen by online_from_.
      SetSendingDialog();
      try{
      Profile.active.authorizationForm();
        processRegLoginAuthOk();
      }
      catch(YourCraftException ex){
        processRegLoginAuthFail();
      }
    break;
    
    case 97: // synchronize before exit?
      if((Kbd.softLeft || StylusPressedIn(0)))
      {
        Kbd.releaseKeys();
        Kbd.stylus = 0;
        MenuClick();
        SetSendingDialog();
        
        try{
        	// Synchronization errors are ignored; exit proceeds either way.
        	Profile.active.syncToServer();
          
        } catch(YourCraftException yex) { }

        SetWindowDialog(dialog_,StringManager.getProperty("EXITQ"));
        dialog_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height,
        		StringManager.getProperty("EXITQ"), 1, font_standart_, font_gray_);
    
        dialog_.CenterH();
        exit();
      }
      else if(Kbd.softRight || StylusPressedIn(1))
      {
        Kbd.releaseKeys();
        Kbd.stylus = 0;
        SetWindowDialog(dialog_,StringManager.getProperty("EXITQ"));
        dialog_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height,
			StringManager.getProperty("EXITQ"), 1, font_standart_, font_gray_);
    
        dialog_.CenterH();
        exit();
      }
    break;	    

	case 98:
	case 99:
	{
		if(draw_done_)
		{
			draw_done_ = false;

			dialog2_.Process();
			if (Kbd.softRight || StylusPressedIn(1))
			{
				Kbd.softRight = false;
				Kbd.stylus = 0;
				MenuClick();
				SetSmallMenu();
				state_ = 41;
			}
		}
		break;
	}

    case 91: // tell a friend
	    dialog2_.Process();
	    if(Kbd.softLeft || StylusPressedIn(0))
	    {
							
	    	Kbd.releaseKeys();
	    	Kbd.stylus = 0;
	    	MenuClick();
			// ShowTellFriendForm blocks until the form closes. It runs on a new Game instance,
			// which receives the form's commands; string_phone_ is static, so the number is still
			// visible here.
			if(new Game().ShowTellFriendForm())
			{
			  SetSendingDialog2();
			  
	          String message = StringManager.getProperty("TFT");
			  if (Utils.sendSMS(string_phone_, message) )
			  {
				  // Only a successful send counts as an invitation.
				  Profile.active.num_invitations_++;
				  SetWindowDialog(dialog2_,StringManager.getProperty("SMS_OK"));
			  }
			  else
			  {
				  SetWindowDialog(dialog2_,StringManager.getProperty("SMS_ERR"));
			  }
				
				state_=92;
			}
			else
			{
				state_=1;
			}
	    }
	    
	    else if(Kbd.softRight || StylusPressedIn(1))
	    {
	    	Kbd.releaseKeys();
	    	Kbd.stylus = 0;
	    	MenuClick();
	    	state_=1;
	    }
	    break;
 
    case 92: // SMS result
	    dialog2_.Process();
	    if(Kbd.softRight || StylusPressedIn(1))
	    {
	    	Kbd.softRight = false;
			Kbd.stylus = 0;
	    	MenuClick();
	    	state_=1;
	    }
	    break;
 
    case 93: // buy super action
      if(draw_done_) // 1 frame by 1 frame
      {
        draw_done_=false;
        dialog2_.Process();
        if (Kbd.softLeft || StylusPressedIn(0))
        {
    	  Kbd.releaseKeys();
          Kbd.stylus = 0;
          MenuClick();
          if(Profile.active.purchaseProduct(0))
          {
        	// One purchase adds five charges and counts one more purchase, which CheckRanks uses
        	// for achievements 39 and 40.
        	Profile.active.num_bought_charges_ += 5;
    	    Profile.active.num_boughts_++;
    	    Profile.active.save();
    	    ReleaseScreenKeys();
            StartIngameMusic();
          state_ = 6;
          }
          else
          {
            StartIngameMusic();
            ReleaseScreenKeys();
            state_ = 6; // Switch to game

          }
        }
        else if(Kbd.softRight || StylusPressedIn(1))
        {
    	  Kbd.releaseKeys();
          Kbd.stylus = 0;
    	  MenuClick();
          StartIngameMusic();
    	  ReleaseScreenKeys();
    	  state_ = 6;
        }
      }
    break;
    
    case 94: // profile name already exists
    	dialog2_.Process();
    	if(Kbd.softRight || StylusPressedIn(1))
        {
          Kbd.softRight = false;
          Kbd.stylus = 0;
          MenuClick();
          // Back to name entry with the typed name kept, so it can be changed.
          state_ = 8;
        }
    	
    break;

    case 95: // text after the last level of a block
    	dialog_.Process();
    	if(Kbd.softLeft || StylusPressedIn(0))
        {
    		Kbd.stylus = 0;
    		Kbd.releaseKeys();
    		MenuClick();
	      SetMenuSelectLevel(Profile.active.last_done_level_+1);
	      back_to_menu_=false;
	      SetMapTitle();
	      state_ = 48;
        }
break;

case 96://сброс достижений
	  dialog2_.Process();
	  if(Kbd.softLeft || StylusPressedIn(0))
	  {
    Kbd.releaseKeys();
    Kbd.stylus = 0;
    MenuClick();
	    // Clearing resets the profile's data and saves it, removes the player's local high-score
	    // entry, and rebuilds the options menu so the clear item can disappear.
	    Profile.active.ClearProfileData(false);
	    Profile.active.save();
	     
	    deleteRecord(Game.gamer_name_);
      SaveCommon();
      ResetMenuOptions();
      IconMenu.SetSelector(2);
      state_ = 1;
	  }
	  
	  else if(Kbd.softRight || StylusPressedIn(1))
	  {
	  Kbd.releaseKeys();
	  Kbd.stylus = 0;
	  MenuClick();
	  state_ = 1;
	  }
	  
break;

case 71: //смена языка
	dialog_.Process();
	// Right leaves the list only after a language has been chosen.
	if(Main.curLangIdx > -1 && ( Kbd.softRight || StylusPressedIn(1)))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        SetMenuMain();
        IconMenu.SetSelector(4);
        state_ = 1;
      }
	
	else if(dialog_.selected_item_ > -1){
	    // The chosen language goes to both Main and the profile, strings are reloaded and
	    // everything is saved. On first run (previous index -1) the sound question follows.
	    int tmp = Main.curLangIdx;
    		Profile.active.curLangIdx = Main.curLangIdx 
    			= dialog_.selected_item_;
    		loadStrings(1);
    		SaveCommon();
        	Profile.active.save();
	
    	if(tmp == -1){
			toSoundQ();
    	}
    	else state_ = 1;

	}
break;

case 100://synchronize achievements?
	if((Kbd.softLeft || StylusPressedIn(0)))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        SetSendingDialog();
        
        try{
        	// Achievements are synchronized only when not yet in sync; errors are ignored and the
        	// treasury returns.
        	if(!Profile.active.isAchievementsSynchronized()) Profile.active.syncAchievements();
          
        } catch(YourCraftException yex) { }

        state_ = 20;
      }
		else if(Kbd.softRight || StylusPressedIn(1))
		{
			Kbd.softRight = false;
			Kbd.stylus = 0;
			state_ = 20;
			}
		break;
 
	  case 101: // hints question before the first level
		  dialog2_.Process();
		  if(Kbd.softLeft || StylusPressedIn(0))
		  {
			  Kbd.releaseKeys();
			  Kbd.stylus = 0;
			  MenuClick();
		      // Left turns hints off and right turns them on; the choice is saved and level 1
		      // starts either way.
		      needHint = false;
		      SaveCommon();
		      processLevelSelect(1);
		  }
		  else if(Kbd.softRight || StylusPressedIn(1))
		  {
			  Kbd.releaseKeys();
			  Kbd.stylus = 0;
			  MenuClick();
		      needHint = true;
		      SaveCommon();
		      processLevelSelect(1);
		  }
		break;
    }

    // Cleared after the state switch, so a press flag does not carry into the next tick.
    Kbd.stylusPressedFlag=false;
  }

  /**
   * Pauses once, until start() or processSizeChanging clears paused. It stops the looping track
   * (unless NEALL) and all sound. During play it opens the small menu with keys released, and
   * clears lastMusic so no level music restarts on resume.
   */
  public void Paused()
  {
    if (!theEnd)
    {
      if (!paused)
      {
        paused = true;
      if(soundManager != null)
      {
        if (lastMusic != -1 && !NEALL)
          soundManager.stop(lastMusic);
        soundManager.stop();
      }
      if ((state_ == 6) && (!Main.exiting))
      {
        Kbd.releaseKeys();
        SetSmallMenu();
        state_ = 41;
        lastMusic = -1;
      }
      }
    }
  }

  /**
   * Tries the .png file, then the .jpg one, and returns null when neither loads.
   */
  public static Image LoadImage(String file_name)
  {
    Image img = null;
    try {
      img = Image.createImage(file_name + ".png");
    } catch (Exception e) {
      try {
        img = Image.createImage(file_name + ".jpg");
      } catch (Exception ee) {
      }
    }
    return img;
  }

  private static void out(String s)
  {
    System.out.println(s);
  }

  /**
   * Draws a scroll bar only when the content is taller than the visible part. The track sits at
   * the dialog's right edge, arrow_h_ / 2 wide; the thumb is placed at visible_y_ / full_h_ of its
   * height and sized visible_h_ / full_h_. With a 100-pixel track, full 400, visible 100 and
   * scroll 200, the thumb starts at 50 and is 25 high.
   */
  public static void DrawScrollBar(Graphics g, Dialog dialog)
  {
    if (dialog.full_h_ > dialog.visible_h_)
    {
      int x = dialog.x_ + dialog.w_;
      int y = dialog.y_ + arrow_h_;
      int w = arrow_h_ / 2;
      int h = dialog.visible_h_ - arrow_h_ * 2;

      int totalLen = dialog.full_h_;
      int winLen = dialog.visible_h_;
      int winPos = dialog.visible_y_;

      g.setColor(4023054);
      g.drawLine(x, y + 1, x, y + h - 1);
      g.drawLine(x + w, y + 1, x + w, y + h - 1);
      g.drawLine(x + 1, y, x + w - 1, y);
      g.drawLine(x + 1, y + h, x + w - 1, y + h);
      int selectorY = y + h * winPos / totalLen;
      int selectorH = h * winLen / totalLen;
      int cR = 222;
      int cG = 247;
      int cB = 123;
      int colStepR = 0;
      int colStepG = 0;
      int colStepB = 0;
      int i;
      // the selector is filled column by column with a colour gradient
      if (w > 1)
      {
        // Per-column colour steps take the thumb from (222, 247, 123) towards (68, 76, 38). With w
        // 5 each column lowers red by 38, because integer division truncates -154 / 4.
        colStepR = -154 / (w - 1);
        colStepG = -171 / (w - 1);
        colStepB = -85 / (w - 1);
      }
      for (i = 0; i < w - 1; i++)
      {
        g.setColor(cR << 16 | cG << 8 | cB);
        g.drawLine(i + x + 1, selectorY + 1, i + x + 1, selectorY + selectorH);
        cR += colStepR;
        cG += colStepG;
        cB += colStepB;
      }
    }
  }

  /**
   * Resets counters and the engine, then reads /graphics/level<N>.dat: a byte count of extra
   * animation packages, their ids (each loaded if not loaded yet), then the location data. Read
   * errors are printed and loading continues.
   */
  private static void LoadLevel()
  {
    level_end_timer_ = -1;

    ClearStatistics();
    level_timer_ = 0;

    use_screen_keys_ = true;

    for (int i = 0; i < 5; i++)
      level_checkers_[i] = -1;
    for (int i = 0; i < killed_.length; i++)
      killed_[i] = 0;
    tip_timer_ = 0;
    gamer1_ = null;
    gamer0_ = null;
    gamer_obj_ = null;

    Engine.Reset();
    // HCLib.demoEnd is called for every level above 4.
    if (current_level_ > 4)
    {
      HCLib.demoEnd();
    }
    try
    {
      String fileName = "/graphics/level" + current_level_;
      out("Loading level: " + fileName);
      DataInputStream dis = new DataInputStream(Utils.getResourceAsStream(fileName + ".dat"));
      int numExtAnims = dis.readByte();
      for (int i = 0; i < numExtAnims; i++)
      {
        int extId = dis.readByte();
        if (!Animation.IsLoaded(extId)) {
          Animation.Init("/graphics/anims", extId);
        }
      }
      LoadLocationData(dis);
      dis.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    out("gold: " + level_total_gold_);
    out("crystal: " + level_total_crystals_);
    out("enemies: " + level_total_enemies_);

    // The HUD effect animations 21 and 20 are created stopped and set to play once when started.
    animation_ = new Animation(21);
    animation_.play_ = false;
    animation_.play_once_ = true;
    animation_get_crystal_ = new Animation(20);
    animation_get_crystal_.play_ = false;
    animation_get_crystal_.play_once_ = true;

    menu_button_available_ = true;

    is_fire_long_ = false;
    is_fire_ = false;
    fire_pressed_ = false;
    fire_time_ = 0;

    level_flag_ = 0;
  }

  /**
   * Zeroes the per-level totals and progress counters and the hit flags. level_timer_ and killed_
   * are reset by LoadLevel, not here.
   */
  private static void ClearStatistics()
  {
    level_total_stones_ = 0;
    level_total_amulets_ = 0;
    level_amulets_ = 0;
    level_total_tables_ = 0;
    level_tables_ = 0;
    level_total_enemies_ = 0;
    level_total_crystals_ = 0;
    level_total_gold_ = 0;
    level_crystals_ = 0;
    level_killed_ = 0;
    level_gold_ = 0;
    level_active_lasers_ = 0;
    level_total_lasers_ = 0;
    level_broken_boxes_ = 0;
    level_total_boxes_ = 0;
    level_broken_flowers_ = 0;
    level_total_flowers_ = 0;
    level_broken_radios_ = 0;
    level_total_radios_ = 0;
    num_charges_ = 0;
    curr_crystal_set_ = 0;
    damaged_in_level_ = false;
    step_back_ = false;
    only_fire_kill_ = true;
    level_total_crabs_ = 0;
    level_total_fans_ = 0;
    level_total_butterflies_ = 0;
    count_crabs_ = false;
    count_fans_ = false;
    count_butterflies_ = false;

    level_total_mummies_ = 0;
    level_total_hiddenblocks_ = 0;
    level_total_ninjas_ = 0;
    level_total_robbers_ = 0;
    level_total_phoneboxes_ = 0;
    level_total_cybers_ = 0;
    level_total_gorillas_ = 0;
    level_total_mushrooms_ = 0;
    level_total_armadillos_ = 0;
    level_hydrant_kill_ = 0;
    level_superactions_ = 0;
    level_hiddenblocks_on_ = 0;
    hit_by_hole_ = false;
    hit_by_pot_ = false;
    hit_by_armour_ = false;
  }

  /**
   * Returns value with bit bit_id cleared when bit_value is 0, and set otherwise. Shift binds
   * tighter than ^, so the mask is (1 << bit_id) ^ -1, all bits but that one. SetBit(5, 1, 1) is
   * 7; SetBit(7, 0, 0) is 6.
   */
  public static int SetBit(int value, int bit_id, int bit_value)
  {
    return bit_value == 0 ? value & (1 << bit_id ^ 0xFFFFFFFF) : value | 1 << bit_id;
  }

  /**
   * GetBit(6, 1) is true and GetBit(6, 0) is false.
   */
  public static boolean GetBit(int value, int bit_id) {
    return ((value >> bit_id & 0x1) == 1);
  }

  /**
   * Clears the screen and draws the world back to front. Perspective 0 draws the far plane, engine
   * layer 5, plane 2, layer 4, planes 1 and 0, layer 2, the tile map, then layers 1 and 0; other
   * perspectives draw a prepared back buffer, then layers 1 and 0. The HUD is drawn on top.
   */
  private static void DrawGame(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
    VectorAnimation.primCount = 0;
    if (Location.perspectiveType == 0)
    {
      Location.drawFarPlane(g);

      Engine.Draw(g, 5);
      Location.drawPlane(g, 2);

      Engine.Draw(g, 4);
      Location.drawPlane(g, 1);
      Location.drawPlane(g, 0);

      Engine.Draw(g, 2);
      Location.drawTileMap(g);

      Engine.Draw(g, 1);
      Engine.Draw(g, 0);
    }
    else
    {
      Location.drawBackBuffer(g);
      Engine.Draw(g, 1);
      Engine.Draw(g, 0);
    }
    if (gamer_obj_ != null)
    {
      // Face panel with the hero's face, hidden while a left talker is shown or no lives remain,
      // and the collected gold next to it.
      Animation.DrawFrame(g, 0, 0, 23, 0, 1);
      if ((animation_left_talk_ == null) && (gamer_obj_.lives_ > 0))
      {
        DrawGamerFaces(g);
      }
      font_indicator_.drawString(g, level_gold_ + "", lives_x_ + font_dialog_.getHeight() / 6, lives_y_ + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.HCENTER);
    }

    // Up to two target icons, stacked target_icon_dy_ apart, each with its own counter.
    if (target_icons_[0] != -1)
    {
      int y = target_icon_y_;
      for (int i = 0; i < target_icons_.length; i++)
      {
        int val = target_icons_[i];
        if (val == -1)
          break;
        Animation.DrawFrame(g, target_icon_x_, y, 22, val, 0);
        switch (val)
        {
        case 1:
          // The clock runs at 25 ticks per second: level_timer_ 1890 is 75 seconds, shown as 1:15.
          int sec = level_timer_ / 25;
          int min = sec / 60;
          sec %= 60;
          String s = min + ":";
          if (sec < 10)
            s = s + "0";
          s = s + sec;
          str_x = target_icon_x_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 2:
          // Kill counters sum two killed_ slots for butterflies, fans and crabs; otherwise all
          // killed enemies are compared with the level's enemy total.
          if (count_butterflies_)
          {
            s = killed_[0] + killed_[1] + "/" + level_total_butterflies_;
          }
          else if (count_fans_)
          {
            s = killed_[7] + killed_[8] + "/" + level_total_fans_;
          }
          else if (count_crabs_)
          {
            s = killed_[15] + killed_[16] + "/" + level_total_crabs_;
          }
          else
          {
            s = level_killed_ + "/" + level_total_enemies_;
          }
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 3:
          s = killed_[17] + "/" + level_total_stones_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 4:
          s = level_broken_boxes_ + "/" + level_total_boxes_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 5:
          int count;
          if (lasers_should_be_on_)
            count = level_active_lasers_;
          else
          {
            // When lasers should end up off, the counter shows how many were switched off.
            count = level_total_lasers_ - level_active_lasers_;
          }
          s = count + "/" + level_total_lasers_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 6:
          s = level_broken_flowers_ + "/" + level_total_flowers_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
          break;
        case 7:
          s = level_broken_radios_ + "/" + level_total_radios_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, Graphics.BASELINE | Graphics.LEFT);
        }
        y += target_icon_dy_;
      }
    }
    // While a right-hand talker is shown its frame 17 covers the corner. Otherwise gold and
    // crystal counters show collected/target, using the level totals when no target was set (0).
    if (animation_right_talk_ != null)
    {
      Animation.DrawFrame(g, ScreenCanvas.width, 0, 23, 17, 1);
    }
    else {
      Animation.DrawFrame(g, ScreenCanvas.width / 8 * 7, 0, 23, 1, 1);
      if (animation_.play_)
      {
        animation_.Draw(g, ScreenCanvas.width / 8 * 7, 0, 0);
      }
      if (animation_get_crystal_.play_)
      {
        animation_get_crystal_.Draw(g, ScreenCanvas.width / 8 * 7, 0, 0);
      }

      int val = gold_to_collect_ == 0 ? level_total_gold_ : gold_to_collect_;
      font_indicator_.drawString(g, level_gold_ + "/" + val, gold_x_, gold_y_, Graphics.TOP | Graphics.LEFT);
      val = crystals_to_collect_ == 0 ? level_total_crystals_ : crystals_to_collect_;
      font_indicator_.drawString(g, level_crystals_ + "/" + val, crystal_x_, crystal_y_, Graphics.TOP | Graphics.LEFT);
    }

  }

  /**
   * Draws the talk cloud enlarged by baloon_delta_ on every side, then advances the pulse: the
   * delta climbs to baloon_limit_ and falls back to 0, while the limit drops by 1 every 6 ticks,
   * so the pulsing fades out. The tail points to the left talker, or mirrored to the right one.
   */
  private static void DrawBaloon(Graphics g)
  {
    int x = baloon_current_x_ - baloon_delta_;
    int y = baloon_y_ - baloon_delta_;
    int w = view_w_ - baloon_current_x_ * 2 + baloon_delta_ * 2;
    int h = baloon_h_ + baloon_delta_ * 2;
    // The tail's base spans from 25% to 35% of the cloud width, measured from the side of the
    // speaker.
    int dx1 = w * 25 / 100;
    int dx2 = w * 35 / 100;

    Animation.DrawFrame(g, x, y, 23, 21, 1);
    Animation.DrawFrame(g, x + w, y, 23, 22, 1);
    Animation.DrawFrame(g, x + w, y + h, 23, 23, 1);
    Animation.DrawFrame(g, x, y + h, 23, 24, 1);
    g.setColor(g.getDisplayColor(Ports.kCloudColor));
    g.fillRect(x, baloon_corner_ + y, w, h - baloon_corner_ * 2);
    g.fillRect(baloon_corner_ + x, y, w - baloon_corner_ * 2, h);
    g.setColor(Ports.kCloudBorderColor);
    g.drawLine(x, baloon_corner_ + y, x, y + h - baloon_corner_);
    g.drawLine(x + w, baloon_corner_ + y, x + w, y + h - baloon_corner_);
    g.drawLine(baloon_corner_ + x, y, x + w - baloon_corner_, y);
    g.drawLine(baloon_corner_ + x, y + h, x + w - baloon_corner_, y + h);

    if (baloon_direction_ == 0)
    {
      baloon_delta_ += 1;
      if (baloon_delta_ > baloon_limit_)
      {
        baloon_delta_ = baloon_limit_;
        baloon_direction_ = 1;
      }
    }
    else
    {
      baloon_delta_ -= 1;
      if (baloon_delta_ < 0)
      {
        baloon_delta_ = 0;
        baloon_direction_ = 0;
      }
    }
    if ((baloon_limit_ > 0) && (ticks_ % 6 == 0)) {
      baloon_limit_ -= 1;
    }
    if (animation_current_talk_ == animation_left_talk_)
    {
      g.setColor(g.getDisplayColor(Ports.kCloudColor));
      g.fillTriangle(baloon_tail_dx_, baloon_tail_dy_, x + dx1, y + 1, x + dx2, y + 1);
      g.setColor(Ports.kCloudBorderColor);
      g.drawLine(baloon_tail_dx_, baloon_tail_dy_, x + dx1, y + 1);
      g.drawLine(baloon_tail_dx_, baloon_tail_dy_, x + dx2, y + 1);
    }
    else
    {
      g.setColor(g.getDisplayColor(Ports.kCloudColor));
      g.fillTriangle(view_w_ - baloon_tail_dx_, baloon_tail_dy_, x + w - dx1, y + 1, x + w - dx2, y + 1);
      g.setColor(Ports.kCloudBorderColor);
      g.drawLine(view_w_ - baloon_tail_dx_, baloon_tail_dy_, x + w - dx1, y + 1);
      g.drawLine(view_w_ - baloon_tail_dx_, baloon_tail_dy_, x + w - dx2, y + 1);
    }
  }

  private static void DrawPhrase(Graphics g) {
    // Finished lines are drawn whole and the current one only up to baloon_last_char_, all centred
    // vertically. Subtraction binds before >>, so with baloon_h_ 60, font 14 and current_line_ 1
    // the first line starts 16 pixels down.
    int strY = baloon_y_ + (baloon_h_ - (current_line_ + 1) * font_dialog_.getHeight() >> 1);
    for (int i = 0; i < current_line_; i++)
    {
      font_dialog_.drawString(g, (String)dialog2_.text_.elementAt(start_line_ + i), baloon_text_x_ + baloon_text_w_ / 2, strY, Graphics.TOP | Graphics.HCENTER);

      strY += dialog2_.line_h_;
    }
    String currS = (String)dialog2_.text_.elementAt(start_line_ + current_line_);
  
    String partS;
    if (currS.length() == 0)
      partS = "";
    else {
      // baloon_last_char_ must stay below the line length; Process clamps it to the line's last
      // index.
      partS = currS.substring(0, baloon_last_char_ + 1);
    }
    font_dialog_.drawString(g, partS, baloon_text_x_ + baloon_text_w_ / 2, strY, Graphics.TOP | Graphics.HCENTER);
    // The two cross buttons sit on the cloud's bottom corners and move with its pulse.
    int bw = Animation.GetHeight(22, 26);

    int x = baloon_x_ + baloon_corner_ - baloon_delta_;
    int y = baloon_y_ + baloon_h_ + baloon_delta_ - bw / 2;
    Animation.DrawFrame(g, x, y, 22, 26, 0);
    x = view_w_ - baloon_x_ - baloon_corner_ - bw + baloon_delta_;
    Animation.DrawFrame(g, x, y, 22, 27, 0);
  }

	/**
	 * Computes all layout once from the screen size, fonts and frame sizes: soft keys, balloon,
	 * name-entry grid, score and statistics columns, touch areas, HUD counters, loading bar and
	 * level-map grid. It needs the fonts, alphabet_, blocks and areas_ to be set beforehand.
	 */
	public static void InitDimensions() {		
		view_x_ = 0;
		view_y_ = 0;
		view_w_ = ScreenCanvas.width;
		view_h_ = ScreenCanvas.height;
		// SOFT KEYS
		arrow_h_ = (Animation.GetHeight(22, 21));

		soft_w_ = (Animation.GetWidth(22, 10));
		soft_h_ = (Animation.GetHeight(22, 10));
		// BALOON
		window_part_w_ = Animation.GetWidth(23, 6);
		window_tab_ = window_part_w_/2;
		baloon_corner_ = Animation.GetWidth(23, 21);		
		baloon_x_ = view_w_ / 25;
		// Balloon height: three lines of text, two corners and one cross frame.
		baloon_h_ = ((font_standart_.getHeight()*3)+baloon_corner_*2)+Animation.GetHeight(22, 26);
		int dialog_ball_pic_w = (Animation.GetWidth(23, 0));
		int dialog_ball_pic_h = (Animation.GetHeight(23, 0));
		// The balloon is centred in the space below the face picture, or placed right under it
		// when that space is too small.
		if (view_h_ - dialog_ball_pic_h < baloon_h_) {		
			baloon_y_ = dialog_ball_pic_h;
		} else {
			baloon_y_ = dialog_ball_pic_h + (view_h_ - dialog_ball_pic_h) / 2 - baloon_h_ / 2;
		}
		baloon_text_x_ = baloon_x_ + baloon_corner_;
		baloon_text_y_ = baloon_y_ + baloon_corner_;
	    baloon_text_w_ = view_w_ - baloon_x_ * 2 - baloon_corner_ * 2;
	    baloon_tail_dx_ = dialog_ball_pic_w*85/100;
	    baloon_tail_dy_ = dialog_ball_pic_h*80/100;
	    if (ScreenCanvas.width<130){
	    	tip_text_y_ = dialog_ball_pic_h - 3;
	    	tip_text_x_=0;
	    	tip_text_w_=ScreenCanvas.width;
	    }
	    else{
	    	tip_text_y_ = dialog_ball_pic_h ;
	    	tip_text_x_=baloon_text_x_;
	    	tip_text_w_=baloon_text_w_;
	    }
		// Pulse size is baloon_x_ / 6, at least 2. On a 240-pixel view baloon_x_ is 9, which gives
		// 1, raised to 2.
		max_baloon_limit_ = baloon_x_ / 6;
		if (max_baloon_limit_<2){
			max_baloon_limit_ =2;
		}
		
		// ALPHABET TABLE		
		alphabet_x_ = window_tab_;
		// Cells start three W widths wide (two font heights for default fonts) and shrink one
		// pixel at a time until the text area holds the whole alphabet, never below one W width.
		// With 200 by 120 free and 24-pixel cells, 8 by 5 = 40 cells hold 33 letters.
		int max_w = font_standart_.stringWidth("W")*1;
		if(font_standart_.fDefaultFont){
			cell_w_ = font_standart_.getHeight()*2;
		}else{
			cell_w_ = font_standart_.stringWidth("W")*3;
		}
		int a_W = GetWindowTextW(GetWindowW(ScreenCanvas.width));
		int wnd_H =GetWindowH(ScreenCanvas.height);
		int a_H =GetWindowTextH(wnd_H)-font_standart_.getHeight()*2;
		// Shrink the cells until the whole alphabet fits into the window.
		while (cell_w_>max_w) {
			   int p_w = a_W/cell_w_;
			   int p_h = a_H/cell_w_;
			   int p_n = p_w*p_h;
			   if(p_n>=alphabet_.length()) {
			     break;
			   }
			   cell_w_--;
		}
		cell_h_ = cell_w_;
		
		// Columns fill the screen less two tabs, and the grid is centred. On a 240-pixel view with
		// 8-pixel tabs and 24-pixel cells that is 9 columns, so 33 letters take 4 rows and
		// last_row_max_x_ is 5.
		num_columns_ = (view_w_ - alphabet_x_ * 2) / cell_w_;
		alphabet_x_=ScreenCanvas.width/2-(num_columns_*cell_w_)/2;
		if (alphabet_.length() < num_columns_) {
			num_columns_ = alphabet_.length();
			num_rows_ = 1;
			last_row_max_x_ = num_columns_ - 1; // For centering.
		} else {
			num_rows_ =  alphabet_.length() / num_columns_;
			if (alphabet_.length() % num_columns_ > 0) {
				++num_rows_;
				last_row_max_x_ = (alphabet_.length() % num_columns_) - 1;
			} else {
				last_row_max_x_ = num_columns_ - 1;
			}
		}
		dialog_ball_pic_h = num_rows_ * cell_h_;
		// The name line sits two font heights above the centred grid, or at the top with the grid
		// under it when centring leaves too little room.
		if (window_tab_ + GetWindowTextH(wnd_H)/2 - dialog_ball_pic_h/2 < window_tab_ + font_standart_.getHeight()*2 ) {
			name_y_ = window_tab_;
			alphabet_y_ = name_y_ + font_standart_.getHeight() + 4;
		}else{
			alphabet_y_ = window_tab_+GetWindowTextH(wnd_H)/2-dialog_ball_pic_h/2 ;
			name_y_=alphabet_y_-font_standart_.getHeight()*2;
		}
		a_W = GetWindowW(ScreenCanvas.width);
		// Score columns: place at the left, name after the width of "999999", the right edge just
		// inside the window.
		places_x_ = GetWindowX(a_W) + window_tab_;
		scores_names_x_ = places_x_ + (font_standart_.stringWidth("999999"));
		scores_x_ = GetWindowX(a_W) + a_W - window_tab_ - arrow_h_;
		scores_y_ = window_tab_ + font_standart_.getHeight() + arrow_h_;
		scores_h_ = GetWindowH(ScreenCanvas.height-soft_h_)-(window_tab_+font_standart_.getHeight()) - arrow_h_ - window_tab_ ;
		statistics_icon_w_ = Animation.GetWidth(22, 18) + 2;
		statistics_x_ = places_x_ + statistics_icon_w_;
		statistics_x2_ = scores_x_; // == scores_x_
		statistics_h_ = font_dialog_.getHeight();
		statistics_y_ = window_tab_ + font_dialog_.getHeight() + arrow_h_;
		// Number of statistics rows that fit between the header and the window bottom above the
		// soft keys.
		max_statistics_lines_ = ( GetWindowH(ScreenCanvas.height-soft_h_) - window_tab_-statistics_y_ ) / statistics_h_;
				
		// Animation areas initialisation.
		int cross_size = Animation.GetHeight(22, 26);
		int cross_size2 = cross_size << 1;
		int cross_size12 = cross_size >> 1;
        // Areas 3 and 2 are squares twice the cross size around the balloon's left and right
        // crosses.
        AddArea(3, baloon_x_ + baloon_corner_ - cross_size12, baloon_y_ + baloon_h_ - cross_size - cross_size12, cross_size2, cross_size2);
        AddArea(2, view_w_ - baloon_x_ - baloon_corner_ - cross_size - cross_size12, baloon_y_ + baloon_h_ - cross_size - cross_size12, cross_size2, cross_size2);
        
        AddArea(4, alphabet_x_, alphabet_y_, cell_w_ * num_columns_, cell_h_ * num_rows_);
        
        int[] rect = Animation.GetRect(22, 0);
        // Areas 0 and 1 are the bottom-left and bottom-right soft keys, sized by frame 0 of
        // package 22.
        AddArea(0, 0,ScreenCanvas.height - rect[3], rect[2], rect[3]);
        AddArea(1, ScreenCanvas.width - rect[2],ScreenCanvas.height - rect[3], rect[2], rect[3]);
        
        // A wide collision rect puts the gold counter to the right of the crystal counter, a tall
        // one puts it below.
        rect = Engine.GetRect(Animation.GetCollisionRectId(23, 1));
        if (rect[2]>rect[3]){
        	crystal_x_ = ScreenCanvas.width + rect[0]-ScreenCanvas.width/8;
        	gold_x_ = crystal_x_+rect[2];
        	crystal_y_=gold_y_=rect[1];
        }else{
           crystal_x_ = gold_x_ = ScreenCanvas.width + rect[0]-ScreenCanvas.width/8;
           crystal_y_ = rect[1] - font_dialog_.getHeight()/8;
           gold_y_ = crystal_y_+rect[3];
        }
        target_icon_x_ = ScreenCanvas.width / 2;
        target_icon_y_ = font_indicator_.getHeight();
        target_icon_dy_ = font_indicator_.getHeight()*2;
        
  		// Base zone size: one and a half soft-key heights wide, one high. 240-pixel screens taller
  		// than 320 double the height, 480 by 320 screens double the width.
  		int WW=soft_h_*3/2;
  		int HH=soft_h_;
		if (ScreenCanvas.width == 240&&(ScreenCanvas.height>320)) HH = HH + HH;
		else if (ScreenCanvas.width == 480&&(ScreenCanvas.height==320)) WW = WW + WW;
			

        rect = Animation.GetRect(/*action button*/0, 0);
        // Action buttons sit a quarter of the view in from each side, pushed inwards to clear the
        // soft key. On a 240-pixel view with soft_w_ 50 and a 40-pixel button, 50 > 60 - 20, so
        // they move to 70.
        int tmp=view_w_/4;
        if (soft_w_>(tmp-rect[2]/2)){        	
        	tmp = soft_w_+rect[2]/2;
        }
        action_x_=tmp;
        action_super_x_=view_w_-tmp;
        // Touch zones without a joystick. Platform 1 picks a layout by screen width. Other
        // platforms use lower side halves for left and right, a top strip for up, top corners for
        // up-left and up-right, and area 18 between the action buttons for down.
        if(ScreenCanvas.DJ == false){
            if(HCLib.getPlatform() == 1){
            	if (ScreenCanvas.width>1100&& ScreenCanvas.height>700){
            		int RICHD1KN = ScreenCanvas.height/3;
            		AddArea(19,0,ScreenCanvas.height-RICHD1KN,WW, RICHD1KN);
                	AddArea(20,ScreenCanvas.width-WW,ScreenCanvas.height-RICHD1KN, WW, RICHD1KN);
                	AddArea(17,WW,ScreenCanvas.height-RICHD1KN-RICHD1KN, ScreenCanvas.width-WW*2, RICHD1KN);
                	AddArea(21,0,ScreenCanvas.height-RICHD1KN-RICHD1KN, WW, RICHD1KN);
                	AddArea(22,ScreenCanvas.width-WW,ScreenCanvas.height-RICHD1KN-RICHD1KN, WW, RICHD1KN);
            	}else
                if (ScreenCanvas.width==1024){
                	HH = HH + HH;            		
                	WW = action_x_ - (rect[2] >> 1);
                	int RICHD1KN = (ScreenCanvas.height-HH) >> 1;
        			AddArea(19,0,HH+RICHD1KN,WW, RICHD1KN);
                	AddArea(20,ScreenCanvas.width-WW,HH+RICHD1KN, WW, RICHD1KN);
                	AddArea(17,0,0, ScreenCanvas.width, HH);
                	AddArea(21,0,HH, WW, RICHD1KN);
                	AddArea(22,ScreenCanvas.width-WW,HH, WW, RICHD1KN);
                }else	
	            if (ScreenCanvas.width>=800){
	            	HH = HH + HH;
	            	WW = action_x_ - (rect[2] >> 1);
	            	int RICHD1KN = ScreenCanvas.height >> 1;
	    			AddArea(19,0,RICHD1KN,WW, RICHD1KN);
	            	AddArea(20,ScreenCanvas.width-WW,RICHD1KN, WW, RICHD1KN);
	            	AddArea(17,WW,0, ScreenCanvas.width-WW*2, HH);
	            	AddArea(21,0,0, WW, RICHD1KN);
	            	AddArea(22,ScreenCanvas.width-WW,0, WW, RICHD1KN);
	            }else{
	            	HH = HH + HH;
	            	if (ScreenCanvas.width>640) WW = action_x_ - (rect[2] >> 1);
	    			AddArea(19,0,HH,WW, ScreenCanvas.height-HH);
	            	AddArea(20,ScreenCanvas.width-WW,HH, WW, ScreenCanvas.height-HH);
	            	AddArea(17,WW,0, ScreenCanvas.width-WW*2, HH);
	            	AddArea(21,0,0, WW, HH);
	            	AddArea(22,ScreenCanvas.width-WW,0, WW, HH);
	            }
            }else{
                int RICHD1KN = (ScreenCanvas.height-soft_h_) >> 1;
                
    			AddArea(19,0,RICHD1KN,WW, RICHD1KN);
            	AddArea(20,ScreenCanvas.width-WW,RICHD1KN, WW, RICHD1KN);
            	AddArea(17,WW,0, ScreenCanvas.width-WW*2, HH);
            	AddArea(21,0,0, WW, RICHD1KN);
            	AddArea(22,ScreenCanvas.width-WW,0, WW, RICHD1KN);
            	
            	AddArea(18,action_x_+rect[2]/2, view_h_+rect[1],
            			action_super_x_-action_x_ - rect[2], rect[3]);
            }                    	
        	AddArea(23,action_x_+rect[0], view_h_+rect[1], rect[2], rect[3]);        	
        	AddArea(24,action_super_x_+rect[0], view_h_+rect[1], rect[2], rect[3]);
        }
        else{        	
        	String gdeDj = "";
        	// Joystick image folder by screen height.
        	if (ScreenCanvas.height<=240){
        		gdeDj ="/jst/0/";
        	}else
        	if (ScreenCanvas.height<=320){
        		gdeDj ="/jst/1/";
            }else
        	if (ScreenCanvas.height<=480){
        		gdeDj ="/jst/2/";
        	}else
        	if (ScreenCanvas.height<=540){
        		gdeDj ="/jst/3/";
        	}else
        	if (ScreenCanvas.height<=600){
        		gdeDj ="/jst/4/";
        	}else
        	if (ScreenCanvas.height<=800){
        		gdeDj ="/jst/5/";
        	}else{
        		gdeDj ="/jst/1/";
        	}
            jstUpp =LoadImage(gdeDj+"button-jump");
        	jstLeft =LoadImage(gdeDj+"button-left");
        	jstRight =LoadImage(gdeDj+"button-right");
        	jstPerk =new Image[3];
        	jstPerk[0] =LoadImage(gdeDj+"button-super0");
        	jstPerk[1] =LoadImage(gdeDj+"button-super1");
        	jstPerk[2] =LoadImage(gdeDj+"button-super2");
        	jstFire =LoadImage(gdeDj+"button-star");
        	jstButR =LoadImage(gdeDj+"button-marker");    
        	// Fire sits one button width in from the bottom-right corner, perk 1.5 widths to its
        	// left, and up 1.5 widths above them; left and right sit at the bottom left. Hit areas
        	// reach out half and an eighth of a width further.
        	wKnopi = jstButR.getWidth();
        	int izl=wKnopi>>1;
        	int dod=wKnopi>>3;
        	xCenFire=ScreenCanvas.width-wKnopi;
        	xCenUp=xCenFire;
        	xCenPerk=xCenFire-(wKnopi)-(izl);
        	yCenFire=ScreenCanvas.height-wKnopi;
        	yCenPerk=yCenFire;
        	yCenUp=yCenPerk-(wKnopi)-(izl);
        	yCenLeft=yCenFire;
        	yCenRight=yCenFire;
        	xCenLeft=wKnopi;
        	xCenRight=xCenLeft+(wKnopi)+(izl);
        	
        	// Areas 21, 22 and 18 are emptied in joystick mode; 21 is then set to the face
        	// picture's rectangle.
        	AddArea(21,0,0, 0, 0);
        	AddArea(22,0,0, 0, 0);
        	AddArea(19,xCenLeft-wKnopi,yCenLeft-wKnopi, wKnopi+izl+dod, wKnopi+wKnopi);
        	AddArea(20,xCenRight-izl-dod,yCenRight-wKnopi, wKnopi+izl+dod, wKnopi+wKnopi);
        	AddArea(18,0,0, 0, 0);
        	AddArea(23,xCenFire-izl-dod,yCenFire-izl-dod, wKnopi+izl+dod, wKnopi+izl+dod);
        	AddArea(24,xCenPerk-wKnopi,yCenPerk-izl-dod, wKnopi+izl+dod, wKnopi+izl+dod);
        	AddArea(17,xCenUp-izl-dod,yCenUp-wKnopi, wKnopi+izl+dod, wKnopi+izl+dod);
        	
        	int WWW=(Animation.GetWidth(23, 0));
    		int HHH=(Animation.GetHeight(23, 0));
    		
    		AddArea(21,0,0,WWW, HHH);
    		        	
            // With the joystick active these areas stay; otherwise reInitDimensions(false)
            // replaces them with the touch-zone layout.
            if ( (ScreenCanvas.DJ)&&(ScreenCanvas.DJnow)) {
            }else{
            	reInitDimensions(false);
            }
        }
		// The perk charge digit sits just above the middle of the action button.
		perk_num_y_ = view_h_ - rect[3]/2 - (font_indicator_.getHeight()/3);
		load_part_mw_ = (Animation.GetWidth(23, 15));
		// Loading-bar middle parts fill half the screen width between two end parts.
		num_load_parts_ = ScreenCanvas.width / 2 / load_part_mw_;
		load_part_lw_ = (Animation.GetWidth(23, 14));
		load_pad_x_ = ScreenCanvas.width / 2 - num_load_parts_ * load_part_mw_/2 - load_part_lw_;
		rect = Engine.GetRect(Animation.GetCollisionRectId(23, 14));
        load_bar_x_ = load_pad_x_ + rect[0];
        load_bar_y_ = rect[1];
        load_bar_w_ = load_part_mw_ * num_load_parts_ + rect[2] * 2;
        load_bar_h_ = rect[3];                                        
        if (ScreenCanvas.width >= ScreenCanvas.height) {
        	horizontal_screen_ = true; 
        } else {
        	horizontal_screen_ = false;
        }
        
        profiles_delete_w_ = Animation.GetWidth(22, 26);
//      LVL LEVEL BUTTON INTERVAL
        int bw = Animation.GetWidth(8195, 2);
        int bPlace=bw+bw/3;
        if (view_w_ - soft_w_*2 < blocks[0][0].length * (bPlace)) {
        	bPlace = bw;
        }
        LVL_BUTTON_INTERVAL = bPlace;
        // Centre of the first button, chosen so the first row is centred. Three 30-pixel buttons
        // 40 apart on a 240-pixel screen give 80, 120 and 160. The y is pushed below a two-line
        // title when needed.
        LVL_BUTTON_X = ScreenCanvas.width/2-((blocks[0][0].length*(bPlace) - (bPlace-bw))/2)+bw/2;	
		LVL_BUTTON_Y = ScreenCanvas.height/2-((blocks[0].length*(bPlace) - (bPlace-bw))/2)+bw/2;
		if (LVL_BUTTON_Y - bw/2 < font_dialog_.getHeight() * 2) {
			LVL_BUTTON_Y = font_dialog_.getHeight() * 2 + bw/2;
		}		
        
    }

	/**
	 * Rebuilds the touch areas for the chosen control mode; it needs action_x_ and wKnopi from
	 * InitDimensions. The touch branch uses the width-based layouts that InitDimensions applies on
	 * platform 1 and does not add area 18.
	 */
	public static void reInitDimensions(boolean toDj){
		int WW=soft_h_*3/2;
  		int HH=soft_h_;
		if (ScreenCanvas.width == 240&&(ScreenCanvas.height>320)) HH = HH + HH;
		else if (ScreenCanvas.width == 480&&(ScreenCanvas.height==320)) WW = WW + WW;
				
		int[] rect = Animation.GetRect(/*action button*/0, 0);
		if (toDj == false){
			if (ScreenCanvas.width>1100&& ScreenCanvas.height>700){
        		int RICHD1KN1 = ScreenCanvas.height/3;
        		AddArea(19,0,ScreenCanvas.height-RICHD1KN1,WW, RICHD1KN1);
            	AddArea(20,ScreenCanvas.width-WW,ScreenCanvas.height-RICHD1KN1, WW, RICHD1KN1);
            	AddArea(17,WW,ScreenCanvas.height-RICHD1KN1-RICHD1KN1, ScreenCanvas.width-WW*2, RICHD1KN1);
            	AddArea(21,0,ScreenCanvas.height-RICHD1KN1-RICHD1KN1, WW, RICHD1KN1);
            	AddArea(22,ScreenCanvas.width-WW,ScreenCanvas.height-RICHD1KN1-RICHD1KN1, WW, RICHD1KN1);
        	}else
            if (ScreenCanvas.width==1024){
            	HH = HH + HH;            		
            	WW = action_x_ - (rect[2] >> 1);
            	int RICHD1KN1 = (ScreenCanvas.height-HH) >> 1;
    			AddArea(19,0,HH+RICHD1KN1,WW, RICHD1KN1);
            	AddArea(20,ScreenCanvas.width-WW,HH+RICHD1KN1, WW, RICHD1KN1);
            	AddArea(17,0,0, ScreenCanvas.width, HH);
            	AddArea(21,0,HH, WW, RICHD1KN1);
            	AddArea(22,ScreenCanvas.width-WW,HH, WW, RICHD1KN1);
            }else	
            if (ScreenCanvas.width>=800){
            	HH = HH + HH;
            	WW = action_x_ - (rect[2] >> 1);
            	int RICHD1KN1 = ScreenCanvas.height >> 1;
    			AddArea(19,0,RICHD1KN1,WW, RICHD1KN1);
            	AddArea(20,ScreenCanvas.width-WW,RICHD1KN1, WW, RICHD1KN1);
            	AddArea(17,WW,0, ScreenCanvas.width-WW*2, HH);
            	AddArea(21,0,0, WW, RICHD1KN1);
            	AddArea(22,ScreenCanvas.width-WW,0, WW, RICHD1KN1);
            }else{
            	HH = HH + HH;
            	if (ScreenCanvas.width>640) WW = action_x_ - (rect[2] >> 1);
    			AddArea(19,0,HH,WW, ScreenCanvas.height-HH);
            	AddArea(20,ScreenCanvas.width-WW,HH, WW, ScreenCanvas.height-HH);
            	AddArea(17,WW,0, ScreenCanvas.width-WW*2, HH);
            	AddArea(21,0,0, WW, HH);
            	AddArea(22,ScreenCanvas.width-WW,0, WW, HH);
            }
        	AddArea(23,action_x_+rect[0], view_h_+rect[1], rect[2], rect[3]);        	
        	AddArea(24,action_super_x_+rect[0], view_h_+rect[1], rect[2], rect[3]);        	
        }
        else{
        	int izl=wKnopi>>1;
        	int dod=wKnopi>>3;
        	xCenFire=ScreenCanvas.width-wKnopi;
        	xCenUp=xCenFire;
        	xCenPerk=xCenFire-(wKnopi)-(izl);
        	yCenFire=ScreenCanvas.height-wKnopi;
        	yCenPerk=yCenFire;
        	yCenUp=yCenPerk-(wKnopi)-(izl);
        	yCenLeft=yCenFire;
        	yCenRight=yCenFire;
        	xCenLeft=wKnopi;
        	xCenRight=xCenLeft+(wKnopi)+(izl);
        	
        	AddArea(21,0,0, 0, 0);
        	AddArea(22,0,0, 0, 0);
        	AddArea(19,xCenLeft-wKnopi,yCenLeft-wKnopi, wKnopi+izl+dod, wKnopi+wKnopi);
        	AddArea(20,xCenRight-izl-dod,yCenRight-wKnopi, wKnopi+izl+dod, wKnopi+wKnopi);
        	AddArea(18,0,0, 0, 0);
        	AddArea(23,xCenFire-izl-dod,yCenFire-izl-dod, wKnopi+izl+dod, wKnopi+izl+dod);
        	AddArea(24,xCenPerk-wKnopi,yCenPerk-izl-dod, wKnopi+izl+dod, wKnopi+izl+dod);
        	AddArea(17,xCenUp-izl-dod,yCenUp-wKnopi, wKnopi+izl+dod, wKnopi+izl+dod);
        	
        	int WWW=(Animation.GetWidth(23, 0));
    		int HHH=(Animation.GetHeight(23, 0));
    		
    		AddArea(21,0,0,WWW, HHH);
		}

	}

    /**
     * True only on the press tick (stylus 1) inside the area, with a vibration on touch devices.
     * Kbd.stylus is not cleared here; callers set it to 0.
     */
    public static boolean StylusPressedIn(int area_id) {

        if (Kbd.stylus == 1) {
            if (Kbd.stylusIn(area_id)) {
                Game.VibrateIfStylus();
                return true;
            }
        }
        return false;
    }

    //~ Methods ..................................................................

    private static void DrawMenuSelector(Graphics g, Dialog dialog) {
        // The highlight bar behind the current item is built from a left, a tiled middle and a
        // right frame. It is skipped when the item's centre lies outside the visible part, and the
        // caller's clip is restored at the end.
        int y = dialog.GetCurrentY() + dialog.line_h_ / 2;
        if (y <= dialog.y_ || y >= dialog.y_ + dialog.visible_h_) {
            return;
        }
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
        if (window_mid_w < 0) {
            window_mid_w = 0;
        }
        // Ceiling division: a 50-pixel middle with 16-pixel tiles needs 4 tiles, the last one cut
        // by the clip.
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

    /**
     * Draws the local or the online table. Each entry uses one line for place and name, plus one
     * more for the score when it is not 0, followed by a green separator. The current player is
     * drawn in the standard font and everyone else in gray.
     */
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

        if (font_standart_.fDefaultFont) {
            g.setClip(dialog2_.x_ - 1, dialog2_.y_ - 1, dialog2_.w_ + 2, dialog2_.visible_h_ + 2);
        } else {
            g.setClip(dialog2_.x_, dialog2_.y_, dialog2_.w_, dialog2_.visible_h_);
        }
        int item_text_y = 0;
        int y = dialog2_.GetItemY(item_text_y);
        for (; item_text_y < scores_.length && item_text_y < 10; item_text_y++) {
            PackFont font;
            // GLOBAL scores
            if (global && scores_[item_text_y] < 0 || // current user
                    !global && cur_user_name != null && names_[item_text_y].equals(cur_user_name) && scores_[item_text_y] == score) {
                font = font_standart_;
            } else {
                font = font_gray_;
            }
            if (places_[item_text_y] != 0) {
                font.drawString(g, "" + places_[item_text_y],
                        places_x_, y, Graphics.LEFT | Graphics.TOP);
            }
            font.drawString(g, names_[item_text_y],
                    scores_names_x_, y, Graphics.LEFT | Graphics.TOP);
            y += dialog2_.line_h_;
            if (scores_[item_text_y] != 0) {
                font.drawString(g, "" + Math.abs(scores_[item_text_y]),
                        scores_names_x_, y, Graphics.LEFT | Graphics.TOP);
                y += dialog2_.line_h_;
            }
            g.setColor(102, 164, 25);   // green
            g.drawLine(places_x_, y, scores_x_, y);
            if (y > dialog2_.y_ + dialog2_.visible_h_) {
                break;
            }
        }

        g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        DrawScrollBar(g, dialog2_);
    }

    /**
     * Packs a rectangle into one long: x + 32000 and y + 32000 in the top two 16-bit fields, width
     * and height below. x and y must lie within -32000..33535, and w and h within 0..65535.
     * Example: x -10 is stored as 31990.
     */
    private static void AddArea(int id, int x, int y, int w, int h) {
        areas_[id] = (((long) (x + 32000) << 48))
                | (((long) (y + 32000)) << 32)
                | (((long) (w)) << 16)
                | (h);
    }

    /**
     * Unpacks area id into area_rect_, undoing the 32000 offset; an area never added reads as
     * (-32000, -32000, 0, 0).
     */
    public static void GetArea(int id) {
        long val = areas_[id];
        area_rect_[0] = (int) ((val >>> 48) & 0xFFFF) - 32000;
        area_rect_[1] = (int) ((val >>> 32) & 0xFFFF) - 32000;
        area_rect_[2] = (int) ((val >>> 16) & 0xFFFF);
        area_rect_[3] = (int) ((val) & 0xFFFF);
    }

    /**
     * Direction 1 draws frame 21, -1 frame 22, -2 frame 23, and any other value frame 24 of
     * package 22.
     */
    private static void DrawArrow(Graphics g, int x, int y, int direction) {
        /* Directions */
        final int UP = 1;
        final int DOWN = -1;
        final int RIGHT = -2;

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

    /**
     * While counting, rows first..current-1 are drawn complete, and the current row shows either
     * its counter animation or its final value. Afterwards the list scrolls in the fake dialog set
     * by setFakeDlg.
     */
    private static void DrawStatLines(Graphics g) {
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
            // Rows are drawn until the visible height is filled, so the visible rows must not
            // outnumber stat_strings_ (7 after a win, 4 after game over).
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

    /**
     * Frees the level: HUD animations, location, engine objects, stars, and extended animation
     * data on low-memory builds.
     */
    private static void UnloadLevel() {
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

    /**
     * Clamps to 1..19 and picks the block whose last level is not below it. Level 10 selects block
     * 1, because block 0 ends at 7 and block 1 at 13. Any drag is cancelled.
     */
    private static void SetMenuSelectLevel(int level) {
        if (level < 1) {
            level = 1;
        }
        if (level > 19) {
            level = 19;
        }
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

    /**
     * Total score: the best score (column 0) of each completed level, 1 through last_done_level_.
     */
    public static int GetScore() {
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
        // The last profile is never deleted; with fewer than two profiles nothing happens.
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

        if (currentProfileInd != -1) {
            // non-first run

            // load scores
            resetScores();
            String scores__ = HCLib.getGlobalProperty("scores", null);
            if (scores__ != null) {
                // Scores are stored as ten name:score pairs, each followed by '|', as written by
                // SaveCommon. Parsing assumes names contain neither separator.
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
            if (ScreenCanvas.DJ)
            {
                if (!HCLib.getGlobalProperty("DJnow",true))
                {                 
                    ScreenCanvas.DJnow = false;
                }
            }
            // activate vibration (if on/off)
            SoundManager.VibraIsOn = vibraOn == 1;

            // The saved profile is activated, then its language and name are taken over.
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
        // First run: an empty score table and a new profile under the default name from init0,
        // saved at once.
        resetScores();

        name_entered_ = false;

        ProfileManager.newProfile(gamer_name_);
        

        currentProfileInd = ProfileManager.getActiveProfileIndex();

        SaveCommon();
    }

    /**
     * Save game settings to global properties: current profile index,
     * scores, name entered flag, vibration, hints and DJ flag.
     */
    public static void SaveCommon() {
        HCLib.setGlobalProperty("currentProfileInd", currentProfileInd);
        String temp="";
        for(int i=0;i<10;i++)
        {
            // Example entry: "EMPTY:0|"; ten of them make the stored string.
            temp=temp+names[i]+":"+scores[i]+"|";
        }
        HCLib.setGlobalProperty("scores",temp);
        HCLib.setGlobalProperty("nameEntered", name_entered_);
        HCLib.setGlobalProperty("vibraOn", vibraOn);
        HCLib.setGlobalProperty("nadoHint", needHint);
        HCLib.setGlobalProperty("DJnow",ScreenCanvas.DJnow);
        HCLib.saveGlobalProperties();
    }

    /**
     * Profile list. An arrow marks the active profile when its row is visible, and on touch
     * devices with more than one profile a delete icon sits beside each visible row.
     */
    private static void DrawProfiles(Graphics g) {
        DrawBack(g);
        DrawWindow(g);
        if (!has_stylus_) {
            DrawMenuSelector(g, dialog_);
        }
        dialog_.Draw(g);

        if ((currentProfileIndInDialod >= dialog_.GetFirstVisibleLine()) &&
            (currentProfileIndInDialod < dialog_.GetFirstVisibleLine() + dialog_.GetLinesPerPage())) {
        /**
         * Draw the arrow only if the active profile is visible!
         */
            final int halfStrW = font_standart_.stringWidth((String) dialog_.text_.elementAt(currentProfileIndInDialod)) / 2 + arrow_h_;
            // The arrow's y is the current item's y moved by the row difference times
            // menu_item_h_, plus half a row.
            int arrow_y = dialog_.GetCurrentY() + 
                (currentProfileIndInDialod - dialog_.current_item_) * menu_item_h_ + menu_item_h_ / 2;
            int arrow_x = dialog_.x_ + dialog_.w_ / 2;

            if (arrow_y >= dialog_.y_ && (arrow_y < dialog_.y_ + dialog_.h_)) {
                DrawArrow(g, arrow_x - halfStrW - arrow_h_ / 2, arrow_y, 2);
            }
        }


        // If have stylus, allow choose profiles for remove
        if (has_stylus_ && ProfileManager.getProfileQty() > 1)
        {
            for (int currLine = dialog_.GetFirstVisibleLine(); currLine < dialog_.num_lines_; currLine++) {
                int arrow_y = dialog_.GetItemY(currLine) + dialog_.line_h_/2;

                if (arrow_y > dialog_.y_ && arrow_y < dialog_.y_ + dialog_.h_) {
                    Animation.DrawFrame(g, profiles_delete_x_, arrow_y, 22, 26, 0);
                }
            }
        }
    }

    /**
     * Loads the second part of the level from level<N>b.dat, keeping the counters: ClearStatistics
     * and the killed_ reset are not run. On low-memory builds, loaded packages from id 1 upward
     * that the part does not list are unloaded first.
     */
    private static void SetLevelNext() {

        level_end_timer_ = -1;

        int i;
        for (i = 0; i < 5; i++) {
            level_checkers_[i] = -1;
        }

        tip_timer_ = 0;

        Engine.Reset();

        try {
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
                int extId = extAnims[i];
                if (!Animation.IsLoaded(extId)) {
                    Animation.Init("/graphics/anims", extId);
                }
            }

            LoadLocationData(dis);

            dis.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        level_flag_ = 0;
    }

    /**
     * Resets target icons, checkpoint, respawn count and goals, loads the location, then reads a
     * short object count and loads that many engine objects. A back buffer is prepared for
     * non-zero perspectives, and all screen keys are cleared.
     */
    private static void LoadLocationData(DataInputStream dis) throws Exception {
        int i;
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

        if (Location.perspectiveType != 0) {
                Location.setBuffer();
        }

        // Getting lives rect
        int[] rect = Engine.GetRect(Animation.GetCollisionRectId(23, 0));
        lives_x_ = rect[0];
        lives_y_ = rect[1];

        if (boss_obj_ != null) {
        }

        for (i = 0; i < Game.keys_.length; i++) {
            Game.marked_keys_[i] = Game.keys_[i] = false;
        }
        Game.show_marked_keys_ = false;

    }

    /**
     * Draws a window from tiles of package 23 (frames 2 to 10), centred horizontally, at least two
     * tiles in each direction. Each run of middle tiles is clipped, so a partial last tile stays
     * inside. Width 100 with 16-pixel tiles gives a 68-pixel middle drawn as 5 tiles.
     */
    public static void DrawWindow(Graphics g, int window_y, int window_w, int window_h) {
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

    /**
     * Uses the window last stored by SetWindow.
     */
    private static void DrawWindow(Graphics g) {
        DrawWindow(g, window_y_, window_w_, window_h_);
    }

    /**
     * The text area is inset by window_tab_, half a tile, on each side.
     */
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

    /**
     * Width at least two tiles: with 16-pixel tiles, 20 becomes 32.
     */
    private static int GetWindowW(int w) {
        return w < 2 * window_part_w_ ? 2 * window_part_w_ : w;
    }

    /**
     * Left x that centres a window of width wndW on the screen.
     */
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
        // The x argument is not used; windows are always centred.
        window_w_ = GetWindowW(w);
        window_x_ = GetWindowX(window_w_);
        window_y_ = y;
        window_h_ = GetWindowH(h);
    }

    /**
     * Fills the dialog with text inside the current window's text area and centres it vertically.
     */
    private static void SetWindowDialog(Dialog dialog, String text) {
        int dialog_x = GetWindowTextX(window_x_);
        int dialog_y = GetWindowTextY(window_y_);
        int dialog_w = GetWindowTextW(window_w_);
        int dialog_h = GetWindowTextH(window_h_);

        dialog.Set(dialog_x, dialog_y, dialog_w, dialog_h, text, 1, font_standart_, font_gray_);
        dialog.CenterH();
    }

    /**
     * Black screen, then the menu background when package 8 is loaded. Over it goes title2 when
     * Russian is the chosen language among several, otherwise title1; drawing errors such as a
     * missing image are ignored.
     */
    private static void DrawBack(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        if (Animation.IsLoaded(8)) {
            animation_back_.Draw(g, view_w_ / 2, view_h_ / 2, 0);
            if (needTitle) {
                if (Main.curLangIdx != -1 && Main.LANG_NUM > 1 && Main.langs[Main.curLangIdx].equals("ru")) {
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

    /**
     * state_ is 57 during the package load, so a redraw in that time shows the clock instead of a
     * menu without its background.
     */
    private static void LoadBack() {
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

    /**
     * Fills the in-game menu. Target, abort and tips always take positions 0, 1 and 2; joystick,
     * sound, vibration, help and buy follow when available. Positions are kept in the ...Nom
     * fields so state 41 can relabel items.
     */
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

        // Without the joystick item, sound is at 3, vibration at 4 and help at 5.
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

    /**
     * Keeps the row being counted inside the window: with 4 visible rows and row 5 counting, the
     * first visible row becomes 2.
     */
    private static void calcFirstStatLine() {
        if (current_stat_line_ - first_stat_line_ >= max_statistics_lines_) first_stat_line_ = current_stat_line_ - max_statistics_lines_ + 1;
    }

    /**
     * Creates num_stars play-once stars, each advanced a random number of frames from
     * MyUtils.rnd(0, 7) and placed at random inside the box.
     */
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
            for (int j = MyUtils.rnd(0, 7); j > 0; j--) stars_[i].setNextFrame();
            star_coords_[i * 2] = MyUtils.rnd(stars_x0_, stars_x1_);
            star_coords_[i * 2 + 1] = MyUtils.rnd(stars_y0_, stars_y1_);
        }
    }

    /**
     * Every other tick the icon moves by rank_step_, bouncing between 0 and Ports.RANK_DY.
     */
    private static void WiggleRanks() {
        if (Game.ticks_ % 2 == 0) {
            treasury_rank_y_ += rank_step_;
            if (rank_step_ > 0) {
                if (treasury_rank_y_ >= 0) rank_step_ = -rank_step_;
            } else if (treasury_rank_y_ <= Ports.RANK_DY) rank_step_ = -rank_step_;
        }
    }

    /**
     * Grid of kNumRealRanks icons: earned ones show their frame through pereschet, the rest frame
     * 41. Side arrows appear when columns are hidden. The description below scrolls as a marquee
     * when wider than the window.
     */
    private static void DrawTreasury(Graphics g) {
        DrawBack(g);
        DrawWindow(g, 0, view_w_, view_h_ - soft_h_);
        Animation.DrawFrame(g, view_w_, view_h_, 22, 9, 0);
        if (rank_x_ < rank_start_x_) {
            Animation.DrawFrame(g, window_tab_, (view_h_ - soft_h_) / 2, 22, 23, 0);
        }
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
            // The marquee moves by a sixth of the font height per frame, at least 1. A second copy
            // trails half a screen behind, and the first jumps onto it once it has left the left
            // edge.
            int step = font_dialog_.getHeight() / 6;
            if (step == 0) step = 1;
            rank_str_x_ -= step;
            if (rank_str_x_ + len < view_w_ / 2) {
                font_dialog_.drawString(g, rank_str_, rank_str_x_ + len + view_w_ / 2 - window_tab_, view_h_ - soft_h_ - window_tab_, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (rank_str_x_ + len < window_tab_) {
                rank_str_x_ = rank_str_x_ + len + view_w_ / 2 - window_tab_;
            }
        }
        g.setClip(0, 0, view_w_, view_h_);
        // The cursor is drawn only while the selected column is within the margins.
        if (cursor_x >= rank_start_x_ && cursor_x < view_w_ - rank_start_x_)
            cursor_anim_.Draw(g, rw / 2 + cursor_x, rw / 2 + cursor_y, 1);
    }

    /**
     * The marquee position is reset only when the text changes, so repeating the same selection
     * does not restart the scroll.
     */
    private static void setRankText() {
        String new_str = StringManager.getProperty("RANK" + selected_rank_) + ": " + StringManager.getProperty("RANKTXT" + selected_rank_);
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
        dialog2_.Set(0, 0, baloon_text_w_, 9999, StringManager.getProperty("STR" + text_id), 0, font_dialog_, font_dialog_);
        current_line_ = 0;
        start_line_ = 0;
        baloon_last_char_ = 0;
    }

    // Fills the dialog with numLines empty lines so that it can be scrolled
    private static void setFakeDlg(Dialog dlg, int x, int y, int w, int h, int numLines, boolean scrollDown, PackFont font) {
        String s = "";
        int i;
        for (i = 0; i < numLines - 1; i++) s += '^';
        dlg.Set(x, y, w + arrow_h_, h, s, 4, font, font);
        if (scrollDown) dlg.visible_y_ = dlg.full_h_ - dlg.visible_h_;
    }

    /**
     * Touch feedback only on stylus devices.
     */
    public static void VibrateIfStylus() {
        if (has_stylus_) SoundManager.vibrate(vibro_click_delay_);
    }

    /**
     * Speaker codes 1 to 6 create a new left talker animation; 999 switches to the right talker,
     * which must already exist. The other talker is stopped and rewound, and the next text id is
     * loaded.
     */
    private static void SetCurrentPhrase() {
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

    /**
     * Stars are drawn relative to x and y and rise one pixel per frame; a star whose animation has
     * finished restarts at a random place.
     */
    public static void DrawStars(Graphics g, int x, int y) {
        for (int i = 0; i < stars_.length; i++) {
            stars_[i].draw(g, star_coords_[i * 2] + x, star_coords_[i * 2 + 1] + y);
            star_coords_[i * 2 + 1]--;
            if (!stars_[i].play) {
                stars_[i].reset();
                stars_[i].playOnce = true;
                star_coords_[i * 2] = MyUtils.rnd(stars_x0_, stars_x1_);
                star_coords_[i * 2 + 1] = MyUtils.rnd(stars_y0_, stars_y1_);
            }
        }
    }

    /**
     * Flags the level as won with a 60-tick delay, plays the level-done sound and creates three
     * objects of type 470. SetGameOver destroys all objects of that type.
     */
    public static void SetLevelDone() {
        level_flag_ = 1;
        level_end_timer_ = 60;


        level_end_timer_initial_ = level_end_timer_;
        StopSounds();
        playSound(Ports.kSndLevelDone);
        for (int i = 0; i < 3; i++) {
            Engine.CreateObject().Init(470);
        }
    }

    /**
     * Clears type 470 objects and any tip, and flags the level as lost after delay ticks.
     */
    public static void SetGameOver(int delay) {
        GameObject obj;
        while ((obj = Engine.FindObjectByType(470)) != null) {
            obj.Destroy();
        }
        tip_timer_ = 0;
        level_flag_ = -1;
        level_end_timer_initial_ = delay;
        level_end_timer_ = delay;
    }

    /**
     * Sum of the best scores of the levels before the current one.
     */
    private static int getPrevScore() {
        int score = 0;
        for (int i = 1; i < current_level_; i++)
            score += Profile.active.level_info_[i - 1][0];
        return score;
    }

    /**
     * Loading screen with the level's TARGET text in the lower half (lower two thirds on narrow
     * screens) and the bar reset to 0.
     */
    private static void SetLoadingScreen() {
        SetWindow(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        String s = StringManager.getProperty("TARGET" + current_level_);
        if (ScreenCanvas.width < 130) {
            dialog_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 3, GetWindowTextW(window_w_), ScreenCanvas.height - GetWindowTextH(window_h_) / 3 - soft_h_, s, 1, font_standart_, font_standart_);
        } else {
            dialog_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_) + GetWindowTextH(window_h_) / 2, GetWindowTextW(window_w_), GetWindowTextH(window_h_) / 2 - soft_h_, s, 1, font_standart_, font_standart_);
        }
        Animation.load_factor_ = 0;
    }

    /**
     * Shows all 7 rows as a scrolled list. With checkRanks, a pending new achievement switches to
     * its window (state 36).
     */
    private static void gotoFullStat(boolean checkRanks) {
        statistics_is_shown_ = true;
        int numLines = 7;
        setFakeDlg(dialog_, statistics_x_, statistics_y_, statistics_x2_ - statistics_x_, max_statistics_lines_ * statistics_h_,
                numLines, true, font_dialog_);

        if (checkRanks) {
            rank_frame_ = getRankFrame();
            if (rank_frame_ > -1) {
                Game.SetNewRankScreen();
                state_ = 36;
            }
        }
    }

    /**
     * Lays out the treasury. rank_space_ is the icon width plus 70%: a 30-pixel icon gives 51. If
     * the visible grid cannot hold kNumRealRanks, columns grow (3 rows of 41 need 14 columns) and
     * the grid scrolls sideways; otherwise rows shrink.
     */
    private static void SetTreasury() {
        rank_zag_ = StringManager.getProperty("ACHI");
        state_ = 57;
        Animation.Init("/graphics/anims", 14);
        int rw = Animation.GetWidth(14336, 41);

        rank_interval_ = rw * 70 / 100;
        rank_space_ = rank_interval_ + rw;
        int w = view_w_ - window_tab_ * 2 - arrow_h_ * 2;
        int h = view_h_ - soft_h_ - window_tab_ * 2 - (font_dialog_.getHeight() << 1) + rank_interval_;

        rank_cols_ = w / rank_space_;
        rank_rows_ = h / rank_space_;
        if (rank_cols_ * rank_rows_ < kNumRealRanks) {
            rank_cols_ = kNumRealRanks / rank_rows_;
            if (kNumRealRanks % rank_rows_ > 0) rank_cols_++;
        } else {
            rank_rows_ = kNumRealRanks / rank_cols_;
            if (kNumRealRanks % rank_cols_ > 0) rank_rows_++;
        }

        // The left margin centres the columns that fit on screen (w / rank_space_), not all
        // rank_cols_.
        rank_start_x_ = view_w_ / 2 - ((w / rank_space_) * rank_space_ - rank_interval_) / 2;
        rank_start_y_ = window_tab_ + font_dialog_.getHeight() + (h - rank_interval_) / 2 - ((rank_rows_) * rank_space_ - rank_interval_) / 2;
        rank_zag_y_ = view_y_ + window_tab_;

        // The first earned achievement is preselected and scrolled into view, or index 0 when none
        // is earned.
        selected_rank_ = 0;
        for (int i = 0; i < kNumRealRanks; i++)
            if (Profile.active.getAchievement(i)) {
                selected_rank_ = i;
                break;
            }
        rank_x_ = rank_start_x_ - (selected_rank_ % rank_cols_) * rank_space_;
        AlignTreasury();
        AlignByGrid();
        setRankText();

    }

    /**
     * Clamps the scroll so the grid never leaves a gap at the left or right margin.
     */
    private static void AlignTreasury() {
        if (rank_x_ > rank_start_x_) {
            rank_x_ = rank_start_x_;
        } else if (rank_x_ + rank_cols_ * rank_space_ < view_w_ - rank_start_x_) {
            rank_x_ = view_w_ - rank_start_x_ - rank_cols_ * rank_space_;
        }
    }

    /**
     * Snaps to the nearest column. With rank_space_ 51, an offset of 30 moves on by 21 to a full
     * column, and an offset of 10 moves back by 10.
     */
    private static void AlignByGrid() {
        int mod = (rank_start_x_ - rank_x_) % rank_space_;
        if (mod != 0) {
            if (mod >= rank_space_ / 2) rank_x_ -= rank_space_ - mod;
            else rank_x_ += mod;
        }
    }

    /**
     * Window with the ACHIP text and the achievement's RANK name, starting just below the screen
     * so states 36 and 89 can slide it up; the icon is centred below the text. init adds 10 stars
     * and starts the bob upwards.
     */
    private static void setNewRankWindow(boolean init) {
        int[] rect = Animation.GetRect(14336, 41);
        dialog2_.Set(window_tab_, 0, ScreenCanvas.width - window_tab_ * 2, ScreenCanvas.height, StringManager.getProperty("ACHIP") + '^' +
                        StringManager.getProperty("RANK" + rank_frame_),
                1, font_dialog_, font_dialog_);
        int h = dialog2_.num_lines_ * dialog2_.line_h_;
        dialog2_.h_ = h;
        h += (window_tab_ * 3 + rect[3]) + window_part_w_;
        SetWindow(0, ScreenCanvas.height, ScreenCanvas.width, h);
        dialog2_.y_ = window_y_ + window_tab_;
        rank_x_ = ScreenCanvas.width / 2 - rect[0] - rect[2] / 2;
        rank_y_ = dialog2_.y_ + dialog2_.h_ + window_tab_ - rect[1];
        if (init) {
            InitStars(10, 136, rect[0], rect[1] - rect[3] / 2, rect[0] + rect[2], rect[1] - rect[3] / 2 + rect[3] * 2);
            rank_step_ = -1;
            treasury_rank_y_ = 0;
        }
    }

    /**
     * Returns the lowest achievement flagged by CheckRanks and clears the flag, so each one is
     * shown once; -1 when none is left.
     */
    private static int getRankFrame() {
        int i;
        for (i = 0; i < kNumRealRanks; i++) {
            if (ranks_after_level_[i] == 1) {
                ranks_after_level_[i] = 0;
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes open submenus and refreshes the sound icon and, when vibration exists, the vibration
     * icon.
     */
    public static void SetMenuMain() {
        IconMenu.CloseAll();

        int frame;
        if (volumeOn) frame = 16;
        else frame = 17;
        IconMenu.SetFrameId(15, frame);
        if (vibraOn != -1) {
            if (SoundManager.VibraIsOn) frame = 18;
            else frame = 19;
            IconMenu.SetFrameId(16, frame);
        }
    }

    /**
     * Rebuilds the online entry's sub-items after strings are reloaded, but only while the online
     * entry exists.
     */
    private static void resetMenuOnlineItems() {
        if (notOnline == 0) {
            isToFriend = HCLib.isSMSEnabled() && StringManager.getProperty("FRIEND", 0) == 1;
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

    /**
     * Adds or removes the achievement-reset item (18) in the options menu (item 4 - notOnline) to
     * match the profile's needBu flag.
     */
    public static void ResetMenuOptions() {
        if (Profile.active.needBu != IconMenu.EstTakoiPunkt(4 - notOnline, 18))
            if (Profile.active.needBu) IconMenu.AddSubItem(4 - notOnline, 18, 21);
            else IconMenu.DelSubItem(4 - notOnline, 18);
    }

    /**
     * Lists every profile, preselects the active one, and places the delete icons to the right of
     * the widest name.
     */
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
            if (profNames[i].equals(gamer_name_)) currentProfileIndInDialod = i;
        }
        profiles_delete_x_ = dialog_.x_ + dialog_.w_ / 2 + maxW / 2 + arrow_h_;
        dialog_.SetCurrentItem(currentProfileIndInDialod);
        dialog_.CenterH();
    }

    /**
     * Window tall enough for num_items rows, centred in the space above the soft keys, or cut to
     * that space.
     */
    private static void SetMenuDialog(int num_items) {
        int x = 0;
        int w = ScreenCanvas.width;
        int h = menu_item_h_ * num_items + window_part_w_ * 2;
        int y = 0;
        int freeH = ScreenCanvas.height - soft_h_;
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

	/**
	 * Three-row window asking to delete the profile named by profile_to_delete_.
	 */
	private static void SetProfileDeleteDialog() {
		int h = menu_item_h_ * 3 + window_part_w_ * 2;
		int y = (ScreenCanvas.height - soft_h_) / 2 - h / 2;
		SetWindow(0, y, ScreenCanvas.width, h);

		dialog2_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_),
				GetWindowTextW(window_w_), GetWindowTextH(window_h_),
				StringManager.getProperty("DELPROFILEQ") + " \"" + ProfileManager.getNameByIndex(profile_to_delete_) + "\"?",
				1, font_standart_, font_gray_);
		dialog2_.CenterH();
	}

	/**
	 * Window four tiles high, at most the screen height, centred.
	 */
	public static void SetRespawnDialog(String text) {
		int h = window_part_w_ * 4;
		h = h > ScreenCanvas.height ? ScreenCanvas.height : h;
		SetWindow(0, (ScreenCanvas.height / 2 - h / 2), ScreenCanvas.width, h);

		SetWindowDialog(dialog2_, text);
	}

	/**
	 * online_from_ 0 returns to the level map at level 1; 1 returns to the profile list.
	 */
	private static void processRegLoginAuthFail() {
		switch (online_from_) {
			case 0 :
				SetMenuSelectLevel(1);
				back_to_menu_ = true;
				SetMapTitle();
				state_ = 48;
				break;
			case 1 :
				SetMenuProfiles();
				state_ = 49;
				break;
		}
	}

	private static void processRegLoginAuthOk() {
		switch (online_from_) {
			case 0 :
				SetMenuSelectLevel(1);
				back_to_menu_ = true;
				SetMapTitle();
				state_ = 48;
				break;
			case 1 :
				SetMenuProfiles();
				state_ = 49;
				break;
		}
	}

	/**
	 * Sums column info of level_info_ over the completed levels.
	 */
	private static int getLevelInfo(int info) {
		int summa = 0;
		for (int i = 1; i <= Profile.active.last_done_level_; i++)
			summa += Profile.active.level_info_[i - 1][info];
		return summa;
	}

	/**
	 * Halves the amount, rounding down: 7 becomes 3.
	 */
	private static int Gold2Hrubles(int gold_amount) {
		return gold_amount / 2;
	}

	/**
	 * Records a won level and prepares the 7 statistics rows: efficiency, medal, best values,
	 * time, achievements, local record and save.
	 */
	private static void PrepareStatOk() {
		statEffect = -1;
		// Column 1 equal to -1 marks a level never completed; a first completion also advances
		// last_done_level_.
		if (Profile.active.level_info_[current_level_ - 1][1] == -1) {
			Profile.active.last_done_level_ = current_level_;
		}

		// needBu lets ResetMenuOptions show the achievement-reset item.
		Profile.active.needBu = true;
		UnloadLevel();

		int stat_id = 32;
		current_stat_line_ = 0;
		first_stat_line_ = 0;
		last_stat_line_ = 6;
		animation_ = new Animation(stat_id);
		animation_.play_once_ = true;

		int statGoldPercents = 0;
		int statExcecutionPercents = 0;
		// Efficiency is the average of gold and kill percentages; a category with a total of 0 is
		// left out. For 45 of 50 gold (90%) and 8 of 10 enemies (80%) it is 85.
		int percentsSum = 2;
		statistics_bonus_enemies_ = 0;
		statistics_bonus_crystal_ = 0;
		statistics_bonus_gold_ = 0;

		for (int i = 0; i < 41; i++)
			ranks_after_level_[i] = 0;

		rank_first_time_ = true;
		for (int i = 0; i < kNumRealRanks; i++) {
			if (Profile.active.getAchievement(i)) {
				rank_first_time_ = false;
				break;
			}
		}

		int statScore = level_gold_;
		if (level_total_gold_ > 0) {
			statGoldPercents = level_gold_ * 100 / level_total_gold_;
			// At 90% gold or more, the gold counts twice in the level score: 45 gold gives 90.
			if (statGoldPercents >= 90) {
				statistics_bonus_gold_ = level_gold_;
				statScore += statistics_bonus_gold_;
			}
		} else
			percentsSum--;

		if (level_total_enemies_ > 0)
			statExcecutionPercents = level_killed_ * 100
					/ level_total_enemies_;
		else
			percentsSum--;

		statEffect = (statGoldPercents + statExcecutionPercents) / percentsSum;

		int statMedal = GetMedal(statEffect);
		current_medal_ = statMedal - 3 + 31;

		// Only improvements replace the stored efficiency and score.
		if (statEffect > Profile.active.level_info_[current_level_
		                                            - 1][1])
			Profile.active.level_info_[current_level_ - 1][1] = statEffect;
		if (statScore > Profile.active.level_info_[current_level_
		                                            - 1][0])
			Profile.active.level_info_[current_level_ - 1][0] = statScore;

		Game.statistics_names_ = kStatOkName;
		Game.statistics_icons_ = kStatOkIcons;

		Game.stat_strings_ = new String[7];

		// level time is counted in frames, 25 per second
		int tmp = level_time_ / 25;
		int hour = tmp / (60 * 60);
		tmp = tmp % (60 * 60);
		int min = tmp / 60;
		int sec = tmp % 60;
		// Time as h:mm:ss: level_time_ 4575 is 183 seconds, shown as 0:03:03.
		Game.stat_strings_[0] = hour + ":";

		if (min < 10)
			Game.stat_strings_[0] += "0";

		Game.stat_strings_[0] += min + ":";

		if (sec < 10)
			Game.stat_strings_[0] += "0";

		Game.stat_strings_[0] += sec;

		// CheckRanks reads statEffect, so it must run after the efficiency is computed.
		if (has_ranks_)
			CheckRanks();

		Game.stat_strings_[1] = level_gold_ + "/" + level_total_gold_;
		Game.stat_strings_[2] = level_crystals_ + "/" + level_total_crystals_;
		Game.stat_strings_[3] = level_killed_ + "/" + level_total_enemies_;
		Game.stat_strings_[4] = "" + statScore;
		Game.stat_strings_[5] = statEffect + "%";
		Game.stat_strings_[6] = "" + GetScore();
		int score = GetScore();
		// The local table gets the total over all completed levels, not just this level's score.
		addRecord(gamer_name_, score);

		LoadBack();
		SaveCommon();
		Profile.active.save();
	}

	/**
	 * Prepares the 4 game-over rows. Super actions used are still added to the level's column 9,
	 * and the profile is saved.
	 */
	private static void PrepareStatGameOver() {
		UnloadLevel();
		int stat_id = 32;
		Game.statistics_names_ = kStatGameOverName;
		Game.statistics_icons_ = kStatGameOverIcons;
		Game.stat_strings_ = new String[4];
		current_stat_line_ = 0;
		first_stat_line_ = 0;
		last_stat_line_ = 3;
		animation_ = new Animation(stat_id);
		animation_.play_once_ = true;
		Game.stat_strings_[0] = level_gold_ + "/" + level_total_gold_;
		Game.stat_strings_[1] = level_crystals_ + "/" + level_total_crystals_;
		Game.stat_strings_[2] = level_killed_ + "/" + level_total_enemies_;
		Game.stat_strings_[3] = ""
		+ GetScore();

		Profile.active.level_info_[current_level_ - 1][9] += level_superactions_;

		Profile.active.save();
		LoadBack();
	}

	/**
	 * Reads prices UNLOCK_PRICE0 to 4 and THING_PRICE; missing keys give 0.
	 */
	private static void GetPricesFromCfg() {
		for (int i = 0; i < 5; i++)
			prices_[i] = StringManager.getProperty("UNLOCK_PRICE" + i, 0);
		thing_price_ = StringManager.getProperty("THING_PRICE", 0);
	}

	private static void SetLocalBank() {
		bank_ = Profile.active.local_money_.get();
	}

	/**
	 * Shows a full-screen SENDING message and forces a redraw with a 20 ms pause, so it is visible
	 * before the blocking network call that follows.
	 */
	private static void SetSendingDialog() {
		dialog_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height, StringManager
				.getProperty("SENDING"), 1, font_standart_,
				font_gray_);
		dialog_.CenterH();
		try {
			Main.libCanvas.redraw();
			Utils.sleep(20);
		} catch (Throwable th) {
		}
	}

	private static void SetSendingDialog2() {
		dialog2_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height, StringManager
				.getProperty("SENDING"), 1, font_standart_,
				font_gray_);
		dialog2_.CenterH();
		try {
			Main.libCanvas.redraw();
			Utils.sleep(20);
		} catch (Throwable th) {
		}
	}

	/**
	 * Loads the rank icons when needed and starts the new-achievement window unconfirmed.
	 */
	private static void SetNewRankScreen() {
		if (!Animation.IsLoaded(14)) {
			state_ = 57;
			Animation.Init("/graphics/anims", 14);
		}
		setNewRankWindow(true);
		rank_confirmed_ = false;
	}

	/**
	 * Cancel closes the form with a negative result. OK with an empty trimmed number keeps the
	 * form open; otherwise it stores the number and closes with a positive result.
	 */
	@Override
	public void commandAction(Command c, Displayable d) {
		if (c == cmd_cancel_) {
			form_is_active_ = false;
			form_ok_ = false;
		} else if (c == cmd_ok_) {
			string_phone_ = field_phone_.getString().trim();
			// an empty number keeps the form open
			if (string_phone_.length() == 0) {
				return;
			}
			form_ok_ = true;
			form_is_active_ = false;
		}
	}

	/**
	 * Shows a form with a phone field (25 characters, phone input) and waits, checking every 30
	 * ms, until commandAction clears form_is_active_. It then gives the screen back with
	 * setCurrent(null) and returns whether OK was chosen.
	 */
	private boolean ShowTellFriendForm() {
		form_ = new Form(StringManager.getProperty("TELL_FRIEND"));
		cmd_ok_ = new Command(StringManager.getProperty("OK"), Command.OK, 1);
		cmd_cancel_ = new Command(StringManager.getProperty("CANCEL"),
				Command.CANCEL, 2);
		form_.addCommand(cmd_ok_);
		form_.addCommand(cmd_cancel_);
		form_.setCommandListener(this);

		field_phone_ = new TextField(StringManager.getProperty("PHONE"), "", 25, TextField.PHONENUMBER);
		form_.append(field_phone_);

		form_is_active_ = true;

		Main.setCurrent(form_);

		// wait until commandAction closes the form
		while (form_is_active_)
			MyUtils.pause(30);
		Main.setCurrent(null);

		return form_ok_;
	}

	/**
	 * Clears the seven movement and fire keys, but not the perk key, and the canvas pointer state.
	 */
	private static void ReleaseScreenKeys() {
		keys_[6] = false;
		keys_[5] = false;
		keys_[4] = false;
		keys_[1] = false;
		keys_[0] = false;
		keys_[3] = false;
		keys_[2] = false;

		ScreenCanvas.clearAllPointers();
	}

	/**
	 * Arrow above the dialog when it is scrolled down, arrow below when more lies under it.
	 */
	private static void DrawDialogArrows(Graphics g, Dialog dialog) {
		if (dialog.visible_y_ > 0)
			DrawArrow(g, ScreenCanvas.width / 2, dialog.y_ - arrow_h_ / 2, 1);

		if (dialog.visible_y_ + dialog.visible_h_ < dialog.full_h_)
			DrawArrow(g, ScreenCanvas.width / 2, dialog.y_ + dialog.visible_h_ - arrow_h_
					/ 2, -1);
	}

	/**
	 * Starts the webAct activity through an Android Intent.
	 */
	private static void GotoMoreGames() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.instance, webAct.class);
		MainActivity.instance.startActivity(intent);
	}

	/**
	 * Restores the level from the checkpoint snapshot. Dynamic objects are cloned, so the saved
	 * copy stays usable for another respawn, while static ones are shared. Cells are reset and
	 * collisions rebuilt; slots past the saved count up to 300 are reset. Hero, focus, counters
	 * and camera come back, and level_time_ keeps running.
	 */
	public static void Respawn() {
		level_timer_ = saved_level_timer_;
		Collider.ClearCellMap();

		for (int i = 0; i < Engine.saved_objects_.length; i++) {
			if (Engine.saved_objects_[i].dynamic_)
				Engine.objects_[i] = Engine.saved_objects_[i].Clone();
			else
				Engine.objects_[i] = Engine.saved_objects_[i];

			Engine.objects_[i].cell_y1_ = Engine.objects_[i].cell_x1_ = Engine.objects_[i].cell_y0_ = Engine.objects_[i].cell_x0_ = -1;
			Engine.objects_[i].collision_marker_ = 0;
			if (!Engine.objects_[i].deleted_)
				Collider.UpdateVisits(Engine.objects_[i]);
		}

		Engine.obj_count_ = Engine.saved_objects_.length;
		for (int i = Engine.obj_count_; i < 300; i++)
			Engine.objects_[i].Reset();

		Game.gamer_obj_ = Engine.FindObject(Game.saved_gamer_obj_id_);

		if (Game.saved_focused_obj_id_ > -1)
			Engine.focused_obj_ = Engine.FindObject(Game.saved_focused_obj_id_);

		if (Game.saved_gamer0_id_ > -1)
			Game.gamer0_ = Engine.FindObject(Game.saved_gamer0_id_);

		if (Game.saved_gamer1_id_ > -1)
			Game.gamer1_ = Engine.FindObject(Game.saved_gamer1_id_);

		Game.level_gold_ = Game.saved_gold_;
		Game.level_killed_ = Game.saved_killed_;
		Game.level_crystals_ = Game.saved_crystals_;
		Game.level_total_gold_ = Game.saved_total_gold_;
		Game.level_total_crystals_ = Game.saved_total_crystals_;
		Game.level_total_enemies_ = Game.saved_total_enemies_;
		Game.level_active_lasers_ = Game.saved_active_lasers_;
		Game.level_broken_boxes_ = Game.saved_broken_boxes_;
		Game.level_broken_flowers_ = Game.saved_broken_flowers_;
		Game.level_broken_radios_ = Game.saved_broken_radios_;
		Game.curr_crystal_set_ = Game.saved_crystal_set_;
		Game.num_charges_ = Game.saved_charges_;
		Game.level_hiddenblocks_on_ = Game.saved_hiddenblocks_on_;
		Game.hit_by_armour_ = Game.saved_hit_by_armour_;

		Game.hit_by_pot_ = Game.saved_hit_by_pot_;
		Game.hit_by_hole_ = Game.saved_hit_by_hole_;

		Game.level_hydrant_kill_ = Game.saved_hydrant_kill_;

		System.arraycopy(Game.saved_killed_arr_, 0, Game.killed_, 0, 22);
		Location.x = Game.saved_loc_x_;
		Location.y = Game.saved_loc_y_;
		Location.recalcMapCoords();

		level_end_timer_ = -1;
		level_flag_ = 0;

		for (int i = 0; i < Game.keys_.length; i++)
			marked_keys_[i] = Game.keys_[i] = false;
		Game.show_marked_keys_ = false;

		Engine.need_compacting_ = true;
		out("respawned");
	}

	/**
	 * Ends a talk. Script element 0 equal to 1 finishes the level, and the talking object is
	 * destroyed. Unless it had type 460, the first live object of type 671, 672 or 673 is
	 * activated. phrases_ is cleared afterwards.
	 */
	private static void StopTalking() {
		if (phrases_[0] == 1)
			SetLevelDone();
		GameObject talker = Engine.FindObject(phrases_[1]);
		boolean activate_next = false;
		if (talker.type_ != 460)
			activate_next = true;
		talker.Destroy();
		if (activate_next) {
			for (int i = 0; i < Engine.obj_count_; i++) {
				GameObject obj = Engine.objects_[i];
				if (!obj.deleted_
						&& (obj.type_ == 672 || obj.type_ == 673 || obj.type_ == 671)) {
					obj.state_ = 0;
					break;
				}
			}
		}

		phrases_ = null;
	}

	private static void processLevelSelect(final int level) {
		// Levels beyond the next unfinished one only show a message unless cheat mode is on;
		// above level 3 play needs bAppPaid, otherwise message 0 goes to the handler.
		if (level > (Profile.active.last_done_level_ + 1) && !Kbd.cheatMode) {
			// The message is posted to the Android UI thread through runOnUiThread.
			MainActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.instance, "等级不够", Toast.LENGTH_LONG).show();
				}
			});
		} else if (level > 3 && !MainActivity.bAppPaid) {
			MainActivity.handler.sendEmptyMessage(0);
		} else if (level <= (Profile.active.last_done_level_ + 1)
				|| Kbd.cheatMode) {
			// Starts loading: sets the level, frees the menu background, prepares the loading
			// screen and stops sound; state 11 loads on the next tick.
			MenuClick();
			VibrateIfStylus();
			current_level_ = level;
			UnloadBack();
			SetLoadingScreen();
			StopSounds();
			state_ = 11;
			out("selected level: " + level);
		}
	}

	/**
	 * Completed tap inside area areaId.
	 */
	private static boolean stylusClickedIn(int areaId) {
		GetArea(areaId);
		return stylusClickedIn(area_rect_[0], area_rect_[1], area_rect_[2],
				area_rect_[3]);
	}

	/**
	 * A tap counts only on release (stylus -1), and only if both the press point and the release
	 * point lie inside the rectangle; it is then consumed and vibrates.
	 */
	private static boolean stylusClickedIn(int x, int y, int w, int h) {
		boolean result = false;
		int stylusx = Kbd.stylusX;
		int stylusy = Kbd.stylusY;
		int curx = Kbd.stylusPressedX;
		int cury = Kbd.stylusPressedY;

		// a click counts only if both press and release points are inside the rect
		if (Kbd.stylus == -1
				&& Kbd.pointInRect(curx, cury, x, y, w, h)
				&& Kbd.pointInRect(stylusx, stylusy, x, y, w, h)) {
			Kbd.stylus = 0;
			result = true;
			VibrateIfStylus();
		}
		return result;
	}

	/**
	 * Draws a block's buttons from startX, skipping those off screen. Completed levels show their
	 * medal and the others frame 2. Locked levels (beyond the next one, without cheat mode) show
	 * the lock instead of the number, and the keyboard cursor marks cursorPos.
	 */
	private static void DrawLvlBlock(Graphics g, int block, int startX) {
		int x = 0;
		int y = LVL_BUTTON_Y;
		int[][] curr_block = blocks[block];

		for (int j = 0; j < curr_block.length; j++) {
			x = startX;
			for (int i = 0; i < curr_block[j].length; i++) {
				if ((x + LVL_BUTTON_INTERVAL / 2 > 0)
						&& (x - LVL_BUTTON_INTERVAL / 2 < ScreenCanvas.width)) {
					int lvl = curr_block[j][i];
					int frame = 2;
					if (lvl <= Profile.active.last_done_level_)
						frame = Game.GetMedal(Profile.active.level_info_[lvl - 1][1]);
					Animation.DrawFrame(g, x, y, 8195, frame, 2);

					if (lvl > Profile.active.last_done_level_ + 1
							&& !Kbd.cheatMode) {
						try {
							g.drawImage(imgLock, x, y,
									Graphics.HCENTER | Graphics.VCENTER);
						} catch (Throwable e) {
						}
					} else {
						font_indicator_.drawString(g, "" + lvl, x
								+ font_dialog_.getHeight() / 8, y
								+ font_dialog_.getHeight() / 4,
								Graphics.HCENTER | Graphics.BASELINE);
					}

					if (!has_stylus_ && lvl == cursorPos)
						cursor_anim_.Draw(g, x, y, 1);
				}

				x += LVL_BUTTON_INTERVAL;
			}
			y += LVL_BUTTON_INTERVAL;
		}
	}

	/**
	 * Medal from efficiency: up to 80 gives 5, 81 to 99 gives 4, 100 or more gives 3. A
	 * never-completed level (-1) gives 5.
	 */
	public static int GetMedal(int effect) {
		return (effect < 80 + 1) ? 5 : ((effect < 100) ? 4
				: 3);
	}

	/**
	 * Face by the hero's data_[14] code, using the same animation ids as the talkers in
	 * SetCurrentPhrase.
	 */
	private static void DrawGamerFaces(Graphics g) {
		if (gamer_obj_ != null) {
			switch (gamer_obj_.data_[14]) {
				case 1:
					Animation.DrawFrame(g, 0, 0, 10258, 0, 0);
					break;
				case 2:
					Animation.DrawFrame(g, 0, 0, 1044, 0, 0);
					break;
				case 3:
					Animation.DrawFrame(g, 0, 0, 7188, 0, 0);
					break;
				case 4:
					Animation.DrawFrame(g, 0, 0, 5138, 0, 0);
					break;
				case 5:
					Animation.DrawFrame(g, 0, 0, 11282, 0, 0);
					break;
				case 6:
					Animation.DrawFrame(g, 0, 0, 15377, 0, 0);
					break;
			}
		}
	}

	/**
	 * The left talker is drawn as a still frame 0; the right talker animates with the talk_pal_
	 * palette.
	 */
	private static void DrawTalkers(Graphics g) {
		if (animation_left_talk_ != null)
			Animation.DrawFrame(g, 0, 0, animation_left_talk_.id_, 0, 0);

		if (animation_right_talk_ != null)
			animation_right_talk_.Draw(g, view_w_, 0, talk_pal_);
	}

	/**
	 * Spends a level charge first, otherwise a bought one, which is saved to the profile at once,
	 * and counts the use for the statistics.
	 */
	public static void UseCharge() {
		if (num_charges_ > 0)
			num_charges_--;
		else {
			Profile.active.num_bought_charges_--;
			Profile.active.save();
		}
		level_superactions_++;
		playSound(Ports.kSndSuperAction);
	}

    /**
     * Purchase question four tiles high. Billing type 2 asks BUY_ACTION?, other billing shows
     * SMS_ACTION_Q with the count 5, the charges state 93 grants.
     */
    private static void SetBuySuperActionDlg()
    {
        int h = window_part_w_ * 4;
        if (h > ScreenCanvas.height)
            h = ScreenCanvas.height;
        SetWindow(0, ScreenCanvas.height / 2 - h / 2, ScreenCanvas.width, h);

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
     * Draws only the credit lines inside the area above the soft keys, starting at final_text_y_.
     */
    private static void DrawFinalText(Graphics g)
    {
        int y = final_text_y_;
        g.setClip(0, 0, view_w_, view_h_ - soft_h_);
        for (int line = 0; line < dialog_.num_lines_; line++)
        {
            // draw only the lines that fall into the visible area
            if (dialog_.line_h_ + y >= 0 && y <= view_h_ - soft_h_)
                font_standart_.drawString(g, (String) dialog_.text_.elementAt(line), view_w_ / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += dialog_.line_h_;
        }
        g.setClip(0, 0, view_w_, view_h_);
    }

    /**
     * Fake list of 10 lines plus one per shown score, matching DrawScores, which spends an extra
     * line only on non-zero scores. Local rows count scores above 0; online rows count non-zero
     * ones, since negatives mark the player.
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

    /**
     * Title EPISODE<n> for the current block, two dialog lines high.
     */
    private static void SetMapTitle()
    {
        dialog_.Set(0, 0, view_w_, font_dialog_.getHeight() * 2, StringManager.getProperty("EPISODE" + currLvlBlock), 1,
                font_dialog_, font_dialog_);
    }

    /**
     * Tiles frame 18 of package 23 over the whole view.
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

    /**
     * AFTER<n> text filling the screen above the soft keys, with small side margins.
     */
    private static void SetAfterLevelText(int text_id)
    {
        dialog_.Set(soft_w_ / 4, 0, view_w_ - soft_w_ / 2, view_h_ - soft_h_,
                StringManager.getProperty("AFTER" + text_id), 1, font_standart_, font_standart_);
    }

    /**
     * Loads the string table and reads config flags (cheat mode, sound modes, memory mode, default
     * name, alphabet), then initializes the canvas; initFont and init read the properties it
     * loads.
     */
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
        // ORIENT 1 wants portrait and 2 wants landscape; a mismatch sets bWrongOrient, which Draw
        // and Process honour.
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
        
        if(imgage_splash_ != null)
        {
            // Each provider splash stays for prov_splash_time (1000 ms); a missing image is
            // skipped.
            state_ = 7;
            Main.libCanvas.redraw();
            Utils.sleep(prov_splash_time);
        }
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
            // A resize reported during the wait is applied right away.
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
            // common.dat holds the engine data followed by the vector animation data, read in that
            // order from one stream.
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
                // Frames are paced to about 30 ms: a redraw that took 12 ms is followed by an 18
                // ms sleep.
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
        
        // Library setup. DFVAL 1 initializes HCLib directly with the screen size and the Profile
        // class; other values go through ScreenCanvas.initLIB.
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
        
        // 41 achievements when the super-action product is on sale, else 39, which leaves out the
        // two purchase achievements (39 and 40).
        if ( YourCraftProfile.isBillingSupported() && YourCraftProfile.isProductSupported(0))
            kNumRealRanks = 41;
        else
            kNumRealRanks = 39;
        has_stylus_      = Strings.getProperty("TS", false);
        supportEnabled    = Strings.getProperty("SPRT", false);
        
        Main.version = HCLib.getAppVersion();
        Main.version += " (" + HCLib.getProviderID() +")";
           
        // Soft-key codes come from properties, defaulting to -6 and -7. Command-listener mode
        // (CMDLSTNR 1) forces those codes and disables the middle key.
        Kbd.KEY_LEFTSOFT = Strings.getProperty("LSK1", -6);
        Kbd.KEY_LEFTSOFT2 = Strings.getProperty("LSK2", -6);
        Kbd.KEY_RIGHTSOFT = Strings.getProperty("RSK1", -7);
        Kbd.KEY_RIGHTSOFT2 = Strings.getProperty("RSK2", -7);
        Kbd.KEY_MIDDLESOFT = StringManager.getProperty("MSK", 0);
        
        if (Strings.getProperty("CMDLSTNR", 0) == 1) {
            Kbd.KEY_LEFTSOFT = -6;
            Kbd.KEY_RIGHTSOFT = -7;
            
            Kbd.KEY_MIDDLESOFT = 0;

            Main.libCanvas.enableCommandListener();
        }
   
        resetScores();
            
        // The sound list is dropped after the SoundManager is built.
        soundManager = new SoundManager(Main.self, Main.libCanvas, Game.sound_names_,StringManager.getProperty("SMTYPE",0 ), false);
        soundManager.setPriority(StringManager.getProperty("SOUND_PRIORITY"));
        SoundManager.SoundIsOn  = true;
        Game.sound_names_ = null;
        
        vibro_click_delay_ = StringManager.getProperty("VCLCK", 50);
        // VIBRA 0 sets vibraOn to -1, which hides every vibration item; otherwise a saved 1 turns
        // vibration on.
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
        
        // Makes the time since the intro finished at least 1.5 seconds before the menu is
        // prepared.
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
        // 31 area slots: ids 0 to 30 are used by AddArea.
        areas_ = new long[31];
        
        animation_perk_button_ = new Animation(0);
        LoadBack();
        
        if ( HCLib.isDemoVersion() )
            supportEnabled = false;
        
        // The demo uses one block of five levels, the full game three blocks of nineteen.
        if ( HCLib.isDemoVersion() )
            blocks = blocksDemo;
        else
            blocks = blocksNorm;
        
        bShowServerAd = Strings.getProperty("SSAD", false) && has_stylus_;
        if ( bShowServerAd )
            ServerAd.init(0, 2, 10, 1, 1, 5, false, true, 0, 0);
        
        SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
    }

    /**
     * Builds the main IconMenu: items 0, 1, 2, the online item 3 when any online feature exists,
     * and options. Option sub-items go to item 3 instead of 4 when the online item is absent.
     */
    public void initSubmenu()
    {
        int savedState = state_;
        // state_ is -1 while the library gets ready, so Draw paints nothing in that time.
        state_ = -1;
        Strings.activateLocalization(-1);
        HCLib.ready();
        state_ = savedState;
        InitDimensions();
        int selectorId = -1;
        if (!has_stylus_)
            selectorId=(8196);


        IconMenu.Reset(soft_w_, 0, view_w_ - soft_w_ * 2, view_h_ - soft_h_ / 3, 8193, selectorId );
        IconMenu.AddItem(0,  0 );
        IconMenu.AddItem(1,  1 );
        IconMenu.AddItem(2,  2 );
        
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
            // On touch devices area 29 covers frame 14 of the menu package at the top left, and
            // area 30 the more-games frame at the top right.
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

    /**
     * DFVAL 1 uses default-font mode with explicit text and border colours for four fonts;
     * otherwise packed fonts, with the indicator sharing the dialog font.
     */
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
            font_standart_ = new PackFont("/fonts/fontstd_", 0);
            font_gray_ = new PackFont("/fonts/fontstd_", 1);
            font_dialog_ = new PackFont("/fonts/fontdlg_");
            font_indicator_ = font_dialog_;
        }
    }

    /**
     * A single language loads its strings at once. Several languages load the language list, and
     * on first run (no language chosen) the selection screen opens. defaulSP 1 skips the sound
     * question with sound off.
     */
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
        
            if (Main.curLangIdx > -1)
                loadStrings(1);
        }
        
        if (Main.LANG_NUM > 1)
            IconMenu.AddSubItem(4 - notOnline, 19, 22 );
        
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

    /**
     * Half-height SOUNDQ question; state -1 keeps Draw idle while ScreenCanvas.novInit runs.
     */
    private void toSoundQ()
    {
        SetWindow(0, ScreenCanvas.height>>2, ScreenCanvas.width, ScreenCanvas.height>>1);
        SetWindowDialog(dialog_, StringManager.getProperty("SOUNDQ"));
        state_ = -1;
        ScreenCanvas.novInit();
        state_ = 43;
    }

    /**
     * Lists the languages, preselecting the current one and disabling it.
     */
    private static void setMenuMultiLang()
    {
        SetMenuDialog(Main.LANG_NUM);
        
        for(int i = 0; i < Main.LANG_NUM; i++)
        {
            dialog_.AddMenuItem(StringManager.getProperty(Main.langMenu[i]), i);
            
            if (Main.curLangIdx == i)
            {
                dialog_.SetCurrentItem(i);
                dialog_.SetStatus(i, false);
            }
        }
        
        dialog_.CenterH();
    }

    /**
     * The file name depends on defaulSP. A single language activates localization 0; otherwise the
     * localization whose short code matches Main.langs[curLangIdx] is activated. Errors are
     * ignored, and the online sub-items are rebuilt with the new texts.
     */
    public static void loadStrings( int language )
    {
        try
        {
            String name = "/translateloc_ct";
            if( MainActivity.defaulSP == 1  )
                name = "/translateloc_cm";
                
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

    /**
     * Resume: clears paused and asks Process to restart the last looping track after 5 ticks.
     */
    public void start()
    {
        paused = false;
        TickBeforeSound = 5;
        startMusic = true;
    }

    /**
     * Ten EMPTY entries with score 0 and places 1 to 10.
     */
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
     * Adds or raises a record. 0 is ignored, a known name keeps its higher score, and a new name
     * replaces the last entry only when its score is at least as high. The table is then sorted by
     * descending score, e.g. adding 500 to [900, 300, ..., 0] puts it second.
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
     * Resets the first entry with that name to EMPTY and 0 and re-sorts, so it drops to the end.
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
     * Sorts by descending score, swapping names with their scores.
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

    /**
     * Loop -1 marks looping music, remembered in lastMusic so it can be restarted after a pause;
     * other loop values clear lastMusic. The track is recorded even while sound is off or paused,
     * but played only when on and not paused.
     */
    public static void playMusic(int index,int loop)
    {
        if (volumeOn)
        {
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
     * Stops every sound and forgets the music, then waits 50 ms.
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

    /**
     * Level track from kLevelMusic[level - 1], or the menu track with ONMU. It plays only with
     * MULTISOUND or ONMU, and is rewound only when not already playing.
     */
    private static void StartIngameMusic()
    {
        int snd = kLevelMusic[(current_level_ - 1)];
        
        if ( only_music_ )
            snd = Ports.kSndMenu;
        
        if (multi_sound_ || only_music_)
        {
            if ( !soundManager.isPlayed(snd) )
                soundManager.setToStart(snd);
            
            playMusic(snd, -1);
        }
    }

    /**
     * Plays index with a given loop count, like music, but without recording it in lastMusic.
     */
    public static void playSoundKakMusic(int index,int loop)
    {
        if(volumeOn)
            soundManager.play(index,loop);
    }


	/**
	 * Negative ids are ignored.
	 */
	public static void stopMusic(int id)
	{
		if (id >= 0)
		{
			soundManager.stop(id);
			lastMusic = -1;
			needMusic = false;
		}
	}

	/**
	 * Replaces the About screen with the given text, or ABOUTTEXT when null, and stores the SMS
	 * and URL; the left key offers the SMS only when both number and text are given.
	 */
	public static void setStateDefAbout( String tittle, String text, String sms_num, String sms_text, String url)
	{
		defAbout = true;
		defTxt = null;
		defAboutLeft = false;
		
		defTxt = new String[4];
		defTxt[0] = text;
		defTxt[1] = sms_num;
		defTxt[2] = sms_text;
		defTxt[3] = url;
		defAboutLeft = sms_num != null && sms_text != null;
		
		supportEnabled = false;
		
		String txt;
		if (text != null) txt = text;
		else txt = StringManager.getProperty("ABOUTTEXT");
		
		SetWindow(0,0,ScreenCanvas.width,ScreenCanvas.height - soft_h_);
		SetWindowDialog(dialog2_,
			PackFont.format
			(
				txt, 
				new Object []
				{
					(HCLib.isDemoVersion()?".":"") +Main.version + "." 
				} 
			)
		);
		state_ = 4;
	}

	/**
	 * Language list inside a window, with the selector bar and scroll arrows.
	 */
	private static void drawMultiLang(Graphics g)
	{
		dialog_.Draw(g);
		DrawWindow(g);
		DrawMenuSelector(g,dialog_);
		dialog_.Draw(g);
		DrawDialogArrows(g,dialog_);
	}

	/**
	 * Updates per-level flags from the finished level, then awards every achievement whose
	 * condition now holds, flagging each new one in ranks_after_level_ for the new-achievement
	 * window.
	 */
	private static void CheckRanks()
	{
		// Flags in level_info_[level - 1] when a count matches the level total: column 2 gold, 3
		// crystals, 4 butterflies, 5 armadillos, 6 mushrooms, 10 gorillas, 12 cybers, 17 crabs, 16
		// robbers, 18 ninjas, 7 stones, 11 fans, 21 mummies, 13 phoneboxes. They are only ever set
		// to 1, so they keep the best result over all plays.
		if (Game.level_gold_ == Game.level_total_gold_) Profile.active.level_info_[current_level_-1][2] = 1;                        
		if (Game.level_crystals_ == Game.level_total_crystals_) Profile.active.level_info_[current_level_-1][3] = 1;                 
		if (Game.killed_[0] + Game.killed_[1] == Game.level_total_butterflies_) Profile.active.level_info_[current_level_-1][4] = 1;  
		if (Game.killed_[2] + Game.killed_[3] == Game.level_total_armadillos_) Profile.active.level_info_[current_level_-1][5] = 1;    
		if (Game.killed_[4] + Game.killed_[5] == Game.level_total_mushrooms_) Profile.active.level_info_[current_level_-1][6] = 1;    
		if (Game.killed_[6] == Game.level_total_gorillas_) Profile.active.level_info_[current_level_-1][10] = 1;                      
		if (Game.killed_[9] + Game.killed_[10] == Game.level_total_cybers_) Profile.active.level_info_[current_level_-1][12] = 1;  
		if (Game.killed_[15] + Game.killed_[16] == Game.level_total_crabs_) Profile.active.level_info_[current_level_-1][17] = 1;  
		if (Game.killed_[11] + Game.killed_[12] == Game.level_total_robbers_) Profile.active.level_info_[current_level_-1][16] = 1; 
		if (Game.killed_[13] == Game.level_total_ninjas_) Profile.active.level_info_[current_level_-1][18] = 1;                       
		if (Game.killed_[17] == Game.level_total_stones_) Profile.active.level_info_[current_level_-1][7] = 1;                        
		if (Game.killed_[7] + Game.killed_[8] == Game.level_total_fans_) Profile.active.level_info_[current_level_-1][11] = 1;       
		if (Game.killed_[20] == Game.level_total_mummies_) Profile.active.level_info_[current_level_-1][21] = 1;                       
		if (Game.killed_[19] == Game.level_total_phoneboxes_) Profile.active.level_info_[current_level_-1][13] = 1;                     
		// Column 20 marks all hidden blocks switched on and column 19 no laser left active.
		// Columns 8, 22 and 14 mark that no hole, armour or pot hit the hero.
		if (Game.level_hiddenblocks_on_ == Game.level_total_hiddenblocks_) Profile.active.level_info_[current_level_-1][20] = 1;    
		if (Game.level_active_lasers_ == 0) Profile.active.level_info_[current_level_-1][19] = 1;                                    
		if (!Game.hit_by_hole_) Profile.active.level_info_[current_level_-1][8] = 1;                                                 
		if (!Game.hit_by_armour_) Profile.active.level_info_[current_level_-1][22] = 1;                                                 
		if (!Game.hit_by_pot_) Profile.active.level_info_[current_level_-1][14] = 1;                                                 
		// Column 9 accumulates super actions over every play; column 15 keeps the best hydrant
		// kill count.
		Profile.active.level_info_[current_level_-1][9] += Game.level_superactions_;                                                 
		if (Game.level_hydrant_kill_ > Profile.active.level_info_[current_level_-1][15])
		{
			Profile.active.level_info_[current_level_-1][15] = Game.level_hydrant_kill_;
		}
       
		// Achievements 0 and 1: all gold and all crystals in every level of block 0 (levels 1 to
		// 7).
		if (!Profile.active.getAchievement(0))
		{
			if (
				Profile.active.level_info_[0][2]==1 &&
				Profile.active.level_info_[1][2]==1 &&
				Profile.active.level_info_[2][2]==1 &&
				Profile.active.level_info_[3][2]==1 &&
				Profile.active.level_info_[4][2]==1 &&
				Profile.active.level_info_[5][2]==1 &&
				Profile.active.level_info_[6][2]==1 
			)
			{
				Profile.active.addAchievement(0);
				ranks_after_level_[0] = 1;
			}
		}		
		if (!Profile.active.getAchievement(1))
		{
			if (
				Profile.active.level_info_[0][3]==1 &&
				Profile.active.level_info_[1][3]==1 &&
				Profile.active.level_info_[2][3]==1 &&
				Profile.active.level_info_[3][3]==1 &&
				Profile.active.level_info_[4][3]==1 &&
				Profile.active.level_info_[5][3]==1 &&
				Profile.active.level_info_[6][3]==1
			)
			{
				Profile.active.addAchievement(1);
				ranks_after_level_[1] = 1;
			}
		}
		
		
		// Achievements 2 and 3 repeat this for levels 8 to 13, and 4 and 5 for levels 14 to 19.
		if (!Profile.active.getAchievement(2))
		{
			if (
				Profile.active.level_info_[7][2] ==1 &&
				Profile.active.level_info_[8][2] ==1 &&
				Profile.active.level_info_[9][2] ==1 &&
				Profile.active.level_info_[10][2]==1 &&
				Profile.active.level_info_[11][2]==1 &&
				Profile.active.level_info_[12][2]==1 
			)
			{
				Profile.active.addAchievement(2);
				ranks_after_level_[2] = 1;
			}
		}		
		if (!Profile.active.getAchievement(3))
		{
			if (
				Profile.active.level_info_[7][3] ==1 &&
				Profile.active.level_info_[8][3] ==1 &&
				Profile.active.level_info_[9][3] ==1 &&
				Profile.active.level_info_[10][3]==1 &&
				Profile.active.level_info_[11][3]==1 &&
				Profile.active.level_info_[12][3]==1
			)
			{
				Profile.active.addAchievement(3);
				ranks_after_level_[3] = 1;
			}
		}
		
		
		if (!Profile.active.getAchievement(4))
		{
			if (
				Profile.active.level_info_[13][2]==1 &&
				Profile.active.level_info_[14][2]==1 &&
				Profile.active.level_info_[15][2]==1 &&
				Profile.active.level_info_[16][2]==1 &&
				Profile.active.level_info_[17][2]==1 &&
				Profile.active.level_info_[18][2]==1 
			)
			{
				Profile.active.addAchievement(4);
				ranks_after_level_[4] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(5))
		{
			if (
				Profile.active.level_info_[13][3]==1 &&
				Profile.active.level_info_[14][3]==1 &&
				Profile.active.level_info_[15][3]==1 &&
				Profile.active.level_info_[16][3]==1 &&
				Profile.active.level_info_[17][3]==1 &&
				Profile.active.level_info_[18][3]==1 
			)
			{
				Profile.active.addAchievement(5);
				ranks_after_level_[5] = 1;
			}
		}
		
		// Achievements 6 to 9 need a column flag on a level range: 6 butterflies on levels 2 to 6,
		// 7 armadillos on 2 to 7, 8 mushrooms on 5 to 7, 9 stones on 1 to 7.
		if (!Profile.active.getAchievement(6))
		{
			if (
				Profile.active.level_info_[1][4]==1 &&
				Profile.active.level_info_[2][4]==1 &&
				Profile.active.level_info_[3][4]==1 &&
				Profile.active.level_info_[4][4]==1 &&
				Profile.active.level_info_[5][4]==1 
			)
			{
				Profile.active.addAchievement(6);
				ranks_after_level_[6] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(7))
		{
			if (
				Profile.active.level_info_[1][5]==1 &&
				Profile.active.level_info_[2][5]==1 &&
				Profile.active.level_info_[3][5]==1 &&
				Profile.active.level_info_[4][5]==1 &&
				Profile.active.level_info_[5][5]==1 &&
				Profile.active.level_info_[6][5]==1 
			)
			{
				Profile.active.addAchievement(7);
				ranks_after_level_[7] = 1;
			}
		}
		
		
		if (!Profile.active.getAchievement(8))
		{
			if (
				Profile.active.level_info_[4][6]==1 &&
				Profile.active.level_info_[5][6]==1 &&
				Profile.active.level_info_[6][6]==1 
			)
			{
				Profile.active.addAchievement(8);
				ranks_after_level_[8] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(9))
		{
			if (
				Profile.active.level_info_[0][7]==1 &&
				Profile.active.level_info_[1][7]==1 &&
				Profile.active.level_info_[2][7]==1 &&
				Profile.active.level_info_[3][7]==1 &&
				Profile.active.level_info_[4][7]==1 &&
				Profile.active.level_info_[5][7]==1 &&
				Profile.active.level_info_[6][7]==1 
			)
			{
				Profile.active.addAchievement(9);
				ranks_after_level_[9] = 1;
			}
		}
		
		
		// Timed top medals, at 25 ticks per second: level 4 under 8250 ticks (5.5 minutes) for 10,
		// level 9 under 7500 (5 minutes) for 20, level 12 under 12000 (8 minutes) for 21, level 15
		// under 7500 for 29.
		if (!Profile.active.getAchievement(10))
		{
			if (
				 current_level_==4 && GetMedal(statEffect) == 3 && level_time_ < 8250 
			)
			{
				Profile.active.addAchievement(10);
				ranks_after_level_[10] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(20))
		{
			if (
				 current_level_==9 && GetMedal(statEffect) == 3 && level_time_ < 7500 
			)
			{
				Profile.active.addAchievement(20);
				ranks_after_level_[20] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(21))
		{
			if (
				 current_level_==12 && GetMedal(statEffect) == 3 && level_time_ < 12000
			)
			{
				Profile.active.addAchievement(21);
				ranks_after_level_[21] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(29))
		{
			if (
				 current_level_==15 && GetMedal(statEffect) == 3 && level_time_ < 7500
			)
			{
				Profile.active.addAchievement(29);
				ranks_after_level_[29] = 1;
			}
		}
		
		// Achievement 11: no hole hit on levels 3 to 6. Achievement 12: level 7 finished without
		// killing anything.
		if (!Profile.active.getAchievement(11))
		{
			if (
				Profile.active.level_info_[2][8]==1 &&
				Profile.active.level_info_[3][8]==1 &&
				Profile.active.level_info_[4][8]==1 &&
				Profile.active.level_info_[5][8]==1 
			)
			{
				Profile.active.addAchievement(11);
				ranks_after_level_[11] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(12))
		{
			if (
				current_level_==7 && level_killed_==0
			)
			{
				Profile.active.addAchievement(12);
				ranks_after_level_[12] = 1;
			}
		}
		
		// Achievements 14 to 18 need gorillas on levels 10 to 13, fans on 8 to 11, cybers on 9 to
		// 13, phoneboxes on 8 to 12, and no pot hit on levels 8, 9, 10 and 12.
		if (!Profile.active.getAchievement(14))
		{
			if (
				Profile.active.level_info_[9][10]==1  &&
				Profile.active.level_info_[10][10]==1 &&
				Profile.active.level_info_[11][10]==1 &&
				Profile.active.level_info_[12][10]==1
			)
			{
				Profile.active.addAchievement(14);
				ranks_after_level_[14] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(15))
		{
			if (
				Profile.active.level_info_[7][11]==1 &&
				Profile.active.level_info_[8][11]==1 &&
				Profile.active.level_info_[9][11]==1 &&
				Profile.active.level_info_[10][11]==1
			)
			{
				Profile.active.addAchievement(15);
				ranks_after_level_[15] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(16))
		{
			if (
				Profile.active.level_info_[8][12]==1  &&
				Profile.active.level_info_[9][12]==1  &&
				Profile.active.level_info_[10][12]==1 &&
				Profile.active.level_info_[11][12]==1 &&
				Profile.active.level_info_[12][12]==1
			)
			{	
				Profile.active.addAchievement(16);
				ranks_after_level_[16] = 1;
			}
		}
		
		
		if (!Profile.active.getAchievement(17))
		{
			if (
				Profile.active.level_info_[7][13]==1  &&
				Profile.active.level_info_[8][13]==1 &&
				Profile.active.level_info_[9][13]==1 &&
				Profile.active.level_info_[10][13]==1 &&
				Profile.active.level_info_[11][13]==1
			)
			{
				Profile.active.addAchievement(17);
				ranks_after_level_[17] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(18))
		{
			if (
					 Profile.active.level_info_[7][14]==1  &&
					 Profile.active.level_info_[8][14]==1 &&
					 Profile.active.level_info_[9][14]==1 &&
					 Profile.active.level_info_[11][14]==1
			)
			{
				Profile.active.addAchievement(18);
				ranks_after_level_[18] = 1;
			}
		}
		
		// Achievement 19: at least 10 hydrant kills in total over the best counts of levels 8 to
		// 13.
		if (!Profile.active.getAchievement(19))
		{
				if (
						 Profile.active.level_info_[7][15]  +
						 Profile.active.level_info_[8][15]+
						 Profile.active.level_info_[9][15]+
						 Profile.active.level_info_[10][15]+
						 Profile.active.level_info_[11][15]+
						 Profile.active.level_info_[12][15] >= 10
				)
				{
					Profile.active.addAchievement(19);
					ranks_after_level_[19] = 1;
				}
		}
		
		
		// A column-1 value of 0 or more means completed. Achievement 13 needs all of levels 1 to 7
		// completed with at least 10 super actions used on them; 22 and 31 ask 15 for levels 8 to
		// 13 and 20 for levels 14 to 19.
		if (!Profile.active.getAchievement(13))
		{
				if (
						Profile.active.level_info_[0][1] >= 0 &&
					Profile.active.level_info_[1][1] >= 0 &&
					Profile.active.level_info_[2][1] >= 0 &&
					Profile.active.level_info_[3][1] >= 0 &&
					Profile.active.level_info_[4][1] >= 0 &&
					Profile.active.level_info_[5][1] >= 0 &&
					Profile.active.level_info_[6][1] >= 0 &&
						 
						( Profile.active.level_info_[0][9]+
						 Profile.active.level_info_[1][9]+
						 Profile.active.level_info_[2][9]+
						 Profile.active.level_info_[3][9]+
						 Profile.active.level_info_[4][9]+
						 Profile.active.level_info_[5][9]+
						 Profile.active.level_info_[6][9]) >= 10
				)
				{
					Profile.active.addAchievement(13);
					ranks_after_level_[13] = 1;
				}
		}
		
		
		if (!Profile.active.getAchievement(22))
		{
				if (
						Profile.active.level_info_[7][1] >= 0 &&
						Profile.active.level_info_[8][1] >= 0 &&
						Profile.active.level_info_[9][1] >= 0 &&
						Profile.active.level_info_[10][1] >= 0 &&
						Profile.active.level_info_[11][1] >= 0 &&
						Profile.active.level_info_[12][1] >= 0 &&
						 
						(Profile.active.level_info_[7][9]+
						Profile.active.level_info_[8][9]+
						Profile.active.level_info_[9][9]+
						Profile.active.level_info_[10][9]+
						Profile.active.level_info_[11][9]+
						Profile.active.level_info_[12][9]) >= 15
				)
				{
					Profile.active.addAchievement(22);
					ranks_after_level_[22] = 1;
				}
		}
		
		if (!Profile.active.getAchievement(31))
		{
				if (
						Profile.active.level_info_[13][1] >= 0 &&
						Profile.active.level_info_[14][1] >= 0 &&
						Profile.active.level_info_[15][1] >= 0 &&
						Profile.active.level_info_[16][1] >= 0 &&
						Profile.active.level_info_[17][1] >= 0 &&
						Profile.active.level_info_[18][1] >= 0 &&
						 
						(Profile.active.level_info_[13][9]+
						Profile.active.level_info_[14][9]+
						Profile.active.level_info_[15][9]+
						Profile.active.level_info_[16][9]+
						Profile.active.level_info_[17][9]+
						Profile.active.level_info_[18][9]) >= 20
				)
				{
					Profile.active.addAchievement(31);
					ranks_after_level_[31] = 1;
				}
		}
		
		// Achievements 23 to 25 and 27, 28, 30 need robbers, crabs, ninjas, hidden blocks, mummies
		// or armour flags on subsets of levels 14 to 19; 26 also needs the game finished
		// (last_done_level_ 19) and no active lasers on levels 14 to 18.
		if (!Profile.active.getAchievement(23))
		{
				if (
						Profile.active.level_info_[13][16]==1  &&
						Profile.active.level_info_[14][16]==1 &&
						Profile.active.level_info_[15][16]==1 &&
						Profile.active.level_info_[16][16]==1
				)
				{
					Profile.active.addAchievement(23);
					ranks_after_level_[23] = 1;
				}
		}
		
		
		if (!Profile.active.getAchievement(24))
		{
			if (
					Profile.active.level_info_[15][17]==1  &&
					Profile.active.level_info_[16][17]==1  &&
					Profile.active.level_info_[17][17]==1  &&
					Profile.active.level_info_[18][17]==1
			)
			{
				Profile.active.addAchievement(24);
				ranks_after_level_[24] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(25))
		{
			if (
					Profile.active.level_info_[16][18]==1  &&
					Profile.active.level_info_[17][18]==1  &&
					Profile.active.level_info_[18][18]==1
			)
			{
				Profile.active.addAchievement(25);
				ranks_after_level_[25] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(26))
		{
			if (
				Profile.active.last_done_level_ == 19 &&
			 Profile.active.level_info_[13][19]==1  &&
			 Profile.active.level_info_[14][19]==1  &&
			 Profile.active.level_info_[15][19]==1  &&
			 Profile.active.level_info_[16][19]==1  &&
			 Profile.active.level_info_[17][19]==1  
			)
			{
				Profile.active.addAchievement(26);
				ranks_after_level_[26] = 1;
			}
		}
		if (!Profile.active.getAchievement(27))
		{
			if (
			 Profile.active.level_info_[13][20]==1  &&
			 Profile.active.level_info_[14][20]==1  &&
			 Profile.active.level_info_[15][20]==1  &&
			 Profile.active.level_info_[16][20]==1  &&
			 Profile.active.level_info_[17][20]==1
			)
			{
				Profile.active.addAchievement(27);
				ranks_after_level_[27] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(28))
		{
			if (
			 Profile.active.level_info_[14][21]==1  &&
			 Profile.active.level_info_[15][21]==1  &&
			 Profile.active.level_info_[16][21]==1  &&
			 Profile.active.level_info_[17][21]==1
			)
			{
				Profile.active.addAchievement(28);
				ranks_after_level_[28] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(30))
		{
			if (
			 Profile.active.level_info_[13][22]==1  &&
			 Profile.active.level_info_[14][22]==1  &&
			 Profile.active.level_info_[15][22]==1  &&
			 Profile.active.level_info_[17][22]==1
			)
			{
				Profile.active.addAchievement(30);
				ranks_after_level_[30] = 1;
			}
		}
		                //////Levels
		if (!Profile.active.getAchievement(33))
		{
			// Achievement 33: a top medal (3) on any level after the first.
			if (current_level_ > 1)
			{
				int ef = Profile.active.level_info_[current_level_-1][1];                                                          
				if (GetMedal(ef) == 3)
				{
					Profile.active.addAchievement(33);
					ranks_after_level_[33] = 1;
				}
			}
		}
		// Achievements 35, 36 and 37: top medals on every level of blocks 0, 1 and 2; achievement
		// 38 needs all three.
		if (!Profile.active.getAchievement(35))
		{
			if (
				GetMedal(Profile.active.level_info_[0][1])==3 &&
				GetMedal(Profile.active.level_info_[1][1])==3 &&
				GetMedal(Profile.active.level_info_[2][1])==3 &&
				GetMedal(Profile.active.level_info_[3][1])==3 &&
				GetMedal(Profile.active.level_info_[4][1])==3 &&
				GetMedal(Profile.active.level_info_[5][1])==3 &&
				GetMedal(Profile.active.level_info_[6][1])==3 )
			{
				Profile.active.addAchievement(35);
				ranks_after_level_[35] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(36))
		{
			if (
				GetMedal(Profile.active.level_info_[7][1])==3 &&
				GetMedal(Profile.active.level_info_[8][1])==3 &&
				GetMedal(Profile.active.level_info_[9][1])==3 &&
				GetMedal(Profile.active.level_info_[10][1])==3 &&
				GetMedal(Profile.active.level_info_[11][1])==3 &&
				GetMedal(Profile.active.level_info_[12][1])==3 )
			{
				Profile.active.addAchievement(36);
				ranks_after_level_[36] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(37))
		{
			if (
				GetMedal(Profile.active.level_info_[13][1])==3 &&
				GetMedal(Profile.active.level_info_[14][1])==3 &&
				GetMedal(Profile.active.level_info_[15][1])==3 &&
				GetMedal(Profile.active.level_info_[16][1])==3 &&
				GetMedal(Profile.active.level_info_[17][1])==3 &&
				GetMedal(Profile.active.level_info_[18][1])==3)
			{
				Profile.active.addAchievement(37);
				ranks_after_level_[37] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(38))
		{
			if (Profile.active.getAchievement(35) && Profile.active.getAchievement(36) && Profile.active.getAchievement(37))
			{
				Profile.active.addAchievement(38);
				ranks_after_level_[38] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(34))
		{
			// Achievement 34 needs three top medals in a row among levels 2 to 19; a lower medal
			// resets the run.
			int counter = 0;
			for (int i=1;i<19;i++)
			{
				if (GetMedal(Profile.active.level_info_[i][1])==3) counter++;
				else
				{
					counter = 0;
				}
				if (counter == 3) 
				{
					Profile.active.addAchievement(34);
					ranks_after_level_[34] = 1;
					break;
				}
			}
		}
		
		// Achievements 39 and 40 count super-action purchases: 5 and 15.
		if (!Profile.active.getAchievement(39))
		{
			if (Profile.active.num_boughts_ >= 5)
			{
				Profile.active.addAchievement(39);
				ranks_after_level_[39] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(40))
		{
			if (Profile.active.num_boughts_ >= 15)
			{
				Profile.active.addAchievement(40);
				ranks_after_level_[40] = 1;
			}
		}
		
		if (!Profile.active.getAchievement(32))
		{
			int counter = 0;
			// Achievement 32 is awarded when every other real achievement is held: 40 of 41, or 38
			// of 39.
			for (int i = 0; i < kNumRealRanks; i++)
			{
				if (Profile.active.getAchievement(i))
				{
					counter++;
				}
			}
			if (counter == (kNumRealRanks - 1))
			{
				Profile.active.addAchievement(32);
				ranks_after_level_[32] = 1;
			}
		}
	}

	/**
	 * Maps an achievement index to its frame in package 14336. 0 to 31 map to themselves, 39 to
	 * 32, 40 to 33, and 32 to 38 to 34 to 40, leaving 41 for the locked icon.
	 */
	private static int pereschet(int cnt)
	{
		int ret = cnt;
		if (ret < 32) {}		
		else if (cnt == 39) ret = 32;
		else if (cnt == 40) ret = 33;
		else ret = ret + 2;
		
		return ret;
	}

	/**
	 * True when any online menu entry would exist: tell-a-friend by SMS, either external network
	 * link, or the discussion feature (256).
	 */
	private static boolean needOnline()
	{
		return HCLib.isSMSEnabled() && StringManager.getProperty("FRIEND", 0) == 1 ||
				Profile.active.getExternalNetworkURL(2) != null||
				Profile.active.getExternalNetworkURL(1) != null||
				YourCraftProfile.isFeatureSupported(256L)
		;
	}

	/**
	 * Half-height TIPS_DIAG question before level 1; state 101 stores the answer and starts the
	 * level.
	 */
	private void toStateHintNeed()
	{		
		SetWindow( 0 , view_h_/4,view_w_,view_h_/2 );
		SetWindowDialog( dialog2_  , StringManager.getProperty("TIPS_DIAG") );
		state_ = 101;

	}

	/**
	 * Shows the exit question only for defaulSP 2 or 6; other values leave the current state
	 * unchanged.
	 */
	private void exit()
	{
		if (MainActivity.defaulSP == 2 || MainActivity.defaulSP == 6) state_ = 3;
	}

}
