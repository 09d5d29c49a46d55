/*
 * Static Android helpers that share one Activity held in a static field. They open the store page,
 * check for installed packages, read the app's version code and signing-certificate key, guess the
 * user's region from the SIM operator or locale, check connectivity and send the task to the
 * background. setActivity must run before rateApp, getVersionCode or networkStatus, because these
 * use the Activity without a null check.
 */
package com.rensara.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class AppUtils {

    /**
     * Read by most helpers below; stays null until setActivity is called.
     */
    private static Activity mActivity = null;
	/**
	 * When true, rateApp opens the web store URL instead of the market: URI.
	 */
	private static boolean isAmazon = false;
	
    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
    	AppUtils.mActivity = activity;
    }
    
    public static void rateApp() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String urlStr = "market://details?id=";
				if (isAmazon) {
					urlStr = "http://www.amazon.com/gp/mas/dl/android?p=";
				}
				
				Uri uri = Uri.parse(urlStr + mActivity.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(it);
			}
		});
	}
    
    public static boolean isAppExist(Context ctx, String appName) {
		boolean result = false;
		if (ctx != null && appName != null) {
			try {
				// Only whether the lookup succeeds matters: getPackageInfo throws for an unknown
				// package, and any exception leaves result false; a null context or name also
				// gives false.
				ctx.getPackageManager().getPackageInfo(appName, PackageManager.GET_SHARED_LIBRARY_FILES);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}
	
	public static boolean isMarketExist(Context context) {
		return isAppExist(context, "com.android.vending");
	}
	
	public static int getVersionCode() {
		
		PackageManager packageManager = mActivity.getPackageManager();
		int versionCode = 0;
		try {
			// Looks up this app's own package; if the lookup fails, 0 is returned.
			PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
    public static String getSignInfo() {
    	String signInfo = "";
    	try {
    		PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES); // 获取当前应用签名
    		// Only the first signature is read; any failure, including an empty array or a missing
    		// Activity, yields the empty string.
    		Signature sign = packageInfo.signatures[0];
    		signInfo = parseSignature(sign.toByteArray());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return signInfo;
    }
    
    private static String parseSignature(byte[] signature) {
    	String signNumberKey = "";
    	try {
    		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
    		X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
    		// The key's toString text is laid out in one of two ways, so both are tried to cut out
    		// the modulus: after "modulus: " up to the next line break, or after "{modulus=" up to
    		// ",publicExponent"; any other layout gives an empty modulus.
    		String pubKey = cert.getPublicKey().toString();
    		if (pubKey.indexOf("modulus: ") != -1) {
    			pubKey = pubKey.substring(pubKey.indexOf("modulus: ") + 9, pubKey.indexOf("\n", pubKey.indexOf("modulus:")));
    		} else if (pubKey.indexOf("{modulus=") != -1) {
    			pubKey = pubKey.substring(pubKey.indexOf("{modulus=") + 9, pubKey.indexOf(",publicExponent"));
    		} else {
    			pubKey = "";
    		}
    		String signNumber = cert.getSerialNumber().toString(); // 获得证书序列号
    		// The result is the modulus text followed by the decimal serial, e.g. modulus ab12 and
    		// serial 345 give "ab12345"; a certificate parse error returns the empty string.
    		signNumberKey = pubKey + signNumber;
    	} catch (CertificateException e) {
    		e.printStackTrace();
    	}
    	return signNumberKey;
    }
    
	public static boolean isCnUser() {
		boolean result = false;
		if (mActivity != null) {
			TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

			// A SIM that is not ready or has no operator code falls back to the default locale's
			// country containing "CN"; otherwise the operator code must start with "460"; with no
			// Activity the result is false.
			boolean simCardUnable = manager.getSimState() != TelephonyManager.SIM_STATE_READY;
			String simOperator = manager.getSimOperator();

			if (simCardUnable || TextUtils.isEmpty(simOperator)) {
				String curCountry = Locale.getDefault().getCountry();
				if (curCountry != null && curCountry.contains("CN")) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (simOperator.startsWith("460")) {
					result = true;
				}
			}
		}

		return result;
	} 
	
	public static boolean networkStatus() {
		boolean ret = false;
		NetworkInfo networkInfo = ((ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			ret = true;
		}
		if (!ret) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		return ret;
	}
	
	public static void moveToBack() {
		if (mActivity != null) {
			// Passing true moves the task back even when this Activity is not its root.
			mActivity.moveTaskToBack(true);
		}
	}
}
