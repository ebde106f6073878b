/*
 * Reads a class file from classInfo.input, fills in its class, package and short names, and
 * decides whether it declares public static void main(String[]). The constant pool is parsed with
 * ConstantPoolEntry.readEntry, then each index1/index2 is resolved into ref1/ref2. After that the
 * header, fields and methods are walked, and anything not needed is skipped. The static stringMode
 * is shared with readEntry, which sets it, and it keeps its value across calls. The method returns
 * false when the stream is not a class file or when no pool string equals "main"; in those cases
 * hasMainMethod stays false.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class MainClassDetector {

  public static short stringMode = -1;
  
  public static boolean parse(ClassFileInfo classInfo) throws IOException {
    boolean hasMainName = false;
    // skip is the width of a two-byte field, used below to step over version numbers, access flags
    // and indexes.
    int skip = 2;
    classInfo.hasMainMethod = false;

    DataInputStream dataInputStream = new DataInputStream(classInfo.input);

    int magic;
    try {
      magic = dataInputStream.readInt();
    } catch( IOException e ) {
      return false;
    }

    // class file magic number
    if( magic != 0xCAFEBABE )
      return false;
    // Steps over the minor and then the major version, two bytes each.
    dataInputStream.skipBytes( skip );
    dataInputStream.skipBytes( skip );

    // The count is one more than the number of usable slots; slot 0 stays null, so a count of 1
    // gives an empty pool.
    short poolCount = dataInputStream.readShort();
    ConstantPoolEntry[] entries = new ConstantPoolEntry[poolCount];
    for( int index = 1; index < entries.length; index++ ) {
      entries[index] = new ConstantPoolEntry();
      entries[index].cyclic = false;
      // When stringMode is 1, an entry whose slot is named by an earlier class entry's index1 is
      // marked cyclic before it is read.
      if( stringMode == 1 ) {
	for( int prior = 1; prior < index; prior++ ) {
	  if( entries[prior].tag == 7 && entries[prior].index1 == index ) {
	    entries[index].cyclic = true;
	    break;
	  }
	}
      }
      if( !entries[index].readEntry( dataInputStream ) )
	return false;
      if( (entries[index].stringValue != null) && (entries[index].tag == 1) && entries[index].stringValue.equals( "main" ) )
	hasMainName = true;
      // long and double entries take two slots
      if( entries[index].tag == 5 || entries[index].tag == 6 ) {
	// The extra slot gets a blank entry with tag and indexes of -1, so the resolve loop skips it;
	// a long at slot 4 fills slots 4 and 5, and the next entry goes into 6.
	index++;
	entries[index] = new ConstantPoolEntry();
      }
    }
    for( int index = 1; index < entries.length; index++ ) {
      if( entries[index] != null ) {
	// Only positive indexes are resolved, because -1 marks an entry without references.
	if( entries[index].index1 > 0 )
	  entries[index].ref1 = entries[entries[index].index1];
	if( entries[index].index2 > 0 )
	  entries[index].ref2 = entries[entries[index].index2];
      }
    }
    // Skips the access flags that come before this_class.
    dataInputStream.readShort();
    // This index points to a class entry whose ref1 holds the name with '/' separators.
    short thisClassIndex = dataInputStream.readShort();
    classInfo.className = entries[thisClassIndex].ref1.stringValue;
    // The test is > 0, so "a/b/C" gives package "a/b" and short name "C", while a name without '/'
    // keeps the full name as its short name.
    if( classInfo.className.indexOf( '/' ) > 0 ) {
      classInfo.packageName = classInfo.className.substring( 0, classInfo.className.lastIndexOf( '/' ) );
      classInfo.shortName = classInfo.className.substring( classInfo.className.lastIndexOf( '/' ) + 1 );
    } else {
      classInfo.packageName = "";
      classInfo.shortName = classInfo.className;
    }
    // Names are set before this return, so callers get them even when no "main" string exists.
    if( ! hasMainName )
      return false;
    // Steps over the super class index.
    dataInputStream.skipBytes( skip );
    short interfaceCount = dataInputStream.readShort();
    if( interfaceCount != 0 ) {
      for( int n = 0; n < interfaceCount; n++ )
	dataInputStream.skipBytes( skip );
    }
    short fieldCount = dataInputStream.readShort();
    if( fieldCount != 0 ) {
      for( int n = 0; n < fieldCount; n++ ) {
	// These three skips pass over each field's access flags, name index and descriptor index.
	dataInputStream.skipBytes( skip );
	dataInputStream.skipBytes( skip );
	dataInputStream.skipBytes( skip );
	short attributeCount = dataInputStream.readShort();
	if( attributeCount != 0 ) {
	  for( int m = 0; m < attributeCount; m++ ) {
	    // Each attribute is a two-byte name index, then a four-byte length, then that many bytes.
	    dataInputStream.skipBytes( skip );
	    dataInputStream.skipBytes( dataInputStream.readInt() );
	  }
	}
      }
    }
    short methodCount = dataInputStream.readShort();
    if( methodCount != 0 ) {
      for( int n = 0; n < methodCount; n++ ) {
	short accessFlags = dataInputStream.readShort();
	short nameIndex = dataInputStream.readShort();
	ConstantPoolEntry methodName = entries[nameIndex];
	short descriptorIndex = dataInputStream.readShort();
	ConstantPoolEntry descriptor = entries[descriptorIndex];
	short attributeCount = dataInputStream.readShort();
	if( attributeCount != 0 ) {
	  for( int m = 0; m < attributeCount; m++ ) {
	    dataInputStream.skipBytes( skip );
	    dataInputStream.skipBytes( dataInputStream.readInt() );
	  }
	}
	// public static void main(String[])
	if( (methodName.stringValue != null) && methodName.stringValue.equals( "main" ) && descriptor.stringValue.equals( "([Ljava/lang/String;)V" ) && ((accessFlags & 0x9) == 9) ) {
	    // 0x9 needs both the public (0x1) and static (0x8) bits; the first match returns at once
	    // and leaves the rest of the stream unread.
	    classInfo.hasMainMethod = true;
	    return true;
	}
      }
    }
    return true;
  }
}
