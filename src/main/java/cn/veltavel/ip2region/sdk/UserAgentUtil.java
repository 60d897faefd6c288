/*
 * Reads the User-Agent header of a servlet request with the UserAgentUtils parser, and in parseStr
 * formats it as "OS-browser". When the browser is not recognised, the raw header text takes the
 * browser's place.
 */
package cn.veltavel.ip2region.sdk;

import eu.bitwalker.useragentutils.UserAgent;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgentUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(UserAgentUtil.class);

    public static UserAgent parse(String userAgentString) {
        return UserAgent.parseUserAgentString(userAgentString);
    }

    public static UserAgent parse(HttpServletRequest request) {
        return UserAgent.parseUserAgentString(request.getHeader("User-Agent"));
    }
    public static String parseStr(HttpServletRequest request) {
        String header = request.getHeader("User-Agent");
        UserAgent userAgent = parse(header);
        String browser = userAgent.getBrowser().getName();
        // An unrecognised browser name is replaced by the header cut to its first 50 characters,
        // so an 80-character header keeps characters 0-49. A null header leaves browser null.
        if (browser.equals("Unknown")) {
            LOGGER.debug(" =======> browser equals Unknown {}", browser);
            if (null != header &&  header.length()>50 )
                browser =header.substring(0,50) ;
            else
                browser =header;
        }
        LOGGER.debug(" =======> parseStr UserAgent {}", userAgent);
        return userAgent.getOperatingSystem().getName() +"-"+ browser;
    }

}
