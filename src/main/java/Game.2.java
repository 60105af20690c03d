import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.ProfileManager;
import com.jalrorel.sdk.YourCraftProfile;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing code that renders each game state to the screen.
public class Game implements CommandListener, Const {
	private static int rank_x_;
	private static int rank_y_;
	private static int rank_frame_;
	private static int places_x_;
	private static int scores_x_;
	private static int name_y_;
	private static int[] score_info_;
	public static int tip_timer_;
	public static String gamer_name_;
	private static int alphabet_x_;
	private static int alphabet_y_;
	private static String alphabet_;
	private static int menuDX;
	private static int num_rows_;
	private static int num_columns_;
	private static int cell_x_;
	private static int cell_y_;
	public static GameObject gamer_obj_;
	public static int level_gold_;
	public static byte level_flag_;
	public static boolean menu_button_available_;
	private static boolean statistics_is_shown_;
	private static int statistics_bonus_icon_;
	private static String statistics_bonus_string_;
	private static int statistics_bonus_x_;
	private static int statistics_bonus_y_;
	private static int statistics_icon_w_;
	private static int statistics_h_;
	private static int statistics_x2_;
	public static int soft_w_;
	public static int soft_h_;
	private static int last_row_max_x_;
	private static int window_tab_;
	private static int treasury_rank_y_;
	private static int action_x_;
	private static int action_super_x_;
	public static boolean perk_is_ready_;
	public static int num_charges_;
	private static int perk_num_y_;
	private static int baloon_h_;
	public static int baloon_corner_;
	private static int baloon_y_;
	public static int baloon_current_x_;
	private static int cell_w_;
	private static int cell_h_;
	public static int view_w_;
	public static int view_h_;
	private static int[][][] blocks;
	private static int currLvlBlock;
	private static int LVL_BUTTON_INTERVAL;
	private static int LVL_BUTTON_X;
	private static boolean draw_done_;
	private static PackFont font_standart_;
	public static PackFont font_indicator_;
	public static PackFont font_dialog_;
	private static Image jstUpp;
	private static Image jstRight;
	private static Image jstLeft;
	private static Image jstPerk[];
	private static Image jstFire;
	private static int xCenUp;
	private static int yCenUp;
	private static int xCenRight;
	private static int yCenRight;
	private static int xCenLeft;
	private static int yCenLeft;
	private static int xCenPerk;
	private static int yCenPerk;
	private static int xCenFire;
	private static int yCenFire;
	private static Image jstButR;
	public static boolean has_stylus_;
	public static boolean show_marked_keys_;
	public static boolean needHint = true;
	private static boolean defAbout = false;
	private static boolean defAboutLeft = false;
	public static int state_ = -1;
	public static int[] area_rect_ = new int[4];
	public static boolean[] keys_ = new boolean[9];
	public static boolean[] marked_keys_ = new boolean[9];
	private static VectorAnimation vector_animation_clock_;
	private static Animation animation_perk_button_;
	private static Animation cursor_anim_;
	public static Animation animation_;
	public static Dialog dialog_;
	public static Dialog dialog2_;
	private static Image imgage_splash_;
	private static int window_h_;
	private static int window_y_;
	public static int ticks_;
	static boolean paused = false;
	public static boolean bWrongOrient = false;
	public static int iSizeChangedW = -1;
	public static int iSizeChangedH = -1;
	public static int iLastSizeChangingW;
	public static int iLastSizeChangingH;
	public static Image iNotRotate = null;
	public static boolean supportEnabled = false;
	public static boolean isMoreGame = false;

	public void Draw(Graphics g) {
		if(state_ != -1){
			// State 7 is exempt so the splash still shows in the wrong orientation. Every other
			// state gets only the black overlay and returns.
			if (Game.bWrongOrient && state_ != 7)
			{
			  // The overlay image loads once and is then reused. A failed load is ignored and
			  // retried on the next paint, and the 50 ms sleep follows only a successful load.
			  if (Game.iNotRotate == null)
			  {
				try
				{
				  Game.iNotRotate = Image.createImage("/other/noflip.png");
				  Thread.sleep(50);
				} catch(Throwable e) { }
			  }

			  int canvWidth = Main.libCanvas.getWidth();
			  int canvHeight = Main.libCanvas.getHeight();

			  // The clip is reset first so the black fill covers the whole canvas whatever clip an
			  // earlier paint left.
			  g.setClip(0, 0, canvWidth, canvHeight);

			  g.setColor(0x0);
			  g.fillRect(0, 0, canvWidth, canvHeight);
			  try
			  {
				g.drawImage(Game.iNotRotate, canvWidth >> 1, canvHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
			  }catch(Throwable e) { }

				return;
			}

			// The button is hidden on every frame that gets this far. Within Draw, only state 1
			// shows it again.
			ScreenCanvas.novHideButton();
		switch(state_) {
			case 1 :
				DrawBack(g);
				IconMenu.Draw(g);
				if(has_stylus_ && isMoreGame){
					Animation.DrawFrame(g,ScreenCanvas.width,0,8193,15,1);
				}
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
				if(state_ == 4){
					if(supportEnabled)
						Animation.DrawFrame(g,0,ScreenCanvas.height,22,11,0);
					if(defAbout && defAboutLeft)
						Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				}
				break;
			case 3 :
			case 97 :
			case 100 :
				DrawBack(g);
				DrawWindow(g);
				dialog_.Draw(g);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 6 :
			     // The game scene is drawn only while draw_done_ is false, and this method never
			     // clears it. Later repaints in this state draw nothing, so the last full frame
			     // stays on screen until other code resets the flag. The same gate guards states
			     // 12, 13, 41, 42 and 65.
			     if(draw_done_ == false) {
					draw_done_ = true;
					DrawGame(g);
					if(level_flag_ != -1 && level_gold_ > 0 && menu_button_available_ == true) {
						if (has_stylus_)
						{
							if(ScreenCanvas.DJ && ScreenCanvas.DJnow)
								g.drawImage(jstFire,xCenFire,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							else
								Animation.DrawFrame(g,action_x_,view_h_,22,28,0);
						}
						if(perk_is_ready_ == true)
						{
							if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
								// Alternates images 1 and 2 every 8 ticks, and image 0 marks a
								// perk that is not ready, so jstPerk needs at least three entries.
								g.drawImage(jstPerk[(ticks_ / 8) % 2 + 1],xCenPerk,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							}else{
								animation_perk_button_.Draw(g,action_super_x_,view_h_,0);
							}

							// The shown charge count is clamped at zero. For example, -3 own plus
							// 1 bought shows 0, not -2.
							int num_indicator = num_charges_ + Profile.active.num_bought_charges_;
							if(num_indicator  < 0) num_indicator = 0;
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
						if(!has_stylus_)
							Animation.DrawFrame(g,view_w_,view_h_,22,30,0);
					}
					// marked_keys_ always wins. Otherwise keys_ is highlighted only when one of
					// its first six entries is set and the on-screen joystick is not active.
					// Entries 6 to 8 alone never show.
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
							// d runs 0, 1, 2, 3 and advances every 2 ticks.
							int d = (ticks_ / 2) % 4;
							int x;
							int y;
							int w;
							int h;
							// Highlight the hero itself when it is marked
							if((keys_to_draw == marked_keys_)&&(marked_keys_[8] == true)) {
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
								// Corner frames 0 to 3 go top-left, top-right, bottom-right and
								// bottom-left, each pushed outward by d so the frame pulses.
								Animation.DrawFrame(g,x - d,y - d,29,0,0);
								Animation.DrawFrame(g,x + w + d,y - d,29,1,0);
								Animation.DrawFrame(g,x + w + d,y + h + d,29,2,0);
								Animation.DrawFrame(g,x - d,y + h + d,29,3,0);
							}
							for(int i = 0; i < keys_to_draw.length; i += 1) {			
								if(keys_to_draw[i] == true) {
									// Key i maps to screen area i + 17, so the nine keys use areas
									// 17 to 25.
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
		
					if(menu_button_available_ == true) {
						if (HCLib.getPlatform() != 1)Animation.DrawFrame(g,0,ScreenCanvas.height,22,0,0);
					
					}

					if(ScreenCanvas.DJ && ScreenCanvas.DJnow){
						g.drawImage(jstUpp,xCenUp,yCenUp,Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(jstLeft,xCenLeft,yCenLeft,Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(jstRight,xCenRight,yCenRight,Graphics.VCENTER | Graphics.HCENTER);
						if(keys_to_draw != null && needHint){
							// Joystick hints blink, on for 8 ticks and off for 8. Key 0 lights the
							// up button, key 7 the perk and key 6 fire.
							if(((ticks_) / 8) % 2 != 0 ){
								if(keys_to_draw[0]) g.drawImage(jstButR,xCenUp,yCenUp,Graphics.VCENTER | Graphics.HCENTER);
								if(keys_to_draw[7]) g.drawImage(jstButR,xCenPerk,yCenPerk,Graphics.VCENTER | Graphics.HCENTER);
								if(keys_to_draw[6]) g.drawImage(jstButR,xCenFire,yCenFire,Graphics.VCENTER | Graphics.HCENTER);
							}
						}
					}
						// The tip countdown sits inside the draw_done_ gate, so it drops once per
						// full redraw, not once per tick. It drops even when needHint is false, so
						// a suppressed tip still expires.
						if(tip_timer_ > 0 && state_ == 6) {
							if(needHint){   
							// Screens narrower than 130 px draw the tip with Draw_ and 3.
							if(ScreenCanvas.width < 130)dialog_.Draw_(g,3); else
							dialog_.Draw(g);
							}
							tip_timer_--;
						}
				}
				break;
			case 7 :
				// With no splash image nothing is drawn, and the previous frame stays.
				if(imgage_splash_ != null){
					int canvWidth = Main.libCanvas.getWidth();
					int canvHeight = Main.libCanvas.getHeight();
		
					g.setClip(0, 0, canvWidth, canvHeight);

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
				DrawBack(g);
				DrawWindow(g, 0, ScreenCanvas.width, ScreenCanvas.height);
				font_standart_.drawString(g,gamer_name_,ScreenCanvas.width >> 1,name_y_,Graphics.TOP | Graphics.HCENTER);
				int curr_x = alphabet_x_;
				int curr_y = alphabet_y_;
				// Alphabet grid with the cursor over the selected cell
				for(int i = 0; i < num_rows_; i += 1) {
					for(int j = 0; j < num_columns_; j += 1) {
						// The last row stops after column last_row_max_x_, so alphabet_ may end
						// before the grid is full.
						if(((i == (num_rows_ - 1)) && (j > last_row_max_x_)))
							break;
						font_standart_.drawString(g,alphabet_.substring(j + (num_columns_ * i),(j + (num_columns_ * i)) + 1),curr_x + (cell_w_ >> 1),curr_y + (cell_h_ >> 1),Graphics.BASELINE | Graphics.HCENTER);
						if((j + (num_columns_ * i)) == (cell_x_ + (num_columns_ * cell_y_)))
							cursor_anim_.Draw(g,curr_x + cell_w_ / 2,curr_y + cell_h_ / 2,1);						
						curr_x += cell_w_;
					}				
					curr_x = alphabet_x_;
					curr_y += cell_h_;
					// Rows stop once the next one would reach the window height minus the tab and
					// one cell.
					if(curr_y >= (GetWindowH(ScreenCanvas.height) - window_tab_ - cell_h_))
						break;										
				}
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			}
			case 9 :  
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
				// Maps load progress onto the frames of animation 26. For example, 11 frames at
				// load_factor_ 50 of a max of 100 gives (10*50)/100 = frame 5. Integer division
				// rounds down, so the last frame shows only at full load.
				int frame = ((Animation.GetFrameCount(26) - 1) * Animation.load_factor_) / Ports.kMaxLoadFactor;
				Animation.DrawFrame(g,view_w_ / 2, y,26,frame,3);  
				dialog_.Draw(g);
				break;
			}
			case 12 :
			case 58 :
			     if(draw_done_ == false) {
					draw_done_ = true;
					// Animation.global_play_ is off while the scene is drawn. Here the talkers are
					// drawn with it still off; in state 13 they are drawn after it is back on.
					Animation.global_play_ = false; 
					DrawGame(g);
					// end_x is the balloon width between the two corner anchors. For example,
					// view_w_ 240 and baloon_current_x_ 10 give 220, so the right edge is at 230.
					int end_x = view_w_ - baloon_current_x_ * 2;
					Animation.DrawFrame(g, baloon_current_x_, baloon_y_, 23, 21, 1);
					Animation.DrawFrame(g, baloon_current_x_ + end_x, baloon_y_, 23, 22, 1);  
					Animation.DrawFrame(g, baloon_current_x_ + end_x, baloon_y_ + baloon_h_, 23, 23, 1);
					Animation.DrawFrame(g, baloon_current_x_, baloon_y_ + baloon_h_, 23, 24, 1);
					g.setColor(g.getDisplayColor(Ports.kCloudColor));
					// The two rectangles form a cross that fills the body but leaves the four
					// corner squares to the corner frames.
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
				// The title is shifted right by a quarter of its own width. For example, an 80 px
				// title sits 20 px right of centre.
				font_dialog_.drawString(g, StringManager.getProperty("LEVEL_DONE"), font_dialog_.stringWidth(StringManager.getProperty("LEVEL_DONE")) / 4 + ScreenCanvas.width / 2, window_tab_, Graphics.TOP|Graphics.HCENTER);
				DrawStatLines(g);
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
				// Mode 1 shows one score row, any other mode three. score_info_ is read from index
				// 1, so it needs cc + 1 entries, and -1000 shows as "-".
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
				animation_.Draw(g, ScreenCanvas.width/2, ScreenCanvas.height/2, 0);
				break;
			case 46 :
				DrawBack(g);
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
						// Each neighbouring block is one block-width further out: columns *
						// interval plus half an interval. For example, 4 columns at 40 px gives
						// 180 px per step. The column count always comes from block 0.
						DrawLvlBlock(g,ii,LVL_BUTTON_X + (menuDX +((Game.blocks[0][0].length * LVL_BUTTON_INTERVAL + (LVL_BUTTON_INTERVAL >> 1)) * step)));
						step++;
					}
					step = 1;
					for(int ii = currLvlBlock - 1; ii >=0;ii--){
						DrawLvlBlock(g,ii,LVL_BUTTON_X + (menuDX -((Game.blocks[0][0].length * LVL_BUTTON_INTERVAL + (LVL_BUTTON_INTERVAL >> 1)) * step)));
						step++;
					}
				}
				// Restores the full-screen clip before the arrows and soft-key frame.
				g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				// The left arrow shows only when an earlier block exists and the right one only
				// when a later block exists.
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
					// With a stylus, the frame is shown only while fewer than 5 profiles exist.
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
				vector_animation_clock_.draw(g,ScreenCanvas.width >>1,ScreenCanvas.height>>1);
				break;
			case 59 : {
				g.setColor(0);
				g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
				DrawWindow(g);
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
				
				// The soft-key frame shows only once a language index is set.
				if(Main.curLangIdx > -1)
				Animation.DrawFrame(g, ScreenCanvas.width, ScreenCanvas.height, 22, 8, 0);
				break;
			case 89 :
				DrawTreasury(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawStars(g, rank_x_, rank_y_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				break;
			case 91 :
			case 96 :
			case 101 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawScrollBar(g, dialog2_);
				Animation.DrawFrame(g,0,ScreenCanvas.height,22,10,0);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 92 :
			case 94 :
				DrawBack(g);
				DrawWindow(g);
				dialog2_.Draw(g);
				DrawScrollBar(g, dialog2_);
				Animation.DrawFrame(g,ScreenCanvas.width,ScreenCanvas.height,22,9,0);
				break;
			case 95 :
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
	 * Applies the pending size from iSizeChangedW/H, then sets both back to -1 so a new change can
	 * be told apart from none. Call it only after both were set; otherwise the screen size becomes
	 * -1. In any state other than 0 and 7 it also clears the pause and asks the current game, if
	 * any, to restart music.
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
}
