import java.util.Vector;

/**
 * A grid over the level map that tells which objects stand in which cells, so that the engine
 * tests the hero only against objects near it. An object's covered cells are cell_x0_..cell_x1_
 * by cell_y0_..cell_y1_ (-1 when it is in none).
 */
public class Collider {

    /** Pixels of one collision cell. */
    public static final int kCellSize = 64;

    private static Vector[] cells_ = new Vector[0];
    private static int cols_ = 0, rows_ = 0;
    private static int marker_ = 0;

    /** Empties the grid, sized to the current map. */
    public static void ClearCellMap() {
        cols_ = Math.max(1, (Location.getWidth() + kCellSize - 1) / kCellSize);
        rows_ = Math.max(1, (Location.getHeight() + kCellSize - 1) / kCellSize);
        cells_ = new Vector[cols_ * rows_];
    }

    /** Registers the object in the cells its box covers, leaving the ones it left. */
    public static void UpdateVisits(GameObject obj) {
        Remove(obj);
        if (obj.deleted_) {
            return;
        }
        obj.cell_x0_ = Clamp(obj.GetBoxX() / kCellSize, cols_);
        obj.cell_y0_ = Clamp(obj.GetBoxY() / kCellSize, rows_);
        obj.cell_x1_ = Clamp((obj.GetBoxX() + obj.GetBoxW()) / kCellSize, cols_);
        obj.cell_y1_ = Clamp((obj.GetBoxY() + obj.GetBoxH()) / kCellSize, rows_);
        for (int cy = obj.cell_y0_; cy <= obj.cell_y1_; cy++) {
            for (int cx = obj.cell_x0_; cx <= obj.cell_x1_; cx++) {
                int i = cy * cols_ + cx;
                if (cells_[i] == null) {
                    cells_[i] = new Vector();
                }
                cells_[i].addElement(obj);
            }
        }
    }

    /** Takes the object out of the cells it stood in. */
    public static void Remove(GameObject obj) {
        if (obj.cell_x0_ >= 0) {
            for (int cy = obj.cell_y0_; cy <= obj.cell_y1_; cy++) {
                for (int cx = obj.cell_x0_; cx <= obj.cell_x1_; cx++) {
                    int i = cy * cols_ + cx;
                    if (i < cells_.length && cells_[i] != null) {
                        cells_[i].removeElement(obj);
                    }
                }
            }
        }
        obj.cell_x0_ = obj.cell_x1_ = obj.cell_y0_ = obj.cell_y1_ = -1;
    }

    /** The live objects other than obj whose boxes overlap obj's box, each once. */
    public static Vector Touching(GameObject obj) {
        Vector found = new Vector();
        if (obj.cell_x0_ < 0) {
            return found;
        }
        marker_++;
        obj.collision_marker_ = marker_;
        for (int cy = obj.cell_y0_; cy <= obj.cell_y1_; cy++) {
            for (int cx = obj.cell_x0_; cx <= obj.cell_x1_; cx++) {
                Vector cell = cells_[cy * cols_ + cx];
                for (int k = 0; cell != null && k < cell.size(); k++) {
                    GameObject o = (GameObject) cell.elementAt(k);
                    if (o.collision_marker_ != marker_ && !o.deleted_ && Overlap(obj, o)) {
                        o.collision_marker_ = marker_;
                        found.addElement(o);
                    }
                }
            }
        }
        return found;
    }

    public static boolean Overlap(GameObject a, GameObject b) {
        return a.GetBoxX() < b.GetBoxX() + b.GetBoxW() && b.GetBoxX() < a.GetBoxX() + a.GetBoxW()
                && a.GetBoxY() < b.GetBoxY() + b.GetBoxH() && b.GetBoxY() < a.GetBoxY() + a.GetBoxH();
    }

    private static int Clamp(int v, int n) {
        return v < 0 ? 0 : (v >= n ? n - 1 : v);
    }
}
