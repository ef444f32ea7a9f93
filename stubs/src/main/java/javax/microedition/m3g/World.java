// Stand-in for JSR-184 (M3G) javax.microedition.m3g.World: the root group of a scene.
package javax.microedition.m3g;

public class World extends Group {
}
