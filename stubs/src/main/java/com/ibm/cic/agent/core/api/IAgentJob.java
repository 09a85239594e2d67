// Stands in for the installer's API: one job of the installer, as the validators read it.
package com.ibm.cic.agent.core.api;

public interface IAgentJob {

	IOffering getOffering();

	boolean isInstall();
}
