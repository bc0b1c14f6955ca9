/*
 * Creates or reuses the DAILY_FINANCE_CHARGES process log dated the day before processDate, then
 * saves it. If the saved log is still CREATED or a recalculation is requested, daily generation is
 * enqueued first, and afterward the log is updated to INITIATED with a new start time. Otherwise
 * the saved log is returned unchanged.
 */
package co.com.bancolombia.usecase.financecharge;

import co.com.bancolombia.model.processlog.ProcessLogV2;
import co.com.bancolombia.model.processlog.gateways.ProcessLogV2Repository;
import co.com.bancolombia.usecase.financecharge.dailyreport.EnqueueDailyFinanceChargeUseCase;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class CreateProcessDailyFinanceChargeUseCase {

  private final ProcessLogV2Repository processLogV2Repository;
  private final EnqueueDailyFinanceChargeUseCase enqueueDailyFinanceChargeUseCase;
  private static final String PROCESS_NAME = "DAILY_FINANCE_CHARGES";
  private static final String CREATED_STATUS = "CREATED";
  private static final String INITIAL_STATUS = "INITIATED";

  public Mono<ProcessLogV2> processDailyFinanceCharge(LocalDate processDate, String meshClosingHourParameter,
                                                      Boolean isRecalculation) {
    // A processDate of the 10th looks up the log for the 9th. A missing log must arrive as an
    // instance with a null id; if the lookup completes empty, nothing is saved or enqueued.
    return processLogV2Repository.getByProcessNameAndDate(PROCESS_NAME, processDate.minusDays(1L))
      .flatMap(processLogV2 ->
        (processLogV2.getId() == null)
          ? Mono.just(buildProcessLog(processDate))
          : Mono.just(processLogV2))
      .flatMap(processLogV2Repository::saveProcessLog)
      .flatMap(processLogV2 -> {
        // processStatus must be non-null or equals throws. A null isRecalculation counts as false,
        // so only CREATED logs start generation.
        if (processLogV2.getProcessStatus().equals(CREATED_STATUS) || Boolean.TRUE.equals(isRecalculation)){
          // thenReturn waits for enqueueing to finish, so the status moves to INITIATED only after
          // it succeeds. If enqueueing errors, the log keeps its saved status.
          return enqueueDailyFinanceChargeUseCase.enqueueDailyGeneration(processDate, meshClosingHourParameter)
            .thenReturn(processLogV2.toBuilder()
              .processStatus(INITIAL_STATUS)
              .processDateInit(LocalDateTime.now())
              .build())
            .flatMap(processLogV2Repository::updateProcessLog);
        }else {
          return Mono.just(processLogV2);
        }
      });
  }

  private ProcessLogV2 buildProcessLog(LocalDate date) {
    // The stored date is the previous day, which matches the lookup key, and the start and end
    // times are both set to now at creation.
    return ProcessLogV2.builder()
      .processName(PROCESS_NAME)
      .processDate(date.minusDays(1L))
      .processStatus(CREATED_STATUS)
      .processDateInit(LocalDateTime.now())
      .processDateEnd(LocalDateTime.now())
      .messageLog("Proceso de cargos financieros diario iniciado")
      .build();
  }
}
