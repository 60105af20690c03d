/*
 * Declares no members; Sprite names it only as a parameter type of a collision query.
 */
package javax.microedition.lcdui.game;

public class TiledLayer {
}
