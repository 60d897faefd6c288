// Stand-in for the ip2region data file, which no registry serves: makes the xdb that ip2region 2.7.0 reads
// from rows startIp|endIp|country|area|province|city|isp. java stubs/XdbMaker.java stubs/ip.txt target/ip2region.xdb
import java.nio.*;
import java.nio.file.*;
import java.util.*;

public class XdbMaker {
    public static void main(String[] args) throws Exception {
        List<String> rows = Files.readAllLines(Path.of(args[0]));
        int n = rows.size(), seg = 256 + 256 * 256 * 8, data = seg + 14 * n;
        // zero header, vector index, segment blocks, regions
        ByteBuffer b = ByteBuffer.allocate(data + (int) Files.size(Path.of(args[0]))).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            String[] f = rows.get(i).split("\\|", 3);
            byte[] region = f[2].getBytes("UTF-8");
            long start = ip(f[0]), end = ip(f[1]);
            int p = seg + 14 * i;
            b.putInt(p, (int) start).putInt(p + 4, (int) end).putShort(p + 8, (short) region.length).putInt(p + 10, data);
            b.put(data, region);
            data += region.length;
            for (long cell = start >> 16; cell <= end >> 16; cell++) {
                int v = 256 + (int) cell * 8;
                b.putInt(v, b.getInt(v) == 0 ? p : b.getInt(v)).putInt(v + 4, p);
            }
        }
        Files.write(Path.of(args[1]), Arrays.copyOf(b.array(), data));
    }

    static long ip(String s) {
        long v = 0;
        for (String part : s.split("\\.")) v = v << 8 | Integer.parseInt(part);
        return v;
    }
}
