/*
 * Spring component that reads the connected database's name through the shared JdbcTemplate, with
 * the call marked for the data source named archive.
 */
package com.ixrovel.example;

import com.ixrovel.db.annotation.TargetDataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 从第二个数据源（archive）读取
 */
@Component
public class ArchiveReader {

    private final JdbcTemplate jdbcTemplate;

    public ArchiveReader(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 在 archive 数据源上查询当前数据库名
     *
     * @return 数据库名
     */
    @TargetDataSource("archive")
    public String databaseName() {
        // current_database() is a PostgreSQL function, so the archive source must be PostgreSQL.
        return jdbcTemplate.queryForObject("SELECT current_database()", String.class);
    }
}
