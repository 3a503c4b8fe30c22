/*
 * Base class for note-table tests. It empties note before each test, and afterwards clears the
 * tenant id and the security context and, when data scope is enabled, resets the scope to ALL with
 * no user.
 */
package com.ixrovel.testapp;

import com.ixrovel.common.context.TenantContextHolder;
import com.ixrovel.db.entity.DataScope;
import com.ixrovel.testapp.mapper.NoteMapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * note 表测试的公共部分：每个测试前清空表，测试后清除租户、登录用户与数据权限范围
 */
abstract class NoteTests {

    @Autowired
    protected NoteMapper noteMapper;

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * ObjectProvider is used because TestDataScopeService exists only when data scope is enabled;
     * ifAvailable skips the reset otherwise.
     */
    @Autowired
    private ObjectProvider<TestDataScopeService> dataScopeServices;

    @BeforeEach
    void emptyTable() {
        jdbc.update("DELETE FROM note");
    }

    @AfterEach
    void clearContext() {
        TenantContextHolder.clear();
        SecurityContextHolder.clearContext();
        dataScopeServices.ifAvailable(service -> service.set(DataScope.ALL, null));
    }

    protected void insert(long tenantId, long createdBy, long deptId) {
        // A plain JDBC insert that bypasses the mapper, so tests set tenant, creator and dept
        // directly, without MyBatis interceptors or auto-fill.
        jdbc.update("INSERT INTO note (tenant_id, created_by, dept_id) VALUES (?, ?, ?)", tenantId, createdBy, deptId);
    }
}
