/*
 * Runs with data scope enabled, which registers TestDataScopeService, and checks row filtering on
 * note. SELF must keep rows the user created, and DEPT must keep rows whose dept is in the
 * subquery SELECT 10. Both must combine with an existing WHERE and with a self-join. Queries the
 * filter cannot rewrite must throw, and ALL or a null user must leave every row visible.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.ixrovel.db.entity.DataScope;

import org.assertj.core.groups.Tuple;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 数据权限：SELF、DEPT 过滤并保留原有 WHERE；ALL 或无用户 ID 时不过滤
 */
@SpringBootTest(properties = "rocks.db.data-scope.enabled=true")
class DataScopeTest extends NoteTests {

    @Autowired
    private TestDataScopeService dataScopeService;

    @Test
    void selfAndDeptFilterRowsAndKeepTheQuerysWhere() {
        // Rows as (tenant, creator, dept): (1,5,10), (1,6,10), (1,5,20). User 5 under SELF sees
        // two rows, and the dept_id = 20 condition narrows that to one.
        insert(1, 5, 10);
        insert(1, 6, 10);
        insert(1, 5, 20);

        dataScopeService.set(DataScope.SELF, 5L);
        assertThat(noteMapper.selectList(null)).extracting(Note::getCreatedBy).containsOnly(5L).hasSize(2);
        assertThat(noteMapper.selectList(new QueryWrapper<Note>().eq("dept_id", 20)))
                .extracting(Note::getCreatedBy, Note::getDeptId).containsExactly(Tuple.tuple(5L, 20L));
        assertThat(noteMapper.selectJoined()).extracting(Note::getCreatedBy).containsOnly(5L).hasSize(2);

        // User 6 does not matter under DEPT; the test service's subquery returns 10, so the two
        // dept 10 rows remain.
        dataScopeService.set(DataScope.DEPT, 6L);
        assertThat(noteMapper.selectList(null)).extracting(Note::getDeptId).containsOnly(10L).hasSize(2);
        assertThat(noteMapper.selectJoined()).extracting(Note::getDeptId).containsOnly(10L).hasSize(2);
    }

    @Test
    void queriesThatCannotBeFilteredFailInsteadOfShowingEveryRow() {
        insert(1, 6, 10);

        dataScopeService.set(DataScope.SELF, 5L);
        // The message check expects an error naming data scope (数据权限) rather than an unfiltered
        // result.
        assertThatThrownBy(noteMapper::selectOrderedUsing).hasMessageContaining("数据权限");
        assertThatThrownBy(noteMapper::selectUnion).hasMessageContaining("数据权限");
    }

    @Test
    void allOrNoUserSeesEveryRow() {
        insert(1, 5, 10);
        insert(1, 6, 20);

        dataScopeService.set(DataScope.ALL, 5L);
        assertThat(noteMapper.selectCount(null)).isEqualTo(2);
        dataScopeService.set(DataScope.SELF, null);
        assertThat(noteMapper.selectCount(null)).isEqualTo(2);
    }
}
