/*
 * Implements the Python module "data.py" as a Jython function table: running it imports a Java
 * package wholesale, binds converter functions, and defines two wrapper classes, PyIntArray and
 * PyIntSet, built on PyJavaObject. Every PyCode below carries this shared instance and an index,
 * and Jython runs a function by passing that index back to call_function. The helpers turn Python
 * sequences into IntArray, IndexedIntArray or IntSet objects through ArrayUtil. data_wrapper wraps
 * such Java objects in the matching Python class, and tojava turns a wrapper back into a Java
 * value of a requested class. IntArray, IndexedIntArray, IntSet and ArrayUtil are looked up as
 * globals only when a function runs, so a call fails with a name error if the wholesale import did
 * not bind them.
 */
package script.framework;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

public class data$py extends PyFunctionTable implements PyRunnable {
    /**
     * The single table object that every PyCode below is tied to, so calling any of those
     * functions ends up in call_function on this instance.
     */
    static final data$py instance = new data$py();
    /**
     * Docstring given to data_wrapper in f$0; the two strings after it become the class docstrings
     * of PyIntArray and PyIntSet.
     */
    static final PyString WRAPPER_DOC = Py.newString("Creates wrappers for IntArray, IndexedIntArray and IntSet classes.");
    static final PyString INT_ARRAY_DOC = Py.newString("Python wrapper to IntArray and IndexedIntArray classes.");
    static final PyString INT_SET_DOC = Py.newString("Python wrapper to IntSet class.");
    /**
     * Typecode passed to jarray.array by intarray, so the result is a Java int[] rather than an
     * array of objects.
     */
    static final PyString TYPECODE = Py.newString("i");
    static final PyString FILE_NAME = Py.newString("data.py");
    /**
     * Py.newCode takes argument count, local names, file, function name, first line, varargs and
     * keywords flags, the function table, and the index that call_function switches on; the module
     * body uses index 0.
     */
    static final PyCode moduleCode = Py.newCode(0, new String[0], "data.py", "?", 0, false, false, instance, 0, null, null, 0, 0);
    static final PyCode intarrayCode = Py.newCode(
            1, new String[]{"data"}, "data.py", "intarray", 7, false, false, instance, 1, null, null, 0, 1);
    static final PyCode createIntArrayCode = Py.newCode(
            1, new String[]{"data"}, "data.py", "createIntArray", 9, false, false, instance, 2, null, null, 0, 1);
    static final PyCode createIndexedIntArrayCode = Py.newCode(
            1, new String[]{"data"}, "data.py", "createIndexedIntArray", 13, false, false, instance, 3, null, null, 0, 1);
    static final PyCode createIntSetCode = Py.newCode(
            1, new String[]{"data"}, "data.py", "createIntSet", 17, false, false, instance, 4, null, null, 0, 1);
    static final PyCode data_wrapperCode = Py.newCode(
            1, new String[]{"data"}, "data.py", "data_wrapper", 21, false, false, instance, 5, null, null, 0, 1);
    /**
     * Argument count is 2 but three local names are listed: pyobj and clazz are parameters, while
     * data is a plain local in slot 2 that tojava$6 fills.
     */
    static final PyCode tojavaCode = Py.newCode(
            2, new String[]{"pyobj", "clazz", "data"}, "data.py", "tojava", 32, false, false, instance, 6, null, null, 0, 1);
    /**
     * Class bodies take no arguments; Py.makeClass runs them once, and they return their locals as
     * the class namespace.
     */
    static final PyCode pyIntArrayBodyCode = Py.newCode(
            0, new String[0], "data.py", "PyIntArray", 51, false, false, instance, 7, null, null, 0, 0);
    static final PyCode intArrayInitCode = Py.newCode(
            2, new String[]{"self", "object"}, "data.py", "__init__", 54, false, false, instance, 8, null, null, 0, 1);
    static final PyCode intArrayGetitemCode = Py.newCode(
            2, new String[]{"self", "index"}, "data.py", "__getitem__", 57, false, false, instance, 9, null, null, 0, 1);
    static final PyCode intArrayLenCode = Py.newCode(
            1, new String[]{"self"}, "data.py", "__len__", 60, false, false, instance, 10, null, null, 0, 1);
    static final PyCode intArrayGetContentsCode = Py.newCode(
            1, new String[]{"self"}, "data.py", "getContents", 63, false, false, instance, 11, null, null, 0, 1);
    static final PyCode intArrayTojavaCode = Py.newCode(
            2, new String[]{"self", "clazz"}, "data.py", "tojava", 66, false, false, instance, 12, null, null, 0, 1);

    static final PyCode pyIntSetBodyCode = Py.newCode(
            0, new String[0], "data.py", "PyIntSet", 72, false, false, instance, 13, null, null, 0, 0);
    static final PyCode intSetInitCode = Py.newCode(
            2, new String[]{"self", "object"}, "data.py", "__init__", 75, false, false, instance, 14, null, null, 0, 1);
    static final PyCode intSetGetitemCode = Py.newCode(
            2, new String[]{"self", "index"}, "data.py", "__getitem__", 80, false, false, instance, 15, null, null, 0, 1);
    static final PyCode intSetLenCode = Py.newCode(
            1, new String[]{"self"}, "data.py", "__len__", 83, false, false, instance, 16, null, null, 0, 1);
    static final PyCode intSetGetContentsCode = Py.newCode(
            1, new String[]{"self"}, "data.py", "getContents", 86, false, false, instance, 17, null, null, 0, 1);
    static final PyCode intSetTojavaCode = Py.newCode(
            2, new String[]{"self", "clazz"}, "data.py", "tojava", 89, false, false, instance, 18, null, null, 0, 1);

    /**
     * Module body, index 0. Imports must run before the class definitions because Py.makeClass
     * reads PyJavaObject through getname as a base class.
     */
    public PyObject f$0(PyFrame frame) {
        frame.setglobal("__file__", FILE_NAME);
        frame.setline(2);
        // Binds every public name of that Java package into the module namespace; the functions
        // below read IntArray, IndexedIntArray, IntSet and ArrayUtil as globals.
        imp.importAll("com.pelrilor.cube.framework.data", frame);
        frame.setline(3);
        frame.setlocal("jarray", imp.importOne("jarray", frame));
        frame.setline(4);
        frame.setlocal("script", imp.importOne("script", frame));
        frame.setline(5);
        // importFrom returns one value per requested name; element 0 is PyJavaObject.
        frame.setlocal("PyJavaObject", imp.importFrom("script.python", new String[] {"PyJavaObject"}, frame)[0]);
        frame.setline(7);
        // Each function gets the module globals and no default values, so global lookups inside it
        // see the names bound here.
        frame.setlocal("intarray", new PyFunction(frame.f_globals, Py.EmptyObjects, intarrayCode, (PyObject) null));
        frame.setline(9);
        frame.setlocal("createIntArray", new PyFunction(frame.f_globals, Py.EmptyObjects, createIntArrayCode, (PyObject) null));
        frame.setline(13);
        frame.setlocal("createIndexedIntArray", new PyFunction(frame.f_globals, Py.EmptyObjects, createIndexedIntArrayCode, (PyObject) null));
        frame.setline(17);
        frame.setlocal("createIntSet", new PyFunction(frame.f_globals, Py.EmptyObjects, createIntSetCode, (PyObject) null));
        frame.setline(21);
        frame.setlocal("data_wrapper", new PyFunction(frame.f_globals, Py.EmptyObjects, data_wrapperCode, WRAPPER_DOC));
        frame.setline(32);
        frame.setlocal("tojava", new PyFunction(frame.f_globals, Py.EmptyObjects, tojavaCode, (PyObject) null));
        frame.setline(51);
        frame.setlocal("PyIntArray", Py.makeClass("PyIntArray", new PyObject[] {frame.getname("PyJavaObject")}, pyIntArrayBodyCode, INT_ARRAY_DOC));
        frame.setline(72);
        frame.setlocal("PyIntSet", Py.makeClass("PyIntSet", new PyObject[] {frame.getname("PyJavaObject")}, pyIntSetBodyCode, INT_SET_DOC));
        return Py.None;
    }

    /**
     * jarray.array(data, "i"); for example [1, 2, 3] becomes a Java int[] of length 3.
     */
    public PyObject intarray$1(PyFrame frame) {
        frame.setline(7);
        return frame.getglobal("jarray").invoke("array", frame.getlocal(0), TYPECODE);
    }

    /**
     * Returns the argument unchanged when it is None or already an IntArray; anything else goes
     * through ArrayUtil.createIntArray. For example, None comes back as None, while [4, 5] becomes
     * whatever ArrayUtil builds from it.
     */
    public PyObject createIntArray$2(PyFrame frame) {
        frame.setline(10);
        // Works like Python's "data == None or isinstance(data, IntArray)": isinstance runs only
        // when the equality test is false, and test keeps whichever operand decided.
        PyObject test = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!test.__nonzero__()) {
            test = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntArray"));
        }

        if (test.__nonzero__()) {
            frame.setline(10);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(11);
            return frame.getglobal("ArrayUtil").invoke("createIntArray", frame.getlocal(0));
        }
    }

    /**
     * Same pattern as createIntArray$2, with IndexedIntArray as the type checked and
     * ArrayUtil.createIndexedIntArray as the converter.
     */
    public PyObject createIndexedIntArray$3(PyFrame frame) {
        frame.setline(14);
        PyObject test = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!test.__nonzero__()) {
            test = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IndexedIntArray"));
        }

        if (test.__nonzero__()) {
            frame.setline(14);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(15);
            return frame.getglobal("ArrayUtil").invoke("createIndexedIntArray", frame.getlocal(0));
        }
    }

    /**
     * Same pattern as createIntArray$2, with IntSet as the type checked and ArrayUtil.createIntSet
     * as the converter.
     */
    public PyObject createIntSet$4(PyFrame frame) {
        frame.setline(18);
        PyObject test = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!test.__nonzero__()) {
            test = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntSet"));
        }

        if (test.__nonzero__()) {
            frame.setline(18);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(19);
            return frame.getglobal("ArrayUtil").invoke("createIntSet", frame.getlocal(0));
        }
    }

    /**
     * Picks a wrapper by type: IndexedIntArray or IntArray gives PyIntArray, IntSet gives
     * PyIntSet, and anything else, None included, is returned as passed. For example, an IntSet
     * argument returns PyIntSet(data).
     */
    public PyObject data_wrapper$5(PyFrame frame) {
        frame.setline(22);

        frame.setline(24);
        // IndexedIntArray is tested first and IntArray only when that test is false; both lead to
        // the same wrapper.
        PyObject test = frame.getglobal("isinstance").__call__(
                frame.getlocal(0),
                frame.getglobal("IndexedIntArray"));
        if (!test.__nonzero__()) {
            test = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntArray"));
        }

        if (test.__nonzero__()) {
            frame.setline(25);
            return frame.getglobal("PyIntArray").__call__(frame.getlocal(0));
        } else {
            frame.setline(27);
            test = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntSet"));
            if (test.__nonzero__()) {
                frame.setline(28);
                return frame.getglobal("PyIntSet").__call__(frame.getlocal(0));
            } else {
                frame.setline(30);
                return frame.getlocal(0);  // if nothing above returns it's returned as is
            }
        }
    }

    /**
     * Converts a wrapper back to Java. If the wrapped self.object already is an instance of clazz,
     * it is returned without change. Otherwise the contents from getContents are rebuilt for the
     * target class. pyobj therefore needs an object attribute and a getContents method, which both
     * wrapper classes provide.
     */
    public PyObject tojava$6(PyFrame frame) {
        frame.setline(33);
        PyObject data;
        // clazz is a wrapped Java Class, so isInstance is java.lang.Class.isInstance applied to
        // the wrapped Java object.
        PyObject test = frame.getlocal(1).invoke("isInstance",
                frame.getlocal(0).__getattr__("object"));
        if (test.__nonzero__()) {
            frame.setline(34);
            data = frame.getlocal(0).__getattr__("object");
            return data;
        }

        /* else convert the contents according to the desired class */

        frame.setline(36);
        data = frame.getlocal(0).invoke("getContents");
        // Stores the contents in local slot 2 (data) so the branches below read them from the
        // frame.
        frame.setlocal(2, data);

        // try check if we can convert
        frame.setline(38);
        // Target classes are compared in the order IntArray, IntSet, IndexedIntArray by equality
        // with the imported class objects; the first match picks the ArrayUtil factory.
        test = frame.getlocal(1)._eq(frame.getglobal("IntArray"));
        if (test.__nonzero__()) {
            frame.setline(39);
            return frame.getglobal("ArrayUtil").invoke("createIntArray", frame.getlocal(2));
        } else {
            frame.setline(41);
            test = frame.getlocal(1)._eq(frame.getglobal("IntSet"));
            if (test.__nonzero__()) {
                frame.setline(42);
                return frame.getglobal("ArrayUtil").invoke("createIntSet", frame.getlocal(2));
            } else {
                frame.setline(44);
                test = frame.getlocal(1)._eq(frame.getglobal("IndexedIntArray"));
                if (test.__nonzero__()) {
                    frame.setline(45);
                    return frame.getglobal("ArrayUtil").invoke("createIndexedIntArray", frame.getlocal(2));
                } else {
                    // normal converter
                    frame.setline(47);
                    // For any other class, clazz is unwrapped to a java.lang.Class, the contents
                    // are converted to it with __tojava__, and the result is wrapped back as a
                    // Python object with Py.java2py.
                    return Py.java2py(frame.getlocal(2).__tojava__((Class) frame.getlocal(1).__tojava__(Class.class)));
                }
            }
        }
    }

    /**
     * Class body for PyIntArray; the returned locals hold the five methods that Py.makeClass
     * installs.
     */
    public PyObject PyIntArray$7(PyFrame frame) {
        frame.setline(52);

        frame.setline(54);
        frame.setlocal("__init__", new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayInitCode, (PyObject) null));

        frame.setline(57);
        frame.setlocal("__getitem__", new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayGetitemCode, (PyObject) null));

        frame.setline(60);
        frame.setlocal("__len__", new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayLenCode, (PyObject) null));

        frame.setline(63);
        frame.setlocal("getContents", new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayGetContentsCode, (PyObject) null));

        frame.setline(66);
        frame.setlocal("tojava", new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayTojavaCode, (PyObject) null));

        return frame.getf_locals();
    }

    /**
     * Calls PyJavaObject.__init__(self, object) unbound. The other methods read self.object, and
     * this class never assigns that attribute itself.
     */
    public PyObject __init__$8(PyFrame frame) {
        frame.setline(55);
        frame.getglobal("PyJavaObject").invoke("__init__", frame.getlocal(0), frame.getlocal(1));
        return Py.None;
    }

    /**
     * Indexing forwards to the Java object's get method with the index unchanged; this code does
     * no bounds or negative-index handling.
     */
    public PyObject __getitem__$9(PyFrame frame) {
        frame.setline(58);
        return frame.getlocal(0).__getattr__("object").invoke("get", frame.getlocal(1));
    }

    /**
     * len() reports the Java object's getSize result.
     */
    public PyObject __len__$10(PyFrame frame) {
        frame.setline(61);
        return frame.getlocal(0).__getattr__("object").invoke("getSize");
    }

    /**
     * Asks ArrayUtil for the contents of the wrapped object; tojava$6 uses this when the wrapped
     * object is not already of the requested class.
     */
    public PyObject getContents$11(PyFrame frame) {
        frame.setline(64);
        return frame.getglobal("ArrayUtil").invoke("getContents",
                frame.getlocal(0).__getattr__("object"));
    }

    /**
     * Forwards to the module-level tojava with self as pyobj, looked up as a global at call time.
     */
    public PyObject tojava$12(PyFrame frame) {
        frame.setline(67);
        return frame.getglobal("tojava").__call__(frame.getlocal(0), frame.getlocal(1));
    }

    public PyObject PyIntSet$13(PyFrame frame) {
        frame.setline(73);

        frame.setline(75);
        frame.setlocal("__init__", new PyFunction(frame.f_globals, Py.EmptyObjects, intSetInitCode, (PyObject) null));

        frame.setline(80);
        frame.setlocal("__getitem__", new PyFunction(frame.f_globals, Py.EmptyObjects, intSetGetitemCode, (PyObject) null));

        frame.setline(83);
        frame.setlocal("__len__", new PyFunction(frame.f_globals, Py.EmptyObjects, intSetLenCode, (PyObject) null));

        frame.setline(86);
        frame.setlocal("getContents", new PyFunction(frame.f_globals, Py.EmptyObjects, intSetGetContentsCode, (PyObject) null));

        frame.setline(89);
        frame.setlocal("tojava", new PyFunction(frame.f_globals, Py.EmptyObjects, intSetTojavaCode, (PyObject) null));

        return frame.getf_locals();
    }

    /**
     * Stores ArrayUtil.getContents(object) as self.array before the base initializer runs;
     * __getitem__ and __len__ read self.array, not the Java set.
     */
    public PyObject __init__$14(PyFrame frame) {
        frame.setline(76);
        frame.getlocal(0).__setattr__("array", frame.getglobal("ArrayUtil").invoke("getContents", frame.getlocal(1)));

        frame.setline(78);
        frame.getglobal("PyJavaObject").invoke("__init__", frame.getlocal(0), frame.getlocal(1));
        return Py.None;
    }

    /**
     * self.array[index], so indexing follows the rules of whatever type getContents returned.
     */
    public PyObject __getitem__$15(PyFrame frame) {
        frame.setline(81);
        return frame.getlocal(0).__getattr__("array").__getitem__(frame.getlocal(1));
    }

    /**
     * Calls the len builtin on self.array; no size method of the Java set is used here.
     */
    public PyObject __len__$16(PyFrame frame) {
        frame.setline(84);
        return frame.getglobal("len").__call__(frame.getlocal(0).__getattr__("array"));
    }

    /**
     * Recomputes the contents from self.object on each call instead of returning the stored
     * self.array.
     */
    public PyObject getContents$17(PyFrame frame) {
        frame.setline(87);
        return frame.getglobal("ArrayUtil").invoke("getContents", frame.getlocal(0).__getattr__("object"));
    }

    public PyObject tojava$18(PyFrame frame) {
        frame.setline(90);
        return frame.getglobal("tojava").__call__(frame.getlocal(0), frame.getlocal(1));
    }

    /**
     * Jython runs the module through this code, index 0, which maps to f$0.
     */
    public PyCode getMain() {
        return moduleCode;
    }

    /**
     * Dispatches on the index stored in each PyCode; indices 0 to 18 match the field declarations
     * above, and any other index returns null.
     */
    public PyObject call_function(int index, PyFrame frame) {
        switch (index) {
            case 0:
                return f$0(frame);
            case 1:
                return intarray$1(frame);
            case 2:
                return createIntArray$2(frame);
            case 3:
                return createIndexedIntArray$3(frame);
            case 4:
                return createIntSet$4(frame);
            case 5:
                return data_wrapper$5(frame);
            case 6:
                return tojava$6(frame);
            case 7:
                return PyIntArray$7(frame);
            case 8:
                return __init__$8(frame);
            case 9:
                return __getitem__$9(frame);
            case 10:
                return __len__$10(frame);
            case 11:
                return getContents$11(frame);
            case 12:
                return tojava$12(frame);
            case 13:
                return PyIntSet$13(frame);
            case 14:
                return __init__$14(frame);
            case 15:
                return __getitem__$15(frame);
            case 16:
                return __len__$16(frame);
            case 17:
                return getContents$17(frame);
            case 18:
                return tojava$18(frame);
            default:
                return null;
        }
    }
}
