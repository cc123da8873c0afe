/*
 * Runs a JDK HttpServer on the loopback address at a port the system picks, serving files from a
 * folder. serveList points AppConfig's promo list and image base at this server. In served .json
 * files, "%BASE%" is replaced with the server's own address, so a list can refer to images on the
 * same server. The class is AutoCloseable, so tests can use try-with-resources.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.common.core.AppConfig;

/**
 * Host stand-in for the promo-list server: serves a folder's files (stubs/promo by default) over
 * HTTP on 127.0.0.1, 404 for anything else. In a .json file "%BASE%" becomes the server's address.
 */
public class PromoServer implements AutoCloseable {
    private final HttpServer server;
    public final String base;

    public PromoServer(File folder) throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 selects the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Built from the port actually bound, and ends in a slash so that file names can be
        // appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            // The request path is joined onto the folder, so "/list.json" maps to
            // folder/list.json.
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("%BASE%", base).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 sends a 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public PromoServer() throws IOException {
        this(new File("stubs/promo"));
    }

    /** Points the app's promo list at one of the served files, and its image base here. */
    public PromoServer serveList(String name) {
        // These are static fields, so they keep pointing here after the server closes until
        // something resets them.
        AppConfig.adsUrl = base + name;
        AppConfig.imageBaseUrl = base;
        return this;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
