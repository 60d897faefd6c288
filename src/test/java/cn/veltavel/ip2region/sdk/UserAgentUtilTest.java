/*
 * Checks UserAgentUtil turning a User-Agent into a Browser and into an "OS-browser" string.
 */
package cn.veltavel.ip2region.sdk;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import eu.bitwalker.useragentutils.Browser;
import jakarta.servlet.http.HttpServletRequest;
import org.junit.jupiter.api.Test;

class UserAgentUtilTest {
    static final String CHROME = "Mozilla/5.0 (Windows NT 10.0) Chrome/12.0";

    @Test
    void parse() {
        assertEquals(Browser.CHROME12, UserAgentUtil.parse(CHROME).getBrowser());
        HttpServletRequest request = mock(HttpServletRequest.class);
        // The mock returns the Chrome agent first, then 60 x's.
        when(request.getHeader("User-Agent")).thenReturn(CHROME, "x".repeat(60));
        assertEquals("Windows 10-Chrome 12", UserAgentUtil.parseStr(request));
        // An agent it can't parse gives "Unknown-" plus its first 50 characters.
        assertEquals("Unknown-" + "x".repeat(50), UserAgentUtil.parseStr(request));
    }
}
