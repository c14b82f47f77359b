package com.mobile.gameData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;

/** Upload, and download and install, against a server on 127.0.0.1. */
public class TransferTest extends AppRun {

    private static final byte[] APK = "PK fake package bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private volatile String contentType;
    private volatile String body;

    private String startServer(String response) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] out = exchange.getRequestURI().getPath().endsWith(".apk")
                    ? APK : response.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void uploadPostsMultipartAndTellsTheScript() throws Exception {
        String url = startServer("{\"code\":0,\"msg\":\"saved & done\"}");
        File photo = new File(activity.getCacheDir(), "head.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));

        BridgeOutInApi.upLoadToFile(url + "/upload", photo.getPath(), "{\"uid\":42,\"kind\":\"head\"}", "mark\"1");
        List<String> sent = awaitLogs(Cocos2dxJavascriptJavaBridge.TAG, "upLoadFileBack");
        String encoded = URLEncoder.encode("{\"code\":0,\"msg\":\"saved & done\"}", "UTF-8").replace("+", "%20");
        assertEquals("Bridge.upLoadFileBack(\"" + encoded + "\",\"mark\\u00221\")", sent.get(0));
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"uid\"") && body.contains("42"));
        assertTrue(body, body.contains("name=\"kind\"") && body.contains("head"));
        assertTrue(body, body.contains("filename=\"head.jpg\"") && body.contains("jpeg bytes"));
    }

    @Test
    public void failedUploadStillTellsTheScript() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        File photo = new File(activity.getCacheDir(), "head.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));

        BridgeOutInApi.upLoadToFile("http://127.0.0.1:" + closedPort + "/upload", photo.getPath(), "", "mark2");
        assertEquals("Bridge.upLoadFileBack(\"\",\"mark2\")",
                awaitLogs(Cocos2dxJavascriptJavaBridge.TAG, "upLoadFileBack").get(0));
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started");
    }

    private void assertInstallerOn(Intent intent, File apk) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.mobile.gameData.fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/" + apk.getName()));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadAsksForStorageThenSavesTheFileAndOpensTheInstaller() throws Exception {
        String url = startServer("");
        BridgeOutInApi.downloadAppNow(url + "/files/game-2.apk");
        assertEquals(4999, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        File apk = new File(activity.getCacheDir(), "game-2.apk");
        assertFalse(apk.exists());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(4999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent installer = awaitStartedActivity();
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertInstallerOn(installer, apk);

        BridgeOutInApi.installAppBag(apk.getPath());
        assertInstallerOn(shadowOf(activity).getNextStartedActivity(), apk);
    }
}
