/*
 * Applies maintenance changes to an Obligation in place and recomputes the values that depend on
 * them. configureObligation walks the maintenance list in order. For each entry it reads the
 * obligation's days with cost from the info view, then routes the entry through setDays, which
 * updates dates and either recalculates after a net due date change or applies rate changes. The
 * other public methods adjust the payable balance from the account payable sum or from a change in
 * disbursement value, or reduce balances by special maintenance amounts. Every method mutates the
 * Obligation object it receives.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.accountpayable.gateways.AccountPayableRepository;
import co.com.bancolombia.model.holiday.Holiday;
import co.com.bancolombia.model.holiday.gateway.HolidayGateway;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.gateways.ViewObligationInfoRepository;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceTypeBaseCode;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfoResume;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateAmortizationRate;
import co.com.bancolombia.usecase.common.financialcalculations.CalculatePresentValue;
import co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@AllArgsConstructor
public class ConfigureMaintenanceObligationUseCase {

    /**
     * An obligation whose base equals 360 counts days with the 360-day rule. Any other base counts
     * with the 365-day rule.
     */
    private static final Integer BASE_360 = 360;
    private static final String TYPE_CXC = "CXC";
    private static final String TYPE_CXP = "CXP";
    private static final String DASH = "-";
    private final HolidayGateway holidayGateway;
    private final ViewObligationInfoRepository viewObligationInfoRepository;
    private final AccountPayableRepository accountPayableRepository;

    /**
     * The PVT001 and CFVT001 types set the total due date from the value as ISO date text. PVT002
     * does so only when its value contains a dash. A type containing the CFVN00 code sets the net
     * due date and returns the recalculation, so rates are skipped for it. Every other type goes
     * to rates.
     */
    private Mono<Obligation> setDays(Obligation obligation, Maintenance maintenanceType, Long daysWithCost) {
        String field = maintenanceType.getType();
        String value = maintenanceType.getValue();

        if (field.equals(MaintenanceType.PVT001.toString()) ||
                field.equals(MaintenanceType.CFVT001.toString()) ||
                (field.equals(MaintenanceType.PVT002.toString()) && value.contains(DASH))) {
            obligation.setTotalDueDate(LocalDate.parse(value));
        }

        if (field.contains(MaintenanceTypeBaseCode.CFVN00.toString())) {
            obligation.setNetDueDate(LocalDate.parse(value));
            return recalculateObligationToChangeNetDueDate(obligation, daysWithCost);
        }
        return rates(field, value, obligation);
    }


    public Mono<Obligation> configureObligation(List<Maintenance> maintenanceTypes, Obligation obligation) {

        return Flux.fromIterable(maintenanceTypes)
                .concatMap(maintenanceType -> getDaysWithCost(obligation)
                        .flatMap(daysWithCost -> setDays(obligation, maintenanceType, daysWithCost)))
                .last(obligation);
    }

    public Mono<Obligation> getSumAccountPayable(Obligation obligation) {
        // When the repository emits no sum, the result is empty and the payable balance is left
        // unchanged.
        return accountPayableRepository.getSumAccountPayable(obligation.getId())
                .flatMap(res -> {
                    obligation.setPayableBalance(res);
                    return Mono.just(obligation);
                });
    }

    private Mono<Long> getDaysWithCost(Obligation obligation) {
        return viewObligationInfoRepository.findByObligationId(obligation.getId()).log()
                .map(ViewObligationInfoResume::getDaysWithCost);
    }

    /**
     * The value from calculateInterestVA, over the days from creation to the new net due date, is
     * rounded half-up to whole units and becomes the disbursement. The discount is the invoice
     * minus that disbursement. For example, an invoice of 1,000,000 with a computed 980,000.4
     * gives a disbursement of 980,000 and a discount of 20,000. The total due date becomes the net
     * due date plus the days with cost, and is then moved to a business day.
     */
    private Mono<Obligation> recalculateObligationToChangeNetDueDate(Obligation obligation, Long daysWithCost) {
        BigDecimal disbursementValue = BasicCalculus
                .calculateInterestVA(obligation.getInvoiceValue(),
                        obligation.getProviderRate(), CalculateDays.calculateDays(obligation.getBase(),
                                obligation.getCreatedAt(), obligation.getNetDueDate()), obligation.getBase());
        disbursementValue = disbursementValue.setScale(0, RoundingMode.HALF_UP);
        BigDecimal discountValue = obligation.getInvoiceValue().subtract(disbursementValue).
                setScale(0, RoundingMode.HALF_UP);
        obligation.setDisbursementValue(disbursementValue);
        obligation.setDiscountValue(discountValue);
        obligation.setTotalDueDate(obligation.getNetDueDate().plusDays(daysWithCost));
        return businessDayTotalDueDate(obligation);
    }

    // Moves the total due date forward one day at a time until it falls on a business day
    private Mono<Obligation> businessDayTotalDueDate(Obligation obligation) {
        // Each non-business day triggers another holiday lookup through recursion. If checkDate
        // emits nothing, the whole result is empty.
        return holidayGateway.checkDate(obligation.getTotalDueDate())
                .map(Holiday::isNotBusinessDay)
                .flatMap(aBoolean -> {
                    if (aBoolean.equals(Boolean.TRUE)) {
                        obligation.setTotalDueDate(obligation.getTotalDueDate().plusDays(1));
                        return businessDayTotalDueDate(obligation);
                    } else {
                        return Mono.just(obligation);
                    }
                });
    }

    public Mono<Obligation> rates(String maintenanceType, String newValue, Obligation obligation) {
        // The checks are independent, not exclusive, so a type that matches several of them
        // applies each one. A null rate tells recalculateDiscountValue to use the provider rate
        // just set here.
        if (maintenanceType.contains(MaintenanceTypeBaseCode.CTN00.toString())) {
            obligation.setProviderRate(BigDecimal.valueOf(Double.parseDouble(newValue)));
            recalculateDiscountValue(obligation, null);

        }

        // The same parsed value becomes both the fixed and the current remunerative rate. A
        // non-numeric value throws NumberFormatException.
        if (maintenanceType.equals(MaintenanceType.CTR001.toString())) {
            obligation.setFixedRemunerativeRate(BigDecimal.valueOf(Double.parseDouble(newValue)));
            obligation.setRemunerativeRate(BigDecimal.valueOf(Double.parseDouble(newValue)));
        }

        if (maintenanceType.contains(MaintenanceTypeBaseCode.CTDPP00.toString())) {
            configureObligationPrepaymentRate(obligation, newValue);
        }

        return Mono.just(obligation);
    }

    private void recalculateDiscountValue(Obligation obligation, BigDecimal rate) {
        Integer base = obligation.getBase();
        // Days are counted from creation to the net due date, with daysNumberInBase360 only when
        // the base is exactly 360.
        Integer days = obligation.getBase().compareTo(BASE_360) == 0 ?
                BasicCalculus.daysNumberInBase360(obligation.getCreatedAt(), obligation.getNetDueDate()) :
                BasicCalculus.daysNumberInBase365(obligation.getCreatedAt(), obligation.getNetDueDate());
        BigDecimal disbursementValue = CalculatePresentValue.calculateVP(obligation.getInvoiceValue(),
                rate == null ? obligation.getProviderRate() : rate, days.doubleValue(), base)
                .setScale(0, RoundingMode.HALF_UP);
        obligation.setDisbursementValue(disbursementValue);
        // The discount rate is derived from the rounded disbursement already stored, so it stays
        // consistent with the saved disbursement.
        BigDecimal discountRate = CalculateAmortizationRate.calculatePercentAmortizationRate(obligation.getInvoiceValue(),
                obligation.getDisbursementValue(), Double.valueOf(days), base);
        obligation.setDiscountRate(discountRate);
        // The discount is the invoice minus the rounded disbursement, for example 1,000,000 -
        // 985,000 = 15,000.
        obligation.setDiscountValue(obligation.getInvoiceValue().subtract(disbursementValue));
    }

    private void configureObligationPrepaymentRate(Obligation obligation, String newValue) {
        obligation.setPrepaymentRate(new BigDecimal(newValue));
    }

    /**
     * A rise in disbursement value (CXP) adds the difference to the previous payable balance. A
     * fall or no change (CXC) keeps the previous balance. For example, with a previous payable
     * balance of 200, a disbursement moving from 900 to 950 adds 50 for a balance of 250, while a
     * move from 900 to 880 keeps 200.
     */
    public Mono<Obligation> isCxp(Obligation after, Obligation before) {
        BigDecimal disbursement = after.getDisbursementValue().subtract(before.getDisbursementValue());
        String type = disbursement.compareTo(BigDecimal.ZERO) > 0 ? TYPE_CXP : TYPE_CXC;
        if (type.equals(TYPE_CXP)) {
            after.setPayableBalance(before.getPayableBalance().add(disbursement));
        } else {
            after.setPayableBalance(before.getPayableBalance());
        }
        return Mono.just(after);
    }

    /**
     * Reduces a balance by the special maintenance amount. For example, 500 minus 120 gives 380.
     */
    public BigDecimal calculateSpecialMaintenance(BigDecimal balance, BigDecimal specialMaintenanceValue) {
        return balance.subtract(specialMaintenanceValue);
    }

    public Mono<Obligation> isMaintenanceSpecial(List<Maintenance> maintenanceTypes, Obligation obligation) {
        return Flux.fromIterable(maintenanceTypes)
                .flatMap(maintenanceType -> {
                    // Only entries with special info for this obligation's id and of type AC001,
                    // PO001 or IDP001 reduce the remunerative, moratorium and principal balances.
                    // Several matching entries each subtract again. last(obligation) returns the
                    // obligation unchanged when the list is empty.
                    if (maintenanceType.getSpecialMaintenanceInfo() != null &&
                            obligation.getId().equals(maintenanceType.getSpecialMaintenanceInfo().getObligationId()) &&
                            (maintenanceType.getType().equals(MaintenanceType.AC001.toString()) ||
                                    maintenanceType.getType().equals(MaintenanceType.PO001.toString()) ||
                                    maintenanceType.getType().equals(MaintenanceType.IDP001.toString()))) {

                        obligation.setRemunerativeBalance(calculateSpecialMaintenance(obligation.getRemunerativeBalance(),
                                maintenanceType.getSpecialMaintenanceInfo().getRemunerativeInterest()));
                        obligation.setMoratoriumBalance(calculateSpecialMaintenance(obligation.getMoratoriumBalance(),
                                maintenanceType.getSpecialMaintenanceInfo().getMoratoriumBalance()));
                        obligation.setPrincipalBalance(calculateSpecialMaintenance(obligation.getPrincipalBalance(),
                                maintenanceType.getSpecialMaintenanceInfo().getPrincipalBalance()));
                    }
                    return Mono.just(obligation);
                }).last(obligation);

    }

}
