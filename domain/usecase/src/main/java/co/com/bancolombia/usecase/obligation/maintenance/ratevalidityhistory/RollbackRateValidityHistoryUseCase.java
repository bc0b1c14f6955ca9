/*
 * Forwards rollback and rejection requests for rate validity history records to the gateway, one
 * gateway call per method, with no logic of its own beyond building the rejection data. The
 * delete, mass delete and consecutive update calls pass through Reactor's log operator, which
 * traces their signals under the labels shown.
 */
package co.com.bancolombia.usecase.obligation.maintenance.ratevalidityhistory;

import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.RateValidityHistory;
import co.com.bancolombia.model.obligation.maintenance.ratevalidityhistory.gateway.RateValidityHistoryService;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@RequiredArgsConstructor
@Log
public class RollbackRateValidityHistoryUseCase {

  private static final String REJECTED = "REJECTED";
  private final RateValidityHistoryService rateValidityHistoryService;

  public Mono<Void> delete(RateValidityHistory rateValidityHistory) {
    return rateValidityHistoryService.delete(rateValidityHistory).log("ROLLBACK");
  }

  public Mono<Void> deleteMassive(RateValidityHistory rateValidityHistory) {
    return rateValidityHistoryService.deleteMassive(rateValidityHistory).log("ROLLBACK");
  }

  public Mono<Void> updateConsecutive(Tuple2<String, String> consecutive) {
    return rateValidityHistoryService.updateConsecutive(consecutive).log("UPDATE_CONSECUTIVE");
  }

  public Mono<Void> updateRejection(RateValidityHistory rateValidityHistory) {
    // Only the consecutive and the REJECTED state are set on the record sent to update, so the
    // input's other fields are left out of it.
    return rateValidityHistoryService.update(RateValidityHistory.builder()
        .consecutive(rateValidityHistory.getConsecutive()).state(REJECTED).build());
  }

  /**
   * Here the whole input record goes to the gateway, and the state is passed to it separately.
   */
  public Mono<Void> updateRejectionGeneral(RateValidityHistory rateValidityHistory) {
    return rateValidityHistoryService.updateState(rateValidityHistory, REJECTED);
  }

}
