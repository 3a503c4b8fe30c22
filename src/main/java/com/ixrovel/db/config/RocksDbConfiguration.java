package com.ixrovel.db.config;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Rocks 数据库模块配置
 * <p>
 * 扫描 com.ixrovel.db 包，提供数据权限拦截器、MyBatis-Plus 扩展等数据层 Bean，
 * 并启用数据权限与租户配置属性。
 * <p>
 * 通过自动配置加载，先于 DataSourceAutoConfiguration，使多数据源模式下的 DynamicDataSource 成为应用的数据源。
 */
@Configuration
@AutoConfigureBefore(DataSourceAutoConfiguration.class)
@ConditionalOnProperty(prefix = "rocks.db", name = "enabled", havingValue = "true", matchIfMissing = true)
@ComponentScan(basePackages = "com.ixrovel.db")
@EnableConfigurationProperties({DataScopeProperties.class, TenantProperties.class})
public class RocksDbConfiguration {
}
