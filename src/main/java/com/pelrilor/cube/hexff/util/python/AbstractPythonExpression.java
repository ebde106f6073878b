package com.pelrilor.cube.hexff.util.python;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.util.python.Python;

public abstract class AbstractPythonExpression implements IPythonExpression
{

	/**
	 * evaluates the expression using a new {@link Python.Interpreter}	 
	 * @return the value of the expression
	 * @throws HexffException
	 */
	public Object getValue() throws HexffException
	{
		// Each call creates a fresh interpreter, so no state carries over between evaluations.
		return getValue(Python.createInterpreter());
	}
}
