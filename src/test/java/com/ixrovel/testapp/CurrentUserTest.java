/*
 * Checks that the DataScopeService bean in a default context maps the security principal to a user
 * id. Numeric strings and Integer values become Long, and other text yields null.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.ixrovel.db.service.DataScopeService;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 默认数据权限服务从 Spring Security principal 读取当前用户 ID
 */
@SpringBootTest
class CurrentUserTest {

    @Autowired
    private DataScopeService defaultService;

    /**
     * SecurityContextHolder is thread-bound by default, so clearing it after each test keeps a
     * principal from leaking into the next test.
     */
    @AfterEach
    void clearUser() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void userIdComesFromANumericPrincipal() {
        assertThat(userIdOf("42")).isEqualTo(42L);
        assertThat(userIdOf(7)).isEqualTo(7L);
        assertThat(userIdOf("alice")).isNull();
    }

    /**
     * Replaces the authentication on every call, so only the latest principal counts.
     */
    private Long userIdOf(Object principal) {
        SecurityContextHolder.getContext()
                .setAuthentication(UsernamePasswordAuthenticationToken.authenticated(principal, null, List.of()));
        return defaultService.getCurrentUserId();
    }
}
