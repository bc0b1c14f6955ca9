package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.AccountingNature;
import co.com.bancolombia.model.accounting.AutoRetentionAccountingMovement;
import co.com.bancolombia.model.accounting.ViewAccountingMovementDetailInfo;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementDetailInfoRepository;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static co.com.bancolombia.model.accounting.AccountingConstants.*;
import static java.math.MathContext.DECIMAL64;
import static java.time.temporal.TemporalAdjusters.firstDayOfMonth;
import static java.time.temporal.TemporalAdjusters.lastDayOfMonth;

/**
 * On the last day of a month, posts a self-withholding income movement worth 2.5% of the net
 * balance of four income accounts over that month.
 */
@RequiredArgsConstructor
public class GenerateAutoRetentionAccountingMovementUseCase {
    private final ViewAccountingMovementDetailInfoRepository viewAccountingMovementDetailInfoRepository;
    private final AccountingMovementService accountingMovementService;

    private final static BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
    private final static Integer ROUNDED_SCALE_VALUE = 0;
    private final static BigDecimal AUTO_RETENTION_VALUE = BigDecimal.valueOf(2.5);

    /**
     * Only the last calendar day of a month is accepted. For example, the 30th of a 31-day month
     * is rejected.
     */
    public Mono<Void> generateAutoRetentionAccountingMovement(LocalDate date) {
        return date.equals(date.with(lastDayOfMonth()))
                ? validateAutoRetentionMovement(date)
                : Mono.error(new Throwable("Fecha no permitida para ejecutar el proceso"));
    }

    /**
     * Future dates are rejected. The date is already the month's last day, so the repeat-run check
     * counts movements on the two listed accounts within that single day. Any such movement blocks
     * a new run.
     */
    private Mono<Void> validateAutoRetentionMovement(LocalDate date) {
        return date.isAfter(LocalDate.now())
                ? Mono.error(new Throwable("La fecha es superior a la fecha actual"))
                : getMovementByAccountingAccountNumber(
                List.of("1630154482", "2519054482"), date.with(lastDayOfMonth()).atStartOfDay(),
                date.atTime(LocalTime.MAX)).count()
                .flatMap(countMovements -> {
                    if (countMovements == 0) return createAutoRetentionAccountingMovement(date);
                    return Mono.error(new Throwable("El proceso ya se ha ejecutado previamente"));
                });
    }

    /**
     * The window runs from midnight on the first of the month to the end of the execution day. The
     * reduce seed always emits, so a month with no movements yields zero totals, a zero
     * withholding value and a null product id. The difference is absolute: debit 200,000 against
     * credit 1,000,000 gives 800,000, the same as the reverse. Errors are rewrapped as plain
     * Throwable, keeping only the message.
     */
    private Mono<Void> createAutoRetentionAccountingMovement(LocalDate executionDate) {
        return getMovementByAccountingAccountNumber(List.of("4102024480", "4102184480", "4102224480", "4102424480"),
                executionDate.with(firstDayOfMonth()).atStartOfDay(), executionDate.atTime(LocalTime.MAX))
                .reduce(AutoRetentionAccountingMovement.builder().totalDebitValue(BigDecimal.ZERO).totalCreditValue(BigDecimal.ZERO).build(),
                        this::calculateTotalDebitAndCredit).log()
                .doOnNext(autoRetentionAccountingMovement -> autoRetentionAccountingMovement.setDifferenceTotalValue(
                        autoRetentionAccountingMovement.getTotalDebitValue()
                                .subtract(autoRetentionAccountingMovement.getTotalCreditValue()).abs()))
                .doOnNext(autoRetentionAccountingMovement -> autoRetentionAccountingMovement.setAutoRetentionValue(
                        calculateAutoRetentionValue(autoRetentionAccountingMovement.getDifferenceTotalValue(), AUTO_RETENTION_VALUE)
                )).log()
                .flatMap(autoRetentionAccountingMovement -> generateAutoRetentionMovement(autoRetentionAccountingMovement, executionDate))
                .onErrorMap(throwable -> new Throwable(throwable.getMessage()));
    }

    private Flux<ViewAccountingMovementDetailInfo> getMovementByAccountingAccountNumber(List<String> accountNumbers,
                                                                                        LocalDateTime initDate, LocalDateTime toDate) {
        return viewAccountingMovementDetailInfoRepository.getMovementDetailByAccountNumberAndBetweenDate(
                accountNumbers,
                initDate,
                toDate);
    }

    /**
     * Any nature other than exactly "DEBIT" is summed as credit. The seed is mutated in place, and
     * the product id is overwritten on every row, so the last row reduced decides it.
     */
    private AutoRetentionAccountingMovement calculateTotalDebitAndCredit(
            AutoRetentionAccountingMovement autoRetentionAccountingMovement,
            ViewAccountingMovementDetailInfo viewAccountingMovementDetailInfo) {
        if (viewAccountingMovementDetailInfo.getAccountNature().compareTo(AccountingNature.DEBIT.name()) == 0) {
            autoRetentionAccountingMovement.setTotalDebitValue(autoRetentionAccountingMovement.getTotalDebitValue().add(viewAccountingMovementDetailInfo.getValue()));
        } else {
            autoRetentionAccountingMovement.setTotalCreditValue(autoRetentionAccountingMovement.getTotalCreditValue().add(viewAccountingMovementDetailInfo.getValue()));
        }
        autoRetentionAccountingMovement.setProductId(viewAccountingMovementDetailInfo.getProductId());
        return autoRetentionAccountingMovement;
    }

    /**
     * Computes value × rate / 100, rounded half-up to whole units. For example, 800,000 × 2.5 /
     * 100 = 20,000, and 1,001 × 2.5 / 100 = 25.025 becomes 25. DECIMAL64 limits the division to 16
     * significant digits.
     */
    private BigDecimal calculateAutoRetentionValue(BigDecimal value, BigDecimal selfHoldingValue) {
        return value.multiply(selfHoldingValue)
                .divide(ONE_HUNDRED, DECIMAL64).setScale(ROUNDED_SCALE_VALUE, RoundingMode.HALF_UP);
    }

    private Mono<Void> generateAutoRetentionMovement(AutoRetentionAccountingMovement autoRetentionAccountingMovement,
                                                     LocalDate executionDate) {
        return saveAccountingMovement(
                accountingConceptAutoRetention(autoRetentionAccountingMovement),
                autoRetentionAccountingMovement.getProductId(), executionDate);

    }

    private Mono<Void> saveAccountingMovement(List<AccountingConcept> concepts, Long productId, LocalDate executionDate) {
        return accountingMovementService.generateAccountingMovement(
                AccountingMovement
                        .builder()
                        .product(productId)
                        .process(PROCESS_INCOME_SELF_HOLDING)
                        .event(EVENT_INCOME_SELF_HOLDING)
                        .scenario(SCENARIO_CREATION)
                        .concepts(concepts)
                        .createdAt(executionDate)
                        .build()
        );
    }

    /**
     * A single concept with no identification or obligation id.
     */
    private List<AccountingConcept> accountingConceptAutoRetention(
            AutoRetentionAccountingMovement autoRetentionAccountingMovement) {
        return List.of(
                buildAccountingConcept(autoRetentionAccountingMovement.getAutoRetentionValue())
        );
    }

    private AccountingConcept buildAccountingConcept(BigDecimal value) {
        return AccountingConcept.builder()
                .concept(CONCEPT_SELF_WITHHOLDING_VALUE_TAX_INCOME)
                .value(value)
                .build();
    }
}
