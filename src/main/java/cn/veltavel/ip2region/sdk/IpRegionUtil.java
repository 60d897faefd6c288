/*
 * Resolves an IPv4 address, given directly or taken from a request through IpUtil, to a region
 * string. Each lookup validates the address with checkIp and then queries the static searcher
 * shared through SearcherConfig, which must be assigned beforehand. If the local query throws, the
 * address is resolved online unless the skip flag asks otherwise. Invalid addresses yield "-".
 */
package cn.veltavel.ip2region.sdk;

import cn.veltavel.ip2region.sdk.config.SearcherConfig;

import jakarta.servlet.http.HttpServletRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpRegionUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(IpRegionUtil.class);

    /**
     * 校验ip地址
     *
     * @param ipAddress ip地址
     * @return boolean
     */
    public static boolean checkIp(String ipAddress) {
        LOGGER.debug(" ===>  checkIp ipAddress {}", ipAddress);
        // A null address makes matcher throw NullPointerException, which the catch turns into
        // false.
        try {
            //判断是否是ipv4
            String ipv4Regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            Pattern pattern = Pattern.compile(ipv4Regex);
            Matcher matcher = pattern.matcher(ipAddress);
            return matcher.matches();
        } catch (Exception e) {
            LOGGER.error("错误的ipAddress : {}", ipAddress);
            return false;
        }
    }

    /**
     * 通过ip获取城市信息
     *
     * @param request 请求
     * @return 地址信息
     */
    public static String getIpRegion(HttpServletRequest request) {
        // 获取请求主机IP地址
        return getIpRegion(IpUtil.getPoxyIpEnhance(request));
    }

    /**
     * 通过ip获取地址信息
     *
     * @param ip ip
     * @return {@link String}
     */
    public static String getIpRegion(String ip) {
        if (checkIp(ip)) {
            try {
                //查询IP地址
                String searchIpInfo = SearcherConfig.searcher.search(ip);

                LOGGER.debug(" =======> SearcherConfig searchIpInfo {}", searchIpInfo);
                // For example, "中国|0|安徽省|马鞍山市|电信" becomes "中国-0-安徽省-马鞍山市-电信".
                return searchIpInfo.replace("|", "-");
            } catch (Exception e) {
                LOGGER.warn("所属地址解析失败 - 使用whois.pconline.com.cn进行解析 ", e);
                // Any exception from the local query is handled here, including the one thrown
                // when the searcher is unassigned.
                return IpUtil.getIpRegionOnline(ip);
            }
        } else {
            LOGGER.error("非法的IP地址");
        }

        return "-";
    }

    /**
     * 通过ip获取地址信息
     *
     * @param ip ip
     * @param skip 本地解析失败时是否跳过在线解析
     * @return {@link String}
     */
    public static String getIpRegion(String ip, boolean skip) {
        if (checkIp(ip)) {
            try {
                //查询IP地址
                String searchIpInfo = SearcherConfig.searcher.search(ip);
                LOGGER.debug(" =======> SearcherConfig searchIpInfo {}", searchIpInfo);
                return searchIpInfo.replace("|", "-");
            } catch (Exception e) {
                // With skip true, the online lookup is never attempted and a failed query returns
                // "-".
                if (!skip) {
                    LOGGER.warn("所属地址解析失败 - 使用whois.pconline.com.cn进行解析 ", e);
                    return IpUtil.getIpRegionOnline(ip);
                } else {
                    LOGGER.error("非法的IP地址", e);
                    return "-";
                }
            }
        } else {
            LOGGER.error("非法的IP地址");
        }
        return "-";
    }

    /**
     * 解析搜索ip信息
     * 中国|0|安徽省|马鞍山市|电信 ==> 安徽省
     *
     * @param searchIpInfo 搜索ip地址信息
     * @return {@link String}
     */
    public static String analysisSearchIpInfo(String searchIpInfo) {
        // The pipe is escaped because split takes a regex. For the example above, a first field of
        // 中国 returns index 2 (安徽省). A first field of "0" returns index 4 only when it equals 内网IP,
        // and otherwise falls through to "-". Any other first field is returned as it is.
        String[] splitIpInfo = searchIpInfo.split("\\|");
        if (splitIpInfo.length > 0) {
            if ("中国".equals(splitIpInfo[0])) {
                return splitIpInfo[2];
            } else if ("0".equals(splitIpInfo[0])) {
                if ("内网IP".equals(splitIpInfo[4])) {
                    return splitIpInfo[4];
                }
            } else {
                return splitIpInfo[0];
            }
        }
        return "-";
    }
}
