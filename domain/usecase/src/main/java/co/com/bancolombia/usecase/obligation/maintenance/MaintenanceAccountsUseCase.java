/*
 * Turns a maintenance change in an obligation's disbursement value into an account receivable or
 * an account payable, then records the matching accounting movement. generateAccounts derives the
 * sign and size of the change, fetches the maintenance detail if none is given, and passes both to
 * a dispatcher that saves a payable or a receivable for the obligation's provider. The final step
 * sends the same absolute value and type to MaintenanceSpecialAccountingMovementsUseCase. The
 * maintenance type name selects enum values in MaintenanceType and DescriptionAccountPayable
 * through valueOf, so it must be a constant name in both.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.accountpayable.AccountPayable;
import co.com.bancolombia.model.accountpayable.enums.DescriptionAccountPayable;
import co.com.bancolombia.model.accountpayable.enums.StateAccountPayable;
import co.com.bancolombia.model.accountpayable.gateways.AccountPayableRepository;
import co.com.bancolombia.model.accountpayable.gateways.AccountPayableService;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableService;
import co.com.bancolombia.usecase.accounting.MaintenanceSpecialAccountingMovementsUseCase;
import co.com.bancolombia.usecase.receivables.CreateReceivableUseCase;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.java.Log;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@AllArgsConstructor
@Log
public class MaintenanceAccountsUseCase {
    private final CreateReceivableUseCase createReceivableUseCase;
    private final AccountPayableRepository accountPayableRepository;
    private final ReceivableService receivableService;
    private final AccountPayableService accountPayableService;
    private final MaintenanceService maintenanceService;
    private final ViewObligationRepository viewObligationRepository;
    private final MaintenanceSpecialAccountingMovementsUseCase maintenanceSpecialAccountingMovementsUseCase;

    /**
     * Type codes decided by generateAccounts: CXC leads to a receivable, CXP to a payable.
     */
    private static final String TYPE_CXC = "CXC";
    private static final String TYPE_CXP = "CXP";

    /**
     * The difference is after minus before. For example, 1,000 before and 1,200 after gives +200,
     * so a CXP payable of 200; 900 after gives -100, so a CXC receivable of 100. Zero gives CXC,
     * but the filter then empties the chain, so nothing is saved or accounted.
     */
    public Mono<BeforeAndAfterObligation> generateAccounts(BeforeAndAfterObligation beforeAndAfterObligation, Long maintenanceId, List<Maintenance> maintenanceTypes, ViewMaintenanceDetail detailMaintenance) {
        BigDecimal disbursement = beforeAndAfterObligation.getAfter().getDisbursementValue().subtract(beforeAndAfterObligation.getBefore().getDisbursementValue());
        String type = disbursement.compareTo(BigDecimal.ZERO) > 0 ? TYPE_CXP : TYPE_CXC;
        BigDecimal finalDisbursement = disbursement.abs();
        return Mono.just(type).filter(unused -> finalDisbursement.compareTo(BigDecimal.ZERO) != 0)
                .log()
                .zipWith(detailMaintenance == null ? maintenanceService.getMaintenance(maintenanceId) : Mono.just(detailMaintenance))
                .flatMap(typeAndViewMaintenanceDetail -> validateIsAccountReceivableOrAccountPayable(typeAndViewMaintenanceDetail, finalDisbursement, beforeAndAfterObligation))
                .flatMap(accountedObligation -> maintenanceSpecialAccountingMovementsUseCase.accountingMovementAccountPayableAndReceivable(accountedObligation, maintenanceTypes, finalDisbursement, type).log())
                .thenReturn(beforeAndAfterObligation).log();
    }

    /**
     * Routes on the type code held in the tuple. The saved record is discarded and the same pair
     * is passed on, so the accounting step runs even when no view obligation was found and nothing
     * was saved.
     */
    private Mono<BeforeAndAfterObligation> validateIsAccountReceivableOrAccountPayable(Tuple2<String, ViewMaintenanceDetail> typeAndViewMaintenanceDetail, BigDecimal value, BeforeAndAfterObligation beforeAndAfterObligation) {
        if (typeAndViewMaintenanceDetail.getT1().equals(TYPE_CXC)) {
            return saveReceivable(beforeAndAfterObligation.getAfter(), value, typeAndViewMaintenanceDetail.getT2()).thenReturn(beforeAndAfterObligation);
        }
        if (typeAndViewMaintenanceDetail.getT1().equals(TYPE_CXP)) {
            return accountPayableSave(beforeAndAfterObligation.getAfter(), value, typeAndViewMaintenanceDetail.getT2()).thenReturn(beforeAndAfterObligation);
        }
        return Mono.just(beforeAndAfterObligation);
    }

    /**
     * The provider id, read from the obligation's view row, becomes the payable's client. A new
     * payable starts PENDING with nothing paid and no obligation id, and both timestamps are set
     * to now.
     */
    private Mono<AccountPayable> accountPayableSave(ObligationMaintenance obligationMaintenance, BigDecimal value, ViewMaintenanceDetail maintenanceDetail) {
        return viewObligationRepository.findByObligationId(obligationMaintenance.getId())
                .flatMap(viewObligation -> accountPayableRepository.saveAccountPayable(AccountPayable.builder()
                        .maintenanceId(maintenanceDetail.getIdMaintenance())
                        .clientId(viewObligation.getProviderId())
                        .obligationId(null)
                        .value(value)
                        .paidValue(BigDecimal.ZERO)
                        .state(StateAccountPayable.PENDING)
                        .codeMaintenanceType(MaintenanceType.valueOf(maintenanceDetail.getTypeMaintenance()))
                        .description(DescriptionAccountPayable.valueOf(maintenanceDetail.getTypeMaintenance()).getDescription())
                        .updatedAt(LocalDateTime.now())
                        .createdAt(LocalDateTime.now())
                        .build()));
    }

    /**
     * Builds the same payable as accountPayableSave but leaves both timestamps unset and saves
     * nothing.
     */
    private AccountPayable buildAccountPayable(ViewMaintenanceDetail maintenanceDetail, ViewObligation viewObligation,
                                               BigDecimal value) {
        return AccountPayable.builder()
                .maintenanceId(maintenanceDetail.getIdMaintenance())
                .clientId(viewObligation.getProviderId())
                .obligationId(null)
                .value(value)
                .paidValue(BigDecimal.ZERO)
                .state(StateAccountPayable.PENDING)
                .codeMaintenanceType(MaintenanceType.valueOf(maintenanceDetail.getTypeMaintenance()))
                .description(DescriptionAccountPayable.valueOf(maintenanceDetail.getTypeMaintenance()).getDescription())
                .build();
    }

    /**
     * Maintenance types that DescriptionAccountPayable.isMaintenanceSpecialInEnum accepts create
     * the receivable already PAID; others create it as CREATED. The receivable is typed MTTO and
     * is saved through CreateReceivableUseCase.
     */
    private Mono<Receivable> saveReceivable(ObligationMaintenance obligationMaintenance, BigDecimal value, ViewMaintenanceDetail maintenanceDetail) {
        return viewObligationRepository.findByObligationId(obligationMaintenance.getId())
                .flatMap(viewObligation -> createReceivableUseCase.createReceivable(Receivable.builder()
                        .clientId(viewObligation.getProviderId())
                        .obligationId(null)
                        .value(value)
                        .paidValue(BigDecimal.ZERO)
                        .state(DescriptionAccountPayable.isMaintenanceSpecialInEnum(maintenanceDetail.getTypeMaintenance()) ? Receivable.State.PAID : Receivable.State.CREATED)
                        .type(Receivable.Type.MTTO)
                        .description(DescriptionAccountPayable.valueOf(maintenanceDetail.getTypeMaintenance()).getDescription())
                        .createdAt(LocalDateTime.now())
                        .updatedAt(LocalDateTime.now())
                        .maintenanceId(maintenanceDetail.getIdMaintenance())
                        .build()));


    }

    /**
     * Same receivable as saveReceivable without timestamps and without saving.
     */
    private Receivable buildReceivable(ViewObligation viewObligation, BigDecimal value, ViewMaintenanceDetail maintenanceDetail) {
        return Receivable.builder()
                .clientId(viewObligation.getProviderId())
                .obligationId(null)
                .value(value)
                .paidValue(BigDecimal.ZERO)
                .state(DescriptionAccountPayable.isMaintenanceSpecialInEnum(maintenanceDetail.getTypeMaintenance())
                        ? Receivable.State.PAID : Receivable.State.CREATED)
                .type(Receivable.Type.MTTO)
                .description(DescriptionAccountPayable.valueOf(maintenanceDetail.getTypeMaintenance()).getDescription())
                .maintenanceId(maintenanceDetail.getIdMaintenance())
                .build();
    }
}
