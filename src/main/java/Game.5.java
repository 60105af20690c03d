import com.jalrorel.sdk.HCLib;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public class Game implements Const, CommandListener { 
	private static int [][][] blocks;	
	private static PackFont font_standart_;
	public static PackFont font_indicator_;
	public static PackFont font_dialog_;
	private static int cell_w_,cell_h_;
	private static String alphabet_;
	private static int alphabet_x_,alphabet_y_;
	private static int num_columns_,num_rows_;
	private static int last_row_max_x_;
	private static int LVL_BUTTON_INTERVAL; 
	public static int view_x_,view_y_;
	public static int view_w_,view_h_;
	public static int soft_w_,soft_h_;
	private static int window_tab_,window_part_w_;
	private static int name_y_,places_x_,scores_x_,scores_y_,scores_h_;
	private static int statistics_x_,statistics_y_,statistics_x2_,statistics_h_;
	public static int baloon_corner_;
	private static int baloon_x_,baloon_y_,baloon_h_;
	public static int baloon_text_x_,baloon_text_y_,baloon_text_w_;
	public static int baloon_tail_dx_,baloon_tail_dy_;
	public static int tip_text_y_,tip_text_x_,tip_text_w_;	
	private static int target_icon_x_,target_icon_y_,target_icon_dy_;
	private static int scores_names_x_;
	private static int gold_x_,gold_y_,crystal_x_,crystal_y_;
	private static int statistics_icon_w_;
	private static int perk_num_y_;
	private static int max_baloon_limit_;
	private static int action_x_,action_super_x_;
	private static int arrow_h_;
	private static int max_statistics_lines_;
	private static int num_load_parts_,load_part_lw_,load_part_mw_;
	private static int load_pad_x_,load_bar_x_,load_bar_y_,load_bar_w_,load_bar_h_;
	private static boolean horizontal_screen_;
	private static int profiles_delete_w_;
	private static int LVL_BUTTON_X,LVL_BUTTON_Y;
	
	private static Image jstUpp;
	private static Image jstLeft;
	private static Image jstRight;
	private static Image[] jstPerk;
	private static Image jstFire;
	private static Image jstButR;
	private static int xCenUp,yCenUp;
	private static int xCenLeft,yCenLeft;
	private static int xCenRight,yCenRight;
	private static int xCenPerk,yCenPerk;
	private static int xCenFire,yCenFire;
	private static int wKnopi;

	/**
	 * Fills every layout field from the screen size and sprite sizes. font_standart_,
	 * font_dialog_, font_indicator_, alphabet_ and blocks must already be set, and blocks[0] must
	 * hold at least one row. The order matters: soft_h_, action_x_ and wKnopi are read later here
	 * and by reInitDimensions.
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
		baloon_corner_ = (int)Animation.GetWidth(23, 21);		
		baloon_x_ = view_w_ / 25;
		baloon_h_ = ((font_standart_.getHeight()*3)+baloon_corner_*2)+( int)Animation.GetHeight(22, 26);
		int dialog_ball_pic_w = (Animation.GetWidth(23, 0));
		int dialog_ball_pic_h = (Animation.GetHeight(23, 0));
		// When the balloon does not fit under the picture, it is pinned to the picture's bottom;
		// otherwise it is centred in the space left below.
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
	    // On screens narrower than 130 the tip text uses the full width.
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
		// At least 2. Example: view_w_ 240 gives baloon_x_ 9, and 9/6 = 1 is raised to 2.
		max_baloon_limit_ = baloon_x_ / 6;
		if (max_baloon_limit_<2){
			max_baloon_limit_ =2;
		}
		
		// ALPHABET TABLE		
		alphabet_x_ = window_tab_;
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
		
		// cell_w_ must not exceed view_w_ - 2*alphabet_x_; otherwise num_columns_ is 0 and the
		// divisions below throw ArithmeticException.
		num_columns_ = (view_w_ - alphabet_x_ * 2) / cell_w_;
		// Re-centres the grid once the real column count is known, instead of keeping the
		// window_tab_ margin.
		alphabet_x_=ScreenCanvas.width/2-(num_columns_*cell_w_)/2;
		if (alphabet_.length() < num_columns_) {
			num_columns_ = alphabet_.length();
			num_rows_ = 1;
			// last_row_max_x_ is the index of the last column used in the bottom row. Example: 33
			// letters in 8 columns gives 5 rows, and the last row holds one letter, so the index
			// is 0.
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
		// dialog_ball_pic_h now holds the alphabet grid height, not the picture height.
		dialog_ball_pic_h = num_rows_ * cell_h_;
		// If centring the grid leaves less than two font lines above it for the name, the name
		// goes to the top and the grid follows it.
		if (window_tab_ + GetWindowTextH(wnd_H)/2 - dialog_ball_pic_h/2 < window_tab_ + font_standart_.getHeight()*2 ) {
			name_y_ = window_tab_;
			alphabet_y_ = name_y_ + font_standart_.getHeight() + 4;
		}else{
			alphabet_y_ = window_tab_+GetWindowTextH(wnd_H)/2-dialog_ball_pic_h/2 ;
			name_y_=alphabet_y_-font_standart_.getHeight()*2;
		}
		a_W = GetWindowW(ScreenCanvas.width);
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
		max_statistics_lines_ = ( GetWindowH(ScreenCanvas.height-soft_h_) - window_tab_-statistics_y_ ) / statistics_h_;
				
		// Animation areas initialisation.
		int cross_size = (int)Animation.GetHeight(22, 26);
		// The hit areas of both crosses are twice the cross size and centred on it, using half the
		// size as the offset.
		int cross_size2 = cross_size << 1;
		int cross_size12 = cross_size >> 1;
        AddArea(3, baloon_x_ + baloon_corner_ - cross_size12, baloon_y_ + baloon_h_ - cross_size - cross_size12, cross_size2, cross_size2);
        AddArea(2, view_w_ - baloon_x_ - baloon_corner_ - cross_size - cross_size12, baloon_y_ + baloon_h_ - cross_size - cross_size12, cross_size2, cross_size2);
        
        AddArea(4, alphabet_x_, alphabet_y_, cell_w_ * num_columns_, cell_h_ * num_rows_);
        
        int[] rect = Animation.GetRect(22, 0);
        AddArea(0, 0,ScreenCanvas.height - rect[3], rect[2], rect[3]);
        AddArea(1, ScreenCanvas.width - rect[2],ScreenCanvas.height - rect[3], rect[2], rect[3]);
        
        rect = Engine.GetRect(Animation.GetCollisionRectId(23, 1));
        // A wide rect puts gold right of crystal; a tall one stacks gold under crystal.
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
        
  		// The same WW/HH sizing appears in reInitDimensions; change both together.
  		int WW=soft_h_*3/2;
  		int HH=soft_h_;
		if (ScreenCanvas.width == 240&&(ScreenCanvas.height>320)) HH = HH + HH;
		else if (ScreenCanvas.width == 480&&(ScreenCanvas.height==320)) WW = WW + WW;
			

        rect = Animation.GetRect(/*action button*/0, 0);
        int tmp=view_w_/4;
        // Keeps the action button clear of the soft key: its centre is at least soft_w_ plus half
        // the button width from each edge.
        if (soft_w_>(tmp-rect[2]/2)){        	
        	tmp = soft_w_+rect[2]/2;
        }
        action_x_=tmp;
        action_super_x_=view_w_-tmp;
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
        	// The whole joystick layout is derived from the marker width. Example: wKnopi 64 gives
        	// izl 32 and dod 8; Fire's centre is 64 from the right edge and Perk's centre is 96
        	// left of Fire.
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
    		        	
            // The joystick images stay loaded either way. Unless DJnow is also set, the soft-key
            // layout replaces the joystick areas just added.
            if ( (ScreenCanvas.DJ)&&(ScreenCanvas.DJnow)) {
            }else{
            	reInitDimensions(false);
            }
        }
		// rect here is still the action button rect from before the branch.
		perk_num_y_ = view_h_ - rect[3]/2 - (font_indicator_.getHeight()/3);
		load_part_mw_ = (Animation.GetWidth(23, 15));
		// Load parts fill half the screen width. Example: width 240 and part width 10 give 12
		// parts, and load_pad_x_ = 120 - 60 - load_part_lw_.
		num_load_parts_ = ScreenCanvas.width / 2 / load_part_mw_;
		load_part_lw_ = (Animation.GetWidth(23, 14));
		load_pad_x_ = ScreenCanvas.width / 2 - num_load_parts_ * load_part_mw_/2 - load_part_lw_;
		rect = Engine.GetRect(Animation.GetCollisionRectId(23, 14));
        load_bar_x_ = load_pad_x_ + rect[0];
        load_bar_y_ = rect[1];
        load_bar_w_ = load_part_mw_ * num_load_parts_ + rect[2] * 2;
        load_bar_h_ = rect[3];                                        
        // A square screen counts as horizontal.
        if (ScreenCanvas.width >= ScreenCanvas.height) {
        	horizontal_screen_ = true; 
        } else {
        	horizontal_screen_ = false;
        }
        
        profiles_delete_w_ = Animation.GetWidth(22, 26);
//      LVL LEVEL BUTTON INTERVAL
        int bw = Animation.GetWidth(8195, 2);
        // Buttons are spaced at 4/3 of their width. If a row of blocks[0][0].length buttons does
        // not fit between the soft keys, the spacing drops to the bare width.
        int bPlace=bw+bw/3;
        if (view_w_ - soft_w_*2 < blocks[0][0].length * (bPlace)) {
        	bPlace = bw;
        }
        LVL_BUTTON_INTERVAL = bPlace;
        // LVL_BUTTON_X/Y are the centre of the first button. The span leaves out the trailing gap.
        // Example: 5 columns, bw 30, bPlace 40 give a span of 170, so X = width/2 - 85 + 15.
        LVL_BUTTON_X = ScreenCanvas.width/2-((blocks[0][0].length*(bPlace) - (bPlace-bw))/2)+bw/2;	
		LVL_BUTTON_Y = ScreenCanvas.height/2-((blocks[0].length*(bPlace) - (bPlace-bw))/2)+bw/2;
		// Keeps the top row of buttons below two dialog font lines.
		if (LVL_BUTTON_Y - bw/2 < font_dialog_.getHeight() * 2) {
			LVL_BUTTON_Y = font_dialog_.getHeight() * 2 + bw/2;
		}		
        
    }
	/**
	 * Rebuilds the touch areas for the soft-key (false) or joystick (true) layout. It relies on
	 * soft_h_, action_x_ and action_super_x_ from InitDimensions. The true branch also needs
	 * wKnopi, which is set only when InitDimensions ran with DJ on; otherwise every joystick area
	 * has zero size. The false branch always uses the platform-1 layout of InitDimensions, without
	 * the platform check and without area 18.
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
}
