/*
 * Runs the block and unlock jobs for clients with obligations in default, tracking each job
 * through a control record keyed by process name and date. getProcessStatus loads that record, or
 * builds a default WAITING one, and proceeds only when it is WAITING: it saves the record as
 * PROCESSING and then launches the job. The job is fire-and-forget: setProcess subscribes to the
 * ClientBlockGateway calls and later saves FINISHED_OK or FINISHED_ERROR with a summary message.
 * Holiday data from HolidayGateway only adds a note to the record and also drives the date
 * rollback used to pick which obligations to block.
 */
package co.com.bancolombia.usecase.obligation;

import co.com.bancolombia.model.client.ClientBlock;
import co.com.bancolombia.model.client.gateways.ClientBlockGateway;
import co.com.bancolombia.model.exception.TechnicalException;
import co.com.bancolombia.model.holiday.Holiday;
import co.com.bancolombia.model.holiday.gateway.HolidayGateway;
import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.gateways.ProcessObligationAutomaticControlRepository;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class DefaultObligationUseCase {

  private final ObligationRepository obligationRepository;
  private final HolidayGateway holidayGateway;
  private final ProcessObligationAutomaticControlRepository processObligationAutomaticControlRepository;

  private final ClientBlockGateway blockClientAutomatic;
  /**
   * These names key the control-record lookup, so the block and unlock jobs each keep their own
   * status per date.
   */
  public static final String PROCESS_NAME_BLOCK = "OBLIGATION_DEFAULT_3_BLOCK";
  public static final String PROCESS_NAME_UNLOCK = "OBLIGATION_DEFAULT_3_UNLOCK";
  private static final Long DEFAULT_THREE_DAYS = 3L;
  private static final Long DEFAULT_TWO_DAYS = 2L;
  private static final Long DEFAULT_ONE_DAYS = 1L;

  /**
   * Pairs the holiday flag with the stored record, or with an unsaved WAITING default when none
   * exists. The messageLog is always overwritten, with either an empty string or a
   * non-business-day note. A holiday does not stop processing. If the holiday lookup emits
   * nothing, the zip emits nothing.
   */
  public Mono<ProcessObligationAutomaticControl> checkProcessStatus(
      String processName, LocalDate processDate) {
    return isNotBusinessDay(processDate)
        .zipWith(
            processObligationAutomaticControlRepository
                .getProcessObligationAutomaticDate(processName, processDate)
                .defaultIfEmpty(
                    ProcessObligationAutomaticControl.builder()
                        .processName(processName)
                        .processDate(processDate)
                        .processDateInit(LocalDateTime.now())
                        .processDateFin(LocalDateTime.now())
                        .processStatus(ProcessObligationAutomaticControl.STATUS.WAITING)
                        .build()),
            (aBoolean, processObligationAutomaticControl) ->
                processObligationAutomaticControl
                    .toBuilder()
                    .messageLog(
                        !aBoolean ? "" : String.format("Fecha %s esta como dia no habil", processDate))
                    .build());
  }

  /**
   * Goes back three days, then back over non-business days, then moves a Friday to Thursday and a
   * weekend day two days earlier. For example, a Monday run with no holidays gives Friday, which
   * becomes Thursday. The result is passed on as the due-date cutoff for blocking.
   */
  public Mono<ProcessObligationAutomaticControl> checkProcessDefaultObligationClientMoreThreeDays(
      String codeCausal, LocalDate processDate) {
    LocalDate processDateMinusThree = processDate.minusDays(DEFAULT_THREE_DAYS);
    LocalDate lastDateBusiness = getLastDate(processDateMinusThree);
    DayOfWeek dayOfWeek = lastDateBusiness.getDayOfWeek();
    if (DayOfWeek.FRIDAY.equals(dayOfWeek)) {
      lastDateBusiness = lastDateBusiness.minusDays(DEFAULT_ONE_DAYS);
    } else if (DayOfWeek.SATURDAY.equals(dayOfWeek) || DayOfWeek.SUNDAY.equals(dayOfWeek)) {
      lastDateBusiness = lastDateBusiness.minusDays(DEFAULT_TWO_DAYS);
    }
    LocalDate processDateFinal = lastDateBusiness;
    StringBuilder message =
        new StringBuilder()
            .append("Calculate ")
            .append(processDateMinusThree)
            .append(" Process ")
            .append((processDateFinal));
    // Emits the record as soon as it is marked PROCESSING; the blocking itself continues
    // asynchronously. When the record is not WAITING, switchIfEmpty emits the current record
    // unchanged and nothing runs.
    return getProcessStatus(PROCESS_NAME_BLOCK, processDate)
        .doOnNext(
            processObligationAutomaticControl ->
                processFunctionBlock(
                    message, processDateFinal, codeCausal, processObligationAutomaticControl))
        .switchIfEmpty(checkProcessStatus(PROCESS_NAME_BLOCK, processDate))
        .onErrorMap(e -> new TechnicalException(e.getMessage()));
  }

  public void processFunctionBlock(
      StringBuilder message,
      LocalDate processDateFinal,
      String codeCausal,
      ProcessObligationAutomaticControl obligationAutomaticControl) {

    // The counter is shared with the per-client callbacks and read on completion, so the message
    // reports how many block calls emitted a result.
    AtomicInteger clientBlockNumber = new AtomicInteger();
    // Each distinct holder is blocked with the flag TRUE. flatMap runs these calls concurrently,
    // so completion order is not preserved.
    Flux<ClientBlock> clientBlockFlux =
        getFluxHolderList(processDateFinal)
            .flatMap(
                holder ->
                    blockClientAutomatic
                        .blockClientAutomatic(codeCausal, holder, Boolean.TRUE)
                        .doOnNext(clientBlock -> clientBlockNumber.incrementAndGet()));
    setProcess(clientBlockFlux, message, obligationAutomaticControl, clientBlockNumber);
  }

  /**
   * Mirrors the block path, but uses the caller's MDM list and the flag FALSE. Duplicates in the
   * list are not removed, so each one triggers its own call.
   */
  public void processFunctionUnlock(
      StringBuilder message,
      List<String> mdmList,
      String codeCausal,
      ProcessObligationAutomaticControl processObligationAutomaticControl) {
    AtomicInteger clientBlockNumber = new AtomicInteger();
    Flux<ClientBlock> clientBlockFlux =
        Flux.fromIterable(mdmList)
            .flatMap(
                mdm ->
                    blockClientAutomatic
                        .blockClientAutomatic(codeCausal, mdm, Boolean.FALSE)
                        .doOnNext(clientBlock -> clientBlockNumber.incrementAndGet()));
    setProcess(clientBlockFlux, message, processObligationAutomaticControl, clientBlockNumber);
  }

  /**
   * Mutates the shared control record and message, then subscribes without returning anything, so
   * callers never wait for the outcome. doOnTerminate runs after either completion or error, so
   * the end time, message and final save happen once the status has been set.
   */
  private void setProcess(
      Flux<ClientBlock> clientBlockFlux,
      StringBuilder message,
      ProcessObligationAutomaticControl processObligationAutomaticControl,
      AtomicInteger clientBlockNumber) {
    clientBlockFlux
        .doOnComplete(
            () -> {
              processObligationAutomaticControl.setProcessStatus(
                  ProcessObligationAutomaticControl.STATUS.FINISHED_OK);
              message
                  .append(", Terminado, se procesaron ")
                  .append(clientBlockNumber.get())
                  .append(" elementos");
            })
        .doOnError(
            throwable -> {
              processObligationAutomaticControl.setProcessStatus(
                  ProcessObligationAutomaticControl.STATUS.FINISHED_ERROR);
              message.append(", Error: ").append(throwable.getMessage());
            })
        .doOnTerminate(
            () -> {
              processObligationAutomaticControl.setProcessDateFin(LocalDateTime.now());
              processObligationAutomaticControl.setMessageLog(message.toString());
              processObligationAutomaticControlRepository
                  .updateRateObligationProcessToday(processObligationAutomaticControl)
                  .subscribe();
            })
        .subscribe();
  }

  /**
   * Duplicates are removed on the repository values before they are converted to strings. log()
   * writes every Reactor signal to the log.
   */
  public Flux<String> getFluxHolderList(LocalDate processDate) {
    return obligationRepository
        .getObligationsLessOrEqualTotalDueDateAndStatus(processDate)
        .log()
        .distinct()
        .map(String::valueOf);
  }

  /**
   * Always works on the current date and discards the record through then(), signalling only
   * completion or a TechnicalException.
   */
  public Mono<Void> unlockProcessDefaultObligationClientMoreThreeDays(
      String codeCausal, List<String> mdmList) {
    LocalDate processDate = LocalDate.now();
    StringBuilder message = new StringBuilder().append("Process ").append((processDate));
    return getProcessStatus(PROCESS_NAME_UNLOCK, LocalDate.now())
        .doOnNext(
            processObligationAutomaticControl ->
                processFunctionUnlock(message, mdmList, codeCausal, processObligationAutomaticControl))
        .switchIfEmpty(checkProcessStatus(PROCESS_NAME_UNLOCK, processDate))
        .onErrorMap(e -> new TechnicalException(e.getMessage()))
        .then();
  }

  /**
   * Emits only when the record is WAITING. In that case it sets PROCESSING, persists the record
   * and emits the repository's returned value. An empty result is what triggers the callers'
   * switchIfEmpty fallback.
   */
  private Mono<ProcessObligationAutomaticControl> getProcessStatus(
      String process, LocalDate processDate) {
    return checkProcessStatus(process, processDate)
        .filter(
            processObligationAutomaticControl ->
                processObligationAutomaticControl
                    .getProcessStatus()
                    .equals(ProcessObligationAutomaticControl.STATUS.WAITING))
        .doOnNext(
            processObligationAutomaticControl ->
                processObligationAutomaticControl.setProcessStatus(
                    ProcessObligationAutomaticControl.STATUS.PROCESSING))
        .zipWhen(processObligationAutomaticControlRepository::updateRateObligationProcessToday, (a, b) -> b);
  }

  /**
   * Blocks on the holiday lookup at each step and recurses one day back while the day is
   * non-business. If the lookup is empty, block() returns null, which does not equal TRUE, so the
   * date is kept.
   */
  private LocalDate getLastDate(LocalDate date) {
    if (Boolean.TRUE.equals(isNotBusinessDay(date).block()))
      return getLastDate(date.minusDays(1L));
    else return date;
  }

  private Mono<Boolean> isNotBusinessDay(LocalDate date) {
    return holidayGateway.checkDate(date).map(Holiday::isNotBusinessDay);
  }
}
