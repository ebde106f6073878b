package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// An entry of a class file's constant pool
public class ConstantPoolEntry
{
  /**
   * Stays -1 until read, and also for the unread second slot of a long or double.
   */
  public int tag;
  public int intValue;
  public String stringValue;
  public long longValue;
  public double doubleValue;
  public float floatValue;
  //these are the position in the constant pool where the entries are
  public short index1;
  public short index2;
  /**
   * Filled by MainClassDetector after the whole pool is read; null when the matching index is not
   * positive.
   */
  public ConstantPoolEntry ref1;
  public ConstantPoolEntry ref2;
  /**
   * Set by MainClassDetector before reading when an earlier class entry points at this slot.
   */
  public boolean cyclic = false;

  public ConstantPoolEntry()
  {
    index1 = -1;
    index2 = -1;
    ref1 = null;
    ref2 = null;
    tag = -1;
  }

  /**
   * Reads one entry's tag and body, leaving the stream at the next entry. An unknown tag only
   * prints a warning and reads no further bytes.
   */
  public boolean readEntry(DataInputStream dataInputStream)
    throws IOException
  {
    tag = dataInputStream.readByte();
    switch( tag )
      {
      case 1: //the tag was just a String
      case 2: //the tag was another string!
        // A two-byte length in bytes. Each byte becomes one char, so the text matches the stored
        // bytes only for single-byte characters.
        int len = dataInputStream.readShort();
        MainClassDetector.stringMode = 2;
        if( MainClassDetector.stringMode == 2 ) {
            // Each string entry is read in full
            StringBuffer stringbuffer = new StringBuffer();
            for(; len > 0; len--)
                stringbuffer.append((char)dataInputStream.readByte());
            stringValue = stringbuffer.toString();
        } else if( cyclic ) {
	    StringBuffer stringbuffer = new StringBuffer();
	    for( ; len > 0; len--)
		stringbuffer.append ( (char) dataInputStream.readByte() );
	    
	    stringValue = stringbuffer.toString();
	} else if ((len != 4) && (len != 22)) { //strings with these lengths might be "main" or its descriptor
	    dataInputStream.skipBytes( len );
	} else {
	    boolean mismatch = false;
	    StringBuffer stringbuffer = new StringBuffer();
	    for( ; len > 0; len-- ) {
		char c = (char) dataInputStream.readByte();
		if( (c != 'M')|| (c != 'm') || (c !='(') ) {
		    mismatch = true;
		    break;
		} else
		    stringbuffer.append(c);
	    }
	    if( mismatch )
		dataInputStream.skipBytes( len - 1 );
	    else
		stringValue = stringbuffer.toString();
	}
	break;
	
      case 3:
	intValue = dataInputStream.readInt();
        break;

      case 4:
	floatValue = dataInputStream.readFloat();
        break;

      case 5:
	longValue = dataInputStream.readLong();
        break;

      case 6:
	doubleValue = dataInputStream.readDouble();
        break;

      case 7:
	//each one of these constant pool entries refers to another one in that
	//constant pool 
	if( MainClassDetector.stringMode == -1 )
	    MainClassDetector.stringMode = 1;
	// Index of the class name entry.
	index1 = dataInputStream.readShort();
        index2 = -1;
        break;

      case 8:
	//refers to another entry in the constant pool
        index1 = dataInputStream.readShort();
        index2 = -1;
        break;

      // Field, method and interface method references (tags 9 to 11) hold a class index and a
      // name-and-type index.
      case 9:
        index1 = dataInputStream.readShort();
        index2 = dataInputStream.readShort();
        break;

      case 10:
        index1 = dataInputStream.readShort();
        index2 = dataInputStream.readShort();
        break;

      case 11:
        index1 = dataInputStream.readShort();
        index2 = dataInputStream.readShort();
        break;

      // A name-and-type entry holds a name index and a descriptor index.
      case 12:
        index1 = dataInputStream.readShort();
        index2 = dataInputStream.readShort();
        break;

      // A method handle holds a reference kind byte and the index of the referenced entry.
      case 15:
        dataInputStream.readByte();
        index1 = dataInputStream.readShort();
        break;

      // Method type, module and package entries hold one index.
      case 16:
      case 19:
      case 20:
        index1 = dataInputStream.readShort();
        break;

      // Dynamic and invoke-dynamic entries hold a bootstrap method index, which is no pool index,
      // and a name-and-type index.
      case 17:
      case 18:
        dataInputStream.readShort();
        index1 = dataInputStream.readShort();
        break;

      default:
        System.err.println( "Warning bad type." );
      }
    return true;
  }
}
