import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world of a level: its objects, the hero's moves and what he touches, the camera, and the
 * checkpoint snapshot. Its part of /graphics/common.dat comes first: a short count of rectangles,
 * then each as shorts x, y, w, h (Animation frames name them by index).
 */
public class Engine {

    public static final int kMaxObjects = 300;
    /** Pixels per tick of walking, of a jump's start, of gravity, and the fall speed limit. */
    private static final int kWalk = 3, kJump = 11, kGravity = 1, kMaxFall = 10;
    /** How far fire reaches in front of the hero. */
    private static final int kFireReach = 28;
    /** Ticks a hit hero cannot be hit again; ticks a tip and the key hints stay. */
    private static final int kHitDelay = 30, kTipTicks = 100;

    public static GameObject[] objects_ = new GameObject[kMaxObjects];
    public static int obj_count_;
    public static GameObject[] saved_objects_ = new GameObject[0];
    public static GameObject focused_obj_;
    public static boolean need_compacting_;

    private static int[][] rects_ = new int[0][];
    private static boolean started_;

    static {
        for (int i = 0; i < kMaxObjects; i++) {
            objects_[i] = new GameObject();
            objects_[i].Reset();
        }
    }

    public static void Init(DataInputStream dis) throws IOException {
        rects_ = new int[dis.readShort()][4];
        for (int i = 0; i < rects_.length; i++) {
            for (int k = 0; k < 4; k++) {
                rects_[i][k] = dis.readShort();
            }
        }
    }

    /** The rectangle {x, y, w, h} of the id; zeros for none. */
    public static int[] GetRect(int id) {
        return id >= 0 && id < rects_.length ? rects_[id] : new int[4];
    }

    /** Empties the world before a level or its second part. */
    public static void Reset() {
        for (int i = 0; i < kMaxObjects; i++) {
            objects_[i].Reset();
        }
        obj_count_ = 0;
        saved_objects_ = new GameObject[0];
        focused_obj_ = null;
        need_compacting_ = false;
        started_ = false;
        Collider.ClearCellMap();
    }

    public static void clear() {
        Reset();
    }

    /** The next free slot, its id its index. */
    public static GameObject CreateObject() {
        GameObject obj = objects_[obj_count_];
        obj.Reset();
        obj.id_ = obj_count_++;
        return obj;
    }

    public static GameObject FindObject(int id) {
        for (int i = 0; i < obj_count_; i++) {
            if (!objects_[i].deleted_ && objects_[i].id_ == id) {
                return objects_[i];
            }
        }
        return null;
    }

    public static GameObject FindObjectByType(int type) {
        for (int i = 0; i < obj_count_; i++) {
            if (!objects_[i].deleted_ && objects_[i].type_ == type) {
                return objects_[i];
            }
        }
        return null;
    }

    public static void Draw(Graphics g, int layer) {
        for (int i = 0; i < obj_count_; i++) {
            if (objects_[i].layer_ == layer) {
                objects_[i].Draw(g);
            }
        }
    }

    /** One tick of play. */
    public static void Process() {
        if (need_compacting_) {
            while (obj_count_ > 0 && objects_[obj_count_ - 1].deleted_) {
                obj_count_--;
            }
            need_compacting_ = false;
        }
        for (int i = 0; i < obj_count_; i++) {
            if (objects_[i].IsActive() && objects_[i].type_ != GameObject.kHero) {
                objects_[i].Process();
            }
        }
        GameObject hero = Game.gamer_obj_;
        if (hero == null || hero.deleted_ || Game.level_flag_ != 0) {
            return;
        }
        if (!started_) {
            // the level's goal as a tip, and hints on the keys that move, jump and fire
            started_ = true;
            ShowTip();
            Game.marked_keys_[0] = Game.marked_keys_[2] = Game.marked_keys_[3] = Game.marked_keys_[6] = true;
            Game.show_marked_keys_ = true;
            // the joystick's hints go after a while; Game clears them at once without the joystick
            if (ScreenCanvas.DJ && ScreenCanvas.DJnow) {
                Game.jstKeyTipDelay = kTipTicks;
            }
        } else if (Game.show_marked_keys_ && (Kbd.left || Kbd.right || Kbd.up || Game.is_fire_)) {
            for (int i = 0; i < Game.marked_keys_.length; i++) {
                Game.marked_keys_[i] = false;
            }
            Game.show_marked_keys_ = false;
        }
        Game.level_timer_++;
        if (hero.timer_ > 0) {
            hero.timer_--;
        }
        MoveHero(hero);
        if (hero.deleted_ || Game.level_flag_ != 0) {
            return;
        }
        if (Game.is_fire_long_ && Game.perk_is_ready_) {
            SuperAction(hero);
        } else if (Game.is_fire_) {
            Fire(hero);
        }
        Vector touched = Collider.Touching(hero);
        for (int i = 0; i < touched.size() && Game.state_ == Game.kStateGame && Game.level_flag_ == 0; i++) {
            Touch(hero, (GameObject) touched.elementAt(i));
        }
        Location.x = hero.x_ + hero.w_ / 2 - Game.view_w_ / 2;
        Location.y = hero.y_ + hero.h_ / 2 - Game.view_h_ / 2;
        Location.recalcMapCoords();
    }

    private static void MoveHero(GameObject hero) {
        boolean onGround = Solid(hero.x_ + 1, hero.y_ + hero.h_) || Solid(hero.x_ + hero.w_ - 1, hero.y_ + hero.h_);
        hero.vx_ = 0;
        if (Kbd.left || Kbd.upLeft) {
            hero.vx_ = -kWalk;
            hero.left_ = true;
        } else if (Kbd.right || Kbd.upRight) {
            hero.vx_ = kWalk;
            hero.left_ = false;
        }
        if ((Kbd.up || Kbd.upLeft || Kbd.upRight) && onGround) {
            hero.vy_ = -kJump;
        }
        // across, stopped by solid cells
        int nx = hero.x_ + hero.vx_;
        int edge = hero.vx_ < 0 ? nx : nx + hero.w_ - 1;
        if (hero.vx_ != 0 && !Solid(edge, hero.y_) && !Solid(edge, hero.y_ + hero.h_ - 1)
                && !Solid(edge, hero.y_ + hero.h_ / 2)) {
            hero.x_ = nx;
        }
        // down or up, landing on solid cells
        hero.vy_ = Math.min(hero.vy_ + kGravity, kMaxFall);
        int ny = hero.y_ + hero.vy_;
        if (hero.vy_ > 0) {
            int foot = ny + hero.h_;
            if (Solid(hero.x_ + 1, foot) || Solid(hero.x_ + hero.w_ - 1, foot)) {
                int cell = Location.getCellSize();
                ny = foot / cell * cell - hero.h_;
                hero.vy_ = 0;
            }
        } else if (Solid(hero.x_ + 1, ny) || Solid(hero.x_ + hero.w_ - 1, ny)) {
            ny = hero.y_;
            hero.vy_ = 0;
        }
        hero.y_ = ny;
        Collider.UpdateVisits(hero);
        if (Location.cellAt(hero.x_ + hero.w_ / 2, hero.y_ + hero.h_ - 1) == Location.kHole) {
            Game.hit_by_hole_ = true;
            Die(hero);
        }
    }

    private static boolean Solid(int x, int y) {
        return Location.cellAt(x, y) == Location.kSolid;
    }

    /** What the hero touching the object does. */
    private static void Touch(GameObject hero, GameObject o) {
        switch (o.type_) {
            case GameObject.kGold:
                o.Destroy();
                Game.level_gold_++;
                Game.animation_.Reset();
                Game.animation_.play_ = true;
                Game.playSound(6);
                break;
            case GameObject.kCrystal:
                o.Destroy();
                Game.level_crystals_++;
                Game.animation_get_crystal_.Reset();
                Game.animation_get_crystal_.play_ = true;
                Game.playSound(4);
                // a crystal is a charge of the super action
                Game.num_charges_++;
                break;
            case GameObject.kAmulet:
                o.Destroy();
                Game.level_amulets_++;
                Game.playSound(4);
                break;
            case GameObject.kEnemy:
            case GameObject.kBoss:
                // landing on it from above kills it; otherwise it hits the hero
                if (hero.vy_ > 0 && hero.y_ + hero.h_ - hero.vy_ <= o.y_ + 2) {
                    hero.vy_ = -kJump / 2;
                    Game.only_fire_kill_ = false;
                    Hurt(o);
                } else {
                    Hit(hero);
                }
                break;
            case GameObject.kHazard:
                if (o.data_[0] == 0) {
                    Game.hit_by_pot_ = true;
                } else {
                    Game.hit_by_armour_ = true;
                }
                Hit(hero);
                break;
            case GameObject.kLaser:
                if (o.state_ == 1) {
                    Hit(hero);
                }
                break;
            case GameObject.kCheckpoint:
                if (o.state_ == 0) {
                    o.state_ = 1;
                    Game.playSound(3);
                    SaveCheckpoint(o);
                }
                break;
            case GameObject.kTalker:
            case GameObject.kWakingTalker:
                StartTalk(o);
                break;
            case GameObject.kExit:
            case 671:
            case 672:
            case 673:
                if (o.IsActive() && GoalsMet()) {
                    Game.SetLevelDone();
                } else if (o.IsActive() && Game.tip_timer_ <= 0) {
                    ShowTip();
                }
                break;
        }
    }

    /** The level's goal (text TARGET and the level's number) in the tip box. */
    private static void ShowTip() {
        Game.dialog_.Set(Game.tip_text_x_, Game.tip_text_y_, Game.tip_text_w_, Game.view_h_ / 2,
                StringManager.getProperty("TARGET" + Game.current_level_), 0, Game.font_dialog_, Game.font_dialog_);
        Game.tip_timer_ = kTipTicks;
        Game.playSound(2);
    }

    /** The level's goals: gold and crystals collected, and each target icon's count reached. */
    static boolean GoalsMet() {
        int gold = Game.gold_to_collect_ == 0 ? Game.level_total_gold_ : Game.gold_to_collect_;
        int crystals = Game.crystals_to_collect_ == 0 ? Game.level_total_crystals_ : Game.crystals_to_collect_;
        if (Game.level_gold_ < gold || Game.level_crystals_ < crystals) {
            return false;
        }
        for (int i = 0; i < Game.target_icons_.length; i++) {
            switch (Game.target_icons_[i]) {
                case 2: if (Game.level_killed_ < Game.level_total_enemies_) return false; break;
                case 3: if (Game.killed_[17] < Game.level_total_stones_) return false; break;
                case 4: if (Game.level_broken_boxes_ < Game.level_total_boxes_) return false; break;
                case 5:
                    int lit = Game.lasers_should_be_on_ ? Game.level_active_lasers_
                            : Game.level_total_lasers_ - Game.level_active_lasers_;
                    if (lit < Game.level_total_lasers_) return false;
                    break;
                case 6: if (Game.level_broken_flowers_ < Game.level_total_flowers_) return false; break;
                case 7: if (Game.level_broken_radios_ < Game.level_total_radios_) return false; break;
            }
        }
        return true;
    }

    /** Fire: the first enemy, breakable, laser or hidden block in front of the hero. */
    private static void Fire(GameObject hero) {
        int fx = hero.left_ ? hero.x_ - kFireReach : hero.x_ + hero.w_;
        for (int i = 0; i < obj_count_; i++) {
            GameObject o = objects_[i];
            if (!o.IsActive() || o.x_ + o.w_ < fx || o.x_ > fx + kFireReach
                    || o.y_ + o.h_ < hero.y_ || o.y_ > hero.y_ + hero.h_) {
                continue;
            }
            switch (o.type_) {
                case GameObject.kEnemy:
                case GameObject.kBoss:
                    Hurt(o);
                    return;
                case GameObject.kBreakable:
                    Break(o);
                    return;
                case GameObject.kLaser:
                    o.state_ = 1 - o.state_;
                    Game.level_active_lasers_ += o.state_ == 1 ? 1 : -1;
                    return;
                case GameObject.kHiddenBlock:
                    if (o.state_ == 0) {
                        o.state_ = 1;
                        Game.level_hiddenblocks_on_++;
                    }
                    return;
            }
        }
    }

    /** The super action: every enemy on the screen is hit. */
    private static void SuperAction(GameObject hero) {
        Game.playSound(Ports.kSndSuperAction);
        for (int i = 0; i < obj_count_; i++) {
            GameObject o = objects_[i];
            if (o.IsActive() && (o.type_ == GameObject.kEnemy || o.type_ == GameObject.kBoss)
                    && o.x_ + o.w_ > Location.x && o.x_ < Location.x + Game.view_w_
                    && o.y_ + o.h_ > Location.y && o.y_ < Location.y + Game.view_h_) {
                Hurt(o);
            }
        }
        Game.UseCharge();
    }

    /** An enemy hit: killed, or for the boss one of its hits. */
    private static void Hurt(GameObject o) {
        Game.playSound(16);
        if (o.type_ == GameObject.kBoss && --o.lives_ > 0) {
            return;
        }
        o.Destroy();
        if (o.type_ == GameObject.kEnemy) {
            Game.killed_[o.data_[0]]++;
            Game.level_killed_++;
        } else {
            Game.SetLevelDone();
        }
    }

    private static void Break(GameObject o) {
        o.Destroy();
        Game.playSound(14);
        switch (o.data_[0]) {
            case 0: Game.level_broken_boxes_++; break;
            case 1: Game.level_broken_flowers_++; break;
            case 2: Game.level_broken_radios_++; break;
            case 3: Game.killed_[17]++; break;
            case 4: Game.killed_[19]++; break;
            case 5: Game.level_hydrant_kill_++; break;
            case 6: Game.level_tables_++; break;
        }
    }

    /** The hero hit: a life less, and a short while he cannot be hit again. */
    private static void Hit(GameObject hero) {
        if (hero.timer_ > 0) {
            return;
        }
        Game.damaged_in_level_ = true;
        Game.VibrateIfStylus();
        hero.timer_ = kHitDelay;
        if (--hero.lives_ <= 0) {
            Die(hero);
        }
    }

    private static void Die(GameObject hero) {
        hero.lives_ = 0;
        hero.Destroy();
        Game.SetGameOver(40);
    }

    /** Keeps what a respawn at this checkpoint brings back. */
    static void SaveCheckpoint(GameObject checkpoint) {
        saved_objects_ = new GameObject[obj_count_];
        for (int i = 0; i < obj_count_; i++) {
            saved_objects_[i] = objects_[i].dynamic_ ? objects_[i].Clone() : objects_[i];
        }
        Game.checkpoint_id_ = checkpoint.id_;
        for (int i = 0; i < Game.level_checkers_.length; i++) {
            if (Game.level_checkers_[i] == -1 || Game.level_checkers_[i] == checkpoint.id_) {
                Game.level_checkers_[i] = (byte) checkpoint.id_;
                break;
            }
        }
        Game.saved_level_timer_ = Game.level_timer_;
        Game.saved_gamer_obj_id_ = Game.gamer_obj_.id_;
        Game.saved_focused_obj_id_ = focused_obj_ == null ? -1 : focused_obj_.id_;
        Game.saved_gamer0_id_ = Game.gamer0_ == null ? -1 : Game.gamer0_.id_;
        Game.saved_gamer1_id_ = Game.gamer1_ == null ? -1 : Game.gamer1_.id_;
        Game.saved_gold_ = Game.level_gold_;
        Game.saved_killed_ = Game.level_killed_;
        Game.saved_crystals_ = Game.level_crystals_;
        Game.saved_total_gold_ = Game.level_total_gold_;
        Game.saved_total_crystals_ = Game.level_total_crystals_;
        Game.saved_total_enemies_ = Game.level_total_enemies_;
        Game.saved_active_lasers_ = Game.level_active_lasers_;
        Game.saved_broken_boxes_ = Game.level_broken_boxes_;
        Game.saved_broken_flowers_ = Game.level_broken_flowers_;
        Game.saved_broken_radios_ = Game.level_broken_radios_;
        Game.saved_crystal_set_ = Game.curr_crystal_set_;
        Game.saved_charges_ = Game.num_charges_;
        Game.saved_hiddenblocks_on_ = Game.level_hiddenblocks_on_;
        Game.saved_hit_by_armour_ = Game.hit_by_armour_;
        Game.saved_hit_by_pot_ = Game.hit_by_pot_;
        Game.saved_hit_by_hole_ = Game.hit_by_hole_;
        Game.saved_hydrant_kill_ = Game.level_hydrant_kill_;
        System.arraycopy(Game.killed_, 0, Game.saved_killed_arr_, 0, Game.killed_.length);
        Game.saved_loc_x_ = Location.x;
        Game.saved_loc_y_ = Location.y;
    }

    /** A talk: the talker's lines, shown by Game from state 12. */
    private static void StartTalk(GameObject talker) {
        int[] lines = talker.data_;
        int[] phrases = new int[lines.length + 1];
        phrases[0] = lines[0];
        phrases[1] = talker.id_;
        System.arraycopy(lines, 1, phrases, 2, lines.length - 1);
        Game.phrases_ = phrases;
        Game.baloon_current_x_ = Game.view_w_;
        Kbd.releaseKeys();
        Game.state_ = 12;
    }
}
