package com.ibm.rcl.rlks.im.ui.utilities;

import java.util.Locale;

/**
 * Identifiers shared by the validators: the offering ID for the platform they run on and the
 * plug-in IDs their statuses carry.
 */
public class CommonStrings {

	private static final String OFFERING_ID_PREFIX = "com.ibm.rcl.rlks.server."; //$NON-NLS-1$

	private static final String ERROR_STATUS_UID = "com.ibm.rcl.rlks.im.licenseConfigCustomValidator.error"; //$NON-NLS-1$

	private static final String WARNING_STATUS_UID = "com.ibm.rcl.rlks.im.licenseConfigCustomValidator.warning"; //$NON-NLS-1$

	/**
	 * The first word of os.name and the os.arch, for example com.ibm.rcl.rlks.server.linux.amd64 or
	 * com.ibm.rcl.rlks.server.windows.x86.
	 */
	public static String getOfferingIDForthisPlatformArch() {
		String os = System.getProperty("os.name").split(" ")[0].toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
		return OFFERING_ID_PREFIX + os + "." + System.getProperty("os.arch"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getErrorStatusUIDString() {
		return ERROR_STATUS_UID;
	}

	public static String getWarningStatusUIDString() {
		return WARNING_STATUS_UID;
	}
}
