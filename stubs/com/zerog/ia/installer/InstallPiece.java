package com.zerog.ia.installer;

import java.awt.Image;

/**
 * Stand-in for the installer host program's install piece (one step of an installer): only the
 * icons that stand for its instances in a tree, smallest first.
 */
public class InstallPiece
{
  private Image[] instanceIcons;

  public InstallPiece(Image[] instanceIcons)
  {
    this.instanceIcons = instanceIcons;
  }

  public Image[] getInstanceIcons()
  {
    return instanceIcons;
  }
}
