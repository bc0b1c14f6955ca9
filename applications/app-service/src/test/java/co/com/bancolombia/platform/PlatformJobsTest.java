/*
 * Checks use cases backed by platform stubs and settings: quota-limit updates built from
 * obligation balances, role lookup by group, authentication, secret retrieval and feature flags.
 * The limit test seeds its own rows in the 11200-11299 range, runs the update three ways and
 * groups what the quota-factoring stub recorded by origin process. The second test only reads
 * values configured for the stubs and checks both the found and the missing cases.
 */
package co.com.bancolombia.platform;

import co.com.bancolombia.JobTest;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.secrets.SecretPostgres;
import co.com.bancolombia.stubs.service.ClientServiceStub;
import co.com.bancolombia.stubs.service.QuotaFactoringGatewayStub;
import co.com.bancolombia.usecase.authentication.GetAuthenticationUseCase;
import co.com.bancolombia.usecase.featureflag.FeatureFlagUseCase;
import co.com.bancolombia.usecase.quotafactoring.UpdateLimitsUseCase;
import co.com.bancolombia.usecase.roles.GetRolesUseCase;
import co.com.bancolombia.usecase.secretmanager.SecretManagerUseCase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import reactor.core.Exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Extends JobTest directly rather than PaymentData, so no payment cleanup runs here; the limit
 * test clears its own range first.
 */
class PlatformJobsTest extends JobTest {

    @Autowired
    private UpdateLimitsUseCase updateLimitsUseCase;
    @Autowired
    private GetRolesUseCase getRolesUseCase;
    @Autowired
    private GetAuthenticationUseCase getAuthenticationUseCase;
    @Autowired
    private SecretManagerUseCase secretManagerUseCase;
    @Autowired
    private FeatureFlagUseCase featureFlagUseCase;
    @Autowired
    private ClientServiceStub clientServiceStub;
    @Autowired
    private QuotaFactoringGatewayStub quotaStub;
    /**
     * The expected database name comes from the same property key the secret stub settings use, so
     * it isn't repeated in the test.
     */
    @Value("${stubs.secrets.obligations-postgres.dbname}")
    private String dbname;

    @Test
    void updateLimitsSendsTheOutstandingPrincipalOfEachProductModality() {
        execute("DELETE FROM schsaf.tbl_obligations WHERE id BETWEEN 11200 AND 11299");
        execute("DELETE FROM schsaf.tbl_business_relationships WHERE id BETWEEN 11200 AND 11299");
        execute("DELETE FROM schsaf.tbl_client WHERE id BETWEEN 11200 AND 11299");
        execute("INSERT INTO schsaf.tbl_client (id, document_number) VALUES (11201, '11201001')");
        // Relationship 11201 has modality 1 and 11202 has modality 2. Obligations 11201 (CURRENT)
        // and 11202 (EXPIRED) sit under modality 1 and add up to 100.50 + 200 = 300.50, while
        // 11203 gives 50 for modality 2.
        execute("INSERT INTO schsaf.tbl_business_relationships (id, productmodality_id) VALUES (11201, 1), (11202, 2)");
        execute("INSERT INTO schsaf.tbl_obligations (id, client_id, business_relationship_id, state, principal_balance) VALUES "
                + "(11201, 11201, 11201, 'CURRENT', 100.50), (11202, 11201, 11201, 'EXPIRED', 200), "
                + "(11203, 11201, 11202, 'CURRENT', 50)");
        // Only client 11201 is added to the stub; 11299 is never registered.
        clientServiceStub.addClient(new Client(11201L, "11201001", null));

        // Each call tags its updates with its own origin process, so the recorded updates can be
        // split per call; the unknown client must record none.
        updateLimitsUseCase.updateQuotaFactoringLimits("11201001", "J11_BY_DOCUMENT").block();
        updateLimitsUseCase.updateQuotaFactoringLimits(11201L, "J11_BY_ID").block();
        updateLimitsUseCase.updateQuotaFactoringLimits(11299L, "J11_UNKNOWN_CLIENT").block();

        for (String origin : List.of("J11_BY_DOCUMENT", "J11_BY_ID")) {
            // toMap fails on a duplicate key, so each modality must appear once per origin.
            // Map.equals uses BigDecimal.equals, which also compares scale, so 300.50 must come
            // back with two decimals and 50 with none.
            Map<Long, BigDecimal> sent = quotaStub.recorded().stream().filter(u -> origin.equals(u.originProcess()))
                    .peek(u -> assertEquals(11201L, u.request().getClientId()))
                    .collect(Collectors.toMap(u -> u.request().getProductModalityId(), u -> u.request().getBalance()));
            assertEquals(Map.of(1L, new BigDecimal("300.50"), 2L, new BigDecimal("50")), sent);
        }
        assertTrue(quotaStub.recorded().stream().noneMatch(u -> "J11_UNKNOWN_CLIENT".equals(u.originProcess())));
    }

    @Test
    void platformServicesAnswerFromTheirSettings() {
        // Two of the three group ids map to roles, in this order; the unknown group adds nothing.
        assertEquals(List.of("J11_READER", "J11_WRITER"),
                getRolesUseCase.getRolesByGroupsGUID(List.of("11000-group-guid", "11001-group-guid", "unknown")).collectList().block());

        var token = getAuthenticationUseCase.getAuthentication("Basic j11-user", "j11-api-key").block();
        assertTrue(token.isAuthenticated());
        assertEquals(List.of("j11", "j11@example.com", List.of("J11_READER")),
                List.of(token.getPrincipal(), token.getEmail(), token.getAuthorities()));
        // A wrong key makes block() throw; Exceptions.unwrap retrieves the original error whose
        // message is checked.
        var refused = assertThrows(RuntimeException.class, () -> getAuthenticationUseCase.getAuthentication("Basic j11-user", "wrong").block());
        assertEquals("Credenciales no validas", Exceptions.unwrap(refused).getMessage());

        // getSecret returns the secret directly, not a Mono, and a missing name throws
        // IllegalStateException at the call itself.
        var secret = (SecretPostgres) secretManagerUseCase.getSecret(SecretPostgres.class, "us-east-1", "obligations-postgres");
        assertEquals(List.of("127.0.0.1", 5432, dbname, "schsaf", "postgres"),
                List.of(secret.getHost(), secret.getPort(), secret.getDbname(), secret.getSchema(), secret.getUsername()));
        assertThrows(IllegalStateException.class, () -> secretManagerUseCase.getSecret(SecretPostgres.class, "us-east-1", "j11-missing"));

        // A configured flag reads true; an absent flag reads false instead of failing.
        assertTrue(featureFlagUseCase.getFeatureFlag("FF_J11_SAMPLE").block());
        assertFalse(featureFlagUseCase.getFeatureFlag("FF_J11_NOT_SET").block());
    }
}
