/*
 * Defines two Python classes for a Jython runtime that let Python code handle Java objects. The
 * module body imports its helpers and builds `PyJavaMethod` and `PyJavaObject`. `PyJavaMethod`
 * holds a target object and a method, converts call arguments with `script.coercion.to_java` and
 * converts the result back with `to_py`. `PyJavaObject` wraps an object and sends attribute reads
 * and writes to it, keeping its own fields in the instance `__dict__`. Each Python function body
 * is a Java method; `call_function` dispatches to it by the index given when its `PyCode` was
 * built in the static block.
 */
package script;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

public class python$py extends PyFunctionTable implements PyRunnable {
    /**
     * Single function table that every `PyCode` below points back to, so it must exist before any
     * of them is built.
     */
    static final python$py instance;

    /**
     * Key whose presence in the instance `__dict__` switches `PyJavaObject.__setattr__` from local
     * storage to forwarding.
     */
    static final PyString _str_initialized;
    static final PyInteger _int_1;

    static final PyString _str_file;
    static final PyString _str_doc;
    static final PyString _str_call_doc;

    /**
     * Code objects, one per function body; the ninth argument to `Py.newCode` is the index that
     * `call_function` switches on.
     */
    static final PyCode f$0;
    static final PyCode PyJavaMethod$1;
    static final PyCode __init__$2;
    static final PyCode __call__$3;
    static final PyCode __str__$4;
    static final PyCode PyJavaObject$5;
    static final PyCode __init__$6;
    static final PyCode tojava$7;
    static final PyCode __getattr__$8;
    static final PyCode __setattr__$9;
    static final PyCode custom_getattr$10;
    static final PyCode custom_setattr$11;
    static final PyCode __str__$12;

    /**
     * Module body: the two classes are built last because `PyJavaObject` takes `PythonObject` as
     * its base, so that import must already be in the namespace.
     */
    public PyObject f$0(PyFrame frame) {
	frame.setglobal("__file__", _str_file);
	frame.setline(3);
	frame.setlocal("script", imp.importOne("script", frame));
	frame.setline(4);
	frame.setlocal("types", imp.importOne("types", frame));
	frame.setline(6);
	String[] pythonObjectNames = { "PythonObject" };
	frame.setlocal("PythonObject",
		imp.importFrom("com.pelrilor.cube.util.python", pythonObjectNames, frame)[0]);
	frame.setline(7);
	String[] pyObjectNames = { "PyObject" };
	frame.setlocal("PyObject", imp.importFrom("org.python.core", pyObjectNames, frame)[0]);
	frame.setline(11);
	frame.setlocal("PyJavaMethod", Py.makeClass("PyJavaMethod", Py.EmptyObjects, PyJavaMethod$1, _str_doc));
	frame.setline(30);
	PyObject[] bases = { frame.getname("PythonObject") };
	frame.setlocal("PyJavaObject", Py.makeClass("PyJavaObject", bases, PyJavaObject$5, null));
	return Py.None;
    }

    /**
     * Class body: binds the three methods as locals and returns that locals mapping, which
     * `Py.makeClass` uses as the class namespace.
     */
    public PyObject PyJavaMethod$1(PyFrame frame) {
	frame.setline(12);
	frame.setline(14);
	PyObject[] defaults = new PyObject[0];
	PyFunction initFunction = new PyFunction(frame.f_globals, defaults, __init__$2, (PyObject) null);
	frame.setlocal("__init__", initFunction);

	frame.setline(18);
	defaults = new PyObject[0];
	PyFunction callFunction = new PyFunction(frame.f_globals, defaults, __call__$3, python$py._str_call_doc);
	frame.setlocal("__call__", callFunction);

	frame.setline(25);
	defaults = new PyObject[0];
	PyFunction strFunction = new PyFunction(frame.f_globals, defaults, __str__$4, (PyObject) null);
	frame.setlocal("__str__", strFunction);
	return frame.getf_locals();
    }

    /**
     * Positional locals are `self`, `object` and `method`, in the order declared for `__init__$2`.
     */
    public PyObject __init__$2(PyFrame frame) {
	frame.setline(15);
	frame.getlocal(0).__setattr__("object", frame.getlocal(1));
	frame.setline(16);
	frame.getlocal(0).__setattr__("method", frame.getlocal(2));
	return Py.None;
    }

    /**
     * `__call__` is declared with variable positional arguments, so local 1 holds the tuple of all
     * call arguments after `self`.
     */
    public PyObject __call__$3(PyFrame frame) {
	frame.setline(19);
	frame.setline(20);
	// args = [script.coercion.to_java(a) for a in args]
	PyObject converted = new PyList();
	PyObject append = converted.__getattr__("append");
	PyObject args = frame.getlocal(1);
	// Walks the tuple by index until `__finditem__` returns null past the end; for example, a call
	// with `(1, "a")` yields the list `[to_java(1), to_java("a")]`, and an empty tuple yields an
	// empty list.
	int index = 0;
	while (true) {
	    frame.setline(20);
	    PyObject item = args.__finditem__(index);
	    if (item == null) {
		break;
	    }
	    frame.setlocal(2, item);
	    append.__call__(frame.getglobal("script").__getattr__("coercion").invoke("to_java", frame.getlocal(2)));
	    index++;
	}
	frame.setlocal(1, converted);
	frame.setline(22);
	// Calls the stored method with the converted list spread as positional arguments and no
	// keywords.
	PyObject result = frame.getlocal(0).__getattr__("method")
		._callextra(Py.EmptyObjects, new String[0], frame.getlocal(1), null);

	frame.setlocal(3, result);
	frame.setline(23);
	// The raw Java result goes through `to_py` before it reaches the caller.
	result = frame.getglobal("script").__getattr__("coercion").invoke("to_py", frame.getlocal(3));

	return result;
    }

    public PyObject __str__$4(PyFrame frame) {
	frame.setline(26);
	return frame.getlocal(0).__getattr__("method").invoke("__str__");
    }

    /**
     * Class body for the wrapper; each function is bound into the namespace returned to
     * `Py.makeClass`.
     */
    public PyObject PyJavaObject$5(PyFrame frame) {
	frame.setline(31);
	PyObject[] defaults = new PyObject[0];
	PyFunction initFunction = new PyFunction(frame.f_globals, defaults, __init__$6, (PyObject) null);
	frame.setlocal("__init__", initFunction);

	frame.setline(37);
	defaults = new PyObject[0];
	PyFunction tojavaFunction = new PyFunction(frame.f_globals, defaults, tojava$7, (PyObject) null);
	frame.setlocal("tojava", tojavaFunction);

	frame.setline(44);
	defaults = new PyObject[0];
	PyFunction getattrFunction = new PyFunction(frame.f_globals, defaults, __getattr__$8, (PyObject) null);
	frame.setlocal("__getattr__", getattrFunction);

	frame.setline(58);
	defaults = new PyObject[0];
	PyFunction setattrFunction = new PyFunction(frame.f_globals, defaults, __setattr__$9, (PyObject) null);
	frame.setlocal("__setattr__", setattrFunction);

	frame.setline(69);
	defaults = new PyObject[0];
	PyFunction customGetattrFunction = new PyFunction(frame.f_globals, defaults, custom_getattr$10,
		(PyObject) null);
	frame.setlocal("custom_getattr", customGetattrFunction);

	frame.setline(72);
	defaults = new PyObject[0];
	PyFunction customSetattrFunction = new PyFunction(frame.f_globals, defaults, custom_setattr$11,
		(PyObject) null);
	frame.setlocal("custom_setattr", customSetattrFunction);

	frame.setline(75);
	defaults = new PyObject[0];
	PyFunction strFunction = new PyFunction(frame.f_globals, defaults, __str__$12, (PyObject) null);
	frame.setlocal("__str__", strFunction);
	return frame.getf_locals();
    }

    /**
     * Order matters: `initialized` is absent while `object` is set, so the overridden
     * `__setattr__` stores it in `__dict__` instead of forwarding it.
     */
    public PyObject __init__$6(PyFrame frame) {
	frame.setline(32);
	frame.getlocal(0).__setattr__("object", frame.getlocal(1));
	frame.setline(34);
	// Calls the base initializer unbound, passing `self`, then `self` again, then the bound
	// `tojava` method.
	PyObject[] superArgs = { frame.getlocal(0), frame.getlocal(0), frame.getlocal(0).__getattr__("tojava") };
	frame.getglobal("PythonObject").invoke("__init__", superArgs);
	frame.setline(35);
	// After this key exists, assignments to names not already in `__dict__` go to the wrapped
	// object or to `custom_setattr`.
	frame.getlocal(0).__setattr__("initialized", _int_1);
	return Py.None;
    }

    /**
     * Returns the wrapper itself when the requested class equals `PyObject`, and the wrapped Java
     * object for any other class.
     */
    public PyObject tojava$7(PyFrame frame) {
	frame.setline(39);
	if (frame.getlocal(1)._eq(frame.getglobal("PyObject")).__nonzero__()) {
	    frame.setline(40);
	    return frame.getlocal(0);
	} else {
	    frame.setline(42);
	    return frame.getlocal(0).__getattr__("object");
	}
    }

    /**
     * Lookup order: the instance `__dict__` first, then the wrapped object, then the
     * `custom_getattr` hook.
     */
    public PyObject __getattr__$8(PyFrame frame) {
	frame.setline(46);
	if (frame.getlocal(0).__getattr__("__dict__").invoke("has_key", frame.getlocal(1)).__nonzero__()) {
	    frame.setline(47);
	    return frame.getlocal(0).__getattr__("__dict__").__getitem__(frame.getlocal(1));
	} else {
	    frame.setline(49);
	    if (frame.getglobal("hasattr").__call__(frame.getlocal(0).__getattr__("object"), frame.getlocal(1))
		    .__nonzero__()) {
		frame.setline(50);
		PyObject result = frame.getglobal("getattr").__call__(frame.getlocal(0).__getattr__("object"),
			frame.getlocal(1));

		frame.setlocal(2, result);
		frame.setline(51);
		// When the attribute's type is exactly `types.MethodType`, it is returned as a
		// `PyJavaMethod` bound to the wrapped object, so calls get argument coercion; any other
		// value goes through `to_py`.
		result = frame.getglobal("type").__call__(frame.getlocal(2));
		result = result._eq(frame.getglobal("types").__getattr__("MethodType"));
		if (result.__nonzero__()) {
		    frame.setline(52);
		    result = frame.getglobal("PyJavaMethod").__call__(frame.getlocal(0).__getattr__("object"),
			    frame.getlocal(2));

		    return result;
		}
		frame.setline(54);
		result = frame.getglobal("script").__getattr__("coercion").invoke("to_py", frame.getlocal(2));

		return result;
	    } else {
		frame.setline(56);
		// Looked up on `self`, so a subclass that defines `custom_getattr` handles names the
		// wrapped object lacks.
		return frame.getlocal(0).invoke("custom_getattr", frame.getlocal(1));
	    }
	}
    }

    /**
     * For example, during `__init__` every assignment lands in `__dict__`; afterwards `w.x = 5`
     * calls `setattr(object, "x", to_java(5))` when the wrapped object has `x`.
     */
    public PyObject __setattr__$9(PyFrame frame) {
	frame.setline(60);
	// Store in the instance dict if the key is already there or the object is not yet initialized
	PyObject storeLocally = frame.getlocal(0).__getattr__("__dict__").invoke("has_key", frame.getlocal(1));
	if (!storeLocally.__nonzero__()) {
	    // Runs only when the key is not already local; it stores locally while `initialized` is
	    // still missing.
	    storeLocally = frame.getlocal(0).__getattr__("__dict__").invoke("has_key", _str_initialized).__not__();
	}
	if (storeLocally.__nonzero__()) {
	    frame.setline(61);
	    PyObject value = frame.getlocal(2);
	    frame.getlocal(0).__getattr__("__dict__").__setitem__(frame.getlocal(1), value);
	} else {
	    frame.setline(63);
	    PyObject hasAttribute = frame.getglobal("hasattr").__call__(frame.getlocal(0).__getattr__("object"),
		    frame.getlocal(1));
	    if (hasAttribute.__nonzero__()) {
		frame.setline(64);
		// Values are converted before they are written onto the wrapped object, so the object
		// receives `to_java` output rather than the raw Python value.
		PyObject value = frame.getglobal("script").__getattr__("coercion").invoke("to_java", frame.getlocal(2));

		frame.setlocal(2, value);
		frame.setline(65);
		frame.getglobal("setattr").__call__(frame.getlocal(0).__getattr__("object"), frame.getlocal(1),
			frame.getlocal(2));

	    } else {
		frame.setline(67);
		// Names unknown to both the instance and the wrapped object go to the overridable hook.
		frame.getlocal(0).invoke("custom_setattr", frame.getlocal(1), frame.getlocal(2));

	    }
	}
	return Py.None;
    }

    /**
     * Default hook: raises `AttributeError` with the attribute name.
     */
    public PyObject custom_getattr$10(PyFrame frame) {
	frame.setline(70);
	PyObject error = frame.getglobal("AttributeError").__call__(frame.getlocal(1));

	throw Py.makeException(error);
    }

    /**
     * Default write hook: rejects the assignment with `AttributeError` carrying the key.
     */
    public PyObject custom_setattr$11(PyFrame frame) {
	frame.setline(73);
	PyObject error = frame.getglobal("AttributeError").__call__(frame.getlocal(1));

	throw Py.makeException(error);
    }

    /**
     * String form comes from the wrapped object's `toString`, not from the wrapper.
     */
    public PyObject __str__$12(PyFrame frame) {
	frame.setline(76);
	return frame.getlocal(0).__getattr__("object").invoke("toString");
    }

    /**
     * Entry point the runtime runs to execute the module body.
     */
    public PyCode getMain() {
	return f$0;
    }

    /**
     * Maps each code object's index to its body method; an index outside 0–12 returns null.
     */
    public PyObject call_function(int index, PyFrame frame) {
	switch (index) {
	case 0:
	    return f$0(frame);
	case 1:
	    return PyJavaMethod$1(frame);
	case 2:
	    return __init__$2(frame);
	case 3:
	    return __call__$3(frame);
	case 4:
	    return __str__$4(frame);
	case 5:
	    return PyJavaObject$5(frame);
	case 6:
	    return __init__$6(frame);
	case 7:
	    return tojava$7(frame);
	case 8:
	    return __getattr__$8(frame);
	case 9:
	    return __setattr__$9(frame);
	case 10:
	    return custom_getattr$10(frame);
	case 11:
	    return custom_setattr$11(frame);
	case 12:
	    return __str__$12(frame);
	default:
	    return null;
	}
    }

    static {
	instance = new python$py();
	// Docstring passed to the `__call__` function object.
	_str_call_doc = Py.newString("calls the java method and applys coercion to the return value");
	_str_file = Py.newString("python.py");
	_str_initialized = Py.newString("initialized");
	_int_1 = Py.newInteger(1);
	_str_doc = Py.newString("Python wrapper for Java method.");

	// Module code takes no arguments and is named `?`.
	f$0 = Py.newCode(0, new String [ 0], "python.py", "?", 0, false, false, instance, 0, null, null, 0, 0);
	PyJavaMethod$1 = Py.newCode(0, new String [] {  }, "python.py", "PyJavaMethod", 11, false, false, instance, 1, null, null, 0, 0);
	String [] methodInitLocals = {"self", "object", "method"};
	__init__$2 = Py.newCode(3, methodInitLocals, "python.py", "__init__", 14, false, false, instance, 2, null, null, 0, 1);
	String [] callLocals = {"self", "args", "a", "value"};
	// Argument count 2 covers `self` plus the variable-arguments tuple; the `true` flag marks that
	// tuple.
	__call__$3 = Py.newCode(2, callLocals, "python.py", "__call__", 18, true, false, instance, 3, null, null, 0, 1);
	String [] methodStrLocals = {"self"};
	__str__$4 = Py.newCode(1, methodStrLocals, "python.py", "__str__", 25, false, false, instance, 4, null, null, 0, 1);
	PyJavaObject$5 = Py.newCode(0, new String [] {  }, "python.py", "PyJavaObject", 30, false, false, instance, 5, null, null, 0, 0);
	String [] objectInitLocals = {"self", "object"};
	__init__$6 = Py.newCode(2, objectInitLocals, "python.py", "__init__", 31, false, false, instance, 6, null, null, 0, 1);
	String [] tojavaLocals = {"self", "clazz"};
	tojava$7 = Py.newCode(2, tojavaLocals, "python.py", "tojava", 37, false, false, instance, 7, null, null, 0, 1);
	String [] getattrLocals = {"self", "key", "value"};
	__getattr__$8 = Py.newCode(2, getattrLocals, "python.py", "__getattr__", 44, false, false, instance, 8, null, null, 0, 1);
	String [] setattrLocals = {"self", "key", "value"};
	__setattr__$9 = Py.newCode(3, setattrLocals, "python.py", "__setattr__", 58, false, false, instance, 9, null, null, 0, 1);
	String [] customGetattrLocals = {"self", "key"};
	custom_getattr$10 = Py.newCode(2, customGetattrLocals, "python.py", "custom_getattr", 69, false, false, instance, 10, null, null, 0, 1);
	String [] customSetattrLocals = {"self", "key", "value"};
	custom_setattr$11 = Py.newCode(3, customSetattrLocals, "python.py", "custom_setattr", 72, false, false, instance, 11, null, null, 0, 1);
	String [] objectStrLocals = {"self"};
	__str__$12 = Py.newCode(1, objectStrLocals, "python.py", "__str__", 75, false, false, instance, 12, null, null, 0, 1);
    }
}
