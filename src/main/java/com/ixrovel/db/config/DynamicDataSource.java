package com.ixrovel.db.config;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源（继承 Spring 的 AbstractRoutingDataSource）
 * <p>
 * 根据当前线程的 DataSourceContextHolder 值决定使用哪个数据源。
 * 默认使用配置中的 primary 数据源。
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return DataSourceContextHolder.get();
    }
}
