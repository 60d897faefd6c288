/*
 * Command-line demo: loads the xdb file named first into the shared searcher unless it is "-",
 * then prints each further IP with its region.
 */
package cn.veltavel.ip2region.sdk;

import cn.veltavel.ip2region.sdk.config.SearcherConfig;

import org.lionsoul.ip2region.xdb.Searcher;

// 示例: Example <xdb文件, 或 - 只用在线解析> <ip>...
public class Example {
    public static void main(String[] args) throws Exception {
        // With "-" the searcher stays as it was.
        if (!"-".equals(args[0])) {
            SearcherConfig.searcher = Searcher.newWithBuffer(Searcher.loadContentFromFile(args[0]));
        }
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " " + IpRegionUtil.getIpRegion(args[i]));
        }
    }
}
