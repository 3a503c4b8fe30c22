/*
 * Checks tenant isolation on note. With tenant 1 set, selects return only its rows and inserts
 * store tenant 1. With no tenant set, nothing is filtered. A context whose ignore-tables lists
 * PUBLIC.Note leaves note unfiltered even with a tenant set.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.ixrovel.common.context.TenantContextHolder;
import com.ixrovel.testapp.mapper.NoteMapper;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 多租户隔离：按租户过滤与写入、忽略表、未设置租户时不过滤
 */
@SpringBootTest
class TenantIsolationTest extends NoteTests {

    @Test
    void tenantSeesOnlyItsRowsAndInsertsGetItsId() {
        insert(1, 0, 0);
        insert(2, 0, 0);
        TenantContextHolder.setTenantId(1L);

        assertThat(noteMapper.selectList(null)).extracting(Note::getTenantId).containsExactly(1L);

        Note note = new Note();
        note.setTitle("new");
        // The entity's tenantId is never set, so a stored 1 must come from the tenant context.
        noteMapper.insert(note);
        assertThat(jdbc.queryForObject("SELECT tenant_id FROM note WHERE id = ?", Long.class, note.getId()))
                .isEqualTo(1L);
    }

    @Test
    void withoutTenantNothingIsFiltered() {
        insert(1, 0, 0);
        insert(2, 0, 0);

        assertThat(noteMapper.selectCount(null)).isEqualTo(2);
    }

    @Test
    void ignoredTableMatchesWithoutSchemaAndCase() {
        insert(1, 0, 0);
        insert(2, 0, 0);
        TenantContextHolder.setTenantId(1L);
        // The tenant id is thread-local, so the new context's mapper sees it on this thread; a
        // count of 2 shows that the ignore entry matched note regardless of schema and case.
        try (ConfigurableApplicationContext app = new SpringApplicationBuilder(TestApplication.class)
                .run("--rocks.db.tenant.ignore-tables=PUBLIC.Note")) {
            assertThat(app.getBean(NoteMapper.class).selectCount(null)).isEqualTo(2);
        }
    }
}
