// Stands in for the installer: runs one validator as the installer does, and prints its result.
package installer;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IOffering;
import com.ibm.cic.common.core.model.UserDataValidator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Arguments: offering ID, whether the job is an install (true or false), the validator's class,
 * then the user data as key=value pairs.
 */
public class Runner {

	public static void main(String[] args) throws Exception {
		IAgentJob job = new IAgentJob() {
			public IOffering getOffering() {
				return () -> () -> args[0];
			}

			public boolean isInstall() {
				return Boolean.parseBoolean(args[1]);
			}
		};
		UserDataValidator validator = (UserDataValidator) Class.forName(args[2]).getDeclaredConstructor().newInstance();
		validator.setAdaptable(new IAdaptable() {
			public <T> T getAdapter(Class<T> adapter) {
				return adapter == IAgentJob[].class ? adapter.cast(new IAgentJob[] { job }) : null;
			}
		});
		Map<String, String> userData = new HashMap<>();
		for (int i = 3; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			userData.put(pair[0], pair[1]);
		}
		if (validator.shouldSkipValidation(userData)) {
			System.out.println("Validation skipped");
		}
		else {
			System.out.println(validator.validateUserData(userData));
		}
	}
}
