package com.EvvaVik.AnatomySMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ServiceHandlerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/two-lines", exchange -> {
            byte[] body = "{\"a\":\n1}\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eachFetchReadsTheAnswerAsItsCommentSays() throws IOException {
        ServiceHandler handler = new ServiceHandler();
        assertEquals("{\"a\":", handler.getJsonStr(base + "/two-lines"));
        assertEquals("{\"a\":1}", handler.getWholeJsonStr(base + "/two-lines"));
        assertEquals("{\"a\":1}", handler.getResponseText(base + "/two-lines"));
        assertEquals("", handler.getResponseText(base + "/missing"));
    }

    @Test(expected = IOException.class)
    public void withoutAnAnswerTheFetchesGiveNullEmptyOrThrow() throws IOException {
        ServiceHandler handler = new ServiceHandler();
        server.stop(0);
        assertNull(handler.getJsonStr(base + "/two-lines"));
        assertEquals("", handler.getWholeJsonStr(base + "/two-lines"));
        handler.getResponseText(base + "/two-lines");
    }
}
