/*
 * Checks the license server port number entered in the installer. shouldSkipValidation runs the
 * check only when the first job for this platform's offering is an install. validateUserData then
 * requires the stored value to be a string holding a decimal integer from 0 to 65535, returning an
 * error status otherwise and OK when it fits.
 */
package com.ibm.rcl.rlks.im.licenseConfigCustomValidator;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IMStatuses;
import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.rcl.rlks.im.ui.utilities.CommonStrings;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Validates the port number entered by the user from IM UI and displays accordingly the various
 * warnings/errors if encountered
 */
public class LicensePortNumberValidator extends UserDataValidator {

	/**
	 * Key under which the entered port is stored in the user data map.
	 */
	private static final String USER_DAT_RLKS_PORT = "user.com.ibm.rcl.rlks.portNumber"; //$NON-NLS-1$

	@Override
	public boolean shouldSkipValidation(Map aMap) {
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
					break;
				}
			}
		}
		return skipIt;
	}

	public IStatus validateUserData(Map aMap) {

		final String key = USER_DAT_RLKS_PORT;
		Object obj = aMap.get(key);
		String val;
		if (!(obj instanceof String)) {
			return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
				Messages.LIC_FILE_PATH_PORT_VDTR_ERR_UNKNWN_EXCPTN, null);
		}
		val = (String) obj;
		try {
			// Integer.parseInt rejects surrounding spaces and empty text, so " 1717" fails.
			int portVal = Integer.parseInt(val);
			if (portVal < 0 || portVal > 65535) {
				// Out-of-range values such as "70000" are thrown as NumberFormatException so they
				// share the parse-failure error below.
				throw new NumberFormatException(Messages.LIC_FILE_PATH_VDTR_PORT_ERR_NOT_VALID);
			}
		}
		catch (NumberFormatException e) {
			return IMStatuses.ERROR.get(CommonStrings.getErrorStatusUIDString(), Utils.RLKS_STATUS_CODE_ERROR,
				Messages.LIC_FILE_PATH_VDTR_PORT_ERR_NOT_VALID, new Object[] { aMap.get(key) });
		}

		return Status.OK_STATUS;
	}
}
