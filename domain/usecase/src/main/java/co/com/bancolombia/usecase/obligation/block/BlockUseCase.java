/*
 * Finds the client ids that the obligation repository returns for a cutoff three days before the
 * process date, and gathers them into one list. ClientBlockUseCase matches the public process name
 * to decide when to run this check.
 */
package co.com.bancolombia.usecase.obligation.block;

import co.com.bancolombia.model.obligation.gateways.ObligationRepository;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@AllArgsConstructor
public class BlockUseCase {

    private final ObligationRepository obligationRepository;
    public static final String PROCESS_NAME_BLOCK="OBLIGATION_DEFAULT_3_BLOCK";
    private static final Long DEFAULT_THREE_DAYS = 3L;


    public Mono<List<Long>> checkObligationClientMoreThreeDays(LocalDate processDate) {
        // The cutoff is the process date minus three days. For example, a process date on the 10th
        // of a month queries with the 7th.
        return getClientIdList(processDate.minusDays(DEFAULT_THREE_DAYS))
                .collectList();
    }

    private Flux<Long> getClientIdList(LocalDate processDate) {
        return obligationRepository.getObligationsLessOrEqualTotalDueDateAndStatus(processDate);
    }

}
