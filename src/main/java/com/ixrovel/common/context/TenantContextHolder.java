package com.ixrovel.common.context;

/**
 * 租户上下文
 * <p>
 * 保存当前线程的租户 ID，供 MyBatis-Plus 租户拦截器读取；未设置时不做租户隔离。
 */
public final class TenantContextHolder {

    private static final ThreadLocal<Long> TENANT_ID = new ThreadLocal<>();

    private TenantContextHolder() {
    }

    /**
     * 设置当前线程的租户 ID
     *
     * @param tenantId 租户 ID
     */
    public static void setTenantId(Long tenantId) {
        TENANT_ID.set(tenantId);
    }

    /**
     * 获取当前线程的租户 ID
     *
     * @return 租户 ID，未设置时返回 {@code null}
     */
    public static Long getTenantId() {
        return TENANT_ID.get();
    }

    /**
     * 清除当前线程的租户 ID
     */
    public static void clear() {
        TENANT_ID.remove();
    }
}
