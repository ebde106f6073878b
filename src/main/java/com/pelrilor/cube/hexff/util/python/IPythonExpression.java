package com.pelrilor.cube.hexff.util.python;

import com.pelrilor.cube.hexff.core.IExpression;
import com.pelrilor.cube.util.python.Python;

/**
 * Evaluation runs in an interpreter the caller supplies, so several expressions can share one.
 */
public interface IPythonExpression extends IExpression
{
	
	/**
	 * evaluate the expression using the given interpreter
	 * @param interpreter the interpreter to evaluate in
	 * @return the value of the expression
	 */
	public Object getValue(Python.Interpreter interpreter);
}
