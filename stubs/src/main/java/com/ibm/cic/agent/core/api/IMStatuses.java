// Stands in for the installer's API: makes a status of one severity, its message bound to the arguments.
package com.ibm.cic.agent.core.api;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public enum IMStatuses {
	ERROR(IStatus.ERROR), WARNING(IStatus.WARNING);

	private final int severity;

	IMStatuses(int severity) {
		this.severity = severity;
	}

	public IStatus get(String uid, int code, String message, Object[] args) {
		return new Status(severity, uid, code, NLS.bind(message, args), null);
	}
}
