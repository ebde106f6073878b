/*
 * Exposes three Python functions backed by Java classes. writeObject and readObject forward to the
 * object returned by Hexff.getInstance(), and bin2xml opens buffered file streams and passes them
 * to the convert method of a new Binary2XML. f$0, the module body, must run first: it binds those
 * classes as module globals and creates each PyFunction. Each function's code object carries a
 * function id, which tells call_function which Java method to run.
 */
package script;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

// Compiled form of hexff.py
public class hexff$py extends PyFunctionTable implements PyRunnable {
    static final hexff$py self = new hexff$py();
    static final PyString filePath = Py.newString("hexff.py");
    static final PyString docString = Py.newString("Converts binary hexff file to xml.\n\tinfile - input file in the binary format\n\toutfile - output file in the xml format\n    ");
    static final PyString defaultMode = Py.newString("xml");
    static final PyCode moduleCode = Py.newCode(0, new String[] {}, "hexff.py", "?", 0, false, false, self, 0, null, null, 0, 0);
    /**
     * writeObject takes three positional arguments (object, filepath, mode) and dispatches to
     * index 1 of call_function.
     */
    static final PyCode writeObjectCode = Py.newCode(3, new String[] {"object", "filepath", "mode"}, "hexff.py", "writeObject", 6, false, false, self, 1, null, null, 0, 1);
    static final PyCode readObjectCode = Py.newCode(2, new String[] {"filepath", "mode"}, "hexff.py", "readObject", 9, false, false, self, 2, null, null, 0, 1);
    /**
     * bin2xml declares two arguments but four local slots; slots 2 and 3 hold the _in and _out
     * streams created in its body.
     */
    static final PyCode bin2xmlCode = Py.newCode(2, new String[] {"infile", "outfile", "_in", "_out"}, "hexff.py", "bin2xml", 12, false, false, self, 3, null, null, 0, 1);

    public PyObject f$0(PyFrame frame) {
        frame.setglobal("__file__", filePath);
        frame.setline(2);
        String[] importFrom$1_names = {"Hexff"};
        // importFrom returns values in the order of the names array, so index 0 is Hexff.
        PyObject[] importFrom$1_values = imp.importFrom("com.pelrilor.cube.hexff", importFrom$1_names, frame);
        PyObject Hexff = importFrom$1_values[0];
        frame.setlocal("Hexff", Hexff);
        frame.setline(3);
        String[] importFrom$2_names = {"Binary2XML"};
        PyObject[] importFrom$2_values = imp.importFrom("com.pelrilor.cube.hexff.io", importFrom$2_names, frame);
        PyObject Binary2XML = importFrom$2_values[0];
        frame.setlocal("Binary2XML", Binary2XML);
        frame.setline(4);
        // Binds BufferedInputStream, FileInputStream and the output stream classes that bin2xml
        // looks up as globals at call time (a star import of a JDK package binds nothing when
        // Jython cannot list the JDK's classes).
        String[] importFrom$3_names = {"BufferedInputStream", "FileInputStream", "BufferedOutputStream", "FileOutputStream"};
        PyObject[] importFrom$3_values = imp.importFrom("java.io", importFrom$3_names, frame);
        for (int i = 0; i < importFrom$3_names.length; i++)
            frame.setlocal(importFrom$3_names[i], importFrom$3_values[i]);
        // writeObject and readObject default their mode argument to "xml"
        frame.setline(6);
        PyObject[] defaults = new PyObject[] {defaultMode};
        // Passing f_globals makes the function resolve Hexff and the other imported names from
        // this module's globals when it is called, not when it is defined.
        PyObject writeObject = new PyFunction(frame.f_globals, defaults, writeObjectCode, (PyObject) null);
        frame.setlocal("writeObject", writeObject);
        frame.setline(9);
        PyObject[] defaults_readObject = new PyObject[] {defaultMode};
        PyObject readObject = new PyFunction(frame.f_globals, defaults_readObject, readObjectCode, (PyObject) null);
        frame.setlocal("readObject", readObject);
        frame.setline(12);
        // bin2xml gets no defaults, so callers must pass both infile and outfile; docString
        // becomes its __doc__.
        PyFunction bin2xml = new PyFunction(frame.f_globals, new PyObject[] {}, bin2xmlCode, docString);
        frame.setlocal("bin2xml", bin2xml);
        return Py.None;
    }

    public PyObject writeObject$1(PyFrame frame) {
        frame.setline(7);
        // Locals 0 to 2 are object, filepath and mode in declared order; the result of write is
        // discarded and None is returned.
        frame.getglobal("Hexff").invoke("getInstance").invoke("write", (new PyObject[] {frame.getlocal(0), frame.getlocal(1), frame.getlocal(2)}));
        return Py.None;
    }

    public PyObject readObject$2(PyFrame frame) {
        frame.setline(10);
        // Unlike writeObject, this passes the value returned by parse back to the caller.
        return frame.getglobal("Hexff").invoke("getInstance").invoke("parse", frame.getlocal(0), frame.getlocal(1));
    }

    public PyObject bin2xml$3(PyFrame frame) {
        frame.setline(13);
        frame.setline(17);
        // Local 0 is infile; a missing input file raises from the FileInputStream constructor
        // before outfile is opened.
        PyObject _in = frame.getglobal("BufferedInputStream").__call__(frame.getglobal("FileInputStream").__call__(frame.getlocal(0)));
        frame.setlocal(2, _in);
        frame.setline(18);
        // FileOutputStream creates outfile or truncates an existing one.
        PyObject _out = frame.getglobal("BufferedOutputStream").__call__(frame.getglobal("FileOutputStream").__call__(frame.getlocal(1)));
        frame.setlocal(3, _out);
        frame.setline(19);
        // A fresh Binary2XML is built on each call and receives the buffered streams from locals 2
        // and 3.
        frame.getglobal("Binary2XML").__call__().invoke("convert", frame.getlocal(2), frame.getlocal(3));
        return Py.None;
    }

    public PyCode getMain() {
        return moduleCode;
    }

    /**
     * The index is the function id given to each Py.newCode above: 0 runs the module body, 1
     * writeObject, 2 readObject and 3 bin2xml; an unknown index yields null.
     */
    public PyObject call_function(int index, PyFrame frame) {
        switch (index) {
            case 0:
            return f$0(frame);
            case 1:
            return writeObject$1(frame);
            case 2:
            return readObject$2(frame);
            case 3:
            return bin2xml$3(frame);
            default:
            return null;
        }
    }
}
