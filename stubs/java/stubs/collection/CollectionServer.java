/*
 * Stand-in for the usage-statistics collection server that the statistics upload (the uploader and
 * the Yolanda service) posts records to. It listens on 127.0.0.1 on a free port; point the system
 * property "tbs.upload.url" (CoreContext.UPLOAD_URL_PROPERTY) at url(). Each POST body holds
 * records, one a line; a record is kept when it parses as UTEventObj parses it (37 or 38 fields
 * joined by "||"), the others are counted as rejected. It answers 200 with the number kept, after
 * the latch given to hold() is counted down, so a run can play a server that answers slowly.
 */
package stubs.collection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.statistic.UTEventObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class CollectionServer {

    private final HttpServer server;
    private final List<String> records = new ArrayList<String>();
    private int rejected = 0;
    private volatile CountDownLatch hold = null;

    private CollectionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
    }

    /** Starts a server on a free 127.0.0.1 port. */
    public static CollectionServer start() throws IOException {
        CollectionServer s = new CollectionServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The upload URL to put into "tbs.upload.url". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/upload";
    }

    /** The records received and kept so far, in arrival order. */
    public synchronized List<String> records() {
        return new ArrayList<String>(records);
    }

    public synchronized int rejected() {
        return rejected;
    }

    /** Records of each POST are kept at once, its answer waits until the latch is counted down. */
    public void hold(CountDownLatch latch) {
        hold = latch;
    }

    /** Answers what is held, then stops. */
    public void stop() {
        if (hold != null) {
            hold.countDown();
        }
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        int code = 405;
        int kept = 0;
        if ("POST".equals(exchange.getRequestMethod())) {
            code = 200;
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            synchronized (this) {
                for (String line : body.split("\n")) {
                    if (line.length() == 0) {
                        continue;
                    }
                    if (UTEventObj.parse(line) != null) {
                        records.add(line);
                        kept++;
                    } else {
                        rejected++;
                    }
                }
            }
        }
        try {
            if (hold != null) {
                hold.await();
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] reply = String.valueOf(kept).getBytes("UTF-8");
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
