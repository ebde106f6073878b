package com.pelrilor.cube.hexff.core;

import com.pelrilor.cube.hexff.HexffException;

/**
 * A stored expression that gives a value when evaluated.
 */
public interface IExpression 
{
	public Object getValue() throws HexffException;
}
