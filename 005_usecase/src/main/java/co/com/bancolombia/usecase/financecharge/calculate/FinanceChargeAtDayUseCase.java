package co.com.bancolombia.usecase.financecharge.calculate;

import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.financecharge.FinanceCharge;
import co.com.bancolombia.model.financecharge.FinanceChargeType;
import co.com.bancolombia.model.financecharge.gateways.FinanceChargeReaderRepository;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.financecharge.calculate.util.BasicCalculus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple3;
import reactor.util.function.Tuples;

@RequiredArgsConstructor
public class FinanceChargeAtDayUseCase {
    private static final Integer FINAL_DAY_MONTH = 31;
    private static final Integer BASE_360 = 360;
    private static final Integer ZERO = 0;
    private static final Integer ONE = 1;
    private final FinanceChargeReaderRepository financeChargeRepository;

    public Flux<FinanceCharge> generateDaily(CalculationInfo calculationInfo, FinanceChargeType type) {
        Obligation obligation = calculationInfo.getObligation();
        LocalDate processDate = calculationInfo.getProcessEndDate();
        BigDecimal factoringRate = calculationInfo.getFactoringRate();
        return getValues(obligation, type, factoringRate).zipWith(financeChargeRepository.getLastFinanceChargeByObligationAndType(obligation.getId(), type.getCode())).
                flatMapMany(values -> {
                    FinanceCharge lastFinanceCharge = values.getT2();
                    BigDecimal value = values.getT1().getT1();
                    BigDecimal rate = values.getT1().getT2();
                    LocalDate startDate = values.getT1().getT3();
                    int daysAnnex = obligation.getBase().compareTo(BASE_360) == 0 ? daysNumber360(processDate) : 1;
                    daysAnnex = calculationInfo.getDays() == null ? daysAnnex: calculationInfo.getDays();
                    Integer daysToCalculate = obligation.getBase().equals(BASE_360) ?
                            BasicCalculus.daysNumberInBase360(startDate, processDate) :
                            BasicCalculus.daysNumberInBase365(startDate, processDate);
                    int totalDays = lastFinanceCharge.getDaysNumber() + daysAnnex;
                    BigDecimal chargeValue = BigDecimal.ZERO;
                    if(type.equals(FinanceChargeType.DISCOUNT_AMORTIZATION)){
                        int difDays = daysToCalculate - totalDays;
                        totalDays += difDays ;
                        chargeValue = roundedAmortization(calculationInfo,calculateAmortizationCharge(totalDays,obligation,value,rate));
                    } else {
                        chargeValue = type.equals(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION) ?
                                BasicCalculus.calculateInterestVF(value, rate, daysAnnex, obligation.getBase()) :
                                BasicCalculus.calculateInterestLinear(value, rate, daysAnnex, obligation.getBase());
                    }
                    if(daysToCalculate.compareTo(lastFinanceCharge.getDaysNumber()) > 0) {
                        return Flux.just(FinanceCharge.builder()
                                .obligationId(obligation.getId())
                                .financeChargeTypeId(type.getCode())
                                .value(chargeValue)
                                .daysNumber(totalDays)
                                .createdAt(processDate.minusDays(1).atTime(calculationInfo.getMeshClosingHourParameter()))
                                .rate(rate)
                                .principalBalance(obligation.getNetPrincipalBalance())
                                .processType("DIARY")
                                .uuid(lastFinanceCharge.getUuid())
                                .accumValue(getAccumValue(obligation, type, chargeValue))
                                .build());
                    } else {
                        return Flux.just(FinanceCharge.builder()
                                .value(BigDecimal.ZERO)
                                .build());
                    }
                });
    }

    private BigDecimal calculateAmortizationCharge(int totalDays, Obligation obligation, BigDecimal value, BigDecimal rate) {
        Integer totalDaysToAmortize = CalculateDays.calculateDays(obligation.getBase(), obligation.getCreatedAt(), obligation.getNetDueDate());
        return obligation.getDiscountValue()
                .subtract(value.subtract(BasicCalculus.calculateVPWithoutRound(value, rate, (double)totalDaysToAmortize-totalDays, obligation.getBase())))
                .subtract(obligation.getAccruedAmortized());
    }

    // Rounds to whole units only when the discount value has no decimal part
    private BigDecimal roundedAmortization(CalculationInfo calculationInfo, BigDecimal chargeValue) {
        if(calculationInfo.getObligation().getDiscountValue().remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO)==0) {
            return chargeValue.setScale(0, RoundingMode.HALF_UP);
        } else {
            return chargeValue;
        }
    }

    private Mono<Tuple3<BigDecimal, BigDecimal, LocalDate>> getValues(Obligation obligation, FinanceChargeType type, BigDecimal factoringRate) {
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal rate = BigDecimal.ZERO;
        LocalDate startDate = LocalDate.now();
        if (type == FinanceChargeType.DISCOUNT_AMORTIZATION) {
            value = obligation.getDisbursementValue().add(obligation.getDiscountValue());
            rate = obligation.getDiscountRate();
            startDate = obligation.getCreatedAt();
        }
        if (type == FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION){
            value = obligation.getNetPrincipalBalance().add(obligation.getRemunerativeBalance());
            rate = obligation.getFixedRemunerativeRate().compareTo(factoringRate) > 0 ?
                    factoringRate : obligation.getFixedRemunerativeRate();
            startDate = obligation.getNetDueDate();
        }
        if (type == FinanceChargeType.MORATORIUM_INTEREST_CAUSATION){
            value = obligation.getNetPrincipalBalance();
            rate = factoringRate;
            startDate = obligation.getTotalDueDate();
        }
        return Mono.just(Tuples.of(value,rate,startDate));
    }

    // In base 360 the 31st day of a month adds no day
    private Integer daysNumber360(LocalDate processDate) {
        if(processDate.lengthOfMonth() == FINAL_DAY_MONTH && processDate.getDayOfMonth() == FINAL_DAY_MONTH) {
            return ZERO;
        } else {
            return ONE;
        }
    }

    private BigDecimal getAccumValue(Obligation obligation, FinanceChargeType type, BigDecimal chargeValue) {
        if (type.equals(FinanceChargeType.DISCOUNT_AMORTIZATION)) {
            return obligation.getAccruedAmortized().add(chargeValue);
        } else {
            return type.equals(FinanceChargeType.REMUNERATIVE_INTEREST_CAUSATION) ?
                    obligation.getAccruedRemunerative().add(chargeValue) :
                    obligation.getAccruedMoratorium().add(chargeValue);
        }
    }
}
