/*
 * Shows one image loaded from a Jar resource as a form widget; loadImage must run before the
 * layout asks for a size, because computePreferredSize throws while no image is set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This component shows an image.
 * 
 */
public final class ImageComponent extends Widget {

  /** The image. */
  private Image image;

  /**
   * Reads and shows an image from a Jar resource.
   * 
   * @param resource
   *            the name of the image resource
   */
  public final void loadImage(final String resource) throws IOException {
    image = Image.createImage(resource);
    // reset makes a parent BaseMenu redo its layout for the new image size.
    reset();
  }

  protected final void paintContent(final Graphics g, final Theme theme, final int width, final int height, final boolean focused) {
    if (image != null) {
      int alignment = getHorizontalAlignment() | Graphics.TOP;
      int x = 0;
      // The image is centred vertically, and the anchor joins the alignment with TOP so x is the
      // point that alignment refers to; e.g. height 40 and a 20-pixel image give y = 10.
      int y = (height - image.getHeight()) / 2;
      if (getHorizontalAlignment() == Graphics.LEFT) {
        x = 0;
      } else if (getHorizontalAlignment() == Graphics.HCENTER) {
        x = width / 2;
      } else {
        x = width;
      }
      g.drawImage(image, x, y, alignment);
    }
  }

  protected final int[] computePreferredSize(final Theme t, final int width, final int height) {
    if (image == null) {
      throw new IllegalStateException();
    }
    final int[] size = new int[2];
    size[0] = image.getWidth();
    size[1] = image.getHeight();
    return size;
  }
}
