/*
 * Produces, for each requested obligation, a pair of snapshots showing it before and after a list
 * of maintenance changes. Each obligation is loaded and given its summed accounts payable. It is
 * then configured for the maintenance list and, unless a special type is present, has its finance
 * charges recalculated up to the maintenance date. The result passes through the payable and
 * special-maintenance checks of ConfigureMaintenanceObligationUseCase, then gets any PVT002 rate
 * applied, and may be saved when haveMovements is true. Finally each pair is enriched with net
 * days, age and prepayment discounts for both sides.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.common.financialcalculations.CalculationPrepaymentDiscountInfo;
import co.com.bancolombia.model.financecharge.CalculationInfo;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRatePaymentInfoRepository;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceTypeBaseCode;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.usecase.common.calculatedays.CalculateDays;
import co.com.bancolombia.usecase.common.financialcalculations.CalculateDiscountPP;
import co.com.bancolombia.usecase.financecharge.calculate.GenerateFinanceChargeUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Dependencies are injected through the Lombok-generated constructor over the final fields.
 */
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Log
public class GenerateMaintenanceUseCase {
  /**
   * Any PVT002 value containing this marker is skipped when rates are applied, so it is never
   * parsed as a number.
   */
  private static final String DASH = "-";

  private final GenerateFinanceChargeUseCase generateFinanceChargeUseCase;
  private final ObligationRepository obligationRepository;
  private final PaybackDraftRepository paybackDraftRepository;
  private final ViewObligationRatePaymentInfoRepository viewObligationRatePaymentInfoRepository;
  /**
   * Supplies the configuration, payable-sum and post-calculation checks that the main pipeline
   * chains in order.
   */
  private final ConfigureMaintenanceObligationUseCase configureObligationUseCase;

  /**
   * Returns one BeforeAndAfterObligation per found obligation; ids with no match yield nothing,
   * and because flatMap is used the output order need not follow obligationIds. haveMovements
   * makes the finance-charge run a view when false (isView = !haveMovements) and, when true, lets
   * intermediate results be persisted.
   */
  public Flux<BeforeAndAfterObligation> calculateMaintenanceObligation(
      List<Maintenance> maintenanceTypes,
      List<Long> obligationIds,
      LocalDate maintenanceDate,
      Boolean haveMovements) {
    return obligationRepository.findByIdIn(obligationIds)
        .flatMap(configureObligationUseCase::getSumAccountPayable)
        .flatMap(obligation -> configureObligationUseCase.configureObligation(maintenanceTypes, obligation.copy())
            .flatMap(obligationConfigure -> isMaintenanceSpecialType(maintenanceTypes)
                .flatMap(isMaintenanceSpecial -> Boolean.TRUE.equals(isMaintenanceSpecial)
                    ? Mono.just(obligationConfigure)
                    : generateFinanceChargeUseCase.calculateByObligation(
                    CalculationInfo.builder()
                        .obligation(obligationConfigure)
                        .processEndDate(maintenanceDate)
                        .factoringRate(BigDecimal.ZERO)
                        .processType("re-causation")
                        .isView(!haveMovements)
                        .build())))
            .flatMap(calculatedObligation -> configureObligationUseCase.isCxp(calculatedObligation, obligation))
            .flatMap(cxpObligation -> configureObligationUseCase.isMaintenanceSpecial(maintenanceTypes, cxpObligation))
            .flatMap(result -> validateMaintenanceTypesAfterFinanceChargesCalculation(maintenanceTypes, result,
                obligation.getTotalDueDate(), haveMovements))
            .flatMap(validatedObligation -> setObligationAfterCalculateFinanceCharges(validatedObligation,
                maintenanceTypes, Boolean.TRUE))
            .map(afterObligation -> BeforeAndAfterObligation.builder()
                .before(new ObligationMaintenance(obligation))
                .after(new ObligationMaintenance(afterObligation))
                .build()))
        .flatMap(this::getNetAndAgeDaysPrepaymentDiscount);
  }

  /**
   * Chooses which maintenance check gates the extra processing: an obligation canceled after
   * calculation looks for any CTDPP00-based type, and any other state looks for PVT002.
   */
  private Mono<Obligation> validateMaintenanceTypesAfterFinanceChargesCalculation(List<Maintenance> maintenanceTypes,
      Obligation after, LocalDate beforeTotalDueDate, Boolean haveMovements) {
    if (isCanceledObligation(after)) {
      return validateAndProcessMaintenanceTypes(isMaintenanceTypeCTDPP001(maintenanceTypes),
          after, maintenanceTypes, Tuples.of(haveMovements, beforeTotalDueDate));
    }
    return validateAndProcessMaintenanceTypes(isMaintenanceTypePVT002(maintenanceTypes),
        after, maintenanceTypes, Tuples.of(haveMovements, beforeTotalDueDate));
  }

  // utils: T1 = haveMovements, T2 = total due date of the obligation before the maintenance
  private Mono<Obligation> validateAndProcessMaintenanceTypes(Mono<Boolean> validateTypesMono, Obligation after,
      List<Maintenance> maintenanceTypes, Tuple2<Boolean, LocalDate> utils) {
    // When the check passes, the rate is first applied only if the old total due date is today or
    // earlier (isBefore tomorrow). A due date of today applies it, while tomorrow leaves the
    // configured rate. With movements the obligation is then saved, and the rate is applied again
    // to the in-memory object regardless of date.
    return validateTypesMono.flatMap(validateTypes -> {
      if (Boolean.TRUE.equals(validateTypes)) {
        return setObligationAfterCalculateFinanceCharges(after, maintenanceTypes, utils.getT2()
            .isBefore(LocalDate.now().plusDays(1)))
            .flatMap(obligation -> Boolean.TRUE.equals(utils.getT1())
                ? obligationRepository.updateObligation(obligation) : Mono.just(obligation))
            .flatMap(obligation -> setObligationAfterCalculateFinanceCharges(after, maintenanceTypes, Boolean.TRUE));
      }
      // With no matching maintenance type, the obligation passes through unchanged and nothing is
      // saved.
      return Mono.just(after);
    });
  }

  /**
   * Exact match on the PVT002 name, and an empty list yields false. Mapping every entry to a
   * Boolean and collecting them amounts to an any-match over the list.
   */
  private Mono<Boolean> isMaintenanceTypePVT002(List<Maintenance> maintenanceTypes) {
    return Flux.fromIterable(maintenanceTypes)
        .flatMap(types -> MaintenanceType.PVT002.toString().equals(types.getType()) ?
            Mono.just(TRUE) : Mono.just(FALSE))
        .collectList()
        .flatMap(booleans -> booleans.stream().anyMatch(aBoolean -> aBoolean.equals(TRUE)) ?
            Mono.just(TRUE) : Mono.just(FALSE));
  }

  /**
   * A null state counts as not canceled.
   */
  private boolean isCanceledObligation(Obligation obligation) {
    return obligation.getState() != null && obligation.getState().equals(ObligationStatus.CANCELED);
  }

  /**
   * Unlike the PVT002 check, this is a substring test, so any type whose name contains the CTDPP00
   * base code matches.
   */
  private Mono<Boolean> isMaintenanceTypeCTDPP001(List<Maintenance> maintenanceTypes) {
    return Flux.fromIterable(maintenanceTypes)
        .flatMap(types -> types.getType().contains(MaintenanceTypeBaseCode.CTDPP00.toString()) ?
            Mono.just(TRUE) : Mono.just(FALSE))
        .collectList()
        .flatMap(booleans -> booleans.stream().anyMatch(aBoolean -> aBoolean.equals(TRUE)) ?
            Mono.just(TRUE) : Mono.just(FALSE));
  }

  /**
   * Mutates and returns the same obligation. When setData is true, every PVT002 entry without a
   * dash sets both the fixed and the remunerative rate, so with several entries the last one wins.
   * Value "1.5" becomes BigDecimal 1.5 through double parsing. A non-numeric value makes
   * parseDouble throw, which surfaces as an error in the calling pipeline.
   */
  private Mono<Obligation> setObligationAfterCalculateFinanceCharges(Obligation obligation,
      List<Maintenance> maintenanceTypes, Boolean setData) {
    maintenanceTypes
        .forEach(maintenance -> {
          if (maintenance.getType().equals(MaintenanceType.PVT002.toString())
              && !maintenance.getValue().contains(GenerateMaintenanceUseCase.DASH) && Boolean.TRUE.equals(setData)) {
            obligation.setFixedRemunerativeRate(BigDecimal.valueOf(Double.parseDouble(maintenance.getValue())));
            obligation.setRemunerativeRate(BigDecimal.valueOf(Double.parseDouble(maintenance.getValue())));
          }
        });
    return Mono.just(obligation);
  }

  /**
   * Zip emits only once both discount lookups finish. Each lookup falls back to a default payment
   * record, so zip does not complete empty for lack of one.
   */
  private Mono<BeforeAndAfterObligation> getNetAndAgeDaysPrepaymentDiscount(BeforeAndAfterObligation beforeAfter) {
    return Mono.zip(getPrepaymentDiscountBefore(beforeAfter), getPrepaymentDiscountAfter(beforeAfter))
        .map(prepaymentDiscountValue -> {
          // Net days run from creation to net due date and age from creation to today, both
          // counted on the obligation's own day base.
          beforeAfter.getBefore().setNetDays(CalculateDays.calculateDays(beforeAfter.getBefore().getBase(),
              beforeAfter.getBefore().getCreatedAt(), beforeAfter.getBefore().getNetDueDate()));
          beforeAfter.getBefore().setAge(CalculateDays.calculateDays(beforeAfter.getBefore().getBase(),
              beforeAfter.getBefore().getCreatedAt(), LocalDate.now()));
          beforeAfter.getAfter().setNetDays(CalculateDays.calculateDays(beforeAfter.getAfter().getBase(),
              beforeAfter.getAfter().getCreatedAt(),
              beforeAfter.getAfter().getNetDueDate()));
          beforeAfter.getAfter().setAge(CalculateDays.calculateDays(beforeAfter.getAfter().getBase(),
              beforeAfter.getAfter().getCreatedAt(),
              LocalDate.now()));
          beforeAfter.getBefore().setPrepaymentDiscount(prepaymentDiscountValue.getT1());
          // A zero after-discount of any scale, such as 0.00, is normalized to BigDecimal.ZERO,
          // while the before value is kept as returned.
          beforeAfter.getAfter().setPrepaymentDiscount(prepaymentDiscountValue.getT2().compareTo(BigDecimal.ZERO) == 0 ?
              BigDecimal.ZERO :
              prepaymentDiscountValue.getT2());
          return beforeAfter;
        });
  }

  /**
   * A canceled before side takes the shared discount recorded in payback drafts. A current
   * obligation not yet due gets a discount computed as of today, and anything else gets zero.
   */
  private Mono<BigDecimal> getPrepaymentDiscountBefore(BeforeAndAfterObligation beforeAndAfterObligation) {
    return findLastPaymentByObligationId(beforeAndAfterObligation)
        .flatMap(viewObligationRatePaymentInfo -> {
          if (beforeAndAfterObligation.getBefore().getState() != null &&
              beforeAndAfterObligation.getBefore().getState().equals(ObligationStatus.CANCELED)) {
            return getPrepaymentDiscountForCanceledObligation(beforeAndAfterObligation.getBefore(),
                viewObligationRatePaymentInfo);
          }
          if (beforeAndAfterObligation.getBefore().getNetDueDate().isAfter(LocalDate.now()) &&
              beforeAndAfterObligation.getBefore().getState().equals(ObligationStatus.CURRENT)) {
            return calculatePrepaymentDiscount(beforeAndAfterObligation.getBefore(), LocalDate.now());
          }
          return Mono.just(BigDecimal.ZERO);
        });
  }

  /**
   * The after side differs for canceled obligations: the discount is recalculated as of the last
   * payment date rather than read from payback drafts, and only when the net due date is later
   * than that payment.
   */
  private Mono<BigDecimal> getPrepaymentDiscountAfter(BeforeAndAfterObligation beforeAndAfterObligation) {
    return findLastPaymentByObligationId(beforeAndAfterObligation)
        .log("getPrepaymentDiscountAfter")
        .flatMap(viewObligationRatePaymentInfo -> {
          Obligation after = beforeAndAfterObligation.getAfter();
          LocalDate netDueDate = after.getNetDueDate();
          ObligationStatus state = after.getState();
          if ( state != null && state.equals(ObligationStatus.CANCELED)
              && viewObligationRatePaymentInfo.getDateLastPayment() != null
              && netDueDate.isAfter(viewObligationRatePaymentInfo.getDateLastPayment())) {
            return calculatePrepaymentDiscount(after, viewObligationRatePaymentInfo.getDateLastPayment());
          }
          // State CURRENT with a net due date of tomorrow computes a discount up to today, while a
          // net due date of today is not after today and gives zero.
          if (netDueDate.isAfter(LocalDate.now()) && state != null
              && state.equals(ObligationStatus.CURRENT)) {
            return calculatePrepaymentDiscount(after, LocalDate.now());
          }
          return Mono.just(BigDecimal.ZERO);
        });
  }

  /**
   * Both sides look up by the before side's id. The empty builder default has a null last payment
   * date, which sends the canceled branches to zero instead of dropping the pair.
   */
  private Mono<ViewObligationRatePaymentInfo> findLastPaymentByObligationId(
      BeforeAndAfterObligation beforeAndAfterObligation) {
    return viewObligationRatePaymentInfoRepository
        .findByObligationId(beforeAndAfterObligation.getBefore().getId())
        .defaultIfEmpty(ViewObligationRatePaymentInfo.builder().build());
  }

  /**
   * Reads the payback draft repository's shared discount for the obligation only when a last
   * payment exists and precedes the net due date, and returns zero otherwise.
   */
  private Mono<BigDecimal> getPrepaymentDiscountForCanceledObligation(Obligation obligation,
      ViewObligationRatePaymentInfo viewObligationRatePaymentInfo) {
    if (viewObligationRatePaymentInfo.getDateLastPayment() != null
        && obligation.getNetDueDate().isAfter(viewObligationRatePaymentInfo.getDateLastPayment())) {
      return paybackDraftRepository.findSharedDiscountValueByObligationId(obligation.getId());
    }
    return Mono.just(BigDecimal.ZERO);
  }

  /**
   * Wraps the synchronous discount formula, feeding it the invoice value, prepayment rate, day
   * base, net due date and the date the discount is computed to.
   */
  private Mono<BigDecimal> calculatePrepaymentDiscount(Obligation obligation, LocalDate calculationDate) {
    return Mono.just(CalculateDiscountPP.calculatePrepaymentDiscount(
        CalculationPrepaymentDiscountInfo.builder()
            .invoiceValue(obligation.getInvoiceValue())
            .rate(obligation.getPrepaymentRate())
            .baseDays(obligation.getBase())
            .netDueDate(obligation.getNetDueDate())
            .calculationToDate(calculationDate)
            .build()));
  }

  /**
   * True when any entry is AC001, IDP001 or PO001. An empty list gives false, so finance charges
   * are recalculated.
   */
  private Mono<Boolean> isMaintenanceSpecialType(List<Maintenance> maintenanceTypes) {
    return Flux.fromIterable(maintenanceTypes)
        .flatMap(types -> !MaintenanceType.AC001.toString().equals(types.getType())
            && !MaintenanceType.IDP001.toString().equals(types.getType())
            && !MaintenanceType.PO001.toString().equals(types.getType()) ?
            Mono.just(FALSE) : Mono.just(TRUE))
        .collectList()
        .flatMap(booleans -> booleans.stream().anyMatch(aBoolean -> aBoolean.equals(TRUE)) ?
            Mono.just(TRUE) : Mono.just(FALSE));
  }

}
