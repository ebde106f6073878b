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
    static final data$py instance = new data$py();
    static final PyString WRAPPER_DOC = Py.newString("Creates wrappers for IntArray, IndexedIntArray and IntSet classes.");
    static final PyString INT_ARRAY_DOC = Py.newString("Python wrapper to IntArray and IndexedIntArray classes.");
    static final PyString INT_SET_DOC = Py.newString("Python wrapper to IntSet class.");
    static final PyString TYPECODE = Py.newString("i");
    static final PyString FILE_NAME = Py.newString("data.py");
    /**
     * Module body is function index 0. It takes no arguments and dispatches to f$0.
     */
    static final PyCode moduleCode = Py.newCode(0, new String[0], "data.py", "?", 0, false, false, instance, 0, null, null, 0, 0);
    /**
     * Each code object gives the argument count, the local names in slot order (getlocal(0),
     * getlocal(1), ...), the source line and the function index. Reordering the names changes
     * which slot each method body reads.
     */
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
     * tojava takes two arguments, and "data" is an extra local in slot 2 that holds the converted
     * contents.
     */
    static final PyCode tojavaCode = Py.newCode(
            2, new String[]{"pyobj", "clazz", "data"}, "data.py", "tojava", 32, false, false, instance, 6, null, null, 0, 1);
    /**
     * Class bodies take no arguments. They run once, when the class is built, and return their
     * locals as the class namespace.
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

    public PyObject f$0(PyFrame frame) {
        PyObject s_0;
        frame.setglobal("__file__", FILE_NAME);
        frame.setline(2);
        // Names such as IntArray, IntSet, IndexedIntArray and ArrayUtil are not bound anywhere in
        // this module. The functions below look them up as globals only when called.
        imp.importAll("com.pelrilor.cube.framework.data", frame);
        frame.setline(3);
        s_0 = imp.importOne("jarray", frame);
        frame.setlocal("jarray", (s_0));
        s_0 = null;
        frame.setline(4);
        s_0 = imp.importOne("script", frame);
        frame.setlocal("script", (s_0));
        s_0 = null;
        frame.setline(5);
        String[] tmp1 = new String[1];
        tmp1[0] = "PyJavaObject";
        s_0 = imp.importFrom("script.python", tmp1, frame)[0];
        frame.setlocal("PyJavaObject", (s_0));
        s_0 = null;
        frame.setline(7);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, intarrayCode, (PyObject) null);
        frame.setlocal("intarray", (s_0));
        s_0 = null;
        frame.setline(9);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, createIntArrayCode, (PyObject) null);
        frame.setlocal("createIntArray", (s_0));
        s_0 = null;
        frame.setline(13);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, createIndexedIntArrayCode, (PyObject) null);
        frame.setlocal("createIndexedIntArray", (s_0));
        s_0 = null;
        frame.setline(17);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, createIntSetCode, (PyObject) null);
        frame.setlocal("createIntSet", (s_0));
        s_0 = null;
        frame.setline(21);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, data_wrapperCode, WRAPPER_DOC);
        frame.setlocal("data_wrapper", (s_0));
        s_0 = null;
        // The class methods call the module-level tojava by global name at call time. Rebinding
        // that global changes their behaviour.
        frame.setline(32);
        s_0 = new PyFunction(frame.f_globals, Py.EmptyObjects, tojavaCode, (PyObject) null);
        frame.setlocal("tojava", (s_0));
        s_0 = null;
        frame.setline(51);
        PyObject[] tmp2 = new PyObject[1];
        // PyJavaObject must already be bound by the import above, or looking up the base class
        // fails here.
        tmp2[0] = frame.getname("PyJavaObject");
        s_0 = Py.makeClass("PyIntArray", tmp2, pyIntArrayBodyCode, INT_ARRAY_DOC);
        frame.setlocal("PyIntArray", (s_0));
        s_0 = null;
        frame.setline(72);
        PyObject[] tmp3 = new PyObject[1];
        tmp3[0] = frame.getname("PyJavaObject");
        s_0 = Py.makeClass("PyIntSet", tmp3, pyIntSetBodyCode, INT_SET_DOC);
        frame.setlocal("PyIntSet", (s_0));
        s_0 = null;
        return Py.None;
    }

    public PyObject intarray$1(PyFrame frame) {
        frame.setline(7);
        return frame.getglobal("jarray").invoke("array", frame.getlocal(0), TYPECODE);
    }

    public PyObject createIntArray$2(PyFrame frame) {
        frame.setline(10);
        // None and objects that already have the target type are returned unchanged. Only other
        // values go through ArrayUtil. For example, createIntArray(None) yields None, not an empty
        // array.
        PyObject result = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!result.__nonzero__()) {
            result = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntArray"));
        }

        if (result.__nonzero__()) {
            frame.setline(10);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(11);
            return frame.getglobal("ArrayUtil").invoke("createIntArray", frame.getlocal(0));
        }
    }

    public PyObject createIndexedIntArray$3(PyFrame frame) {
        frame.setline(14);
        // Same pattern as createIntArray, but for IndexedIntArray.
        PyObject result = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!result.__nonzero__()) {
            result = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IndexedIntArray"));
        }

        if (result.__nonzero__()) {
            frame.setline(14);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(15);
            return frame.getglobal("ArrayUtil").invoke("createIndexedIntArray", frame.getlocal(0));
        }
    }

    public PyObject createIntSet$4(PyFrame frame) {
        frame.setline(18);
        // Same pattern as createIntArray, but for IntSet.
        PyObject result = frame.getlocal(0)._eq(frame.getglobal("None"));
        if (!result.__nonzero__()) {
            result = frame.getglobal("isinstance").__call__(
                    frame.getlocal(0),
                    frame.getglobal("IntSet"));
        }

        if (result.__nonzero__()) {
            frame.setline(18);
            return frame.getlocal(0); // didn't do anything
        } else {
            frame.setline(19);
            return frame.getglobal("ArrayUtil").invoke("createIntSet", frame.getlocal(0));
        }
    }

    public PyObject data_wrapper$5(PyFrame frame) {
        frame.setline(22);
        PyString docstring = WRAPPER_DOC;

        frame.setline(24);
        // IndexedIntArray is tested before IntArray, and both get the same PyIntArray wrapper.
        // Changing the order does not change the result unless the two branches are made to
        // differ.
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
            // IntSet gets its own wrapper because PyIntSet indexes a copy of the contents rather
            // than the set itself.
            if (test.__nonzero__()) {
                frame.setline(28);
                return frame.getglobal("PyIntSet").__call__(frame.getlocal(0));
            } else {
                frame.setline(30);
                return frame.getlocal(0);  // if nothing above returns it's returned as is
            }
        }
    }

    public PyObject tojava$6(PyFrame frame) {
        frame.setline(33);
        PyObject data;
        // If the requested class can already hold the wrapped object, that object is returned as
        // is, with no copying. The argument must expose an "object" attribute.
        PyObject result = frame.getlocal(1).invoke("isInstance",
                frame.getlocal(0).__getattr__("object"));
        if (result.__nonzero__()) {
            frame.setline(34);
            data = frame.getlocal(0).__getattr__("object");
            return data;
        }

        /* else convert the contents according to the desired class */

        frame.setline(36);
        // Slot 2 holds the plain contents, so each branch below builds a fresh Java object from
        // them rather than from the wrapped one.
        data = frame.getlocal(0).invoke("getContents");
        frame.setlocal(2, data);
        data = null;

        // try check if we can convert
        frame.setline(38);
        // Only exact equality with IntArray, IntSet or IndexedIntArray selects an ArrayUtil
        // builder. Subclasses of these fall through to the generic converter.
        result = frame.getlocal(1)._eq(frame.getglobal("IntArray"));
        if (result.__nonzero__()) {
            frame.setline(39);
            return frame.getglobal("ArrayUtil").invoke("createIntArray", frame.getlocal(2));
        } else {
            frame.setline(41);
            result = frame.getlocal(1)._eq(frame.getglobal("IntSet"));
            if (result.__nonzero__()) {
                frame.setline(42);
                return frame.getglobal("ArrayUtil").invoke("createIntSet", frame.getlocal(2));
            } else {
                frame.setline(44);
                result = frame.getlocal(1)._eq(frame.getglobal("IndexedIntArray"));
                if (result.__nonzero__()) {
                    frame.setline(45);
                    return frame.getglobal("ArrayUtil").invoke("createIndexedIntArray", frame.getlocal(2));
                } else {
                    // normal converter
                    frame.setline(47);
                    // For any other target class, the contents object does its own __tojava__
                    // conversion.
                    return Py.java2py(frame.getlocal(2).__tojava__((Class) frame.getlocal(1).__tojava__(Class.class)));
                }
            }
        }
    }

    /**
     * Binds the PyIntArray methods. Indexing and length are forwarded to the wrapped object on
     * every call, so they always reflect its current state.
     */
    public PyObject PyIntArray$7(PyFrame frame) {
        frame.setline(52);
        PyString docstring = INT_ARRAY_DOC;

        frame.setline(54);
        PyObject method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayInitCode, (PyObject) null);
        frame.setlocal("__init__", method1);
        method1 = null;

        frame.setline(57);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayGetitemCode, (PyObject) null);
        frame.setlocal("__getitem__", method1);
        method1 = null;

        frame.setline(60);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayLenCode, (PyObject) null);
        frame.setlocal("__len__", method1);
        method1 = null;

        frame.setline(63);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayGetContentsCode, (PyObject) null);
        frame.setlocal("getContents", method1);
        method1 = null;

        frame.setline(66);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intArrayTojavaCode, (PyObject) null);
        frame.setlocal("tojava", method1);
        method1 = null;

        return frame.getf_locals();
    }

    public PyObject __init__$8(PyFrame frame) {
        frame.setline(55);
        // The base initializer is called explicitly and its result is dropped; __init__ returns
        // None.
        PyObject result = frame.getglobal("PyJavaObject").invoke("__init__", frame.getlocal(0), frame.getlocal(1));
        return Py.None;
    }

    public PyObject __getitem__$9(PyFrame frame) {
        frame.setline(58);
        // Indexing is delegated to the wrapped object's get, so bounds behaviour is whatever that
        // method does.
        PyObject result = frame.getlocal(0).__getattr__("object").invoke("get", frame.getlocal(1));
        return result;
    }

    public PyObject __len__$10(PyFrame frame) {
        frame.setline(61);
        // Length comes from getSize on the wrapped object.
        PyObject result = frame.getlocal(0).__getattr__("object").invoke("getSize");
        return result;
    }

    public PyObject getContents$11(PyFrame frame) {
        frame.setline(64);
        PyObject result = frame.getglobal("ArrayUtil").invoke("getContents",
                frame.getlocal(0).__getattr__("object"));
        return result;
    }

    public PyObject tojava$12(PyFrame frame) {
        frame.setline(67);
        // Passes self on to the module-level tojava, which reads self.object and self.getContents.
        PyObject result = frame.getglobal("tojava").__call__(frame.getlocal(0), frame.getlocal(1));
        return result;
    }

    /**
     * Binds the PyIntSet methods. Unlike PyIntArray, indexing and length read a copy taken at
     * construction.
     */
    public PyObject PyIntSet$13(PyFrame frame) {
        frame.setline(73);
        PyString docstring = INT_SET_DOC;

        frame.setline(75);
        PyObject method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intSetInitCode, (PyObject) null);
        frame.setlocal("__init__", method1);
        method1 = null;

        frame.setline(80);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intSetGetitemCode, (PyObject) null);
        frame.setlocal("__getitem__", method1);
        method1 = null;

        frame.setline(83);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intSetLenCode, (PyObject) null);
        frame.setlocal("__len__", method1);
        method1 = null;

        frame.setline(86);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intSetGetContentsCode, (PyObject) null);
        frame.setlocal("getContents", method1);
        method1 = null;

        frame.setline(89);
        method1 = new PyFunction(frame.f_globals, Py.EmptyObjects, intSetTojavaCode, (PyObject) null);
        frame.setlocal("tojava", method1);
        method1 = null;

        return frame.getf_locals();
    }

    public PyObject __init__$14(PyFrame frame) {
        frame.setline(76);
        // The contents are copied into self.array before the base initializer runs. __getitem__
        // and __len__ depend on this copy, so changes made to the set afterwards are not seen
        // through them.
        PyObject array = frame.getglobal("ArrayUtil").invoke("getContents", frame.getlocal(1));
        frame.getlocal(0).__setattr__("array", array);
        array = null;

        frame.setline(78);
        PyObject result = frame.getglobal("PyJavaObject").invoke("__init__", frame.getlocal(0), frame.getlocal(1));
        return Py.None;
    }

    public PyObject __getitem__$15(PyFrame frame) {
        frame.setline(81);
        // Indexing applies to the copied contents, so positions follow that copy's order and
        // Python's indexing rules.
        PyObject result = frame.getlocal(0).__getattr__("array").__getitem__(frame.getlocal(1));
        return result;
    }

    public PyObject __len__$16(PyFrame frame) {
        frame.setline(84);
        // Length is that of the copy taken in __init__, not a fresh size query.
        PyObject result = frame.getglobal("len").__call__(frame.getlocal(0).__getattr__("array"));
        return result;
    }

    public PyObject getContents$17(PyFrame frame) {
        frame.setline(87);
        // getContents reads the live wrapped object, not self.array. After the set changes, this
        // can differ from what indexing and len report.
        PyObject result = frame.getglobal("ArrayUtil").invoke("getContents", frame.getlocal(0).__getattr__("object"));
        return result;
    }

    public PyObject tojava$18(PyFrame frame) {
        frame.setline(90);
        // Same delegation as the PyIntArray tojava method.
        PyObject result = frame.getglobal("tojava").__call__(frame.getlocal(0), frame.getlocal(1));
        return result;
    }

    public PyCode getMain() {
        return moduleCode;
    }

    /**
     * Dispatches on the function index passed to each Py.newCode above. The case numbers must stay
     * in step with those indices, and an index with no case returns null.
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
