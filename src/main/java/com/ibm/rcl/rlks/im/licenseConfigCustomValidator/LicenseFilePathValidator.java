/*
 * Validates the license file path entered in the installer and reports an error, a warning or OK.
 * shouldSkipValidation limits checking to an install of this platform's offering. validateUserData
 * then confirms the file is readable, scans it for a SERVER line followed by a VENDOR line naming
 * one of the expected vendors, and passes the file to getExpirationDates. That method reopens the
 * file, joins continued feature lines into records and pulls each record's date field through
 * GetDateFromLine; those dates decide the status.
 */
package com.ibm.rcl.rlks.im.licenseConfigCustomValidator;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IMStatuses;
import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.rcl.rlks.im.ui.utilities.CommonStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Validates the license file path entered by the user from IM UI and displays accordingly the
 * various warnings/errors if encountered
 */
public class LicenseFilePathValidator extends UserDataValidator {

	/**
	 * Key under which the entered path is stored in the user data map read by validateUserData.
	 */
	private static final String USER_DAT_RLKS_LIC_FILE_PATH = "user.com.ibm.rcl.rlks.licenseFilePath"; //$NON-NLS-1$

	@Override
	public boolean shouldSkipValidation(Map aMap) {
		// Validation runs only when the first job whose trimmed offering id matches this
		// platform's offering is an install; a null job array, no match, or a matching non-install
		// job all skip it.
		IAdaptable adaptable = getAdaptable();
		Boolean skipIt = true;
		String offID;
		IAgentJob[] agent_job = adaptable.getAdapter(IAgentJob[].class);
		if (agent_job != null) {
			for (int i = 0; i < agent_job.length; ++i) {
				offID = agent_job[i].getOffering().getIdentity().getId().trim();
				if (offID.equals(CommonStrings.getOfferingIDForthisPlatformArch())) {
					if (agent_job[i].isInstall()) {
						skipIt = false;
					}
					// Stops at the first matching job, so a later job with the same id is never
					// looked at.
					break;
				}
			}
		}
		return skipIt;
	}

	public IStatus validateUserData(Map aMap) {

		final String key = USER_DAT_RLKS_LIC_FILE_PATH;
		Object obj = aMap.get(key);
		String val;
		// A missing key (null) or a non-string value fails here, before any file access.
		if (!(obj instanceof String)) {
			return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
				Messages.LIC_FILE_PATH_PORT_VDTR_ERR_UNKNWN_EXCPTN, null);
		}
		val = (String) obj;
		try {
			File file = new File(val);
			// A missing path and an unreadable path both reach the "not valid" error through the
			// FileNotFoundException handler.
			if (!file.exists() || !file.canRead()) {
				throw new FileNotFoundException();
			}
			File licFile = new File(val);
			FileReader licFileReader = new FileReader(licFile);
			BufferedReader licFileBuffReader = new BufferedReader(licFileReader);
			// stage 0: look for the SERVER line, 1: look for a matching VENDOR line, 2: check expiry dates
			int stage = 0;
			String strLine;
			// This stays true unless at least one license is permanent or its date lies in the future.
			boolean allExpired = true;
			boolean fewExpired = false;
			while (stage < 3) {
				switch (stage) {
					case 0:
						strLine = licFileBuffReader.readLine();
						if (strLine != null) {
							strLine = strLine.trim();
						}
						else {
							licFileBuffReader.close();
							// Reaching end of file before the wanted line is found ends the scan,
							// and the IOException handler reports the path as not valid.
							throw new IOException();
						}
						if (strLine.startsWith("SERVER")) ++stage; //$NON-NLS-1$
						continue;
					case 1:
						strLine = licFileBuffReader.readLine();
						if (strLine != null) {
							strLine = strLine.trim();
						}
						else {
							licFileBuffReader.close();
							throw new IOException();
						}
						// The leading space in each vendor test means the name must follow a
						// separator, e.g. "VENDOR ibmratl" matches but "VENDOR xibmratl" does not.
						if (strLine.startsWith("VENDOR") && (strLine.contains(" rational") || //$NON-NLS-1$ //$NON-NLS-2$
							strLine.contains(" ibmratl") //$NON-NLS-1$
							|| strLine.contains(" telelogic"))) { //$NON-NLS-1$
							++stage;
						}
						continue;
					default :
						// getExpirationDates opens the file on its own; the reader here serves
						// only the SERVER/VENDOR scan.
						String[] expiryDates = getExpirationDates(licFile);
						for (String expDate : expiryDates) {
							// Null entries (fewer than five fields) count as neither expired nor
							// current; "permanent" counts as current.
							if ("permanent".equalsIgnoreCase(expDate)) { //$NON-NLS-1$
								allExpired = false;
							}
							if (expDate != null && !expDate.equalsIgnoreCase("permanent")) { //$NON-NLS-1$
								// Dates are parsed with English month names, e.g. "31-dec-2030";
								// text that fails to parse sets fewExpired but leaves allExpired
								// untouched.
								DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH); //$NON-NLS-1$
								Date expiryDate = null;
								try {
									expiryDate = formatter.parse(expDate);
								}
								catch (ParseException e) {
									fewExpired = true;
									continue;
								}
								Date currentDate = new Date();
								// A date equal to or before now counts as expired.
								if (currentDate.before(expiryDate)) {
									allExpired = false;
								}
								else {
									fewExpired = true;
								}
							}
						}
						// Moving to stage 3 ends the while loop after one pass over the dates.
						if (stage < 3) {
							stage++;
						}
				}
			}
			if (stage < 3) {
				throw new FileNotFoundException();
			}
			else {
				if (licFileBuffReader != null) {
					licFileBuffReader.close();
				}
				if (licFileReader != null) {
					licFileReader.close();
				}
				// If no license is permanent or current the result is an error. If only some have
				// expired, it is a warning. Otherwise the result is OK.
				if (allExpired) {
					return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
						Messages.LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD, new Object[] { aMap.get(key) });
				}
				else if (fewExpired && !allExpired) {
					return IMStatuses.WARNING.get(CommonStrings.getWarningStatusUIDString(), Utils.RLKS_STATUS_CODE_WARNING,
						Messages.LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD_LICENSES, new Object[] { aMap.get(key) });
				}
			}
		}
		catch (FileNotFoundException e) {
			return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
				Messages.LIC_FILE_PATH_VDTR_LIC_FILE_ERR_NOT_VALID, new Object[] { aMap.get(key) });
		}
		catch (IOException e) {
			return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
				Messages.LIC_FILE_PATH_VDTR_LIC_FILE_ERR_NOT_VALID, new Object[] { aMap.get(key) });
		}
		return Status.OK_STATUS;
	}

	/**
	 * Splits on single spaces after turning tabs into spaces and returns the fifth token, or null
	 * when there are fewer than five. Runs of spaces yield empty tokens that still count, so
	 * "INCREMENT f rational 1.0 31-dec-2030" gives "31-dec-2030" but a doubled space shifts the
	 * field.
	 */
	private static String GetDateFromLine(String inputStr) {
		String tempStr = inputStr.replace('\t', ' ');
		String[] strIncLineArr = tempStr.split(" "); //$NON-NLS-1$
		if (strIncLineArr.length >= 5) {
			return strIncLineArr[4];
		}
		else {
			return null;
		}
	}

	/**
	 * 
	 * @param f the license file
	 * @return String[] of Expiration Dates
	 */
	public static String[] getExpirationDates(File f) {
		ArrayList<String> arrDates = new ArrayList<String>();

		try {
			FileReader reader = new FileReader(f);
			BufferedReader bReader = new BufferedReader(reader);
			String str = ""; //$NON-NLS-1$
			StringBuffer sBuffer = new StringBuffer(""); //$NON-NLS-1$
			while ((str = bReader.readLine()) != null) {
				// A new feature line closes the record gathered so far, adding its date if the
				// buffer has text, and starts a fresh record.
				if (str.startsWith("INCREMENT") || str.startsWith("FEATURE") || //$NON-NLS-1$ //$NON-NLS-2$
					str.startsWith("UPGRADE")) { //$NON-NLS-1$
					if (sBuffer.length() > 0) {
						arrDates.add(GetDateFromLine(sBuffer.toString()));
					}
					sBuffer = new StringBuffer(""); //$NON-NLS-1$
				}
				// These prefixes are tested on the untrimmed line, so indented header or comment
				// lines are not skipped.
				if (str.startsWith("VENDOR") || str.startsWith("SERVER") || //$NON-NLS-1$ //$NON-NLS-2$
					str.startsWith("#") || str.startsWith("USE_SERVER") || //$NON-NLS-1$ //$NON-NLS-2$
					str.startsWith("PACKAGE")) { //$NON-NLS-1$
					continue;
				}

				// A backslash marks a continuation: the text before it is kept with a trailing
				// space so the next line's fields stay separated. Lines without one are appended
				// with no separator.
				int c = str.indexOf('\\');
				if (c != -1) {
					sBuffer.append(str.substring(0, c).trim() + " "); //$NON-NLS-1$
				}
				else {
					sBuffer.append(str.trim());
				}
			}
			// The last record is added even when empty, so a file with no feature lines yields a
			// single null entry.
			arrDates.add(GetDateFromLine(sBuffer.toString()));
			bReader.close();
		}
		catch (IOException e) {
			// On a read error the dates collected so far are still returned.
			e.printStackTrace();
		}
		return arrDates.toArray(new String[arrDates.size()]);
	}

}
