import com.jalrorel.game.smeshariki.MainActivity;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.YourCraftProfile;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Static holder for game state, the per-level counters that CheckRanks reads, and the dialog and
 * sound handles. Nearly everything is static, so only one game exists per process.
 */
public class Game
implements Const, CommandListener
{

	/**
	 * A negative id is ignored and leaves lastMusic and needMusic unchanged.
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
	 * Opens the about screen in state 4. text, sms_num, sms_text and url are kept in defTxt in
	 * that order. Any of them may be null.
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
		// The left option is enabled only when both the SMS number and the SMS text are present.
		defAboutLeft = sms_num != null && sms_text != null;
		
		supportEnabled = false;
		
		String txt;
		// A null text falls back to the ABOUTTEXT property. Either text is then formatted with the
		// version string as its single argument.
		if (text != null) txt = text;
		else txt = StringManager.getProperty("ABOUTTEXT");
		
		// The window stops soft_h_ pixels above the bottom of the screen to leave room for the
		// softkey bar.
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
	 * The dialog is drawn both before and after the window and selector. The second draw paints it
	 * over the window and selector.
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
	 * Called once a level is finished. It first records this level's results in
	 * level_info_[current_level_-1], then grants every achievement whose condition now holds.
	 * current_level_ is 1-based, so 0 here would index -1 and throw.
	 */
	private static void CheckRanks()
	{
		// Completion flags are only ever set to 1 here and never cleared. A later, worse replay of
		// the level does not lose them.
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
		if (Game.level_hiddenblocks_on_ == Game.level_total_hiddenblocks_) Profile.active.level_info_[current_level_-1][20] = 1;    
		if (Game.level_active_lasers_ == 0) Profile.active.level_info_[current_level_-1][19] = 1;                                    
		if (!Game.hit_by_hole_) Profile.active.level_info_[current_level_-1][8] = 1;                                                 
		if (!Game.hit_by_armour_) Profile.active.level_info_[current_level_-1][22] = 1;                                                 
		if (!Game.hit_by_pot_) Profile.active.level_info_[current_level_-1][14] = 1;                                                 
		// Column 9 accumulates across replays, while column 15 below keeps only the best single
		// run. The group totals checked later depend on this difference.
		Profile.active.level_info_[current_level_-1][9] += Game.level_superactions_;                                                 
		if (Game.level_hydrant_kill_ > Profile.active.level_info_[current_level_-1][15])
		{
			Profile.active.level_info_[current_level_-1][15] = Game.level_hydrant_kill_;
		}
       
		// Each achievement is granted only if not already owned. ranks_after_level_ then marks it
		// as newly earned by this level.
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
		
		
		// The timed achievements use statEffect from this run, not the stored column 1 value, and
		// apply only to the one level named.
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
		
		// The sum of the best hydrant counts over levels 7..12 must reach 10. For example,
		// 2+2+2+2+1+1 = 10 is enough.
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
		
		
		// Each group total requires column 1 to be non-negative on every level of the group, and
		// the column 9 sum to reach the threshold. The thresholds are 10, 15 and 20 for the three
		// level groups.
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
		
		// Unlike the other group checks, this one also requires last_done_level_ to be exactly 19.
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
			// Uses the stored column 1 value of the level just finished and skips level 1. Because
			// it runs after the per-level updates above, it sees this run's flags.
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
		
		// Must stay after the checks for 35, 36 and 37, so it can be granted in the same pass in
		// which the last of those three is earned.
		if (!Profile.active.getAchievement(38))
		{
			if (Profile.active.getAchievement(35) && Profile.active.getAchievement(36) && Profile.active.getAchievement(37))
			{
				Profile.active.addAchievement(38);
				ranks_after_level_[38] = 1;
			}
		}
		
		// Needs gold medals on three consecutive levels. Only indices 1..18 are scanned, so index
		// 0 never counts. Any non-gold level resets the run to zero.
		if (!Profile.active.getAchievement(34))
		{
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
		
		// Keep this block last. It counts every achievement granted by the checks above in this
		// same call.
		if (!Profile.active.getAchievement(32))
		{
			int counter = 0;
			// Achievement 32 is still unset inside this block, so at most kNumRealRanks-1
			// achievements can be counted. The test therefore means "every other achievement is
			// owned".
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
	 * Remaps an achievement index: 0..31 stay as they are, 39 becomes 32, 40 becomes 33, and
	 * 32..38 shift up by 2 to 34..40. For example, 35 gives 37. Indices 0..40 map one-to-one onto
	 * 0..40.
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
	
	private static boolean needOnline()
	{
		// && binds tighter than ||. The SMS flag therefore counts only when the FRIEND property is
		// also 1, while each of the other three tests is enough on its own.
		return HCLib.isSMSEnabled() && StringManager.getProperty("FRIEND", 0) == 1 ||
				Profile.active.getExternalNetworkURL(2) != null||
				Profile.active.getExternalNetworkURL(1) != null||
				YourCraftProfile.isFeatureSupported(256L)
		;
	}
	/**
	 * This is also the size of ranks_after_level_ and the loop bound for achievement 32.
	 */
	public static int kNumRealRanks = 41;
	
	private static boolean defAbout = false;
	private static boolean defAboutLeft = false;
	private static String [] defTxt = null;
	
	public static int state_ = -1;
	
	/**
	 * Its size is fixed when the class loads. Changing kNumRealRanks afterwards does not resize
	 * it, and any index at or above the original size would throw.
	 */
	private static byte [] ranks_after_level_ = new byte[Game.kNumRealRanks];
	/**
	 * CheckRanks reads indices 0..20. Some enemy kinds are summed over two slots.
	 */
	public static short [] killed_ = new short[22];
	
	private static int statEffect = -1;
	
	public static Dialog dialog_;
	public static Dialog dialog2_;
	
	public static int current_level_ = 0;
	
	public static int level_total_crystals_ = 0;
	
	public static int level_total_gold_     = 0; 
	public static int level_total_robbers_  = 0;    
	public static int level_total_crabs_    = 0;      
	public static int level_total_cybers_   = 0;
	public static int level_total_armadillos_ = 0;
	public static int level_total_fans_       = 0;
	public static int level_total_gorillas_   = 0;
	public static int level_total_butterflies_ = 0;
	public static int level_total_mushrooms_   = 0;
	public static int level_total_mummies_      = 0;
	public static int level_total_stones_       = 0;
	public static int level_total_phoneboxes_   = 0;
	public static int level_total_ninjas_       = 0;
	public static int level_total_hiddenblocks_ = 0;
	
	public static int level_killed_ = 0;
	
	public static int level_gold_ = 0; 
	public static int level_crystals_ = 0;
	public static int level_superactions_ = 0;
	
	public static int level_time_ = 0;     
	
	public static int level_hydrant_kill_ = 0;
	public static int level_hiddenblocks_on_ = 0;
	public static int level_active_lasers_ = 0;
	
	public static boolean hit_by_pot_ = false;                             
	public static boolean hit_by_armour_ = false; 
	public static boolean hit_by_hole_ = false; 
	
	public static int lastMusic = -1;
	public static boolean needMusic = false;

	////view
	public static int view_w_      = 0;                                  
	public static int view_h_      = 0;                                  
	
	public static int soft_h_ = 0;
	public static SoundManager soundManager = null;
	
	
	public static boolean supportEnabled = false;
	private void toStateHintNeed()
	{		
		// A window of full view width, half the view height, placed a quarter down. For example,
		// view_h_=320 gives y=80 and height 160.
		SetWindow( 0 , view_h_/4,view_w_,view_h_/2 );
		SetWindowDialog( dialog2_  , StringManager.getProperty("TIPS_DIAG") );
		state_ = 101;

	}
	private void exit()
	{
		// Only these two values of defaulSP change the state. For any other value this method does
		// nothing.
		if (MainActivity.defaulSP == 2 || MainActivity.defaulSP == 6) state_ = 3;
	}

}
