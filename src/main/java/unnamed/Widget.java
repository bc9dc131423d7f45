package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Abstract base component for a form UI.
 */
public abstract class Widget {

  /** The current parent. */
  private BaseScreen parent;

  /** The current X position. */
  private int x;
  /** The current Y position. */
  private int y;
  /** The current width. */
  private int width;
  /** The current height. */
  private int height;
  /** Determines whether this component has been activated. */
  private boolean active;
  
  /**
   * The default is LEFT. The setter accepts only LEFT, HCENTER or RIGHT, and paintContent
   * implementations combine that with a vertical anchor.
   */
  private int horizontalAlignment = Graphics.LEFT;

  public final int getHorizontalAlignment() {
    return horizontalAlignment;
  }
  
  public final void setHorizontalAlignment(final int alignment) {
    if ((alignment != Graphics.LEFT) && (alignment != Graphics.HCENTER) && (alignment != Graphics.RIGHT)) {
      throw new IllegalArgumentException("setHorizontalAlignment only takes Graphics.LEFT, HCENTER, or RIGHT");
    }
    this.horizontalAlignment = alignment;
  }
    
  
  /**
   * Provides descendants with this component's screen position.
   * 
   * @return this component's x position
   */
  public final int getX() {
    return x;
  }

  /**
   * Provides descendants with this component's screen position.
   * 
   * @return this component's y position
   */
  public final int getY() {
    return y;
  }

  /**
   * Does the actual painting of this component, in coordinates relative to
   * the component's top-left corner.
   * 
   * @param g
   *          the graphics context
   * @param theme
   *          the theme used in the owning form
   * @param width
   *          available width for this component
   * @param height
   *          available height for this component
   * @param focus
   *          whether this component has the focus
   */
  protected abstract void paintContent(Graphics g, Theme theme, int width, int height, boolean focus);

  /**
   * Paints this component at the given position by calling paintContent, if
   * the component is active.
   * 
   * @param g
   *          the graphics context
   * @param theme
   *          the theme used in the owning form
   * @param screen
   *          the screen that owns this component
   * @param x
   *          x-axis position on the screen for this component
   * @param y
   *          y-axis position on the screen for this component
   * @param width
   *          available width for this component
   * @param height
   *          available height for this component
   * @param focus
   *          whether this component has the focus
   */
  public final void paintAt(final Graphics g, final Theme theme, final BaseScreen screen, final int x, final int y, final int width, final int height, final boolean focus) {
    // An inactive widget neither paints nor records its bounds, so refresh has nothing to repaint
    // for it.
    if (active) {
      this.parent = screen;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;

      // Clip, colour, font and stroke style are saved here and restored after paintContent, so one
      // widget's drawing cannot change the state seen by the next.
      int prevClipX = g.getClipX();
      int prevClipY = g.getClipY();
      int prevClipWidth = g.getClipWidth();
      int prevClipHeight = g.getClipHeight();
      // Both the outer clip and the component clip are doubled in height, so content may draw down
      // to twice the allotted height.
      g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight * 2);
      // After this, (0, 0) is the widget's top-left corner, as paintContent expects.
      g.translate(x, y);
      g.clipRect(0, 0, width, height * 2);
            
      int prevColor = g.getColor();
      g.setColor(theme.getBorderColor());
      
      // save the current font
      Font currentFont = g.getFont();
      g.setFont(theme.getRegularFont());
      
      // back up strokestyle and reset to solid
      int prevStrokeStyle = g.getStrokeStyle();
      g.setStrokeStyle(Graphics.SOLID);
      
      paintContent(g, theme, width, height, focus);
      
      // The translation is undone before setClip, because setClip takes coordinates in the current
      // translated space.
      g.translate(-x, -y);
      g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
      g.setColor(prevColor);
      g.setFont(currentFont);
      g.setStrokeStyle(prevStrokeStyle);
    }
  }

  /**
   * Computes and returns the preferred width and height of this component.
   * The result must be an array of length 2: the preferred width followed by
   * the preferred height, in pixels.
   * 
   * @param theme
   *          the <code>Theme</code> of the container
   * @return a new array of length 2 containing the preferred width and height
   */
  protected abstract int[] computePreferredSize(Theme theme, int width, int height);

  /**
   * Called when this component is activated.
   */
  protected void onActivated() {
  }

  /**
   * Called when this component is deactivated.
   */
  protected void onDeactivated() {
  }

  /**
   * Implementation for key event listener
   * 
   * @param keyCode
   *          the pressed key code
   */
  public void onKeyEvent(final int keyCode) {
  }

  protected void reset() {
    if (parent != null && parent instanceof BaseMenu) {
      ((BaseMenu) parent).invalidateLayout();
    }
    // With height reset to 0, refresh falls back to enableFullScreen until the next paintAt
    // records real bounds.
    x = y = width = height = 0;
  }

 

  /**
   * Returns the height of this component.
   * 
   * @return the component height
   */
  public int getHeight() {
    return height;
  }

  protected static int drawFrame(final Graphics g, final Theme theme, final int topY, final int width, final int height, final boolean focus) {
    // selection outline
    int radius = Math.min(height / 4, 5);
    if (focus == true) {
      g.setColor(theme.getSelectionColor());
      g.drawRoundRect(0, topY, width - 1, height - 1, radius, radius);
    }
    
    g.setColor(theme.getFocusBorderColor());
    // The inner border sits one pixel inside the selection outline.
    g.drawRect(1, topY + 1, width - 2 - 1, height - 2 - 1);

    return Math.max(2, radius / 2);
  }

  /**
   * Determines when a component can display the selection color.
   * 
   * @return true if the component can be selected, false otherwise
   */
  public boolean isSelectable() {
    return false;
  }

  /**
   * Called by BaseMenu when the pointer is pressed on this component. Does nothing by default.
   * 
   * @param x
   *          x of the press, from the component's left edge
   * @param y
   *          y of the press, from the component's top edge
   */
  public void onPointerPressed(final int x, final int y) {
  }

  public final int[] getPreferredSize(final Theme theme, final int width, final int height) {
    final int[] sizes = computePreferredSize(theme, width, height);
    // This enforces the contract of computePreferredSize: exactly two values, width then height.
    if (sizes == null || sizes.length != 2) {
      throw new RuntimeException(getClass().getName() + ".computePreferredSize must return an array of length 2");
    }
    return sizes;
  }

  public final BaseScreen getParent() {
    return parent;
  }
  
  public final void setActive(final boolean active) {
    // The callbacks run only on a real change, so setting the same value again does nothing.
    if (this.active != active) {
      this.active = active;
      if (active) {
        onActivated();
      } else {
        onDeactivated();
      }
    }
  }

  
  public final void refresh() {
    // only repaint if the component is active
    if (active == false || parent == null) {
      return;
    }
    // With known bounds, only this widget's region is repainted. Otherwise the parent's
    // enableFullScreen is used.
    if (height != 0) {
      parent.repaintRegion(x, y, width, height);
    } else {
      parent.enableFullScreen();
    }
  }  

}
