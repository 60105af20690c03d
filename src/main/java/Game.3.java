import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.ServerAd;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.YourCraftException;
import com.jalrorel.sdk.YourCraftProfile;
import javax.microedition.lcdui.CommandListener;

public class Game implements Const, CommandListener 
{
	private static int LVL_BUTTON_INTERVAL;
	private static int LVL_BUTTON_X;
	private static int LVL_BUTTON_Y;
	private static boolean after_victory_;
	private static String alphabet_;
	private static int alphabet_x_;
	private static int alphabet_y_;
	public static Animation animation_;
	public static Animation animation_current_talk_;
	public static Animation animation_left_talk_;
	public static Animation animation_right_talk_;
	private static int arrow_h_;
	private static boolean back_to_menu_;
	private static boolean back_to_profiles_;
	public static int baloon_corner_;
	public static int baloon_current_x_;
	private static int baloon_delta_;
	private static int baloon_direction_;
	public static int baloon_last_char_;
	private static int baloon_limit_;
	private static int baloon_x_;
	private static int blocks[][][];
	private static int cell_h_;
	private static int cell_w_;
	private static int cell_x_;
	private static int cell_y_;
	public static int checkpoint_id_;
	private static int currLvlBlock;
	public static int current_level_;
	public static int current_line_;
	private static int current_stat_line_;
	private static int cursorPos;
	public static Dialog dialog2_;
	public static Dialog dialog_;
	private static boolean draw_done_;
	private static int final_text_y_;
	private static boolean fire_pressed_;
	private static int fire_time_;
	public static PackFont font_dialog_;
	private static PackFont font_gray_;
	private static PackFont font_standart_;
	public static String gamer_name_;
	public static GameObject gamer_obj_;
	private static String globalNames[];
	private static int globalPlaces[];
	private static int globalScores[];
	private static boolean has_ranks_;
	public static boolean has_stylus_;
	public static boolean is_fire_;
	public static boolean is_fire_long_;
	private static int last_row_max_x_;
	private static int last_stat_line_;
	public static int level_end_timer_;
	public static byte level_flag_;
	public static int level_time_;
	private static int max_baloon_limit_;
	private static int max_statistics_lines_;
	private static int menuClickX;
	private static int menuClickY;
	private static int menuDX;
	private static boolean menuDragged;
	public static boolean menu_button_available_;
	public static int menu_item_h_;
	private static boolean multi_sound_;
	private static boolean name_entered_;
	public static int num_charges_;
	private static int num_columns_;
	private static int num_rows_;
	public static boolean perk_is_ready_;
	private static int phrase_pnt_;
	public static int[] phrases_;
	private static int places_x_;
	private static int previous_state_;
	private static long process_time_;
	private static int profile_to_delete_;
	private static int profiles_delete_w_;
	private static int profiles_delete_x_;
	private static int rank_cols_;
	private static boolean rank_confirmed_;
	private static boolean rank_first_time_;
	private static int rank_frame_;
	private static int rank_interval_;
	private static int rank_rows_;
	private static int rank_space_;
	private static int rank_start_x_;
	private static int rank_start_y_;
	private static int rank_x_;
	private static int rank_y_;
	public static int respawn_count_;
	private static int[] score_info_;
	private static int scores_x_;
	private static int selected_rank_;
	public static boolean show_marked_keys_;
	public static int soft_h_;
	public static int soft_w_;
	public static SoundManager soundManager;
	private static int[] star_coords_;
	private static VectorAnimation[] stars_;
	public static int start_line_;
	private static String[] stat_strings_;
	private static int statistics_bonus_gold_;
	private static int statistics_bonus_icon_;
	private static String statistics_bonus_string_;
	private static int statistics_bonus_x_;
	private static int statistics_bonus_y_;
	private static int statistics_h_;
	private static int statistics_icon_w_;
	private static boolean statistics_is_shown_;
	private static int statistics_x2_;
	private static int statistics_x_;
	private static int statistics_y_;
	private static String string_phone_;
	private static int stylus_previous_x_;
	public static int ticks_;
	public static boolean use_screen_keys_;
	public static int view_h_;
	public static int view_w_;
	private static int window_h_;
	private static int window_part_w_;
	private static int window_tab_;
	private static int window_w_;
	private static int window_x_;
	private static int window_y_;

	public static boolean needHint = true;

	public static int jstKeyTipDelay = -1;

    /**
     * Upper bound for selectable ranks; indices run 0..kNumRealRanks - 1.
     */
    public static int kNumRealRanks = 41;

    public static boolean bShowServerAd = false;

	private static int currentProfileInd = -1, currentProfileIndInDialod = -1;
	
	private static boolean isToFriend = false;

	private static boolean defAbout = false;
	private static boolean defAboutLeft = false;
	
	private static String defTxt[] = null;

	public static int state_=-1;
	public static boolean[] keys_ = new boolean[9];
	public static boolean[] marked_keys_ = new boolean[9];
	/**
	 * Row indices of the small in-game menu entries that get relabelled; -1 until set.
	 */
	private static int smallHintNom = 2, smallContrNom = -1, smallSoundNom = -1, smallVibroNom = -1;

	public static boolean needSync = false;
	public static boolean volumeOn = false;
	public static int lastMusic = -1;
	public static boolean needMusic = false;
	static boolean paused = false;
	static int TickBeforeSound = 0;

	public static boolean bWrongOrient = false;
	
  public void Process()
  {
    	// While the orientation is wrong the tick only sleeps 100 ms: no ticks, input or state
    	// changes happen until it is corrected.
    	if( bWrongOrient )
    	{
    		try {
				Thread.sleep(100);
			} catch (Throwable e) {}  
    		
    		return;
    	}
    
    // A pending size change takes the whole tick. It applies only when both the new width and
    // height are set (not -1).
    if( iSizeChangedW != -1 && iSizeChangedH != -1 )
    {
    	processSizeChanging();
    	return;
    }
    
    if(HCLib.update() == true) 
    {
		Utils.sleep(5);
		return;
	  }

    ticks_++;
    // The music restart is delayed by TickBeforeSound ticks and counts down only while not paused.
    // At zero the last track is stopped and started again once, and startMusic is cleared so this
    // happens only once per request.
    if(startMusic && !paused){
    	if(TickBeforeSound==0){
    		// Restart the last music track
    		if ( soundManager != null && needMusic && lastMusic != -1)
	    	{ 
	    		// The track id is held in a local so the same track read before stopMusic is the
	    		// one replayed.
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
    
    // The server ad plays only in the menu. It is suspended during the game and stopped in every
    // other state. In the menu it is reinitialised when its state is -1, and stopped once it has
    // played if the second entry of getImagesSize() is not positive.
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
    
    // Once the ad reaches state 1 the more-games entry is turned off.
    if (isMoreGame && ServerAd.getState() == 1)
    	isMoreGame = false;

	ScreenCanvas.clearKbd();

    switch( state_ )
    {
      case 1: // menu
        if(!Kbd.softRight && (!StylusPressedIn(1) || HCLib.getPlatform() == 1))
        {

		   if(has_stylus_ && isMoreGame && stylusClickedIn(30))
		   {
			   System.out.println("========>");
		    	MenuClick();
				GotoMoreGames();
				break;
			}


          IconMenu.Process();
          if(IconMenu.selected_item_key_ != -1)
          {

        	  MenuClick();

        	  switch(IconMenu.selected_item_key_)
        	  {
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
	        	    
	        	    if(ScreenCanvas.DJ && ScreenCanvas.DJnow)
	        	    SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXTj")); 
	        	    else 
	        	    	SetWindowDialog(dialog2_, StringManager.getProperty("HELPTEXT"));	        	    
	        	    
	        	    state_ = 2;
	        	  break;
	        	
        	  case 7: // about
        	    // On 240-pixel screens the About window is 6 pixels wider.
        	    SetWindow(0, 0, ScreenCanvas.width+((ScreenCanvas.width==240)?6:0), ScreenCanvas.height-soft_h_);
        	    // The version string gets a leading dot in the demo and a trailing dot when
        	    // isDefUp.
        	    SetWindowDialog(dialog2_, PackFont.format(StringManager.getProperty("ABOUTTEXT"), new Object[] {(HCLib.isDemoVersion()?".":"")+ Main.version+(HCLib.isDefUp()?".":"")}) );

        	    // Support is turned off here once the profile has no support URL.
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
		    if(isToFriend){
		    	SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
		    	SetWindowDialog(dialog2_,StringManager.getProperty("TFQ"));
		    	state_=91;}
		    	  break;
        	  // Opening a page exits the app; the return stops this tick from running on a
        	  // destroyed app.
        	  case 10: // external network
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
        		   	// Turning sound on stops everything first and then starts the menu music.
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
        		  SetWindow(0, view_h_/4, view_w_, view_h_/2);
        		  SetWindowDialog(dialog2_,StringManager.getProperty("CLEAR_Q"));
        		  state_=96;
        		  break;
        		  
        	  case 19://смена языка
        		  setMenuMultiLang();
        		  state_ = 71;
        		  break;

        	  case 20: // treasury
                  back_to_menu_=true;
                  SetTreasury();
                  state_ = 20;
                  break;
        	  }
          }
        }
        else
        {
          // The soft key and stylus are cleared so the exit request is not read again next tick.
          Kbd.softRight = false;
          Kbd.stylus = 0;
          MenuClick();
          SetWindow(0, ScreenCanvas.height/4, ScreenCanvas.width, ScreenCanvas.height/2);
          // If a game was played this session and the profile service is on, a sync is offered
          // before exit.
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
        	// With defAbout set, the right key opens defTxt[3] if present and quits.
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

      // Game logic steps once per drawn frame. It runs only after the renderer sets draw_done_, so
      // a slow device gets fewer logic steps rather than several steps per frame.
      case 6: // game
    	if (draw_done_) // per 1 tick
        {
           draw_done_=false;
           long prevTime = System.currentTimeMillis();
           // jstKeyTipDelay counts frames of the joystick key tip. At 0, or when joystick mode is
           // off, the marked keys are cleared and the delay set to -1 so the countdown stops.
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

	// A perk is ready when earned plus bought charges are above zero.
	if (num_charges_ + Profile.active.num_bought_charges_ > 0 )
	  perk_is_ready_ = true;
        else
          perk_is_ready_ = false;
          // With screen keys, joystick mode (DJ and DJnow) is handled by djProcess. Otherwise,
          // while the stylus is down (1) or dragged (2), zones 17-22 set keys_[0..5] and the
          // matching Kbd flags: 17 up, 18 down, 19 left, 20 right, 21 up-left, 22 up-right.
          // Vibration fires only when a key goes from released to pressed.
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
             keys_[2] = keys_[3] = keys_[0] = keys_[1] = keys_[4] = keys_[5] = false;
            Kbd.releaseKeys();
	     Kbd.stylus = 0;
	   }
         }
// Soft buttons
          if(!(ScreenCanvas.DJ && ScreenCanvas.DJnow) )
          {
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

            // Zone 23 is a short fire and zone 24 a long fire. Vibration for a long fire happens
            // only if a charge is ready or one can be bought.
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

          // The right soft key switches the gamer only while the focused object has type 0, and is
          // consumed here.
          if( Kbd.softRight && Engine.focused_obj_ != null && Engine.focused_obj_.type_ == 0 )
          {
        	  Kbd.softRight = false;	
        	  GameObject.GamerSwitch();
          }	  
		
          // With no charges left, a long fire turns into a purchase offer instead of a frame. The
          // flag is cleared first so the offer does not reopen when the game resumes. The break
          // also skips Engine.Process and the level_time_ and process_time_ updates for this tick.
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
	     
          // is_fire_ and is_fire_long_ are one-shot flags: Engine.Process reads them during this
          // frame and they are cleared right after it.
          Engine.Process(); // One frame

          is_fire_long_ = false;
          is_fire_ = false;
          
        if(Kbd.softLeft && menu_button_available_)
        {
          Kbd.releaseKeys();
          SetSmallMenu();
          StopSounds();
          state_ = 41;
        }
        // level_end_timer_ counts down to 0 and stays there. At 0, level_flag_ chooses the
        // outcome: 1 won, -1 lost, 2 next level. With flag 0 a zero timer does nothing.
        if(level_end_timer_ > 0) level_end_timer_--;
        if (level_end_timer_ == 0)
        {
          statistics_is_shown_ = false;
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
            // Death goes through these options in order. A respawn already bought for this level
            // comes first (pokupRespawnLevels is indexed by level - 1 because levels start at 1).
            // Then come up to two free respawns, then a paid respawn if billing supports it, and
            // otherwise game over. Every respawn needs a reached checkpoint (checkpoint_id_ > -1).
            if (checkpoint_id_ > -1 && Profile.active.pokupRespawnLevels[Game.current_level_-1]) 
            {
              SetRespawnDialog(StringManager.getProperty("RESPAWNKUP")); 
              state_ = 67;
            }
           else if(checkpoint_id_ > -1 && respawn_count_ < 2)
            {
              respawn_count_++;
              // The number shown is the count of free respawns left, including this one. On the
              // first death respawn_count_ becomes 1 and 2 is shown; on the second it becomes 2
              // and 1 is shown.
              SetRespawnDialog(StringManager.getProperty("RESPAWN") + " " + (2 - respawn_count_ + 1));
              state_ = 65;
            }
            else if(checkpoint_id_ > -1
                    && YourCraftProfile.isBillingSupported()
                    && YourCraftProfile.isProductSupported(1))
            {
            	if (YourCraftProfile.isBillingTypeSupported(2))
            		SetRespawnDialog(StringManager.getProperty("RESPAWN_AM"));
            	else
            		SetRespawnDialog(StringManager.getProperty("RESPAWN_SMS"));
            	
            	state_ = 66;
            	// This returns instead of breaking, so process_time_, level_time_ and the final
            	// stylus flag reset are skipped for this tick.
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
            // State 57 is held only while SetLevelNext runs. Play goes straight back to state 6 in
            // the same tick.
            state_ = 57;//new level
			SetLevelNext();
			ReleaseScreenKeys();
        	state_ = 6; //game
          }
        }
        // process_time_ is the logic time of this frame in milliseconds.
        process_time_ = Math.abs(System.currentTimeMillis() - prevTime);
        level_time_++;
      }
    break;

    // The alphabet is a grid of num_columns_ columns whose last row is shorter: last_row_max_x_ is
    // its last column and that cell deletes. Moving right past the delete cell wraps to the
    // top-left, and moving left from the top-left wraps to the delete cell.
    case 8: // name entry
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
        // Wrapping up onto the short last row clamps the column to that row's length.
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
        // Moving down onto the last row clamps the column; moving past it wraps to row 0 with the
        // column kept.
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
        // Backing out before any name was ever entered saves the default name (DEFNAME, or
        // "PLAYER" if missing). Otherwise the edit is dropped and the active profile's name is
        // restored.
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
          if (gamer_name_.length() > 0)
            gamer_name_ = gamer_name_.substring(0, gamer_name_.length() - 1);
        }
        else if (gamer_name_.length() < 8)
        {
          gamer_name_ = gamer_name_ + alphabet_.substring(cell_y_ * num_columns_ + cell_x_,
              cell_y_ * num_columns_ + cell_x_ + 1);
        }
      }
      else if (Kbd.softLeft || StylusPressedIn(0))
      {
        Kbd.softLeft = false;
        Kbd.stylus = 0;
        MenuClick();
        // An empty name is not accepted. If a profile already exists, a new name that matches an
        // existing one shows PROFILE_EXIST and stays in name entry via state 94.
        if (gamer_name_.length() != 0)
        {
          if (ProfileManager.nameExists(gamer_name_))
          {
            if (name_entered_)
            {
              // The dialog is three items high plus both borders, centred in the area above the
              // soft keys.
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
            ProfileManager.newProfile(gamer_name_);
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            SaveCommon();
          }
          else
          {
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
        // A tap maps to a cell by integer division of its offset from the grid origin. Taps past
        // the end of the short last row are ignored.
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

    // Resume returns to the paused state. The game restarts its own music; the listed in-game and
    // dialog states keep silent, and every other state gets menu music.
    case 9:// resume
      if(Kbd.softLeft || StylusPressedIn(0))
      {
		Kbd.releaseKeys();
        Kbd.stylus = 0;
    	ReleaseScreenKeys();
    	MenuClick();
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

   
    // Loading happens in one tick. The redraws with load_factor_ at its maximum run inside this
    // tick and do not wait for draw_done_.
    case 11: // Loading game level
    {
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
   
    // The balloon slides left by a twentieth of the view width per drawn frame. On reaching
    // baloon_x_ it snaps there and the first phrase starts.
    case 12: // baloon in a talk
      if(draw_done_) // 1 frame by 1 frame
      {
        draw_done_=false;
        baloon_current_x_ -=(view_w_ / 20) ;
        if(baloon_current_x_ <= baloon_x_)
        {
          baloon_current_x_=baloon_x_;
          // phrases_ is read two entries at a time: the pointer steps by 2 and the talk ends when
          // it reaches length - 2.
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
        // Text is revealed 8 characters per frame on the current line, clamped to its last
        // character.
        int last_char = ((String)(dialog2_.text_.elementAt(start_line_+current_line_))).length()-1;
        if(baloon_last_char_ < last_char)
        {
          baloon_last_char_ += 8;
          if(baloon_last_char_ >= last_char) 
          baloon_last_char_ = last_char;
        }
        else
        {
          // The balloon holds three lines, so line index 2 is the last one on a page. When it, or
          // the last line of the text, is fully shown, the talk sound stops and the speaker
          // animation rests on frame 0.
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

        // Skipping drops all talk animations and returns straight to the game.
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
        	// The next key press shows the next page of three lines if there is one. Otherwise it
        	// moves to the next phrase, or after the last phrase lets the balloon leave (state
        	// 58).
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
        // With a zero score, Send is disabled and the cursor starts on global scores.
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
        // The return target depends on entry: after the final level it goes to the menu on item 2,
        // from the menu back to the scores item, and otherwise to level select.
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
              SetSendingDialog();
              // If submission fails, the scores screen comes back instead of the server reply.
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
              if (YourCraftProfile.isFeatureSupported(2L))
              {
                // Modes 0 and 2 show global scores in the browser and exit the app if it opened.
                // In either case this tick returns.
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
                  // An unsent positive score is submitted before the table is fetched. Submit
                  // errors are ignored so the table can still load.
                  if (GetScore() > 0 && !Profile.active.isScoreSubmitted("smeshariki"))
                  {
                    try
                    {
                      // When HCLib.update() returns true the SDK owns this tick: the method sleeps
                      // 5 ms and returns before ticks_ advances, so no game logic, music countdown
                      // or state handling runs.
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
                    // With a score, the request asks for rows around the player; without one, it
                    // asks for the top 10.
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
                    // The table always has 10 rows. Rows missing from the reply are filled with
                    // place 0, a blank name and score 0.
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
                    // On a fetch error the arrays are set back to null and the local scores screen
                    // is shown.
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

    // Treasury shows ranks in a grid of rank_cols_ columns scrolled by rank_x_, with kNumRealRanks
    // real ranks (indices 0..40). Leaving unloads animation package 14 and the star data.
    case 20: // treasury / ranks
      if((Kbd.softRight || StylusPressedIn(1)))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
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
        int col = selected_rank_%rank_cols_;
        if (col > 0)
        {
          selected_rank_--;
          setRankText();
        }

        // If the selected column falls outside the visible area, it is scrolled to the left
        // margin.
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
          // Stepping right past the last real rank drops back one row. If rank_cols_ were 8,
          // moving right from 40 gives 41, which becomes 33.
          if(selected_rank_ > kNumRealRanks - 1)
            selected_rank_ -= rank_cols_;
          setRankText();
        }

        if(rank_x_ + selected_rank_%rank_cols_*rank_space_ < rank_start_x_ ||
           rank_x_ + selected_rank_%rank_cols_*rank_space_ >= view_w_ - rank_start_x_)
        {
          // This places the selected cell's right edge at the right margin. A cell is rank_space_
          // - rank_interval_ wide.
          rank_x_ = view_w_ - rank_start_x_ - (selected_rank_%rank_cols_*rank_space_ + rank_space_-rank_interval_);
          AlignTreasury();
          AlignByGrid();
        }
      }
      else if(Kbd.up)
      {
        Kbd.releaseKeys();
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
          // Moving down past the last real rank clamps to it, scrolling left if its column would
          // be off screen.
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
        stylus_previous_x_ = Kbd.stylusX;
	Kbd.stylus = 2;
        VibrateIfStylus();

        if ( Kbd.stylusInRect(rank_start_x_, 0,
             view_w_ - rank_start_x_*2, view_h_ - soft_h_) )
        {
          // A tap picks row and column from the grid origin. Taps above the first row count as row
          // 0, and the index is capped at the last real rank.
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
	   Kbd.stylus = 0;
        AlignTreasury();
        AlignByGrid();
      }
    break;

    case 29: {// level statistics
      if (!statistics_is_shown_)
      {
        // Any key or tap skips the line animation and shows full statistics.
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
            if(current_stat_line_ == 1 && statistics_bonus_gold_ > 0)
            {
              statistics_bonus_y_ = statistics_y_+current_stat_line_*statistics_h_;
              statistics_bonus_string_ = "+" + statistics_bonus_gold_;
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
          
          // Level 19 ends the game with the final text scrolling up from just above the soft keys.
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
          // Skipping jumps straight to the last line and the full statistics.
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
      // The rank window slides up one font height per tick until centred, then waits for the left
      // soft key.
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
        	  	        	 
        	  int newRankFrame = getRankFrame();

        	  // getRankFrame returns -1 when there is no further rank to show; the window then
        	  // slides up until fully off screen.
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
        // A first-time rank goes to the treasury; otherwise the full statistics are shown again.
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
					// Items are matched by key, not position, since the row order can vary. Rows
					// are relabelled in place at the stored indices.
					switch(dialog2_.GetKey(dialog2_.selected_item_))
					{
					case 6: // tips on/off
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
                        // Sound is stopped either way; the in-game music starts again through
                        // StartIngameMusic when play resumes.
                        if(volumeOn)
						{
						    soundManager.stop();						    
						}
					else{
						soundManager.stop();
						}
                        break;
					case 7: // joystick / touch zones
						// The control toggle only applies on devices with joystick support (DJ).
						if(!ScreenCanvas.DJ) break;
						ScreenCanvas.DJnow = !ScreenCanvas.DJnow;
						reInitDimensions(ScreenCanvas.DJnow);
						SaveCommon();
						dialog2_.text_.setElementAt(ScreenCanvas.DJnow?StringManager.getProperty("JST_ON"):StringManager.getProperty("ZONE_ON"),smallContrNom);
						break;

					case 0: // abort level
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

    // The final text rises one pixel every kFinalTextTick ticks until all of it is above the top.
    case 46: // final text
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
      // Keys move a cursor only on devices without a stylus. blocks[block][row][column] holds
      // level numbers, and rows may differ in length.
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
          // Moving left from column 0 goes to the last column of the same row in the previous
          // block, with the row clamped to that block.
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
          // Level 19 is the last one; right never moves past it.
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
          cy--;
          // Wrapping up from row 0 goes to the last row if it is long enough for this column,
          // otherwise to the row above it.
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
          	// Level 1 asks about hints before starting.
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
        // The cell grid starts half an interval before the first button centre, so each tap cell
        // is centred on a button. With LVL_BUTTON_X 30 and an interval of 40, xx is 10 and a tap
        // at x 75 falls in column 1.
        int xx = LVL_BUTTON_X - LVL_BUTTON_INTERVAL/2;
        int yy = LVL_BUTTON_Y - LVL_BUTTON_INTERVAL/2;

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
          // A release within MENU_TOUCH_DELTA of the press without dragging selects a level. A
          // horizontal move of more than half an interval switches block: right to the previous
          // block, left to the next.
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
        if(has_stylus_)
        {
          // Stylus devices add a profile directly, up to 5 profiles.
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
          int h = menu_item_h_ * 2 + window_part_w_ * 2;
          int y = (ScreenCanvas.height - soft_h_)/2 - h/2;
          SetWindow(0, y, ScreenCanvas.width, h);
          dialog2_.Set(GetWindowTextX(window_x_),GetWindowTextY(window_y_),GetWindowTextW(window_w_),GetWindowTextH(window_h_), null, 1, font_standart_, font_gray_);
          dialog2_.AddMenuItem(StringManager.getProperty("ADDPROFILE"), 0);
          dialog2_.AddMenuItem(StringManager.getProperty("DELPROFILE"), 1);
          // Add is disabled at 5 profiles and delete at 1.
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
        Kbd.stylus = 0;
        MenuClick();
        int item = -1;
        // The tapped delete row is searched from the first visible line.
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
        // The scroll arrows respond only while the list is top-aligned (align_y_ == -1).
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
          if (dialog_.selected_item_ != currentProfileIndInDialod)
          {
            gamer_name_ = dialog_.getText(dialog_.selected_item_);
            int new_profile_id = ProfileManager.getIndexByName(gamer_name_);
            ProfileManager.activateProfile(new_profile_id);
            currentProfileInd = ProfileManager.getActiveProfileIndex();
            currentProfileIndInDialod = dialog_.selected_item_;
            // Strings are reloaded when the chosen profile uses another language and a language
            // was already set.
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
              // The profile to delete is the one highlighted in the profile list (dialog_), not
              // the add/delete menu.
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
          if(Profile.active.purchaseProduct(1))
          {
              // A bought respawn is recorded for this level, so later deaths here go to state 67
              // without paying again.
              Profile.active.pokupRespawnLevels[Game.current_level_-1] = true;
              Respawn();

            // The bought checkpoint count stops at 127.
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
    	
      // Authorisation runs inside this tick and blocks it.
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
        	// Sync errors are ignored; the exit question follows either way.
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
			// A new Game instance shows the form. SMS success counts an invitation, and the result
			// is shown in state 92.
			if(new Game().ShowTellFriendForm())
			{
			  SetSendingDialog2();
			  
	          String message = StringManager.getProperty("TFT");
			  if (Utils.sendSMS(string_phone_, message) )
			  {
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
        	// Each purchase adds 5 charges. Play resumes whether or not it succeeds.
        	Profile.active.num_bought_charges_ += 5;
    	    Profile.active.num_boughts_++;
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
	    Profile.active.ClearProfileData(false);
	    Profile.active.save();
	     
	    // Clearing progress also deletes the record stored under the current gamer name.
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
	// Backing out is allowed only once a language is chosen (curLangIdx > -1).
	if(Main.curLangIdx > -1 && ( Kbd.softRight || StylusPressedIn(1)))
      {
        Kbd.softRight = false;
        Kbd.stylus = 0;
        SetMenuMain();
        IconMenu.SetSelector(4);
        state_ = 1;
      }
	
	else if(dialog_.selected_item_ > -1){
	    int tmp = Main.curLangIdx;
    		Profile.active.curLangIdx = Main.curLangIdx 
    			= dialog_.selected_item_;
    		loadStrings(1);
    		SaveCommon();
        	Profile.active.save();
	
    	// On first launch, choosing a language continues to the sound question.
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
        
        // Sync errors are ignored and the treasury is shown again.
        try{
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
		      // The left key means no hints; either choice starts level 1.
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

    // The stylus press flag is cleared only at the end of a full tick. Branches that return early,
    // such as the browser exits, the paid respawn offer and the existing-name dialog, leave it set
    // for the next tick.
    Kbd.stylusPressedFlag=false;
  }
}
