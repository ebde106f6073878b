/*
 * Converts values between Python and Java for a Jython script module, as a function table whose
 * numbered code bodies Jython runs through call_function. Running the module body imports the Java
 * and framework types, builds the CoercionMethod and PyListWrapper classes and the to_py and
 * to_java helpers, and fills the shared coercionMethodMap and coercibleClassMap from coercion
 * plugins at import time. Java objects go through to_py, which finds a plugin-named coercion by
 * class and applies it. Python lists and dicts go through to_java, which builds ArrayList, HashMap
 * or framework int collections recursively.
 */
package script;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyDictionary;
import org.python.core.PyException;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

/**
 * Each PyCode below names this table and a function index, and Jython calls back into
 * call_function with that index to run the matching method.
 */
public class coercion$py extends PyFunctionTable implements PyRunnable {
    /**
     * Created before any PyCode field because every Py.newCode call passes it, and static fields
     * initialise in textual order.
     */
    static final coercion$py self = new coercion$py();
    static final PyString mapDocString = Py.newString("Returns a dictionary with coercible classes as keys and their coercion methods as keys.");
    static final PyString filePath = Py.newString("coercion.py");
    static final PyString arrow = Py.newString(" -> ");
    static final PyString coercionPluginType = Py.newString("plugin.coercion");
    static final PyString classNotFoundMessage = Py.newString("unable to find class : ");
    static final PyString intTypecode = Py.newString("i");
    static final PyString listWrapperDocString = Py.newString("Wrapper class for python list with coercion to IntArray, IntSet, IndexedIntArray and List.\n    ");
    /**
     * Body of the whole module, run once on import as function index 0 through getMain.
     */
    static final PyCode f$0 = Py.newCode(0, new String[0], "coercion.py", "?", 0, false, false, coercion$py.self, 0,
            null, null, 0, 0);
    static final PyCode CoercionMethod$1 = Py.newCode(0, new String[0], "coercion.py", "CoercionMethod", 23, false,
            false, coercion$py.self, 1, null, null, 0, 0);
    /**
     * The remaining code objects are built in the static block below; each passes its own index,
     * which must match the case in call_function that runs it.
     */
    static final PyCode __init__$2;
    static final PyCode coerce$3;
    static final PyCode find_coercion_method$4;
    static final PyCode getMethodName$5;
    static final PyCode __str__$6;
    static final PyCode __repr__$7;
    static final PyCode createCoercionMethodMap$8;
    static final PyCode identity_map$9;
    static final PyCode to_py$10;
    static final PyCode get_coercible_class$11;
    static final PyCode arraylist$12;
    static final PyCode hashmap$13;
    static final PyCode intarray$14;
    static final PyCode PyListWrapper$15;
    static final PyCode __init__$16;
    static final PyCode tojava$17;
    static final PyCode __str__$18;
    static final PyCode __repr__$19;
    static final PyCode to_java$20;

    static {
        String[] initNames = new String[]{"self", "clazz"};
        // The argument count is 2 and both names are parameters; the extra names in later arrays,
        // beyond the count, are local slots that frame.setlocal and getlocal address by position.
        __init__$2 = Py.newCode(2, initNames, "coercion.py", "__init__", 24, false, false, self, 2, null, null, 0, 1);
        String[] coerceNames = new String[]{"self", "jobject"};
        coerce$3 = Py.newCode(2, coerceNames, "coercion.py", "coerce", 28, false, false, self, 3, null, null, 0, 1);
        String[] findNames = new String[]{"self", "methodname"};
        // Only self is a parameter here; methodname is local slot 1, where the method name from
        // getMethodName is kept.
        find_coercion_method$4 = Py.newCode(1, findNames, "coercion.py", "find_coercion_method", 34, false, false,
                self, 4, null, null, 0, 1);
        String[] methodNameNames = new String[]{"self", "pluginId", "clazz", "plugin"};
        getMethodName$5 = Py.newCode(1, methodNameNames, "coercion.py", "getMethodName", 38, false, false, self, 5,
                null, null, 0, 1);
        String[] strNames = new String[]{"self"};
        __str__$6 = Py.newCode(1, strNames, "coercion.py", "__str__", 44, false, false, self, 6, null, null, 0, 1);
        String[] reprNames = new String[]{"self"};
        __repr__$7 = Py.newCode(1, reprNames, "coercion.py", "__repr__", 47, false, false, self, 7, null, null, 0, 1);
        String[] mapNames = new String[]{"pluginId", "clazz", "e", "map"};
        createCoercionMethodMap$8 = Py.newCode(0, mapNames, "coercion.py", "createCoercionMethodMap", 52, false,
                false, self, 8, null, null, 0, 1);
        String[] identityNames = new String[]{"list", "a", "map"};
        identity_map$9 = Py.newCode(1, identityNames, "coercion.py", "identity_map", 68, false, false, self, 9, null,
                null, 0, 1);
        String[] toPyNames = new String[]{"jobject", "method", "clazz"};
        to_py$10 = Py.newCode(1, toPyNames, "coercion.py", "to_py", 80, false, false, self, 10, null, null, 0, 1);
        String[] coercibleNames = new String[]{"jobject", "clazz", "pyclass", "c"};
        get_coercible_class$11 = Py.newCode(1, coercibleNames, "coercion.py", "get_coercible_class", 100, false,
                false, self, 11, null, null, 0, 1);
        String[] arraylistNames = new String[]{"data", "x", "a"};
        arraylist$12 = Py.newCode(1, arraylistNames, "coercion.py", "arraylist", 124, false, false, self, 12, null,
                null, 0, 1);
        String[] hashmapNames = new String[]{"data", "key", "h", "val"};
        hashmap$13 = Py.newCode(1, hashmapNames, "coercion.py", "hashmap", 132, false, false, self, 13, null, null,
                0, 1);
        String[] intarrayNames = new String[]{"data"};
        intarray$14 = Py.newCode(1, intarrayNames, "coercion.py", "intarray", 140, false, false, self, 14, null,
                null, 0, 1);
        PyListWrapper$15 = Py.newCode(0, new String[0], "coercion.py", "PyListWrapper", 145, false, false, self, 15,
                null, null, 0, 0);
        String[] wrapperInitNames = new String[]{"self", "list_"};
        __init__$16 = Py.newCode(2, wrapperInitNames, "coercion.py", "__init__", 149, false, false, self, 16, null,
                null, 0, 1);
        // Slot 2 holds createIndexedIntArray, slot 3 createIntSet and slot 4 createIntArray,
        // matching the setlocal indexes used in tojava.
        String[] tojavaNames = new String[]{"self", "clazz", "createIndexedIntArray", "createIntSet",
                "createIntArray"};
        tojava$17 = Py.newCode(2, tojavaNames, "coercion.py", "tojava", 153, false, false, self, 17, null, null, 0,
                1);
        String[] wrapperStrNames = new String[]{"self"};
        __str__$18 = Py.newCode(1, wrapperStrNames, "coercion.py", "__str__", 170, false, false, self, 18, null,
                null, 0, 1);
        String[] wrapperReprNames = new String[]{"self"};
        __repr__$19 = Py.newCode(1, wrapperReprNames, "coercion.py", "__repr__", 173, false, false, self, 19, null,
                null, 0, 1);
        String[] toJavaNames = new String[]{"pyobject", "_type", "method"};
        to_java$20 = Py.newCode(1, toJavaNames, "coercion.py", "to_java", 182, false, false, self, 20, null, null, 0,
                1);
    }

    /**
     * Binds each name as a module global in order, so a later step can only use what an earlier
     * step defined.
     */
    public PyObject f$0(PyFrame frame) {
        frame.setglobal("__file__", filePath);
        frame.setline(5);
        frame.setlocal("java", imp.importOne("java", frame));
        frame.setline(6);
        String[] names = new String[]{"Class", "Object"};
        PyObject[] imported = imp.importFrom("java.lang", names, frame);
        frame.setlocal("Class", imported[0]);
        frame.setlocal("Object", imported[1]);
        frame.setline(7);
        names = new String[]{"ArrayList", "HashMap", "List", "Map"};
        imported = imp.importFrom("java.util", names, frame);
        frame.setlocal("ArrayList", imported[0]);
        frame.setlocal("HashMap", imported[1]);
        frame.setlocal("List", imported[2]);
        frame.setlocal("Map", imported[3]);
        frame.setline(9);
        names = new String[]{"PyJavaInstance"};
        frame.setlocal("PyJavaInstance", imp.importFrom("org.python.core", names, frame)[0]);
        frame.setline(10);
        names = new String[]{"PythonObject"};
        frame.setlocal("PythonObject", imp.importFrom("com.pelrilor.cube.util.python", names, frame)[0]);
        frame.setline(12);
        // A wildcard import from the framework data package; IntSet, IntArray, IndexedIntArray and
        // IntIterator, which tojava compares against as globals, are not bound by any other import
        // in this module body.
        imp.importAll("com.pelrilor.cube.framework.data", frame);
        frame.setline(13);
        names = new String[]{"PyObject"};
        frame.setlocal("PyObject", imp.importFrom("org.python.core", names, frame)[0]);
        frame.setline(15);
        frame.setlocal("script", imp.importOne("script", frame));
        frame.setlocal("com", imp.importOne("com", frame));
        frame.setline(16);
        frame.setlocal("types", imp.importOne("types", frame));
        frame.setline(17);
        frame.setlocal("jarray", imp.importOne("jarray", frame));
        frame.setline(23);
        frame.setlocal("CoercionMethod", Py.makeClass("CoercionMethod", Py.EmptyObjects, CoercionMethod$1, null));
        frame.setline(52);
        frame.setlocal("createCoercionMethodMap",
                new PyFunction(frame.f_globals, Py.EmptyObjects, createCoercionMethodMap$8, mapDocString));
        frame.setline(68);
        frame.setlocal("identity_map", new PyFunction(frame.f_globals, Py.EmptyObjects, identity_map$9, (PyObject) null));
        frame.setline(76);
        // Calls the plugin registry while the module is being imported, so script.plugin must
        // already be usable when this module is first loaded.
        frame.setlocal("coercionMethodMap", frame.getname("createCoercionMethodMap").__call__());
        frame.setline(77);
        // Seeds the class cache so each registered class maps to itself, letting
        // get_coercible_class answer an exact-class hit without scanning; e.g. a key for ArrayList
        // gives coercibleClassMap[ArrayList] = ArrayList.
        frame.setlocal("coercibleClassMap",
                frame.getname("identity_map").__call__(frame.getname("coercionMethodMap").invoke("keys")));
        frame.setline(80);
        frame.setlocal("to_py", new PyFunction(frame.f_globals, Py.EmptyObjects, to_py$10, (PyObject) null));
        frame.setline(100);
        frame.setlocal("get_coercible_class",
                new PyFunction(frame.f_globals, Py.EmptyObjects, get_coercible_class$11, (PyObject) null));
        frame.setline(124);
        frame.setlocal("arraylist", new PyFunction(frame.f_globals, Py.EmptyObjects, arraylist$12, (PyObject) null));
        frame.setline(132);
        frame.setlocal("hashmap", new PyFunction(frame.f_globals, Py.EmptyObjects, hashmap$13, (PyObject) null));
        frame.setline(140);
        frame.setlocal("intarray", new PyFunction(frame.f_globals, Py.EmptyObjects, intarray$14, (PyObject) null));
        frame.setline(145);
        // PyListWrapper inherits from PythonObject, whose __init__ the wrapper calls explicitly.
        PyObject[] bases = new PyObject[]{frame.getname("PythonObject")};
        frame.setlocal("PyListWrapper", Py.makeClass("PyListWrapper", bases, PyListWrapper$15, listWrapperDocString));
        frame.setline(177);
        // python type -> converter used by to_java
        PyObject[] entries = new PyObject[]{frame.getname("types").__getattr__("ListType"),
                frame.getname("PyListWrapper"), frame.getname("types").__getattr__("DictType"),
                frame.getname("hashmap")};
        // PyDictionary takes a flat array of alternating keys and values, so this builds two
        // entries: list type to PyListWrapper and dict type to hashmap.
        frame.setlocal("java2pymap", new PyDictionary(entries));
        frame.setline(182);
        // Defined last because it reads java2pymap at call time, not at definition time.
        frame.setlocal("to_java", new PyFunction(frame.f_globals, Py.EmptyObjects, to_java$20, (PyObject) null));
        return Py.None;
    }

    /**
     * Returns its locals as the class namespace, which Py.makeClass turns into the CoercionMethod
     * class.
     */
    public PyObject CoercionMethod$1(PyFrame frame) {
        frame.setline(24);
        frame.setlocal("__init__", new PyFunction(frame.f_globals, Py.EmptyObjects, __init__$2, (PyObject) null));
        frame.setline(28);
        frame.setlocal("coerce", new PyFunction(frame.f_globals, Py.EmptyObjects, coerce$3, (PyObject) null));
        frame.setline(34);
        frame.setlocal("find_coercion_method",
                new PyFunction(frame.f_globals, Py.EmptyObjects, find_coercion_method$4, (PyObject) null));
        frame.setline(38);
        frame.setlocal("getMethodName", new PyFunction(frame.f_globals, Py.EmptyObjects, getMethodName$5, (PyObject) null));
        frame.setline(44);
        frame.setlocal("__str__", new PyFunction(frame.f_globals, Py.EmptyObjects, __str__$6, (PyObject) null));
        frame.setline(47);
        frame.setlocal("__repr__", new PyFunction(frame.f_globals, Py.EmptyObjects, __repr__$7, (PyObject) null));
        return frame.getf_locals();
    }

    /**
     * Stores the Java class and leaves method as None, so the coercion function is looked up only
     * on the first coerce call.
     */
    public PyObject __init__$2(PyFrame frame) {
        frame.setline(25);
        PyObject value = frame.getlocal(1);
        frame.getlocal(0).__setattr__("clazz", value);
        frame.setline(26);
        value = frame.getglobal("None");
        frame.getlocal(0).__setattr__("method", value);
        return Py.None;
    }

    /**
     * Resolves the coercion function lazily and caches it on the instance; later calls reuse the
     * stored function.
     */
    public PyObject coerce$3(PyFrame frame) {
        frame.setline(29);
        // Any false value, not only None, triggers a lookup, so a stored function that tests false
        // would be looked up again each time.
        if (frame.getlocal(0).__getattr__("method").__not__().__nonzero__()) {
            frame.setline(30);
            PyObject method = frame.getlocal(0).invoke("find_coercion_method");
            frame.getlocal(0).__setattr__("method", method);
        }

        frame.setline(32);
        // method is an instance attribute rather than a class attribute, so it is not bound to
        // self and receives only jobject.
        return frame.getlocal(0).invoke("method", frame.getlocal(1));
    }

    /**
     * Turns the plugin data for this class into a callable by evaluating it as a Python
     * expression.
     */
    public PyObject find_coercion_method$4(PyFrame frame) {
        frame.setline(35);
        frame.setlocal(1, frame.getlocal(0).invoke("getMethodName"));
        frame.setline(36);
        // The result of eval is stored as method by coerce and called with one argument, so the
        // plugin data has to evaluate to a one-argument callable.
        return frame.getglobal("eval").__call__(frame.getlocal(1));
    }

    /**
     * The plugin id is str(clazz), so the same text that createCoercionMethodMap passed to
     * Class.forName must come back from str on the Class for the lookup to find the plugin.
     */
    public PyObject getMethodName$5(PyFrame frame) {
        frame.setline(39);
        frame.setlocal(2, frame.getlocal(0).__getattr__("clazz"));
        frame.setline(40);
        frame.setlocal(1, frame.getglobal("str").__call__(frame.getlocal(2)));
        frame.setline(41);
        // Local slot 1 is reused here, so pluginId now holds the string and clazz sits in slot 2.
        frame.setlocal(3, frame.getglobal("script").__getattr__("plugin").invoke("getPlugin", coercionPluginType, frame.getlocal(1)));
        frame.setline(42);
        return frame.getlocal(3).invoke("getData");
    }

    /**
     * Produces text like the class name, then " -> ", then the plugin data string; it queries the
     * plugin registry each time, independent of the cached method.
     */
    public PyObject __str__$6(PyFrame frame) {
        frame.setline(45);
        return frame.getglobal("str").__call__(frame.getlocal(0).__getattr__("clazz"))._add(arrow)
                ._add(frame.getlocal(0).invoke("getMethodName"));
    }

    public PyObject __repr__$7(PyFrame frame) {
        frame.setline(48);
        return frame.getlocal(0).invoke("__str__");
    }

    /**
     * Builds the map from Java Class to CoercionMethod, with one entry for each plugin id of the
     * coercion type that loads as a class.
     */
    public PyObject createCoercionMethodMap$8(PyFrame frame) {
        frame.setline(53);
        frame.setline(55);
        frame.setlocal(3, new PyDictionary(Py.EmptyObjects));
        frame.setline(56);
        PyObject pluginIds = frame.getglobal("script").__getattr__("plugin").invoke("getPluginIds", coercionPluginType);
        int index = 0;

        while (true) {
            frame.setline(56);
            // Iterates by index until __finditem__ returns null at the end of the sequence, so any
            // indexable sequence of ids works and an empty one returns an empty map.
            PyObject pluginId = pluginIds.__finditem__(index);
            if (pluginId == null) {
                frame.setline(64);
                return frame.getlocal(3);
            }

            frame.setlocal(0, pluginId);

            try {
                frame.setline(58);
                // The plugin id must be a fully qualified class name; the key is the Class object,
                // not the id string.
                frame.setlocal(1, frame.getglobal("Class").invoke("forName", frame.getlocal(0)));
                frame.setline(59);
                PyObject method = frame.getglobal("CoercionMethod").__call__(frame.getlocal(1));
                // Two ids that load the same class leave only the later CoercionMethod in the map.
                frame.getlocal(3).__setitem__(frame.getlocal(1), method);
            } catch (Throwable t) {
                // Only Java exceptions are absorbed: the id is printed after the message and its
                // stack trace printed, and the loop goes on with the next id; any other error
                // leaves the function.
                PyException exception = Py.setException(t, frame);
                if (!Py.matchException(exception, frame.getglobal("java").__getattr__("lang").__getattr__("Exception"))) {
                    throw exception;
                }

                frame.setlocal(2, exception.value);
                frame.setline(61);
                Py.printComma(classNotFoundMessage);
                Py.println(frame.getlocal(0));
                frame.setline(62);
                frame.getlocal(2).invoke("printStackTrace");
            }
            index++;
        }
    }

    /**
     * Maps each element of the list to itself; duplicate elements collapse to one key, and an
     * empty list gives an empty dictionary.
     */
    public PyObject identity_map$9(PyFrame frame) {
        frame.setline(69);
        frame.setlocal(2, new PyDictionary(Py.EmptyObjects));
        frame.setline(70);
        PyObject list = frame.getlocal(0);
        int index = 0;

        while (true) {
            frame.setline(70);
            PyObject item = list.__finditem__(index);
            if (item == null) {
                frame.setline(73);
                return frame.getlocal(2);
            }

            frame.setlocal(1, item);
            frame.setline(71);
            PyObject value = frame.getlocal(1);
            frame.getlocal(2).__setitem__(frame.getlocal(1), value);
            index++;
        }
    }

    /**
     * Turns a Java object into the value Python code should see, consulting the plugin coercions
     * first.
     */
    public PyObject to_py$10(PyFrame frame) {
        frame.setline(82);
        // Java lists and maps, and any value that is not a plain wrapped Java instance, are handed
        // back unchanged by this check.
        PyObject test = frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getglobal("List"));
        if (!test.__nonzero__()) {
            test = frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getglobal("Map"));
        }

        if (!test.__nonzero__()) {
            test = frame.getglobal("type").__call__(frame.getlocal(0))._ne(frame.getglobal("PyJavaInstance"));
        }

        if (test.__nonzero__()) {
            frame.setline(83);
            return frame.getlocal(0);
        }

        frame.setline(85);
        // Reached only for a wrapped Java instance that is neither a List nor a Map.
        if (frame.getglobal("type").__call__(frame.getlocal(0))._eq(frame.getglobal("PyJavaInstance")).__nonzero__()) {
            frame.setline(86);
            frame.setlocal(2, frame.getglobal("get_coercible_class").__call__(frame.getlocal(0)));
            frame.setline(88);
            // get_coercible_class returns None when no registered class matches, and None tests
            // false, so unmatched objects fall through to the wrapper below.
            if (frame.getlocal(2).__nonzero__()) {
                frame.setline(89);
                // The key returned by get_coercible_class is one of the map's own keys, so this
                // lookup finds an entry.
                frame.setlocal(1, frame.getglobal("coercionMethodMap").__getitem__(frame.getlocal(2)));
                frame.setline(90);
                return frame.getlocal(1).invoke("coerce", frame.getlocal(0));
            }

            frame.setline(91);
            PyObject isCollection = frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getglobal("List"));
            if (!isCollection.__nonzero__()) {
                isCollection = frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getglobal("Map"));
            }

            if (isCollection.__nonzero__()) {
                frame.setline(92);
                return frame.getlocal(0);
            }

            frame.setline(94);
            // Objects with no coercion are wrapped by script.python.PyJavaObject.
            return frame.getglobal("script").__getattr__("python").invoke("PyJavaObject", frame.getlocal(0));
        }

        frame.setline(96);
        return frame.getlocal(0);
    }

    /**
     * Finds the registered class that a Java object should be coerced as, caching the answer under
     * the object's exact runtime class.
     */
    public PyObject get_coercible_class$11(PyFrame frame) {
        frame.setline(101);
        frame.setlocal(1, frame.getlocal(0).invoke("getClass"));
        frame.setline(103);
        // has_key is used instead of a truth test because a cached None is a valid answer and must
        // also stop the scan.
        if (frame.getglobal("coercibleClassMap").invoke("has_key", frame.getlocal(1)).__nonzero__()) {
            frame.setline(104);
            return frame.getglobal("coercibleClassMap").__getitem__(frame.getlocal(1));
        }

        frame.setline(106);
        frame.setlocal(2, frame.getglobal("None"));
        frame.setline(108);
        PyObject keys = frame.getglobal("coercionMethodMap").invoke("keys");
        int index = 0;

        while (true) {
            frame.setline(108);
            // Keys are tried in dictionary order and the first one the object is an instance of
            // wins; when several registered classes match, e.g. a class and its superclass, the
            // one that comes first in dictionary order is chosen, not the closest.
            PyObject key = keys.__finditem__(index);
            if (key == null) {
                break;
            }

            frame.setlocal(3, key);
            frame.setline(109);
            if (frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getlocal(3)).__nonzero__()) {
                frame.setline(110);
                frame.setlocal(2, frame.getlocal(3));
                break;
            }
            index++;
        }

        frame.setline(114);
        // cache the result, including a miss
        PyObject pyclass = frame.getlocal(2);
        frame.getglobal("coercibleClassMap").__setitem__(frame.getlocal(1), pyclass);
        frame.setline(116);
        return frame.getlocal(2);
    }

    /**
     * Copies a Python sequence into a java.util.ArrayList, converting each element with to_java.
     */
    public PyObject arraylist$12(PyFrame frame) {
        frame.setline(125);
        // len(data) is passed as the initial capacity, so an empty input gives an empty ArrayList
        // with capacity zero.
        frame.setlocal(2, frame.getglobal("ArrayList").__call__(frame.getglobal("len").__call__(frame.getlocal(0))));
        frame.setline(126);
        PyObject data = frame.getlocal(0);
        int index = 0;

        while (true) {
            frame.setline(126);
            PyObject item = data.__finditem__(index);
            if (item == null) {
                frame.setline(130);
                return frame.getlocal(2);
            }

            frame.setlocal(1, item);
            frame.setline(127);
            // Nested lists become nested ArrayLists: [1, [2, 3]] gives an ArrayList holding 1 and
            // an ArrayList holding 2 and 3, while 1 is passed to add as it came back from to_java.
            frame.setlocal(1, toJavaElement(frame, frame.getlocal(1)));
            frame.setline(128);
            frame.getlocal(2).invoke("add", frame.getlocal(1));
            index++;
        }
    }

    /**
     * Copies a Python dictionary into a java.util.HashMap sized to its length; only the values go
     * through to_java, the keys are put as they are.
     */
    public PyObject hashmap$13(PyFrame frame) {
        frame.setline(133);
        frame.setlocal(2, frame.getglobal("HashMap").__call__(frame.getglobal("len").__call__(frame.getlocal(0))));
        frame.setline(135);
        PyObject items = frame.getlocal(0).invoke("items");
        int index = 0;

        while (true) {
            frame.setline(135);
            PyObject item = items.__finditem__(index);
            if (item == null) {
                frame.setline(138);
                return frame.getlocal(2);
            }

            // Each item is a key and value pair, split into slots 1 and 3.
            PyObject[] pair = Py.unpackSequence(item, 2);
            frame.setlocal(1, pair[0]);
            frame.setlocal(3, pair[1]);
            frame.setline(136);
            frame.getlocal(2).invoke("put", frame.getlocal(1), toJavaElement(frame, frame.getlocal(3)));
            index++;
        }
    }

    /**
     * to_java of an element of a Java collection. Jython hands Java a PyListWrapper's proxy when
     * the parameter type is Object, so a wrapper is asked for its Object form here.
     */
    private static PyObject toJavaElement(PyFrame frame, PyObject value) {
        // Lists come back from to_java as a PyListWrapper, dicts as a HashMap, and anything else
        // unchanged.
        value = frame.getglobal("to_java").__call__(value);
        if (frame.getglobal("isinstance").__call__(value, frame.getglobal("PyListWrapper")).__nonzero__()) {
            // tojava with Object goes to arraylist, so the element becomes an ArrayList of
            // converted values.
            return value.invoke("tojava", frame.getglobal("Object"));
        }
        return value;
    }

    /**
     * Builds a Java int[] from the sequence through jarray with typecode "i".
     */
    public PyObject intarray$14(PyFrame frame) {
        frame.setline(141);
        return frame.getglobal("jarray").invoke("array", frame.getlocal(0), intTypecode);
    }

    /**
     * Class body for PyListWrapper; its locals become the class namespace.
     */
    public PyObject PyListWrapper$15(PyFrame frame) {
        frame.setline(146);
        frame.setline(149);
        frame.setlocal("__init__", new PyFunction(frame.f_globals, Py.EmptyObjects, __init__$16, (PyObject) null));
        frame.setline(153);
        frame.setlocal("tojava", new PyFunction(frame.f_globals, Py.EmptyObjects, tojava$17, (PyObject) null));
        frame.setline(170);
        frame.setlocal("__str__", new PyFunction(frame.f_globals, Py.EmptyObjects, __str__$18, (PyObject) null));
        frame.setline(173);
        frame.setlocal("__repr__", new PyFunction(frame.f_globals, Py.EmptyObjects, __repr__$19, (PyObject) null));
        return frame.getf_locals();
    }

    /**
     * Keeps the Python list as list_, then initialises PythonObject with the wrapper itself twice
     * and the wrapper's bound tojava method.
     */
    public PyObject __init__$16(PyFrame frame) {
        frame.setline(150);
        PyObject list = frame.getlocal(1);
        frame.getlocal(0).__setattr__("list_", list);
        frame.setline(151);
        PyObject pythonObject = frame.getglobal("PythonObject");
        // tojava is read from the instance here, so the third argument is bound to this wrapper.
        PyObject[] args = new PyObject[]{frame.getlocal(0), frame.getlocal(0), frame.getlocal(0).__getattr__("tojava")};
        pythonObject.invoke("__init__", args);
        return Py.None;
    }

    /**
     * Converts the wrapped list to the Java type named by clazz, testing candidate types in a
     * fixed order and returning at the first equal one.
     */
    public PyObject tojava$17(PyFrame frame) {
        frame.setline(157);
        String[] names = new String[]{"createIntSet", "createIntArray", "createIndexedIntArray"};
        // The three creator functions are imported on each call from script.framework.data.
        PyObject[] imported = imp.importFrom("script.framework.data", names, frame);
        frame.setlocal(3, imported[0]);
        frame.setlocal(4, imported[1]);
        frame.setlocal(2, imported[2]);
        frame.setline(159);
        // Asking for PyObject returns the wrapper itself, without converting the list.
        if (frame.getlocal(1)._eq(frame.getglobal("PyObject")).__nonzero__()) {
            frame.setline(159);
            return frame.getlocal(0);
        }

        frame.setline(161);
        if (frame.getlocal(1)._eq(frame.getglobal("IntSet")).__nonzero__()) {
            frame.setline(161);
            return frame.getlocal(3).__call__(frame.getlocal(0).__getattr__("list_"));
        }

        frame.setline(162);
        if (frame.getlocal(1)._eq(frame.getglobal("IntArray")).__nonzero__()) {
            frame.setline(162);
            return frame.getlocal(4).__call__(frame.getlocal(0).__getattr__("list_"));
        }

        frame.setline(163);
        if (frame.getlocal(1)._eq(frame.getglobal("IndexedIntArray")).__nonzero__()) {
            frame.setline(163);
            return frame.getlocal(2).__call__(frame.getlocal(0).__getattr__("list_"));
        }

        frame.setline(164);
        // An IntIterator is produced by building an IntArray first and asking it for its iterator.
        if (frame.getlocal(1)._eq(frame.getglobal("IntIterator")).__nonzero__()) {
            frame.setline(164);
            return frame.getlocal(4).__call__(frame.getlocal(0).__getattr__("list_")).invoke("iterator");
        }

        frame.setline(166);
        // Both List and Object give an ArrayList with recursively converted elements, which is the
        // path toJavaElement relies on.
        PyObject test = frame.getlocal(1)._eq(frame.getglobal("List"));
        if (!test.__nonzero__()) {
            test = frame.getlocal(1)._eq(frame.getglobal("Object"));
        }

        if (test.__nonzero__()) {
            frame.setline(166);
            return frame.getglobal("arraylist").__call__(frame.getlocal(0).__getattr__("list_"));
        }

        frame.setline(168);
        // Any other class is handed to Jython's own __tojava__ on the list, and the result is
        // wrapped back into a Python object.
        return Py.java2py(frame.getlocal(0).__getattr__("list_").__tojava__((Class) frame.getlocal(1).__tojava__(Class.class)));
    }

    /**
     * Both text forms show only the wrapped list, so a wrapper prints like the plain list.
     */
    public PyObject __str__$18(PyFrame frame) {
        frame.setline(171);
        return frame.getglobal("str").__call__(frame.getlocal(0).__getattr__("list_"));
    }

    public PyObject __repr__$19(PyFrame frame) {
        frame.setline(174);
        return frame.getglobal("str").__call__(frame.getlocal(0).__getattr__("list_"));
    }

    /**
     * Converts a Python value for Java by trying each type in java2pymap and calling the converter
     * for the first type the value is an instance of.
     */
    public PyObject to_java$20(PyFrame frame) {
        frame.setline(183);
        // With the two entries in java2pymap, a list becomes a PyListWrapper and a dict a HashMap;
        // for {'a': [1]} the result is a HashMap whose value for 'a' is an ArrayList holding 1.
        PyObject items = frame.getglobal("java2pymap").invoke("items");
        int index = 0;

        while (true) {
            frame.setline(183);
            PyObject item = items.__finditem__(index);
            if (item == null) {
                frame.setline(187);
                // Values of no listed type, tuples and numbers among them, come back unchanged.
                return frame.getlocal(0);
            }

            PyObject[] pair = Py.unpackSequence(item, 2);
            frame.setlocal(1, pair[0]);
            frame.setlocal(2, pair[1]);
            frame.setline(184);
            if (frame.getglobal("isinstance").__call__(frame.getlocal(0), frame.getlocal(1)).__nonzero__()) {
                frame.setline(185);
                return frame.getlocal(2).__call__(frame.getlocal(0));
            }
            index++;
        }
    }

    /**
     * Code object for the module body, which Jython runs to import this module.
     */
    public PyCode getMain() {
        return f$0;
    }

    /**
     * Dispatches a function index from a PyCode to the method that holds its body; each case
     * number equals the index given to Py.newCode for that method.
     */
    public PyObject call_function(int index, PyFrame frame) {
        switch (index){
            case 0:
                return f$0(frame);
            case 1:
                return CoercionMethod$1(frame);
            case 2:
                return __init__$2(frame);
            case 3:
                return coerce$3(frame);
            case 4:
                return find_coercion_method$4(frame);
            case 5:
                return getMethodName$5(frame);
            case 6:
                return __str__$6(frame);
            case 7:
                return __repr__$7(frame);
            case 8:
                return createCoercionMethodMap$8(frame);
            case 9:
                return identity_map$9(frame);
            case 10:
                return to_py$10(frame);
            case 11:
                return get_coercible_class$11(frame);
            case 12:
                return arraylist$12(frame);
            case 13:
                return hashmap$13(frame);
            case 14:
                return intarray$14(frame);
            case 15:
                return PyListWrapper$15(frame);
            case 16:
                return __init__$16(frame);
            case 17:
                return tojava$17(frame);
            case 18:
                return __str__$18(frame);
            case 19:
                return __repr__$19(frame);
            case 20:
                return to_java$20(frame);
            // An index outside 0 to 20 yields null.
            default:
                return null;
        }
    }
}
