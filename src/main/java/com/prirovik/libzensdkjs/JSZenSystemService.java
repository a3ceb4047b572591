/*
 * Bridges script-side calls to Android device services: launching mail, store and browser intents,
 * reading uptime, orientation, battery, country and network type, setting orientation, writing the
 * clipboard and running vibration. All state is the one static activity stored by init, which must
 * be called first because nearly every method dereferences it. Intent launches are posted through
 * AsyncRunOnUiThread, so they return before the activity starts, while the getters run on the
 * caller's thread and return at once.
 */
package com.prirovik.libzensdkjs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.brilano.zensdk.ZenSDK;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSZenSystemService {
	static final String TAG = "JSZenSystemService";
	/**
	 * Shared by every method. Null until init runs.
	 */
	private static Activity mActivity;

	/**
	 * Returns null instead of throwing, so callers test for null rather than catching parse
	 * errors.
	 */
	private static final JSONObject parseJson(String json){
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	private static final String getMarketUrl()
	{
		return "market://details?id=" + mActivity.getPackageName();
	}

	public static final void init(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * 调出邮件发送
	 */ 
	public static final void sendMail(String param){
		
		// The parse, lookup and launch all happen later on the UI thread. Any failure, including a
		// missing key, is caught and printed there and never reaches the caller.
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonParam = parseJson(param);
					// Input that is not valid JSON is dropped silently with no log.
					if(jsonParam == null){
						return;
					}
					
					String address = jsonParam.getString("address");
					String mailSubject = jsonParam.getString("title");
					String mailBody = jsonParam.getString("body");
					
					Uri uri = Uri.parse("mailto:" + address);
		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
					// The app's versionCode is appended to the subject. For example, title "Help"
					// with versionCode 12 becomes "Help(Android 12)".
					mailSubject = mailSubject + "(Android " + packageInfo.versionCode + ")";
					intent.putExtra(Intent.EXTRA_SUBJECT,mailSubject);
					intent.putExtra(Intent.EXTRA_TEXT, mailBody);
					Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		            mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 获取系统启动时间字符串
	 */
	public static final String getSystemUpTime()
	{
	    // Milliseconds since boot, counting deep sleep, returned as a decimal string.
	    return Long.toString(SystemClock.elapsedRealtime());
	}
	
	/*
	 * 获取当前设备方向
	 * @return: 0:竖向，纵向，Portrait
	 * 		   1:横向Landscape
	 */ 
	public static final int getDeviceOrientation()
	{
	    final int orientation = mActivity.getResources().getConfiguration().orientation;
	    // Portrait, square and undefined configurations all map to 0.
	    if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	return 1;
	    else
	    	return 0;
	}
	
	/**
	 * 設置屏幕方向
	 * @param code 0：跟隨傳感器 1:设置纵向显示 2:设置为横向
	 */
	public static final void setDeviceOrientation(int code)
	{
		if(code == 0){
			// 设置为跟随手机传感器旋转
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}else if(code == 1){
			// 设置为纵向显示
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(code == 2){
			// 设置为横向显示
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			// Any other code leaves the current requested orientation unchanged.
			Log.e(TAG, "JSZenSystemService.setDeviceOrientation PARAMETER ERROR");
		}
	}
	
	/*
	 *	打开应用商店评分界面
	 */
	public static final void rateApp()
	{
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
				// Opens the store page for this app's own package through the market: scheme.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getMarketUrl())));
			}
		});
	}

	public static final int getBatteryLevel()
	{
		try {
			// Passing a null receiver registers nothing. It only returns the last sticky battery
			// broadcast.
			Intent batteryIntent = mActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Returns 50 when either extra is missing, and the catch below does the same on any
			// failure.
			if(level == -1 || scale == -1) {
				return 50;
			}

			// Computes a percentage of scale. For example, level 3 with scale 4 gives 75, and
			// level 45 with scale 100 gives 45.
			return (int)(((float)level / (float)scale) * 100.0f);
		} catch (Exception e) {
			return 50;
		}
	}
	
	public static final void openUrl(String url)
	{
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}
		});
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static int getAPNType()
	{
		// Results: -1 for no activity or an error, 0 for no active network or a non-Wi-Fi,
		// non-mobile type, 1 for Wi-Fi, and 2, 3 or 4 for mobile generations.
		int netType = -1;
		if(mActivity == null)
			return netType;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				return 0;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int nSubType = networkInfo.getSubtype();
				TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
				// LTE counts as 4 only when not roaming. Roaming LTE falls through to the final
				// else and gives 2.
				if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
						&& !telephonyManager.isNetworkRoaming()) {
					netType = 4;
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
						&& !telephonyManager.isNetworkRoaming()) {
					// Because && binds tighter than ||, roaming only matters for EVDO_0 here. UMTS
					// and HSDPA give 3 even when roaming.
					netType = 3;
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
					netType = 2;
				} else if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
						&& !telephonyManager.isNetworkRoaming()) {
					netType = 2;
				} else {
					// Every other mobile subtype, including roaming CDMA, is reported as 2.
					netType = 2;
				}
			} else {
				netType = 0;
			}
		} catch(Exception e) {
			return -1;
		}

		return netType;
	}

	public static void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the clipboard with plain text.
		clipboard.setText(text);
	}

	/**
	 * timingsJson: [100, 200, 100] ms
	 * amplitudesJson: [128, 255, 128]
	 */
	public static void vibrateWaveform(String timingsJson, String amplitudesJson, boolean retry) {
		try {
			Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null || !vibrator.hasVibrator()) {
				return;
			}

			// Malformed JSON or a non-numeric element throws, and the catch below turns that into
			// a printed stack trace.
			JSONArray jsonTimes = new JSONArray(timingsJson);
			JSONArray jsonAmplitudes = new JSONArray(amplitudesJson);
			long[] times = new long[jsonTimes.length()];
			int[] amplitudes = new int[jsonAmplitudes.length()];

			for (int i = 0; i < jsonTimes.length(); i++) {
				times[i] = jsonTimes.getLong(i);
			}
			for (int i = 0; i < jsonAmplitudes.length(); i++) {
				amplitudes[i] = jsonAmplitudes.getInt(i);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// A repeat index of 0 loops the whole pattern from the start until cancelled,
				// while -1 plays it once. The platform rejects timings and amplitudes of different
				// lengths, and that error is caught too.
				vibrator.vibrate(VibrationEffect.createWaveform(times, amplitudes, retry ? 0 : -1));
			} else {
				// Older APIs take timings only, so amplitudes are ignored there.
				vibrator.vibrate(times, retry ? 0 : -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type: 0-Light, 1-Medium, 2-Heavy
	 */
	public static void vibrate(int type, int duration) {
		try {
			Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null || !vibrator.hasVibrator()) {
				return;
			}

			// Default lengths are 30 ms for type 0, 80 ms for type 2, and 50 ms for type 1 or any
			// unknown type.
			int defMs = 50;
			if (type == 0) {
				defMs = 30;
			} else if (type == 2) {
				defMs = 80;
			}

			// A positive duration overrides the default. For example, vibrate(2, 0) runs 80 ms,
			// and vibrate(2, 200) runs 200 ms.
			long ms = duration > 0 ? duration : defMs;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Amplitude follows the same mapping: 80 for light, 255 for heavy and 160
				// otherwise. Before API 26 only the length is applied.
				int amp = 160;
				if (type == 0) {
					amp = 80;
				} else if (type == 2) {
					amp = 255;
				}
				vibrator.vibrate(VibrationEffect.createOneShot(ms, amp));
			} else {
				vibrator.vibrate(ms);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
