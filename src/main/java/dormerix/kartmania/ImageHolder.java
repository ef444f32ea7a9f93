/*
 * Wraps an LCDUI Image in a holder object that the assets and screens pass around.
 */
package dormerix.kartmania;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
   public Image image;

   public ImageHolder(Image image) {
      this.image = image;
   }
}
