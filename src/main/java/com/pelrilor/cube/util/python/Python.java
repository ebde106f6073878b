package com.pelrilor.cube.util.python;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * Access to the Jython interpreter.
 */
public class Python 
{
	/**
	 * @return a new interpreter with its own namespace
	 */
	public static Interpreter createInterpreter()
	{
		return new Interpreter();
	}
	
	/**
	 * Unwraps a Python exception: a Java exception raised inside the script is returned as it
	 * was thrown (wrapped when it is checked); any other Python error becomes a RuntimeException
	 * with the Python type and message, e.g. "NameError: x".
	 */
	public static RuntimeException extractException(PyException e)
	{
		// For a value with no Java form __tojava__ gives Py.NoConversion, which fails both
		// instanceof tests below.
		Object value = e.value == null ? null : e.value.__tojava__(Throwable.class);
		if (value instanceof RuntimeException)
			return (RuntimeException) value;
		if (value instanceof Throwable)
			return new RuntimeException(((Throwable) value).getMessage(), (Throwable) value);
		
		PyObject name = e.type == null ? null : e.type.__findattr__("__name__");
		// A type without __name__ falls back to its str, and a missing type gives "null".
		String type = name != null ? name.toString() : String.valueOf(e.type);
		// Without a value, or with None, the message is the bare type name, e.g. "StopIteration".
		String message = e.value == null || e.value == Py.None ? type : type + ": " + e.value;
		return new RuntimeException(message, e);
	}
	
	/**
	 * An interpreter whose values go in and come out as Java objects: Python numbers and strings
	 * as Integer, Double, String and so on, None as null, wrapped Java objects as themselves.
	 * Errors in the code are thrown as {@link PyException}.
	 */
	public static class Interpreter 
	{
		private PythonInterpreter interpreter = new PythonInterpreter();
		
		public Object eval(String expression)
		{
			return toJava(interpreter.eval(expression));
		}
		
		public void exec(String code)
		{
			interpreter.exec(code);
		}
		
		public Object get(String name)
		{
			return toJava(interpreter.get(name));
		}
		
		public void set(String name, Object value)
		{
			interpreter.set(name, value);
		}
		
		private static Object toJava(PyObject object)
		{
			if (object == null || object == Py.None)
				return null;
			Object value = object.__tojava__(Object.class);
			// A value with no Java form comes back as the PyObject itself rather than failing.
			return value == Py.NoConversion ? object : value;
		}
	}
}
