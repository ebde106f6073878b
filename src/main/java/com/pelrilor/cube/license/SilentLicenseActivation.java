/*
 * Runs license activation, validation, surrender, uninstall, report submission and extension
 * requests on top of one cached JLicenseManager. Validation goes validate or activateOnly, then
 * activate when files are missing, then isFloating, which chooses validate_internal for a
 * node-locked license or validateFloating for a server license; validateFloating checks for a free
 * seat and then falls through to validate_internal. validate_internal splits "x/y/version" entries
 * into an ordered map, sends comma-joined features and major versions to the manager, and passes
 * the per-feature results to checkErrors. checkErrors turns failure codes into dialogs or
 * exceptions, and it can delete the license file so that validate reactivates. Network operations
 * put a "callingMethod" key into their input map and hand it to MyWorker, which dispatches on that
 * key and reports through a shared success/message map.
 */
package com.pelrilor.cube.license;

import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.Userlist;
import com.macrovision.flexlm.VendorInfo;
import com.pelrilor.cube.framework.Product;
import com.pelrilor.cube.framework.algorithm.IProgressModel;
import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.DefaultIntArray;
import com.pelrilor.cube.framework.tool.Tool;
import com.pelrilor.cube.hexff.Hexff;
import com.pelrilor.cube.util.MapUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SilentLicenseActivation
{

    /**
     * Looks up display text for error codes and message keys; checkErrors, activate,
     * showErrorMessage and the network operations read from it.
     */
    private static LicenseErrors errors = new LicenseErrors();

    /**
     * Sentinel message passed from checkErrors to validate_internal. checkErrors throws it after
     * deleting the license and manual-activation files, and validate_internal matches it by string
     * equality and reruns validate, which then activates again because the license file is gone.
     */
    private final static String REACTIVATION_REQUIRED = "Reactivation required";

    /**
     * This method activates only if the file does not exists
     * @param parms
     * @throws JLicenseException 
     */
    public static Map activateOnly(List featureSets, Map parms) throws JLicenseException
    {
        // activate returns as soon as the license file exists, so the server is contacted only
        // when that file is absent; silent=true makes failures throw without dialogs.
        activate(parms, true);
        boolean isFloating = isFloating(parms);

        // The license type is read from the license file that activation has just ensured; a parse
        // failure surfaces as "Invalid license file".
        if (!isFloating )
        {
            return validate_internal(featureSets, parms);
        }
        else
        {
            return validateFloating(featureSets, parms);
        }
    }
    /**
     * This method call validate internally but it activates first if the license or secret file is missing
     * @param parms
     * @return 
     * @throws JLicenseException  
     */
    public static Map validate(List featureSets, Map parms) throws JLicenseException
    {

        // The map is discarded here, but any entry with fewer than two slashes throws an index
        // exception before any file is checked or created.
        seperateVersions(featureSets);
        File licenseFileinUserHome = new File(getLicenseFile(parms));
        File secretFileinUserHome = new File(getSecretFile(parms));
        // Both the license file under the license root and the secret file under the home
        // directory must exist to skip activation. When only the secret file is missing, activate
        // reaches install on native platforms and then returns early because the license file is
        // present.
        if (licenseFileinUserHome.exists() && secretFileinUserHome.exists())
        {
            // do nothing
        }
        else
        {
            activate(parms, true);
        }
        boolean isFloating = isFloating(parms);

        if (!isFloating)
        {
            return validate_internal(featureSets, parms);
        }
        else
        {
            return validateFloating(featureSets, parms);
        }
    }

    //this method externally calls validate internally
    private static Map validateFloating(List featureSets, Map parms) throws JLicenseException
    {

        // Same early check of the entry format as in validate; the parsed map is rebuilt later in
        // validate_internal.
        seperateVersions(featureSets);

        JLicenseManager lManager = getLicenseManager(parms);

        String serverAddress = getServerAddress(parms);

        // The essentialFeature system property must hold at least three slash-separated parts: the
        // first two form the feature name that is checked for seats and the third is the version.
        String propertyEssentialFeature = System.getProperty("essentialFeature");
        String array[] = propertyEssentialFeature.split("/");
        String feature = array[0] + "/" + array[1];
        String version = array[2];
        VendorInfo info = lManager.getVendorInfo();
        LicenseSource licenseS = null;
        HeartbeatWorker hb = null;
        hb = new HeartbeatWorker(30, 30, 21);
        try
        {
            // The address is the licenseServer entry that extractFloatingInfo wrote, in the
            // "@host" or "port@host" form.
            licenseS = LicenseSource.createLicenseSource(serverAddress, info, hb);
            licenseS.enableDateSetbackDetection(true);

            // A result of -1 (no free seat) ends the process with status 1 and shows no dialog.
            int availabilityOfL = checkLicenseAvailability(licenseS, info, feature, version);

            if (availabilityOfL == -1)
                System.exit(1);

            licenseS.getFeatureList();
            // Any value of the floatingFeatures system property, including an empty string, prints
            // a message and ends the process here.
            if (System.getProperty("floatingFeatures") != null)
            {
                System.err.println("Currently all the features are not available with the given serv with the given server.");
                System.exit(1);
            }
        } catch (FlexlmException flexException)
        {
            flexException.printStackTrace();
            // Library error numbers become codes of the form 4000 minus the major number. For
            // example, a major of -15 gives "4015", which matches the format of IGNOREERRORS and
            // EXITERRORS.
            throw new JLicenseException("" + (4000 - flexException.getMajor()));
        }

        // Once a seat is confirmed, the floating path continues the same way as the node-locked
        // one.
        return validate_internal(featureSets, parms);
    }


    //this method returns the no. of free liceneses
    private static int checkLicenseAvailability(LicenseSource licenseS, VendorInfo info, String feature, String version) throws JLicenseException
    {
        Userlist list;
        try
        {
            // Seat counts are requested for the vendor from the library's VendorInfo and for the
            // two-part feature name, such as "x/y".
            list = licenseS.getUserlist(info.getVendorName(), feature);
        } catch (FlexlmException ex)
        {
            ex.printStackTrace();
            throw new JLicenseException("" + (4000 - ex.getMajor()));
        }
        int tc = list.getTotalCount();
        int iuc = list.getInUseCount();
        // Free seats are total minus in use. For example, a total of 5 with 3 in use returns 2,
        // while 5 with 5 in use falls to the else branch and returns -1 instead of 0.
        int rem = tc - iuc;
        if (rem > 0)
        {
            return rem;
        } else
        {
            String t = "No License Avaialable";
            String s = "";
            return -1;
        }
    }

    /**
     * returns the user frienfly names
     * @param propertyFeatureNames
     * @return
     * @throws JLicenseException 
     */
    private static String[] getReformedNames(String[] propertyFeatureNames) throws JLicenseException
    {
        // The description file path is product.home joined with the relative path in
        // licenseDescription_properties_path; both system properties must be set.
        String descFilePath = System.getProperty("product.home") + File.separator + System.getProperty("licenseDescription_properties_path");
        Properties prop = new Properties();
        try
        {
            // Any load failure becomes a JLicenseException that carries the original message.
            prop.load(new FileInputStream(new File(descFilePath)));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new JLicenseException(e.getMessage());
        }
        String[] reformedFeatureNames = new String[propertyFeatureNames.length];
        for (int i = 0; i < propertyFeatureNames.length; i++)
        {
            reformedFeatureNames[i] = new String(propertyFeatureNames[i]);
            // The lookup key is the feature name with "/" and "\" replaced by ".", so "x/y" looks
            // up "x.y". A name without an entry leaves null at that index.
            reformedFeatureNames[i] = (String) prop.get(reformedFeatureNames[i].replace("/", ".").replace("\\", "."));
        }

        return reformedFeatureNames;
    }

    /**
     * 
     * @param propertyCodes
     * @param reformedFeatureNames
     * @param featureSet
     * @param selectedFeatures 
     */
    private static void ignoreUnselectedFeatures(String[] propertyCodes, String[] reformedFeatureNames, Map featureSet, String[] selectedFeatures)
    {
        // propertyCodes and reformedFeatureNames are parallel arrays. When the selection is null
        // or empty, every listed code is removed from featureSet.
        if ( selectedFeatures != null && selectedFeatures.length > 0 )
        {
            for (int i = 0; i < propertyCodes.length; i++)
            {
                int flag = 1;
                for (int j = 0; j < selectedFeatures.length; j++)
                {
                    // Selected entries are dialog labels of the form "name- (Available: n/m)", so
                    // the text before the first "-" is the name. This match works only for names
                    // that themselves contain no "-".
                    if (reformedFeatureNames[i].equals(selectedFeatures[j].split("-")[0]))
                    {
                        flag = 0;
                    }
                }
                if (flag == 1)
                {
                    // A code whose friendly name matched no selection is removed from the feature
                    // map; codes not in propertyCodes are left untouched.
                    featureSet.remove(propertyCodes[i]);
                }

            }
        }
        else
        {
            for (int i = 0; i < propertyCodes.length; i++)
            {
                featureSet.remove(propertyCodes[i]);
            }            
        }
    }

    /**
     * Returns the indices into a whose element also appears in b, in a's order. The break keeps
     * each index once even if b repeats a value; for example, a={p,q,r} and b={r,p,r} give {0,2}.
     */
    private static int[] intersect(String[] a, String[] b)
    {
        DefaultIntArray intersection = new DefaultIntArray();
        for (int i = 0; i < a.length; i++)
        {
            for (int j = 0; j < b.length; j++)
            {
                if (a[i].equals(b[j]))
                {
                    intersection.add(i);
                    break;
                }
            }
        }
        return ArrayUtil.getContents(intersection);

    }

    /**
     * 
     * @param featureNames
     * @param maxLicenses
     * @param avail
     * @return 
     */
    private static String[] showFeatureSelectionDialog(String[] featureNames, int[] maxLicenses, int[] avail)
    {
        // An empty feature list returns an empty array without showing a dialog. The three arrays
        // must be the same length and are read by position.
        if (featureNames.length == 0)
        {
            return new String[0];
        }

        JPanel jpane = new JPanel(new BorderLayout());
        JEditorPane jEpane = new JEditorPane("text/html", "Please select the feature(s) to launch the tool with.<br>To discontinue launching the tool, click \"Cancel\".<br>");
        jEpane.setBackground((new JLabel()).getBackground());
        jEpane.setEditable(false);
        JPanel jpane1 = new JPanel(new BorderLayout());
        jpane1.setBorder(BorderFactory.createTitledBorder("Feature(s)"));
        String[] labels = new String[featureNames.length];
        boolean[] jcboxEnabled =new boolean[featureNames.length];
        DefaultListModel lModel = new DefaultListModel();
        for (int i = 0; i < featureNames.length; i++)
        {
            // Builds labels such as "name- (Available: 2/5)"; ignoreUnselectedFeatures relies on
            // the "-" right after the name to recover it.
            labels[i] = featureNames[i] + "- (Available: " + avail[i] + "/" + maxLicenses[i] + ")";
            jcboxEnabled[i] = false;
            // A feature with zero or negative availability gets a disabled checkbox, so it cannot
            // be selected.
            if(avail[i] > 0)
            {
                jcboxEnabled[i] = true;
            }
            
            JCheckBox jcbox = new JCheckBox(labels[i], false);
            jcbox.setEnabled(jcboxEnabled[i]);
            lModel.add(i, jcbox);
        }
        final CheckBoxList lBox = new CheckBoxList(lModel);
        lBox.setBackground((new JLabel()).getBackground());
        jpane1.add(lBox, BorderLayout.CENTER);
        JPanel jBPane = new JPanel();
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        JDialog jdial = new JDialog();
        // Both actions share the list and the dialog: Cancel ends the process, and OK stores the
        // checked items and disposes the dialog.
        MyAction acOK = new MyAction("ok", lBox, jdial);
        MyAction acCancel = new MyAction("cancel", lBox, jdial);
        okButton.addActionListener(acOK);
        cancelButton.addActionListener(acCancel);
        jBPane.add(okButton);
        jBPane.add(cancelButton);
        jpane.add(jEpane, BorderLayout.NORTH);
        jpane.add(jpane1, BorderLayout.CENTER);
        jpane.add(jBPane, BorderLayout.SOUTH);
        // On a modal dialog, setVisible(true) returns only after the dialog is disposed, so the
        // selection is ready when the next statement runs.
        jdial.setModal(true);
        jdial.setLocationByPlatform(true);
        jdial.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jdial.getContentPane().add(jpane);
        jdial.pack();
        jdial.setVisible(true);
        // Returns null when the window is closed without OK, because DISPOSE_ON_CLOSE bypasses
        // both actions and the OK action then holds no selection.
        return acOK.getSelectedObjects();
    }

    /**
     * this method returns a map of results with the seperated versions ie , the featureset
     * has no version in it and ready to send to server for validation
     * @param featureSets -
     * @param parms -
     * @return
     * @throws JLicenseException 
     */
    public static Map validate_internal(List featureSets, Map parms) throws JLicenseException
    {
        // Iteration order of this LinkedHashMap keeps the i-th feature paired with the i-th
        // version in the two comma-joined strings.
        Map indVersions = seperateVersions(featureSets);

        Map const_hsh = new HashMap();
        // For example, ["x/y/2.3", "p/q/1.1"] gives FEATURE "x/y,p/q" and version "2.0,1.0", since
        // only the major version is sent.
        const_hsh.put("FEATURE", getComaSeperatedKeys((LinkedHashMap) indVersions));
        const_hsh.put("version", getComaSeperatedValues((LinkedHashMap) indVersions));
        const_hsh.put("licenseInfo", getLicenseFile(parms));
        const_hsh.put("installInfo", getSecretFile(parms));
        // The manual-activation file sits in the license root next to the license file;
        // checkErrors and surrender delete it by the same path.
        const_hsh.put("activationFile", getLicenseRoot() + File.separator + "manualActivation.txt");

        File licFile = new File((String) const_hsh.get("licenseInfo"));
        File secFile = new File((String) const_hsh.get("installInfo"));

        JLicenseManager licenseUtil = getLicenseManager(parms);

        Map resultsHsh = null;

        try
        {
            // A manager failure is rethrown with only its message, which callers treat as the
            // error code or text.
            resultsHsh = licenseUtil.validate(const_hsh);

        } catch (JLicenseException e)
        {
            System.out.println(" Error in validating license " + e.getMessage());
            throw new JLicenseException(e.getMessage());
        }

        try
        {
            checkErrors(resultsHsh, parms);
        } 
        catch (JLicenseException ex)
        {
            // For the sentinel, the whole validation restarts through validate. It finds the
            // license file deleted, activates again and returns its own results instead of this
            // call's.
            if (REACTIVATION_REQUIRED.equals(ex.getMessage()))
            {
                return validate(featureSets, parms);
            } else
            {
                throw ex;
            }
        }

        // The manager's results are keyed by "x/y"; getResults restores the version so callers see
        // the keys they passed in.
        Map returnMap = getResults(resultsHsh, indVersions);



        return returnMap;
    }

    /**
     * Same request as validate_internal, but it never activates and never runs checkErrors: a
     * missing license or secret file throws, and failing features come back as raw error codes in
     * the map.
     */
    public static Map validateOnly(List featureSets, Map parms) throws JLicenseException
    {
        Map indVersions = seperateVersions(featureSets);

        Map const_hsh = new HashMap();
        const_hsh.put("FEATURE", getComaSeperatedKeys((LinkedHashMap) indVersions));
        const_hsh.put("version", getComaSeperatedValues((LinkedHashMap) indVersions));
        const_hsh.put("licenseInfo", getLicenseFile(parms));
        const_hsh.put("installInfo", getSecretFile(parms));
        const_hsh.put("activationFile", getLicenseRoot() + File.separator + "manualActivation.txt");

        File licFile = new File((String) const_hsh.get("licenseInfo"));
        File secFile = new File((String) const_hsh.get("installInfo"));

        JLicenseManager licenseUtil = getLicenseManager(parms);

        boolean needsActivation = !(licFile.exists() && secFile.exists());
        if (needsActivation)
        {
            throw new JLicenseException("Activation is incomplete.");
        }
        else
        {
            Map resultsHsh = licenseUtil.validate(const_hsh);
            return getResults(resultsHsh, indVersions);
        }
    }

    /**
     * This overload treats a license that has a hostID entry as node-locked and anything else as
     * floating. A read failure prints the stack and reports node-locked. The Map overload instead
     * tests for a licenseServer entry.
     */
    public static boolean isFloating(String licensefullPath) 
    {
        try
        {
            Map contents = JLicenseManager.parseFile(licensefullPath);
            if (contents.containsKey("hostID"))
                return false;
            else
                return true;
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Linear membership test of one code against a code table.
     */
    private static boolean errorOccured(String errorCode, String[] errorArray)
    {
        for (int i = 0; i < errorArray.length; i++)
        {
            if (errorCode.equals(errorArray[i]))
            {
                return true;
            }
        }
        return false;

    }
    /**
     * Failure codes that checkErrors counts as expiry. When every feature fails with one of these,
     * the user is offered reactivation instead of an error dialog.
     */
    private static String[] IGNOREERRORS =
    { "4010", "4005", "4018", "1011" };
    /**
     * Codes that make checkErrors throw without a dialog. 4005 and 4018 also appear in
     * IGNOREERRORS, so they reach this table only when other, non-ignorable failures are present.
     */
    private static String[] EXITERRORS =
    { "4004", "4005", "4018", "4021", "4025", "4103", "4015" };

    /**
     * Internal method
     * @param resultsHsh
     * @param parms
     * @throws JLicenseException 
     */
    private static void checkErrors(Map resultsHsh, Map parms) throws JLicenseException
    {
        // Result values are "true" for a valid feature; any other value is taken as an error code
        // and collected here.
        Map errorHash = new HashMap();
        int ignore_counter = 0;
        String sample = null;
        java.util.Set keys = resultsHsh.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();)
        {
            String ele = (String) iter.next();
            Object val = resultsHsh.get(ele);
            if (!val.equals("true"))
            {
                if (errorOccured((String) resultsHsh.get(ele), IGNOREERRORS))
                {
                    ignore_counter++;
                }
                // The first failing code in the result map's iteration order decides which message
                // or branch applies when several features fail differently.
                if (sample == null)
                {
                    sample = (String) resultsHsh.get(ele);
                }
                errorHash.put(ele, resultsHsh.get(ele));
            }
        }
        if (errorHash.size() != 0)
        {
            String title = "License Error";
            // All failures are ignorable codes.
            if (ignore_counter != 0 && errorHash.size() == ignore_counter)
            {

                // Reactivation is considered only when every requested feature failed. If some
                // features passed and the rest failed with ignorable codes, nothing is thrown and
                // the codes stay in the returned map; for example, 3 features with one "4010" and
                // two "true" pass.
                if (resultsHsh.size() == ignore_counter)
                {
                    // retrieve error message from error props
                    String message = errors.getErrorMessage(sample);
                    String root = getLicenseRoot();
                    String fname = root + File.separator + "strand.lic";
                    // The license file path is rebuilt here from the license root, so this check
                    // does not depend on parms; a hostID entry means node-locked.
                    boolean isFloating = isFloating(fname);
                    if (!isFloating)
                    {
                        boolean reactivate = showReactivationDialog((String) parms.get("supportEmail"));
                        if (reactivate)
                        {
                            // Deleting the license file and the manual-activation file makes the
                            // next validate run activate from scratch.
                            File stale = new File(fname);
                            File stale1 = new File(root + File.separator + "manualActivation.txt");
                            stale.delete();
                            stale1.delete();
                            throw new JLicenseException(REACTIVATION_REQUIRED);
                        } else
                        {
                            throw new JLicenseException("License expired");
                        }
                    } else
                    {
                        throw new JLicenseException("License expired");
                    }

                }
            } else if (errorHash.size() > 0)
            {
                // Exit codes throw at once; any other code shows its message dialog first. Both
                // paths end in the same exception message.
                if (errorOccured(sample, EXITERRORS))
                {
                    String message = errors.getErrorMessage(sample);
                    throw new JLicenseException("Error while validating license");
                } else
                {
                    showErrorMessage(parms, sample);

                }
                throw new JLicenseException("Error while validating license");
            }

        }

    }

    /**
     * The support address is placed into HTML, so the JEditorPane renders it as a link. Only Yes
     * returns true, and closing the dialog counts as No.
     */
    private static boolean showReactivationDialog(String email)
    {
        boolean status = false;
        String title = "License Expired";
        String message =
            "Your license has expired.<br>"
                + "You need a new OrderID to continue using the product.<br>"
                + "Please contact <a href=\""
                + email
                + "\">"
                + email
                + "</a> for a new OrderID.<br><br>"
                + "Do you want to re-activate the product now?";

        JEditorPane jEpane = new JEditorPane("text/html", message);

        jEpane.setBackground((new JLabel()).getBackground());
        jEpane.setEditable(false);
        int status_int = JOptionPane.showConfirmDialog(null, jEpane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (status_int == JOptionPane.YES_OPTION)
        {
            status = true;
        }
        return status;
    }

    /**
     * Asks the user to confirm surrender; only Yes returns true.
     */
    private static boolean showSurrenderConfirmationDialog()
    {
        boolean status = false;
        String title = "Confirm Surrender";
        String message =
            "This operation allows you to use the application with <br>"
                + "the same OrderId on another computer.<br>"
                + "Are you sure you want to surrender the license?";

        JEditorPane jEpane = new JEditorPane("text/html", message);

        jEpane.setBackground((new JLabel()).getBackground());
        jEpane.setEditable(false);
        int status_int = JOptionPane.showConfirmDialog(null, jEpane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (status_int == JOptionPane.YES_OPTION)
        {
            status = true;
        }
        return status;
    }

    /**
     * Offered after the worker reports a failed automatic surrender; only Yes returns true.
     */
    private static boolean showManualSurrenderDialog()
    {
        boolean status = false;
        String title = "Automatic Surrender Operation Failed";
        String message = "Automatic Surrender Operation has Failed.<br>" + "<br>" + "Do you want to surrender manually?";

        JEditorPane jEpane = new JEditorPane("text/html", message);

        jEpane.setBackground((new JLabel()).getBackground());
        jEpane.setEditable(false);
        int status_int = JOptionPane.showConfirmDialog(null, jEpane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (status_int == JOptionPane.YES_OPTION)
        {
            status = true;
        }
        return status;
    }

    /**
     * Offered when automatic reactivation fails; only Yes returns true.
     */
    public static boolean showManualReactivationDialog()
    {
        boolean status = false;
        String title = "Automatic License Reactivation Failed";
        String message = "Automatic license reactivation has Failed.<br>" + "<br>" + "Do you want to reactivate the license manually?";

        JEditorPane jEpane = new JEditorPane("text/html", message);

        jEpane.setBackground((new JLabel()).getBackground());
        jEpane.setEditable(false);
        int status_int = JOptionPane.showConfirmDialog(null, jEpane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (status_int == JOptionPane.YES_OPTION)
        {
            status = true;
        }
        return status;
    }

    private static void showErrorMessage(Map parms, String code) throws JLicenseException
    {
        String title = "License Error";
        String message = errors.getErrorMessage(code);
        message = replaceStrings(message, parms);
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void install(Map parms) throws JLicenseException
    {
        Map hsh = getInstallInputs(parms);

        String secret = (String) hsh.get("installInfo");
        File secretFile = new File(secret);

        File activationFile = new File((String) hsh.get("activationFile"));

        File licenseFileinUserHome = new File(getLicenseFile(parms));

        JLicenseManager licenseUtil = getLicenseManager(parms);

        // "legacy" means a license file exists on a non-native platform; in that case installation
        // is skipped even if install files are missing.
        boolean legacy = (licenseFileinUserHome.exists() && !JLicenseManager.isNative());
        boolean needsInstallation = !(secretFile.exists() && activationFile.exists());

        // Installation runs when the secret file or the manual-activation file is missing. Because
        // legacy is false here, an existing license file can only mean a native platform, and that
        // case throws "Old license file exists" instead of installing.
        if (needsInstallation && !legacy)
        {
            if (licenseFileinUserHome.exists())
            {
                String title = "License Error";
                String message = "Installation is corrupt.\nUninstall and reinstall again";
                throw new JLicenseException("Old license file exists");
            }

            licenseUtil.install(hsh);
        }
    }

    public static void surrender(Map parms) throws JLicenseException
    {
        //act of consent
        boolean consent = showSurrenderConfirmationDialog();

        // Declining the confirmation leaves every file in place and contacts no server.
        if (!consent)
            return;

        String secret = getSecretFile(parms);
        File secretFile = new File(secret);

        String activation = getLicenseRoot() + File.separator + "manualActivation.txt";
        File activationFile = new File(activation);

        String licenseInfo = getLicenseFile(parms);
        File licenseFile = new File(licenseInfo);

        String surrenderFileName = getLicenseRoot() + "/surrender.bin";
        Map activationMap = new HashMap();

        Map hsh = new HashMap();

        try
        {
            // Either file failing to parse ends the surrender silently after printing the stack,
            // without touching any file.
            activationMap = JLicenseManager.parseFile(activation);
            hsh = JLicenseManager.parseFile(licenseInfo);
        } catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        // The order ID is taken from the license file, and the timestamp and license path are
        // added to the activation contents.
        activationMap.put("orderID", hsh.get("orderID"));
        activationMap.put("timestamp", "" + System.currentTimeMillis());
        activationMap.put("licenseInfo", licenseInfo);

        try
        {
            // The binary surrender file is written before any network call so that it is ready for
            // manual upload. The url, proxy and callingMethod keys added below are not part of it.
            Hexff.getInstance().writeBinary(activationMap, surrenderFileName);
        } catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        activationMap.put("url", (String) parms.get("url") + "/surrender.jsp");
        File surrenderFile = new File(surrenderFileName);

        // Non-interactive, so proxy settings come only from the saved proxy file, or are empty
        // when that file does not exist.
        Map netSettings = getProxySettings(parms, false, "");
        copyNetConfig(netSettings, activationMap);

        JLicenseManager licenseUtil = getLicenseManager(parms);
        JFrame jframe = Tool.getToolFrame();

        ProgressDialog progressDialog = new ProgressDialog(jframe, false);

        activationMap.put("callingMethod", "surrender");

        Map resultHolder = new HashMap();
        // Success defaults to true; MyWorker changes it to false with a message only when the
        // manager throws.
        resultHolder.put("success", new Boolean("true"));

        // The constructor calls run() and then shows the progress dialog; the result map is read
        // right after it returns.
        new MyWorker(jframe, progressDialog, licenseUtil, activationMap, resultHolder);

        // On success, all four local files are removed and the process ends with status 1.
        if (((Boolean) resultHolder.get("success")).booleanValue())
        {
            activationFile.delete();
            licenseFile.delete();
            secretFile.delete();
            surrenderFile.delete();
            JOptionPane.showMessageDialog(null, "Your License has been surrendered succesfully", "Automatic Surrender Operation Succesful", JOptionPane.INFORMATION_MESSAGE);
            System.exit(1);
        } else
        {
            boolean showManual = showManualSurrenderDialog();

            // For manual surrender, the license files are deleted but the surrender file is kept
            // for upload before the process ends. Declining removes only the surrender file, so
            // the license stays usable.
            if (showManual)
            {
                activationFile.delete();
                licenseFile.delete();
                secretFile.delete();
                String title = "Manual Surrender Operation";
                String url = System.getProperty("manualSurrenderUrl");
                String message = "To surrender manually upload " + surrenderFile + " to the url" + "<br>" + " - <a href=\"" + url + "\">" + url + "</a>";

                JEditorPane jepane = new JEditorPane("text/html", message);
                jepane.setBackground((new JLabel()).getBackground());
                jepane.setEditable(false);
                JOptionPane.showMessageDialog(null, jepane, title, JOptionPane.INFORMATION_MESSAGE);
                System.exit(1);

            } else
            {
                surrenderFile.delete();
            }
        }

    }

    /**
     * parms is not read; the title comes from the "title" system property.
     */
    private static String getProductTitle(Map parms)
    {
        return System.getProperty("title");
    }

    /**
     * Builds the common input map for install and activate. It creates the secret and license
     * directories as a side effect of the path helpers.
     */
    static Map getInstallInputs(Map parms) throws JLicenseException
    {
        Map resultsHSH = new HashMap();
        resultsHSH.put("installDir", parms.get("installDir"));
        resultsHSH.put("installInfo", getSecretFile(parms));
        resultsHSH.put("licenseInfo", getLicenseFile(parms));
        String root = getLicenseRoot();
        resultsHSH.put("activationFile", root + File.separator + "manualActivation.txt");

        List criteria =  new ArrayList();
        List criteriaValue = new ArrayList();
        resultsHSH.put("OS", parms.get("OS"));
        resultsHSH.put("userName", parms.get("userName"));
        resultsHSH.put("productName", parms.get("productName"));
        // Terminal-server status is the tsStatus system property, or "false" when it is unset.
        resultsHSH.put("tsStatus", getTerminalServerStatus("tsStatus"));
        return resultsHSH;
    }

    private static String getTerminalServerStatus(String keyValue)
    {
        String value = null;
        String temp = System.getProperty(keyValue);
        if (temp == null)
        {
            value = "false";
        } else
        {
            value = temp;
        }
        return value;
    }

    /**
     * A license is floating exactly when its file holds a licenseServer entry, as written by
     * writeServerAddress during activation with a server parameter.
     */
    private static boolean isFloating(Map parms) throws JLicenseException
    {
        String licenseInfo = getLicenseFile(parms);
        JLicenseManager licenseUtil = getLicenseManager(parms);
        Map hsh;
        try
        {
            hsh = JLicenseManager.parseFile(licenseInfo);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new JLicenseException("Invalid license file");
        }
        if (hsh.containsKey("licenseServer"))
        {
            return true;
        }
        return false;

    }

    /**
     * Returns null when the license file has no licenseServer entry.
     */
    private static String getServerAddress(Map parms) throws JLicenseException
    {

        String licenseInfo = getLicenseFile(parms);
        JLicenseManager licenseUtil = getLicenseManager(parms);
        Map hsh;
        try
        {
            hsh = JLicenseManager.parseFile(licenseInfo);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new JLicenseException("Invalid license file");
        }
        return (String) hsh.get("licenseServer");
    }

    /**
     * Returns an empty map when the old license file does not exist, so callers need no existence
     * check.
     */
    private static Map getOldLicenseFileContents() throws IOException
    {
        File om = getOldLicenseFile();
        if (om.exists())
        { //old strand.lic file
            return JLicenseManager.parseFile(om.getPath());
        } else
        {
            return new HashMap();
        }

    }

    private static Map extractFloatingInfo(Map parms)
    {
        Map toRet = new HashMap();
        String serverString = (String) parms.get("server");
        String address = serverString;
        if (!serverString.contains("@"))
        {
            address = "@" + serverString;
        }
        toRet.put("licenseServer", address);
        return toRet;
    }

    /**
     * writes the proxy settings to the proxy file and copies them into netSettings
     * @param parms
     * @param netSettings
     */
    private static void populateProxyinfo(Map parms, Map netSettings)
    {
        //write proxy settings to file
        Map proxyHsh = getProxyConfigMap(parms);
        // The proxy file lives at product.home joined with the proxy.path system property. That
        // path must contain a "/", because its parent directory is found by the last "/".
        String proxy_path_fin = System.getProperty("proxy.path");
        String proxypath = System.getProperty("product.home") + File.separator + proxy_path_fin;
        String proxyDirPath = proxypath.substring(0, proxypath.lastIndexOf("/"));
        try
        {
            Hexff hexff = Hexff.getInstance();
            File proxyFile = new File(proxypath);
            File proxyDir = new File(proxyDirPath);
            proxyDir.mkdirs();
            // A failed write is only printed; the in-memory settings below are still filled.
            hexff.write(proxyHsh, proxyFile);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // netSettings gets the raw parameter strings. The password is copied only when a user is
        // also given.
        netSettings.put("proxy", (String) parms.get("proxy"));
        netSettings.put("port", (String) parms.get("port"));
        if (parms.containsKey("user"))
        {
            netSettings.put("user", (String) parms.get("user"));
            if (parms.containsKey("passwd"))
                netSettings.put("passwd", (String) parms.get("passwd"));
        }
    }


    public static void activate(Map parms, boolean silent) throws JLicenseException
    {

        Map map = new HashMap();
        Map map2 = getInstallInputs(parms);
        // The same input map later carries the activation URL, timestamp, proxy settings and order
        // ID to the manager.
        map2.put("url", (String) parms.get("url") + "/autolic.jsp");
        String instalPath = (String) map2.get("installInfo");
        File instalfil = new File(instalPath);
        String actfilepath = (String) map2.get("activationFile");
        File actfile = new File(actfilepath);
        JLicenseManager licenseUtil = getLicenseManager(parms);

        boolean needsInstallation = !(instalfil.exists() && actfile.exists());
        System.out.println("isNative = " + JLicenseManager.isNative());

        // Installation is attempted only on native platforms and only when the secret or
        // manual-activation file is missing.
        if (JLicenseManager.isNative() && needsInstallation)
        {
            install(parms);
        }

        String licenseFile = (String) map2.get("licenseInfo");
        File licfile = new File(licenseFile);
        // An existing license file ends activation at once, with no server contact and no deletion
        // of the old license file.
        if (licfile.exists())
        {
            return;
        } 
        else
        {
            // With a server parameter, activation just writes a floating license file holding
            // licenseServer and returns, so later checks take the floating path.
            if (parms.containsKey("server"))
            {
                Map hunch = extractFloatingInfo(parms);
                writeServerAddress(hunch, licenseFile);
                return;
            }
        }

        /**
         * if user has submitted proxy configuration
         */
        Map netSettings = new HashMap();
        try
        {
            String title = getProductTitle(parms);
            //get error message
            String message = errors.getErrorMessage("activationMessage");
            message = message.replaceAll("@EMAIL", (String) parms.get("supportEmail"));
            message = message.replaceAll("@PRODUCT", title);
            Map resultsHSH = new HashMap();
            // Existing manual-activation contents are kept, a fresh timestamp is added, and the
            // file is written back. The same timestamp goes to the manager.
            if (actfile.exists())
            {
                resultsHSH = JLicenseManager.parseFile(actfilepath);
            }
            resultsHSH.put("timestamp", "" + System.currentTimeMillis());
            map2.put("timestamp", resultsHSH.get("timestamp"));
            if (parms.containsKey("proxy"))
            {
                populateProxyinfo(parms, netSettings);
            }
            // Writing this file creates it, which is what normally lets the check below pass on
            // non-native platforms. An IOException is logged and activation continues.
            JLicenseManager.writeMap(actfilepath, resultsHSH);
        } catch (IOException e)
        {
            e.printStackTrace();
            licenseUtil.toLog(e.getMessage());
        }

        copyNetConfig(netSettings, map2);
        // The order ID is read from the lowercase "orderid" parameter and passed on as "orderID".
        map2.put("orderID", parms.get("orderid"));
        Map resultsHSH = null;
        // Without a manual-activation file on a non-native platform, activation fails with code
        // "1050".
        if (actfile.exists() || JLicenseManager.isNative())
        {
            resultsHSH = new HashMap();
            resultsHSH.put("success", new Boolean("true"));
            // Interactive activation runs through MyWorker with a progress dialog; silent
            // activation calls the manager directly and records any failure in the same result
            // map.
            if (!silent)
            {
                JFrame jframe = new JFrame();
                ProgressDialog progressDialog = new ProgressDialog(jframe, false);
                map2.put("callingMethod", "activate");
                Worker worker = new MyWorker(jframe, progressDialog, licenseUtil, map2, resultsHSH);
            } else
            {
                try
                {
                    System.out.println("INPUTS TO JMAN " + map2.keySet());
                    licenseUtil.activate(map2);
                } catch (JLicenseException e)
                {
                    resultsHSH.put("success", new Boolean("false"));
                    resultsHSH.put("message", e.getMessage());
                }
            }
        } else
            throw new JLicenseException("1050");
        // On failure, the message field holds an error code: it is shown as text only when not
        // silent, and it is always rethrown as the exception message.
        if (!((Boolean) resultsHSH.get("success")).booleanValue())
        {
            String title = "License Error";
            String code = (String) resultsHSH.get("message");
            //get error message
            String message = errors.getErrorMessage((String) resultsHSH.get("message"));
            if (!silent)
            {
                JOptionPane.showMessageDialog(null, replaceStrings(message, parms), title, JOptionPane.ERROR_MESSAGE);
            }
            throw new JLicenseException((String) resultsHSH.get("message"));
        }
        // After a successful activation, any leftover old license file is removed.
        File om = getOldLicenseFile();
        if (om.exists())
            om.delete();
    }

    private static File getOldLicenseFile()
    {
        String loc = getLicenseRoot();
        return new File(loc + File.separator + "strand.lic.old");
    }

    /**
     * Writes the map as the license file. An IOException is only printed, so activate still
     * returns normally even when no file was written.
     */
    public static void writeServerAddress(Map hsh, String licenseFile)
    {
        try
        {
            JLicenseManager.writeMap(licenseFile, hsh);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    private static Map getProxyConfigMap(Map parms)
    {
        Map hsh = new HashMap();
        // Timeouts and the placeholder proxy host and port are always written, even when no proxy
        // is configured.
        hsh.put("timeout", new Integer(180));
        hsh.put("connTimeout", new Integer(180));

        boolean isProxy = false;
        if (parms.containsKey("proxy"))
            isProxy = true;
        hsh.put("isProxied", new Boolean(isProxy));
        hsh.put("proxyHost", "localhost");
        hsh.put("proxyPort", new Integer(3128));
        if (isProxy)
        {
            String proxy = (String) parms.get("proxy");
            if (proxy.startsWith("http://"))
            {
                proxy = proxy.substring("http://".length());
            }
            hsh.put("proxyHost", proxy);
            // The port parameter must be a decimal number; otherwise the Integer constructor
            // throws NumberFormatException.
            hsh.put("proxyPort", new Integer((String) parms.get("port")));
        }

        boolean isPasswd = false;
        if (parms.containsKey("user"))
            isPasswd = true;
        hsh.put("isPasswd", new Boolean(isPasswd));
        // User and password are stored as null when no user is given, so the keys are present
        // either way.
        hsh.put("proxyUser", null);
        hsh.put("proxyPasswd", null);
        if (isPasswd)
        {
            hsh.put("proxyUser", parms.get("user"));
            hsh.put("proxyPasswd", parms.get("passwd"));
        }
        return hsh;
    }

    /**
     * Converts the saved proxy-file map back to parameter-style keys, with the port as a string
     * (3128 becomes "3128"). isProxied must be present as a Boolean.
     */
    private static Map getProxySettings(Map hsh)
    {
        Map result = new HashMap();
        if (((Boolean) hsh.get("isProxied")).booleanValue())
        {
            result.put("proxy", MapUtil.get(hsh, "proxyHost", "localhost"));
            result.put("port", "" + MapUtil.getInt(hsh, "proxyPort", 3128));
        }

        if (MapUtil.getBoolean(hsh, "isPasswd", false))
        {
            result.put("user", MapUtil.get(hsh, "proxyUser", ""));
            result.put("passwd", MapUtil.get(hsh, "proxyPasswd", ""));
        }

        return result;

    }
    /**
     * Use this method to get NetWork settings as a map
     * @param parms
     * @return map
     * @throws JLicenseException 
     */
    private static Map getProxySettings(Map parms, boolean interactive, String message) throws JLicenseException
    {
        // parms supplies only the product title. The proxy file path is built as in
        // populateProxyinfo.
        String proxy_path_fin = System.getProperty("proxy.path");
        String proxypath = System.getProperty("product.home") + File.separator + proxy_path_fin;
        String title = getProductTitle(parms);
        Map proxyMap = new HashMap();

        // In interactive mode the dialog's map is the result, and it is saved to the proxy file
        // when it contains a proxy.
        if (interactive)
        {
            LicenseActivationDialog licenseDialog = new LicenseActivationDialog(title, message);
            proxyMap = licenseDialog.getValue();
        }
        try
        {
            Hexff hexff = Hexff.getInstance();
            File proxyFile = new File(proxypath);
            if (proxyMap.containsKey("proxy"))
            {
                Map proxyHsh = getProxyConfigMap(proxyMap);
                String proxyDirPath = proxypath.substring(0, proxypath.lastIndexOf("/"));
                File proxyDir = new File(proxyDirPath);
                proxyDir.mkdirs();

                hexff.write(proxyHsh, proxyFile);
            }
            // In non-interactive mode the saved file is the source; with no file, the result is an
            // empty map and no proxy is used. Any exception is printed and the map built so far is
            // returned.
            if (!interactive && proxyFile.exists())
            {
                Map hsh = (Map) hexff.parse(new File(proxypath));
                proxyMap = getProxySettings(hsh);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return proxyMap;
    }

    /**
     * Use this method to submit a report to the server.
     * @param parms
     * @throws JLicenseException 
     */
    public static void submitReport(Map parms) throws JLicenseException
    {

        Map inputs = new HashMap();
        inputs.put("installInfo", getSecretFile(parms));
        inputs.put("licenseInfo", getLicenseFile(parms));
        String root = getLicenseRoot();
        // The report file sits in the parent directory of the license root.
        inputs.put("reportFile", root + File.separator + ".." + File.separator + "report.err");

        Map netSettings = getProxySettings(parms, false, "");
        copyNetConfig(netSettings, inputs);
        inputs.put("url", (String) parms.get("url") + "/reportSubmit.jsp");

        JLicenseManager licenseUtil = getLicenseManager(parms);
        JFrame jframe = new JFrame();
        ProgressDialog progressDialog = new ProgressDialog(jframe, false);
        Map resultHolder = new HashMap();
        resultHolder.put("success", new Boolean("true"));
        inputs.put("callingMethod", "submitReport");
        new MyWorker(jframe, progressDialog, licenseUtil, inputs, resultHolder);
        // A failure rethrows the worker's captured message as the exception text.
        if (!((Boolean) resultHolder.get("success")).booleanValue())
        {
            String title = "License Error";
            String message = errors.getErrorMessage((String) resultHolder.get("message"));
            throw new JLicenseException((String) resultHolder.get("message"));
        }
    }

    /** 
     * Request to extend the license
     * @param parms
     * @throws JLicenseException
     */
    public static void requestExtension(Map parms) throws JLicenseException{
    	    // Sends only the license file path, proxy settings and URL to the manager through the
    	    // worker.
    	    Map inputs = new HashMap();
        inputs.put("licenseInfo", getLicenseFile(parms));
        Map netSettings = getProxySettings(parms, false, "");
        copyNetConfig(netSettings, inputs);
        inputs.put("url", (String) parms.get("url") + "/extnRequest.jsp");
        
        
        JLicenseManager licenseUtil = getLicenseManager(parms);
        JFrame jframe = new JFrame();
        ProgressDialog progressDialog = new ProgressDialog(jframe, false);
        Map resultHolder = new HashMap();
        resultHolder.put("success", new Boolean("true"));
        inputs.put("callingMethod", "requestExtension");
        new MyWorker(jframe, progressDialog, licenseUtil, inputs, resultHolder);
        // A failure rethrows the worker's captured message as the exception text.
        if (!((Boolean) resultHolder.get("success")).booleanValue())
        {
            String title = "License Error";
            String message = errors.getErrorMessage((String) resultHolder.get("message"));
            throw new JLicenseException((String) resultHolder.get("message"));
        }
    }
    
    
   
    
    
    /**
     * @param parms
     * @throws JLicenseException 
     */
    public static void uninstall(Map parms) throws JLicenseException
    {
        // Sends the secret and license file paths to the uninstall URL through the worker.
        Map inputs = new HashMap();
        inputs.put("installInfo", getSecretFile(parms));
        inputs.put("licenseInfo", getLicenseFile(parms));

        inputs.put("url", (String) parms.get("url") + "/uninstall.jsp");

        Map netSettings = getProxySettings(parms, false, "");
        copyNetConfig(netSettings, inputs);
        JLicenseManager licenseUtil = getLicenseManager(parms);
        JFrame jframe = new JFrame();
        ProgressDialog progressDialog = new ProgressDialog(jframe, false);
        Map resultHolder = new HashMap();
        resultHolder.put("success", new Boolean("true"));
        inputs.put("callingMethod", "uninstall");
        new MyWorker(jframe, progressDialog, licenseUtil, inputs, resultHolder);
        // A failure rethrows the worker's captured message as the exception text. No local file is
        // deleted here on either outcome.
        if (!((Boolean) resultHolder.get("success")).booleanValue())
        {
            String title = "License Error";
            //get error message
            String message = errors.getErrorMessage((String) resultHolder.get("message"));
            throw new JLicenseException((String) resultHolder.get("message"));
        }

    }

    private static String replaceStrings(String message, Map parms)
    {
        String newString = message.replaceAll("@URL", System.getProperty("manualLicenseUrl"));
        newString = newString.replaceAll("@EMAIL", (String) parms.get("supportEmail"));
        newString = newString.replaceAll("@PRODUCT", getProductTitle(parms));
        return newString;
    }

    /**
     * Performs the same three substitutions as replaceStrings.
     */
    private static String replaceSurrenderStrings(String message, Map parms)
    {
        String newString = message.replaceAll("@URL", System.getProperty("manualLicenseUrl"));
        newString = newString.replaceAll("@EMAIL", (String) parms.get("supportEmail"));
        newString = newString.replaceAll("@PRODUCT", getProductTitle(parms));
        return newString;
    }

    /**
     * Copies only the proxy keys that exist in the source, so absent settings leave the
     * destination without those keys instead of null entries.
     */
    private static void copyNetConfig(Map source, Map dest)
    {
        String[] keys =
        { "proxy", "port", "user", "passwd" };
        for (int i = 0; i < keys.length; i++)
        {
            copy(keys[i], source, dest);
        }

    }

    private static void copy(String string, Map source, Map dest)
    {
        if (source.containsKey(string))
        {
            dest.put(string, source.get(string));
        }

    }
    /**
     * Created by the first getLicenseManager call and reused afterwards; later calls ignore the
     * logFile in their parms.
     */
    private static JLicenseManager licenseInstance;

    static JLicenseManager getLicenseManager(Map parms) throws JLicenseException
    {

        if (licenseInstance == null)
        {
            String logFile = (String) parms.get("logFile");
            licenseInstance = new JLicenseManager(logFile, getErrorLogFile(parms));
        }
        return licenseInstance;
    }

    /**
     * mkdir creates only the last directory level, so the parent of the license root must already
     * exist, unlike getLicenseFile, which uses mkdirs.
     */
    private static String getErrorLogFile(Map parms) throws JLicenseException
    {
        String root = getLicenseRoot();
        File dir = new File(root);
        if (!dir.exists() && !dir.mkdir())
        {
            throw new JLicenseException("Unable to create directory for adding license error log file");
        }
        return root + File.separator + "lic.error";
    }

    /**
     * The secret file is the secretFile name inside a hidden directory under the home parameter.
     * That directory is created when missing, with a single mkdir.
     */
    private static String getSecretFile(Map parms) throws JLicenseException
    {
        String homeDir = null;
        String hidden = null;

        homeDir = (String) parms.get("home");
        hidden = (String) parms.get("secretFile");

        File dir = new File(homeDir + File.separator + ".strand");
        if (!dir.exists() && !dir.mkdir())
        {
            throw new JLicenseException("Unable to create directory for instalation info for license");
        }
        String secret = homeDir + File.separator + ".strand" + File.separator + hidden;

        return secret;
    }

    /**
     * Creates the whole license root path when needed and returns the fixed license file name
     * inside it.
     */
    private static String getLicenseFile(Map parms) throws JLicenseException
    {
        String root = getLicenseRoot();
        File dir = new File(root);
        if (!dir.exists() && !dir.mkdirs())
        {
            throw new JLicenseException("Unable to create directory for activation of license file " + dir.getPath());
        }
        String licenseFile = root + File.separator + "strand.lic";

        return licenseFile;
    }

    /**
     * Joins the keys in insertion order with commas: {x/y, p/q} gives "x/y,p/q", and an empty map
     * gives "".
     */
    private static String getComaSeperatedKeys(LinkedHashMap hsh)
    {
        java.util.Set set = hsh.keySet();
        String toRet = "";
        String nup = "";
        for (Iterator iter = set.iterator(); iter.hasNext();)
        {
            String ele = (String) iter.next();
            toRet += nup + ele;
            nup = ",";
        }
        return toRet;
    }

    /**
     * Every version must contain a dot. The text before the first dot is kept and ".0" appended,
     * so "2.3.1" becomes "2.0".
     */
    private static String getComaSeperatedValues(LinkedHashMap hsh)
    {

        String toRet = "";
        String nup = "";
        java.util.Set set = hsh.keySet();
        for (Iterator iter = set.iterator(); iter.hasNext();)
        {
            String ele = (String) iter.next();
            String val = (String) hsh.get(ele);
            int index = val.indexOf(".");
            // keep only the major version
            String newVal = val.substring(0, index) + ".0";
            toRet += nup + newVal;
            nup = ",";
        }
        return toRet;
    }

    /**
     * The key is the first two parts and the value is the third, so "x/y/2.3" gives "x/y" mapped
     * to "2.3" and any further parts are ignored. A repeated "x/y" keeps its first position but
     * takes the later version.
     */
    private static Map seperateVersions(List featureSets)
    {
        Map indVersions = new LinkedHashMap();
        int size = featureSets.size();
        for (int i = 0; i < size; i++)
        {

            String families = (String) featureSets.get(i);
            String[] array = families.split("/");
            indVersions.put(array[0] + "/" + array[1], array[2]);
        }
        return indVersions;
    }

    /**
     * Appends the stored version to each result key, turning "x/y" into "x/y/2.3". A key missing
     * from indVersions gets "/null".
     */
    private static Map getResults(Map resultsHSH, Map indVersions)
    {

        Map resultsReFormedHSH = new HashMap();
        java.util.Set keys = resultsHSH.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            resultsReFormedHSH.put(key + "/" + (String) indVersions.get(key), resultsHSH.get(key));
        }
        return resultsReFormedHSH;

    }

    /**
     * All license-side files (license, manual activation, surrender, error log, old license) are
     * placed relative to this directory.
     */
    private static String getLicenseRoot()
    {
        return Product.getPath("license.dir");

    }

  
    /**
     * One instance per dialog button. The name decides whether the button ends the process or
     * records the checked items.
     */
    private static class MyAction extends AbstractAction
    {

        private String name;
        private CheckBoxList lBox;
        private Object[] selectedObjects;
        private JDialog jdial;

        public MyAction(String name, CheckBoxList lBox, JDialog jdial)
        {
            this.name = name;
            this.lBox = lBox;
            this.jdial = jdial;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Cancel ends the whole process with status 1 instead of returning to the caller.
            if (name.equals("cancel"))
            {
                System.exit(1);
            }
            if (name.equals("ok"))
            {
                selectedObjects = lBox.getSelectedObjects();
            }
            jdial.dispose();
        }

        /**
         * Returns null when OK was never pressed; otherwise each checked item is cast to String.
         */
        public String[] getSelectedObjects()
        {
            if (selectedObjects == null)
            {
                return null;
            }
            String[] toRet = new String[selectedObjects.length];
            for (int i = 0; i < selectedObjects.length; i++)
            {
                toRet[i] = (String) selectedObjects[i];
            }
            return toRet;
        }
    }

    /**
     * Runs one manager operation chosen by the "callingMethod" key and records a failure into the
     * caller's result map.
     */
    private static class MyWorker extends Worker
    {

        //input
        private JFrame jframe;
        private ProgressDialog progressDialog;
        private IProgressModel progressModel;
        private JLicenseManager licenseUtil;
        private Map parms;
        //output
        private Map resultsHSH;

        public MyWorker(JFrame jframe, ProgressDialog progressDialog, JLicenseManager licenseUtil, Map parms, Map resultsHSH)
        {
            // The progress model shared with the superclass is the same one that task() updates
            // with status messages.
            super(jframe, progressDialog.getProgressModel());
            //input
            this.jframe = jframe;
            this.progressDialog = progressDialog;
            this.progressModel = progressDialog.getProgressModel();
            this.licenseUtil = licenseUtil;
            this.parms = parms;
            //output
            this.resultsHSH = resultsHSH;
            // run() is called from the constructor, before the progress dialog is sized and shown,
            // so creating the worker starts the operation.
            run();
            progressDialog.pack();
            progressDialog.setSize(300, 90);
            progressDialog.setVisible(true);

        }

        public void task()
        {
            try
            {
                // The key is removed so that it is not sent to the manager. Every caller must set
                // it, and a value matching no branch does nothing and leaves success as the caller
                // set it.
                String module = (String) parms.remove("callingMethod");

                if (module.equals("surrender"))
                {
                    progressModel.setMessage("Performing Surrender");
                    licenseUtil.surrender(parms);
                }

                if (module.equals("activate"))
                {
                    progressModel.setMessage("Activating License");
                    licenseUtil.activate(parms);
                }
                if (module.equals("install"))
                {
                    progressModel.setMessage("Installing...");
                    licenseUtil.install(parms);
                }
                if (module.equals("validate"))
                {
                    progressModel.setMessage("Validating...");
                    Map validateReturnHsh = licenseUtil.validate(parms);
                    // Only validation produces data; it is stored under "result" next to the
                    // success flag.
                    resultsHSH.put("result", validateReturnHsh);
                }
                if (module.equals("submitReport"))
                {
                    progressModel.setMessage("Submitting the Report");
                    licenseUtil.submitReport(parms);
                }
                
                if ( module.equals("requestExtension"))
                {
                	progressModel.setMessage("requesting Extension");
                    licenseUtil.requestExtension(parms);
                }
                if (module.equals("uninstall"))
                {
                    progressModel.setMessage("uninstalling..");
                    licenseUtil.uninstall(parms);
                }

            } catch (JLicenseException e)
            {
                // The exception message becomes the "message" entry, which callers look up as an
                // error code and rethrow.
                resultsHSH.put("success", new Boolean("false"));
                resultsHSH.put("message", e.getMessage());
                e.printStackTrace();

            }
        }
    }
}
