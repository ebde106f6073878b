/*
 * Holds Python source and a variable name: getValue runs the code with exec in the given
 * interpreter, then returns the value bound to that name.
 */
package com.pelrilor.cube.hexff.util.python;

import com.pelrilor.cube.util.python.Python;

public class PythonScript extends AbstractPythonExpression
{
	public static final String FORMAT_ID = "python.script";
	
    protected String code;
    protected String name;
    
    
    private PythonScript()
    {
    	this(null, null);
    }
    
    public PythonScript( String code, String name)
    {
	this.code = code;
	this.name = name;
    }
    
    public Object getValue(Python.Interpreter interpreter)
    {
	interpreter.exec( code);
	// Must follow exec, since the code is what binds name in the interpreter.
	return interpreter.get( name);
    }
}
