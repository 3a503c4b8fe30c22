/*
 * Test DataScopeService whose scope and user are plain fields set by tests, starting at ALL with
 * no user. As a singleton bean it keeps these values across tests until NoteTests resets them.
 */
package com.ixrovel.testapp;

import com.ixrovel.db.entity.DataScope;
import com.ixrovel.db.service.DataScopeService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 应用自己的数据权限服务（仅在 rocks.db.data-scope.enabled=true 时注册）：范围与用户由测试设置，部门子查询为 SELECT 10
 */
@Component
@ConditionalOnProperty(prefix = "rocks.db.data-scope", name = "enabled", havingValue = "true")
public class TestDataScopeService implements DataScopeService {

    private DataScope dataScope = DataScope.ALL;
    private Long userId;

    public void set(DataScope dataScope, Long userId) {
        this.dataScope = dataScope;
        this.userId = userId;
    }

    @Override
    public DataScope getDataScope() {
        return dataScope;
    }

    @Override
    public Long getCurrentUserId() {
        return userId;
    }

    @Override
    public String buildDeptSubQuery(String tableAlias) {
        // tableAlias is ignored; every department filter uses this constant subquery, so dept 10
        // is the only visible department.
        return "SELECT 10";
    }
}
