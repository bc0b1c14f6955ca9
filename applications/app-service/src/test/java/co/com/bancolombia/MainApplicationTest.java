/*
 * Boots the full application context and checks two things. Every class under the use-case package
 * whose simple name ends in UseCase or UploadReportFile must be registered as exactly one bean,
 * and the schsaf schema must hold at least one table.
 */
package co.com.bancolombia;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.RegexPatternTypeFilter;
import org.springframework.r2dbc.core.DatabaseClient;

import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

@SpringBootTest
class MainApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private DatabaseClient databaseClient;

    @Test
    void everyUseCaseIsCreated() throws ClassNotFoundException {
        // Passing false turns off the default stereotype filters, so the regex alone selects
        // classes, whether or not they carry a component annotation.
        var scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new RegexPatternTypeFilter(Pattern.compile("^.+(UseCase|UploadReportFile)$")));
        var candidates = scanner.findCandidateComponents("co.com.bancolombia.usecase");
        // An empty scan would let the loop below pass without checking anything.
        assertFalse(candidates.isEmpty());
        for (var candidate : candidates) {
            // Zero beans means the use case is not wired, and two would make injection by type
            // ambiguous; the class name is the failure message.
            assertEquals(1, context.getBeanNamesForType(Class.forName(candidate.getBeanClassName())).length,
                    candidate.getBeanClassName());
        }
    }

    @Test
    void schemaIsApplied() {
        Long tables = databaseClient.sql("select count(*) from information_schema.tables where table_schema = 'schsaf'")
                .map(row -> row.get(0, Long.class)).one().block();
        // A null result or a count of zero both mean the schema was not created.
        assertFalse(tables == null || tables == 0);
    }
}
