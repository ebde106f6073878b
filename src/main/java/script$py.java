/*
 * Runs a Python package initializer that has no statements of its own: f$0 only sets __file__ to
 * the stored path and __path__ to an empty list, and call_function routes index 0 to it.
 */
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunctionTable;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;

// Compiled form of script\__init__.py
public class script$py extends PyFunctionTable implements PyRunnable {
    static final script$py self = new script$py();
    static final PyString filePath = Py.newString("f:\\rep\\pkg\\cube\\license\\2.0\\tmp\\script\\__init__.py");
    /**
     * The ninth argument, function id 0, is the index call_function receives, so executing
     * moduleCode runs f$0; any other index returns null.
     */
    static final PyCode moduleCode = Py.newCode(0, new String[] {}, "f:\\rep\\pkg\\cube\\license\\2.0\\tmp\\script\\__init__.py", "?", 0, false, false, self, 0, null, null, 0, 0);

    public PyObject f$0(PyFrame frame) {
        frame.setglobal("__file__", filePath);
        frame.setglobal("__path__", new PyList());
        return Py.None;
    }

    public PyCode getMain() {
        return moduleCode;
    }

    public PyObject call_function(int index, PyFrame frame) {
        switch (index) {
            case 0:
            return f$0(frame);
            default:
            return null;
        }
    }
}
