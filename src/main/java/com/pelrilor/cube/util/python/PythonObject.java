package com.pelrilor.cube.util.python;

import org.python.core.Py;
import org.python.core.PyObject;

/**
 * Java base of Python classes that choose their own Java form (script.coercion.PyListWrapper,
 * script.python.PyJavaObject): the Python object and its converter, a callable that takes the
 * wanted Java class and gives the object in that form. Jython asks __tojava__ whenever the object
 * is handed to Java.
 */
public class PythonObject
{
	private PyObject converter;
	
	/**
	 * @param object the Python object, which the converter (its bound method) already holds
	 */
	public PythonObject(PyObject object, PyObject converter)
	{
		this.converter = converter;
	}
	
	public Object __tojava__(Class c)
	{
		// The converter gets the class as a Python object; its result must itself convert to that
		// class.
		return converter.__call__(Py.java2py(c)).__tojava__(c);
	}
}
