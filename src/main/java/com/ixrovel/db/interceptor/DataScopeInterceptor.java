/*
 * Restricts what SELECT queries return by rewriting their SQL before MyBatis runs it, based on the
 * current user's data scope. beforeQuery gets the scope and user id from DataScopeService and
 * skips the rewrite for ignored statements, the ALL scope or an unknown user. buildFilterSql then
 * parses the SQL with JSqlParser and ANDs a filter into the WHERE clause of the top-level plain
 * select. It writes the regenerated text back into the BoundSql. SELF compares a configured user
 * id column with the user id, and DEPT puts a configured department column IN a subquery supplied
 * by the service.
 */
package com.ixrovel.db.interceptor;

import com.baomidou.mybatisplus.core.plugins.InterceptorIgnoreHelper;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.ixrovel.db.config.DataScopeProperties;
import com.ixrovel.db.entity.DataScope;
import com.ixrovel.db.service.DataScopeService;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据权限拦截器
 * <p>
 * 基于 JSqlParser 解析与改写查询 SQL（结构化改写）。
 * 结合用户数据范围自动在 SQL 中添加过滤条件，结合部门数据范围时使用部门子查询过滤。
 */
public class DataScopeInterceptor implements InnerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(DataScopeInterceptor.class);

    /**
     * Supplies the scope, the user id and the department subquery text, and is asked again on
     * every query.
     */
    private final DataScopeService dataScopeService;
    /**
     * Gives the user id field, the department id field and the table alias handed to the subquery
     * builder.
     */
    private final DataScopeProperties properties;

    public DataScopeInterceptor(DataScopeService dataScopeService, DataScopeProperties properties) {
        this.dataScopeService = dataScopeService;
        this.properties = properties;
    }

    @Override
    public void beforeQuery(Executor executor, MappedStatement ms, Object parameter,
                            RowBounds rowBounds, ResultHandler resultHandler, BoundSql boundSql) {
        // 检查是否跳过数据权限拦截（MyBatis-Plus 原生 API）
        if (InterceptorIgnoreHelper.willIgnoreDataPermission(ms.getId())) {
            return;
        }

        // 获取当前用户数据范围
        DataScope dataScope = dataScopeService.getDataScope();
        // Only non-null scopes other than ALL go on to be filtered; null is treated like ALL.
        if (dataScope == null || dataScope == DataScope.ALL) {
            return;
        }

        // 获取当前用户 ID
        Long currentUserId = dataScopeService.getCurrentUserId();
        if (currentUserId == null) {
            // 无法获取用户 ID 时跳过拦截
            log.warn("数据权限拦截：无法获取当前用户 ID，跳过拦截 [statement={}]", ms.getId());
            return;
        }

        // 修改 SQL（JSqlParser 结构化改写）
        String originalSql = boundSql.getSql();
        // Any failure in parsing or rewriting is wrapped and thrown, so the query fails instead of
        // running unfiltered; this includes the set-operation rejection below.
        try {
            String mappedSql = buildFilterSql(originalSql, dataScope, currentUserId);
            // Non-SELECT statements come back as the same string and leave the BoundSql untouched.
            if (!originalSql.equals(mappedSql)) {
                // Writes the new text into the BoundSql this executor call uses, so the filter
                // applies only to this execution.
                PluginUtils.mpBoundSql(boundSql).sql(mappedSql);
                if (log.isDebugEnabled()) {
                    log.debug("数据权限拦截：{} | {} → {}", ms.getId(), dataScope, mappedSql);
                }
            }
        } catch (Exception e) {
            // SQL 无法改写时拒绝执行，避免受限用户看到未过滤的数据
            throw ExceptionUtils.mpe("数据权限 SQL 改写失败 [statement=%s]", e, ms.getId());
        }
    }

    /**
     * 基于 JSqlParser 改写 SQL，在 WHERE 子句中添加数据权限过滤条件。
     * <p>
     * 特性：
     * <ul>
     *   <li>结构化解析，不依赖字符串匹配</li>
     *   <li>不会因 WHERE/ORDER BY/GROUP BY 关键字导致语句截断</li>
     *   <li>使用 {@link AndExpression} 拼接条件，不破坏原有逻辑</li>
     * </ul>
     *
     * @param originalSql   原始 SQL
     * @param dataScope     数据范围枚举
     * @param currentUserId 当前用户 ID
     * @return 改写后的 SQL
     */
    String buildFilterSql(String originalSql, DataScope dataScope, Long currentUserId)
            throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(originalSql);
        // INSERT, UPDATE and DELETE are not filtered here.
        if (!(statement instanceof Select select)) {
            return originalSql;
        }
        // Only a single plain SELECT can take the extra WHERE condition, so UNION or INTERSECT
        // queries throw.
        if (!(select.getSelectBody() instanceof PlainSelect plainSelect)) {
            // 不支持 UNION / INTERSECT 等复杂查询，拒绝执行
            throw ExceptionUtils.mpe("数据权限不支持 UNION / INTERSECT 等复杂查询");
        }

        // 构建过滤表达式（字段带上主表的别名，无别名时带表名，连表时不会有歧义）
        FromItem fromItem = plainSelect.getFromItem();
        // Qualifies the filter column with the alias if there is one, else with the table. For
        // example, "FROM orders o" gives o.<field> and "FROM orders" gives orders.<field>, so
        // joins stay unambiguous.
        Table table = fromItem.getAlias() != null ? new Table(fromItem.getAlias().getName())
                : fromItem instanceof Table fromTable ? fromTable : null;
        Expression filterExpr = buildFilterExpression(dataScope, currentUserId, table);

        // 将过滤条件添加到 WHERE 子句（与原有条件 AND 连接）
        Expression existingWhere = plainSelect.getWhere();
        // For example, with user 42 under SELF, "SELECT * FROM orders o WHERE o.status = 1" gets
        // "AND o.<userIdField> = 42" added after the existing condition.
        if (existingWhere == null) {
            plainSelect.setWhere(filterExpr);
        } else {
            plainSelect.setWhere(new AndExpression(existingWhere, filterExpr));
        }

        // Regenerates SQL from the parse tree, so spacing and keyword case may differ from the
        // input.
        return plainSelect.toString();
    }

    /**
     * 根据数据范围构建 JSqlParser Expression 对象。
     */
    private Expression buildFilterExpression(DataScope dataScope, Long currentUserId, Table table) {
        // ALL never arrives here because beforeQuery returns first; any other unhandled value
        // throws.
        return switch (dataScope) {
            case SELF -> buildSelfFilter(currentUserId, table);
            case DEPT -> buildDeptFilter(currentUserId, table);
            default -> throw new IllegalArgumentException("不支持的数据权限范围: " + dataScope);
        };
    }

    /**
     * 构建 SELF 数据范围过滤表达式：{主表}.{userIdField} = {currentUserId}
     */
    private Expression buildSelfFilter(Long currentUserId, Table table) {
        Column column = new Column(table, properties.getUserIdField());
        // Puts the user id into the SQL as a numeric literal rather than a bind parameter.
        return new EqualsTo(column, new LongValue(currentUserId));
    }

    /**
     * 构建 DEPT 数据范围过滤表达式：{主表}.{deptIdField} IN (部门子查询)
     */
    private Expression buildDeptFilter(Long currentUserId, Table table) {
        // Passes the configured default alias, not the alias found in the query, to the service.
        String subQuerySql = dataScopeService.buildDeptSubQuery(properties.getDefaultTableAlias());
        // 对于 DEPT 子查询，使用 Column IN (raw subquery) 形式
        // 直接构建完整条件表达式字符串并解析
        String leftExpr = new Column(table, properties.getDeptIdField()).toString();
        // With the default service this yields "<qualifier>.<deptIdField> IN (SELECT -1)".
        String fullExpr = leftExpr + " IN (" + subQuerySql + ")";
        try {
            // Parses the combined text so that it can be attached as one expression node in the
            // WHERE tree.
            return CCJSqlParserUtil.parseExpression(fullExpr);
        } catch (JSQLParserException e) {
            // 解析失败时退回到不匹配任何部门的条件
            log.warn("解析 DEPT 过滤表达式失败，使用空条件: {}", e.getMessage());
            // With this fallback a row matches only if its department id equals -1.
            String fallback = leftExpr + " IN (SELECT -1)";
            try {
                return CCJSqlParserUtil.parseExpression(fallback);
            } catch (JSQLParserException ex) {
                return null;
            }
        }
    }
}
