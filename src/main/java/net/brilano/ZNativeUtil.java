/*
 * Static bridge that the game's script layer calls for device facts, analytics events, help-desk
 * chat, email and review prompts, notification setup, crash logging and a debug file server. Most
 * methods reach the running activity through SolitaireJS.app, so that static must be set before
 * they are called. Local notifications need three steps in order: beginScheduleNotification clears
 * the shared notifyList, addNotification or addRepeatNotification append records, and
 * endScheduleNotification cancels old alarms and schedules the list. Analytics methods parse JSON
 * text, turn millisecond timestamp fields into Date objects, and pass the result to TDAnalytics.
 * Deep link, launch notification and debug server state live in static fields at the bottom.
 */
package net.brilano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.model.TDFirstEventModel;

import com.adjust.sdk.Adjust;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.brilano.zensdk.ZenSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.brilano.notification.FirebaseNotificationHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZNativeUtil {
	static final String TAG = "ZNativeUtil";

	/**
	 * Returns the static SolitaireJS.app without checking it, so a null value makes most callers
	 * fail with NullPointerException, caught only where a try block surrounds the call; rateApp is
	 * the one method that tests for null itself.
	 */
	private static SolitaireJS getGameActivity() {
		return SolitaireJS.app;
	}

	/***************** DEVICE mechanism **********************/
	public static final String getUUID() {
		SolitaireJS activity = getGameActivity();
		// ANDROID_ID from the secure settings provider, read through the activity's content
		// resolver.
		return Settings.Secure.getString(activity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static final String getDeployPlatform() {
		return "googleplay";
	}

	public static final boolean isInterfaceLandscape() {
		SolitaireJS activity = getGameActivity();
		int orientation = activity.getContext().getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static final void sendEmail(String receiver, String subject, String text) {
		try {
			// Appends the installed versionCode to the subject, e.g. subject "Feedback" with
			// versionCode 57 becomes "Feedback(Android 57)"; a failure here jumps to the outer
			// catch and ends in the toast.
			String subjectWithVersion = new StringBuilder().append(subject).append("(Android ").append(getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode).append(")").toString();
			Intent intent = new Intent(Intent.ACTION_SENDTO).setData(new Uri.Builder().scheme("mailto").build()).putExtra(Intent.EXTRA_EMAIL, new String[] { receiver }).putExtra(Intent.EXTRA_SUBJECT, subjectWithVersion).putExtra(Intent.EXTRA_TEXT, text);
			// resolveActivity finds the handler for a mailto SENDTO intent; null means no email
			// app, and the platform fallback component is treated the same way, so both cases skip
			// the chooser.
			ComponentName componentName = intent.resolveActivity(getGameActivity().getPackageManager());
			ComponentName fallbackName = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
			if (componentName != null && !componentName.equals(fallbackName)) {
				try {
					intent = Intent.createChooser(intent, "Send email with");
					safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(getGameActivity(), intent);
					// This is the only path that returns early, once the chooser has started;
					// every other path, including exceptions from either try block, falls through
					// to the toast.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Toast.makeText(getGameActivity(), "Couldn't find an email app and account", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void rateApp() {
		Log.d(TAG, "rateApp called");
		try {
			final Activity activity = getGameActivity();
			if (activity == null) {
				Log.e(TAG, "rateApp skipped: activity is null");
				return;
			}

			final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
			// Both review steps are asynchronous: the launch step runs only inside the success
			// callback of requestReviewFlow, because it needs the ReviewInfo from
			// task.getResult(). Failures are only logged; no result is passed back to the game.
			reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
				if (task == null || !task.isSuccessful()) {
					Log.e(TAG, "requestReviewFlow failed", task == null ? null : task.getException());
					return;
				}
				Log.d(TAG, "requestReviewFlow succeeded");
				reviewManager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(launchTask -> {
					if (launchTask == null || !launchTask.isSuccessful()) {
						Log.e(TAG, "launchReviewFlow failed", launchTask == null ? null : launchTask.getException());
						return;
					}
					Log.d(TAG, "launchReviewFlow completed");
				});
			});
		} catch (Exception e) {
			Log.e(TAG, "rateApp threw an exception", e);
		}
	}

	/**
	 * Any Throwable, including one from a null activity, yields false rather than an error.
	 */
	private static boolean isNotificationOpen() {
		boolean open = false;
		try {
			open = NotificationManagerCompat.from(getGameActivity()).areNotificationsEnabled();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return open;
	}

	private static void showConversation(String welcomeMessage, String entranceId) {
		// The entrance id picks the help-desk entry point and the welcome message is shown as its
		// greeting.
		ApiConfig apiConfig = new ApiConfig.Builder().setEntranceId(entranceId).setWelcomeMessage(welcomeMessage).build();
		AIHelpSupport.show(apiConfig);
	}

	public static void updateUserInfo(String userId, String userName, String customData) {
		// User tags are always set to an empty string here; only id, name and custom data come
		// from the caller.
		UserConfig userConfig = new UserConfig.Builder().setUserId(userId).setUserName(userName).setUserTags("").setCustomData(customData).build();
		AIHelpSupport.updateUserInfo(userConfig);
	}

	public static void initAIHelpPush(String zHelpDeskId) {
		// The user id is set first, then the current token from getFirebaseToken is registered
		// with the FIREBASE push platform.
		UserConfig userConfig = new UserConfig.Builder().setUserId(zHelpDeskId).build();
		AIHelpSupport.updateUserInfo(userConfig);
		AIHelpSupport.setPushTokenAndPlatform(getFirebaseToken(), PushPlatform.FIREBASE);
	}

	/**
	 * Records the account id once as a user property, logs TDAnalytics in under it, and adds it to
	 * Adjust as the global callback parameter ta_account_id. A JSON failure skips only the user
	 * property; login and the Adjust parameter still run.
	 */
	public static void loginTDAnalytics(String accountId) {
		Log.d("loginTDAnalytics:-----", accountId);
		try {
			JSONObject userset = new JSONObject();
			userset.put("userId", accountId);
			TDAnalytics.userSetOnce(userset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TDAnalytics.login(accountId);
		Adjust.addGlobalCallbackParameter("ta_account_id", accountId);
	}

	public static void trackTDAnalytics(String json) {
		try {
			// Malformed text or a missing "type" raises JSONException, caught below, so nothing is
			// tracked for that call.
			JSONObject jsonObject = new JSONObject(json);

			String event = jsonObject.getString("type");

			// createTime arrives as epoch milliseconds and is replaced by a Date for that instant,
			// e.g. 1700000000000; a value that cannot be read as a long throws and drops the whole
			// event.
			if (jsonObject.has("createTime")) {
				long time = jsonObject.getLong("createTime");
				jsonObject.remove("createTime");
				Date date = new Date(time);
				jsonObject.put("createTime", date);
			}

			// object_detail_array1 arrives as JSON text holding an array and is replaced by the
			// parsed JSONArray, e.g. "[1,2]" becomes a two-element array; text that is not an
			// array throws and drops the event.
			if (jsonObject.has("object_detail_array1")) {
				String jsonString = jsonObject.getString("object_detail_array1");
				JSONArray arr = new JSONArray(jsonString);
				jsonObject.remove("object_detail_array1");
				jsonObject.put("object_detail_array1", arr);
			}

			Log.d("trackTDAnalytics:-----", event);
			Log.d("trackTDAnalytics:-----", json);

			TDAnalytics.track(event, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("trackTDAnalytics:-----", "JSONException");
		}
	}

	/**
	 * Same as trackTDAnalytics without the array conversion, but it edits the caller's object, so
	 * the caller's createTime is replaced by a Date in place.
	 */
	public static void trackTDAnalyticsDic(JSONObject jsonObject) {
		try {
			String event = jsonObject.getString("type");

			if (jsonObject.has("createTime")) {
				long time = jsonObject.getLong("createTime");
				jsonObject.remove("createTime");
				Date date = new Date(time);
				jsonObject.put("createTime", date);
			}
			TDAnalytics.track(event, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void flushLog() {
		TDAnalytics.flush();
	}

	/**
	 * Sends the event wrapped in a TDFirstEventModel built from type and properties; the
	 * millisecond-to-Date conversion matches trackTDAnalytics.
	 */
	public static void trackTDAnalyticsFirst(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);

			String event = jsonObject.getString("type");

			if (jsonObject.has("createTime")) {
				long time = jsonObject.getLong("createTime");
				jsonObject.remove("createTime");
				Date date = new Date(time);
				jsonObject.put("createTime", date);
			}
			TDAnalytics.track(new TDFirstEventModel(event, jsonObject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Object variant of trackTDAnalyticsFirst; like trackTDAnalyticsDic it edits the passed object
	 * in place.
	 */
	public static void trackTDAnalyticsFirstDic(JSONObject jsonObject) {
		try {
			String event = jsonObject.getString("type");

			if (jsonObject.has("createTime")) {
				long time = jsonObject.getLong("createTime");
				jsonObject.remove("createTime");
				Date date = new Date(time);
				jsonObject.put("createTime", date);
			}
			TDAnalytics.track(new TDFirstEventModel(event, jsonObject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts createTime, last_launch_time and last_iap_time from epoch milliseconds to Date
	 * before userSet; if any one of them cannot be read as a long, the whole update is dropped.
	 */
	public static void userSetTDAnalytics(String json) {
		try {
			Log.d("userSetTDAnalytics:", json);
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("createTime")) {
				long time = jsonObject.getLong("createTime");
				jsonObject.remove("createTime");
				Date date = new Date(time);
				jsonObject.put("createTime", date);
			}

			if (jsonObject.has("last_launch_time")) {
				long time = jsonObject.getLong("last_launch_time");
				jsonObject.remove("last_launch_time");
				Date date = new Date(time);
				jsonObject.put("last_launch_time", date);
			}

			if (jsonObject.has("last_iap_time")) {
				long time = jsonObject.getLong("last_iap_time");
				jsonObject.remove("last_iap_time");
				Date date = new Date(time);
				jsonObject.put("last_iap_time", date);
			}
			// The presence of device_name alone adds LastLoginTimeDate, set to the current time.
			if (jsonObject.has("device_name")) {
				jsonObject.put("LastLoginTimeDate", new Date());
			}

			TDAnalytics.userSet(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three first_* timestamps are converted the same way as in userSetTDAnalytics and sent
	 * through userSetOnce; one unreadable value drops all of them.
	 */
	public static void userSetOnceTDAnalytics(String json) {
		try {
			Log.d("userSetTDAnalytics:-----", json);
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("first_iap_time")) {
				long time = jsonObject.getLong("first_iap_time");
				jsonObject.remove("first_iap_time");
				Date date = new Date(time);
				jsonObject.put("first_iap_time", date);
			}

			if (jsonObject.has("first_reward_video_time")) {
				long time = jsonObject.getLong("first_reward_video_time");
				jsonObject.remove("first_reward_video_time");
				Date date = new Date(time);
				jsonObject.put("first_reward_video_time", date);
			}

			if (jsonObject.has("first_interstitial_video_time")) {
				long time = jsonObject.getLong("first_interstitial_video_time");
				jsonObject.remove("first_interstitial_video_time");
				Date date = new Date(time);
				jsonObject.put("first_interstitial_video_time", date);
			}

			TDAnalytics.userSetOnce(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateLanguage(String lang) {
		AIHelpSupport.updateSDKLanguage(lang);
	}

	public static void startUnreadMessageCountPolling() {
		// Each count from the polling callback is wrapped as a JSON object and passed to the
		// script function aiHelpUnreadCallback, e.g. 3 unread messages sends {"unreadCount":3}.
		AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
			@Override
			public void onMessageCountArrived(int count) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("unreadCount", count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ZenSDK.callJS("aiHelpUnreadCallback", jsonObject.toString());
			}
		});
	}

	/**
	 * Opens the system notification settings page for this app; API 26 and later pass the package
	 * through the android.provider extra, older releases through app_package and app_uid. Any
	 * Throwable is swallowed.
	 */
	private static void registerNotification() {
		try {
			Intent intent = new Intent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
				intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent.putExtra("android.provider.extra.APP_PACKAGE", getGameActivity().getPackageName());
			} else {
				intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent.putExtra("app_package", getGameActivity().getPackageName());
				intent.putExtra("app_uid", getGameActivity().getApplicationInfo().uid);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(getGameActivity(), intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

	/**
	 * On API 33 and later this requests POST_NOTIFICATIONS only when it is not yet granted, using
	 * request code 1001, so the answer arrives through the activity's permission result callback;
	 * older releases have no runtime notification permission and open the settings page instead.
	 */
	private static void registerNotification2() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 判断是否有权限
			if (ContextCompat.checkSelfPermission(getGameActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				// 申请权限
				ActivityCompat.requestPermissions(getGameActivity(), new String[] { android.Manifest.permission.POST_NOTIFICATIONS }, NOTIFICATION_PERMISSION_REQUEST_CODE );
			}
		} else {// 调用旧方法
			registerNotification();
		}
	}

	/**
	 * Starts a scheduling batch by discarding records left from an unfinished one.
	 */
	public static final void beginScheduleNotification() {
		notifyList.clear();
	}

	public static final void addNotification(int id, int seconds, String title, String text) {
		// Passes repeat 0, so the queued record's interval is zero.
		addRepeatNotification(id, seconds, title, text, 0);
	}

	/**
	 * Only queues the record in notifyList; nothing is scheduled until endScheduleNotification,
	 * and seconds counts from that later call, not from this one.
	 */
	public static final void addRepeatNotification(int id, int seconds, String title, String text, int repeat) {
		Log.e(TAG, "prepare Notification: " + id + "," + seconds + "," + title + "," + text + "," + repeat);
		NotifyRec rec = new NotifyRec();
		rec.id = id;
		rec.seconds = seconds;
		rec.title = title;
		rec.text = text;
		rec.intervalSeconds = repeat;
		notifyList.add(rec);

	}

	public static final void endScheduleNotification() {
		Log.e(TAG, "schedule notifications start, cancel existing notifications first...");
		try {
			// All previously scheduled notifications are cancelled first, so the new list replaces
			// the earlier schedule instead of adding to it.
			AlarmHelper alarmHelper = new AlarmHelper(getGameActivity());
			alarmHelper.unScheduleNotification();
			for (NotifyRec rec : notifyList) {
				// Trigger time is now plus the record's delay, e.g. seconds 3600 fires one hour
				// after this call. The interval is turned into milliseconds with int arithmetic,
				// so 86400 becomes 86400000, while values above 2147483 overflow.
				Calendar time = Calendar.getInstance();
				time.add(Calendar.SECOND, rec.seconds);
				Log.i(TAG, "schedule one notification " + rec.id + "," + rec.title + "," + rec.intervalSeconds);
				alarmHelper.scheduleNotification(rec.id, rec.title, rec.text, time, rec.intervalSeconds * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The batch is cleared even when scheduling threw, so a failed batch has to be queued
		// again from the start.
		notifyList.clear();
		Log.e(TAG, "schedule notifications done, clear the job.");
	}

	public static final void cancelAllLocalNotifications() {
		try {
			AlarmHelper alarmHelper = new AlarmHelper(getGameActivity());
			alarmHelper.unScheduleNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void endScheduleNotificationNew() {
		endScheduleNotification();
	}

	public static final void cancelAllLocalNotificationsNew() {
		cancelAllLocalNotifications();
	}

	public static final void goUpdate(String url) {
		Cocos2dxHelper.openURL(url);
	}

	public static final void setDeepLinkUrl(String url) {
		deepLinkUrl = url;
	}

	public static final String getDeepLinkUrl() {
		return deepLinkUrl;
	}

	/**
	 * Milliseconds since boot, including time spent in deep sleep, as decimal text.
	 */
	public static final String getSystemUpTime() {
		return Long.toString(SystemClock.elapsedRealtime());
	}

	public static String getCountryCode() {
		// Country of the default locale as a code; it can be an empty string when the locale has
		// no country.
		return Locale.getDefault().getCountry();
	}

	public static final void setLaunchNotification(String data) {
		notifications = data;
	}

	public static String getLaunchNotification() {
		return notifications;
	}

	public static final void clearLaunchNotification() {
		// Resets to the empty string, the same value the field starts with.
		notifications = "";
	}

	public static String getAppPackageName() {
		return ZenSDK.getAppPackageName();
	}

	public static String getIP() {
		return ZenSDK.getIp();
	}

	public static String GetDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceCode() {
		return Build.MODEL;
	}

	public static String GetOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String GetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String GetAdId() {
		return ZenSDK.getAdId();
	}

	public static String GetExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String GetAndroidId() {
		return ZenSDK.getAndroidId();
	}

	public static String getGaid() {
		return ZenSDK.getGaid();
	}

	public static void setLockScreenEnabled(boolean enabled) {
		GameApplication.setLockScreenEnabled(enabled);
	}

	public static boolean isLockScreenConfigValid() {
		return GameApplication.isLockScreenConfigValid();
	}

	public static void showLockScreenSetting() {
		GameApplication.showLockScreenSetting();
	}

	public static void initAD() {
	}

	/**
	 * Returns -1 only if the runtime query throws.
	 */
	public static int getCpuCoresNum() {
		try {
			return Runtime.getRuntime().availableProcessors();
		} catch (Exception e) {
		}
		return -1;
	}

	public static boolean isCanUseFmod() {
		return canUseFmod;
	}

	public static void initBanner(String bannerId) {
	}

	public static void initBannerAdFloor() {
	}

	public static void addAdFloor(String floor, int key) {
	}

	public static void addBannerAdFloor(String floor, int key) {
	}

	/**
	 * Debug.MemoryInfo totals are in kB; the six totals are added and divided by 1024, e.g. a sum
	 * of 204800 returns 200.0. An exception leaves the sum at 0, so 0.0 is returned.
	 */
	public static float getMemoryUse() {
		int memSize = 0;

		try
		{
			Debug.MemoryInfo meminfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(meminfo);
			memSize = meminfo.getTotalPrivateClean() +
					meminfo.getTotalPrivateDirty() +
					meminfo.getTotalPss() +
					meminfo.getTotalSharedClean() +
					meminfo.getTotalSharedDirty()
					+ meminfo.getTotalSwappablePss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return memSize / 1024.0f;
	}

	/**
	 * Expects the first line of /proc/meminfo in the form "MemTotal: 3891234 kB", so fields[1] is
	 * in kB. That example yields 3984623616 bytes, returned as about 3800.03 MB. Only IOException
	 * is caught, so an unexpected line format throws out of this method.
	 */
	public static float getTotalMemorySize() {
		long totalBytes = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);

			String memTotalLine = bufferedReader.readLine();

			String[] fields = memTotalLine.split("\\s+");

			for (String field : fields) {
				// Logs each field with the whole line used as the log tag.
				Log.i(memTotalLine, field + "\t");
			}

			totalBytes = Long.valueOf(fields[1]) * 1024;

			bufferedReader.close();
		} catch (IOException e) {
		}
		return totalBytes / 1024.0f / 1024.0f;
	}

	/**
	 * Builds a JSON profile with keys disk, cpu, cores, hz, gpu, gl and tex; an exception at any
	 * step stops the remaining keys but still returns those already added.
	 */
	public static String getHardwareProfile() {
        JSONObject json = new JSONObject();
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Total size of the data partition in GiB, rounded: 64000000000 bytes gives 59.6,
            // stored as 60.
            json.put("disk", Math.round(stat.getTotalBytes() / (1024d * 1024 * 1024)));
            String cpuModel = Build.HARDWARE;
            // SOC_MODEL exists from API 31; it replaces Build.HARDWARE only when it is non-empty
            // and not the "unknown" placeholder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
				Build.SOC_MODEL != null && !Build.SOC_MODEL.isEmpty() &&
				!Build.UNKNOWN.equalsIgnoreCase(Build.SOC_MODEL)) {
				cpuModel = Build.SOC_MODEL;
			}
            json.put("cpu", cpuModel);
            int cores = Runtime.getRuntime().availableProcessors();
            json.put("cores", cores);
            WindowManager wm = SolitaireJS.app.getWindowManager();
            Display display = wm.getDefaultDisplay();
            float refreshRate = display.getRefreshRate();
            json.put("hz", Math.round(refreshRate));

			// glGetString can return null; each null result leaves its key out of the profile.
			String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
			String gl = GLES20.glGetString(GLES20.GL_VERSION);
			String ext = GLES20.glGetString(GLES20.GL_EXTENSIONS);

            String result = "";
            if (renderer != null) {
               // Strips "(TM)", collapses whitespace runs to one space, then trims, e.g. "GPU  X1
               // (TM)" becomes "GPU X1".
               result = renderer.replace("(TM)", "");
               result = result.replaceAll("\\s+"," ");
               result = result.trim();
               json.put("gpu", result);
            }

			if (gl != null) {
                // Keeps only the major.minor number after "OpenGL ES", e.g. "OpenGL ES 3.2 build
                // 1" stores gl as the string "3.2".
                Pattern pattern = Pattern.compile("OpenGL ES (\\d+\\.\\d+)");
                Matcher matcher = pattern.matcher(gl);
                if (matcher.find()) {
                    result = matcher.group(1);
                    json.put("gl", result);
                }
            }

            StringBuilder textureFormats = new StringBuilder();
            if (ext != null) {
                if (ext.contains("texture_compression_astc")) {
                    textureFormats.append("astc");
                }
            }
            // getDouble parses the stored string, so "3.2" counts as 3.2 and adds etc2; with astc
            // also present the result is "astc,etc2", and with neither it is an empty string.
            if (json.has("gl") && json.getDouble("gl") >= 3.0) {
                if (textureFormats.length() > 0) {
                    textureFormats.append(",");
                }
                textureFormats.append("etc2");
            }
            json.put("tex", textureFormats.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

	public static String getFirebaseToken() {
		return FirebaseNotificationHelper.getToken();
	}

	public static String getFirebaseInstanceId() {
		return FirebaseNotificationHelper.getInstanceId();
	}

	public static void restartApp() {
		RestartApp.restartThroughIntentCompatMakeRestartActivityTask(getGameActivity());
	}

	static String getPackageName() {
		return getGameActivity().getPackageName();
	}

	static String getVersionName() {
		// Returns the literal string "null" when the package lookup fails.
		String versionName = "null";
		try {
			versionName = getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	static int getVersionCode() {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			versionCode = getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/** Alert Dialog **/
	public static void alert(final String title, final String content) {
		try {
			// The dialog is built and shown on the UI thread while this method returns at once;
			// the OK button only dismisses it.
			ZenSDK.AsyncRunOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(getGameActivity()).create();
					alertDialog.setTitle(title);
					alertDialog.setMessage(content);
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps display rotation to 1 for 0°, 3 for 90°, 2 for 180° and 4 for 270°; 0 is returned for
	 * any other value or when the activity or window lookup throws.
	 */
	public static int getOrientation() {
		try {
			Activity activity = getGameActivity();
			WindowManager wm = activity.getWindowManager();
			Display display = wm.getDefaultDisplay();
			int rotation = display.getRotation();
			if (rotation == Surface.ROTATION_0) {
				return 1;
			} else if (rotation == Surface.ROTATION_90) {
				return 3;
			} else if (rotation == Surface.ROTATION_180) {
				return 2;
			} else if (rotation == Surface.ROTATION_270) {
				return 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getAdjustTrackInfo() {
		return ZenSDK.getAdjustTrackInfo();
	}

	public static void bugSetUserId(final String uid) {
		FirebaseCrashlytics.getInstance().setUserId(uid);
	}

	public static void bugSetUserValue(final String key, final String value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void bugSetLog(final String tag, final String log) {
		// The message goes both to logcat under the tag prefixed with firebase_ and to the
		// Crashlytics log as tag:message.
		Log.w("firebase_" + tag, log);
		FirebaseCrashlytics.getInstance().log(tag + ":" + log);
	}

	public static void startWatchDebugFiles(final int port) {
		// Any running server is stopped first so at most one WatchDebugFile is held;
		// isWatchDebugFilesRunning only checks that the field is set.
		stopWatchDebugFiles();
		watchDebugFile = new WatchDebugFile(port);
		watchDebugFile.startServer();
	}

	public static boolean isWatchDebugFilesRunning() {
		return watchDebugFile != null;
	}

	public static void stopWatchDebugFiles() {
		if (watchDebugFile != null) {
			watchDebugFile.stopServer();
			watchDebugFile = null;
		}
	}

	public static void safedk_SolitaireJS_startActivity_8083bd37e13edc479c848f1b4272bef0(SolitaireJS activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lnet/brilano/SolitaireJS;->startActivity(Landroid/content/Intent;)V");
		// Starts the activity only for a non-null intent; a null intent is ignored after the log
		// line.
		if (intent != null) {
			activity.startActivity(intent);
			
			return;
		}
	}

	/**
	 * One queued notification: seconds is the delay counted from endScheduleNotification and
	 * intervalSeconds the repeat period in seconds, 0 when added through addNotification.
	 */
	static class NotifyRec {
		public int id;
		public int seconds;
		public int intervalSeconds;
		public String title;
		public String text;
	}
	/**
	 * Shared buffer for the begin, add and end scheduling calls; it holds records only between
	 * beginScheduleNotification and endScheduleNotification.
	 */
	static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();
	/**
	 * Public and writable from anywhere; isCanUseFmod returns whatever it currently holds, true
	 * unless changed.
	 */
	public static boolean canUseFmod = true;

	/**
	 * Deep link and launch notification payloads are kept as static text and both start as empty
	 * strings.
	 */
	private static String deepLinkUrl = "";
	private static String notifications = "";
	/**
	 * Set by startWatchDebugFiles and reset to null by stopWatchDebugFiles; non-null means a
	 * server was started.
	 */
	private static WatchDebugFile watchDebugFile = null;
}
