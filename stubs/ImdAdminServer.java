/*
 * Stand-in for the IMD administration web server, which served the applet's page and jar and
 * answered the applet's form POSTs. It is not that server: it answers the five commands the applet
 * sends, keeps what it is sent in memory while it runs, and hands out the files of target/.
 * Run it from the project's root: java stubs/ImdAdminServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ImdAdminServer
{
    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 takes a free one) and returns it.
     * The option list comes from stubs/idleoptions.txt, its values numbered from 0 in list order.
     */
    public static HttpServer start(int port) throws IOException
    {
        String options = Files.readString(Path.of("stubs", "idleoptions.txt")).trim();
        // the one dispatcher thread handles every exchange, so this state needs no lock
        String[] screens = {"0"};
        String[] delay = {"4000", "4000"};   // refresh, display (milliseconds)

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod()))
            {
                Path file = Path.of(exchange.getRequestURI().getPath()).getFileName();
                file = Path.of("target").resolve(file == null ? "" : file.toString());
                if (Files.isRegularFile(file))
                    send(exchange, 200, Files.readAllBytes(file));
                else
                    send(exchange, 404, new byte[0]);
                return;
            }
            String command = "";
            String stored = "";
            int count = 0;
            String refresh = delay[0];
            String display = delay[1];
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String pair : body.split("&"))
            {
                String key = pair.substring(0, Math.max(pair.indexOf('='), 0));
                String value = pair.substring(pair.indexOf('=') + 1);
                if (key.equals("cmdID"))
                    command = value;
                else if (key.equals("screen"))
                {
                    stored += ";" + value;      // kept as sent, its text still URL-encoded
                    count++;
                }
                else if (key.equals("refresh"))
                    refresh = value;
                else if (key.equals("display"))
                    display = value;
            }
            String answer;
            switch (command)
            {
                case "getidleoptions": answer = options; break;
                case "getidlescreens": answer = screens[0]; break;
                case "setidlescreens": screens[0] = count + stored; answer = "1"; break;
                case "getdelayinfo": answer = delay[0] + ";" + delay[1]; break;
                case "setdelayinfo": delay[0] = refresh; delay[1] = display; answer = "1"; break;
                default: answer = "0";
            }
            send(exchange, 200, (answer + "\n").getBytes(StandardCharsets.ISO_8859_1));
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, byte[] data) throws IOException
    {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(data);
        }
    }
}
