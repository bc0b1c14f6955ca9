/*
 * Recalculates the payback draft of a maintenance when its existing draft has a positive shared
 * discount value. The obligation, payment application and applied payment instruction are loaded
 * together, and new draft values are computed from them and the payment date. The old draft's
 * state then picks the branch. A pending draft is replaced: a new draft is created with creation
 * accounting movements, then the old one is annulled with annulment movements. Any other state
 * only books the change in shared discount: an increase is saved as a new draft and a decrease
 * becomes a receivable, each followed by creation movements.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.accounting.AccountMovementPaymentApplication;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.PrepaymentPaybackDraftMaintenanceResponse;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.paymentapplication.PaymentApplication;
import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationRestService;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.gateways.PaymentInstructionRepository;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.usecase.accounting.MaintenancePaymentApplicationAccountingMovementsUseCase;
import co.com.bancolombia.usecase.paybackdraft.FindPaybackDraftUseCase;
import co.com.bancolombia.usecase.paybackdraft.GeneratePaybackDraftUseCase;
import co.com.bancolombia.usecase.receivables.CreateReceivableUseCase;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple3;

/**
 * The generated constructor takes the ten instance fields in declaration order, so reordering
 * those fields changes its parameter order for every caller that builds this use case.
 */
@AllArgsConstructor
public class RecalculationPrepaymentPaybackDraftMaintenanceUseCase {

    /**
     * Scenario codes passed to generateMovementsDPPMaintenance: this one marks creation movements,
     * the next one annulment movements.
     */
    private static final Long SCENARIO_CREATION = 1L;
    private static final Long SCENARIO_ANNULMENT = 2L;
    private final  FindPaybackDraftUseCase findPaybackDraftUseCase;
    private final  PaybackDraftRepository paybackDraftRepository;
    private final  GeneratePaybackDraftUseCase generatePaybackDraftUseCase;
    private final  ObligationRepository obligationRepository;
    private final  PaymentApplicationRestService paymentApplicationRestService;
    private final  PaymentInstructionRepository paymentInstructionRepository;
    private final ReceivableRepository receivableRepository;
    private final MaintenanceService maintenanceService;
    private final MaintenancePaymentApplicationAccountingMovementsUseCase maintenancePaymentApplicationAccountingMovementsUseCase;
    private final CreateReceivableUseCase createReceivableUseCase;



    /**
     * Drafts whose shared discount is zero or negative are filtered out, so the call completes
     * without work. It also completes empty when no draft is found for the maintenance.
     */
    public Mono<Void> recalculationPaybackDraft(Long maintenanceId) {
        return findPaybackDraftUseCase.findPaybackDraftByIdMaintenance(maintenanceId)
                .filter(paybackDraft -> paybackDraft.getSharedDiscountValue().compareTo(BigDecimal.ZERO) > 0)
                .flatMap(newPaybackDraft -> createRecalculationPaybackDraft(newPaybackDraft, maintenanceId))
                .then();
    }

    /**
     * The payment date comes from the payment application (second tuple element). The obligation,
     * instruction, old draft and computed values are bundled into one response object so every
     * later step can reach them.
     */
    private Mono<Void> createRecalculationPaybackDraft(PaybackDraft paybackDraft, Long maintenanceId) {
        return getObligationAndPaymentApplicationAndPaymentInstruction(paybackDraft, maintenanceId)
                .flatMap(tuple3 -> generatePaybackDraftUseCase.calculatingPaybackDraft(tuple3.getT1(), tuple3.getT3(), tuple3.getT2().getPaymentDate())
                        .flatMap(newDataPaybackDraft -> validatePaybackDraft(PrepaymentPaybackDraftMaintenanceResponse.builder()
                                        .maintenanceId(maintenanceId)
                                        .newDataPaybackDraft(newDataPaybackDraft)
                                        .oldPaybackDraft(paybackDraft)
                                        .paymentInstruction(tuple3.getT3())
                                        .obligation(tuple3.getT1())
                                        .paymentApplication(tuple3.getT2())
                                        .build())));
    }

    /**
     * Mono.zip emits only when all three lookups emit. If any completes empty, the zip completes
     * empty and no recalculation happens; an error in any of them fails the whole flow.
     */
    private Mono<Tuple3<Obligation, PaymentApplication, PaymentInstruction>> getObligationAndPaymentApplicationAndPaymentInstruction(PaybackDraft paybackDraft, Long maintenanceId) {
        return Mono.zip(obligationRepository.findByMaintenanceId(maintenanceId)
                , paymentApplicationRestService.getPaymentByPaybackDraftId(paybackDraft.getId())
                , paymentInstructionRepository.getPaymentInstructionApplied(paybackDraft.getId())
        );
    }

    /**
     * In the pending branch the replacement draft is built from obligation, application and
     * instruction, not from the computed values. The order is creation movements, then annulling
     * the old draft, then annulment movements. Because then() waits only for completion, the
     * annulment still runs if createPaybackDraft emits nothing.
     */
    private Mono<Void> validatePaybackDraft(PrepaymentPaybackDraftMaintenanceResponse maintenanceResponse) {
        if(PaybackDraft.State.PENDING.equals(maintenanceResponse.getOldPaybackDraft().getState())){
            return generatePaybackDraftUseCase.createPaybackDraft(maintenanceResponse.getObligation(), maintenanceResponse.getPaymentApplication(), maintenanceResponse.getPaymentInstruction())
                    .flatMap(newPaybackDraft -> createAccountMovements(maintenanceResponse,newPaybackDraft))
                    .then(annulledPaybackDraft(maintenanceResponse.getOldPaybackDraft()))
                    .then(annulAccountMovements(maintenanceResponse));
        } else {
            // When the difference step completes empty (equal shared discounts), no accounting
            // movements are generated.
            return calculationDifferencePaybackDraft(maintenanceResponse.getOldPaybackDraft(), maintenanceResponse.getNewDataPaybackDraft(), maintenanceResponse.getMaintenanceId())
                    .flatMap(paybackDraft -> createAccountMovements(maintenanceResponse, paybackDraft));
        }
    }

    /**
     * toBuilder yields a new instance with state ANNULLED; the passed draft keeps its own state
     * field.
     */
    private Mono<PaybackDraft> annulledPaybackDraft(PaybackDraft paybackDraft) {
        return paybackDraftRepository.updatePaybackDraft(paybackDraft.toBuilder()
                .state(PaybackDraft.State.ANNULLED)
                .build());
    }

    /**
     * Example: old shared discount 100 and new 150 gives compareTo < 0, so a draft for the extra
     * 50 is saved. Old 150 and new 100 goes to the else branch, where the 50 becomes a receivable
     * built with the maintenance detail. If getMaintenance is empty, the receivable is skipped but
     * the difference draft is still returned for movements.
     */
    private Mono<PaybackDraft> calculationDifferencePaybackDraft(PaybackDraft oldPaybackDraft, PaybackDraft newDataPaybackDraft, Long maintenanceId) {
        if(oldPaybackDraft.getSharedDiscountValue().compareTo(newDataPaybackDraft.getSharedDiscountValue()) == 0){
            return Mono.empty();
        }
        if(oldPaybackDraft.getSharedDiscountValue().compareTo(newDataPaybackDraft.getSharedDiscountValue()) < 0){
            return calculationHighestPaybackDraftSharedDiscount(oldPaybackDraft, newDataPaybackDraft)
                    .flatMap(paybackDraftRepository::savePaybackDraft);
        }else{
            return calculationMinorPaybackDraftSharedDiscount(oldPaybackDraft, newDataPaybackDraft)
                    .flatMap(paybackDraft -> maintenanceService.getMaintenance(maintenanceId)
                            .flatMap(maintenanceDetail -> receivableRepository.saveReceivable(createReceivableUseCase.buildReceivable(paybackDraft,maintenanceDetail)))
                            .then(Mono.just(paybackDraft)));
        }
    }

    /**
     * The old draft's payback value is first overwritten as shared discount minus GMF minus RFT;
     * this must happen before the builder reads it. Example: old 100, 4, 6 gives old value 90. New
     * shared 150, GMF 6, RFT 9, value 135 gives a difference of 50, 2, 3 and 45. Other fields,
     * such as the id, come from the new draft.
     */
    private Mono<PaybackDraft> calculationHighestPaybackDraftSharedDiscount(PaybackDraft oldPaybackDraft, PaybackDraft newPaybackDraft) {
        oldPaybackDraft.setPaybackDraftValue(oldPaybackDraft.getSharedDiscountValue()
                .subtract(oldPaybackDraft.getGmfValue())
                .subtract(oldPaybackDraft.getRftValue()));
        return Mono.just(newPaybackDraft.toBuilder()
                .sharedDiscountValue(newPaybackDraft.getSharedDiscountValue().subtract(oldPaybackDraft.getSharedDiscountValue()))
                .gmfValue(newPaybackDraft.getGmfValue().subtract(oldPaybackDraft.getGmfValue()))
                .rftValue(newPaybackDraft.getRftValue().subtract(oldPaybackDraft.getRftValue()))
                .paybackDraftValue( newPaybackDraft.getPaybackDraftValue().subtract(oldPaybackDraft.getPaybackDraftValue()))
                .build());
    }

    /**
     * Mirror of the increase case, subtracting new from old after the same overwrite of the old
     * payback value. Example: old shared 150, GMF 6, RFT 9 gives old value 135. New 100, 4, 6 with
     * value 90 gives a difference of 50, 2, 3 and 45.
     */
    private Mono<PaybackDraft> calculationMinorPaybackDraftSharedDiscount(PaybackDraft oldPaybackDraft, PaybackDraft newPaybackDraft) {
        oldPaybackDraft.setPaybackDraftValue(oldPaybackDraft.getSharedDiscountValue()
                .subtract(oldPaybackDraft.getGmfValue())
                .subtract(oldPaybackDraft.getRftValue()));
        return Mono.just(newPaybackDraft.toBuilder()
                .sharedDiscountValue(oldPaybackDraft.getSharedDiscountValue().subtract(newPaybackDraft.getSharedDiscountValue()))
                .gmfValue(oldPaybackDraft.getGmfValue().subtract( newPaybackDraft.getGmfValue()))
                .rftValue(oldPaybackDraft.getRftValue().subtract(newPaybackDraft.getRftValue()))
                .paybackDraftValue(oldPaybackDraft.getPaybackDraftValue().subtract(newPaybackDraft.getPaybackDraftValue()))
                .build());
    }

    /**
     * Annulment movements always use the old draft, with the annulment scenario code.
     */
    private Mono<Void> annulAccountMovements(PrepaymentPaybackDraftMaintenanceResponse maintenanceResponse) {
        return maintenancePaymentApplicationAccountingMovementsUseCase.generateMovementsDPPMaintenance(buildAccountMovementPaymentApplication(maintenanceResponse), maintenanceResponse.getOldPaybackDraft(), SCENARIO_ANNULMENT, maintenanceResponse.getMaintenanceId());
    }

    /**
     * Creation movements use whichever draft the caller passes: the newly created one in the
     * pending branch, or the difference draft otherwise.
     */
    private Mono<Void> createAccountMovements(PrepaymentPaybackDraftMaintenanceResponse maintenanceResponse, PaybackDraft paybackDraft) {
        return maintenancePaymentApplicationAccountingMovementsUseCase.generateMovementsDPPMaintenance(buildAccountMovementPaymentApplication(maintenanceResponse), paybackDraft, SCENARIO_CREATION, maintenanceResponse.getMaintenanceId());
    }

    /**
     * Rebuilt on each call from the same response. Dates and client document come from the payment
     * application and obligation, amounts and instruction id from the payment instruction, so
     * creation and annulment movements share identical inputs apart from the draft and scenario.
     */
    private AccountMovementPaymentApplication buildAccountMovementPaymentApplication(PrepaymentPaybackDraftMaintenanceResponse maintenanceResponse) {
        return AccountMovementPaymentApplication.builder()
                .paymentDate(maintenanceResponse.getPaymentApplication().getPaymentDate())
                .netDueDate(maintenanceResponse.getObligation().getNetDueDate())
                .totalDueDate(maintenanceResponse.getObligation().getTotalDueDate())
                .clientDocument(maintenanceResponse.getPaymentApplication().getClientDocument())
                .principalValue(maintenanceResponse.getPaymentInstruction().getPrincipalValue())
                .remunerativeValue(maintenanceResponse.getPaymentInstruction().getRemunerativeValue())
                .moratoriumValue(maintenanceResponse.getPaymentInstruction().getMoratoriumValue())
                .discountForAmortize(maintenanceResponse.getPaymentInstruction().getDiscountForAmortize())
                .businessRelationshipId(maintenanceResponse.getObligation().getBusinessRelationshipId())
                .paymentInstructionId(maintenanceResponse.getPaymentInstruction().getId())
                .obligationId(maintenanceResponse.getObligation().getId())
                .build();
    }
}
