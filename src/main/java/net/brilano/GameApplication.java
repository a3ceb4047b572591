/*
 * Builds the process-wide AppConfig when the application starts, then starts background setup for
 * launch-time recording, Bugly crash reporting, Firebase push tokens and Helpshift. onCreate runs
 * createAppConfig on the main thread, so the static appConfig is already set when onCreate
 * returns. It then starts a single worker thread that calls recordLaunchTime, initBugly,
 * initPushNotification and initHelpShift in that order. Adjust event tokens come from token.dat in
 * the app's files directory when it parses as a non-empty JSON object, and from a built-in table
 * otherwise.
 */
package net.brilano;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.peltavo.helpshift.HelpshiftManager;
import com.peltavo.tripeaks.R;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.brilano.notification.FirebaseNotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameApplication extends MultiDexApplication  {
	
	private static final String TAG = "GameApplication";
	/**
	 * Assigned once in onCreate and null until then; being static, it can be read without a
	 * reference to the Application instance.
	 */
	static public AppConfig appConfig;
	static public boolean bFmodInited = false;

    /**
     * Fills a new Google Play AppConfig with resource ids and SDK ids, then copies the chosen
     * Adjust event-name-to-token map into its adjustEventToken. It returns the config without
     * storing it; onCreate does the assignment.
     */
    public AppConfig createAppConfig(){
        System.out.println("run start time createAppConfig");
        AppConfig appConfig = new AppConfig(this.getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
        appConfig.appNameResId = R.string.app_name;
        appConfig.facebookAppIdResId = R.string.facebook_app_id;
        appConfig.notificationIconId = R.drawable.notify_icon;
        appConfig.supportPayment = true;
        appConfig.admobId = "YOUR_ADMOB_APP_ID";
        appConfig.admobBannerId = "";
        appConfig.soomlaKeyId = R.string.soomla_key;
        appConfig.supersonicId = "";

        // Starts empty and is filled only by the copy loop below, so it ends up holding exactly
        // the entries of adjustToken.
        appConfig.adjustEventToken = new HashMap<String, String>();



        BufferedReader reader = null;
        Map<String, String> adjustToken = new HashMap<String, String>();
        // Becomes true only when token.dat holds a JSON object with at least one key; names()
        // returns null for an empty object, so {} also falls back to the built-in table.
        boolean tokenLoaded = false;

        try {
            String filepath = getApplicationContext().getFilesDir().getAbsolutePath();
            // FileReader throws FileNotFoundException when token.dat does not exist; the catch
            // below swallows it and tokenLoaded stays false.
            reader = new BufferedReader(new FileReader(new File(filepath + "/token.dat")));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined with their line breaks dropped, which JSON tolerates because it
            // needs no whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            String content = sb.toString();
            if(content.length() > 0) {
                JSONObject tokenObj = new JSONObject(content);
                JSONArray keys = tokenObj.names();
                if (keys != null) {
                    for(int i=0; i<keys.length(); i++) {
                        String key = keys.getString(i);
                        // If a later key throws here, the catch leaves tokenLoaded false while
                        // adjustToken already holds some entries.
                        adjustToken.put(key, tokenObj.getString(key));
                    }
                    tokenLoaded = true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // fall back to the built-in tokens when token.dat is missing, empty or unreadable
        if (!tokenLoaded) {
            // A fresh map discards any entries that a failed parse left behind, so file tokens are
            // never mixed with built-in ones.
            adjustToken = new HashMap<String, String>();
            adjustToken.put("adClick", "jf9r8d");
            adjustToken.put("buy_gold_pass", "qs308m");
            adjustToken.put("buy_piggy_bank", "fau3ak");
            adjustToken.put("buybooster", "tsn0xi");
            adjustToken.put("buylife", "qsimqr");
            adjustToken.put("buyplus5", "j9wcgz");
            adjustToken.put("buywild", "feacmk");
            adjustToken.put("clickFreeCoins", "3dghlw");
            adjustToken.put("ClickRvCount2", "qx95kn");
            adjustToken.put("clickStampSpin", "asu6ft");
            adjustToken.put("clickStarBox", "9eguay");
            adjustToken.put("CostCoin22000", "5wb073");
            adjustToken.put("CostCoin30000", "a3inyl");
            adjustToken.put("CostCoin35000", "1jgfhh");
            adjustToken.put("CostCoin37000", "rrvngz");
            adjustToken.put("CostCoin40000", "41l7kd");
            adjustToken.put("CostCoin44000", "ikpp1a");
            adjustToken.put("CostCoin47500", "ccni8n");
            adjustToken.put("CostCoin51500", "maiglk");
            adjustToken.put("DataFromSoomla", "npazkf");
            adjustToken.put("enterlevel", "rsywln");
            adjustToken.put("enterLevelTimes35", "yyn2wl");
            adjustToken.put("Level1000Achieved", "v99li8");
            adjustToken.put("Level106Achieved", "5qrdz7");
            adjustToken.put("Level146Achieved", "uzt9uu");
            adjustToken.put("Level14Achieved", "qlru5z");
            adjustToken.put("Level1500Achieved", "ww1dfp");
            adjustToken.put("Level17Achieved", "gkssw7");
            adjustToken.put("Level186Achieved", "ukqgbb");
            adjustToken.put("Level2000Achieved", "4r69vg");
            adjustToken.put("Level226Achieved", "cfkfcu");
            adjustToken.put("Level27Achieved", "clkvbf");
            adjustToken.put("Level3000Achieved", "ai2kqb");
            adjustToken.put("Level362Achieved", "20ff92");
            adjustToken.put("Level3Achieved", "i3q7mf");
            adjustToken.put("level40", "opwutc");
            adjustToken.put("Level4000Achieved", "b14wfq");
            adjustToken.put("Level40Achieved", "rt9el8");
            adjustToken.put("Level45Achieved", "iokiu4");
            adjustToken.put("Level5000Achieved", "u8hwen");
            adjustToken.put("Level500Achieved", "psszxk");
            adjustToken.put("Level71Achieved", "ao1kr7");
            adjustToken.put("Level750Achieved", "bugfqq");
            adjustToken.put("Level76Achieved", "ho3aa3");
            adjustToken.put("level80", "qmf093");
            adjustToken.put("Login", "f0tdlu");
            adjustToken.put("login14d", "yfjtf4");
            adjustToken.put("login2d", "ly9rsq");
            adjustToken.put("login30d", "60ftex");
            adjustToken.put("login3d", "irijxt");
            adjustToken.put("login4d", "l2av2n");
            adjustToken.put("login5d", "a123rc");
            adjustToken.put("login6d", "981uru");
            adjustToken.put("login7d", "wgmo1l");
            adjustToken.put("loginContinous3", "vp7bzc");
            adjustToken.put("NewRegister", "ja0j3f");
            adjustToken.put("online40", "uzagiq");
            adjustToken.put("Payer_New_Cohort", "tk9kbf");
            adjustToken.put("Purchase", "2arsqa");
            adjustToken.put("Purchased", "oxrkov");
            adjustToken.put("Purchase_New_User_For_Count", "vxxuzu");
            adjustToken.put("Purchase_Today_For_Count", "5ykukn");
            adjustToken.put("PurchaseRevenue", "bvxoyi");
            adjustToken.put("replaylevel", "geqpfk");
            adjustToken.put("Reward_Video_Times", "ypro0t");
            adjustToken.put("rvClick", "qaxgev");
            adjustToken.put("SubscripFirst_Android", "dw16bz");
            adjustToken.put("SubscripFree_Android", "nf7cu3");
            adjustToken.put("SubscripRenew_Android", "hr1vap");
            adjustToken.put("TotalRound100", "i19kje");
            adjustToken.put("undo", "642o1i");
            adjustToken.put("use102booster3", "p6mqd3");
            adjustToken.put("use102booster4", "khjyuc");
            adjustToken.put("use103booster3", "73zhun");
            adjustToken.put("usebooster", "5a95rq");
            adjustToken.put("uselife", "9zf1m1");
            adjustToken.put("useplus", "pdagda");
            adjustToken.put("useplus22", "y9eoyy");
            adjustToken.put("usewild", "wu9dp4");
            adjustToken.put("usewild5", "z91tk7");
            adjustToken.put("usewild6", "pfqf3z");
            adjustToken.put("WatchAdCount10", "mntcu5");
            adjustToken.put("WatchAdCount11", "dzssug");
            adjustToken.put("WatchAdCount12", "sbpd6r");
            adjustToken.put("WatchAdCount13", "1frtj3");
            adjustToken.put("WatchAdCount2", "xikk2d");

            adjustToken.put("con1_stay_time_sum_bigger_100", "7t8em2");
            adjustToken.put("con2_stay_time_sum_bigger_153", "kh1nq3");
            adjustToken.put("con3_stay_time_sum_bigger_260", "tgwokh");
            adjustToken.put("con4_item_cost_sum_bigger_20000", "z0dp36");
            adjustToken.put("con5_item_cost_sum_bigger_15000", "jlghpp");
            adjustToken.put("con6_level_id_pass_count_bigger_84", "em95om");
            adjustToken.put("con7_ad_inter_count_sum_less_6", "b0z1w2");
            adjustToken.put("con8_total_coin_mean_bigger_300", "nb82fm");
            adjustToken.put("con_compose_1_7", "kwh25k");
            adjustToken.put("con_compose_1_5_8", "ndf4i0");
            adjustToken.put("con_compose_2_7", "a0ap8r");

            adjustToken.put("buy_sub_quater", "dr3wbg");
            adjustToken.put("buy_sub_year", "mpfnq4");


        }

        // Copies every entry into the config's empty map, which is the same as putAll.
        for (String key : adjustToken.keySet()) {
            appConfig.adjustEventToken.put(key, adjustToken.get(key));
        }
        appConfig.adjustSecretKey = "YOUR_ADJUST_SECRET_KEY";
        appConfig.talkingDataId = "";
        appConfig.androidPublicKey = getString(R.string.android_public_key);
        return appConfig;
    }



	/**
	 * Overwrites the launchTime file in the files directory with the current epoch milliseconds as
	 * decimal digits, with no newline; it runs on the worker thread started in onCreate.
	 */
	protected void recordLaunchTime(){
            String time = String.valueOf(new Date().getTime());

            String filepath = getApplicationContext().getFilesDir().getAbsolutePath();

            File file = new File(filepath,"launchTime");
            try {
                // A failure here is only printed; the FileOutputStream below still tries to create
                // the file on its own.
                if (!file.exists()){
                    file.createNewFile();
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }

            // getBytes uses the default charset, and decimal digits encode as one byte each in any
            // ASCII-compatible charset.
            byte[] buffer = time.getBytes();
            try {
                // Opening without append truncates the file, so it keeps only the latest launch
                // time.
                FileOutputStream fos = new FileOutputStream(file);

                fos.write(buffer, 0, buffer.length);
                fos.close();
            }catch (IOException ex){
                ex.printStackTrace();
            }


            Log.d(TAG, "run start time GameApplication onCreate: " + filepath);
	}

    /**
     * Registers a crash callback and initializes Bugly. Any Throwable, Errors included, is caught,
     * so a failure disables only crash reporting and the following init steps on the worker thread
     * still run.
     */
    protected void initBugly(){
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            // writes the crash time to crash.log when a crash is being handled
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    try {
                        // MODE_PRIVATE replaces earlier contents, so crash.log keeps only the
                        // timestamp of the most recent crash; the same format is used by
                        // recordIfCrashLasttime.
                        FileOutputStream fos = GameApplication.this.openFileOutput("crash.log", Context.MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fos);
                        String msg = String.valueOf(System.currentTimeMillis());
                        osw.write(msg);
                        osw.flush();
                        osw.close();
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // Returns an empty extra-data array rather than null.
                    return new byte[0];
                }
            });

		    // The third argument, false, turns off Bugly's debug mode.
		    CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        }
		catch(Throwable th){
			th.printStackTrace();
		}
    }

    /**
     * Requests the instance id first and the device token second. Any Throwable is printed and
     * swallowed so that initHelpShift still runs afterwards.
     */
    protected void initPushNotification(){
		try {
	            FirebaseNotificationHelper.retrieveInstanceId(this.getApplicationContext());
	            FirebaseNotificationHelper.retrieveDeviceToken(this.getApplicationContext());
		}
		catch(Throwable th){
			th.printStackTrace();
		}
	}

	/**
	 * Reads the app id and domain from string resources. An Exception is logged without its stack
	 * trace and swallowed; an Error is not caught here.
	 */
	public void initHelpShift(){
        Log.d(TAG,"initHelpShift");
	    try {
            HelpshiftManager.initSDK(this, this.getString(R.string.help_shift_app_id), this.getString(R.string.help_shift_domain));
        }
        catch(Exception ex){
            Log.d(TAG,"init HelpSift Failed!");
        }
    }




    public static void InitRewardedVideo(Activity act) {
	}

	public static boolean isLockScreenConfigValid() {
		return false;
	}

	public static void setLockScreenEnabled(boolean value) {
	}

	public static void showLockScreenSetting() {
	}

	public static void InitLockScreen(Activity act) {
	}
	
	public static void beforeProcessTerminate(Activity act) {
	}

    /**
     * When Bugly's reg_record.txt exists in the private "bugly" directory, overwrites crash.log
     * with the current epoch milliseconds. getDir creates that directory if it is missing.
     */
    protected void recordIfCrashLasttime(){
        try {

            File fileDir = getDir("bugly", MODE_PRIVATE);

            File file = new File(fileDir, "reg_record.txt");
            if (file.exists()) {
                FileOutputStream fos = openFileOutput("crash.log", Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                String msg = String.valueOf(System.currentTimeMillis());
                osw.write(msg);
                osw.flush();
                osw.close();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

	/**
	 * Returns the named string from the application's manifest meta-data. It returns null when the
	 * package lookup fails, when there is no meta-data bundle (metaData is null, which causes the
	 * NullPointerException caught here), or when the key is absent.
	 */
	private String getManifestMetaDataString(String name) {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			return bundle.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached and before onCreate, so classes in secondary dex
        // files can be loaded from then on.
        MultiDex.install(this);
    }

    @Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lnet/brilano/GameApplication;->onCreate()V");
		// The SafeDK hook runs before the framework's onCreate and before appConfig exists.
		DexBridge.appClassOnCreateBefore(this);
		super.onCreate();
        // Built on the main thread before the worker thread starts, so nothing on that thread
        // races with this assignment; none of the worker's steps reads appConfig.
        appConfig = createAppConfig();

        // Runs the four steps one after another off the main thread. Each step catches its own
        // exceptions, so a failing step normally does not skip the ones after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordLaunchTime();
                initBugly();
                initPushNotification();
                initHelpShift();
            }
        }).start();

        Log.e("Solitaire World","GameApplication onCreate");


	}

}
