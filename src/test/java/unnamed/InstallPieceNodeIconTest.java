package unnamed;

import static org.junit.Assert.*;

import com.zerog.ia.installer.InstallPiece;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JTree;

import org.junit.Test;

public class InstallPieceNodeIconTest
{
  @Test
  public void takesImageFromInstallPieceIcons()
  {
    Image small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Image large = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    InstallPieceNodeIcon icon = new InstallPieceNodeIcon(new JTree(), new InstallPiece(new Image[] {small, large}));
    // The first image of the piece is used, and its 16 pixels become the icon's width.
    assertSame(small, icon.getImage());
    assertEquals(16, icon.getIconWidth());
  }
}
