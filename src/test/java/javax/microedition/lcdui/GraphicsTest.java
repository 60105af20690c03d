package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

import javax.microedition.LayerTestRunner;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private static final int R = 0xFF0000, G = 0x00FF00, B = 0x0000FF, W = 0xFFFFFF, K = 0;

    @Before
    public void setUp() {
        AppCtrl.context = Robolectric.buildActivity(Activity.class).create().get();
    }

    private static int pixel(Image image, int x, int y) {
        int[] p = new int[1];
        image.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    private static Image blank(int w, int h) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(W);
        g.fillRect(0, 0, w, h);
        return image;
    }

    @Test
    public void drawsShapesTextAndImagesWithClipAndTranslation() throws Exception {
        Image image = blank(60, 60);
        Graphics g = image.getGraphics();
        g.setColor(255, 0, 0);
        assertEquals(R, g.getColor());
        g.drawLine(0, 0, 10, 0);
        g.setColor(B);
        g.drawRect(20, 0, 10, 10);
        g.fillArc(40, 0, 20, 20, 0, 90);
        g.setColor(G);
        g.translate(0, 20);
        assertEquals(20, g.getTranslateY());
        g.fillRect(0, 0, 5, 5);
        g.setClip(10, 0, 10, 10);
        assertEquals(10, g.getClipX());
        assertEquals(10, g.getClipWidth());
        g.fillRect(0, 0, 40, 40);
        g.setClip(0, 0, 60, 60);
        g.setColor(K);
        g.drawString("W", 30, 0, Graphics.TOP | Graphics.LEFT);
        g.translate(0, -20);
        g.drawImage(blank(4, 4), 59, 59, Graphics.BOTTOM | Graphics.RIGHT);

        assertEquals(R, pixel(image, 5, 0));
        assertEquals(W, pixel(image, 5, 1));
        assertEquals(B, pixel(image, 20, 5));
        assertEquals(W, pixel(image, 25, 5));
        assertEquals(B, pixel(image, 55, 5)); // the quarter from 0 to 90 degrees: upper right
        assertEquals(W, pixel(image, 45, 15));
        assertEquals(G, pixel(image, 2, 22));
        assertEquals(G, pixel(image, 15, 25));
        assertEquals(W, pixel(image, 25, 25)); // outside the clip
        assertEquals(W, pixel(image, 15, 35));
        boolean text = false;
        for (int x = 30; x < 45; x++) {
            text |= pixel(image, x, 25) == K;
        }
        assertTrue(text);
        assertEquals(W, pixel(image, 57, 57));
    }

    @Test
    public void drawRegionAppliesEachTransform() {
        // the region (2,0)-(4,2) of the source holds R G / B K; its left half is white
        Image source = blank(4, 2);
        Graphics s = source.getGraphics();
        int[] colours = {R, G, B, K};
        for (int i = 0; i < 4; i++) {
            s.setColor(colours[i]);
            s.fillRect(2 + i % 2, i / 2, 1, 1);
        }
        int[][] expected = {
            {Sprite.TRANS_NONE, R, G, B, K},
            {Sprite.TRANS_ROT90, B, R, K, G},
            {Sprite.TRANS_ROT180, K, B, G, R},
            {Sprite.TRANS_ROT270, G, K, R, B},
            {Sprite.TRANS_MIRROR, G, R, K, B},
            {Sprite.TRANS_MIRROR_ROT90, K, G, B, R},
            {Sprite.TRANS_MIRROR_ROT180, B, K, R, G},
            {Sprite.TRANS_MIRROR_ROT270, R, B, G, K},
        };
        for (int[] row : expected) {
            Image target = blank(4, 4);
            target.getGraphics().drawRegion(source, 2, 0, 2, 2, row[0], 1, 1, Graphics.TOP | Graphics.LEFT);
            int[] got = {pixel(target, 1, 1), pixel(target, 2, 1), pixel(target, 1, 2), pixel(target, 2, 2)};
            assertArrayEquals("transform " + row[0], new int[] {row[1], row[2], row[3], row[4]}, got);
            assertEquals(W, pixel(target, 3, 1));
            assertEquals(W, pixel(target, 0, 1));
        }
    }

    @Test
    public void imagesComeFromAssetsBytesAndPixels() throws Exception {
        Image asset = Image.createImage("/other/noflip.png");
        assertTrue(asset.getWidth() > 0);
        assertFalse(asset.isMutable());
        assertNull(asset.getGraphics());
        assertNull(AndroidUtils.getResourceAsStream("/other/absent.png"));
        try {
            Image.createImage("/other/absent.png");
            org.junit.Assert.fail();
        } catch (java.io.IOException expected) {
        }

        Image rgb = Image.createRGBImage(new int[] {0xFFFF0000, 0x000000FF}, 2, 1, true);
        assertEquals(2, rgb.getWidth());
        assertEquals(R, pixel(rgb, 0, 0));
        int[] p = new int[1];
        rgb.getRGB(p, 0, 1, 1, 0, 1, 1);
        assertEquals(0, p[0] >>> 24);

        Image mutable = blank(3, 3);
        assertTrue(mutable.isMutable());
        Image copy = Image.createImage(mutable);
        assertEquals(W, pixel(copy, 1, 1));
    }

    @Test
    public void fontMetricsFollowSizeAndText() {
        Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        assertTrue(small.getHeight() < large.getHeight());
        assertTrue(large.isBold());
        assertEquals(Font.SIZE_LARGE, large.getSize());
        assertTrue(small.stringWidth("WWW") > small.stringWidth("i"));
        assertEquals(small.stringWidth("ab"), small.substringWidth("xaby", 1, 2));
        assertEquals(small.charsWidth(new char[] {'a', 'b'}, 0, 2), small.stringWidth("ab"));
        assertTrue(small.getBaselinePosition() <= small.getHeight());
        Font exact = AndroidUtils.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30);
        assertTrue(exact.getHeight() > large.getHeight());
    }
}
