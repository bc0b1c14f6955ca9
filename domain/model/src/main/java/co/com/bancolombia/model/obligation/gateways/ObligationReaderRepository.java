/*
 * Declares reactive lookups of obligations by maintenance id, by SVF number, by a single id, or by
 * a batch of ids; each single lookup gives a Mono, and the batch lookup gives a Flux.
 */
package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.Obligation;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ObligationReaderRepository {

	Mono<Obligation> findByMaintenanceId(Long maintenanceId);

	Mono<Obligation> findByNumberSvf(String numberSvf);

	Mono<Obligation> findById(Long obligaionId);

	Flux<Obligation> findByIdIn(List<Long> obligationIds);

}
