package com.pelrilor.cube.hexff.io;

interface BinaryTypes 
{
    /**
     * These values must match between BinaryReader and BinaryWriter. The reader rejects any stream
     * whose header differs.
     */
    static final short MAGIC = (short) 0xFF0B ;
    static final short  VERSION = 0x01 ;
        
    static final byte T_NULL = 0;
    
    static final byte T_BYTE = 1;
	
    static final byte T_CHAR = 2;

    static final byte T_BOOLEAN = 3;

    static final byte T_INT = 4;

    static final byte T_SHORT = 5 ; 
    
    static final byte T_LONG = 6;

    static final byte T_FLOAT = 7;

    static final byte T_DOUBLE = 8;

    static final byte T_STRING = 9;

    static final byte T_LONG_STRING =10;
    
    static final byte T_LIST = 32;

    static final byte T_MAP = 33 ;
    
    static final byte T_OBJECT = 48 ; 

    static final byte T_REF = 64 ; 
    
    // primitive array codes are ARRAY_OFFSET plus the element type code
    static final byte ARRAY_OFFSET = -128 ; 
    
    static final byte T_BYTE_ARRAY = -127 ;
    
    static final byte T_CHAR_ARRAY = -126 ;
    
    static final byte T_BOOLEAN_ARRAY = -125 ;
    
    static final byte T_INT_ARRAY = -124 ;
    
    static final byte T_SHORT_ARRAY = -123 ;
    
    static final byte T_LONG_ARRAY = -122 ;
    
    static final byte T_FLOAT_ARRAY = -121 ;
    
    static final byte T_DOUBLE_ARRAY = -120 ;
    
    
    /**
     * Tag for arrays of objects: the array's class name, then each element as a tagged item.
     */
    static final byte T_ARRAY = -80 ; 
    }
