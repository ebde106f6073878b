/*
 * Makes sure a license file exists in licenseDir and activates one when it is missing.
 * getLicenseFile first runs install, which is skipped while a marker file exists in the home
 * directory, then returns early if the license file is present. Otherwise activate takes the proxy
 * and order settings from server.conf, or from an ActivationDialog whose values are then written
 * to server.conf. It adds host and installation details and posts everything through
 * JLicenseManager.doPost along with the license file name. Interactive runs do this on a MyWorker
 * behind a ProgressDialog, and silent runs do it only when server.conf exists; both read the
 * outcome from a shared output map with success and message entries.
 */
package com.pelrilor.cube.license;

import com.pelrilor.cube.framework.algorithm.IProgressModel;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Handles usage licensing
 *
 */
public class ServerActivator {

    private static final String CONF = "server.conf";
    private static final String LICENSE = "strand.lic";
    private static final String PROXY = "proxy";
    private static final String PORT = "port";
    private static final String PASSWD = "passwd";
    private static final String USER = "user";
    private static final String MANUALACTIVATION = "manualActivation.txt";
    private String licenseDir;
    private LicenseErrors errors;
    
    
    public ServerActivator(String licenseDir) {
        this.licenseDir = licenseDir;
        errors = new LicenseErrors();
        //change the default font
        UIManager.getDefaults().put("Label.font", new Font("Dialog", Font.PLAIN, 12));
    }
    private boolean isConfigured() {
        return ((new File(licenseDir+File.separator+CONF)).exists());
    }
    private boolean hasManualActivationFile(){
         return (new File(getActivationFile()).exists());
    }
    
    
    /**
     * @return A Map with the properties read from server.conf. If server.conf is missing then display activation dialog and return the activation data.
     */
    private Map getProxySettings() throws Exception {
        Properties cnf;
        if (isConfigured()) {
            cnf = getConfiguration();
        } else {
            String title = "License Activation";
            // The supportEmail system property must be set, since replaceAll rejects a null
            // replacement with a NullPointerException.
            String message = errors.getErrorMessage("activationMessage").replaceAll("@EMAIL", System.getProperty("supportEmail")).replaceAll("@PRODUCT", "this product");
            
            ActivationDialog actDialog = new ActivationDialog(title, message, false);
            Map map = actDialog.getValue();
            
            // An empty map from the dialog means the user backed out, and returning null tells
            // activate to stop without marking a failure.
            if(map.size() == 0) {
                return null;
            }
            
            // The file is created empty first so that getConfiguration can load it. The dialog's
            // values are then added and stored into it.
            File f = new File(getConfigurationFileName());
            if ( ! f.createNewFile() ) {
                System.out.println("Access denied to create file "+CONF);
                throw new JLicenseException("1001");
            }
            cnf = getConfiguration();
            Set<String> keys = map.keySet();
            for(String key:keys) {
                // The dialog's values are cast to String because setProperty accepts only string
                // pairs.
                cnf.setProperty(key, (String)map.get(key));
            }
            cnf.store(new FileOutputStream(f),null);
        }
        Map map = new HashMap();
        
        // Both branches end here, copying every property into a plain map so that activate can add
        // the url entry.
        Enumeration e = cnf.propertyNames();
        
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            map.put(key, cnf.getProperty(key));
        }
        return map;
    }
    
    private String getActivationFile(){
       return licenseDir + File.separator + MANUALACTIVATION;
    }
    
    private Map getManualActivationMap(Map proxyData) throws IOException{
        Map<String, String> actMap = new HashMap<String, String>();
        
        //values
        actMap.put("timestamp", System.currentTimeMillis() + "");//timestamp
        actMap.put("userName", System.getProperty("user.name"));
        actMap.put("installDir", getInstallDir());
        actMap.put("OS", System.getProperty("os.name"));
        actMap.put("hostID", JLicenseManager.getHostID());
        Random random = new Random(System.currentTimeMillis());
        // The generator is seeded with the current time, so two activations in the same
        // millisecond get the same installation ID.
        actMap.put("installationID", "" + random.nextInt());
        
        return actMap;
    }
    
    private void writeManualActivation(Map proxyData) throws IOException{
        Map actMap = getManualActivationMap(proxyData);
        JLicenseManager.writeMap(getActivationFile(), actMap);
    }
    
    private void install() throws JLicenseException {
        // The marker file makes install run once per product and home. A productName of P gives
        // the path <home>/.P.inst.
        if(new File(getSecretFilePath()).exists()) return;
        
        Map<String,String> map = new HashMap<String,String>();
        map.put("installDir", System.getProperty("product.home"));
        map.put("secretFile", ".inst");
        // product.home and outlog are joined with no separator, so outlog must carry its own
        // leading separator.
        map.put("logFile", System.getProperty("product.home") + System.getProperty("outlog"));
        map.put("home", getHome());
        map.put("OS", System.getProperty("os.name"));
        map.put("userName", System.getProperty("user.name"));
        map.put("productName", "");
        JLicenseManager manager = LicenseUtil.getLicenseManager(map);
        manager.install(LicenseUtil.getInstallInputs(map));
    }
    
    
    /**
     * @throws JLicenseException If installation or activation of the license fails.
     */
    public void getLicenseFile(boolean silent) throws JLicenseException {
        install();
        
        // An existing license file ends the call with no activation and no message, in both modes.
        if (new File(getLicenseFileName()).exists()) {
            return;
        }
        Map output = new HashMap();
        // Success is assumed up front. activate only ever switches it to false, inside its
        // exception handlers.
        output.put("success", new Boolean("true"));
        if (!silent) {
            JFrame frame = new JFrame();
            ProgressDialog progressDialog = new ProgressDialog(frame, false);
            // The MyWorker constructor blocks in the modal progress dialog, so output is complete
            // when the check below runs.
            new MyWorker(frame, progressDialog, output);
            if (! (Boolean)output.get("success") ) {
                File f = new File(getConfigurationFileName());
                if ( f.exists() ) {
                    // Deleting server.conf after a failure makes the next run show the activation
                    // dialog again instead of reusing the same settings.
                    f.delete();
                }
                String title = "License Error";
                String message = (String)output.get("message");
                message = replaceStrings(errors.getErrorMessage((String)output.get("message")));
                JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                
                // The message entry holds an error key. It is used for the LicenseErrors lookup
                // above and as the exception text here.
                throw new JLicenseException((String) output.get("message"));
            }
            JOptionPane.showMessageDialog(null, "License activated succesfully", "License Activation", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Silent mode cannot show the activation dialog, so without server.conf it only prints the
        // hint and returns.
        if(!isConfigured()) {
            System.err.println("Server is not configured for silent mode activation.\nRead README file in installation directory for more details.");
            System.out.println("Server is not configured for silent mode activation.\nRead README file in installation directory for more details.");
            return;
        }
        activate(output);
        if ((Boolean)output.get("success")) {
            System.out.println("License activated successfully");
        } else {
            System.err.println(errors.getErrorMessage((String)output.get("message")));
            System.out.println(errors.getErrorMessage((String)output.get("message")));
        }
    }
    
    private void activate(Map output) {
        try {
            Map inputMap = getProxySettings();
            if(inputMap == null || inputMap.size() == 0) { //failure or cancel from user
                return;
            }
            
            Map actMap = getManualActivationMap(inputMap);
            // orderID comes from server.conf or from the activation dialog, and is sent together
            // with the host details in the activation data.
            actMap.put("orderID", inputMap.get("orderID"));
            if(actMap == null || actMap.size() == 0){
                return;
            }
            
            // The endpoint is the url system property followed by /autolic.jsp, so a url ending in
            // /lic gives /lic/autolic.jsp.
            inputMap.put("url", System.getProperty("url") + "/autolic.jsp");
            
            JLicenseManager.doPost(inputMap, actMap, true, getLicenseFileName());
            // The same activation data is also kept in manualActivation.txt once the post returns.
            JLicenseManager.writeMap(getActivationFile(), actMap);//write a copy in activation file
        } catch(Exception ioe) {
            ioe.printStackTrace();
            output.put("success", new Boolean("false"));
            output.put("message", ioe.getMessage());
        } catch(Throwable ioe) {
            ioe.printStackTrace();
            output.put("success", new Boolean("false"));
            output.put("message", "Unknown error!");
        }
    }
    
    private static String replaceStrings(String message){
        // Both manualLicenseUrl and supportEmail must be set. A $ or a backslash in their values
        // would be read as regex replacement syntax.
        message = message.replaceAll("@URL", System.getProperty("manualLicenseUrl")).replaceAll("@EMAIL", System.getProperty("supportEmail"));
        message = message.replaceAll("@PRODUCT", "this product");
        return message;
    }
    
    private Properties getConfiguration() throws JLicenseException,
    FileNotFoundException,
    IOException {
        File config = new File(getConfigurationFileName());
        if (!config.exists()) {
            System.out.println("Configuration does not exist");
            throw new JLicenseException("1001");
        }
        Properties cnf = new Properties();
        FileInputStream fis = new FileInputStream(config);
        cnf.load(fis);
        fis.close();
        return cnf;
    }
    
    private String getConfigurationFileName() {
        return licenseDir + File.separator + CONF;
    }
    private String getInstallDir() throws IOException{
        // Resolves to two levels above licenseDir in canonical form, so /opt/p/lib/license gives
        // /opt/p.
        return new File(licenseDir+File.separator+".."+File.separator+"..").getCanonicalPath();
    }
    
    
    private String getLicenseFileName() {
        File installDir = new File(licenseDir);
        
        return licenseDir + File.separator + LICENSE;
    }
    
    private String getHome(){
        // Windows uses the shared all-users profile from the ALLUSERSPROFILE variable, and other
        // systems use the user's home.
        if(System.getProperty("os.name").startsWith("Windows")) return System.getenv("ALLUSERSPROFILE");
        else return System.getProperty("user.home");
    }
    
    private String getSecretFilePath(){
        return getHome() + File.separator + "." + System.getProperty("productName") + ".inst";
    }
    
    private class MyWorker extends Worker {
        
        private JFrame ownerWindow;
        private ProgressDialog progressDialog;
        private IProgressModel progressModel;
        private JLicenseManager manager;
        private Map input;
        private Map output;
        
        public MyWorker(JFrame ownerWindow, ProgressDialog progressDialog, Map output) {
            super(ownerWindow, progressDialog.getProgressModel());
            this.ownerWindow = ownerWindow;
            this.progressDialog = progressDialog;
            progressModel = progressDialog.getProgressModel();
            this.output = output;
            // run is called before the dialog is shown because the modal setVisible blocks until
            // the dialog is disposed.
            run();
            progressDialog.pack();
            // Setting the size after pack replaces the packed size with a fixed 300 by 90.
            progressDialog.setSize(300, 90);
            progressDialog.setVisible(true);
        }
        public void task(){
            progressModel.setMessage("Activating License");
            activate(output);
        }
        
    }
    
    public static void echoMap(Map map,String label){
        if(map == null) return;
        
        System.out.println("===== " + label + " =====");
        for(Object i:map.keySet()){
            // Keys are cast to String, so a map with other key types throws ClassCastException.
            System.out.println((String)i + " = " + map.get(i));
        }
        System.out.println("=====.=====");
    }
    
}
