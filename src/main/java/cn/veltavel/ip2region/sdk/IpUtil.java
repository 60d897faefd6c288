/*
 * Works out a client's IP from proxy headers or the socket address, and fetches an address text
 * for an IP from an HTTP JSON service, returning "-" when that fails.
 */
package cn.veltavel.ip2region.sdk;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.http.*;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(IpUtil.class);
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 获取经过代理后的客户端ip
     *
     * @param request 请求
     * @return ip
     */
    public static String getPoxyIpEnhance(HttpServletRequest request) {
        for (String name : new String[]{"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"}) {
            String ip = request.getHeader(name);
            if (ip != null && !ip.isEmpty() && !"unknown".equalsIgnoreCase(ip)) {
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }

    /**
     * 通过whois.pconline.com.cn在线获取地址信息
     *
     * @param ip ip
     * @return 地址信息
     */
    public static String getIpRegionOnline(String ip) {
        // The property is read on every call, so the URL can be changed at run time.
        String url = System.getProperty("ip2region.online.url", "http://whois.pconline.com.cn/ipJson.jsp");
        try {
            HttpResponse<byte[]> response = CLIENT.send(
                    HttpRequest.newBuilder(URI.create(url + "?ip=" + ip + "&json=true")).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            // The body is decoded as GBK before JSON parsing, and any exception ends in the "-"
            // result below.
            return MAPPER.readTree(new String(response.body(), "GBK")).get("addr").asText();
        } catch (Exception e) {
            LOGGER.error("在线解析地址失败 : {}", ip, e);
            return "-";
        }
    }
}
