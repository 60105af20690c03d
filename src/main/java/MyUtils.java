import java.util.Random;

public class MyUtils {

    private static final Random random = new Random();

    /** A random number from min to max, both included. */
    public static int rnd(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
