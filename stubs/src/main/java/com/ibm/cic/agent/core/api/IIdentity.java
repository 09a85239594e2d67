// Stands in for the installer's API: the identity of an offering.
package com.ibm.cic.agent.core.api;

public interface IIdentity {

	String getId();
}
