package com.pelrilor.cube.license;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;
import com.pelrilor.cube.framework.Product;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 *
 * Implements the functionality for accessing the native license library using JNI.
 * The implemition of the methods are in the native. It uses the flexlm api.
 * */
public class JLicenseManager implements ILicenseManager {

    /**
     * Handle passed to every native call, and never assigned in the Java code, so it stays 0 here
     * unless native code sets it.
     */
    private long instanceptr = 0;
    private String logFile;
    private String errorLogFile;
    private HeartbeatWorker hbWorker;
    /**
     * Becomes true only when the "license" library loads and reports support with 1. A load
     * failure of any Throwable leaves it false, and the class still works through the Java paths.
     */
    private static boolean useNative = false;
    static {
        try {
            System.loadLibrary("license");
            useNative = isNativeSupported() == 1;
        } catch (Throwable e) {
            e.printStackTrace();
            useNative = false;
        }
    }

    public static boolean isNative() {
        return useNative;
    }

    public JLicenseManager(String log, String errLog) {
        logFile = log;
        errorLogFile = errLog;
        // Native state is allocated only when the library is usable, so later native calls are
        // guarded by the same check.
        if (isNative())
            allocate(logFile, errorLogFile);
        setHeartbeatDefaults();
    }

    private void setHeartbeatDefaults() {
        // The HeartbeatWorker is created even without native support, because validateFloating
        // passes it to the FlexLM license source.
        hbWorker = new HeartbeatWorker(30, 30, 21);
    }

    /**
     * Convverts a hash map into a String array.
     *
     * @param props Map holding key value pairs
     * @return String array with odd and even indexes corresponding
     *          to the key value pairs in the map.
     */
    private String[] hash2String(Map props) {
        // Keys land on even indexes and their values on the following odd index. For example,
        // {a=1, b=2} becomes [a, 1, b, 2] in map iteration order. Every key and value must be a
        // String or the cast fails.
        String[] out = new String[(2 * props.size())];
        Iterator i = props.keySet().iterator();
        int index = 0;
        while (i.hasNext()) {
            String key = (String) i.next();
            out[index++] = key;
            out[index++] = (String) props.get(key);
        }
        return out;
    }

    /**
     * Converts String array into a Hash map. The String array must of even length
     * otherwise an excepition occurs.
     *
     * @param props String array serving as the key value pairs to be inserted into the map.
     * @return Map resulting from conversion
     * @throws JLicenseException in cases of odd lengh string arrays
     */
    private Map string2Hash(String[] props) throws JLicenseException {
        Map out = new HashMap();
        // An odd count would leave a key without a value, so the array is rejected before any
        // entry is added. An empty array gives an empty map.
        if (props.length % 2 != 0) {
            throw new JLicenseException("Can not convert to Map, invalid array length");
        }
        for (int i = 0; i < props.length; i += 2) {
            out.put(props[i], props[i + 1]);
        }
        return out;
    }

    /**
     * Entry point to install license into the native methods.
     *
     * @param arguments Map consisting of info required for installaton
     */
    public void install(Map arguments) throws JLicenseException {
        String[] install = hash2String(arguments);
        // Without native support nothing is installed and no error is thrown, so callers cannot
        // tell from the result.
        if (isNative())
            install(install, instanceptr);
        else
            System.out.println("Desktop license can not be installaed.");
    }

    /**
     * Posts the activation data and writes the response to the license file.
     *
     * @param args activation file, license file and connection settings
     */
    public void activate(Map args) throws JLicenseException {
        // The activation file's key/value pairs form the request body, and an orderID argument
        // overrides the one read from the file.
        Map tosend = getMap((String) args.get("activationFile"));
        if (args.containsKey("orderID"))
            tosend.put("orderID", args.get("orderID"));
        HashMap connection = new HashMap();
        JLicenseManager.copyNetConfig(connection, args);
        // The server response replaces the contents of the file named by "licenseInfo".
        doPost(connection, tosend, true, (String) args.get("licenseInfo"));
    }

    /**
     * Surrender a license by posting the given arguments
     *
     * @param args
     * @throws JLicenseException
     */
    public void surrender(Map args) throws JLicenseException {
        // Every argument is posted as-is, including the connection settings and licenseInfo path,
        // and the response is discarded.
        HashMap connection = new HashMap();
        JLicenseManager.copyNetConfig(connection, args);
        doPost(connection, args, false, (String) args.get("licenseInfo"));
    }

    private static void copy(String key, Map fromMap, Map toMap) {
        if (fromMap.containsKey(key)) {
            toMap.put(key, fromMap.get(key));
        }
    }

    private static void copyNetConfig(Map toMap, Map fromMap) {
        // Only these keys are passed on to doPost, and any that are absent stay absent.
        String[] keys = {"proxy", "port", "user", "passwd", "url"};
        for (int i = 0; i < keys.length; i++) 
            copy(keys[i], fromMap, toMap);   
    }

    private Map getMap(String fileName) throws JLicenseException {
        String str;
        StringBuffer data = new StringBuffer();
        BufferedReader reader = null;
        // Lines are joined with this marker and then split on it, so a line containing "#@" would
        // be split into extra fields.
        String brk = "#@";
        try {
            reader = new BufferedReader(new FileReader(fileName));
            while ((str = reader.readLine()) != null) {
                // A leading ':' is stripped, which matches the ':' separator that writeMap writes
                // before each following key.
                if (str.startsWith(":"))
                    str = str.substring(1);
                data.append(str).append(brk);
            }
            // Drops the trailing "#@". For an empty file the length is 0, so substring(0, -2)
            // throws StringIndexOutOfBoundsException.
            data = new StringBuffer(data.substring(0, data.length() - 2));
            reader.close();
        } catch (IOException e) {
            toLog(e.getMessage());
            System.err.println("File input error in getMap");
        }
        // The file must alternate key and value lines. For "k1", "v1", ":k2", "v2" the result is
        // {k1=v1, k2=v2}.
        String[] split = data.toString().split(brk);
        return string2Hash(split);
    }

    /**
     * Adds every entry of the map as a parameter of the post.
     *
     * @param m
     * @param post
     */
    private static void setData(Map m, PostMethod post) {
        Iterator keys = m.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Values must be Strings; any other type throws ClassCastException.
            post.addParameter(key, (String) m.get(key));
        }
    }

    /**
     * Parse a file and generate a map.
     *
     * @param aFile
     * @return
     * @throws IOException
     */
    public static Map parseFile(String aFile) throws IOException {
        File f = new File(aFile);
        Map fileMap = new HashMap();
        if (!f.exists()) {
            throw new IOException("File " + aFile + " does not exist");
        }
        FileReader inputFile = new FileReader(f);
        BufferedReader in = new BufferedReader(inputFile);
        StringBuffer typeBuffer = new StringBuffer();
        String str;
        String[] lines;
        while ((str = in.readLine()) != null) {
            // Each line is prefixed with a newline so that a ':' starting any line, the first one
            // included, can be matched by "\n:".
            typeBuffer.append("\n").append(str);
        }
        str = typeBuffer.toString();
        // Fields start with a ':' line. The key is the first line of a field, the value is the
        // second line, and any further lines are ignored.
        String[] fields = str.split("\n:");
        for (int i = 0; i < fields.length; i++) {
            lines = fields[i].trim().split("\n");
            // A field without a value line is printed and left out of the map.
            if (lines.length == 1) {
                System.out.println("Field =>" + lines[0] + "<=");
            } else {
                fileMap.put(lines[0], lines[1]);
            }
        }
        in.close();
        inputFile.close();
        return fileMap;
    }

    /**
     * Do the required connection operation by posting data and getting the responses.
     * The connection detais are obtained from the options such as url, user params etc
     * from the connectionDetails maps. Maps the http response messages to
     * problematic responses to general errors in cases of errors
     *
     * @param connectionDetails Details connecting to the url. The url is the key.
     * @param dataToSend The data to be sent to the server as key value pairs of the map.
     * @param getDataBack flag determining whether to get data back from the server.
     * @param fileName file name
     * @throws JLicenseException in cases of some exceptions thrown by the client connection
     */
    public static void doPost(Map connectionDetails, Map dataToSend, boolean getDataBack, String fileName) throws JLicenseException {
        String url;
        String temp = "";


        HttpClient client = new HttpClient();

        url = (String) connectionDetails.get("url");
        String proxy = (String) connectionDetails.get("proxy");
        if (connectionDetails.containsKey("proxy")) {      //check if needs proxy setting
            if (proxy.startsWith("http://")) {
                proxy = proxy.substring(7);
            }
        }
        String proxyPort = (String) connectionDetails.get("port");
        String user = (String) connectionDetails.get("user");
        String passwd = (String) connectionDetails.get("passwd");

        PostMethod method = new PostMethod(url);
        setData(dataToSend, method);
        int responseCode;
        try {
            int thePort = 0;

            if (connectionDetails.containsKey("proxy")) {
                // A proxy without a "port" entry or with a non-numeric one fails here, and the
                // Exception handler turns that into code 3008.
                Integer port = new Integer(proxyPort);
                thePort = port.intValue();

                System.out.println("Using proxy: " + proxy + ":" + thePort);
                client.getHostConfiguration().setProxy(proxy, thePort);
            }

            if (user != null) {
                Credentials credentials = null;
                String[] vals = user.split("\\\\");
                if (vals.length > 1) {
                    String domain = vals[0];
                    user = vals[1];
                    credentials = new NTCredentials(user, passwd, "127.0.0.1", domain);
                    System.out.println("Using NTLM authentication : domain = " + domain + ", user = " + user);
                } else {
                    System.out.println("Using proxy authentication :  user = " + user);
                    credentials = new UsernamePasswordCredentials(user, passwd);
                }

                HttpState state = client.getState();
                // Credentials are bound to the proxy host and sent preemptively, so the first
                // request already carries them.
                state.setProxyCredentials(null, proxy, credentials);
                state.setAuthenticationPreemptive(true);
            }


            System.out.println("Posting ....");

            responseCode = client.executeMethod(method);

        } catch (MalformedURLException aE) {
            aE.printStackTrace();
            throw new JLicenseException("3006");
        } catch (IOException aE) {
            aE.printStackTrace();
            throw new JLicenseException("3007");
        } catch (Exception aE) {
            aE.printStackTrace();
            throw new JLicenseException("3008");
        }
        // For status 455 the manual activation file in license.dir is removed, and the failure
        // below still follows.
        if (responseCode == 455) {
            (new File(Product.getPath("license.dir") + File.separator + "manualActivation.txt")).delete();
        }
        // Any status of 300 or above becomes code 2000 plus the status. For example, 404 gives
        // "2404".
        if (responseCode >= 300) {
            temp = 2000 + responseCode + "";
            throw new JLicenseException(temp);
        }
        try {
            // The body lines are joined with newlines and trimmed, then written to fileName, which
            // replaces any earlier contents.
            if (getDataBack) {
                BufferedReader dataBack = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream()));
                String line = "";
                temp = "";

                File outFile = new File(fileName);
                FileOutputStream fileOut = new FileOutputStream(outFile);
                PrintStream out = new PrintStream(fileOut);

                while ((line = dataBack.readLine()) != null) {
                    temp = temp.concat(line).concat("\n");
                }
                out.println(temp.trim());
                out.close();
                dataBack.close();
            }
        } catch (IOException aE) {
            aE.printStackTrace();
            throw new JLicenseException("1023");
        } catch (Exception aE) {
            aE.printStackTrace();
            throw new JLicenseException(aE.getMessage());
        } finally {
            // The connection is released on every path once execution succeeded. The earlier
            // throws for exceptions and status codes return without releasing it.
            method.releaseConnection();
        }
    }

    /**
     * Returns the whole file with its lines joined by "\n" and the ends trimmed.
     */
    private String readFile(String arg) throws IOException {
        String theInfo = "";
        String temp = "";
        File f = new File(arg);
        FileInputStream in = new FileInputStream(f);
        BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
        while ((temp = inReader.readLine()) != null) {
            theInfo = theInfo.concat(temp).concat("\n");
        }
        return theInfo.trim();
    }

    /**
     * Reads a file upto a given number of lines and returns them
     * as a single string
     * @param arg The file path
     * @param numLines The number of lines from the end of the file to be returned
     * @return The lines read out as a single string
     * */
    private String tail(String arg,int numLines) throws IOException {
        File f = new File(arg);
        FileInputStream in = new FileInputStream(f);
        BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
        String temp = null;
        LinkedList li = new LinkedList();
        // Keeps a sliding window of the last numLines lines. For example, with numLines 2 and
        // lines a, b, c, the result is "b\nc".
        while((temp = inReader.readLine())!= null)
        {
            if (li.size() < numLines)
            {
                li.add(temp);
            }
            else
            {
                li.removeFirst();
                li.add(temp);
            }
        }
        inReader.close();
        in.close();
        // An empty file, or numLines of 0, leaves the list empty, and removeFirst throws
        // NoSuchElementException.
        temp = (String)li.removeFirst();
        StringBuffer theInfo = new StringBuffer(temp);
        while(li.size()>0)
        {
            temp = (String) li.removeFirst();
            theInfo.append("\n"+temp);
        }
        return theInfo.toString();
    }

    /**
     * Validate the host and install (if not installed).
     * The hashmap is passed into the native code for a check.
     *
     * @param arguments Map providing inputs for validating of licenses.
     * @return Returns a map of validated options against the license.
     * @throws JLicenseException Exception from the validate call.
     */
    public Map validate(Map arguments) throws JLicenseException {
        Map ret = null;
        Map tempMap = null;
        try {
            tempMap = parseFile((String) arguments.get("licenseInfo"));
        } catch (IOException e) {
            toLog(e.getMessage());
            e.printStackTrace();
            throw new JLicenseException("Invalid license file");
        }
        // A license file with a licenseServer field is checked through FlexLM floating checkout,
        // and the native path below is skipped.
        if (tempMap.containsKey("licenseServer")) {
            String licServerInfo = (String) tempMap.get("licenseServer");
            return validateFloating(arguments, licServerInfo);
        }
        String[] out = validate(hash2String(arguments), instanceptr);
        // The order ID is also published as the "orderID" system property.
        String orderID = getOrderID((String) arguments.get("licenseInfo"), instanceptr);
        System.setProperty("orderID", orderID);
        tempMap = getMap((String) arguments.get("activationFile"));
        // The order ID is written back to the activation file only when that file lacks one. A
        // write failure is logged and does not stop validation.
        if (!tempMap.containsKey("orderID")) {
            tempMap.put("orderID", orderID);
            try {
                writeMap((String) arguments.get("activationFile"), tempMap);
            } catch (IOException e) {
                toLog(e.getMessage());
                e.printStackTrace();
            }
        }
        ret = string2Hash(out);
        return ret;
    }

    private Map validateFloating(Map args, String licServerInfo) throws JLicenseException {
        VendorInfo vendorInfo = getVendorInfo();
        String licServer = licServerInfo;
        // FEATURE and version are parallel comma lists, so the i-th feature pairs with the i-th
        // version. Lists of different lengths return null.
        String[] features = ((String) args.get("FEATURE")).split(",");
        String[] versions = ((String) args.get("version")).split(",");
        Map theReturn = new HashMap();
        if (features.length != versions.length) {
            return null;
        }
        LicenseSource licenseSource = null;
        try {
            licenseSource = LicenseSource.createLicenseSource(licServer, vendorInfo, hbWorker);
            licenseSource.enableDateSetbackDetection(true);
        } catch (FlexlmException e1) {
            e1.printStackTrace();
            // FlexLM error majors are mapped to 4000 minus the major code.
            throw new JLicenseException("" + (4000 - e1.getMajor()));
        }
        for (int i = 0; i < features.length; i++) {
            String feature = features[i];
            String version = versions[i];
            try {
                FeatureSpecifier requestedSpecifier = new FeatureSpecifier(feature, version);
                License theLicense = new License(requestedSpecifier, licenseSource);
                // Checks out one seat for each feature. Success is recorded as "true", and a
                // failure is recorded as its 4000-based code.
                theLicense.checkout(1);
                toLog(" Checkout successful for the feature " + feature);
                theReturn.put(features[i], "true");
            } catch (FlexlmException e) {
                toLog(features[i] + " " + e.getMessage());
                String code = "" + (4000 - e.getMajor());
                theReturn.put(features[i], code);
                // Codes 4012, 4014 and 4015, or any failure while the STRICT_LICENSE property is
                // set, abort the whole validation. Other failures are only recorded.
                if (code.equals("4014") || code.equals("4015") || code.equals("4012") || (System.getProperty("STRICT_LICENSE") != null))
                    throw new JLicenseException(code);
            }
        }
        return theReturn;
    }

    /**
     * Writes key and value lines followed by a ':' line, the layout getMap and parseFile read.
     * Every key and value must be a non-null String.
     */
    public static void writeMap(String fileName, Map aMap) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
        Iterator i = aMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String key = (String) e.getKey();
            out.write(key, 0, key.length());
            out.newLine();
            String value = (String) e.getValue();
            out.write(value, 0, value.length());
            out.newLine();
            out.write(":");
        }
        out.close();
    }

    /**
     * Create the vendor information
     * @return VendorInfo object
     */
    public VendorInfo getVendorInfo() {
        VendorInfo vendorInfo = null;
        try {
            vendorInfo = new StrandInfo();
        } catch (FlexlmException e1) {
            // The checked FlexlmException is rethrown unchecked, so callers of validate see a
            // RuntimeException rather than a JLicenseException.
            throw new RuntimeException(e1.getMessage());
        }
        return vendorInfo;
    }

    /**
     * Submit a report with invforation about current license
     * @param arguments
     * @throws JLicenseException
     */
    public void submitReport(Map arguments) throws JLicenseException {
        Map sendMap = new HashMap();
        sendMap.put("orderID", getOrderID((String) arguments.get("licenseInfo"), instanceptr));
        // Read failures are collected here and sent in the "misc" field, so the report is still
        // sent when files are missing.
        String errors = "";
        try {
            sendMap.put("licenseInfo", readFile((String) arguments.get("licenseInfo")));
        } catch (IOException f) {
            toLog("Unable to read license file");
            errors += "Unable to read license file\n" + f.getMessage();
        }
        try {
            sendMap.put("installInfo", readFile((String) arguments.get("installInfo")));
        } catch (IOException f) {
            toLog("Unable to read installation file");
            errors += "Unable to read installation file\n" + f.getMessage();
        }
        sendMap.put("auto", "true");
        try
        {
          // Only the last 150 lines of the log are sent.
          sendMap.put("log", tail(logFile, 150));
        }
        catch(IOException e)
        {
            toLog("Unable to read license Log");
            errors+="Unable to read license Log \n"+e.getMessage();
        }
        sendMap.put("misc", errors);
        HashMap netConnect = new HashMap();
        JLicenseManager.copyNetConfig(netConnect, arguments);
        try {
            doPost(netConnect, sendMap, true, (String) arguments.get("reportFile"));
        } catch (JLicenseException e1) {
            toLog("Error in submitting extension request \n" + e1.getMessage());
            // Every posting failure is reported as 1018, and the original code appears only in the
            // log.
            throw new JLicenseException("1018");
        }
    }

    /**
     * Request for extension of the current lisence
     * @param arguments
     * @throws JLicenseException
     */
    public void requestExtension(Map arguments) throws JLicenseException {
        Map tempMap = getMap((String) arguments.get("licenseInfo"));
        HashMap netconnect = new HashMap();
        JLicenseManager.copyNetConfig(netconnect, arguments);
        try {
            // The response is not read, so the empty file name is never used.
            doPost(netconnect, tempMap, false, "");
        } catch (JLicenseException e1) {
            toLog("Error while requesting extension\n" + e1.getMessage());
            throw new JLicenseException("1020");
        }
    }

    /**
     * Uninstall a license from the localhost system
     * @param arguments
     * @throws JLicenseException
     */
    public void uninstall(Map arguments) throws JLicenseException {
        Map tempMap = getMap((String) arguments.get("licenseInfo"));
        Map installInfo = getMap((String) arguments.get("installInfo"));
        tempMap.put("hostID", installInfo.get("hostID"));
        tempMap.put("lastRunTime", installInfo.get("lastRunTime"));
        HashMap netconnect = new HashMap();
        JLicenseManager.copyNetConfig(netconnect, arguments);
        try {
            // The installation info is deleted before posting, so a failed post still leaves it
            // deleted and is reported as 1022.
            File f = new File((String) arguments.get("installInfo"));
            if (!f.delete()) {
                toLog("Unable to delete installation info");
                // This exception is caught just below and rethrown as 1022.
                throw new JLicenseException("Unable to delete installation info");
            }
            doPost(netconnect, tempMap, false, "");
        } catch (JLicenseException e1) {
            toLog("Error while uninstalling license\n" + e1.getMessage());
            throw new JLicenseException("1022");
        }
    }

    /**
     * Entry point to release a license.
     *
     * @param arguments String arguments
     */
    public void releaseLic(String arguments) throws JLicenseException {
        if (isNative())
            releaseLic(arguments, instanceptr);
        else
            System.out.println("Desktop license can not be released!.");
    }

    /**
     * Entry point to call native cleanup.
     */
    public void cleanup() throws JLicenseException {
        if (isNative())
            cleanup(instanceptr);
    }

    /**
     * Entry point to call native log method.
     *
     * @param log log arguments
     */
    public void toLog(String log) {
        if (isNative())
            toLog(log, instanceptr);
        else {
            System.out.println("Diverting license log to standard output...");
            System.out.println(log);
        }
    }

    /**
     * Native methods exposed below are implemented in Native code.
     */
    private native void releaseLic(String arguments, long aPtr);

    private native void install(String[] installMap, long aPtr);

    private native String[] validate(String[] validateCall, long aPtr);

    private native void uninstall(String[] uninstallMap, long aPtr);

    private native void allocate(String logFileName, String errLogFileName);

    private native void cleanup(long aPtr);

    private native String getOrderID(String licenseFile, long aPtr);

    private static native int isNativeSupported();

    public native void toLog(String logEntry, long aPtr);

    public static native String getHostID();

    /**
     * Supplies the vendor name, keys and signature strength that FlexLM uses to check licenses for
     * this vendor.
     */
    public class StrandInfo extends VendorInfo implements FlexlmConstants {

        public StrandInfo()
                throws FlexlmException {
        }

        public String getVendorName() {
            return "strand";
        }

        public PublicKey getPublicKey(int level) {
            PublicKey publicKey = null;

            // Only levels 2 to 4 have a key, and any other level returns null.
            switch (level) {
                case 2: // Demo key
                    publicKey = new FlexlmPublicKey(getVendorName(),
                            "768D6648BC4209F310BA1A08DA4366C2");
                    break;

                case 3: // Personal Key
                    publicKey = new FlexlmPublicKey(getVendorName(),
                            "75910210090490ACEC56E75EDB0C50640BB90DF7F87C");
                    break;

                case 4: // Professional Key
                    publicKey = new FlexlmPublicKey(getVendorName(),
                            "758D8303BF1F690ED5CC47AB1D7D4D088117EE0BEA01F1BBC18FFEFD919B71");
                    break;
            }
            return publicKey;
        }

        public int[] getEncryptionSeeds() {
            return new int[]{
                        0x00000000, 0x00000000
                    };
        }

        public int[] getVendorKeys() {
            return new int[]{
                        0x00000000, 0x00000000,
                        0x00000000, 0x00000000
                    };
        }

        public int[] getCroKeys() {
            return new int[]{
                        0x00000000, 0x00000000
                    };
        }

        /**
         * The default is level 4, which is matched by the level-4 key above.
         */
        public int getDefaultStrength() {
            return 4;
        }
    }
}
