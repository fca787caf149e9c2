// Stand-in for the e-paper web service (an ASMX service), which can't be had here. It answers
// getfree, getdets_new and getecodebyscode on 127.0.0.1 from stubs/epaper/editions.properties and
// the request. The app reaches it through the JVM's HTTP proxy setting, so requests arrive with
// the whole URL.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EpaperService {

    private static final String HOST = "http://apps.epaper-host.example/";

    private final Properties data = new Properties();
    private final HttpServer server;

    public EpaperService() throws IOException {
        try (Reader reader = new FileReader("stubs/epaper/editions.properties", StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/epagedets.asmx/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> args = form(exchange.getRequestURI().getRawQuery());
        args.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        LocalDate today = LocalDate.now();
        LocalDate start = today.minusDays(Long.parseLong(data.getProperty("window.days")));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOf>");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getfree":
                xml.append("<FreeUser><StartDate>").append(start).append("</StartDate><EndDate>")
                        .append(today).append("</EndDate></FreeUser>");
                break;
            case "getecodebyscode":
                for (String edition : data.getProperty("state." + args.get("scode"), "").split(",")) {
                    if (edition.isEmpty())
                        continue;
                    String[] e = edition.split(":");
                    xml.append("<editions><ecode>").append(e[0]).append("</ecode><edesc>").append(e[1])
                            .append("</edesc><image_url>").append(HOST).append("images/").append(e[0])
                            .append(".png</image_url></editions>");
                }
                break;
            case "getdets_new":
                LocalDate date = LocalDate.parse(args.get("date"));
                int pages = date.isBefore(start) || date.isAfter(today) ? 0 : pages(args.get("ecode"));
                for (int n = 1; n <= pages; n++) {
                    String file = "/" + args.get("publ_code") + "/" + args.get("ecode") + "/" + date + "/" + n;
                    xml.append("<pagedetails><page_no>").append(n).append("</page_no><page_dets_id>").append(n)
                            .append("</page_dets_id><page_img_path>").append(HOST).append("img").append(file)
                            .append(".jpg</page_img_path><page_thumb_path>").append(HOST).append("thumb").append(file)
                            .append(".jpg</page_thumb_path><section_desc>Page ").append(n)
                            .append("</section_desc><page_pdf_path>").append(HOST).append("pdf").append(file)
                            .append(".pdf</page_pdf_path><page_dspimg_path>").append(HOST).append("dspimg").append(file)
                            .append(".jpg</page_dspimg_path></pagedetails>");
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = xml.append("</ArrayOf>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The page count of an edition in any state, or 0 for an unknown one. */
    private int pages(String ecode) {
        for (String key : data.stringPropertyNames())
            if (key.startsWith("state."))
                for (String edition : data.getProperty(key).split(","))
                    if (edition.startsWith(ecode + ":"))
                        return Integer.parseInt(edition.substring(edition.lastIndexOf(':') + 1));
        return 0;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> args = new HashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                args.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return args;
    }
}
