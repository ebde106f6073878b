/*
 * Builds a tree icon either from a node's instance icons, casting the node to InstallPiece, or
 * from a given image.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.awt.Image;

import javax.swing.JTree;

public class InstallPieceNodeIcon extends TreeNodeIcon
{
  public InstallPieceNodeIcon(JTree jTree, Object node)
  {
	super(((InstallPiece) node).getInstanceIcons());
  }

  public InstallPieceNodeIcon(JTree jTree, Image image)
  {
    setImage(image);
  }
}
