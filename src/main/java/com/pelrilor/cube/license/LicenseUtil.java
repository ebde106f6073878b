/*
 * Runs the product's licensing: validation, activation, installation, surrender, report, extension
 * and uninstall requests, all through one lazily created JLicenseManager and a shared message
 * table. validate activates first when the license or install-info file is missing, then takes the
 * floating path or the plain path, and both end in validate_internal. The floating path checks
 * free seats on a license server and lets the user pick optional features. Operations that reach
 * the manager through MyWorker name the operation under "callingMethod" in the request map and
 * read the outcome from a resultHolder map the worker fills. Failures are shown in dialogs, using
 * message-table entries whose @URL, @EMAIL and @PRODUCT placeholders are filled in.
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
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * All members are static, so the manager, the message table and the reactivation flow are shared
 * by every call in the process.
 */
public class LicenseUtil {

	/**
	 * Looked up by error code or by keys such as "activationMessage". loadUIDefaults replaces it
	 * on each validate call, so dialogs shown before the first validate use the instance created
	 * here.
	 */
	private static LicenseErrors errors = new LicenseErrors();

	/**
	 * Also renews the error-message table that the dialogs below use.
	 */
	private static void loadUIDefaults() {
		errors = new LicenseErrors();
		// Only affects labels created after this point, so it must run before the dialogs below
		// are built.
		UIManager.getDefaults().put("Label.font", new Font("Dialog", Font.PLAIN, 12));
	}

	/**
	 * Validates the licenses of the given features, activating the product first
	 * when the license file or the installation info is missing.
	 * The parameter map holds, among others:
	 * url : The url to which the requests are made
	 * logFile, The file to be used for logging
	 * home, secretFile : location of the installation info
	 * supportEmail : contact shown in the messages
	 * @param  features The features, each as name/sub/version
	 * @param  map The parameter map containing the parameters to this method
	 * @return a map containing the result for each feature
	 * @throws JLicenseException
	 */

	public static Map validate(List features, Map map) throws JLicenseException {
		// Runs first so the message table and label font are in place before any dialog below can
		// appear.
		loadUIDefaults();
		Map featMap = seperateVersions(features);
		File license = new File(getLicenseFile(map));
		File installInfo = new File(getSecretFile(map));

		// Either file missing means activation never completed here, or checkErrors or surrender
		// deleted the files. activate fills them in, or writes a server address, before the mode
		// check reads the license file.
		if ((!license.exists() || !installInfo.exists())) {
			activate(map, false);
		}

		// Floating mode is recognized by a "licenseServer" entry in the license file, which
		// activate writes when the user supplies a server. An unreadable file throws "Invalid
		// license file".
		if (!isFloating(map))
			return validate_internal(features, map);
		else {
			return validateFloating(features, map);
		}
	}

	//---------------------------------Floating license support----------------------
	private static Map validateFloating(List features, Map map) throws JLicenseException {
		Map featMap = seperateVersions(features);
		JLicenseManager lm = getLicenseManager(map);
		// address of the license server
		String licFileName = getServerAddress(map);

		// get the essential feature
		String essVersion = System.getProperty("essentialFeature");
		// essentialFeature must be a name/sub/version triple, e.g. "a/b/2.1" gives feature "a/b"
		// and version "2.1".
		String[] vals = essVersion.split("/");
		String feature = vals[0] + "/" + vals[1];
		String version = vals[2];

		VendorInfo vi = lm.getVendorInfo();

		LicenseSource source = null;
		HeartbeatWorker worker = null;
		Userlist list;

		int countAvailable = 0;
		try {

			worker = new HeartbeatWorker(30, 30, 21);
			// Connects to the server named in the license file. Library exceptions reach the outer
			// catch, which turns them into the code 4000 minus the major number, e.g. major -15
			// gives "4015".
			source = LicenseSource.createLicenseSource(licFileName, vi, worker);
			source.enableDateSetbackDetection(true);

			// Free seats of the essential feature. -1 means none are free and the user has already
			// been told, so the process ends. The count also caps each optional feature's
			// availability below.
			countAvailable = checkLicenseAvailability(source, vi, feature, version);
			if (countAvailable == -1)
				System.exit(1);
			// Names of every feature the server offers; the configured floating features are
			// matched against them.
			String[] lists = source.getFeatureList();
			String floatFeatures = System.getProperty("floatingFeatures");
			// Without a floatingFeatures property no selection dialog appears, and only the
			// essential-seat check above guards launch.
			if (floatFeatures != null) {
				// get the names of the essential features
				String keys = getComaSeperatedKeys((LinkedHashMap) featMap);
				String[] featKeys = keys.split(",");

				String[] floatsUnSplit = floatFeatures.split(",");
				String[] floatsName = new String[floatsUnSplit.length];
				String[] floatVers = new String[floatsUnSplit.length];

				// Each entry must be name/sub/version. Name/sub goes to floatsName and the version
				// to floatVers, so index j refers to the same entry in both arrays.
				for (int j = 0; j < floatsUnSplit.length; j++) {
					String[] spl = floatsUnSplit[j].split("/");
					floatsName[j] = spl[0] + "/" + spl[1];
					floatVers[j] = spl[2];
				}

				// Indexes into floatsName of entries the server knows, in ascending order. The two
				// loops below use them to build parallel arrays holding only served features.
				int[] matchedIndexes = intersect(floatsName, lists);

				String[] floatVersions = new String[matchedIndexes.length];
				String[] matchedFloats = new String[matchedIndexes.length];
				for (int k = 0; k < matchedIndexes.length; k++) {
					floatVersions[k] = floatVers[matchedIndexes[k]];
					matchedFloats[k] = floatsName[matchedIndexes[k]];
				}

				int[] total = new int[matchedIndexes.length];
				int[] avail = new int[matchedIndexes.length];
				for (int k = 0; k < matchedIndexes.length; k++) {
					String tmp = matchedFloats[k];
					String ver = floatVersions[k];

					try {
						list = source.getUserlist(vi.getVendorName(), tmp);
						total[k] = list.getTotalCount();
						int inUse = list.getInUseCount();
						// Shown availability is the smaller of this feature's free seats and the
						// essential feature's free seats. With 3 essential seats free, a feature
						// at 9 of 10 in use shows 1, and one at 2 of 10 shows 3.
						if ((total[k] - inUse) < countAvailable) {
							avail[k] = total[k] - inUse;
						}
						else
							avail[k] = countAvailable;

					} catch (FlexlmException fe) {
						// A failure reading any one feature's user list aborts the whole launch,
						// after its message text is looked up and shown.
						fe.printStackTrace();
						showErrorMessage(map, fe.getMessage());
						throw new JLicenseException(fe.getMessage());
					}
				}

				// Display names come from a properties file. Index k of reformedMatchedFloats,
				// matchedFloats, total and avail always describes the same feature.
				String[] reformedMatchedFloats = getReformedNames(matchedFloats);

				// Blocks on a modal dialog. Cancel ends the process, closing the window yields
				// null, and OK yields the labels of the ticked boxes.
				String[] checkedFeatures = showFeatureSelectionDialog(reformedMatchedFloats, total, avail);

				// Drops features the user did not tick from featMap, matching labels back to names
				// through their display names.
				ignoreUnselectedFeatures(matchedFloats, reformedMatchedFloats, featMap, checkedFeatures);
			}
		} catch (FlexlmException ex) {
			ex.printStackTrace();
			throw new JLicenseException("" + (4000 - ex.getMajor()));
		}
		return validate_internal(features, map);
	}

	/**
	 * Returns total minus in-use seats of the feature when positive, e.g. 5 total with 2 in use
	 * gives 3. Otherwise it shows a notice and returns -1. A lookup failure shows the message for
	 * 4000 minus the major number and throws that code.
	 */
	private static int checkLicenseAvailability(LicenseSource source, VendorInfo vi, String feature, String version) throws JLicenseException {
		Userlist list = null;
		try {
			list = source.getUserlist(vi.getVendorName(), feature);

		} catch (FlexlmException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, errors.getErrorMessage("" + (4000 - e.getMajor())), "License Error", JOptionPane.ERROR_MESSAGE);

			throw new JLicenseException("" + (4000 - e.getMajor()));
		}

		int total = list.getTotalCount();
		int inUse = list.getInUseCount();
		int avail = (total - inUse);

		if (avail > 0) {
			return avail;
		}
		else {
			String prodName = "";
			String message = "No License Avaialable";
			JEditorPane pane = new JEditorPane("text/html", message);
			pane.setBackground(new JLabel().getBackground());
			pane.setEditable(false);

			JOptionPane.showMessageDialog(null, pane, prodName, JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}

	}

	/**
	 * Loads the properties file at product.home joined with the licenseDescription_properties_path
	 * property. Each name is looked up with slashes and backslashes turned into dots, e.g. "a/b"
	 * as "a.b". A name without an entry yields null; an unreadable file throws with the read
	 * error's message.
	 */
	private static String[] getReformedNames(String[] matchedFloats) throws JLicenseException {
		String home = System.getProperty("product.home");
		String licenseDescription = System.getProperty("licenseDescription_properties_path");

		String propertyFile = home + File.separator + licenseDescription;
		Properties pro = new Properties();
		try {
			pro.load(new FileInputStream(new File(propertyFile)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new JLicenseException(e.getMessage());
		}
		String[] reformedFeature = new String[matchedFloats.length];
		for (int i = 0; i < matchedFloats.length; i++) {
			reformedFeature[i] = new String(matchedFloats[i]);

			String key = reformedFeature[i].replace("/", ".").replace("\\", ".");
			reformedFeature[i] = (String) pro.get(key);
		}

		return reformedFeature;
	}

	/**
	 * Removes from featMap each matched floating feature whose display name is not the text before
	 * the first hyphen of some checked label. Labels are built as name + "- (Available: ...)", so
	 * the match relies on display names without hyphens. A null or empty selection removes them
	 * all.
	 */
	private static void ignoreUnselectedFeatures(String[] matchedFloats, String[] reformedMatchedFloats, Map featMap, String[] checkedFeatures) {
		if ((checkedFeatures == null) || (checkedFeatures.length <= 0)) {
			for (int i = 0; i < matchedFloats.length; i++)
				featMap.remove(matchedFloats[i]);
			return;
		}

		for (int i = 0; i < matchedFloats.length; i++) {
			boolean toRemove = true;
			for (int j = 0; j < checkedFeatures.length; j++) {
				if (reformedMatchedFloats[i].equals(checkedFeatures[j].split("-")[0])) {
					toRemove = false;
				}
			}
			if (toRemove == true) {
				featMap.remove(matchedFloats[i]);
			}
		}

	}

	/**
	 * Returns the indexes i whose floats[i] equals some entry of list, in ascending order. Each
	 * index appears once even if list repeats the name; with no match, no indexes are returned.
	 */
	private static int[] intersect(String[] floats, String[] list) {
		DefaultIntArray a = new DefaultIntArray();

		for (int i = 0; i < floats.length; i++) {
			String feat = floats[i];
			// search for this feature in feature list
			for (int j = 0; j < list.length; j++) {
				if (feat.equals(list[j])) {
					a.add(i);
					break;
				}
			}
		}

		return ArrayUtil.getContents(a);
	}

	//------------------------------------------------------------------------------------------------------------------
	private static String[] showFeatureSelectionDialog(String[] matchedFloats, int[] total, int[] avail) {
		if (matchedFloats.length == 0)
			return new String[0];
		String message = "Please select the feature(s) to launch the tool with.<br>To discontinue launching the tool, click \"Cancel\".<br>";
		JEditorPane pane = new JEditorPane("text/html", message);
		pane.setBackground(new JLabel().getBackground());
		pane.setEditable(false);

		JPanel content = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Feature(s)"));

		String[] itemLabel = new String[matchedFloats.length];
		boolean[] enable = new boolean[matchedFloats.length];
		DefaultListModel itemList = new DefaultListModel();
		JCheckBox box;
		for (int i = 0; i < matchedFloats.length; i++) {

			// Label format is, e.g., "X- (Available: 3/10)"; ignoreUnselectedFeatures splits at
			// the first hyphen to recover "X".
			itemLabel[i] = matchedFloats[i] + "- (Available: " + avail[i] + "/" + total[i] + ")";
			enable[i] = false;
			if (avail[i] > 0) {
				enable[i] = true;
			}
			box = new JCheckBox(itemLabel[i], false);
			box.setEnabled(enable[i]);
			itemList.add(i, box);

		}

		CheckBoxList cbl = new CheckBoxList(itemList);
		cbl.setBackground(new JLabel().getBackground());
		panel.add(cbl, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		JDialog dlg = new JDialog();
		// Both actions share the list and the dialog, but only okAction's selection is read
		// afterwards.
		MyAction okAction = new MyAction("ok", cbl, dlg);
		MyAction cancelAction = new MyAction("cancel", cbl, dlg);
		ok.addActionListener(okAction);
		cancel.addActionListener(cancelAction);

		buttonPanel.add(ok);
		buttonPanel.add(cancel);

		content.add(pane, BorderLayout.NORTH);
		content.add(panel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);

		// Modal, so setVisible returns only after an action disposes the dialog or the window is
		// closed. Closing through the frame disposes it without touching okAction, so the
		// selection stays null.
		dlg.setModal(true);
		dlg.setLocationByPlatform(true);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.getContentPane().add(content);
		dlg.pack();
		dlg.setVisible(true);

		return okAction.getSelectedObjects();
	}

	/**
	 * Button handler whose name string decides its behavior: "cancel" ends the process, and "ok"
	 * captures the checked items before disposing the dialog.
	 */
	private static class MyAction extends AbstractAction {
		private String name;
		private CheckBoxList cbl;
		/**
		 * Stays null until OK is pressed; getSelectedObjects reports null in that case.
		 */
		private Object[] selectedObjects;
		private JDialog dlg;

		public MyAction(String name, CheckBoxList cbl, JDialog dlg) {
			this.name = name;
			this.cbl = cbl;
			this.dlg = dlg;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// System.exit does not return, so cancel never reaches dispose.
			if (name.equals("cancel")) {
				System.exit(1);
			}

			if (name.equals("ok")) {
				selectedObjects = cbl.getSelectedObjects();
			}
			dlg.dispose();
		}

		/**
		 * Converts the captured selection by cast, so every item the list reports must be a
		 * String.
		 */
		public String[] getSelectedObjects() {
			if (selectedObjects == null)
				return null;

			String[] values = new String[selectedObjects.length];
			for (int i = 0; i < selectedObjects.length; i++) {
				values[i] = (String) selectedObjects[i];
			}
			return values;
		}
	};

	//---------------------------------------------------------------------------------
	public static Map validate_internal(List features, Map map) throws JLicenseException {

		Map featMap = seperateVersions(features);
		Map input = new HashMap();

		input.put("FEATURE", getComaSeperatedKeys((LinkedHashMap) featMap));
		input.put("version", getComaSeperatedValues((LinkedHashMap) featMap));
		input.put("licenseInfo", getLicenseFile(map));
		input.put("installInfo", getSecretFile(map));
		// The activation file lives beside the license file under the license root.
		input.put("activationFile", getLicenseRoot() + File.separator + "manualActivation.txt");

		File licenseInfo = new File((String) input.get("licenseInfo"));
		File installInfo = new File((String) input.get("installInfo"));

		JLicenseManager instance = getLicenseManager(map);
		// An invisible frame serves only as owner for the progress dialog.
		JFrame dummy = new JFrame();
		ProgressDialog dlg = new ProgressDialog(dummy, false);
		// making a holder for the return state
		Map resultHolder = new HashMap();
		// Starts as success. MyWorker flips it and stores "message" only when the manager throws
		// JLicenseException.
		resultHolder.put("success", new Boolean("true"));
		// setting the calling-method signature
		input.put("callingMethod", "validate");
		// The code below reads resultHolder right after this constructor returns, relying on the
		// task having run by then.
		new MyWorker(dummy, dlg, instance, input, resultHolder);

		boolean success = ((Boolean) resultHolder.get("success")).booleanValue();
		Map result = (Map) resultHolder.get("result");

		if (!success) {
			System.out.println("**** succes is false");
			showErrorMessage(map, (String) resultHolder.get("message"));
			throw new JLicenseException((String) resultHolder.get("message"));
		}
		try {
			checkErrors(result, map);
		} catch (JLicenseException e) {
			if (REACTIVATION_REQUIRED.equals(e.getMessage())) {
				// checkErrors has already deleted the license and activation files, so validate
				// finds them missing and runs activate before validating. This repeats as long as
				// the user keeps choosing to reactivate.
				return validate(features, map); // trying to re-validate
			}
			throw e;
		}
		// Result keys "a/b" become "a/b/2.1" using the full versions the caller passed, although
		// only major versions were sent.
		return getResults(result, featMap);

	}

	/**
	 * Validates the license directly, without the progress dialog.
	 * Fails when the activation is incomplete.
	 * @param features
	 * @param params
	 * @return
	 * @throws JLicenseException
	 */
	public static Map validateOnly(List features, Map params) throws JLicenseException {

		Map featMap = seperateVersions(features);
		Map input = new HashMap();
		input.put("FEATURE", getComaSeperatedKeys((LinkedHashMap) featMap));
		input.put("version", getComaSeperatedValues((LinkedHashMap) featMap));
		input.put("licenseInfo", getLicenseFile(params));
		input.put("installInfo", getSecretFile(params));
		input.put("activationFile", getLicenseRoot() + File.separator + "manualActivation.txt");

		File licenseInfo = new File((String) input.get("licenseInfo"));
		File installInfo = new File((String) input.get("installInfo"));

		JLicenseManager instance = getLicenseManager(params);
		// Unlike validate, missing files are not repaired by activation, and no dialog, worker or
		// checkErrors step runs; failing codes come back as values in the map.
		boolean valid = (!licenseInfo.exists() || !installInfo.exists()) ? false : true;
		if (!valid)
			throw new JLicenseException("Activation is incomplete.");

		Map result = instance.validate(input);
		return getResults(result, featMap);
	}

	/**
	 * Treats a license file as floating when it has no "hostID" entry; a read failure counts as
	 * not floating. The private overload taking params tests for "licenseServer" instead.
	 */
	public static boolean isFloating(String licenseFile) {
		try {
			Map map = JLicenseManager.parseFile(licenseFile);
			return !map.containsKey("hostID");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Linear membership test; code must not be null because equals is called on it.
	 */
	private static boolean errorOccured(String code, String[] errArray) {
		for (int i = 0; i < errArray.length; i++) {
			if (code.equals(errArray[i]))
				return true;
		}
		return false;
	}

	/**
	 * Codes that lead to the expiry handling in checkErrors when they are the only failures.
	 * "4005" and "4018" also appear in EXITERRORS, which they reach only when mixed with other
	 * failures and found first.
	 */
	private static String[] IGNOREERRORS = new String[] { "4010", "4005", "4018", "1011", };
	/**
	 * When the first failure code is in this list, its message is shown without placeholder
	 * replacement.
	 */
	private static String[] EXITERRORS = new String[] { "4004", "4005", "4018", "4021", "4025", "4103", "4015", };
	/**
	 * Created once by getLicenseManager and reused by every later call, whatever params those
	 * calls pass.
	 */
	private static JLicenseManager licenseInstance;

	/**
	 * Exception message that tells validate_internal to restart validation after checkErrors has
	 * deleted the license files.
	 */
	private static final java.lang.String REACTIVATION_REQUIRED = "Reactivation required";

	/**
	 * This method checks the result map and decides what to do. At some situations,
	 * For example: expired, it does not return error but it returns an errorCode so that we can take
	 * proper action. If we are unable to resolve a problem, we throw it back to the calling function.
	 * @param results
	 * @param params
	 * @throws JLicenseException
	 */
	private static void checkErrors(Map results, Map params) throws JLicenseException {
		Map resMap = new HashMap();
		// Order follows the result map's key set, so which failure counts as first depends on that
		// map's iteration order.
		String[] values = (String[]) results.keySet().toArray(new String[0]);
		String errorCode = null;
		// how many of the given errors
		// should be ignored
		int errorsToDin = 0;
		// for accumulating the results
		for (int i = 0; i < values.length; i++) {
			// Any value other than "true" counts as a failure; values must be non-null Strings.
			if (!results.get(values[i]).equals("true")) {
				if (errorOccured((String) results.get(values[i]), IGNOREERRORS))
					errorsToDin++;
				if (errorCode == null) // getting the first error code
					errorCode = (String) results.get(values[i]);
				resMap.put(values[i], results.get(values[i]));
			}
		}

		// no errors
		if (resMap.size() == 0) {
			return;
		}

		// Example: {A:"4010", B:"4010"} gives errorsToDin 2, resMap size 2 and results size 2, so
		// the expiry case below runs. With a third entry C:"true", the sizes differ and the method
		// returns normally, leaving those failures in the map.
		String prodName = "License Error";

		// all errors are ignorable ones
		if (errorsToDin != 0 && resMap.size() == errorsToDin) {

			// every feature failed with an ignorable error
			// we stop everything
			if (results.size() == errorsToDin) {

				String errorMsg = errors.getErrorMessage(errorCode);
				String licenseRoot = getLicenseRoot();
				String licenseFile = licenseRoot + File.separator + "strand.lic";
				// A floating license cannot be reactivated here, so expiry is reported and thrown
				// directly.
				if (isFloating(licenseFile)) {
					JOptionPane.showMessageDialog(null, replaceStrings(errorMsg, params), prodName, JOptionPane.ERROR_MESSAGE);
					// the tool expired
					throw new JLicenseException("License expired");
				}
				else {
					// Node-locked case: accepting deletes the license and activation files so the
					// next validate pass activates anew; declining throws "License expired".
					boolean reactivate = showReactivationDialog((String) params.get("supportEmail"));
					if (reactivate) {
						new File(licenseFile).delete();
						new File(licenseRoot + File.separator + "manualActivation.txt").delete();
						
						throw new JLicenseException(REACTIVATION_REQUIRED);
					}
					throw new JLicenseException("License expired");
				}
			}

		}
		else if (resMap.size() > 0) {
			// Mixed or non-ignorable failures. Both paths throw the same message and differ only
			// in whether placeholders in the shown text are filled in.
			if (errorOccured(errorCode, EXITERRORS)) {
				JOptionPane.showMessageDialog(null, errors.getErrorMessage(errorCode), prodName, JOptionPane.ERROR_MESSAGE);
				throw new JLicenseException("Error while validating license");
			}

			showErrorMessage(params, errorCode);
			throw new JLicenseException("Error while validating license");
		}
	}

	/**
	 * The support email serves as both link target and link text. Returns true only for Yes, so
	 * closing the dialog counts as No.
	 */
	private static boolean showReactivationDialog(String email) {
		String title = "License Expired";
		String message = "Your license has expired.<br>"
				+ "You need a new OrderID to continue using the product.<br>Please contact <a href=\""
				+ email
				+ "\">"
				+ email
				+ "</a> for a new OrderID.<br><br>Do you want to re-activate the product now?";

		JEditorPane pane = new JEditorPane("text/html", message);
		pane.setBackground(new JLabel().getBackground());
		pane.setEditable(false);

		int result = JOptionPane.showConfirmDialog(null, pane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return result == JOptionPane.YES_OPTION;
	}

	/**
	 * Returns true only when the user clicks Yes; closing the dialog counts as No.
	 */
	private static boolean showSurrenderConfirmationDialog() {
		String title = "Confirm Surrender";
		String message = "This operation allows you to use the application with <br>the same OrderId on another computer.<br>Are you sure you want to surrender the license?";
		JEditorPane pane = new JEditorPane("text/html", message);
		pane.setBackground(new JLabel().getBackground());
		pane.setEditable(false);

		int result = JOptionPane.showConfirmDialog(null, pane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		return result == JOptionPane.YES_OPTION;
	}

	/**
	 * Asked after the server surrender fails. Yes makes surrender delete the local license files
	 * and show manual instructions.
	 */
	private static boolean showManualSurrenderDialog() {
		String title = "Automatic Surrender Operation Failed";
		String message = "Automatic Surrender Operation has Failed.<br><br>Do you want to surrender manually?";
		JEditorPane pane = new JEditorPane("text/html", message);
		pane.setBackground(new JLabel().getBackground());
		pane.setEditable(false);

		int result = JOptionPane.showConfirmDialog(null, pane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		return result == JOptionPane.YES_OPTION;

	}

	/**
	 * Any answer but Yes, including closing the dialog, returns false.
	 */
	public static boolean showManualReactivationDialog() {

		String title = "Automatic License Reactivation Failed";
		String message = "Automatic license reactivation has Failed.<br><br>Do you want to reactivate the license manually?";
		JEditorPane pane = new JEditorPane("text/html", message);
		pane.setBackground(new JLabel().getBackground());
		pane.setEditable(false);

		int result = JOptionPane.showConfirmDialog(null, pane, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		return result == JOptionPane.YES_OPTION;
	}

	/**
	 * Wrapper method for looking up the error message of an error code and displaying it.
	 *
	 * @param params
	 * @param errorCode
	 * @throws JLicenseException
	 */
	private static void showErrorMessage(Map params, String errorCode) throws JLicenseException {
		String title = "License Error";
		// errorCode is a key into the message table, not the text itself. validateFloating passes
		// an exception message here, which is looked up the same way.
		String errorMsg = errors.getErrorMessage(errorCode);
		JOptionPane.showMessageDialog(null, replaceStrings(errorMsg, params), title, JOptionPane.ERROR_MESSAGE);
	}

	public static void install(Map map) throws JLicenseException {
		Map valre = getInstallInputs(map);
		String installInfO = (String) valre.get("installInfo");
		File installInfo = new File(installInfO);
		File licenseInfo = new File((String) valre.get("activationFile"));
		File license = new File(getLicenseFile(map));

		JLicenseManager instance = getLicenseManager(map);
		// valid means a license file exists on a non-native setup, in which case nothing is
		// installed.
		boolean valid = (license.exists()) && (!JLicenseManager.isNative()) ? true : false;
		// only if valid information is not present we perform the installation
		if (!(installInfo.exists() && licenseInfo.exists()) && (!valid)) {
			// Example: a native setup with a license file but no install info reaches the else
			// branch and fails as a corrupt installation. Without a license file, the manager's
			// install runs in the worker.
			if (!license.exists()) {
				JFrame dummy = new JFrame();
				ProgressDialog dlg = new ProgressDialog(dummy, false);
				// making a holder for the return state
				Map resultHolder = new HashMap();
				resultHolder.put("success", new Boolean("true"));
				// setting the calling-method signature
				valre.put("callingMethod", "install");
				new MyWorker(dummy, dlg, instance, valre, resultHolder);

				if (!((Boolean) resultHolder.get("success")).booleanValue()) {
					// The worker's message is used as a key into the message table.
					JOptionPane.showMessageDialog(null, replaceStrings(errors.getErrorMessage((String) resultHolder.get("message")), map), "License Error", JOptionPane.ERROR_MESSAGE);

					throw new JLicenseException((String) resultHolder.get("message"));
				}
			}
			else {
				JOptionPane.showMessageDialog(null, replaceStrings("Installation is corrupt.\nUninstall and reinstall again", map), "License Error", JOptionPane.ERROR_MESSAGE);
				throw new JLicenseException("Old license file exists");
			}
		}
	}

	/**
	 * Runs only after confirmation. Writes surrender.bin under the license root from the
	 * activation file's entries plus the license file's orderID, a timestamp and the license path,
	 * then asks the server. Success removes the activation, license, install-info and surrender
	 * files and ends the process; failure offers manual surrender.
	 */
	public static void surrender(Map params) throws JLicenseException {
		if (!showSurrenderConfirmationDialog())
			return;
		//We make the surrender.bin 

		String secret = getSecretFile(params);
		File secretFile = new File(secret);

		//We are assuming that the activation file exists
		String actFile = getLicenseRoot() + File.separator + "manualActivation.txt";
		File activationFile = new File(actFile);

		String licfile = getLicenseFile(params);
		File licenseFile = new File(licfile);

		String surrenderFileName = getLicenseRoot() + "/surrender.bin";

		//we get the orderID from the license file
		//we get the other needed informations from manualActivation.txt
		Map activationFileInfo = new HashMap();
		Map licenseFileMap = new HashMap();

		try {
			activationFileInfo = JLicenseManager.parseFile(actFile);
			licenseFileMap = JLicenseManager.parseFile(licfile);
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable activation or license file ends the surrender quietly after
			// printing the trace; nothing has been deleted yet.
			return;
		}
		activationFileInfo.put("orderID", licenseFileMap.get("orderID"));
		activationFileInfo.put("timestamp", "" + System.currentTimeMillis());
		activationFileInfo.put("licenseInfo", licfile);

		try {
			// url and proxy settings are added only after this write, so they do not go into the
			// file.
			Hexff.getInstance().writeBinary(activationFileInfo, surrenderFileName);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		//surrender.bin is made as of now

		//we send our request. If it fails we let user know it and ask him if he wants to do this manually
		activationFileInfo.put("url", (String) params.get("url") + "/surrender.jsp");
		File surrenderFile = new File(surrenderFileName);
		Map proxy = getProxySettings(params, false, "");
		copyNetConfig(proxy, activationFileInfo);

		JLicenseManager instance = getLicenseManager(params);

		// The tool's main frame owns the progress dialog here, unlike the other operations, which
		// use a fresh hidden frame.
		JFrame dummy = Tool.getToolFrame();
		ProgressDialog dlg = new ProgressDialog(dummy, false);
		// making a holder for the return state
		Map resultHolder = new HashMap();
		activationFileInfo.put("callingMethod", "surrender");
		resultHolder.put("success", new Boolean("true"));

		new MyWorker(dummy, dlg, instance, activationFileInfo, resultHolder);
		if (!((Boolean) resultHolder.get("success")).booleanValue()) {
			if (showManualSurrenderDialog()) {
				// Manual surrender also removes the local licensing files, so the product needs
				// activation again. It keeps surrender.bin for upload to the manualSurrenderUrl
				// address.
				activationFile.delete();
				licenseFile.delete();
				secretFile.delete();
				String title = "Manual Surrender Operation";
				String manLinkStrand = System.getProperty("manualSurrenderUrl");
				String msg = "To surrender manually upload " + surrenderFile + " to the url<br> - <a href=\"" + manLinkStrand + "\">" + manLinkStrand + "</a>";
				JEditorPane pane = new JEditorPane("text/html", msg);
				pane.setBackground(new JLabel().getBackground());
				pane.setEditable(false);

				JOptionPane.showMessageDialog(null, pane, title, JOptionPane.INFORMATION_MESSAGE);
				System.exit(1);
			}
			else {
				// Declining keeps the license working and discards only the surrender file.
				surrenderFile.delete();
			}
		}
		else {
			activationFile.delete();
			licenseFile.delete();
			secretFile.delete();
			surrenderFile.delete();
			JOptionPane.showMessageDialog(null, "Your License has been surrendered succesfully", "Automatic Surrender Operation Succesful", JOptionPane.INFORMATION_MESSAGE);
			System.exit(1);
		}
	}

	private static String getProductTitle(Map params) {
		// Ignores params; the title comes from the title system property.
		return System.getProperty("title");
	}

	/**
	 * Helper method to get the appropriate terminal server status
	 */
	private static String getTerminalServerStatus(String productName) {
		String tsStatus = System.getProperty("tsStatus");
		// Defaults to "false" when tsStatus is unset; the argument is not consulted.
		if (tsStatus == null) {
			tsStatus = "false";
		}
		return tsStatus;

	}

	/**
	 * Collects the inputs for install and activate. These are the activation, install-info and
	 * license paths, plus the terminal-server status. installDir, OS, userName and productName are
	 * copied from params and are null when absent there.
	 */
	static Map getInstallInputs(Map map) throws JLicenseException {
		Map valre = new HashMap();
		String licenseRoot = getLicenseRoot();

		valre.put("activationFile", licenseRoot + File.separator + "manualActivation.txt");
		valre.put("installDir", map.get("installDir"));
		valre.put("installInfo", getSecretFile(map));
		valre.put("licenseInfo", getLicenseFile(map));
		valre.put("OS", map.get("OS"));
		valre.put("userName", map.get("userName"));
		valre.put("productName", map.get("productName"));

		String tStatus = getTerminalServerStatus("tsStatus");

		valre.put("tsStatus", tStatus);
		System.out.println("[--> ]:" + getTerminalServerStatus("tsStatus"));
		return valre;
	}

	/**
	 * Reads the license file on each call. A "licenseServer" entry, written when activation chose
	 * a server, marks floating mode.
	 */
	private static boolean isFloating(Map params) throws JLicenseException {
		String licenFile = getLicenseFile(params);
		JLicenseManager lm = getLicenseManager(params);
		Map map;
		try {
			map = JLicenseManager.parseFile(licenFile);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new JLicenseException("Invalid license file");
		}
		if (map.containsKey("licenseServer"))
			return true;
		return false;
	}

	/**
	 * Returns the "licenseServer" value, or null when the file lacks it.
	 */
	private static String getServerAddress(Map params) throws JLicenseException {
		String licenFile = getLicenseFile(params);
		JLicenseManager lm = getLicenseManager(params);
		Map map;
		try {
			map = JLicenseManager.parseFile(licenFile);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new JLicenseException("Invalid license file");
		}
		return (String) map.get("licenseServer");
	}

	/**
	 * Returns an empty map when the .old license file is missing, so callers can test containsKey
	 * without a null check.
	 */
	private static Map getOldLicenseFileContents() throws IOException {
		File oldFile = getOldLicenseFile();
		if (oldFile.exists()) {
			Map map = JLicenseManager.parseFile(oldFile.getPath());
			return map;
		}
		return new HashMap();
	}

	/**
	 * Native setups first install when the install info or activation file is missing. An existing
	 * license file ends the method. Otherwise the orderID comes, in order, from the activation
	 * file, the .old license file, or a dialog, and the dialog may instead return a license
	 * server, written as the license file. The manager's activate then runs in a worker or, from
	 * the command line, directly with no dialogs.
	 */
	public static void activate(Map params, boolean thru_command_line) throws JLicenseException {
		Map valre = getInstallInputs(params);
		// Requests go to autolic.jsp under the url parameter.
		valre.put("url", (String) params.get("url") + "/autolic.jsp");

		File installInfo = new File((String) valre.get("installInfo"));
		String actInfo = (String) valre.get("activationFile");

		File licenseInfo = new File(actInfo);
		JLicenseManager instance = getLicenseManager(params);
		// only if valid information is not present we perform the installation
		boolean valid = (installInfo.exists() && licenseInfo.exists()) ? true : false;
		System.out.println("isNative = " + JLicenseManager.isNative());
		if (JLicenseManager.isNative() && !valid) {
			install(params);
		}
		// ------------------------------------------
		String licenseF = (String) valre.get("licenseInfo");
		File licFil = new File(licenseF);
		if (licFil.exists())
			return;

		Map hasMap = new HashMap();
		try {
			String prodName = getProductTitle(params);
			// Text for the activation dialog with @EMAIL and @PRODUCT filled in; it is built even
			// when no dialog will be shown.
			String message = errors.getErrorMessage("activationMessage").replaceAll("@EMAIL", (String) params.get("supportEmail")).replaceAll("@PRODUCT", prodName);
			Map activationInfo = new HashMap();

			if (licenseInfo.exists()) {
				activationInfo = JLicenseManager.parseFile(actInfo);
			}

			// The same timestamp is stored in the activation file and sent with the request.
			activationInfo.put("timestamp", "" + System.currentTimeMillis());
			valre.put("timestamp", activationInfo.get("timestamp"));

			Map oldMap = getOldLicenseFileContents();
			File oldFile = getOldLicenseFile();
			if (oldFile.exists() && !oldMap.containsKey("orderID")) {   // an old license file without an orderID is reused as the license file
				oldFile.renameTo(licFil);
				return;
			}
			else {
				if (activationInfo.containsKey("orderID")) { //if the this activation file has orderID
					hasMap = getProxySettings(params, false, message);
					valre.put("orderID", activationInfo.get("orderID"));
				}
				else if (oldMap.containsKey("orderID")) { //else if the old license file has order id
					// Copying the orderID into activationInfo means the rewritten activation file
					// supplies it on the next run.
					activationInfo.put("orderID", oldMap.get("orderID"));
					hasMap = getProxySettings(params, false, message);
					valre.put("orderID", oldMap.get("orderID"));
				}
				else { // new activation

					// askUser true shows the activation dialog; its answer is saved as proxy
					// configuration when it names a proxy.
					hasMap = getProxySettings(params, true, message);
					if (hasMap.containsKey("licenseServer")) {
						// Floating setup: the dialog's map, holding licenseServer, becomes the
						// license file, which isFloating and getServerAddress later read. No
						// server activation happens.
						writeServerAddress(hasMap, licenseF);
						return;
					}

					valre.put("orderID", hasMap.get("orderID"));
				}

				// Rewrites the activation file with the timestamp and any orderID taken from the
				// old license file.
				JLicenseManager.writeMap(actInfo, activationInfo);
			}
		} catch (IOException ioe) {
			// A read or write failure is only logged. The method continues, and the file check
			// below decides whether to stop.
			ioe.printStackTrace();
			instance.toLog(ioe.getMessage());
		}

		// Proxy, port, user and passwd from the saved or entered settings go with the request.
		copyNetConfig(hasMap, valre);
		ProgressDialog dlg;
		JFrame dummy = null;

		if (!licenseInfo.exists() && !JLicenseManager.isNative()) {
			// activation cannot proceed without the activation file
			throw new JLicenseException("1050");
		}

		// making a holder for the return state
		Map resultHolder = new HashMap();
		resultHolder.put("success", new Boolean("true"));
		if (!thru_command_line) {
			dummy = new JFrame();
			dlg = new ProgressDialog(dummy, false);
			// setting the calling-method signature
			valre.put("callingMethod", "activate");
			new MyWorker(dummy, dlg, instance, valre, resultHolder);

		}
		else {
			// The command-line path calls the manager directly and records a failure in
			// resultHolder the same way the worker does.
			try {
				instance.activate(valre);
			} catch (JLicenseException e) {
				resultHolder.put("success", new Boolean("false"));
				resultHolder.put("message", e.getMessage());
			}
		}
		if (!((Boolean) resultHolder.get("success")).booleanValue()) {
			String prodName = "License Error";
			String eStr = (String) resultHolder.get("message");
			String msg = errors.getErrorMessage((String) resultHolder.get("message"));

			// Command-line activation shows no dialog; both paths throw the code.
			if (!thru_command_line) {
				JOptionPane.showMessageDialog(null, replaceStrings(msg, params), prodName, JOptionPane.ERROR_MESSAGE);
			}
			throw new JLicenseException((String) resultHolder.get("message"));
		}

		// After success the .old license file is no longer needed.
		File old = getOldLicenseFile();
		if (old.exists())
			old.delete();

	}

	private static File getOldLicenseFile() {
		String licenseRoot = getLicenseRoot();
		return new File(licenseRoot + File.separator + "strand.lic.old");
	}

	/**
	 * Writes params as the license file; write failures are printed and ignored.
	 */
	public static void writeServerAddress(Map params, String fileName) {
		try {
			JLicenseManager.writeMap(fileName, params);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private static Map getProxyConfigMap(Map params) {
		Map map = new HashMap();

		map.put("timeout", new Integer(180));
		map.put("connTimeout", new Integer(180));
		boolean isProxied = false;
		if (params.containsKey("proxy")) {
			isProxied = true;
		}
		map.put("isProxied", new Boolean(isProxied));
		map.put("proxyHost", "localhost");
		map.put("proxyPort", new Integer(3128));
		String proxyStr;
		if (isProxied) {
			proxyStr = (String) params.get("proxy");
			if (proxyStr.startsWith("http://")) {
				proxyStr = proxyStr.substring(7);
			}
			map.put("proxyHost", proxyStr);
			map.put("proxyPort", new Integer((String) params.get("port")));
		}
		boolean isPasswd = false;
		if (params.containsKey("user")) {
			isPasswd = true;
		}
		map.put("isPasswd", new Boolean(isPasswd));
		// The user and password entries are present even when unset, holding null.
		map.put("proxyUser", null);
		map.put("proxyPasswd", null);
		if (isPasswd) {
			map.put("proxyUser", params.get("user"));
			map.put("proxyPasswd", params.get("passwd"));
		}
		return map;
	}

	/**
	 * Inverse of getProxyConfigMap: turns the stored configuration back into proxy, port, user and
	 * passwd entries. isProxied must be present as a Boolean. The other values are read through
	 * MapUtil with the same defaults getProxyConfigMap writes, and port comes back as a string.
	 */
	private static Map getProxySettings(Map params) {
		Map proxyMap = new HashMap();
		boolean isProxied = ((Boolean) params.get("isProxied")).booleanValue();
		if (isProxied) {
			proxyMap.put("proxy", MapUtil.get(params, "proxyHost", "localhost"));
			proxyMap.put("port", "" + MapUtil.getInt(params, "proxyPort", 3128));
		}
		boolean isPasswd = MapUtil.getBoolean(params, "isPasswd", false);
		if (isPasswd) {
			proxyMap.put("user", MapUtil.get(params, "proxyUser", ""));
			proxyMap.put("passwd", MapUtil.get(params, "proxyPasswd", ""));
		}
		return proxyMap;
	}

	/**
	 * With askUser, shows the activation dialog and, if its answer names a proxy, saves the
	 * converted configuration to the file at product.home plus proxy.path. Without askUser,
	 * returns the saved settings if that file exists, else an empty map. Any exception, including
	 * a bad port, is printed, and the map collected so far is returned.
	 */
	private static Map getProxySettings(Map params, boolean askUser, String message) throws JLicenseException {
		String proxyTail = System.getProperty("proxy.path");
		String home = System.getProperty("product.home");
		String proxyFile = home + File.separator + proxyTail;
		String prodName = getProductTitle(params);
		Map proxyMap = new HashMap();
		if (askUser) {
			proxyMap = new LicenseActivationDialog(prodName, message).getValue();
		}
		Hexff hexff;
		try {
			hexff = Hexff.getInstance();
			File proxyF = new File(proxyFile);
			if (proxyMap.containsKey("proxy")) {
				Map map = getProxyConfigMap(proxyMap);
				// The parent directory is taken up to the last "/", so proxy.path must use forward
				// slashes.
				String parent = proxyFile.substring(0, proxyFile.lastIndexOf("/"));
				File root = new File(parent);
				root.mkdirs();
				hexff.write(map, proxyF);
			}
			if (!askUser) {
				if (proxyF.exists()) {
					Map map = (Map) hexff.parse(new File(proxyFile));
					proxyMap = getProxySettings(map);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return proxyMap;
	}

	/**
	 * Uploads report.err from the parent of the license root to reportSubmit.jsp through the
	 * worker, with the saved proxy settings. A failure shows and throws the worker's code.
	 */
	public static void submitReport(Map params) throws JLicenseException {
		Map valre = new HashMap();
		valre.put("installInfo", getSecretFile(params));
		valre.put("licenseInfo", getLicenseFile(params));
		String licenseRoot = getLicenseRoot();
		String errFile = licenseRoot + File.separator + ".." + File.separator + "report.err";
		valre.put("reportFile", errFile);
		Map proxyMap = getProxySettings(params, false, "");
		copyNetConfig(proxyMap, valre);

		valre.put("url", (String) params.get("url") + "/reportSubmit.jsp");
		JLicenseManager instance = getLicenseManager(params);

		JFrame dummy = new JFrame();
		ProgressDialog dlg = new ProgressDialog(dummy, false);
		// making a holder for the return state
		Map resultHolder = new HashMap();
		resultHolder.put("success", new Boolean("true"));
		// setting the calling-method signature
		valre.put("callingMethod", "submitReport");
		new MyWorker(dummy, dlg, instance, valre, resultHolder);
		if (!((Boolean) resultHolder.get("success")).booleanValue()) {
			JOptionPane.showMessageDialog(null, replaceStrings(errors.getErrorMessage((String) resultHolder.get("message")), params), "License Error", JOptionPane.ERROR_MESSAGE);
			throw new JLicenseException((String) resultHolder.get("message"));
		}
	}

	/**
	 * Sends only the license path and proxy settings to extnRequest.jsp; error handling matches
	 * submitReport.
	 */
	public static void requestExtension(Map params) throws JLicenseException {
		Map valre = new HashMap();
		valre.put("licenseInfo", getLicenseFile(params));
		Map proxyMap = getProxySettings(params, false, "");
		copyNetConfig(proxyMap, valre);
		valre.put("url", (String) params.get("url") + "/extnRequest.jsp");
		JLicenseManager instance = getLicenseManager(params);

		JFrame dummy = new JFrame();
		ProgressDialog dlg = new ProgressDialog(dummy, false);
		// making a holder for the return state
		Map resultHolder = new HashMap();
		resultHolder.put("success", new Boolean("true"));
		// setting the calling-method signature
		valre.put("callingMethod", "requestExtension");
		new MyWorker(dummy, dlg, instance, valre, resultHolder);
		if (!((Boolean) resultHolder.get("success")).booleanValue()) {
			JOptionPane.showMessageDialog(null, replaceStrings(errors.getErrorMessage((String) resultHolder.get("message")), params), "License Error", JOptionPane.ERROR_MESSAGE);
			throw new JLicenseException((String) resultHolder.get("message"));
		}
	}

	/**
	 * Sends the install-info and license paths to uninstall.jsp; this method leaves local files in
	 * place.
	 */
	public static void uninstall(Map params) throws JLicenseException {
		Map valre = new HashMap();
		valre.put("installInfo", getSecretFile(params));
		valre.put("licenseInfo", getLicenseFile(params));
		valre.put("url", (String) params.get("url") + "/uninstall.jsp");

		Map proxyMap = getProxySettings(params, false, "");
		copyNetConfig(proxyMap, valre);
		JLicenseManager instance = getLicenseManager(params);

		JFrame dummy = new JFrame();
		ProgressDialog dlg = new ProgressDialog(dummy, false);
		// making a holder for the return state
		Map resultHolder = new HashMap();
		resultHolder.put("success", new Boolean("true"));
		// setting the calling-method signature
		valre.put("callingMethod", "uninstall");
		new MyWorker(dummy, dlg, instance, valre, resultHolder);

		if (!((Boolean) resultHolder.get("success")).booleanValue()) {
			JOptionPane.showMessageDialog(null, replaceStrings(errors.getErrorMessage((String) resultHolder.get("message")), params), "License Error", JOptionPane.ERROR_MESSAGE);

			throw new JLicenseException((String) resultHolder.get("message"));
		}
	}

	private static String replaceStrings(String msg, Map params) {
		return msg.replaceAll("@URL", System.getProperty("manualLicenseUrl")).replaceAll("@EMAIL", (String) params.get("supportEmail")).replaceAll("@PRODUCT", getProductTitle(params));
	}

	private static String replaceSurrenderStrings(String msg, Map params) {
		// Same replacement as replaceStrings.
		return msg.replaceAll("@URL", System.getProperty("manualLicenseUrl")).replaceAll("@EMAIL", (String) params.get("supportEmail")).replaceAll("@PRODUCT", getProductTitle(params));
	}

	/**
	 * Copies only the four network keys, and only those present, so absent proxy settings leave
	 * the target untouched.
	 */
	private static void copyNetConfig(Map from, Map to) {
		String[] keys = new String[] { "proxy", "port", "user", "passwd", };
		for (int i = 0; i < keys.length; i++) {
			copy(keys[i], from, to);
		}
	}

	private static void copy(String key, Map from, Map to) {
		if (from.containsKey(key))
			to.put(key, from.get(key));
	}

	/**
	 * The first caller's logFile is used. The error log path comes from getErrorLogFile, which
	 * throws if its directory cannot be made.
	 */
	static JLicenseManager getLicenseManager(Map params) throws JLicenseException {
		if (licenseInstance == null) {
			String logFile = (String) params.get("logFile");
			licenseInstance = new JLicenseManager(logFile, getErrorLogFile(params));
		}
		return licenseInstance;
	}

	private static String getErrorLogFile(Map params) throws JLicenseException {
		// Uses mkdir, which creates only the last directory, so the license root's parent must
		// already exist; getLicenseFile uses mkdirs instead.
		String licenseRoot = getLicenseRoot();
		File root = new File(licenseRoot);
		if (!root.exists()) {
			if (!root.mkdir()) {
				throw new JLicenseException("Unable to create directory for adding license error log file");
			}
		}
		return licenseRoot + File.separator + "lic.error";
	}

	private static String getSecretFile(Map params) throws JLicenseException {
		// Install info lives in a dot-named directory under the params "home" path. It is created
		// with mkdir, so home itself must exist. The file name comes from secretFile.
		String home = (String) params.get("home");
		String secretFileName = (String) params.get("secretFile");
		File root = new File(home + File.separator + ".strand");
		if (!root.exists()) {
			if (!root.mkdir()) {
				throw new JLicenseException("Unable to create directory for instalation info for license");
			}
		}
		String secretFile = home + File.separator + ".strand" + File.separator + secretFileName;
		return secretFile;
	}

	private static String getLicenseFile(Map params) throws JLicenseException {
		// Creates the license root with any missing parents and returns the fixed license file
		// name inside it.
		String licenseRoot = getLicenseRoot();
		File root = new File(licenseRoot);
		if (!root.exists()) {
			if (!root.mkdirs()) {
				throw new JLicenseException("Unable to create directory for activation of license file " + root.getPath());
			}
		}

		String licenseFile = licenseRoot + File.separator + "strand.lic";
		return licenseFile;
	}

	/**
	 * Joins keys in insertion order, e.g. "a/b,c/d"; an empty map gives "".
	 */
	private static String getComaSeperatedKeys(LinkedHashMap m) {
		Iterator it = m.keySet().iterator();
		String str = "";
		String separator = "";
		while (it.hasNext()) {
			str += separator + (String) it.next();
			separator = ",";
		}
		return str;
	}

	/**
	 * Reduces each version to its major part plus ".0", e.g. "2.5" and "10.1.3" become "2.0,10.0".
	 * Every version must contain a dot, because indexOf returns -1 otherwise and substring throws.
	 */
	private static String getComaSeperatedValues(LinkedHashMap m) {
		String str = "";
		String separator = "";
		Iterator it = m.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String val = (String) m.get(key);
			// keep only the major version
			String subVer = val.substring(0, val.indexOf("."));
			subVer += ".0";
			val = subVer;

			str += separator + val;
			separator = ",";
		}
		return str;
	}

	/**
	 * Splits "a/b/2.5" into key "a/b" and value "2.5", keeping list order. Parts after the third
	 * are ignored, and fewer than three throw. A repeated name/sub keeps its first position but
	 * takes the later version.
	 */
	private static Map seperateVersions(List features) {
		Map vers = new LinkedHashMap();
		int size = features.size();
		for (int i = 0; i < size; i++) {
			String[] vals = ((String) features.get(i)).split("/");
			vers.put(vals[0] + "/" + vals[1], vals[2]);
		}
		return vers;
	}

	/**
	 * Adds the version back to each result key, e.g. "a/b" with version "2.5" becomes "a/b/2.5"; a
	 * key missing from vers gets "/null".
	 */
	private static Map getResults(Map result, Map vers) {
		Map map = new HashMap();
		Iterator it = result.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			map.put(key + "/" + (String) vers.get(key), result.get(key));
		}
		return map;
	}

	/**
	 * Directory holding the license, activation, .old and surrender files, from the product's
	 * license.dir path.
	 */
	private static String getLicenseRoot() {
		return Product.getPath("license.dir");
	}

	/**
	 * Runs one manager operation named by valre's "callingMethod" entry and records failure in
	 * resultHolder. The constructor calls run() and then shows the progress dialog, so all work is
	 * started during construction; callers never keep the instance.
	 */
	private static class MyWorker extends Worker {
		private JFrame ownerWindow;
		private ProgressDialog progressDialog;
		private IProgressModel progressModel;
		private JLicenseManager instance;
		private Map valre;
		private Map resultHolder;

		public MyWorker(JFrame ownerWindow, ProgressDialog progressDialog, JLicenseManager instance, Map valre, Map resultHolder) {
			super(ownerWindow, progressDialog.getProgressModel());
			this.ownerWindow = ownerWindow;
			this.progressDialog = progressDialog;
			this.progressModel = progressDialog.getProgressModel();
			this.instance = instance;
			this.valre = valre;
			this.resultHolder = resultHolder;
			run();
			progressDialog.pack();
			progressDialog.setSize(300, 90);
			progressDialog.setVisible(true);
		}

		@Override
		public void task() {
			try {
				// Removed so the operation name is not passed to the manager along with the
				// request data.
				String callingMethod = (String) valre.remove("callingMethod");
				if (callingMethod.equals("surrender")) {
					progressModel.setMessage("Performing Surrender");
					instance.surrender(valre);
				}
				// At most one branch matches; an unknown name runs nothing and leaves success
				// true.
				if (callingMethod.equals("activate")) {
					progressModel.setMessage("Activating License");
					instance.activate(valre);
				}
				if (callingMethod.equals("install")) {
					progressModel.setMessage("Installing...");
					instance.install(valre);
				}
				if (callingMethod.equals("validate")) {
					progressModel.setMessage("Validating...");
					Map result = instance.validate(valre);
					// Only validate produces a result map, which validate_internal reads.
					resultHolder.put("result", result);
				}
				if (callingMethod.equals("submitReport")) {
					progressModel.setMessage("Submitting the Report");
					instance.submitReport(valre);
				}
				if (callingMethod.equals("requestExtension")) {
					progressModel.setMessage("requesting Extension");
					instance.requestExtension(valre);
				}
				if (callingMethod.equals("uninstall")) {
					progressModel.setMessage("uninstalling..");
					instance.uninstall(valre);
				}
			} catch (JLicenseException e) {
				// Only JLicenseException is recorded; its message becomes the code that callers
				// look up in the message table.
				resultHolder.put("success", new Boolean("false"));
				resultHolder.put("message", e.getMessage());
				e.printStackTrace();
			}
		}
	};
}
