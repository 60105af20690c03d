import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Almost all state is static, so every Game instance shares one game. Only the Form, its commands,
 * its flags and startMusic belong to an instance. Implementing CommandListener lets an instance
 * receive command events.
 */
public class Game implements Const, CommandListener{

	public static int current_level_;

	public static boolean needHint = true;
	public static int jstKeyTipDelay = -1;
	public static int notOnline = 0;	
	
	public static String izik = null;

	public static boolean count_butterflies_;
	public static boolean count_crabs_;
	public static boolean count_fans_;
	private static boolean needTitle = true;
	
	public static boolean bShowServerAd = false;
	public static boolean isDF = false;
	public static boolean NESMT = false;
	public static boolean NEALL =  false;	
	
	public static boolean is_fire_;
	public static boolean is_fire_long_;
	public static boolean only_fire_kill_;

	/**
	 * Public and not final, so it can change at runtime. ranks_after_level_ stays at its literal
	 * length of 41.
	 */
	public static int kNumRealRanks = 41;
	
	public static boolean lasers_should_be_on_;
		
	/**
	 * Main-menu item ids, 0 to 20. The info submenu and the small in-game menu both restart at 0,
	 * so an id means something only together with the menu it came from.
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
	 * Ids for the in-game small menu, 0 to 7. Where each entry appears is held separately in the
	 * small*Nom fields below.
	 */
	private static final int kMenuItemSmallAbort = 0;
	private static final int kMenuItemSmallSound = 1;
	private static final int kMenuItemSmallVibro = 2;
	private static final int kMenuItemSmallBuyAction = 3;
	private static final int kMenuItemSmallTarget = 4;
	private static final int kMenuItemSmallHelp = 5;
	private static final int kMenuItemSmallHint = 6;
	private static final int kMenuItemSmallContr = 7;
	
	private static final int kFromNewGame = 0;
	private static final int kFromNewProfile = 1;
	
	public static int menu_item_h_;
	private static PackFont font_standart_;
	private static PackFont font_gray_;
	private static int cursor_x_;
	private static int cursor_y_;
	private static Animation cursor_anim_;
	private static boolean has_plus_;
	private static int cursorPos;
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
	private static int wKnopi;
	private static Image jstPerk[];

	private static Image jstUpp;
	private static Image jstLeft;
	private static Image jstRight;
	private static Image jstFire;
	private static Image jstButR;
		  
		  /**
		   * Releases the sound manager. Setting it to null afterwards makes a second call do
		   * nothing. If destroy() throws, the exception is dropped and soundManager keeps its
		   * reference, so a later call tries destroy() again. Only Exception is caught; an Error
		   * still propagates.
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
		
	public static boolean has_stylus_;
			
	private static int baloon_limit_;
	private static int baloon_delta_;
	private static int max_baloon_limit_;
	private static int baloon_direction_;
	private static int baloon_x_;
	private static int baloon_y_;
	private static int baloon_h_;
	
	private static int profile_to_delete_;
	private static int server_limit_;
	private static int online_from_;
	
	public static byte level_flag_;
	public static int level_time_;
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
	 */
	public static short[] killed_ = new short[22];
	
	public static int level_end_timer_;
	public static int level_end_timer_initial_;
	
	//save/load helper section;
	public static int saved_level_timer_;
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
	/**
	 * Same length as killed_ (22); keep the two equal if either changes.
	 */
	public static short[] saved_killed_arr_ = new short[22];
	public static int dragon_pal_, talk_pal_;
	public static boolean use_screen_keys_;
	public static boolean show_marked_keys_;
	public static boolean menu_button_available_;
	/**
	 * Game.kNumScreenKeys is declared further down. The qualified name avoids the
	 * forward-reference compile error, and because it is a constant (static final int 9) the
	 * length here is 9, not the default 0. There is one slot per screen key index, 0 to 8.
	 */
	public static boolean[] keys_ = new boolean[Game.kNumScreenKeys];
	public static boolean[] marked_keys_ = new boolean[Game.kNumScreenKeys];
	public static boolean step_back_;
	private static boolean something_bought_;
	public static boolean perk_is_ready_;
	public static boolean hit_by_hole_,hit_by_pot_,hit_by_armour_;
	public static byte[] level_checkers_ = new byte[5];
	public static GameObject gamer_obj_;
	
	public static GameObject boss_obj_;
	
	public static int baloon_text_x_;
	public static int baloon_text_y_;
	public static int baloon_text_w_;

	public static int tip_text_x_;
	public static int tip_text_y_;
	public static int tip_text_w_;
	
	public static int current_line_;
	
	public static int phrases_[];
	
	public static int tip_timer_;
	
	private static Image imgage_splash_;
	
	private static Image title1;
	private static Image title2;
	
	public static SoundManager soundManager;
	private static boolean multi_sound_;
	private static boolean only_music_;
	
	public static int soft_w_;
	public static int soft_h_;
	
	public static int view_x_;
	public static int view_y_;
	public static int view_w_;
	public static int view_h_;
	
	private static boolean low_memory_;
	private static boolean horizontal_screen_;
	
	private static int statistics_h_;
	private static int arrow_h_;
	private static int statistics_x_;
	private static int statistics_x2_;
	private static int statistics_y_;
	private static int current_stat_line_;
	private static int first_stat_line_;
	private static int last_stat_line_;
	private static int max_statistics_lines_;
	private static String stat_strings_[];
	private static int statistics_icon_w_;
	private static boolean statistics_is_shown_;
	
	private static int[] statistics_icons_;
	
	private static String[] statistics_names_;
	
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
	
	private static boolean has_ranks_;
	
	public static int area_rect_[] = new int[4]; 
	
	private static String names[];
	
	private static int score_info_[];
	
	private static String alphabet_;
	private static String string_phone_;	
	private static int alphabet_x_,alphabet_y_;
	
	public static String gamer_name_;
	
	private static String globalNames[];
	private static int globalPlaces[];
	private static int globalScores[];
	private static int menuClickY;
	private static boolean menuDragged;
	private static int menuDX;
	private static int menuClickX;
	public static int baloon_corner_;
	public static int baloon_current_x_;
	public static int baloon_last_char_;
	public static int baloon_tail_dx_;
	public static int baloon_tail_dy_;
	
	public static Animation animation_;
	private static Animation animation_perk_button_;

	/**
	 * Product ids; PRODUCT_ACTION and PRODUCT_RESPAWN must keep distinct values.
	 */
	public static final int PRODUCT_ACTION = 0;
	public static final int PRODUCT_RESPAWN = 1;
	
	private static String rank_zag_;
	private static String rank_str_;
	private static boolean rank_confirmed_;
	private static boolean rank_first_time_;
	private static int selected_rank_;
	private static int rank_x_;
	private static int rank_str_x_, rank_zag_y_;
	private static int rank_y_,rank_frame_; 
	private static int rank_start_x_, rank_start_y_;
	private static int rank_rows_, rank_cols_, rank_space_, rank_interval_, rank_step_ ;
	
	private static boolean back_to_menu_;
	private static boolean back_to_profiles_;
	
	public static int backId;
	
	private static int previous_state_;
	private static int next_state_;
	
	/**
	 * Starts at -1, which matches no kState* value, not even kStateNone (0), so it differs from
	 * every state until the first assignment.
	 */
	public static int state_ = -1;
	
	public static GameObject gamer0_, gamer1_;
	
	public static int saved_focused_obj_id_;
	public static int saved_link_type_;
	public static int saved_gamer0_id_;
	public static int saved_gamer1_id_;
	public static int saved_gamer_obj_id_;

	public static int saved_loc_x_,saved_loc_y_;
	public static boolean saved_hit_by_hole_,saved_hit_by_pot_,saved_hit_by_armour_;
	public static int saved_charges_;
	
	private static boolean ranks_are_visible_;
	
	private static int profiles_delete_w_;
	private static int profiles_delete_x_;
	
	private static int current_rank_;
	
	private static int current_medal_;
	
	public static boolean damaged_in_level_;
		
	private static final int MAX_SCORES = 10;
	
	private static int scores[];
	private static int places[];
	
	public static PackFont font_dialog_;
	
	private static int bank_;
	
	private static boolean after_victory_;
	
	public static int vibro_click_delay_;
	
	public static Dialog dialog_,dialog2_;
	/**
	 * State values are unique but neither consecutive nor in order (for example 19, 20, 29, then
	 * 33). A new state needs a value none of these already use.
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

	private static int window_part_w_;
	/**
	 * Length is the literal 41, equal to the initial kNumRealRanks. The array is not sized from
	 * that field, so changing one does not change the other.
	 */
	private static byte ranks_after_level_[] = new byte[41];	
	public static int num_charges_;
	public static int start_line_;
	private static boolean name_entered_;
	public static int checkpoint_id_;
	private static int[] star_coords_;
	private static VectorAnimation vector_animation_clock_;
	
	private static int[][][] blocks;
	/**
	 * Level numbers grouped into blocks of rows. Block 0 holds 1 to 7 in rows of 3, 3 and 1; block
	 * 1 holds 8 to 13; block 2 holds 14 to 19. That is 19 numbers in all. Rows differ in length,
	 * so a loop over a row must use that row's own length.
	 */
	private static final int blocksNorm[][][] = {{ {1, 2, 3},{4, 5, 6}, {7	} }, 
			{{	8, 9, 10},	{11, 12, 13}
			}, {{	14, 15, 16 }, { 17, 18, 19	} 
			}  
	}; 
	
	/**
	 * A single block holding level numbers 1 to 5, in rows of 3 and 2.
	 */
	private static final int blocksDemo[][][] = { { {1, 2, 3},{4,5	} } };
	
	private static int currLvlBlock;
	
	private static Animation animation_back_, animation_map_selector_, animation_shop_candle_, animation_shop_talk_;
	public static Animation animation_left_talk_,
			animation_right_talk_, animation_current_talk_,
			animation_get_crystal_, yozhik_invis_anim_;
	
	private static int shop_dialog_w_;
	private static int shop_dialog_h_;
	
	private static int stylus_previous_x_;
	
	private static int action_x_,action_super_x_;
	
	private static int target_icon_x_;
	private static int target_icon_y_;
	private static int target_icon_dy_;
	public static int[] target_icons_ = new int[2];
	
	public static int respawn_count_;
	
	private static int lives_x_, lives_y_;
	
	private static Image imgLock;
	
	private static int phrase_pnt_;
	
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
	
	public static int gold_to_collect_;
	public static int gold_per_perk_;
	public static int crystals_to_collect_;
	
	private static int fire_time_;
	
	public static long[] areas_;
	
	private static boolean draw_done_;
	
	public static PackFont font_indicator_;
	
	public static GameObject fred_obj_;

	private Form form_;
	private boolean form_is_active_;
	private boolean form_ok_;
	private Command cmd_ok_;
	private Command cmd_cancel_;
	private TextField field_phone_;
	public boolean startMusic = false;
	
	public static int iLastSizeChangingW;
	public static int iLastSizeChangingH;
	
	public static int ticks_;
	
	/**
	 * Takes the last slot of keys_ and marked_keys_; the other eight screen keys use 0 to 7.
	 */
	private static final int kScreenKeySoftRight = 8;

	public static final int kScreenKeyUp = 0;
	public static final int kScreenKeyDown = 1;
	public static final int kScreenKeyLeft = 2;
	public static final int kScreenKeyRight = 3;
	public static final int kScreenKeyUpLeft = 4;
	public static final int kScreenKeyUpRight = 5;
	public static final int kScreenKeyFire = 6;
	public static final int kScreenKeyPerk = 7;
	/**
	 * Must stay one more than the highest screen key index, kScreenKeySoftRight = 8, or keys_ and
	 * marked_keys_ lose their last slot.
	 */
	private static final int kNumScreenKeys = 9;
	
	private static int shop_dialog_y_;
	private static int shop_dialog_x_;
	
	private static int LVL_BUTTON_INTERVAL;
	private static int LVL_BUTTON_X;
	private static int LVL_BUTTON_Y;
	
	private static int back0_x_;
	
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
	
	private static VectorAnimation[] stars_;
	private static int stars_x0_;
	private static int stars_x1_;
	private static int stars_y0_;
	private static int stars_y1_;
	
	/**
	 * -1 is not a valid array index, so both fields must be checked before either is used as an
	 * index.
	 */
	private static int currentProfileInd = -1;
	private static int currentProfileIndInDialod = -1;
	private static boolean isToFriend = false;
	private static boolean defAbout = false;
	private static boolean defAboutLeft = false;
	private static String[] defTxt = null;
	
	static int plane = 0;
	static int mode = 0;
	private static int[] prices_ = new int[6];
	
	/**
	 * 23 resource paths, none with a file extension. Their order fixes each name's index in the
	 * array.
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
	/**
	 * At start only target, abort and hint have positions (0, 1 and 2); the remaining entries
	 * begin absent.
	 */
	private static int smallContrNom = -1;
	private static int smallSoundNom = -1;
	private static int smallVibroNom = -1;
	private static int smallHelpNom = -1;
	private static int smallBuyActionNom = -1;
	private static int statEffect = -1;
	
	public static boolean needSync = false;
	public static boolean volumeOn = false;
	public static int lastMusic = -1;
	public static boolean needMusic = false;
	static boolean paused = false;
	static int TickBeforeSound = 0;
	public static boolean theEnd = false;
	public static int nNotRotate = 0;
	public static boolean bWrongOrient = false;
	public static int iSizeChangedW = -1;
	public static int iSizeChangedH = -1;
	public static Image iNotRotate = null;
	public static boolean supportEnabled = false;
	public static boolean isMoreGame = false;
	public static byte vibraOn = 1;
	
	// music track for each level
	public static final int[] kLevelMusic = {Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss, Ports.kSndIngame, Ports.kSndIngame, Ports.kSndIngame,
			Ports.kSndIngame, Ports.kSndIngame, Ports.kSndBoss};

}
