/*
 * Stand-in for the city's servers that the app calls (their host names are placeholders in its
 * code; build/hosts points them at this machine): the data server's bundle info and data package,
 * the news and events feeds, route and feed images, the user-data service (login, baskets), push
 * registration and the pushed news item (/feeds/rsskom/<id>). Everything is computed from its own
 * data: stubs/cityserver/city-data.txt and the newer packages and key store that
 * build/cityserver.sh makes in target/cityserver. Plain JDK; it listens on 127.0.0.1, HTTP on
 * port 80 and HTTPS on 443 (plus an offset given as the first argument), and answers by path
 * whatever the Host header says.
 *
 * Start by hand from the project folder: java -cp target/classes cityserver.CityServer [offset]
 */
package cityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CityServer {

    static final String DATA = "stubs/cityserver/city-data.txt";
    static final String OUT = "target/cityserver/";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final String NS = " xmlns:ns1=\"urn:MpiMyKrkService\" xmlns:ns2=\"urn:MpiMyKrkService:types\"";
    static final DateTimeFormatter RSS_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Records of the data file, each split into its fields. */
    final List<String[]> records = new ArrayList<>();
    /** Push registrations received: registration id to the device name sent with it. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    HttpServer http;
    HttpsServer https;
    ExecutorService pool;

    public static void main(String[] args) throws Exception {
        int offset = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(offset);
        System.out.println("City server on 127.0.0.1: http " + (80 + offset) + ", https " + (443 + offset));
    }

    /** Reads the data from the working directory (the project folder) and starts listening. */
    public static CityServer start(int portOffset) throws Exception {
        CityServer server = new CityServer();
        for (String line : Files.readAllLines(new File(DATA).toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) {
                server.records.add(line.trim().split("\\s*\\|\\s*"));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(OUT + "server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.pool = Executors.newCachedThreadPool();
        server.http = HttpServer.create(new InetSocketAddress(loopback, 80 + portOffset), 0);
        server.https = HttpsServer.create(new InetSocketAddress(loopback, 443 + portOffset), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{server.http, server.https}) {
            s.createContext("/", server::handle);
            s.setExecutor(server.pool);
            s.start();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.endsWith("/getBundleInfo2023")) {
                bundleInfo(ex, params);
            } else if (path.startsWith("/bundle/")) {
                File zip = new File(OUT + path.substring("/bundle/".length()));
                send(ex, zip.isFile() ? 200 : 404, "application/zip", zip.isFile() ? Files.readAllBytes(zip.toPath()) : new byte[0]);
            } else if (path.startsWith("/img/") || path.startsWith("/zalacznik/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.endsWith("/checkLogin")) {
                boolean known = user(params) != null;
                xml(ex, "<ns1:checkLoginResponse" + NS + ">" + (known ? "<ns1:pack/>"
                        : "<ns1:pack><ns2:error>WRONG_LOGIN_OR_PASSWORD</ns2:error></ns1:pack>") + "</ns1:checkLoginResponse>");
            } else if (path.endsWith("/basketObjectList")) {
                StringBuilder packs = new StringBuilder();
                for (String[] basket : baskets(user(params))) {
                    packs.append("<ns1:pack><ns2:id>").append(basket[0]).append("</ns2:id></ns1:pack>");
                }
                xml(ex, "<ns1:basketObjectListResponse" + NS + ">" + packs + "</ns1:basketObjectListResponse>");
            } else if (path.endsWith("/basketObjects")) {
                StringBuilder ids = new StringBuilder();
                for (String[] basket : baskets(user(params))) {
                    for (int i = 1; basket[0].equals(params.get("id")) && i < basket.length; i++) {
                        ids.append("<ns2:id>").append(basket[i]).append("</ns2:id>");
                    }
                }
                xml(ex, "<ns1:basketObjectsResponse" + NS + "><ns1:pack>" + ids + "</ns1:pack></ns1:basketObjectsResponse>");
            } else if (path.endsWith("/addRegistration")) {
                String regId = params.getOrDefault("regId", "");
                if (!regId.isEmpty()) {
                    registrations.put(regId, params.getOrDefault("name", ""));
                }
                xml(ex, "<ns1:addRegistrationResponse" + NS + "><ns1:returnVal>" + (regId.isEmpty() ? "SAVE_TO_DB_ERROR"
                        : "SAVE_TO_DB_OK:" + escape(regId)) + "</ns1:returnVal></ns1:addRegistrationResponse>");
            } else if (path.startsWith("/feeds/rsskom/")) {
                news(ex, path, path.substring("/feeds/rsskom/".length()));
            } else if (has("news", path)) {
                news(ex, path, null);
            } else if (has("event", path)) {
                events(ex, path);
            } else {
                send(ex, 404, "text/plain", ("No " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The package for the asked language (LANG=pl: the Polish one, as UnpackTask picks assets),
     * with its size and MD5 computed from the zip served. Version 4.0 is the folder every reader
     * of package files uses (some always read files/4.0); the date is the zip's.
     */
    void bundleInfo(HttpExchange ex, Map<String, String> params) throws Exception {
        String name = "pl".equals(params.get("LANG")) ? "krakow.zip" : "krakow-en.zip";
        File zip = new File(OUT + name);
        byte[] bytes = Files.readAllBytes(zip.toPath());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b));
        }
        String date = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.ofEpochDay(zip.lastModified() / 86_400_000L));
        xml(ex, "<ns1:getBundleInfo2023Response" + NS + "><ns1:bundleInfo>"
                + "<ns2:path>https://" + host(ex) + "/bundle/" + name + "</ns2:path>"
                + "<ns2:size>" + bytes.length + "</ns2:size><ns2:version>4.0</ns2:version>"
                + "<ns2:date>" + date + "</ns2:date><ns2:md5>" + md5 + "</ns2:md5>"
                + "</ns1:bundleInfo></ns1:getBundleInfo2023Response>");
    }

    /**
     * RSS 2.0 of the news of a feed path, or of the one item with the guid when it is given. A
     * record without a guid gives an item with neither guid nor image.
     */
    void news(HttpExchange ex, String path, String guid) throws IOException {
        StringBuilder items = new StringBuilder();
        LocalDateTime newest = null;
        for (String[] r : records) {
            if (r[0].equals("news") && (guid == null ? r[1].equals(path) : r[2].equals(guid))) {
                LocalDateTime published = time(r[3]);
                newest = newest == null || published.isAfter(newest) ? published : newest;
                items.append("<item><title>").append(escape(r[4])).append("</title><link>").append(escape(r[5]))
                        .append("</link><description>").append(escape(r[6])).append("</description><comments>")
                        .append(escape(r[7])).append("</comments><pubDate>").append(rssDate(published))
                        .append("</pubDate>").append(r[2].isEmpty() ? "" : "<guid isPermaLink=\"false\">" + r[2]
                                + "</guid><media:content url=\"https://" + host(ex) + "/img/news_" + r[2]
                                + ".png\" medium=\"image\"/>").append("</item>\n");
            }
        }
        if (newest == null) {
            send(ex, 404, "text/plain", ("No news " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        xml(ex, "<rss version=\"2.0\" xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>Kraków</title><link>http://" + host(ex) + "/</link>"
                + "<atom:link href=\"http://" + host(ex) + path + "\" rel=\"self\" type=\"application/rss+xml\"/>"
                + "<lastBuildDate>" + rssDate(newest) + "</lastBuildDate>\n" + items + "</channel></rss>");
    }

    /** The events of a feed path as the calendar feed's "wydarzenie" elements. */
    void events(HttpExchange ex, String path) throws IOException {
        StringBuilder out = new StringBuilder("<wydarzenia>\n");
        for (String[] r : records) {
            if (r[0].equals("event") && r[1].equals(path)) {
                String[] tags = {"id", "dateOd", "dataDo", "grupaId", "grupaNazwa", "nazwa", "adres", "gps_x", "gps_y", "link", "opis"};
                String[] values = {r[2], EVENT_DATE.format(time(r[3])), EVENT_DATE.format(time(r[4])), r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12]};
                out.append("<wydarzenie>");
                for (int i = 0; i < tags.length; i++) {
                    out.append('<').append(tags[i]).append('>').append(escape(values[i])).append("</").append(tags[i]).append('>');
                }
                out.append("<foto>https://").append(host(ex)).append("/img/event_").append(r[2]).append(".png</foto></wydarzenie>\n");
            }
        }
        xml(ex, out + "</wydarzenia>");
    }

    /** A small picture of its own for any image path, its colour taken from the path. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? rgb : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The user record whose login and password are the ones sent, or null. */
    String[] user(Map<String, String> params) {
        for (String[] r : records) {
            if (r[0].equals("user") && r[1].equals(params.get("login")) && r[2].equals(params.get("password"))) {
                return r;
            }
        }
        return null;
    }

    /** The user's baskets, each as its id followed by its object ids. */
    static List<String[]> baskets(String[] user) {
        List<String[]> baskets = new ArrayList<>();
        for (String basket : user == null ? new String[0] : user[3].split(";")) {
            baskets.add(basket.replace(":", " ").trim().split("\\s+"));
        }
        return baskets;
    }

    boolean has(String kind, String path) {
        for (String[] r : records) {
            if (r[0].equals(kind) && r[1].equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** "<days from today> <HH:mm>" as a local date and time. */
    static LocalDateTime time(String field) {
        String[] parts = field.split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(parts[0])).atTime(LocalTime.parse(parts[1]));
    }

    static String rssDate(LocalDateTime time) {
        return RSS_DATE.format(time.atZone(ZoneId.systemDefault()));
    }

    /** The host the request named (with its port), for links back to this server. */
    static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "data.example";
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
