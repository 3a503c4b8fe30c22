/*
 * Checks paging on note with tenant 1 set and data scope enabled. The total must count only rows
 * visible under the tenant and scope, the page size must be capped at 1000, and a page past the
 * end must fall back to page 1.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.ixrovel.common.context.TenantContextHolder;
import com.ixrovel.db.entity.DataScope;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 分页：总数与分页基于同样的租户与数据权限条件；每页上限与超出末页的处理
 */
@SpringBootTest(properties = "rocks.db.data-scope.enabled=true")
class PagingTest extends NoteTests {

    @Autowired
    private TestDataScopeService dataScopeService;

    @Test
    void totalCountsTheRowsThePageIsCutFrom() {
        // Tenant 1 owns three rows, two of them created by user 5; tenant 2's rows must not be
        // counted.
        insert(1, 5, 10);
        insert(1, 5, 10);
        insert(1, 6, 10);
        insert(2, 5, 10);
        insert(2, 6, 10);
        TenantContextHolder.setTenantId(1L);

        Page<Note> page = noteMapper.selectPage(new Page<>(1, 2), null);
        assertThat(page.getRecords()).hasSize(2);
        assertThat(page.getTotal()).isEqualTo(3);

        dataScopeService.set(DataScope.SELF, 5L);
        assertThat(noteMapper.selectPage(new Page<>(1, 2), null).getTotal()).isEqualTo(2);

        assertThat(noteMapper.selectPage(new Page<>(1, 5000), null).getSize()).isEqualTo(1000);
        // Page 9 of size 2 lies past the two rows visible to user 5, so the result falls back to
        // page 1 with both rows.
        Page<Note> pastTheLast = noteMapper.selectPage(new Page<>(9, 2), null);
        assertThat(pastTheLast.getCurrent()).isEqualTo(1);
        assertThat(pastTheLast.getRecords()).hasSize(2);
    }
}
