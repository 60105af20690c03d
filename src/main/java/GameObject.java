import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An object of the level. Its record in a level file: short type, shorts x and y (the world
 * point of its box's top-left corner), a byte count of data values, then that many shorts.
 * Types and their data:
 * 0 a hero (data: 0 first or 1 second hero, portrait 1..6);
 * 1 gold; 2 a crystal; 8 an amulet;
 * 3 an enemy (data: its kind, which is also the index in Game.killed_ its kills count in, then
 *   the width it walks);
 * 11 the boss (data: hits it takes);
 * 4 a breakable (data: 0 box, 1 flower, 2 radio, 3 stone, 4 phone box, 5 hydrant, 6 table);
 * 5 a checkpoint; 6 the level exit, open once the goals are met;
 * 7 a hazard that hits the hero (data: 0 pot, 1 armour);
 * 9 a laser (data: 1 on at start; 1 when the goal is to have all on), fire switches it;
 * 10 a hidden block, fire turns it on;
 * 12 the level's goals, read and gone (data: two target icons, gold and crystals to collect);
 * 460 a talker (data: 1 when the talk ends the level, then pairs speaker, text id);
 * 13 a talker (the same data) whose talk wakes the first sleeper;
 * 671, 672, 673 asleep until a talk wakes them (state 0), then a level exit;
 * 470 the sparkle of a finished level (made by Game).
 * Their frames are animations of package 1: the type's (frame: a breakable's or hazard's kind,
 * 1 a checkpoint reached), 13 a talker, 14 an awake sleeper, 16 a laser off, 17 a hidden block off.
 */
public class GameObject {

    public static final int kHero = 0, kGold = 1, kCrystal = 2, kEnemy = 3, kBreakable = 4, kCheckpoint = 5,
            kExit = 6, kHazard = 7, kAmulet = 8, kLaser = 9, kHiddenBlock = 10, kBoss = 11, kGoals = 12,
            kWakingTalker = 13, kTalker = 460, kSparkle = 470;

    private static final int kAnimPackage = 1 << 10;
    private static final int kAnimTalker = 13, kAnimSleeper = 14, kAnimLaserOff = 16,
            kAnimBlockOff = 17;
    private static VectorAnimation sparkle_;

    public int id_;
    public int type_;
    public int state_;
    public int lives_;
    public int[] data_;
    public boolean deleted_;
    public boolean dynamic_;
    public int cell_x0_ = -1, cell_x1_ = -1, cell_y0_ = -1, cell_y1_ = -1, collision_marker_;

    /** Box in world pixels; speed; the layer Engine.Draw draws it in; facing left. */
    public int x_, y_, w_, h_, vx_, vy_, layer_, timer_;
    public boolean left_;
    private int start_x_;

    public void Reset() {
        type_ = state_ = lives_ = 0;
        data_ = null;
        deleted_ = true;
        dynamic_ = false;
        x_ = y_ = w_ = h_ = vx_ = vy_ = layer_ = timer_ = collision_marker_ = 0;
        left_ = false;
        cell_x0_ = cell_x1_ = cell_y0_ = cell_y1_ = -1;
    }

    public GameObject Clone() {
        GameObject o = new GameObject();
        o.id_ = id_;
        o.type_ = type_;
        o.state_ = state_;
        o.lives_ = lives_;
        o.data_ = data_ == null ? null : data_.clone();
        o.deleted_ = deleted_;
        o.dynamic_ = dynamic_;
        o.x_ = x_;
        o.y_ = y_;
        o.w_ = w_;
        o.h_ = h_;
        o.vx_ = vx_;
        o.vy_ = vy_;
        o.layer_ = layer_;
        o.timer_ = timer_;
        o.left_ = left_;
        o.start_x_ = start_x_;
        o.cell_x0_ = o.cell_x1_ = o.cell_y0_ = o.cell_y1_ = -1;
        return o;
    }

    public void Load(DataInputStream dis) throws IOException {
        int type = dis.readShort();
        Init(type);
        x_ = dis.readShort();
        y_ = dis.readShort();
        int[] data = new int[dis.readUnsignedByte()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dis.readShort();
        }
        data_ = data;
        start_x_ = x_;
        switch (type) {
            case kHero:
                data_ = new int[15];
                data_[14] = data.length > 1 ? data[1] : 1;
                if (data.length > 0 && data[0] == 1) {
                    Game.gamer1_ = this;
                } else {
                    Game.gamer0_ = this;
                }
                if (Game.gamer_obj_ == null) {
                    Game.gamer_obj_ = this;
                    Engine.focused_obj_ = this;
                }
                break;
            case kGold:
                Game.level_total_gold_++;
                break;
            case kCrystal:
                Game.level_total_crystals_++;
                break;
            case kAmulet:
                Game.level_total_amulets_++;
                break;
            case kEnemy:
                Game.level_total_enemies_++;
                CountEnemyKind(data_[0]);
                break;
            case kBoss:
                Game.boss_obj_ = this;
                lives_ = data_[0];
                break;
            case kBreakable:
                CountBreakable(data_[0]);
                break;
            case kLaser:
                Game.level_total_lasers_++;
                state_ = data_[0];
                if (state_ == 1) {
                    Game.level_active_lasers_++;
                }
                Game.lasers_should_be_on_ = data_[1] == 1;
                break;
            case kHiddenBlock:
                Game.level_total_hiddenblocks_++;
                break;
            case kGoals:
                Game.target_icons_[0] = data_[0];
                Game.target_icons_[1] = data_[1];
                Game.gold_to_collect_ = data_[2];
                Game.crystals_to_collect_ = data_[3];
                deleted_ = true;
                return;
            case 671:
            case 672:
            case 673:
                state_ = 1;
                break;
        }
        Collider.UpdateVisits(this);
    }

    private static void CountEnemyKind(int kind) {
        switch (kind) {
            case 0: case 1: Game.level_total_butterflies_++; Game.count_butterflies_ = true; break;
            case 2: case 3: Game.level_total_armadillos_++; break;
            case 4: case 5: Game.level_total_mushrooms_++; break;
            case 6: Game.level_total_gorillas_++; break;
            case 7: case 8: Game.level_total_fans_++; Game.count_fans_ = true; break;
            case 9: case 10: Game.level_total_cybers_++; break;
            case 11: case 12: Game.level_total_robbers_++; break;
            case 13: Game.level_total_ninjas_++; break;
            case 15: case 16: Game.level_total_crabs_++; Game.count_crabs_ = true; break;
            case 20: Game.level_total_mummies_++; break;
        }
    }

    private static void CountBreakable(int kind) {
        switch (kind) {
            case 0: Game.level_total_boxes_++; break;
            case 1: Game.level_total_flowers_++; break;
            case 2: Game.level_total_radios_++; break;
            case 3: Game.level_total_stones_++; break;
            case 4: Game.level_total_phoneboxes_++; break;
            case 6: Game.level_total_tables_++; break;
        }
    }

    /** Makes the object a new one of the type, at the hero for a sparkle. */
    public void Init(int type) {
        Reset();
        type_ = type;
        deleted_ = false;
        w_ = h_ = 16;
        layer_ = 1;
        dynamic_ = type != kExit && type != kHazard && type != kGoals;
        switch (type) {
            case kHero:
                w_ = 20;
                h_ = 30;
                lives_ = 3;
                layer_ = 0;
                break;
            case kEnemy:
            case kBoss:
                w_ = 24;
                h_ = 20;
                vx_ = 1;
                break;
            case kCheckpoint:
            case kExit:
            case kTalker:
            case kWakingTalker:
            case 671:
            case 672:
            case 673:
                w_ = 24;
                h_ = 32;
                layer_ = 2;
                break;
            case kSparkle:
                layer_ = 0;
                timer_ = 60;
                if (Game.gamer_obj_ != null) {
                    x_ = Game.gamer_obj_.x_ + MyUtils.rnd(-20, 20);
                    y_ = Game.gamer_obj_.y_ + MyUtils.rnd(-10, 10);
                }
                break;
        }
    }

    /** Removes the object from the level. */
    public void Destroy() {
        deleted_ = true;
        Collider.Remove(this);
    }

    public int GetBoxX() {
        return x_;
    }

    public int GetBoxY() {
        return y_;
    }

    public int GetBoxW() {
        return w_;
    }

    public int GetBoxH() {
        return h_;
    }

    /** Gives the control to the other hero. */
    public static void GamerSwitch() {
        GameObject next = Game.gamer_obj_ == Game.gamer0_ ? Game.gamer1_ : Game.gamer0_;
        if (next != null && !next.deleted_) {
            Game.gamer_obj_ = next;
            Engine.focused_obj_ = next;
        }
    }

    /** One tick of the object's own behaviour (the hero is moved by Engine). */
    void Process() {
        switch (type_) {
            case kEnemy:
            case kBoss:
                // walks back and forth over its width, turning at walls and edges
                int range = data_ != null && data_.length > 1 ? data_[1] : 64;
                int nx = x_ + (left_ ? -vx_ : vx_);
                int ahead = left_ ? nx : nx + w_;
                if (nx < start_x_ - range / 2 || nx > start_x_ + range / 2
                        || Location.cellAt(ahead, y_ + h_ / 2) == Location.kSolid
                        || Location.cellAt(ahead, y_ + h_ + 1) != Location.kSolid) {
                    left_ = !left_;
                } else {
                    x_ = nx;
                    Collider.UpdateVisits(this);
                }
                break;
            case kSparkle:
                y_--;
                if (--timer_ <= 0) {
                    Destroy();
                }
                break;
        }
        if (timer_ > 0 && type_ != kSparkle) {
            timer_--;
        }
    }

    /** True while the object can be seen and touched. */
    boolean IsActive() {
        return !deleted_ && !((type_ == 671 || type_ == 672 || type_ == 673) && state_ != 0);
    }

    void Draw(Graphics g) {
        if (!IsActive()) {
            return;
        }
        int sx = x_ - Location.x, sy = y_ - Location.y;
        if (sx + w_ < 0 || sy + h_ < 0 || sx > Game.view_w_ || sy > Game.view_h_) {
            return;
        }
        if (type_ == kSparkle) {
            if (sparkle_ == null) {
                sparkle_ = new VectorAnimation(136);
            }
            sparkle_.draw(g, sx, sy);
            return;
        }
        int anim;
        if (type_ == kTalker || type_ == kWakingTalker) {
            anim = kAnimTalker;
        } else if (type_ >= 671 && type_ <= 673) {
            anim = kAnimSleeper;
        } else if (type_ == kLaser && state_ == 0) {
            anim = kAnimLaserOff;
        } else if (type_ == kHiddenBlock && state_ == 0) {
            anim = kAnimBlockOff;
        } else {
            anim = type_;
        }
        // a hero just hit blinks
        if (type_ == kHero && timer_ > 0 && timer_ / 3 % 2 == 0) {
            return;
        }
        int frame = type_ == kBreakable || type_ == kHazard ? data_[0] : type_ == kCheckpoint ? state_ : 0;
        Animation.DrawFrame(g, sx, sy, kAnimPackage | anim, frame, 0);
    }
}
