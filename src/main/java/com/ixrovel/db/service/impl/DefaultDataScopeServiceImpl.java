/*
 * Supplies the data scope service that is registered only when no other DataScopeService bean
 * exists. It reports ALL for every caller, so the interceptor leaves all queries unchanged. It
 * reads the user id from the Spring Security context and gives a constant subquery for the DEPT
 * scope.
 */
package com.ixrovel.db.service.impl;

import com.ixrovel.db.entity.DataScope;
import com.ixrovel.db.service.DataScopeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * 默认数据权限服务实现
 * <p>
 * 默认返回 {@link DataScope#ALL}（全部可见），不影响现有业务。
 * 如需启用真正的数据权限过滤：
 * <ol>
 *   <li>替换本类为自定义 {@link DataScopeService} 实现（@Component 标注）</li>
 *   <li>在实现中从 SecurityContext 或用户上下文中获取当前用户角色</li>
 *   <li>根据角色返回对应的数据范围</li>
 * </ol>
 *
 * @see com.ixrovel.db.interceptor.DataScopeInterceptor
 * @see DataScopeService
 */
@Component
@ConditionalOnMissingBean(value = DataScopeService.class, ignored = DefaultDataScopeServiceImpl.class)
public class DefaultDataScopeServiceImpl implements DataScopeService {

    private static final Logger log = LoggerFactory.getLogger(DefaultDataScopeServiceImpl.class);

    /**
     * Returning ALL makes beforeQuery exit before it asks for the user id or the subquery.
     */
    @Override
    public DataScope getDataScope() {
        // 默认放行全部数据，不影响现有业务
        // 生产环境应从认证上下文中获取当前用户的数据范围
        return DataScope.ALL;
    }

    @Override
    public Long getCurrentUserId() {
        // Reads the authentication for the current security context, which is usually bound to the
        // calling thread.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.isAuthenticated()) {
            Object principal = authentication.getPrincipal();
            // A String principal must be a decimal number. For example, "42" gives 42L, while a
            // name such as "alice" throws NumberFormatException and gives null.
            if (principal instanceof String principalStr) {
                try {
                    return Long.parseLong(principalStr);
                } catch (NumberFormatException e) {
                    if (log.isTraceEnabled()) {
                        log.trace("无法从 principal 解析用户 ID: {}", principalStr);
                    }
                    return null;
                }
            }
            // Any Number principal is converted with longValue, so Integer 7 becomes 7L.
            if (principal instanceof Number numPrincipal) {
                return numPrincipal.longValue();
            }
        }
        // Reached when there is no authentication, it is not authenticated, or the principal is
        // some other object type.
        return null;
    }

    @Override
    public String buildDeptSubQuery(String tableAlias) {
        // 默认兜底实现，避免部门模块未接入时报错
        // 返回的子查询不匹配任何部门，DEPT 范围下查询结果为空
        log.warn("部门数据权限查询未实现（buildDeptSubQuery），请实现 DataScopeService 或待部门模块接入");
        // Gives one row with the value -1, so only department id -1 would match.
        return "SELECT -1";
    }
}
