package com.ixrovel.db.service;

import com.ixrovel.db.entity.DataScope;

/**
 * 数据权限服务接口
 * <p>
 * 定义数据权限拦截器与业务层之间的协议。
 * 实现此接口即可让 {@link com.ixrovel.db.interceptor.DataScopeInterceptor} 按用户权限自动过滤数据。
 * 业务模块引入权限系统后只需实现此接口并注册为 Spring Bean 。
 */
public interface DataScopeService {

    /**
     * 获取当前用户的数据权限范围。
     * <p>
     * 默认实现返回 {@link DataScope#ALL}（全部可见），不影响现有业务。
     * 生产环境应从认证上下文（如 Spring Security SecurityContext）中获取当前用户角色，
     * 然后返回对应的数据范围。
     *
     * @return 当前用户的数据范围
     */
    DataScope getDataScope();

    /**
     * 获取当前用户 ID。
     *
     * @return 当前用户 ID，无法获取时返回 {@code null}
     */
    Long getCurrentUserId();

    /**
     * 构建部门数据范围子查询 SQL。
     * <p>
     * 当 {@link #getDataScope()} 返回 {@link DataScope#DEPT} 时调用，
     * 返回的子查询被拼接为 {@code deptIdField IN (子查询)} 过滤条件。
     * <p>
     * 默认实现返回不匹配任何部门的子查询（兜底），避免部门模块未接入时报错。
     * 实现类应在此方法中调用部门模块，构建查询当前用户可见部门 ID 的子查询。
     *
     * @param tableAlias 业务表名或别名
     * @return 子查询 SQL，如 {@code "SELECT -1"}
     */
    String buildDeptSubQuery(String tableAlias);
}
