// Stand-in for JSR-184 (M3G) javax.microedition.m3g.RayIntersection: pick never hits, so it stays empty.
package javax.microedition.m3g;

public class RayIntersection {
}
