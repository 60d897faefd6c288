/*
 * Tests IpRegionUtil against an xdb built from stubs/ip.txt and a local HTTP server answering from
 * the same rows. The static searcher and the URL property are shared, so each test sets the ones
 * it relies on.
 */
package cn.veltavel.ip2region.sdk;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import cn.veltavel.ip2region.sdk.config.SearcherConfig;
import jakarta.servlet.http.HttpServletRequest;
import org.junit.jupiter.api.*;
import org.lionsoul.ip2region.xdb.Searcher;

class IpRegionUtilTest {
    static Process stub;
    static String url;

    @BeforeAll
    static void stubs() throws Exception {
        // waitFor makes sure the xdb file exists before a test loads it.
        new ProcessBuilder("java", "stubs/XdbMaker.java", "stubs/ip.txt", "target/ip2region.xdb").inheritIO().start().waitFor();
        // Port 0 lets the server take any free port, and readLine blocks until it prints its URL,
        // so lookups start only once it listens.
        stub = new ProcessBuilder("java", "stubs/PconlineStub.java", "stubs/ip.txt", "0").start();
        url = stub.inputReader().readLine();
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    @Test
    void checkIp() {
        assertTrue(IpRegionUtil.checkIp("36.32.1.1"));
        assertFalse(IpRegionUtil.checkIp("0.1.2.3"));
        assertFalse(IpRegionUtil.checkIp("1.2.3.256"));
        assertFalse(IpRegionUtil.checkIp(null));
    }

    @Test
    void searchesXdb() throws Exception {
        SearcherConfig.searcher = Searcher.newWithBuffer(Searcher.loadContentFromFile("target/ip2region.xdb"));
        assertEquals("中国-0-安徽省-马鞍山市-电信", IpRegionUtil.getIpRegion("36.32.1.1"));
        // The xdb row fields are joined with "-" instead of "|".
        assertEquals("0-0-0-内网IP-内网IP", IpRegionUtil.getIpRegion("10.1.2.3", true));
        // An IP with only three parts gives "-".
        assertEquals("-", IpRegionUtil.getIpRegion("36.32.1"));
    }

    @Test
    void analysisSearchIpInfo() {
        assertEquals("安徽省", IpRegionUtil.analysisSearchIpInfo("中国|0|安徽省|马鞍山市|电信"));
        assertEquals("内网IP", IpRegionUtil.analysisSearchIpInfo("0|0|0|内网IP|内网IP"));
        // The province is picked, then the city, then the country, skipping "0"; a row of zeros
        // gives "-".
        assertEquals("-", IpRegionUtil.analysisSearchIpInfo("0|0|0|0|0"));
        assertEquals("美国", IpRegionUtil.analysisSearchIpInfo("美国|0|0|0|Level3"));
    }

    @Test
    void fallsBackOnline() {
        String ah = "安徽省马鞍山市 电信";
        // With no searcher, lookups go online.
        SearcherConfig.searcher = null;
        System.setProperty("ip2region.online.url", url);
        assertEquals(ah, IpRegionUtil.getIpRegion("36.32.1.1"));
        // The two-argument form with true gives "-" here instead of the online address.
        assertEquals("-", IpRegionUtil.getIpRegion("36.32.1.1", true));
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getHeader("X-Forwarded-For")).thenReturn("36.32.1.1, 10.0.0.1");
        assertEquals(ah, IpRegionUtil.getIpRegion(request));
        // Without the header, the remote address is used.
        when(request.getHeader("X-Forwarded-For")).thenReturn(null);
        when(request.getRemoteAddr()).thenReturn("36.32.1.1");
        assertEquals(ah, IpRegionUtil.getIpRegion(request));
        // Nothing should answer on port 1, so the failed request shows the "-" fallback.
        System.setProperty("ip2region.online.url", "http://127.0.0.1:1/ipJson.jsp");
        assertEquals("-", IpUtil.getIpRegionOnline("36.32.1.1"));
    }
}
