/*
 * Robolectric tests for the SDK's content features: recommendation and cross-promotion image
 * downloads, stored cross-promotion configs, the cross-promotion dialogs, the image picker and the
 * debug file server. Downloads are fetched from a local HttpServer that serve() starts and records
 * in the server field, and the @After method stops it. Each test calls start() before using the
 * SDK. Host.idle() and Host.await() let queued or background work finish before the results are
 * checked. Results are read back from files under the activity's files directory, from Robolectric
 * shadows of dialogs and started activities, and from the script calls that script() returns.
 */
package com.brilano.zensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import net.brilano.AppTest;
import net.brilano.Host;
import net.brilano.ZNativeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContentTest extends AppTest {
    /**
     * Served by the local server for /img.png and written as the picked and debug files, so every
     * content check compares against these exact bytes.
     */
    private static final byte[] IMAGE = "image bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Set only by serve(), so it stays null in tests that never start a download server.
     */
    private HttpServer server;

    /**
     * Runs after every test. It stops the download server if one was started, and stops the debug
     * file watcher so a test that fails before its own stop call does not leave that server
     * running.
     */
    @After
    public void stopServers() {
        if (server != null) {
            server.stop(0);
        }
        ZNativeUtil.stopWatchDebugFiles();
    }

    /** A server on 127.0.0.1: /img.png answers IMAGE, anything else 404. */
    private String serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // A length of -1 tells HttpServer that there is no body, so a 404 carries only its
            // status.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            if (found) {
                exchange.getResponseBody().write(IMAGE);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The SDK is expected to store a download under the MD5 of its full URL. Because the port is
     * part of that URL, each test run gets its own file name.
     */
    private File downloaded(String url) {
        return new File(activity.getFilesDir(), ZenUtils.getMd5(url));
    }

    @Test
    public void recommendImagesDownloadAndAreListedByWhetherTheirFileExists() throws Exception {
        start();
        String base = serve();
        String good = base + "img.png", missing = base + "missing.png";
        // The 404 URL comes before the good one, so the good file appearing shows that the failed
        // download did not stop the rest of the array.
        ZenSDK.downloadRecommendImages(new String[] {missing, good});
        Host.await(() -> downloaded(good).exists());
        assertArrayEquals(IMAGE, Files.readAllBytes(downloaded(good).toPath()));

        ArrayList<Integer> done = new ArrayList<>();
        ArrayList<String> toDo = new ArrayList<>();
        ZenSDK.getDownloadedRecommendImageIds(new int[] {7, 8}, new String[] {missing, good}, done, toDo);
        assertEquals(Arrays.asList(8), done);
        assertEquals(Arrays.asList(missing), toDo);
    }

    @Test
    public void crossPromotionImagesDownloadAndConfigsAreKept() throws Exception {
        start();
        String url = serve() + "img.png";
        ZenSDK.downloadAllCrossPromotionImages(new String[] {url});
        Host.await(() -> downloaded(url).exists());

        // Before anything is written, reading the configs gives null.
        assertNull(ZenSDK.readCrossPromotionConfigs());
        ZenSDK.writeCrossPromotionConfigs("{\"games\":[]}");
        assertEquals("{\"games\":[]}", ZenSDK.readCrossPromotionConfigs());
    }

    private static ZenCrossPromotionGameInfo game(String name, String pkg) {
        return new ZenCrossPromotionGameInfo(name, pkg, "https://play.example/" + pkg, null);
    }

    /**
     * Registers a launcher activity for the package in the shadow package manager. After this the
     * main-game dialog offers "OK" and launches the package instead of opening its store page.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Shows the main-game dialog, clicks the button, returns its label. */
    private String clickMainGameDialog(ZenCrossPromotionGameInfo game, int button) {
        // The title check below expects "Spider", so this helper only works for that game.
        // Host.idle() lets the dialog appear and, after the click, lets the click handler run.
        ZenSDK.showCrossPromotionMainGameDialog(false, game, "Never", "Yes", "OK", "gems");
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Spider", shadowOf(dialog).getTitle().toString());
        String label = dialog.getButton(button).getText().toString();
        dialog.getButton(button).performClick();
        Host.idle();
        return label;
    }

    @Test
    public void mainGameDialogOpensTheGameAndAfterNoShowIsNotShownAgain() {
        start();
        ZenCrossPromotionGameInfo game = game("Spider", "com.example.spider");
        // While the game is not installed, the positive button is labelled "Yes" and opens the
        // store URL with ACTION_VIEW.
        assertEquals("Yes", clickMainGameDialog(game, DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.example/com.example.spider"), store.getData());

        install("com.example.spider");
        assertEquals("OK", clickMainGameDialog(game, DialogInterface.BUTTON_POSITIVE));
        assertEquals("com.example.spider", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // "Never" starts no activity. After it, another show call leaves the previous, dismissed
        // dialog as the latest one, so isShowing() being false means no new dialog was opened.
        assertEquals("Never", clickMainGameDialog(game, DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ZenSDK.showCrossPromotionMainGameDialog(false, game, "Never", "Yes", "OK", "gems");
        Host.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void moreGamesDialogLabelsInstalledGamesPlayAndOthersGetIt() {
        start();
        install("com.example.klondike");
        // Only Klondike is installed, so each item reads "name - label" with "Play" for Klondike
        // and "Get it" for Freecell. Clicking item 1 opens Freecell's store page.
        ZenSDK.showCrossPromotionMoreGamesDialog(new ZenCrossPromotionGameInfo[] {
                game("Klondike", "com.example.klondike"), game("Freecell", "com.example.freecell")},
                "More games", "Get it", "Play", "gems", false);
        Host.idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("More games", dialog.getTitle().toString());
        assertEquals("Klondike - Play", dialog.getItems()[0].toString());
        assertEquals("Freecell - Get it", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        Host.idle();
        assertEquals(Uri.parse("https://play.example/com.example.freecell"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    private void pick(int resultCode, Uri uri) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, resultCode, uri == null ? null : new Intent().setData(uri));
        Host.idle();
    }

    @Test
    public void pickedImageIsCopiedToFilesAndItsPathSentToTheScript() throws Exception {
        start();
        File picked = new File(activity.getCacheDir(), "photo.png");
        Files.write(picked.toPath(), IMAGE);
        ZenSDK.tryShowImagePicker("{}");
        pick(Activity.RESULT_OK, Uri.fromFile(picked));
        String call = script("ZenSDK.callJS(onImagePicked").get(0);
        // Cuts the JSON object out of the script call, from its first '{' to its last '}', and
        // reads the path the SDK reported.
        String path = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1)).getString("path");
        // The picked file must be copied into the files directory rather than referenced where it
        // was in the cache.
        assertEquals(activity.getFilesDir(), new File(path).getParentFile());
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void cancelledOrUnreadablePickSendsCancelToTheScript() {
        start();
        ZenSDK.tryShowImagePicker("{}");
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ZenSDK.callJS(onImagePickerCancelled, )"), script("ZenSDK.callJS(onImage"));

        ZenSDK.tryShowImagePicker("{}");
        // RESULT_OK pointing at a file that does not exist is also reported as a cancel, which
        // raises the cancel count to 2 and sends no onImagePicked.
        pick(Activity.RESULT_OK, Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        assertEquals(2, script("ZenSDK.callJS(onImagePickerCancelled, )").size());
        assertTrue(script("ZenSDK.callJS(onImagePicked").isEmpty());
    }

    /**
     * Binds port 0 to learn a free port, then closes the socket so the SDK can bind that port
     * itself.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Asserts the status code first, then reads the body from the input stream for 200 and from
     * the error stream for any other code.
     */
    private static String get(int port, String path, int expectedCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(expectedCode, connection.getResponseCode());
        try (InputStream in = expectedCode == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void debugFileServerListsAndServesFilesUntilStopped() throws Exception {
        start();
        Files.write(new File(activity.getFilesDir(), "debug.log").toPath(), IMAGE);
        Files.write(new File(activity.getCacheDir(), "secret.txt").toPath(), IMAGE);
        // The watcher is started twice on different ports. Binding the first port afterwards only
        // succeeds if the second start released it, and that bind throws otherwise.
        int first = freePort();
        ZNativeUtil.startWatchDebugFiles(first);
        int port = freePort();
        ZNativeUtil.startWatchDebugFiles(port);
        new ServerSocket(first).close();
        assertTrue(ZNativeUtil.isWatchDebugFilesRunning());
        // The root path lists file names one per line.
        assertTrue(get(port, "/", 200).contains("debug.log\n"));
        assertEquals("image bytes", get(port, "/debug.log", 200));
        get(port, "/other.log", 404);
        get(port, "/..%2Fcache%2Fsecret.txt", 404);

        ZNativeUtil.stopWatchDebugFiles();
        assertFalse(ZNativeUtil.isWatchDebugFilesRunning());
        // Binding the port again after the stop shows that the socket was released.
        new ServerSocket(port).close();
    }
}
