/*
 * Checks data source routing by asking each connection for current_database(). The default
 * JdbcTemplate must answer test, a context started with an unknown primary must answer root, and
 * SourceReader's class-level and method-level annotations must route to root and postgres.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 多数据源：默认使用 primary，primary 不存在时退回第一个，@TargetDataSource 按调用切换
 */
@SpringBootTest
class DataSourceTest {

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private SourceReader sourceReader;

    @Test
    void primaryAnswersWithoutASwitch() {
        assertThat(currentDatabase(jdbc)).isEqualTo("test");
    }

    @Test
    void unknownPrimaryFallsBackToTheFirstSource() {
        // A separate context started with a primary name that matches no source;
        // try-with-resources closes it once the check is done.
        try (ConfigurableApplicationContext app = new SpringApplicationBuilder(TestApplication.class)
                .run("--rocks.datasource.primary=missing")) {
            assertThat(currentDatabase(app.getBean(JdbcTemplate.class))).isEqualTo("root");
        }
    }

    @Test
    void targetDataSourceSwitchesOneCallMethodBeforeClass() {
        assertThat(sourceReader.classSource()).isEqualTo("root");
        assertThat(sourceReader.methodSource()).isEqualTo("postgres");
        // Checked last to show that each switch lasted only for its annotated call and that the
        // default applies again afterwards.
        assertThat(currentDatabase(jdbc)).isEqualTo("test");
    }

    private static String currentDatabase(JdbcTemplate jdbcTemplate) {
        return jdbcTemplate.queryForObject("SELECT current_database()", String.class);
    }
}
