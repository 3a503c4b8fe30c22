/*
 * Builds the routing data source for multi-source mode and only activates when
 * rocks.datasource.primary is set. RocksDataSourceProperties builds every configured DataSource
 * into a name-keyed map. The primary entry becomes the router's default, and every entry, the
 * primary included, is registered as a routing target keyed by its name.
 */
package com.ixrovel.db.config;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 多数据源装配（仅在 rocks.datasource.primary 存在时生效）
 * <p>
 * 从 rocks.datasource.* 读取多数据源配置，创建 DynamicDataSource bean，
 * 通过 AbstractRoutingDataSource 根据 ContextHolder 切换数据源。
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(RocksDataSourceProperties.class)
@ConditionalOnProperty(prefix = "rocks.datasource", name = "primary")
public class MultiDataSourceConfiguration {

    private static final Logger log = LoggerFactory.getLogger(MultiDataSourceConfiguration.class);

    /**
     * 构建 DynamicDataSource bean
     * <p>
     * 手动创建动态数据源路由器。
     *
     * @param properties 多数据源配置
     * @return DynamicDataSource
     */
    @Bean
    @ConditionalOnMissingBean(DynamicDataSource.class)
    public DynamicDataSource dynamicDataSource(RocksDataSourceProperties properties) {

        // 构建所有 DataSource
        Map<String, DataSource> dataSources = properties.buildDataSources();
        // The primary name is only a map key; it is checked against the built map below instead of
        // being trusted.
        String primaryName = properties.getPrimary();

        DataSource primaryDs = dataSources.get(primaryName);
        // For example, with primary=main and a map holding only report and archive, this logs a
        // warning and uses whichever key the map yields first. An empty map makes next() throw,
        // which fails bean creation.
        if (primaryDs == null) {
            log.warn("主数据源 [{}] 不存在，使用第一个数据源", primaryName);
            primaryName = dataSources.keySet().iterator().next();
            primaryDs = dataSources.get(primaryName);
        }

        // Spring's lenient fallback is left at its default, so a null key or an unknown name from
        // the holder resolves to the default source set here.
        DynamicDataSource dynamicDataSource = new DynamicDataSource();

        // 设置默认数据源
        dynamicDataSource.setDefaultTargetDataSource(primaryDs);

        // 设置所有数据源
        dynamicDataSource.setTargetDataSources(new LinkedHashMap<>(dataSources));

        // 必须在设置完所有数据源后调用，才能完成初始化
        dynamicDataSource.afterPropertiesSet();

        // The logged primaryName is the one actually used, which differs from the configured value
        // after a fallback.
        log.info("多数据源初始化完成：primary=[{}], total={}, sources={}",
                primaryName, dataSources.size(), dataSources.keySet());

        return dynamicDataSource;
    }
}
