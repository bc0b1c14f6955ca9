/*
 * Turns the finance charges of one calculation run into accounting movements, hands each to the
 * accounting use case and then yields the run's obligation. configureAccountInfo sums the charges
 * per type and shares one mutable movement list with the three per-type helpers through a
 * ProcessValueMovement. Each helper appends creation or annulment movements by comparing the
 * summed value with the obligation's accrued or balance field, according to the process type.
 * Zero-valued movements are dropped only after all helpers have run.
 */
package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovementFinanceCharge;
import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.financecharge.ProcessValueMovement;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.accounting.GenerateAccountingMovementFinanceChargeUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple3;

@RequiredArgsConstructor
public class ConfigureAccountMovementsUseCase {
    private final GenerateAccountingMovementFinanceChargeUseCase generateAccountingMovementFinanceChargeUseCase;
    private final ConfigureObligationUseCase configureObligationUseCase;

    /**
     * flatMap subscribes to the accounting call for each movement without fixing completion order.
     * collectList waits for all of them and the results are discarded, so the obligation is
     * emitted even when no movement was built. An error from the accounting use case ends the Mono
     * with that error.
     */
    public Mono<Obligation> generateAccountingMovement(CalculationInfo calculationInfo, List<FinanceCharge> financeCharges) {
        return configureAccountInfo(calculationInfo, financeCharges)
                .flatMap(generateAccountingMovementFinanceChargeUseCase::generateAccountingMovement)
                .collectList()
                .map(unused -> calculationInfo.getObligation());
    }

    private Flux<AccountingMovementFinanceCharge> configureAccountInfo(CalculationInfo calculationInfo,
                                                                       List<FinanceCharge> financeCharges) {

        // Filled by the helper methods through pvm, which holds this same list.
        List<AccountingMovementFinanceCharge> accountMovements = new ArrayList<>();
        // Only "diary" runs carry a date, and an end day of 15 gives day 14. Other process types
        // leave it null. Only the first creation movement in each helper copies it.
        final LocalDate processFinanceCharge = Objects.equals(calculationInfo.getProcessType(),
                "diary") ? calculationInfo.getProcessEndDate().minusDays(1) : null;

        // T1, T2 and T3 hold the summed amortized, remunerative and moratorium values, as passed
        // to the helpers below.
        Tuple3<BigDecimal, BigDecimal, BigDecimal> accumulatedValues = configureObligationUseCase
                .accumulatedValuesByTypeCharge(financeCharges);
        ProcessValueMovement pvm = ProcessValueMovement.builder()
                .obligation(calculationInfo.getObligation())
                .accountMovements(accountMovements)
                .type(calculationInfo.getProcessType())
                .processEndDate(processFinanceCharge)
                .build();


        // Amortization is not filtered by isAllowableVariation, unlike the two interest types.
        if (calculationInfo.getGenerateAmortized().equals(Boolean.TRUE)) {
            amortizedMovement(pvm, accumulatedValues.getT1());
        }
        // For non-"diary" runs, remunerative movements are built only when isAllowableVariation
        // returns FALSE for the obligation's remunerative balance against the new sum. Its result
        // must not be null, since equals is called on it.
        if (calculationInfo.getGenerateRemunerative().equals(Boolean.TRUE)
                && (calculationInfo.getProcessType().equals("diary")
                || configureObligationUseCase.isAllowableVariation(calculationInfo.getObligation()
                .getRemunerativeBalance(), accumulatedValues.getT2()).equals(Boolean.FALSE))
        ) {
            remunerativeMovement(pvm, accumulatedValues.getT2());
        }
        if (calculationInfo.getGenerateMoratorium().equals(Boolean.TRUE)
                && (calculationInfo.getProcessType().equals("diary")
                || configureObligationUseCase.isAllowableVariation(calculationInfo.getObligation()
                .getMoratoriumBalance(), accumulatedValues.getT3()).equals(Boolean.FALSE))) {
            moratoriumMovement(pvm, accumulatedValues.getT3());
        }

        // Runs after all three helpers, removing movements such as the creation from a "diary" run
        // whose moratorium sum is zero.
        accountMovements.removeIf(movementFinanceCharge -> movementFinanceCharge
                .getValue().compareTo(BigDecimal.ZERO) == 0);
        return Flux.fromIterable(accountMovements);
    }

    private void amortizedMovement(ProcessValueMovement pvm, BigDecimal amortized) {

        // && binds tighter than ||, so this reads (accrued differs && sum > 0 && re-causation) ||
        // diary, and every "diary" run books the full sum. For re-causation with accrued 100 and
        // sum 120, it books creation 120 and then annuls the previous 100, replacing the accrued
        // amount rather than adjusting it.
        if (pvm.getObligation().getAccruedAmortized().compareTo(amortized) != 0
                && amortized.compareTo(BigDecimal.ZERO) > 0
                && Objects.equals(pvm.getType(), "re-causation")
                || Objects.equals(pvm.getType(), "diary")
        ) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .processEndDate(pvm.getProcessEndDate())
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.DISCOUNT_AMORTIZATION)
                    .obligation(pvm.getObligation())
                    .value(amortized)
                    .build());

            if (Objects.equals(pvm.getType(), "re-causation")) {
                pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                        .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                        .type(FinanceChargeType.DISCOUNT_AMORTIZATION)
                        .obligation(pvm.getObligation())
                        .value(pvm.getObligation().getAccruedAmortized())
                        .build());
            }
        }

        // Des-causation annuls only the excess: accrued 100 and sum 80 give an annulment of 20,
        // and equal or larger sums add nothing.
        if (Objects.equals(pvm.getType(), "des-causation")
                && pvm.getObligation().getAccruedAmortized().compareTo(amortized) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                    .type(FinanceChargeType.DISCOUNT_AMORTIZATION)
                    .obligation(pvm.getObligation())
                    .value(pvm.getObligation().getAccruedAmortized().subtract(amortized))
                    .build());
        }

        // Causation books only the increase: sum 120 and accrued 100 give a creation of 20, and
        // equal or smaller sums add nothing.
        if (Objects.equals(pvm.getType(), "causation")
                && amortized.compareTo(pvm.getObligation().getAccruedAmortized()) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.DISCOUNT_AMORTIZATION)
                    .obligation(pvm.getObligation())
                    .value(amortized.subtract(pvm.getObligation().getAccruedAmortized()))
                    .build());
        }
    }

    private void remunerativeMovement(ProcessValueMovement pvm, BigDecimal remunerative) {

        // Same grouping as in amortizedMovement but without the positive-sum check. Re-causation
        // with accrued 50 and sum 0 books a creation of 0, later removed, and an annulment of 50.
        if (pvm.getObligation().getAccruedRemunerative().compareTo(remunerative) != 0
                && Objects.equals(pvm.getType(), "re-causation")
                || Objects.equals(pvm.getType(), "diary")
        ) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .processEndDate(pvm.getProcessEndDate())
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(remunerative)
                    .build());

            if (Objects.equals(pvm.getType(), "re-causation")) {
                pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                        .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                        .type(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION)
                        .obligation(pvm.getObligation())
                        .value(pvm.getObligation().getAccruedRemunerative())
                        .build());
            }
        }

        // Des-causation and causation here compare with remunerativeBalance, not
        // accruedRemunerative as in the re-causation branch; balance 70 and sum 60 give an
        // annulment of 10.
        if (Objects.equals(pvm.getType(), "des-causation")
                && pvm.getObligation().getRemunerativeBalance().compareTo(remunerative) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                    .type(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(pvm.getObligation().getRemunerativeBalance().subtract(remunerative))
                    .build());
        }
        // Causation books the increase over the balance: sum 90 and balance 70 give a creation of
        // 20.
        if (Objects.equals(pvm.getType(), "causation")
                && remunerative.compareTo(pvm.getObligation().getRemunerativeBalance()) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(remunerative.subtract(pvm.getObligation().getRemunerativeBalance()))
                    .build());
        }
    }

    private void moratoriumMovement(ProcessValueMovement pvm, BigDecimal moratorium) {
        // Reads as (accrued moratorium differs && re-causation) || diary; as for remunerative, a
        // zero sum still passes for re-causation.
        if (pvm.getObligation().getAccruedMoratorium().compareTo(moratorium) != 0
                && Objects.equals(pvm.getType(), "re-causation")
                || Objects.equals(pvm.getType(), "diary")) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .processEndDate(pvm.getProcessEndDate())
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(moratorium)
                    .build());

            if (Objects.equals(pvm.getType(), "re-causation")) {
                pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                        .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                        .type(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION)
                        .obligation(pvm.getObligation())
                        .value(pvm.getObligation().getAccruedMoratorium())
                        .build());
            }
        }

        // As for remunerative, des-causation and causation compare with moratoriumBalance, and the
        // gap between balance and sum becomes an annulment or a creation.
        if (Objects.equals(pvm.getType(), "des-causation")
                && pvm.getObligation().getMoratoriumBalance().compareTo(moratorium) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_ANNULMENT)
                    .type(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(pvm.getObligation().getMoratoriumBalance().subtract(moratorium))
                    .build());
        }
        if (Objects.equals(pvm.getType(), "causation")
                && moratorium.compareTo(pvm.getObligation().getMoratoriumBalance()) > 0) {
            pvm.getAccountMovements().add(AccountingMovementFinanceCharge.builder()
                    .scenarioId(AccountingConstants.SCENARIO_CREATION)
                    .type(FinanceChargeType.MORATORIUM_INTEREST_CAUSATION)
                    .obligation(pvm.getObligation())
                    .value(moratorium.subtract(pvm.getObligation().getMoratoriumBalance()))
                    .build());
        }
    }
}
