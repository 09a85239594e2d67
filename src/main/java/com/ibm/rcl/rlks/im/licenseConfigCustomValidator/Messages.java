/*
 * Holds the localized texts used in the validators' statuses. The static initializer loads the
 * messages bundle and assigns each entry to the public static field of the same name, so keys in
 * the bundle must match these field names.
 */
package com.ibm.rcl.rlks.im.licenseConfigCustomValidator;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcl.rlks.im.licenseConfigCustomValidator.messages"; //$NON-NLS-1$

	public static String LIC_FILE_PATH_VDTR_LIC_FILE_ERR_NOT_VALID ;

	public static String LIC_FILE_PATH_VDTR_PORT_ERR_NOT_VALID ; 

	public static String LIC_FILE_PATH_PORT_VDTR_ERR_UNKNWN_EXCPTN ; 

	public static String LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD_LICENSES; 
	
	public static String LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD; 
	
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
