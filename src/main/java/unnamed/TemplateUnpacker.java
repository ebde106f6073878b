/*
 * Extracts a zipped template into a destination directory and returns an UnpackedTemplate pointing
 * at it. unpack first extracts merge resources through ArchiveUtil. It then walks the zip entries,
 * skips those classified as template content, rewrites the remaining paths, and refuses any that
 * resolve outside the destination. Files are written with nested archives expanded beside them,
 * and the created paths are recorded in createdFiles. The template must be a ZippedTemplate, and
 * any failure surfaces as a TemplateException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TemplateUnpacker
{
  private static final String SEPARATOR = File.separator;
  private File destination;
  public Template template;
  /**
   * Compiled once and shared by all instances; it matches text such as
   * "$IA_MERGE_RESOURCES$/lib_12", a folder followed by a name ending in an underscore and digits.
   */
  private static RegexPattern mergeResourcePattern = null;
  /**
   * Lists files and directories made during unpack, in creation order; destination, directory
   * entries and nested archive folders are not added.
   */
  public List createdFiles;


  public TemplateUnpacker(Template template, File userDirectory )
  {
    setUnpackDestination( userDirectory );
    this.template = template;
    createdFiles = new LinkedList();
  }

  public void setUnpackDestination(File userDirectory )
  {
    System.out.println("setting unpack destination to: " + userDirectory.getAbsolutePath());
    destination = userDirectory;
  }

  public UnpackedTemplate unpack() throws TemplateException
  {
    // Lazy setup: if compiling fails, the field stays null, so a later call tries again.
    if(  mergeResourcePattern == null )
    {
    	try 
    	{
    		mergeResourcePattern = new RegexPattern("\\$IA_MERGE_RESOURCES\\$[/\\\\][^/\\\\]+_[0-9]+");
    	}
    	catch(  RegexException e )
    	{
	        String msg = "Regular Expression instantiation failed: " + e.getMessage();
	        System.err.println(msg);
	        throw new TemplateException(msg){};
         }
    }

    DebugLog.log("unziping " + ( (ZippedTemplate) template ).templateFile.getPath() + " to " + destination.getAbsolutePath());

    try
    {
      //
      //   make sure that the target directory exists
      //
      if (!destination.exists())
      {
        System.out.println("creating template output directory: " + destination.getAbsolutePath());
        if( !destination.mkdirs() )
          throw new TemplateException("could not create " + destination.getAbsolutePath()){};
      }

      // Also stops when destination already existed as a plain file.
      if( ! destination.isDirectory() )
        throw new TemplateException(destination.getName() + " exists, but is not a directory!"){};

      try
      {
      	// Merge resources go through ArchiveUtil with the same pattern and replacement text used
      	// for entries below.
      	ArchiveUtil.extractMergeResources( ((ZippedTemplate)template).templateFile, destination.getAbsolutePath(), mergeResourcePattern, "resources" );
      }
      catch (Exception e)
      {
      	String msg = "IOException: " + e.getMessage();
        throw new TemplateException(msg){};
      }

      //
      //   extract the template file
      //
      ZipFile zipFile = ( (ZippedTemplate) template ).zipFile;
      Enumeration zipEntries = zipFile.entries();

	while( zipEntries.hasMoreElements() )
	{
		ZipEntry zipEntry = (ZipEntry)(zipEntries.nextElement());
		
		// An empty name would map onto destination itself.
		if( "".equals(zipEntry.getName()) )
			continue;
		// classifies the entry by its name
		var predicates = new
		Object()
		{
			// Holding the object in var keeps its anonymous type, which lets the caller invoke
			// these methods on it.
			public ZipEntry entry;

			{
				entry = zipEntry;
			}
		
			public boolean isMergeResource()
			{
				return( entry.getName().indexOf("$IA_MERGE_RESOURCES$") >= 0 );
			}
			
			public boolean isIapXml()
			{
				return( entry.getName().endsWith(".iap_xml"));
			}
			
			public boolean isTemplateContent()
			{
				// Iap xml files and merge resources are never content, even under a content
				// prefix; the prefixes match case-insensitively, so "Contents/x" counts.
				if( isIapXml() )
				{
					return( false );
				}
				if( isMergeResource() )
				{
					return( false );
				}
				if( entry.getName().toLowerCase().startsWith(  "contents" ) )
					return( true );
				if( entry.getName().toLowerCase().startsWith(  "makeexecutable" ) )
					return( true );
				if( entry.getName().toLowerCase().startsWith(  "i18n" ) )
					return( true );
				return( false );
			}
		};
		
		// Only entries not classified as content are written; content entries stay in the zip.
		if( !predicates.isTemplateContent() )
		{	
		String zipEntryName = zipEntry.getName();
		zipEntryName = normalizeSeparators( zipEntryName );
		
		// This prefix test is case-sensitive and runs after separators are normalized, so
		// "locales/en" becomes "zgtmplocales" followed by the separator and "en".
		if( zipEntryName.startsWith("locales"))
		{
			zipEntryName = "zgtmp" + zipEntryName;
		}
		String filename = destination.getAbsolutePath() + SEPARATOR + zipEntryName;

		if( predicates.isMergeResource() )
		{
			DebugLog.log(filename + " becomes ");
			// The path is handed to the pattern with "resources" as the replacement text, so a
			// matching folder part such as "$IA_MERGE_RESOURCES$/lib_12" is targeted.
			filename = mergeResourcePattern.replace(filename, "resources");
			DebugLog.log( filename);
		}
		// Checked on canonical paths after all renaming, so an entry whose ".." or link escapes
		// destination stops the whole unpack, and files already written stay.
		if( !isInside( destination, new File( filename ) ) )
			throw new TemplateException("entry is outside of " + destination.getAbsolutePath() + ": " + zipEntry.getName()){};
		if (!zipEntry.isDirectory())
		{
			// see if the filename contains a directory component
			// and if it does, create that directory name as a directory
			if( zipEntryName.indexOf( SEPARATOR ) != -1 )
			{
				String dirName = filename.substring( 0, filename.lastIndexOf( SEPARATOR ) );
				File dirPath = new File(dirName);
				if( ! dirPath.exists() )
				{
					System.out.println("creating directory: " + dirPath);
					if( !dirPath.mkdirs() )
						throw new TemplateException("could not create directory: " + dirPath.getPath()){};
					// Only the deepest directory is recorded, though mkdirs may also create its
					// parents.
					createdFiles.add( dirPath );
				}
			}
			// extract the template file.
			DebugLog.log("creating file: " + filename);
			FileAccess.getInstance().getFile(filename).copyFrom( zipFile.getInputStream(zipEntry) );
			createdFiles.add( new File( filename) );
			// The original entry name decides this; the archive file stays, and its contents go
			// into a sibling folder named by ArchiveUtil.
			if ( ArchiveUtil.isArchive( zipEntry.getName() ) )
			{
				File archive = new File( filename);
				String folderName = ArchiveUtil.getArchiveFolderName(  archive );
				File newFolder = new File( archive.getParent(), folderName );
				newFolder.mkdir();
				ArchiveUtil.extractArchive( archive, newFolder.getPath() );
			}
		}
		else
		{
			new File(filename).mkdirs();
		}
	}

     }

    }
    catch( Exception e)
    {
	// Every exception is rewrapped here with an "IOException: " prefix, including
	// TemplateExceptions thrown inside the try.
	e.printStackTrace();
      String msg = "IOException: " + e.getMessage();
      throw new TemplateException(msg){};
    }
    // The result names the zip file's path and has its directory set to destination.
    UnpackedTemplate unpackedTemplate = new UnpackedTemplate(( (ZippedTemplate) template ).templateFile.getAbsolutePath() );
    unpackedTemplate.directory = destination;
    return unpackedTemplate;
  }

	private static boolean isInside( File base, File target ) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links; the separator-terminated prefix keeps a
		// sibling such as /out2 from passing as inside /out.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		return targetPath.equals( basePath ) || targetPath.startsWith( prefix );
	}

  /**
   * Replaces all forward slashes in the passed in string with the system
   * dependant separator
   */
	private static String normalizeSeparators( String str )
	{
		// Only '/' is converted; a '\' already in the name is kept as it is.
		String result = str;
		if( result.indexOf( "/" ) != -1 )
		{
			result = result.replace( '/', File.separatorChar );
		}
		return result;
	}


}
