/**
 * Tables of the statistics screens: each line's StringManager key and its icon (a frame of
 * animation 22).
 */
public interface Const {

    /** time, gold, crystals, enemies, level score, effect, total score */
    String[] kStatOkName = {"STAT_TIME", "STAT_GOLD", "STAT_CRYSTALS", "STAT_ENEMIES", "STAT_SCORE", "STAT_EFFECT", "STAT_TOTAL"};
    int[] kStatOkIcons = {1, 13, 14, 2, 18, 15, 18};

    /** gold, crystals, enemies, total score */
    String[] kStatGameOverName = {"STAT_GOLD", "STAT_CRYSTALS", "STAT_ENEMIES", "STAT_TOTAL"};
    int[] kStatGameOverIcons = {13, 14, 2, 18};
}
