CREATE TABLE IF NOT EXISTS note (
    id          BIGSERIAL PRIMARY KEY,
    tenant_id   BIGINT,
    dept_id     BIGINT,
    title       VARCHAR(64),
    created_by  BIGINT,
    created_at  TIMESTAMP,
    updated_by  BIGINT,
    updated_at  TIMESTAMP,
    delete_time TIMESTAMP
);
