// Stands in for the installer's API: the offering a job works on.
package com.ibm.cic.agent.core.api;

public interface IOffering {

	IIdentity getIdentity();
}
