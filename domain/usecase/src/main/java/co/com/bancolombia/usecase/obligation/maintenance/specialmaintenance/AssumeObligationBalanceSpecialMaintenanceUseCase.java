/*
 * Applies special maintenance by charging each entry's balances against its obligation. It first
 * checks that the client has no payment applications in process. Then, for each entry, it saves an
 * applied payment instruction, lowers the obligation's balances, records a before/after history
 * snapshot and posts accounting movements. Each entry runs in its own reactive chain, and the
 * entry object itself is returned with the saved instruction's id set on it. Errors along the
 * public path are rewrapped as PaymentInstructionException with a failure prefix.
 */
package co.com.bancolombia.usecase.obligation.maintenance.specialmaintenance;

import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.common.State;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenance;
import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationRestService;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;
import co.com.bancolombia.usecase.accounting.AssumeObligationAccountingMovementMaintenanceSpecialUseCase;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

/**
 * Caso de uso que asume saldos de obligaciones en mantenimientos especiales, generando
 * instrucciones de pago, movimientos contables e historial de mantenimiento.
 */
@RequiredArgsConstructor
@Log
public class AssumeObligationBalanceSpecialMaintenanceUseCase {

  private final ClientService clientService;
  private final PaymentApplicationRestService paymentApplicationService;
  private final ObligationRepository obligationRepository;
  private final PaymentInstructionRepository paymentInstructionRepository;
  private final AssumeObligationAccountingMovementMaintenanceSpecialUseCase assumeObligationAccountingMovementMaintenanceSpecialUseCase;
  private final MaintenanceService maintenanceService;

  public Mono<List<SpecialMaintenance>> assumeObligationBalanceSpecialMaintenance(
      List<SpecialMaintenance> specialMaintenance, String maintenanceTypeCode) {

    // Only the first entry's client id is looked up. An empty list throws NoSuchElementException
    // here, before any reactive chain exists. If the client lookup completes empty, the result is
    // empty too, because the switchIfEmpty below sits inside the flatMap. The in-process check
    // also fails through onErrorMap, so its message arrives as "Proceso fallido: El cliente tiene
    // aplicaciones de pago en proceso".
    return clientService.getClientById(specialMaintenance.iterator().next().getClientId())
        .flatMap(client -> paymentApplicationService
            .getPaymentApplicationByDocumentClientAndState(
                client.getDocumentNumber(), State.IN_PROCESS.name()).count()
            .filter(countPaymentApplication -> countPaymentApplication == 0L)
            .flatMap(unused -> assumeObligationBalance(specialMaintenance, maintenanceTypeCode))
            .switchIfEmpty(Mono.defer(() -> Mono.error(new PaymentInstructionException(
                "El cliente tiene aplicaciones de pago en proceso"))))
        ).onErrorMap(error -> new PaymentInstructionException(
            "Proceso fallido: " + error.getMessage()));
  }

  private Mono<List<SpecialMaintenance>> assumeObligationBalance(
      List<SpecialMaintenance> specialMaintenance, String maintenanceTypeCode) {

    // index pairs each entry with its zero-based position, which becomes the instruction's order
    // number. flatMap subscribes to the entries concurrently, so the collected list follows
    // completion order. An entry whose obligation is not found emits nothing and is missing from
    // the list.
    return Flux.fromIterable(specialMaintenance).index()
        .flatMap(orderAndSpecialMaintenance -> createInstructionAndUpdateObligation(
            orderAndSpecialMaintenance, maintenanceTypeCode).flatMap(actionResult ->
            assumeObligationAccountingMovementMaintenanceSpecialUseCase
                .accountingMovementAssumeObligationSpecialMaintenance(maintenanceTypeCode,
                    actionResult).thenReturn(actionResult.getT1()))
            .map(paymentInstruction -> {
              // Mutates the caller's entry in place rather than building a new one.
              orderAndSpecialMaintenance.getT2()
                  .setPaymentInstructionId(paymentInstruction.getId());
              return orderAndSpecialMaintenance.getT2();
            })).collectList();
  }

  private Mono<Tuple2<PaymentInstruction, Obligation>> createInstructionAndUpdateObligation(
      Tuple2<Long, SpecialMaintenance> orderAndSpecialMaintenance, String maintenanceTypeCode) {
    // Instruction building and balance update each get their own copy of the obligation. This
    // leaves the original untouched, so it can serve as the before snapshot in history, and it is
    // the obligation paired with the instruction for the accounting step. The steps run in order:
    // instruction saved, obligation updated, history saved.
    return obligationRepository.findById(orderAndSpecialMaintenance.getT2().getObligationId())
        .flatMap(
            obligation -> generatePaymentInstruction(obligation.copy(),
                orderAndSpecialMaintenance.getT2(),
                orderAndSpecialMaintenance.getT1())
                .flatMap(paymentInstruction ->
                    updateObligationBalance(obligation.copy(), orderAndSpecialMaintenance.getT2(),
                        maintenanceTypeCode).flatMap(obligationUpdated ->
                            saveMaintenanceHistory(obligation, obligationUpdated,
                                orderAndSpecialMaintenance.getT2().getMaintenanceId()))
                        .thenReturn(Tuples.of(paymentInstruction, obligation))));
  }

  private Mono<PaymentInstruction> generatePaymentInstruction(Obligation obligation,
      SpecialMaintenance specialMaintenance, Long order) {
    return buildPaymentInstruction(obligation, specialMaintenance, order)
        .flatMap(paymentInstructionRepository::savePaymentInstruction).log();
  }

  private Mono<PaymentInstruction> buildPaymentInstruction(Obligation obligation,
      SpecialMaintenance specialMaintenance, Long order) {
    return Mono.just(
        PaymentInstruction.builder()
            .obligationId(obligation.getId())
            .principalValue(specialMaintenance.getPrincipalBalance())
            .remunerativeValue(specialMaintenance.getRemunerativeInterest())
            .moratoriumValue(specialMaintenance.getMoratoriumBalance())
            .state(PaymentInstruction.State.APPLIED)
            .createdAt(LocalDateTime.now())
            .obligationToleranceValue(BigDecimal.ZERO)
            .productModalitySequence(obligation.getProductModalitySequence())
            .discountForAmortize(BigDecimal.ZERO)
            .orderNumber(order.intValue())
            .totalValue(
                specialMaintenance.getPrincipalBalance()
                    .add(specialMaintenance.getRemunerativeInterest())
                    .add(specialMaintenance.getMoratoriumBalance()))
            .portfolioToleranceValue(BigDecimal.ZERO)
            .build());
  }

  private Mono<Obligation> updateObligationBalance(Obligation obligation,
      SpecialMaintenance specialMaintenance, String maintenanceTypeCode) {
    return setObligationBalanceValues(obligation, specialMaintenance, maintenanceTypeCode)
        .flatMap(obligationRepository::updateObligation);
  }

  private Mono<Obligation> setObligationBalanceValues(Obligation obligation,
      SpecialMaintenance specialMaintenance, String maintenanceTypeCode) {

    // For IDP001 the principal balance is left as is and only the interest balances are lowered.
    // For any other code, an obligation with principal 1000 and an entry with principal 200 ends
    // at 800.
    if (!MaintenanceType.IDP001.toString().equals(maintenanceTypeCode)) {
      obligation.setPrincipalBalance(
          obligation.getPrincipalBalance().subtract(specialMaintenance.getPrincipalBalance()));
    }

    // No lower bound is applied, so remunerative 30 minus an entry of 50 gives -20.
    obligation.setRemunerativeBalance(obligation.getRemunerativeBalance()
        .subtract(specialMaintenance.getRemunerativeInterest()));
    obligation.setMoratoriumBalance(obligation.getMoratoriumBalance()
        .subtract(specialMaintenance.getMoratoriumBalance()));
    return Mono.just(obligation);
  }

  private Mono<List<ObligationMaintenance>> saveMaintenanceHistory(Obligation originalObligation,
      Obligation obligationUpdated, Long maintenanceId) {
    // Stores a single before/after pair under the entry's maintenance id, and rewraps any history
    // failure with the same prefix the public method uses.
    return maintenanceService.saveMaintenanceHistory(List.of(BeforeAndAfterObligation.builder()
            .before(new ObligationMaintenance(originalObligation))
            .after(new ObligationMaintenance(obligationUpdated)).build()), maintenanceId)
        .onErrorMap(throwable ->
            new PaymentInstructionException("Proceso fallido: " + throwable.getMessage()));
  }
}
