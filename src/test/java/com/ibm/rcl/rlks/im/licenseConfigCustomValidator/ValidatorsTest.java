/*
 * Tests the license file path and port number validators the way the installer drives them. Each
 * run sets up one fake install job for this platform's offering, makes the validator's adaptable
 * return it, expects the skip check to be false, and then validates a map holding at most one user
 * value. License files are written into a JUnit temporary directory, with expiry dates taken
 * relative to today. Each returned status is checked for its severity, UID, code and message, and
 * the message must be bound to the value the user entered.
 */
package com.ibm.rcl.rlks.im.licenseConfigCustomValidator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IOffering;
import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.rcl.rlks.im.ui.utilities.CommonStrings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the validators as the installer does: the jobs handed in through the adaptable, the skip
 * rule asked first, then the user data validated.
 */
class ValidatorsTest {

	private static final String PATH_KEY = "user.com.ibm.rcl.rlks.licenseFilePath";

	private static final String PORT_KEY = "user.com.ibm.rcl.rlks.portNumber";

	/**
	 * Built from the running JVM's os.name and os.arch, so the tests match the offering of
	 * whatever platform runs them.
	 */
	private static final String THIS_OFFERING = CommonStrings.getOfferingIDForthisPlatformArch();

	private static final String SERVER = "SERVER myhost ANY 27000\n";

	/**
	 * The English locale fixes the three-letter month names so the dates do not change with the
	 * machine's default locale.
	 */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	/**
	 * Dates one year either side of today keep the files in the future or in the past whenever the
	 * tests run.
	 */
	private static final String FUTURE = LocalDate.now().plusYears(1).format(DATE);

	private static final String PAST = LocalDate.now().minusYears(1).format(DATE);

	@TempDir
	Path dir;

	private static IAgentJob job(String offeringId, boolean install) {
		return new IAgentJob() {
			public IOffering getOffering() {
				// Nested lambdas: the offering's only method returns an identity whose only method
				// returns offeringId.
				return () -> () -> offeringId;
			}

			public boolean isInstall() {
				return install;
			}
		};
	}

	private static UserDataValidator withJobs(UserDataValidator validator, IAgentJob... jobs) {
		validator.setAdaptable(new IAdaptable() {
			public <T> T getAdapter(Class<T> adapter) {
				// Only a request for IAgentJob[] is answered, and it gets the varargs array as
				// given, so a null cast to IAgentJob[] yields no jobs. Any other type gets null.
				return adapter == IAgentJob[].class ? adapter.cast(jobs) : null;
			}
		});
		return validator;
	}

	private static IStatus run(UserDataValidator validator, String key, String value) {
		Map<String, String> userData = new HashMap<>();
		// A null value leaves the key out of the map rather than mapping it to null.
		if (value != null) {
			userData.put(key, value);
		}
		withJobs(validator, job(THIS_OFFERING, true));
		// The installer asks the skip rule before it validates, so the tests require that
		// validation is not skipped.
		assertFalse(validator.shouldSkipValidation(userData));
		return validator.validateUserData(userData);
	}

	/** The status's severity, UID and code, and its text from the bundle with the user's value. */
	private static void assertStatus(IStatus status, int severity, String text, String value) {
		// A warning expects the warning UID and code; every other severity expects the error ones.
		boolean warning = severity == IStatus.WARNING;
		assertEquals(severity, status.getSeverity());
		assertEquals(warning ? CommonStrings.getWarningStatusUIDString() : CommonStrings.getErrorStatusUIDString(),
			status.getPlugin());
		assertEquals(warning ? Utils.RLKS_STATUS_CODE_WARNING : Utils.RLKS_STATUS_CODE_ERROR, status.getCode());
		// Eclipse NLS puts a "NLS missing message" text in a field whose key is missing from the
		// bundle.
		assertFalse(text.startsWith("NLS missing message"), text);
		assertEquals(NLS.bind(text, value), status.getMessage());
		if (value != null) {
			assertTrue(status.getMessage().contains(value), status.getMessage());
		}
	}

	/** A license file of the given head and one INCREMENT line for each date. */
	private String licenseFile(String head, String... dates) throws IOException {
		StringBuilder text = new StringBuilder(head);
		for (String date : dates) {
			text.append("INCREMENT feature ibmratl 1.0 ").append(date).append(" 1\n");
		}
		// The temporary file gets a random name with the prefix license and the suffix .lic;
		// writeString returns its path.
		return Files.writeString(Files.createTempFile(dir, "license", ".lic"), text).toString();
	}

	private IStatus runPath(String value) {
		return run(new LicenseFilePathValidator(), PATH_KEY, value);
	}

	@Test
	void licenseFileExpiry() throws IOException {
		assertTrue(runPath(licenseFile(SERVER + "VENDOR ibmratl\n", FUTURE, FUTURE)).isOK());
		// One expired increment out of two gives a warning, while all expired gives an error. The
		// vendors ibmratl, rational and telelogic are all accepted.
		String some = licenseFile(SERVER + "VENDOR rational\n", FUTURE, PAST);
		assertStatus(runPath(some), IStatus.WARNING, Messages.LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD_LICENSES, some);
		String all = licenseFile(SERVER + "VENDOR telelogic\n", PAST, PAST);
		assertStatus(runPath(all), IStatus.ERROR, Messages.LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD, all);
		// Permanent increments never count as expired.
		assertTrue(runPath(licenseFile(SERVER + "VENDOR ibmratl\n", "permanent", "permanent")).isOK());
		String permanentAndPast = licenseFile(SERVER + "VENDOR ibmratl\n", "permanent", PAST);
		assertStatus(runPath(permanentAndPast), IStatus.WARNING, Messages.LIC_FILE_PATH_VDTR_LIC_FILE_EXPRD_LICENSES,
			permanentAndPast);
	}

	@Test
	void licenseFileNotValid() throws IOException {
		// The three files are invalid in turn: one does not exist, one has no SERVER line, and one
		// has an unknown vendor.
		String[] files = { dir.resolve("missing.lic").toString(), licenseFile("VENDOR ibmratl\n", FUTURE),
			licenseFile(SERVER + "VENDOR acme\n", FUTURE) };
		for (String file : files) {
			assertStatus(runPath(file), IStatus.ERROR, Messages.LIC_FILE_PATH_VDTR_LIC_FILE_ERR_NOT_VALID, file);
		}
		// With no path in the map, the expected message is the unknown exception text, with no
		// value bound.
		assertStatus(runPath(null), IStatus.ERROR, Messages.LIC_FILE_PATH_PORT_VDTR_ERR_UNKNWN_EXCPTN, null);
	}

	@Test
	void expirationDatesJoinContinuationLines() throws IOException {
		// A trailing backslash continues the INCREMENT line, so its date is on the next line.
		// FEATURE lines give dates too, in file order.
		File file = new File(licenseFile(SERVER + "VENDOR ibmratl\nINCREMENT a ibmratl 1.0 \\\n  " + FUTURE
			+ " 5\nFEATURE b ibmratl 2.0 permanent 1\n"));
		assertArrayEquals(new String[] { FUTURE, "permanent" }, LicenseFilePathValidator.getExpirationDates(file));
	}

	@Test
	void portNumber() {
		assertTrue(run(new LicensePortNumberValidator(), PORT_KEY, "27000").isOK());
		// 65536 is one above the largest TCP port, 65535.
		for (String port : new String[] { "abc", "65536" }) {
			assertStatus(run(new LicensePortNumberValidator(), PORT_KEY, port), IStatus.ERROR,
				Messages.LIC_FILE_PATH_VDTR_PORT_ERR_NOT_VALID, port);
		}
		assertStatus(run(new LicensePortNumberValidator(), PORT_KEY, null), IStatus.ERROR,
			Messages.LIC_FILE_PATH_PORT_VDTR_ERR_UNKNWN_EXCPTN, null);
	}

	@Test
	void validatesOnlyTheInstallOfThisPlatformsOffering() {
		Map<String, String> userData = Map.of();
		for (UserDataValidator validator : new UserDataValidator[] { new LicenseFilePathValidator(),
			new LicensePortNumberValidator() }) {
			// An install of another offering listed first does not cause a skip.
			assertFalse(withJobs(validator, job("other", true), job(THIS_OFFERING, true)).shouldSkipValidation(userData));
			// Here the non-install job of this offering comes before the install of it, and the
			// test expects validation to be skipped.
			assertTrue(withJobs(validator, job(THIS_OFFERING, false), job(THIS_OFFERING, true)).shouldSkipValidation(userData));
			assertTrue(withJobs(validator, job("other", true)).shouldSkipValidation(userData));
			assertTrue(withJobs(validator, (IAgentJob[]) null).shouldSkipValidation(userData));
		}
	}
}
