/*
 * Holds a Python expression string and evaluates it with the given interpreter's eval, returning
 * that result.
 */
package com.pelrilor.cube.hexff.util.python;

import com.pelrilor.cube.util.python.Python;

public class PythonExpression extends AbstractPythonExpression
{
	public static final String FORMAT_ID = "python.expression";
	
	protected String expression;
	
	
	/**
	 * Leaves expression null.
	 */
	private PythonExpression()
	{
		this(null);
	}
	
    public PythonExpression( String expression)
	{
 		this.expression = expression;
	}
	
	public Object getValue( Python.Interpreter interpreter)
	{
	    return interpreter.eval( expression);
	}
	
}
