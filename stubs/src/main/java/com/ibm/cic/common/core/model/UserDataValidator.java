// Stands in for the installer's API: the base class of a validator of the data the user enters.
package com.ibm.cic.common.core.model;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

public abstract class UserDataValidator {

	private IAdaptable adaptable;

	public IAdaptable getAdaptable() {
		return adaptable;
	}

	public void setAdaptable(IAdaptable adaptable) {
		this.adaptable = adaptable;
	}

	public boolean shouldSkipValidation(Map map) {
		return false;
	}

	public abstract IStatus validateUserData(Map map);
}
