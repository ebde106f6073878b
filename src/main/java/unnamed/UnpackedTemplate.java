/*
 * Template backed by an extracted directory. renameIapXml renames its InstallScript.iap_xml to the
 * given name plus ".iap_xml".
 */
package unnamed;

import java.io.File;

public class UnpackedTemplate extends Template
{
    public File directory = null;
    private File iapXmlFile = null;

  public UnpackedTemplate(String absolutePath)
  {
    super(absolutePath);
  }
  public void renameIapXml( String name )
  {
    // directory must be set before this call. An existing file with the new name is deleted first
    // so renameTo can take its place, and failures are only logged.
    File sourceFile = new File(directory + File.separator + "InstallScript.iap_xml");
    if( sourceFile.exists() )
    {
      iapXmlFile = new File(directory.getAbsolutePath() + File.separator + name + ".iap_xml");
      iapXmlFile.delete();
      if( !sourceFile.renameTo(iapXmlFile) )
        System.err.println("UnpackedTemplate::doRenameIAPXML()- could not rename '" + sourceFile.getAbsolutePath() + "' to '" + iapXmlFile.getAbsolutePath()  + "'");
    }
    else
      System.err.println("UnpackedTemplate::doRenameIAPXML()- file: '" + sourceFile.getAbsolutePath() + "' does not exist!");
  }
}
