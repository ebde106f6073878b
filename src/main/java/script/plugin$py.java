/*
 * Wraps a Java plugin registry and loader as five module-level Python functions. f$0 imports
 * PluginRegistry and PluginLoader into the module globals and defines the functions. Each function
 * looks those classes up as globals when it is called, so it works only after f$0 has run.
 * getPluginIds, getPlugin and getPluginData return the registry's answer unchanged, getPlugins
 * builds a list by walking getPluginIds, and reload forwards to the loader and returns None.
 */
package script;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

// Compiled form of plugin.py
public class plugin$py extends PyFunctionTable implements PyRunnable {
    static final plugin$py self = new plugin$py();
    static final PyString filePath = Py.newString("plugin.py");
    static final PyCode moduleCode = Py.newCode(0, new String[] {}, "plugin.py", "?", 0, false, false, self, 0, null, null, 0, 0);
    static final PyCode getPluginIdsCode = Py.newCode(1, new String[] {"type"}, "plugin.py", "getPluginIds", 4, false, false, self, 1, null, null, 0, 1);
    /**
     * getPlugins takes only type; id is its second local slot and serves as the loop variable in
     * getPlugins$2.
     */
    static final PyCode getPluginsCode = Py.newCode(1, new String[] {"type", "id"}, "plugin.py", "getPlugins", 7, false, false, self, 2, null, null, 0, 1);
    /**
     * getPlugin and getPluginData both require type and id.
     */
    static final PyCode getPluginCode = Py.newCode(2, new String[] {"type", "id"}, "plugin.py", "getPlugin", 10, false, false, self, 3, null, null, 0, 1);
    static final PyCode getPluginDataCode = Py.newCode(2, new String[] {"type", "id"}, "plugin.py", "getPluginData", 13, false, false, self, 4, null, null, 0, 1);
    static final PyCode reloadCode = Py.newCode(1, new String[] {"module"}, "plugin.py", "reload", 16, false, false, self, 5, null, null, 0, 1);

    public PyObject f$0(PyFrame frame) {
        frame.setglobal("__file__", filePath);
        frame.setline(2);
        String[] importFrom$1_names = {"PluginRegistry", "PluginLoader"};
        PyObject[] importFrom$1_values = imp.importFrom("com.pelrilor.cube.plugin", importFrom$1_names, frame);
        PyObject PluginRegistry = importFrom$1_values[0];
        frame.setlocal("PluginRegistry", PluginRegistry);
        PyObject PluginLoader = importFrom$1_values[1];
        frame.setlocal("PluginLoader", PluginLoader);
        frame.setline(4);
        // None of these functions gets defaults, so every declared argument must be passed.
        PyObject[] defaults = new PyObject[] {};
        PyObject getPluginIds = new PyFunction(frame.f_globals, defaults, getPluginIdsCode, (PyObject) null);
        frame.setlocal("getPluginIds", getPluginIds);
        frame.setline(7);
        PyFunction getPlugins = new PyFunction(frame.f_globals, new PyObject[] {}, getPluginsCode, (PyObject) null);
        frame.setlocal("getPlugins", getPlugins);
        frame.setline(10);
        PyFunction getPlugin = new PyFunction(frame.f_globals, new PyObject[] {}, getPluginCode, (PyObject) null);
        frame.setlocal("getPlugin", getPlugin);
        frame.setline(13);
        PyFunction getPluginData = new PyFunction(frame.f_globals, new PyObject[] {}, getPluginDataCode, (PyObject) null);
        frame.setlocal("getPluginData", getPluginData);
        frame.setline(16);
        PyFunction reload = new PyFunction(frame.f_globals, new PyObject[] {}, reloadCode, (PyObject) null);
        frame.setlocal("reload", reload);
        return Py.None;
    }

    public PyObject getPluginIds$1(PyFrame frame) {
        frame.setline(5);
        return frame.getglobal("PluginRegistry").invoke("getPluginIds", frame.getlocal(0));
    }

    // [PluginRegistry.getPlugin(type, id) for id in getPluginIds(type)]
    public PyObject getPlugins$2(PyFrame frame) {
        frame.setline(8);
        // The list and its bound append method are fetched once, before the loop starts.
        PyObject result = new PyList();
        PyObject append = result.__getattr__("append");
        frame.setline(8);
        // getPluginIds is looked up as a global, so rebinding that name in the module changes what
        // getPlugins iterates.
        PyObject pluginIds = frame.getglobal("getPluginIds").__call__(frame.getlocal(0));
        int index = 0;
        while (true) {
            frame.setline(8);
            // __finditem__ returns null once index passes the end, which ends the loop. For
            // example, ids ['a', 'b'] give indexes 0 and 1, then null at 2, and the result has two
            // elements. An empty id sequence returns an empty list at once.
            PyObject id = pluginIds.__finditem__(index);
            if (id == null) {
                return result;
            }
            frame.setlocal(1, id);
            // Local 0 is type and local 1 is the current id, so each element is
            // PluginRegistry.getPlugin(type, id), in id order.
            append.__call__(frame.getglobal("PluginRegistry").invoke("getPlugin", frame.getlocal(0), frame.getlocal(1)));
            index++;
        }
    }

    public PyObject getPlugin$3(PyFrame frame) {
        frame.setline(11);
        return frame.getglobal("PluginRegistry").invoke("getPlugin", frame.getlocal(0), frame.getlocal(1));
    }

    public PyObject getPluginData$4(PyFrame frame) {
        frame.setline(14);
        return frame.getglobal("PluginRegistry").invoke("getPluginData", frame.getlocal(0), frame.getlocal(1));
    }

    public PyObject reload$5(PyFrame frame) {
        frame.setline(17);
        // The loader's return value is dropped and None is returned.
        frame.getglobal("PluginLoader").invoke("reload", frame.getlocal(0));
        return Py.None;
    }

    public PyCode getMain() {
        return moduleCode;
    }

    /**
     * Indexes match the function ids in the Py.newCode calls: 0 runs the module body, 1 to 5 run
     * the functions in definition order, and any other index gives null.
     */
    public PyObject call_function(int index, PyFrame frame) {
        switch (index) {
            case 0:
            return f$0(frame);
            case 1:
            return getPluginIds$1(frame);
            case 2:
            return getPlugins$2(frame);
            case 3:
            return getPlugin$3(frame);
            case 4:
            return getPluginData$4(frame);
            case 5:
            return reload$5(frame);
            default:
            return null;
        }
    }
}
