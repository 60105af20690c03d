import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game
  implements Const, CommandListener
{
  public static Animation animation_;
  public static Animation animation_current_talk_;
  public static Animation animation_get_crystal_;
  public static Animation animation_left_talk_;
  public static Animation animation_right_talk_;
  private static int arrow_h_;
  public static int baloon_corner_;
  public static int baloon_current_x_;
  private static int baloon_delta_;
  private static int baloon_direction_;
  private static int baloon_h_;
  public static int baloon_last_char_;
  private static int baloon_limit_;
  public static int baloon_tail_dx_;
  public static int baloon_tail_dy_;
  public static int baloon_text_w_;
  public static int baloon_text_x_;
  private static int baloon_x_;
  private static int baloon_y_;
  public static boolean count_butterflies_;
  public static boolean count_crabs_;
  public static boolean count_fans_;
  private static int crystal_x_;
  private static int crystal_y_;
  public static int crystals_to_collect_;
  public static int curr_crystal_set_;
  public static int current_level_;
  public static int current_line_;
  public static boolean damaged_in_level_;
  public static Dialog dialog2_;
  private static boolean fire_pressed_;
  private static int fire_time_;
  public static PackFont font_dialog_;
  public static PackFont font_indicator_;
  public static GameObject gamer0_;
  public static GameObject gamer1_;
  public static GameObject gamer_obj_;
  public static int gold_to_collect_;
  private static int gold_x_;
  private static int gold_y_;
  public static boolean hit_by_armour_;
  public static boolean hit_by_hole_;
  public static boolean hit_by_pot_;
  public static boolean is_fire_;
  public static boolean is_fire_long_;
  public static boolean lasers_should_be_on_;
  public static int level_active_lasers_;
  public static int level_amulets_;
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
  public static int level_tables_;
  public static int level_timer_;
  public static int level_total_amulets_;
  public static int level_total_armadillos_;
  public static int level_total_boxes_;
  public static int level_total_butterflies_;
  public static int level_total_crabs_;
  public static int level_total_crystals_;
  public static int level_total_cybers_;
  public static int level_total_enemies_;
  public static int level_total_fans_;
  public static int level_total_flowers_;
  public static int level_total_gold_;
  public static int level_total_gorillas_;
  public static int level_total_hiddenblocks_;
  public static int level_total_lasers_;
  public static int level_total_mummies_;
  public static int level_total_mushrooms_;
  public static int level_total_ninjas_;
  public static int level_total_phoneboxes_;
  public static int level_total_radios_;
  public static int level_total_robbers_;
  public static int level_total_stones_;
  public static int level_total_tables_;
  private static int lives_x_;
  private static int lives_y_;
  public static boolean menu_button_available_;
  public static int num_charges_;
  public static boolean only_fire_kill_;
  public static SoundManager soundManager;
  public static int start_line_;
  public static boolean step_back_;
  private static int target_icon_dy_;
  private static int target_icon_x_;
  private static int target_icon_y_;
  public static int ticks_;
  public static int tip_timer_;
  public static boolean use_screen_keys_;
  public static int view_w_;
  public static int state_ = -1;
  public static byte[] level_checkers_ = new byte[5];
  public static short[] killed_ = new short[22];
  public static int[] target_icons_ = new int[2];
  static int str_x = 0;
  static boolean paused = false;
  public static boolean theEnd = false;

  public void Paused()
  {
    if (!theEnd)
    {
      // The pause work runs only once, while paused is false.
      if (!paused)
      {
        paused = true;
      if(soundManager != null)
      {
        // With NEALL set, the current track is not stopped by id, but the general stop below still
        // runs.
        if (lastMusic != -1 && !NEALL)
          soundManager.stop(lastMusic);
        soundManager.stop();
      }
      if ((state_ == 6) && (!Main.exiting))
      {
        // Keys are released before the menu opens, so a key held in play does not act in it.
        Kbd.releaseKeys();
        SetSmallMenu();
        state_ = 41;
        lastMusic = -1;
      }
      }
    }
  }
  public static boolean NEALL = false;
  /**
   * A .png file is tried first, then a .jpg file. If neither loads, null is returned.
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
  public static void DrawScrollBar(Graphics g, Dialog dialog)
  {
    // The scroll bar is drawn only when the content is taller than the visible area.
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
      // Multiplying before dividing keeps integer precision. With h 100, full_h_ 400 and
      // visible_y_ 100, the selector starts 25 pixels down.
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
        // The gradient runs from (222,247,123) down toward (68,76,38) across w - 1 columns.
        // Truncated steps can stop short of that end colour. When w is 1 or less, no column is
        // drawn.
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

  private static void LoadLevel()
  {
    level_end_timer_ = -1;

    // Statistics are reset before the level data is read, so no count carries over from the
    // previous level.
    ClearStatistics();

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
    if (current_level_ > 4)
    {
      HCLib.demoEnd();
    }
    try
    {
      String fileName = "/graphics/level" + current_level_;
      out("Loading level: " + fileName);
      DataInputStream dis = new DataInputStream(Utils.getResourceAsStream(fileName + ".dat"));
      // In the level file, a signed byte count comes first, then that many animation ids, then the
      // location data. A count above 127 reads as negative and loads nothing.
      int numExtAnims = dis.readByte();
      for (int i = 0; i < numExtAnims; i++)
      {
        int extId = dis.readByte();
        // Animations already loaded are shared across levels and not loaded again.
        if (!Animation.IsLoaded(extId)) {
          Animation.Init("/graphics/anims", extId);
        }
      }
      LoadLocationData(dis);
      dis.close();
    }
    catch (Exception e) {
      // A failed load only prints the trace; the rest of the setup below still runs.
      e.printStackTrace();
    }

    out("gold: " + level_total_gold_);
    out("crystal: " + level_total_crystals_);
    out("enemies: " + level_total_enemies_);

    // Both pickup animations start stopped and play once when triggered.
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

  public static int SetBit(int value, int bit_id, int bit_value)
  {
    // A bit_value of 0 clears the bit and any other value sets it. The shift binds tighter than ^,
    // so the mask is the complement of the bit. For example, SetBit(10, 1, 0) gives 8.
    return bit_value == 0 ? value & (1 << bit_id ^ 0xFFFFFFFF) : value | 1 << bit_id;
  }

  public static boolean GetBit(int value, int bit_id) {
    // Masking with 1 after the arithmetic shift keeps bit 31 readable on negative values.
    return ((value >> bit_id & 0x1) == 1);
  }

  private static void DrawGame(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
    VectorAnimation.primCount = 0;
    // Layers are drawn back to front, with the planes and the tile map interleaved between Engine
    // layers. The other perspective draws a back buffer and only layers 1 and 0.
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
      Animation.DrawFrame(g, 0, 0, 23, 0, 1);
      if ((animation_left_talk_ == null) && (gamer_obj_.lives_ > 0))
      {
        DrawGamerFaces(g);
      }
      font_indicator_.drawString(g, level_gold_ + "", lives_x_ + font_dialog_.getHeight() / 6, lives_y_ + font_dialog_.getHeight() / 4, 65);
    }

    if (target_icons_[0] != -1)
    {
      int y = target_icon_y_;
      // The icon list ends at the first -1 entry or after two entries.
      for (int i = 0; i < target_icons_.length; i++)
      {
        int val = target_icons_[i];
        if (val == -1)
          break;
        Animation.DrawFrame(g, target_icon_x_, y, 22, val, 0);
        switch (val)
        {
        case 1:
          // level_timer_ is divided by 25 to get seconds. For example, 1525 gives 61 seconds,
          // shown as "1:01".
          int sec = level_timer_ / 25;
          int min = sec / 60;
          sec %= 60;
          String s = min + ":";
          if (sec < 10)
            s = s + "0";
          s = s + sec;
          str_x = target_icon_x_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 2:
          if (count_butterflies_)
          {
            // The two killed_ entries are added as numbers before the string starts, since
            // evaluation runs left to right. Butterflies take priority over fans, then crabs, then
            // all enemies.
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
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 3:
          s = killed_[17] + "/" + level_total_stones_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 4:
          s = level_broken_boxes_ + "/" + level_total_boxes_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 5:
          int count;
          // When lasers should be on, the lit ones count toward the goal; otherwise the unlit ones
          // do.
          if (lasers_should_be_on_)
            count = level_active_lasers_;
          else
          {
            count = level_total_lasers_ - level_active_lasers_;
          }
          s = count + "/" + level_total_lasers_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 6:
          s = level_broken_flowers_ + "/" + level_total_flowers_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
          break;
        case 7:
          s = level_broken_radios_ + "/" + level_total_radios_;
          font_indicator_.drawString(g, s, target_icon_x_, y + font_dialog_.getHeight() / 4, 68);
        }
        y += target_icon_dy_;
      }
    }
    // While a right-side talker is shown, the gold and crystal counters are hidden.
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

      // A nonzero collection target replaces the level total as the denominator.
      int val = gold_to_collect_ == 0 ? level_total_gold_ : gold_to_collect_;
      font_indicator_.drawString(g, level_gold_ + "/" + val, gold_x_, gold_y_, 20);
      val = crystals_to_collect_ == 0 ? level_total_crystals_ : crystals_to_collect_;
      font_indicator_.drawString(g, level_crystals_ + "/" + val, crystal_x_, crystal_y_, 20);
    }

  }

  private static void DrawBaloon(Graphics g)
  {
    int x = baloon_current_x_ - baloon_delta_;
    int y = baloon_y_ - baloon_delta_;
    // The width is taken from both sides of baloon_current_x_, so the balloon stays centred in
    // view_w_ and widens by baloon_delta_ on each edge.
    int w = view_w_ - baloon_current_x_ * 2 + baloon_delta_ * 2;
    int h = baloon_h_ + baloon_delta_ * 2;
    // The speech tail's base spans 25% to 35% of the width. For w = 200 that is 50 to 70. The
    // right speaker's tail mirrors it from the other edge.
    int dx1 = w * 25 / 100;
    int dx2 = w * 35 / 100;

    Animation.DrawFrame(g, x, y, 23, 21, 1);
    Animation.DrawFrame(g, x + w, y, 23, 22, 1);
    Animation.DrawFrame(g, x + w, y + h, 23, 23, 1);
    Animation.DrawFrame(g, x, y + h, 23, 24, 1);
    g.setColor(g.getDisplayColor(Ports.kCloudColor));
    // The two overlapping rectangles form a cross that leaves the four corners to the corner
    // frames drawn above.
    g.fillRect(x, baloon_corner_ + y, w, h - baloon_corner_ * 2);
    g.fillRect(baloon_corner_ + x, y, w - baloon_corner_ * 2, h);
    g.setColor(Ports.kCloudBorderColor);
    g.drawLine(x, baloon_corner_ + y, x, y + h - baloon_corner_);
    g.drawLine(x + w, baloon_corner_ + y, x + w, y + h - baloon_corner_);
    g.drawLine(baloon_corner_ + x, y, x + w - baloon_corner_, y);
    g.drawLine(baloon_corner_ + x, y + h, x + w - baloon_corner_, y + h);

    // The balloon pulses: baloon_delta_ grows by 1 per frame up to baloon_limit_, then shrinks
    // back to 0, and repeats.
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
    // The limit drops by one every 6 ticks until it reaches 0, so the pulse dies out and the
    // balloon settles at its base size.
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
    // The centring term is halved as a whole, because + and - bind tighter than >>. With baloon_h_
    // 60, a font height of 15 and current_line_ 1, that gives (60 - 30) >> 1 = 15.
    int strY = baloon_y_ + (baloon_h_ - (current_line_ + 1) * font_dialog_.getHeight() >> 1);
    for (int i = 0; i < current_line_; i++)
    {
      font_dialog_.drawString(g, (String)dialog2_.text_.elementAt(start_line_ + i), baloon_text_x_ + baloon_text_w_ / 2, strY, 17);

      strY += dialog2_.line_h_;
    }
    String currS = (String)dialog2_.text_.elementAt(start_line_ + current_line_);
  
    String partS;
    if (currS.length() == 0)
      partS = "";
    else {
      // Only the current line is revealed character by character, up to and including
      // baloon_last_char_, which must stay below the line's length. An empty line is handled
      // separately because substring(0, 1) would throw on it.
      partS = currS.substring(0, baloon_last_char_ + 1);
    }
    font_dialog_.drawString(g, partS, baloon_text_x_ + baloon_text_w_ / 2, strY, 17);
    int bw = Animation.GetHeight(22, 26);

    int x = baloon_x_ + baloon_corner_ - baloon_delta_;
    int y = baloon_y_ + baloon_h_ + baloon_delta_ - bw / 2;
    Animation.DrawFrame(g, x, y, 22, 26, 0);
    x = view_w_ - baloon_x_ - baloon_corner_ - bw + baloon_delta_;
    Animation.DrawFrame(g, x, y, 22, 27, 0);
  }

  public static int lastMusic = -1;
}
