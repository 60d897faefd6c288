// Stand-in for the online address service whois.pconline.com.cn, which can't be reached here: answers
// GET /ipJson.jsp?ip=... with GBK JSON from the rows of stubs/ip.txt. Prints its URL once it listens.
// java stubs/PconlineStub.java stubs/ip.txt 18080 (0: any free port)
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.List;

public class PconlineStub {
    public static void main(String[] args) throws Exception {
        List<String> rows = Files.readAllLines(Path.of(args[0]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/ipJson.jsp", x -> {
            String ip = x.getRequestURI().getQuery().replaceAll("(.*&)?ip=([^&]*).*", "$2"), json = "{\"ip\":\"" + ip + "\"";
            long at = ip(ip);
            for (String row : rows) {
                String[] f = row.split("\\|");
                if (ip(f[0]) <= at && at <= ip(f[1])) {
                    json += ",\"pro\":\"" + f[4] + "\",\"city\":\"" + f[5] + "\",\"addr\":\"" + f[4] + f[5] + " " + f[6] + "\"";
                }
            }
            byte[] body = (json + "}").getBytes("GBK");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/ipJson.jsp");
    }

    static long ip(String s) {
        long v = 0;
        for (String part : s.split("\\.")) v = v << 8 | Integer.parseInt(part);
        return v;
    }
}
