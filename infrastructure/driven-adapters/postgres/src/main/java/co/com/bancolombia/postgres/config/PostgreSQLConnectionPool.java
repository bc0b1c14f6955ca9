/*
 * Builds a pooled reactive connection to PostgreSQL from the values held in SecretPostgres and
 * registers it under the name "postgresConnection". The entity template used by the R2DBC
 * repositories and the reactive transactional operator both select that pool by qualifier, so
 * repository calls and transactions draw on the same connections.
 */
package co.com.bancolombia.postgres.config;

import co.com.bancolombia.model.secrets.SecretPostgres;

import io.r2dbc.pool.ConnectionPool;
import io.r2dbc.pool.ConnectionPoolConfiguration;
import io.r2dbc.postgresql.PostgresqlConnectionConfiguration;
import io.r2dbc.postgresql.PostgresqlConnectionFactory;
import io.r2dbc.spi.ConnectionFactory;

import java.time.Duration;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.r2dbc.config.EnableR2dbcAuditing;
import org.springframework.data.r2dbc.core.R2dbcEntityOperations;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.r2dbc.dialect.PostgresDialect;
import org.springframework.data.r2dbc.repository.config.EnableR2dbcRepositories;
import org.springframework.r2dbc.connection.R2dbcTransactionManager;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.transaction.reactive.TransactionalOperator;

@Configuration
@EnableConfigurationProperties(PostgresqlConnectionProperties.class)
@AllArgsConstructor
@EnableR2dbcAuditing
@EnableR2dbcRepositories(basePackages = "co.com.bancolombia.postgres.*", entityOperationsRef = "postgresEntityTemplate")
public class PostgreSQLConnectionPool {
  /**
   * The pool opens 5 connections at start and grows to at most 8; a ninth concurrent request waits
   * for a connection to be released.
   */
  public static final int INITIAL_SIZE = 5;
  public static final int MAX_SIZE = 8;
  /**
   * Read as minutes at the pool builder through Duration.ofMinutes, so connections left idle for
   * 30 minutes are evicted.
   */
  public static final int MAX_IDLE_TIME = 30;
  /**
   * Filled through the constructor that Lombok generates, and read only when the pool bean is
   * built.
   */
  SecretPostgres secretPostgres;

  @Primary
  @Bean
  public R2dbcEntityOperations postgresEntityTemplate(@Qualifier("postgresConnection") ConnectionFactory postgresConnection) {
    DatabaseClient databaseClient = DatabaseClient.create(postgresConnection);
    return new R2dbcEntityTemplate(databaseClient, PostgresDialect.INSTANCE);
  }

  /**
   * The bean name is the qualifier the other two beans inject, so it must stay in step with them.
   * "SELECT 1" is the query the pool runs to validate a connection before handing it out.
   */
  @Bean(name = "postgresConnection")
  public ConnectionPool getConnectionConfig() {
    PostgresqlConnectionConfiguration dbConfiguration = PostgresqlConnectionConfiguration.builder()
        .host(secretPostgres.getHost())
        .port(secretPostgres.getPort())
        .database(secretPostgres.getDbname())
        .schema(secretPostgres.getSchema())
        .username(secretPostgres.getUsername())
        .password(secretPostgres.getPassword())
        .build();

    ConnectionPoolConfiguration poolConfiguration = ConnectionPoolConfiguration.builder()
        .connectionFactory(new PostgresqlConnectionFactory(dbConfiguration))
        .name("api-postgres-connection-pool")
        .initialSize(INITIAL_SIZE)
        .maxSize(MAX_SIZE)
        .maxIdleTime(Duration.ofMinutes(MAX_IDLE_TIME))
        .validationQuery("SELECT 1")
        .build();
    return new ConnectionPool(poolConfiguration);
  }

  /**
   * The transaction manager is built on the same pool, so work run through this operator shares
   * its connections with the entity template.
   */
  @Bean
  public TransactionalOperator transactionalOperator(@Qualifier("postgresConnection") ConnectionFactory connectionFactory) {
    return TransactionalOperator.create(new R2dbcTransactionManager(connectionFactory));
  }
}
