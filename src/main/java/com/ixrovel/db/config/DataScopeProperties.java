/*
 * Holds the data-scope settings bound from rocks.db.data-scope.* as a mutable bean.
 * MybatisPlusConfig passes the whole bean into the DataScopeInterceptor constructor, so the two
 * field names and the alias reach that interceptor unchanged.
 */
package com.ixrovel.db.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 数据权限配置（前缀 rocks.db.data-scope.*）
 * <p>
 * 配置结构：
 *   rocks:
 *     db:
 *       data-scope:
 *         enabled: true
 *         user-id-field: created_by
 *         dept-id-field: dept_id
 *         default-table-alias: t
 */
@ConfigurationProperties(prefix = "rocks.db.data-scope")
public class DataScopeProperties {

    /**
     * 是否启用数据权限拦截器
     */
    private boolean enabled = false;

    /**
     * 用户 ID 字段名
     */
    private String userIdField = "created_by";

    /**
     * 部门 ID 字段名
     */
    private String deptIdField = "dept_id";

    /**
     * 默认表别名（未配置时使用）
     */
    private String defaultTableAlias = "t";

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Creation of the interceptor bean is decided by Spring reading the
     * rocks.db.data-scope.enabled property directly with havingValue "true", so calling this
     * setter after startup neither adds nor removes the interceptor.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserIdField() {
        return userIdField;
    }

    public void setUserIdField(String userIdField) {
        this.userIdField = userIdField;
    }

    public String getDeptIdField() {
        return deptIdField;
    }

    public void setDeptIdField(String deptIdField) {
        this.deptIdField = deptIdField;
    }

    public String getDefaultTableAlias() {
        return defaultTableAlias;
    }

    public void setDefaultTableAlias(String defaultTableAlias) {
        this.defaultTableAlias = defaultTableAlias;
    }
}
