// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Loader: the game's .m3g scenes are not written.
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {
    public static Object3D[] load(String name) throws IOException {
        throw new IOException("no M3G scene in this build: " + name);
    }
}
