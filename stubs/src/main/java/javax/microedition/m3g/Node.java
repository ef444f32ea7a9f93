// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Node: a scene graph node.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
}
