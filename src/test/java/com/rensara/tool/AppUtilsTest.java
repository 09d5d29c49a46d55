/*
 * Robolectric tests for AppUtils. Each test starts AppActivity through GameHost so that AppUtils
 * holds the activity, shapes the shadowed device (installed packages, signatures, SIM, network),
 * then checks what the static helpers return or start.
 */
package com.rensara.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest extends GameHost {
	static final String CERT = "MIIBOTCB5KADAgECAgkA//GK+5V8wlAwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAxMEZ2FtZTAgFw0yNjEyMTcyMjUyMzVa"
			+ "GA8yMTI2MTEyMzIyNTIzNVowDzENMAsGA1UEAxMEZ2FtZTBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCpqn9/t+9bq5yXILBXKc0AG4Ct"
			+ "kwYpTpk/z2e31N1Y+QtPHXCD7leTpKo4B9t6vROjpe3mZb4UszFp6d6Ft3/nAgMBAAGjITAfMB0GA1UdDgQWBBRWOrogoBvixiRHuwo9"
			+ "hS/Vz2SIwDANBgkqhkiG9w0BAQsFAANBAFk5zm5GVkDK6zvrETBaYgCya8o5HDXNZ6koi+BgxIKNhjAAM04zzjDUT4stWA5y+BrPxVCA"
			+ "v9BROs98mRyna5Y=";

	@Test
	public void rateAppOpensTheStorePage() {
		start();
		AppUtils.rateApp();
		// rateApp starts the store page instead of returning it, so the test reads the next
		// started activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.rensara.tool", intent.getDataString());
	}

	@Test
	public void isAppExistAndIsMarketExist() {
		start();
		// The market counts as present only once a package named com.android.vending is installed;
		// a null package name gives false rather than throwing.
		assertFalse(AppUtils.isMarketExist(activity));
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(market);
		assertTrue(AppUtils.isMarketExist(activity));
		assertFalse(AppUtils.isAppExist(activity, "com.not.installed"));
		assertFalse(AppUtils.isAppExist(activity, null));
	}

	@Test
	public void getVersionCodeIsTheManifests() {
		start();
		// 3 is the version code the test expects the app's manifest to declare.
		assertEquals(3, AppUtils.getVersionCode());
	}

	@Test
	public void getSignInfoJoinsModulusAndSerial() throws Exception {
		start();
		// Before any signature is set, the result is the empty string.
		assertEquals("", AppUtils.getSignInfo());
		byte[] der = Base64.decode(CERT, Base64.DEFAULT);
		// CERT, a DER certificate in Base64, becomes the package's only signature.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.rensara.tool").signatures =
				new Signature[] { new Signature(der) };
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		// The expected value is the RSA modulus in lowercase hex followed by the serial number in
		// decimal, with no separator.
		assertEquals(((RSAPublicKey) cert.getPublicKey()).getModulus().toString(16) + cert.getSerialNumber(),
				AppUtils.getSignInfo());
	}

	@Test
	public void isCnUserFollowsTheSimThenTheLocale() {
		start();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// With a ready SIM the operator code decides: the first code makes isCnUser true, the
		// second false.
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setSimOperator("46000");
		assertTrue(AppUtils.isCnUser());
		tm.setSimOperator("31026");
		assertFalse(AppUtils.isCnUser());
		// Without a SIM the default locale decides, so Locale.CHINA gives true and Locale.US
		// false.
		tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Locale.setDefault(Locale.CHINA);
		assertTrue(AppUtils.isCnUser());
		Locale.setDefault(Locale.US);
		assertFalse(AppUtils.isCnUser());
	}

	@Test
	public void networkStatusFollowsTheConnection() {
		start();
		// GameHost's @Before hook puts the device online before each test.
		assertTrue(AppUtils.networkStatus());
		setOnline(false);
		assertFalse(AppUtils.networkStatus());
	}

	@Test
	public void moveToBackMovesTheTask() {
		start();
		AppUtils.moveToBack();
		// The shadow records that moveToBack sent the activity's task to the background.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
