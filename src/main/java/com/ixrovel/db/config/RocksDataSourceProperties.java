/*
 * Configuration properties bound under rocks.datasource: a primary name and an ordered map of
 * Spring Boot DataSourceProperties, one per named source. buildDataSources turns each entry into a
 * DataSource, so it gives a useful result only after binding has filled sources.
 */
package com.ixrovel.db.config;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 多数据源配置（前缀 rocks.datasource.*）
 * <p>
 * 配置结构：
 *   rocks:
 *     datasource:
 *       primary: master
 *       sources:
 *         master:
 *           url: jdbc:postgresql://localhost:5432/master
 *           username: postgres
 *           password:
 *           driver-class-name: org.postgresql.Driver
 *         report:
 *           url: jdbc:postgresql://localhost:5432/report
 *           username: postgres
 */
@ConfigurationProperties(prefix = "rocks.datasource")
public class RocksDataSourceProperties {

    /**
     * 默认（主）数据源名称
     */
    private String primary;

    /**
     * 命名数据源（按配置顺序）
     */
    private Map<String, DataSourceProperties> sources = new LinkedHashMap<>();

    /**
     * 为每个命名数据源创建连接池（保持配置顺序）
     *
     * @return 数据源名称 → DataSource
     */
    public Map<String, DataSource> buildDataSources() {
        // LinkedHashMap keeps the result in the same order as the configured sources; an empty
        // sources map yields an empty result.
        Map<String, DataSource> dataSources = new LinkedHashMap<>();
        // initializeDataSourceBuilder carries over the url, username, password and driver of each
        // entry, and build creates a new DataSource on every call, so calling this method twice
        // yields separate instances.
        sources.forEach((name, source) -> dataSources.put(name, source.initializeDataSourceBuilder().build()));
        return dataSources;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public Map<String, DataSourceProperties> getSources() {
        return sources;
    }

    public void setSources(Map<String, DataSourceProperties> sources) {
        this.sources = sources;
    }
}
