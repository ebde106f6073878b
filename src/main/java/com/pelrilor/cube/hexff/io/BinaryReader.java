/*
 * Decodes a tagged binary stream back into Java values, lists, maps, arrays and format-backed
 * objects. parse checks the two-short header, then _readItem reads one tag byte and dispatches to
 * the reader for that tag. Containers call readItem for each element; readItem pushes a named
 * ParseContext level, so errors are tied to a path, and records exceptions there instead of
 * rethrowing. The stream, the reference cache and ctx are instance fields shared across the
 * recursion, so one BinaryReader handles one parse at a time. Objects are cached by the id they
 * were written with, and later T_REF tags return the cached instance.
 */
package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.IFileFormat;
import com.pelrilor.cube.hexff.core.IFormatManager;
import com.pelrilor.cube.util.ArrayDataInputStream;
import com.pelrilor.cube.util.Assert;
import com.pelrilor.cube.util.Basics;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BinaryReader implements IReader, BinaryTypes 
{

    private IFormatManager formatManager ; 
    private ArrayDataInputStream in ; 
    
    /**
     * Maps the Integer reference id read in readObject to the object built for it, so readRef can
     * return that same instance; it is created fresh for each parse and dropped afterwards.
     */
    private HashMap cache ; 

    /**
     * Current level in the nesting of items. readItem pushes a named level before reading and pops
     * it after, and the container readers set its description for error output.
     */
    private ParseContext ctx ; 
    
    /**
     * Upper bound on the first allocation for any length-prefixed value, so a large declared
     * length only costs memory as elements are actually read.
     */
    private static final int INITIAL_CAPACITY = 1024 ; 
    
    public BinaryReader(IFormatManager formatManager)
    {   
        this.formatManager = formatManager ;
    }

    
    public Object parse(InputStream stream) throws HexffException 
    {
        // Reuses the caller's buffering when it is already there; otherwise wraps the stream so
        // the many small reads below are buffered.
        if ( stream instanceof BufferedInputStream)
            in = new ArrayDataInputStream(stream);
        else
            in = new ArrayDataInputStream(new BufferedInputStream(stream)) ;
        
        cache = new HashMap() ; 
        
        // Runs before the try, so a bad header throws straight away rather than being recorded on
        // a context.
        validateHeader() ; 
        
        Object instance = null;
        try {
            ctx = new ParseContext("hexff");
            // The top-level item is read through _readItem under the root context, so no extra
            // named level is pushed for it.
            instance = _readItem() ; 
        } catch (Exception e) {
            // Failures are recorded rather than rethrown; the finally block decides from ctx
            // whether parse throws.
            ctx.setException(e) ; 
        }
        finally {
            in = null ; 
            // The stream and cache are released even when reading failed, while ctx is kept so its
            // errors can still be reported.
            cache = null ; 
            
            if ( ctx.hasErrors())
            {
                System.out.println("------");
                ctx.printErrors() ; 
                ctx.printExceptions() ;
                System.out.println("------");
            }
            
            // Printing depends on hasErrors and throwing depends on isSuccessful, two separate
            // checks on ctx.
            if ( !ctx.isSuccessful())
                throw new HexffException(ctx.getErrorMessage()) ; 
        }
        
        return instance ;
    }


    private void validateHeader() throws HexffException 
    {
        try {
            // The header is two shorts, MAGIC then VERSION, as BinaryWriter.beginWrite writes
            // them; any other pair, or a stream too short to hold them, is reported as an invalid
            // header.
            short magic = in.readShort();
            short versionToken = in.readShort();
            if ( magic != MAGIC || versionToken != VERSION  )
                throw new HexffException("invalid header") ; 
        } catch (IOException e) {
            e.printStackTrace();
            throw new HexffException("invalid header") ; 
        }
    }


    private Object readItem(String name)  throws IOException, HexffException 
    {
        // The level is named by the list index or map key, so a recorded error points to where in
        // the tree it happened; the pop in finally keeps ctx balanced even when reading throws.
        ctx = ctx.push(name) ; 
        
        Object item = null;
        try {
            item = _readItem() ;
        } catch (Exception e) {
            // On failure the item stays null and the caller carries on with the next element, so
            // one bad value does not stop the rest of the container.
            ctx.setException(e) ; 
        }
        finally {
            ctx = ctx.pop() ;
        }
        
        return item ;
    }

    private Object _readItem() throws IOException, HexffException 
    {
        // Every item starts with one tag byte from BinaryTypes, which decides how the bytes after
        // it are read.
        int type = readType();
        
        switch (type) 
        {
            case T_INT:
                return readInt();
                
            case T_BYTE:
                return readByte();
                
            case T_LONG:
                return readLong();
                
            case T_FLOAT:
                return readFloat() ; 
                
            case T_DOUBLE:
                return readDouble() ;   
                
            case T_BOOLEAN:
                return readBoolean() ; 
                
            case T_STRING :
                return readString() ; 	
                
            case T_LONG_STRING :
                return readLongString();
                
            case T_INT_ARRAY :
                return readIntArray() ; 
                
            case T_BYTE_ARRAY:
                return readByteArray();
                
            case T_SHORT_ARRAY :
                return readShortArray();
                
            case T_LONG_ARRAY :
                return readLongArray() ; 
                
            case T_FLOAT_ARRAY :
                return readFloatArray();
                
            case T_DOUBLE_ARRAY :
                return readDoubleArray() ; 
                
            case T_LIST :
                return readList() ; 
                
            case T_MAP :
                return readMap() ; 
                
            case T_ARRAY :
                return readArray() ;    
                
            case T_OBJECT :
                return readObject() ; 
                
            case T_BOOLEAN_ARRAY :
                return readBooleanArray();
                
            case T_REF :
                return readRef() ;  		
                
            case T_NULL :
                return null ;
        }
    
        // A tag with no case above ends here, including codes that BinaryTypes defines but this
        // switch does not list.
        throw new HexffException("unknown type : " + type);
    }
    
    private int readType() throws IOException 
    {
        // The byte is sign-extended, so array tags such as T_INT_ARRAY (-124) keep their negative
        // value and match the byte constants in the switch.
        return in.readByte() ; 
    }
    
    private int readLength() throws IOException 
    {
        // Lengths are a four-byte int; a negative value cannot be a count and stops the read with
        // an IOException.
        int length = in.readInt() ; 
        if ( length < 0 )
            throw new IOException("invalid length : " + length) ; 
        return length ;
    }
    
    private static int initialCapacity(int length) 
    {
        // For example, a declared length of 5000 starts at 1024 slots, while a length of 10 starts
        // at exactly 10.
        return Math.min(length, INITIAL_CAPACITY) ; 
    }
    
    private static Object grow(Object array, int length) 
    {
        int current = Array.getLength(array) ; 
        // Doubles the size but never past the declared length, computed in long so doubling a
        // large size cannot overflow; with length 3000 the sizes go 1024, 2048, 3000, so the final
        // array is exactly length long.
        int size = (int) Math.min((long) current * 2, (long) length) ; 
        Object larger = Array.newInstance(array.getClass().getComponentType(), size) ; 
        // Only the filled prefix is copied; callers invoke grow exactly when every current slot is
        // used.
        System.arraycopy(array, 0, larger, 0, current) ; 
        return larger ;
    }
    
    private Integer readInt() throws IOException 
    {
        // Reads the raw four bytes with no tag; readObject and readRef also use it for reference
        // ids.
        return Basics.newInteger(in.readInt());
    }
    
    private Byte readByte() throws IOException 
    {
        return new Byte(in.readByte());
    }
    
    private Long readLong() throws IOException 
    {
        return new Long(in.readLong());
    }
    
    private Float readFloat() throws IOException 
    {
        return new Float(in.readFloat());
    }
    
    private Double readDouble() throws IOException 
    {
        return new Double(in.readDouble());
    }
    
    private Boolean readBoolean() throws IOException 
    {
        return Basics.newBoolean(in.readBoolean());
    }
    
    protected  String readString() throws IOException
    {
        // Reads a bare UTF string with no tag; it is used after a T_STRING tag, and directly for
        // map keys and for object id and version.
        return in.readUTF() ; 
    }
    
    protected String readLongString() throws IOException
    {
        // The total character count is only a capacity hint; the text itself comes as count UTF
        // chunks appended in order, matching BinaryWriter.writeString's split into 20000-character
        // parts.
        int length = readLength() ; 
        short count = in.readShort() ;
        
        StringBuffer buff = new StringBuffer(initialCapacity(length)) ; 
        for(short i = 0; i < count ; i++)
            buff.append(in.readUTF()) ; 
        
        return buff.toString() ;
    }

    protected int[] readIntArray() throws IOException
    {
        int length = readLength() ; 
        int[] array = new int[initialCapacity(length)];
        int filled = 0 ; 
        
        // Ints arrive in bulk: each pass reads a chunk that fills the rest of the current array,
        // then the array grows. For length 3000 the chunks are 1024, 1024 and 952 ints. A length
        // of 0 skips the loop and yields an empty array.
        while ( filled < length )
        {
            if ( filled == array.length )
                array = (int[]) grow(array, length) ; 
            int[] chunk = new int[array.length - filled] ; 
            in.readIntArray(chunk);
            System.arraycopy(chunk, 0, array, filled, chunk.length) ; 
            filled += chunk.length ; 
        }
        return array ;
    }
    
    protected short[] readShortArray() throws IOException
    {
        int length = readLength() ; 
        short[] array = new short[initialCapacity(length)];
        
        // Shorts are read one at a time; the array grows only when the next index reaches its end,
        // so it ends exactly length long.
        for(int i=0; i < length ; i++)
        {
            if ( i == array.length )
                array = (short[]) grow(array, length) ; 
            array[i] = in.readShort() ; 
        }
        
        return array ;
    }

    protected byte[] readByteArray() throws IOException
    {
        int length = readLength();
        byte[] array = new byte[initialCapacity(length)];
        
        for(int i=0; i < length ; i++)
        {
            if ( i == array.length )
                array = (byte[]) grow(array, length) ; 
            array[i] = in.readByte() ; 
        }
        
        return array ;
    }
    
    protected long[] readLongArray() throws IOException
    {
        int length = readLength() ; 
        long[] array = new long[initialCapacity(length)];
        int filled = 0 ; 
        
        while ( filled < length )
        {
            if ( filled == array.length )
                array = (long[]) grow(array, length) ; 
            long[] chunk = new long[array.length - filled] ; 
            in.readLongArray(chunk);
            System.arraycopy(chunk, 0, array, filled, chunk.length) ; 
            filled += chunk.length ; 
        }
        return array ;
    }
    
    protected float[] readFloatArray() throws IOException
    {
        int length = readLength() ; 
        float[] array = new float[initialCapacity(length)];
        
        for(int i=0; i < length ; i++)
        {
            if ( i == array.length )
                array = (float[]) grow(array, length) ; 
            array[i] = in.readFloat() ; 
        }
        
        return array ;
    }
    
    protected double[] readDoubleArray() throws IOException
    {
        int length = readLength() ; 
        double[] array = new double[initialCapacity(length)];
        
        for(int i=0; i < length ; i++)
        {
            if ( i == array.length )
                array = (double[]) grow(array, length) ; 
            array[i] = in.readDouble() ; 
        }
        
        return array ;
    }
        
    protected boolean[] readBooleanArray() throws IOException
    {
        int length = readLength() ; 
        boolean[] array = new boolean[initialCapacity(length)];
        
        for(int i=0; i < length ; i++)
        {
            if ( i == array.length )
                array = (boolean[]) grow(array, length) ; 
            array[i] = in.readBoolean() ; 
        }
        
        return array ;
    }
    
    protected List readList() throws IOException, HexffException
    {
        int length = readLength() ;
        List list = new ArrayList(initialCapacity(length)) ;
        
        ctx.description = "List of size " + length ;
        
        for (int i = 0; i < length; i++)
            list.add(readItem( "" + i)) ; 
        
        return list ;
    }
    
    protected Map readMap() throws IOException, HexffException
    {
        int length = readLength() ;
        // LinkedHashMap keeps the entries in stream order.
        Map map = new LinkedHashMap(initialCapacity(length)) ;
        
        if ( ctx.description.equals(""))
            ctx.description = "Map of size " + length + " -- " + ctx.description ; 
        
        for (int i = 0; i < length; i++) {
            // Keys are bare UTF strings with no tag, as BinaryWriter.writeKey writes them; values
            // are tagged items read under the key's name.
            String key = readString() ;
            Object value = readItem(key) ;      
            map.put(key, value) ;
        }
        
        return map ;
    }
    
    protected Object readArray() throws IOException, HexffException
    {
        // The head gives the array class name, which formatManager resolves; its component type
        // becomes the element type of the new array.
        String type = in.readUTF() ; 
        int length = readLength() ;
        
        Object array = Array.newInstance(formatManager.getTypeClass(type).getComponentType() , initialCapacity(length)) ; 
        ctx.description = "Array " + type + " of length " + length ; 
        for (int i = 0; i < length; i++) 
        {
            if ( i == Array.getLength(array) )
                array = grow(array, length) ; 
            // Elements are full tagged items, and Array.set stores each one into the typed array.
            Array.set(array, i, readItem("" + i)) ; 
        }
        
        return array ; 
    }
    
    protected Object readObject() throws IOException, HexffException 
    {
        // After the T_OBJECT tag come the raw reference id, the format id, the version string,
        // then the field map.
        Integer refId = readInt() ; 
        String id = readString();
        String version = readString(); 
        
        ctx.description = id + " " + version ; 
        
        IFileFormat format = null ; 
        Object object = null ; 
        
        // read real object
        try {
            // The object body is not a tagged item: the writer puts the field count straight after
            // the version, with no T_MAP tag, so readMap starts at the length.
            Map map = readMap() ; 
            
            // get file format
            format = formatManager.getFileFormat(id, version);
            
            // The format manager turns the field map into the object for the resolved format.
            object = formatManager.createObject(format, map) ; 

        } catch (Exception e) {
            ctx.setException(e) ; 
            
            // provide default object for faulty parsing
            // A default object is made only when the format was resolved. If the format lookup
            // itself failed, the object stays null.
            if ( format != null )
                object = format.getSerializer().createDefaultObject() ;
        }
        
        // Only a built object is cached under its id; if none was built, a later T_REF to this id
        // finds no entry.
        if ( object != null )
            cache.put(refId, object) ;
        
        return object ; 
    }
    
    protected Object readRef() throws IOException 
    {
        // A reference is a raw id matching one written with an earlier T_OBJECT, and the call
        // returns the same cached instance.
        Integer refId = readInt() ; 
        
        // retrieve 
        Assert.assertTrue(cache.containsKey(refId)); 
        
        return cache.get(refId);
    }

    
}
