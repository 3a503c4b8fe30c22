package com.ixrovel.db.config;

/**
 * 数据源上下文
 * <p>
 * 保存当前线程使用的数据源名称，供 {@link DynamicDataSource} 路由；未设置时使用 primary 数据源。
 */
public final class DataSourceContextHolder {

    private static final ThreadLocal<String> CONTEXT = new ThreadLocal<>();

    private DataSourceContextHolder() {
    }

    /**
     * 设置当前线程的数据源名称
     *
     * @param name 数据源名称
     */
    public static void set(String name) {
        CONTEXT.set(name);
    }

    /**
     * 获取当前线程的数据源名称
     *
     * @return 数据源名称，未设置时返回 {@code null}
     */
    public static String get() {
        return CONTEXT.get();
    }

    /**
     * 清除当前线程的数据源名称
     */
    public static void clear() {
        CONTEXT.remove();
    }
}
