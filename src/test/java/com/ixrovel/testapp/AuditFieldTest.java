/*
 * Spring Boot test of insert, update and delete on note with a logged-in principal of "42". It
 * checks the creator and creation time after insert, a later update time after update, and that
 * delete hides the row from selectById while its delete_time column is set.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 审计字段填充与逻辑删除
 */
@SpringBootTest
class AuditFieldTest extends NoteTests {

    @Test
    void auditFieldsAreFilledAndDeleteIsLogical() {
        // The principal is the string "42"; the creator check expects it to be read as the number
        // 42.
        SecurityContextHolder.getContext()
                .setAuthentication(UsernamePasswordAuthenticationToken.authenticated("42", null, List.of()));
        Note note = new Note();
        note.setTitle("first");
        noteMapper.insert(note);

        Note saved = noteMapper.selectById(note.getId());
        assertThat(saved.getCreatedBy()).isEqualTo(42L);
        assertThat(saved.getCreatedAt()).isNotNull();

        LocalDateTime updatedBefore = saved.getUpdatedAt();
        saved.setTitle("second");
        noteMapper.updateById(saved);
        // isAfter needs the clock to advance between insert and update; equal timestamps would
        // fail this check.
        assertThat(noteMapper.selectById(note.getId()).getUpdatedAt()).isAfter(updatedBefore);

        noteMapper.deleteById(note.getId());
        assertThat(noteMapper.selectById(note.getId())).isNull();
        assertThat(jdbc.queryForObject("SELECT delete_time FROM note WHERE id = ?", LocalDateTime.class, note.getId()))
                .isNotNull();
    }
}
