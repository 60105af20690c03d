import android.content.Intent;
import android.widget.Toast;

import com.jalrorel.game.smeshariki.MainActivity;
import com.jalrorel.game.smeshariki.webAct;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.Utils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class Game implements Const, CommandListener {
	public static int state_ = -1;

	private static int LVL_BUTTON_INTERVAL;
	private static int LVL_BUTTON_Y;
	public static Animation animation_;
	public static Animation animation_left_talk_;
	public static Animation animation_right_talk_;
	private static int arrow_h_;
	private static boolean back_to_menu_;
	private static int bank_;
	private static int[][][] blocks;
	public static int curr_crystal_set_;
	public static int current_level_;
	private static int current_medal_;
	private static int current_stat_line_;
	private static int cursorPos;
	private static Animation cursor_anim_;
	public static Dialog dialog2_;
	public static Dialog dialog_;
	private static int first_stat_line_;
	public static PackFont font_dialog_;
	private static PackFont font_gray_;
	public static PackFont font_indicator_;
	private static PackFont font_standart_;
	public static GameObject gamer0_;
	public static GameObject gamer1_;
	public static String gamer_name_;
	public static GameObject gamer_obj_;
	private static boolean has_ranks_;
	public static boolean has_stylus_;
	public static boolean hit_by_armour_;
	public static boolean hit_by_hole_;
	public static boolean hit_by_pot_;
	private static Image imgLock;
	private static int last_stat_line_;
	public static int level_active_lasers_;
	public static int level_broken_boxes_;
	public static int level_broken_flowers_;
	public static int level_broken_radios_;
	public static int level_crystals_;
	public static int level_end_timer_;
	public static byte level_flag_;
	public static int level_gold_;
	public static int level_hiddenblocks_on_;
	public static int level_hydrant_kill_;
	public static int level_killed_;
	public static int level_superactions_;
	public static int level_time_;
	public static int level_timer_;
	public static int level_total_crystals_;
	public static int level_total_enemies_;
	public static int level_total_gold_;
	public static int menu_item_h_;
	public static int num_charges_;
	private static int online_from_;
	public static int[] phrases_;
	private static int profile_to_delete_;
	private static boolean rank_confirmed_;
	private static boolean rank_first_time_;
	public static int saved_active_lasers_;
	public static int saved_broken_boxes_;
	public static int saved_broken_flowers_;
	public static int saved_broken_radios_;
	public static int saved_charges_;
	public static int saved_crystal_set_;
	public static int saved_crystals_;
	public static int saved_focused_obj_id_;
	public static int saved_gamer0_id_;
	public static int saved_gamer1_id_;
	public static int saved_gamer_obj_id_;
	public static int saved_gold_;
	public static int saved_hiddenblocks_on_;
	public static boolean saved_hit_by_armour_;
	public static boolean saved_hit_by_hole_;
	public static boolean saved_hit_by_pot_;
	public static int saved_hydrant_kill_;
	public static int saved_killed_;
	public static int saved_level_timer_;
	public static int saved_loc_x_;
	public static int saved_loc_y_;
	public static int saved_total_crystals_;
	public static int saved_total_enemies_;
	public static int saved_total_gold_;
	public static boolean show_marked_keys_;
	public static int soft_h_;
	private static String[] stat_strings_;
	private static int statistics_bonus_crystal_;
	private static int statistics_bonus_enemies_;
	private static int statistics_bonus_gold_;
	private static int[] statistics_icons_;
	private static String[] statistics_names_;
	private static String string_phone_;
	public static int talk_pal_;
	private static int thing_price_;
	public static int view_w_;
	private static int window_h_;
	private static int window_part_w_;
	private static int window_w_;
	private static int window_x_;
	private static int window_y_;
	private static byte[] ranks_after_level_ = new byte[41];
	public static short[] killed_ = new short[22];
	public static short[] saved_killed_arr_ = new short[22];
	public static boolean[] keys_ = new boolean[9];
	public static boolean[] marked_keys_ = new boolean[9];
	private static int[] prices_ = new int[6];
	private static int statEffect = -1;

	private static void SetProfileDeleteDialog() {
		// Room for three menu items plus two window borders, centred in the area above the soft
		// keys.
		int h = menu_item_h_ * 3 + window_part_w_ * 2;
		int y = (ScreenCanvas.height - soft_h_) / 2 - h / 2;
		SetWindow(0, y, ScreenCanvas.width, h);

		dialog2_.Set(GetWindowTextX(window_x_), GetWindowTextY(window_y_),
				GetWindowTextW(window_w_), GetWindowTextH(window_h_),
				StringManager.getProperty("DELPROFILEQ") + " \"" + ProfileManager.getNameByIndex(profile_to_delete_) + "\"?",
				1, font_standart_, font_gray_);
		dialog2_.CenterH();
	}

	public static void SetRespawnDialog(String text) {
		int h = window_part_w_ * 4;
		// The window is never taller than the screen.
		h = h > ScreenCanvas.height ? ScreenCanvas.height : h;
		SetWindow(0, (ScreenCanvas.height / 2 - h / 2), ScreenCanvas.width, h);

		SetWindowDialog(dialog2_, text);
	}

	private static void processRegLoginAuthFail() {
		// Ok and fail lead to the same screens; an online_from_ other than 0 or 1 leaves state_
		// unchanged.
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
	 * Sums column info over levels 1..last_done_level_, kept in rows 0..last_done_level_-1;
	 * returns 0 when no level is done.
	 */
	private static int getLevelInfo(int info) {
		int summa = 0;
		for (int i = 1; i <= Profile.active.last_done_level_; i++)
			summa += Profile.active.level_info_[i - 1][info];
		return summa;
	}

	public static int kNumRealRanks = 41;
	/**
	 * Integer halving rounds down, so 7 gold gives 3.
	 */
	private static int Gold2Hrubles(int gold_amount) {
		int hrubles = gold_amount * 1 / 2;
		return hrubles;
	}
	public static int[] area_rect_ = new int[4];

	private static void PrepareStatOk() {
		statEffect = -1;
		// A -1 effect in slot 1 marks a level never finished; only then does last_done_level_ move
		// to this level, so replaying an earlier level leaves it as it is.
		if (Profile.active.level_info_[current_level_ - 1][1] == -1) {
			Profile.active.last_done_level_ = current_level_;
		}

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
		// Divisor for the effect average; it drops by one for each category with a zero total, so
		// a level without gold or enemies is rated on the other category alone.
		int percentsSum = 2;
		statistics_bonus_enemies_ = 0;
		statistics_bonus_crystal_ = 0;
		statistics_bonus_gold_ = 0;

		for (int i = 0; i < 41; i++)
			ranks_after_level_[i] = 0;

		rank_first_time_ = true;
		// rank_first_time_ stays true only if none of the first kNumRealRanks achievements is set.
		for (int i = 0; i < kNumRealRanks; i++) {
			if (Profile.active.getAchievement(i)) {
				rank_first_time_ = false;
				break;
			}
		}

		int statScore = level_gold_;
		if (level_total_gold_ > 0) {
			statGoldPercents = level_gold_ * 100 / level_total_gold_;
			// At 90% or more of the level's gold the collected gold counts twice, so 45 gold gives
			// a score of 90.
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

		// Example: gold 45/50 is 90% and kills 3/4 are 75%, so effect is (90 + 75) / 2 = 82.
		statEffect = (statGoldPercents + statExcecutionPercents) / percentsSum;

		int statMedal = GetMedal(statEffect);
		// Medals 3..5 map to 31..33; an effect of 82 gives medal 4 and so 32.
		current_medal_ = statMedal - 3 + 31;

		// Slot 1 keeps the best effect and slot 0 the best score; a worse replay changes neither.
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
		// level_time_ 93750 frames is 3750 s, shown as "1:02:30"; minutes and seconds get a
		// leading zero, hours do not.
		int hour = tmp / (60 * 60);
		tmp = tmp % (60 * 60);
		int min = tmp / 60;
		int sec = tmp % 60;
		Game.stat_strings_[0] = hour + ":";

		if (min < 10)
			Game.stat_strings_[0] += "0";

		Game.stat_strings_[0] += min + ":";

		if (sec < 10)
			Game.stat_strings_[0] += "0";

		Game.stat_strings_[0] += sec;

		if (has_ranks_)
			CheckRanks();

		Game.stat_strings_[1] = level_gold_ + "/" + level_total_gold_;
		Game.stat_strings_[2] = level_crystals_ + "/" + level_total_crystals_;
		Game.stat_strings_[3] = level_killed_ + "/" + level_total_enemies_;
		Game.stat_strings_[4] = "" + statScore;
		Game.stat_strings_[5] = statEffect + "%";
		Game.stat_strings_[6] = "" + GetScore();
		int score = GetScore();
		addRecord(gamer_name_, score);

		LoadBack();
		SaveCommon();
		Profile.active.save();
	}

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

		// Super actions are added to column 9 even on game over, so a failed attempt still counts
		// them.
		Profile.active.level_info_[current_level_ - 1][9] += level_superactions_;

		Profile.active.save();
		LoadBack();
	}

	private static void GetPricesFromCfg() {
		for (int i = 0; i < 5; i++)
			prices_[i] = StringManager.getProperty("UNLOCK_PRICE" + i, 0);
		thing_price_ = StringManager.getProperty("THING_PRICE", 0);
	}

	private static void SetLocalBank() {
		bank_ = Profile.active.local_money_.get();
	}

	private static void SetSendingDialog() {
		dialog_.Set(0, 0, ScreenCanvas.width, ScreenCanvas.height, StringManager
				.getProperty("SENDING"), 1, font_standart_,
				font_gray_);
		dialog_.CenterH();
		// Forces a redraw at once so the message is on screen before the caller goes on; any error
		// from redraw or sleep is ignored.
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

	private static void SetNewRankScreen() {
		// Animation set 14 is loaded through state 57 when it is missing; the window is set up
		// either way.
		if (!Animation.IsLoaded(14)) {
			state_ = 57;
			Animation.Init("/graphics/anims", 14);
		}
		setNewRankWindow(true);
		rank_confirmed_ = false;
	}

	private Command cmd_cancel_;

	private Command cmd_ok_;
	private Form form_;
	private boolean form_is_active_;
	private boolean form_ok_;
	private TextField field_phone_;

	@Override
	public void commandAction(Command c, Displayable d) {
		if (c == cmd_cancel_) {
			form_is_active_ = false;
			form_ok_ = false;
		} else if (c == cmd_ok_) {
			// Trimming first means a number of only spaces counts as empty.
			string_phone_ = field_phone_.getString().trim();
			// an empty number keeps the form open
			if (string_phone_.length() == 0) {
				return;
			}
			form_ok_ = true;
			form_is_active_ = false;
		}
	}

	private boolean ShowTellFriendForm() {
		form_ = new Form(StringManager.getProperty("TELL_FRIEND"));
		cmd_ok_ = new Command(StringManager.getProperty("OK"), Command.OK, 1);
		cmd_cancel_ = new Command(StringManager.getProperty("CANCEL"),
				Command.CANCEL, 2);
		form_.addCommand(cmd_ok_);
		form_.addCommand(cmd_cancel_);
		form_.setCommandListener(this);

		// The field takes at most 25 characters with phone number input.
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

	private static void ReleaseScreenKeys() {
		// Only keys 0..6 are released; keys 7 and 8 keep their state.
		keys_[6] = false;
		keys_[5] = false;
		keys_[4] = false;
		keys_[1] = false;
		keys_[0] = false;
		keys_[3] = false;
		keys_[2] = false;

		ScreenCanvas.clearAllPointers();
	}

	private static void DrawDialogArrows(Graphics g, Dialog dialog) {
		// Up arrow when the dialog is scrolled away from its top, down arrow when text remains
		// below the visible part.
		if (dialog.visible_y_ > 0)
			DrawArrow(g, ScreenCanvas.width / 2, dialog.y_ - arrow_h_ / 2, 1);

		if (dialog.visible_y_ + dialog.visible_h_ < dialog.full_h_)
			DrawArrow(g, ScreenCanvas.width / 2, dialog.y_ + dialog.visible_h_ - arrow_h_
					/ 2, -1);
	}

	private static void GotoMoreGames() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.instance, webAct.class);
		MainActivity.instance.startActivity(intent);
	}

	public static void Respawn() {
		level_timer_ = saved_level_timer_;
		Collider.ClearCellMap();

		for (int i = 0; i < Engine.saved_objects_.length; i++) {
			// Dynamic objects are cloned so the snapshot stays untouched for a later respawn;
			// static objects are shared with it.
			if (Engine.saved_objects_[i].dynamic_)
				Engine.objects_[i] = Engine.saved_objects_[i].Clone();
			else
				Engine.objects_[i] = Engine.saved_objects_[i];

			// Cell bounds and the collision marker are cleared before UpdateVisits, because the
			// cell map was emptied above; deleted objects are not registered.
			Engine.objects_[i].cell_y1_ = Engine.objects_[i].cell_x1_ = Engine.objects_[i].cell_y0_ = Engine.objects_[i].cell_x0_ = -1;
			Engine.objects_[i].collision_marker_ = 0;
			if (!Engine.objects_[i].deleted_)
				Collider.UpdateVisits(Engine.objects_[i]);
		}

		Engine.obj_count_ = Engine.saved_objects_.length;
		// Slots past the snapshot, up to the 300 object slots, are reset so no object left from
		// before the respawn stays in them.
		for (int i = Engine.obj_count_; i < 300; i++)
			Engine.objects_[i].Reset();

		Game.gamer_obj_ = Engine.FindObject(Game.saved_gamer_obj_id_);

		// An id of -1 means none was saved, and the current reference is kept.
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

		// Cancels any level end in progress when the player comes back.
		level_end_timer_ = -1;
		level_flag_ = 0;

		for (int i = 0; i < Game.keys_.length; i++)
			marked_keys_[i] = Game.keys_[i] = false;
		Game.show_marked_keys_ = false;

		Engine.need_compacting_ = true;
		out("respawned");
	}

	private static void StopTalking() {
		// phrases_[0] == 1 ends the level, and phrases_[1] is the id of the talking object.
		if (phrases_[0] == 1)
			SetLevelDone();
		GameObject talker = Engine.FindObject(phrases_[1]);
		boolean activate_next = false;
		if (talker.type_ != 460)
			activate_next = true;
		talker.Destroy();
		if (activate_next) {
			// Only the first live object of type 671, 672 or 673 is woken by setting its state to
			// 0.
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
		// Levels beyond the next unfinished one only show a message; above level 3 play needs
		// bAppPaid, otherwise message 0 goes to the handler.
		if (level > (Profile.active.last_done_level_ + 1)) {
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
			MenuClick();
			VibrateIfStylus();
			current_level_ = level;
			// The menu background and sounds are released before state 11 loads the level.
			UnloadBack();
			SetLoadingScreen();
			StopSounds();
			state_ = 11;
			out("selected level: " + level);
		}
	}

	private static boolean stylusClickedIn(int areaId) {
		GetArea(areaId);
		return stylusClickedIn(area_rect_[0], area_rect_[1], area_rect_[2],
				area_rect_[3]);
	}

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

	private static void DrawLvlBlock(Graphics g, int block, int startX) {
		int x = 0;
		int y = LVL_BUTTON_Y;
		int[][] curr_block = blocks[block];

		for (int j = 0; j < curr_block.length; j++) {
			x = startX;
			for (int i = 0; i < curr_block[j].length; i++) {
				// Buttons whose half-interval lies wholly off screen to the left or right are
				// skipped; rows go down and columns go right by LVL_BUTTON_INTERVAL.
				if ((x + LVL_BUTTON_INTERVAL / 2 > 0)
						&& (x - LVL_BUTTON_INTERVAL / 2 < ScreenCanvas.width)) {
					int lvl = curr_block[j][i];
					// Frame 2 is for levels not yet finished; finished ones show their medal.
					int frame = 2;
					if (lvl <= Profile.active.last_done_level_)
						frame = Game.GetMedal(Profile.active.level_info_[lvl - 1][1]);
					Animation.DrawFrame(g, x, y, 8195, frame, 2);

					// Levels past the next unfinished one get a lock unless cheat mode is on.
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

					// The cursor is drawn only without a stylus, on the level that equals
					// cursorPos.
					if (!has_stylus_ && lvl == cursorPos)
						cursor_anim_.Draw(g, x, y, 1);
				}

				x += LVL_BUTTON_INTERVAL;
			}
			y += LVL_BUTTON_INTERVAL;
		}
	}

	/**
	 * An effect up to 80 gives 5, 81 to 99 gives 4, and 100 or more gives 3; DrawLvlBlock uses
	 * these as button frames.
	 */
	public static int GetMedal(int effect) {
		return (effect < 80 + 1) ? 5 : ((effect < 100) ? 4
				: 3);
	}

	private static void DrawGamerFaces(Graphics g) {
		if (gamer_obj_ != null) {
			// Only values 1..6 draw a face; any other value draws nothing.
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

	private static void DrawTalkers(Graphics g) {
		if (animation_left_talk_ != null)
			Animation.DrawFrame(g, 0, 0, animation_left_talk_.id_, 0, 0);

		if (animation_right_talk_ != null)
			animation_right_talk_.Draw(g, view_w_, 0, talk_pal_);
	}

	public static void UseCharge() {
		// Charges from the level are used first, then the profile's bought charges, which are
		// saved at once.
		if (num_charges_ > 0)
			num_charges_--;
		else {
			Profile.active.num_bought_charges_--;
			Profile.active.save();
		}
		// Every use counts as a super action; game over adds these to column 9 of the level info.
		level_superactions_++;
		playSound(Ports.kSndSuperAction);
	}
}
