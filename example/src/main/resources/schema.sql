DROP TABLE IF EXISTS memo;
CREATE TABLE memo (
    id          BIGSERIAL PRIMARY KEY,
    tenant_id   BIGINT,
    content     VARCHAR(200),
    created_by  BIGINT,
    created_at  TIMESTAMP,
    updated_by  BIGINT,
    updated_at  TIMESTAMP,
    delete_time TIMESTAMP
);
