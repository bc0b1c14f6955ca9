package co.com.bancolombia;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;

import java.util.List;
import java.util.Map;

/**
 * Base of the job tests: the application's own context against the local PostgreSQL,
 * with SQL helpers to write a test's made-up rows and read back what a job wrote.
 */
@SpringBootTest
public abstract class JobTest {

    @Autowired
    protected DatabaseClient databaseClient;

    protected void execute(String sql) {
        databaseClient.sql(sql).then().block();
    }

    /**
     * Appends RETURNING id, so the statement must be one INSERT into a table with an id column;
     * one() fails on several rows and yields null on none.
     */
    protected Long insert(String sql) {
        return databaseClient.sql(sql + " RETURNING id").map(row -> row.get(0, Long.class)).one().block();
    }

    protected List<Map<String, Object>> rows(String sql) {
        return databaseClient.sql(sql).fetch().all().collectList().block();
    }
}
