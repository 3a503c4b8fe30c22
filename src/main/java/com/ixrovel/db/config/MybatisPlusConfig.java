/*
 * Assembles the MyBatis-Plus interceptor chain and registers the mapper scan. Tenant filtering is
 * decided per statement from TenantContextHolder and the ignore list in TenantProperties. The
 * data-scope interceptor joins the chain only when its conditional bean exists. Pagination is
 * added last, and the chain runs its inner interceptors in the order they were added.
 */
package com.ixrovel.db.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;
import com.ixrovel.common.context.TenantContextHolder;
import com.ixrovel.db.interceptor.DataScopeInterceptor;
import com.ixrovel.db.service.DataScopeService;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus 配置
 * - 分页插件（PostgreSQL）
 * - 租户拦截器（TenantLineInnerInterceptor）
 * - 数据权限拦截器（可选，通过 rocks.db.data-scope.enabled 开关控制）
 * - Mapper 扫描
 */
@Configuration
@MapperScan("com.ixrovel.**.mapper")
public class MybatisPlusConfig {

    /**
     * MyBatis-Plus 拦截器链配置
     * <p>拦截器添加顺序：
     * <ol>
     *   <li>TenantLineInnerInterceptor — 租户隔离</li>
     *   <li>DataScopeInterceptor — 数据权限</li>
     *   <li>PaginationInnerInterceptor — 分页（最后执行，COUNT 查询基于已加入租户与数据权限条件的 SQL）</li>
     * </ol>
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(
            ObjectProvider<DataScopeInterceptor> dataScopeInterceptorProvider,
            TenantProperties tenantProperties) {

        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();

        // 租户插件（用于多租户隔离）
        interceptor.addInnerInterceptor(new TenantLineInnerInterceptor(new TenantLineHandler() {
            @Override
            public Expression getTenantId() {
                // Read again on every statement, so a tenant change in the context takes effect on
                // the next query without rebuilding the chain.
                Long tenantId = TenantContextHolder.getTenantId();
                if (tenantId == null) {
                    // 未设置租户 ID 时返回 NULL，tenant_id = NULL 不会匹配任何数据
                    return new NullValue();
                }
                return new LongValue(tenantId);
            }

            // Returning true skips tenant-condition injection for this table, so with no tenant in
            // the context every table is left unfiltered.
            @Override
            public boolean ignoreTable(String tableName) {
                // 未设置租户 ID 时不做租户隔离
                if (TenantContextHolder.getTenantId() == null) {
                    return true;
                }

                // 从配置文件读取需要忽略租户过滤的表（如系统表）
                // 大小写不敏感，只要最终表名一致即忽略
                String pureTableName = tableName;
                // Only the text after the last dot is compared, so the schema is ignored. For
                // example, "system_schema.SYS_USER" becomes "SYS_USER", which matches the entry
                // "system_schema.sys_user" after that entry is reduced to "sys_user" and compared
                // case-insensitively. The same entry therefore also matches
                // "other_schema.sys_user".
                if (pureTableName.contains(".")) {
                    pureTableName = pureTableName.substring(pureTableName.lastIndexOf(".") + 1);
                }
                // The ignore list is read live from the properties bean on each call, and the scan
                // stops at the first match.
                for (String ignoreTable : tenantProperties.getIgnoreTables()) {
                    String pureIgnoreTable = ignoreTable;
                    if (pureIgnoreTable.contains(".")) {
                        pureIgnoreTable = pureIgnoreTable.substring(pureIgnoreTable.lastIndexOf(".") + 1);
                    }
                    if (pureTableName.equalsIgnoreCase(pureIgnoreTable)) {
                        return true;
                    }
                }
                return false;
            }
        }));

        // 数据权限拦截器（可选，通过配置开关控制）
        DataScopeInterceptor dataScopeInterceptor = dataScopeInterceptorProvider.getIfAvailable();
        // getIfAvailable yields null when the conditional bean below was not created, which leaves
        // the chain with only tenant and pagination.
        if (dataScopeInterceptor != null) {
            interceptor.addInnerInterceptor(dataScopeInterceptor);
        }

        // 分页插件
        PaginationInnerInterceptor paginationInterceptor = new PaginationInnerInterceptor(DbType.POSTGRE_SQL);
        // 设置最大分页限制
        paginationInterceptor.setMaxLimit(1000L);
        // 设置溢出总页数处理（超出最大页数时处理方式）
        paginationInterceptor.setOverflow(true);
        interceptor.addInnerInterceptor(paginationInterceptor);

        return interceptor;
    }

    /**
     * 数据权限拦截器（条件装配）
     * <p>仅当 rocks.db.data-scope.enabled=true 时创建此 Bean
     */
    @Bean
    @ConditionalOnProperty(prefix = "rocks.db.data-scope", name = "enabled", havingValue = "true")
    public DataScopeInterceptor dataScopeInterceptor(
            DataScopeService dataScopeService,
            DataScopeProperties dataScopeProperties) {
        // Takes the whole properties bean, so the field names and alias come from
        // rocks.db.data-scope.*.
        return new DataScopeInterceptor(dataScopeService, dataScopeProperties);
    }

}
