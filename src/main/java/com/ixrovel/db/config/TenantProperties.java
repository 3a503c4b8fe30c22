/*
 * Lists the tables that are exempt from automatic tenant_id filtering, bound from
 * rocks.db.tenant.ignore-tables. A configured list replaces these defaults entirely rather than
 * adding to them. Matching ignores case and everything up to the last dot, so the schema prefixes
 * here do not narrow which tables are exempt.
 */
package com.ixrovel.db.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 多租户隔离配置（前缀 rocks.db.tenant.*）
 * <p>
 * 配置结构：
 *   rocks:
 *     db:
 *       tenant:
 *         ignore-tables:
 *           - system_schema.sys_switch
 *           - system_schema.sys_tenant
 */
@ConfigurationProperties(prefix = "rocks.db.tenant")
public class TenantProperties {

    /**
     * 忽略租户过滤的表列表（不做 tenant_id = ? 自动注入）
     */
    private List<String> ignoreTables = new ArrayList<>(List.of(
            // 系统核心表
            "system_schema.sys_tenant",
            "system_schema.sys_user",
            "system_schema.sys_role_permission",
            "system_schema.sys_role_menu",
            "system_schema.sys_permission",
            "system_schema.sys_menu",
            "system_schema.sys_operation_log",
            // 字典表
            "system_schema.sys_dict_type",
            "system_schema.sys_dict_item",
            // 数据源配置表
            "system_schema.sys_datasource_config",
            // 切换平台表
            "system_schema.sys_switch",
            // Flyway 元数据表
            "flyway_schema_history"
    ));

    /**
     * Returns the live list, which the tenant handler reads on every statement, so changes to it
     * apply to the next query.
     */
    public List<String> getIgnoreTables() {
        return ignoreTables;
    }

    /**
     * Stores the given reference as is, and later matching iterates it directly.
     */
    public void setIgnoreTables(List<String> ignoreTables) {
        this.ignoreTables = ignoreTables;
    }
}
