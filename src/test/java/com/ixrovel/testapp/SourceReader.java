/*
 * Test component that returns the current database name. The class annotation sends classSource to
 * other, and methodSource's own annotation, third, takes precedence over it. Both methods run the
 * same query, so only the routing differs.
 */
package com.ixrovel.testapp;

import com.ixrovel.db.annotation.TargetDataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 读取当前连接所在的数据库名：类上指定 other，方法上指定 third
 */
@Component
@TargetDataSource("other")
public class SourceReader {

    private final JdbcTemplate jdbc;

    public SourceReader(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    public String classSource() {
        return jdbc.queryForObject("SELECT current_database()", String.class);
    }

    @TargetDataSource("third")
    public String methodSource() {
        return jdbc.queryForObject("SELECT current_database()", String.class);
    }
}
