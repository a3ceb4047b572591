/*
 * Serves the files that sit directly in the app's files directory over plain HTTP on the loopback
 * interface. startServer binds the socket and starts one daemon thread, which accepts clients one
 * at a time, answers each through handle and then closes it. stopServer closes the socket, which
 * makes accept throw and ends that thread, and then waits for it. Requests are handled one after
 * another, so a slow client holds up the next until its read timeout.
 */
package net.brilano;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A small HTTP/1.0 server on 127.0.0.1:port that lets a developer watch the app's debug files
 * (from a computer: adb forward tcp:PORT tcp:PORT). GET / lists the names of the files in the app's
 * files directory, one a line; GET /NAME returns that file; anything else is 404.
 */
public class WatchDebugFile {
    private static final String TAG = "WatchDebugFile";
    /**
     * Per-client read timeout: a client that sends nothing for 5000 ms makes readLine throw, and
     * the request is logged as failed and its socket closed.
     */
    private static final int READ_TIMEOUT_MILLIS = 5000;

    private final int mPort;
    private final File mDir;
    private ServerSocket mServerSocket = null;
    private Thread mThread = null;

    public WatchDebugFile(int port) {
        mPort = port;
        // Needs SolitaireJS.app to be set, so the activity's onCreate must have run; the directory
        // is fixed at construction.
        mDir = SolitaireJS.app.getFilesDir();
    }

    public void startServer() {
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
            // Set before bind so that a restart can bind the port again while old connections are
            // still closing.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort));
        } catch (IOException e) {
            Log.e(TAG, "cannot start the server on port " + mPort + ": " + e);
            return;
        }
        mServerSocket = serverSocket;
        // The socket is handed over as a final local, so the thread keeps serving that socket even
        // after stopServer clears the field.
        Thread thread = mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(serverSocket);
            }
        }, TAG);
        // A daemon thread, so a server left running does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
        Log.d(TAG, "serving " + mDir + " on http://127.0.0.1:" + mPort + "/");
    }

    public void stopServer() {
        if (mServerSocket == null) {
            return;
        }
        try {
            // Closing first makes the blocked accept throw, which ends the loop and lets the join
            // below return.
            mServerSocket.close();
            // the port is free only once the serving thread has left accept()
            mThread.join();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "closing the server: " + e);
        }
        mServerSocket = null;
        Log.d(TAG, "stopped on port " + mPort);
    }

    private void serve(ServerSocket serverSocket) {
        // The loop also ends through the break below when accept throws after the close.
        while (!serverSocket.isClosed()) {
            Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                // closed by stopServer
                break;
            }
            try {
                handle(client);
            } catch (IOException e) {
                Log.e(TAG, "request failed: " + e);
            } finally {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
        client.setSoTimeout(READ_TIMEOUT_MILLIS);
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = reader.readLine();
        // read the headers, so the whole request is consumed before the answer
        String header = requestLine;
        // Reads until the blank line that ends the headers or until end of stream; a null request
        // line skips the loop.
        while (header != null && !header.isEmpty()) {
            header = reader.readLine();
        }
        Log.d(TAG, "request: " + requestLine);
        OutputStream out = client.getOutputStream();
        // Example: "GET /log.txt?x=1 HTTP/1.0" splits into GET, /log.txt?x=1 and HTTP/1.0. A
        // missing line, a single token or any method other than GET gets a 404.
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2 || !parts[0].equals("GET")) {
            sendNotFound(out);
            return;
        }
        String path = parts[1];
        // The query string is dropped, so /log.txt?x=1 serves log.txt.
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            path = path.substring(0, queryStart);
        }
        if (path.equals("/")) {
            StringBuilder list = new StringBuilder();
            // list returns null when the directory cannot be read, which gives an empty 200
            // listing; names are sorted and subdirectories left out.
            String[] names = mDir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (new File(mDir, name).isFile()) {
                        list.append(name).append('\n');
                    }
                }
            }
            byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
            sendHeader(out, "200 OK", "text/plain; charset=utf-8", body.length);
            out.write(body);
            out.flush();
            return;
        }
        // The name is URL-decoded after the leading slash, so /my%20log.txt names "my log.txt".
        String name = path.startsWith("/") ? Uri.decode(path.substring(1)) : "";
        File file = new File(mDir, name);
        // Only a regular file directly inside the directory is served. An empty name, a name
        // containing either slash or "..", and a missing or non-regular file all get a 404.
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !file.isFile()) {
            sendNotFound(out);
            return;
        }
        // The header announces the file's current length, then Files.copy streams the bytes.
        sendHeader(out, "200 OK", "application/octet-stream", file.length());
        Files.copy(file.toPath(), out);
        out.flush();
    }

    private static void sendHeader(OutputStream out, String status, String contentType, long length) throws IOException {
        // HTTP/1.0 with Connection: close tells the client the socket ends after one response,
        // which matches serve closing each client.
        String header = "HTTP/1.0 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void sendNotFound(OutputStream out) throws IOException {
        byte[] body = "Not Found\n".getBytes(StandardCharsets.UTF_8);
        sendHeader(out, "404 Not Found", "text/plain; charset=utf-8", body.length);
        out.write(body);
        out.flush();
    }
}
