package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * The image drawn beside a node of a tree.
 */
public class TreeNodeIcon extends ImageIcon
{
  public TreeNodeIcon()
  {
  }

  /**
   * Takes the first, smallest, of a node's icons.
   */
  public TreeNodeIcon(Image[] icons)
  {
    // An empty array throws ArrayIndexOutOfBoundsException.
    super(icons[0]);
  }
}
