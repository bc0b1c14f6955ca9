package co.com.bancolombia.postgres.financecharge;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface FinanceChargeDataRepository extends ReactiveCrudRepository<FinanceChargeData, Long> {
}
