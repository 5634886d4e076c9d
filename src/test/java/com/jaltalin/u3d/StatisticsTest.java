/*
 * Checks the statistics path end to end against a local HTTP server. beforeStart, a GameTestBase
 * hook, starts a JDK HttpServer on a free loopback port, and the server queues each request to
 * /sts as path, "?" and raw body. record takes one request off that queue and splits it into
 * URL-decoded fields. The server is stopped after each test.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class StatisticsTest extends GameTestBase {
    /**
     * Filled on the server's thread and read on the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String host;

    @Override
    protected void beforeStart() {
        try {
            // Port 0 lets the OS pick a free port, which is read back into host after start; the
            // checked exception is wrapped because beforeStart declares none.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.createContext("/sts", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 means the 200 answer has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits up to 10 s. If nothing arrives, poll gives null and startsWith throws, failing the
     * test. substring(5) drops "/sts?", and the limit of 2 keeps any '=' inside a value.
     */
    private Map<String, String> record() throws Exception {
        String request = received.poll(10, TimeUnit.SECONDS);
        assertTrue(request.startsWith("/sts?"));
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.substring(5).split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    /**
     * Binds a free port and closes it on return, leaving an address with nothing listening, so
     * connections there are refused.
     */
    private static String deadHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * The SDK reports init success or failure only by printing, so System.out is captured for the
     * call and restored in finally even if init throws.
     */
    private static String initStatistics(String appId, String host, String otherHosts) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            SdkManager.initStatistics(appId, "s3cret", host, otherHosts, "sts");
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    public void recordIsDeliveredWithItsFieldsAndSign() throws Exception {
        assertEquals("scsts init success", initStatistics("app1", host, ""));
        SdkManager.scStatistics("level", "{\"lv\":5}", false, false);
        Map<String, String> fields = record();
        assertEquals("app1", fields.get("appId"));
        assertEquals("level", fields.get("topic"));
        assertEquals("{\"lv\":5}", fields.get("message"));
        assertEquals("0", fields.get("active"));
        // The sign is MD5 of appId, topic, message, time and secret joined, written as 32
        // zero-padded lowercase hex digits, e.g. "app1" + "level" + {"lv":5} + time + "s3cret".
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("app1level{\"lv\":5}" + fields.get("time") + "s3cret").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), fields.get("sign"));
    }

    @Test
    public void initWithoutAppIdOrHostFailsAndSendsNothing() throws Exception {
        // The second case passes a live server only among the other hosts, and init still fails:
        // the main host is required.
        assertEquals("gb________ scsts init error", initStatistics("", host, ""));
        assertEquals("gb________ scsts init error", initStatistics("app1", "", host));
        SdkManager.scStatistics("level", "1", true, false);
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aDeadHostFallsBackToTheOtherHostsAndAllDeadReportsFailure() throws Exception {
        // Two dead hosts come before the live one, yet the record arrives, with active "1" from
        // the true third argument.
        initStatistics("app1", deadHost(), deadHost() + "," + host);
        SdkManager.scStatistics("pay", "6", true, false);
        assertEquals("1", record().get("active"));

        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        SCStsDelegate delegate = new SCStsDelegate() {
            public void SCStsInitResult(int initRet) {
            }

            public void SCStsSendResult(int success) {
                results.add(success);
            }
        };
        // Re-initialises the shared instance directly with only dead hosts, so the delegate can
        // receive the send result of 0.
        SCStatistics.sharedInstance().init(activity, "app1", "s3cret", deadHost(), deadHost(), "sts", delegate);
        SCStatistics.sharedInstance().submitStatistics("pay", "6", true);
        assertEquals(Integer.valueOf(0), results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void pauseAfterResumeSubmitsTheOnlineTime() throws Exception {
        initStatistics("app1", host, "");
        // The second pause follows a resume, and it submits an "online" record whose message is
        // "0" in a run this short.
        controller.pause().resume().pause();
        Map<String, String> fields = record();
        assertEquals("online", fields.get("topic"));
        assertEquals("0", fields.get("message"));
    }
}
