/*
 * Turns an error key into a user message using the LicenseErrors.txt properties resource beside
 * this class. Some numeric codes get a follow-up hint, and numeric keys get an "Error <code>: "
 * prefix. If loading fails, the stack trace is printed and every lookup falls back to "Internal
 * Error".
 */
package com.pelrilor.cube.license;

import java.io.InputStream;
import java.util.Properties;

public class LicenseErrors
{
	private Properties errors;
	
	public LicenseErrors()
	{
		errors = new Properties();
		try
		{
			InputStream is = this.getClass().getResourceAsStream("LicenseErrors.txt");
			errors.load(is);
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	
	public String getErrorMessage(String error)
	{
		String prop = (String)errors.get(error);
		if(prop == null) prop = "Internal Error";
		
		int errValue = -1;
		// A non-numeric key stays at -1, so it gets neither a hint nor the prefix.
		try { errValue = Integer.parseInt(error); } catch(NumberFormatException e) { }
		
		if(errValue>=1000 && errValue<=2999)
		{
			switch(errValue)
			{
				case 1001:
					prop = prop + "\n" + errors.get("installError");
					break;
				case 2400:
					prop = prop + "\n" + errors.get("activationErrorDup");
					break;
				case 2401:
					prop = prop + "\n" + errors.get("activationErrorBad");
					break;
				case 2402:
					prop = prop + "\n" + errors.get("activationErrorInProcess");
					break;
				case 2500:
					prop = prop + "\n" + errors.get("activationErrorInternal");
					break;
			}
		}
		else
		if(errValue>=3000 && errValue<=3999)
		{
			prop = prop + "\n" + errors.get("manualActivation");
		}
		
		
		 // Example: "2400" becomes "Error 2400: ", then its text, a newline and the
		 // activationErrorDup text.
		 if(errValue != -1) prop = "Error " + error + ": " + prop;
		
		return prop;
	}
	
}
