package co.com.bancolombia.postgres.obligation;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

/**
 * Interfaz destinada a operar con la información histórica de obligaciones de pago.
 *
 * <p>
 * Esta interfaz proporciona operaciones de persistencia reactiva para la entidad
 * {@link ObligationHistoricalData}, permitiendo manejar datos relacionados con
 * obligaciones históricas de manera no bloqueante.
 * </p>
 */
public interface ObligationHistoricalDataRepository extends ReactiveCrudRepository<ObligationHistoricalData, Long> {
}
