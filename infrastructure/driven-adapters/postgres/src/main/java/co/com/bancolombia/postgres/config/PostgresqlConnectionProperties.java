/*
 * Binds the adapters.postgres configuration properties (database, schema, credentials, host and
 * port) into an immutable record.
 */
package co.com.bancolombia.postgres.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "adapters.postgres")
public record PostgresqlConnectionProperties(
        String database,
        String schema,
        String username,
        String password,
        String host,
        Integer port) {
}
