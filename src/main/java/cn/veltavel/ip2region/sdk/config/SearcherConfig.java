package cn.veltavel.ip2region.sdk.config;

import org.lionsoul.ip2region.xdb.Searcher;

/**
 * ip2region 查询器配置
 *
 */
public class SearcherConfig {
    /**
     * 全局共享的 ip2region 查询器
     */
    public static Searcher searcher;

}
