/*
 * Numeric status codes that the validators put into the error and warning statuses they return.
 */
package com.ibm.rcl.rlks.im.licenseConfigCustomValidator;

public class Utils {
	
	public static final int RLKS_STATUS_CODE_OK = 0;
	
	public static final int RLKS_STATUS_CODE_ERROR = 1; // for error
	
	public static final int RLKS_STATUS_CODE_WARNING = 2; // for warning
	
	

}
