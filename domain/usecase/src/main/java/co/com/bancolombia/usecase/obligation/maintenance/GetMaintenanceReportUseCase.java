/*
 * Builds a page of before-and-after obligation figures for one maintenance, together with a count
 * of its related obligations and a total principal balance. getMaintenanceReport reads a feature
 * flag and either passes the request to the V2 use case or runs getMaintenanceReportV1 here. V1
 * loads the maintenance detail. For special types it first replaces the detail's relationship list
 * and the report's maintenance types with data from the special records, and only then reads any
 * obligation. It then fetches one page of invoices and builds a before/after entry for each, from
 * stored history or a fresh calculation depending on the maintenance state. The total sums the
 * after principal balances over every related obligation, not just the page, and both the detail
 * and the report objects are mutated in place along the way.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

import co.com.bancolombia.model.featureflag.gateways.FeatureFlagServices;
import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.MaintenanceReport;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenanceResponse;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenance;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceDetail;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceInfo;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;
import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;
import co.com.bancolombia.usecase.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligationUseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.java.Log;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@Log
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class GetMaintenanceReportUseCase {

  /**
   * Supplies the maintenance detail, the special maintenance records and the stored history used
   * for approved maintenances.
   */
  MaintenanceService maintenanceService;
  /**
   * Calculates before/after figures for maintenances that are not approved, from the report's
   * maintenance types and date.
   */
  GenerateMaintenanceUseCase generateMaintenanceUseCase;
  /**
   * Used three ways: a paged invoice lookup, a count by relationship ids, and an unpaged lookup
   * for the total.
   */
  ViewClientInvoiceObligationUseCase invoiceObligationUseCase;
  GetMaintenanceReportV2UseCase getMaintenanceReportUseCaseV2;
  /**
   * Compared with the detail's state to choose stored history over recalculation.
   */
  static final String APPROVED = "APPROVED";
  FeatureFlagServices featureFlagServices;

  public Mono<Tuple2<List<ObligationMaintenanceResponse>, Long>> getMaintenanceReport(
      MaintenanceReport maintenanceReport) {
    // The feature flag switches between the paginated V2 report and the original one
    return this.featureFlagServices
        .getFeatureFlag("FF_MAINTENANCE_ENABLED_MASSIVE_REPORT")
        .flatMap(
            res -> {
              // Only an emitted TRUE selects V2 and FALSE goes to V1. If the flag Mono completes
              // empty, flatMap runs neither branch and the report Mono completes empty.
              if (Boolean.TRUE.equals(res)) {
                return getMaintenanceReportUseCaseV2.getMaintenanceReport(maintenanceReport);
              } else {
                return getMaintenanceReportV1(maintenanceReport);
              }
            });
  }

  /**
   * The Long in the result is the invoice count for all relationship ids, so it does not depend on
   * page or size.
   */
  public Mono<Tuple2<List<ObligationMaintenanceResponse>, Long>> getMaintenanceReportV1(
      MaintenanceReport maintenanceReport) {
    // The special-type rewrite must finish before the page is read, because the page and the total
    // both read the detail's relationships and the report's maintenance types. An empty
    // maintenance lookup leaves the result empty, and errors from any step reach the caller, since
    // none are handled here.
    return maintenanceService
        .getMaintenance(maintenanceReport.getMaintenanceId())
        .flatMap(maintenanceDetail -> validateMaintenanceSpecial(maintenanceDetail, maintenanceReport))
        .flatMap(
            tuple2 ->
                getBeforeAfterAndObligationInfo(tuple2.getT2(), tuple2.getT1())
                    .zipWith(
                        invoiceObligationUseCase.getCountByObligationIds(
                            tuple2.getT1().getRelationshipsList()))
                    .flatMap(
                        tupleObligationLong ->
                            totalPrincipalBalance(tuple2.getT2(), tuple2.getT1())
                                .map(
                                    bigDecimal -> {
                                      // The overall total is carried on the first response of the page
                                      tupleObligationLong
                                          .getT1()
                                          .stream()
                                          .findFirst()
                                          .ifPresent(response -> response.setTotalPrincipalBalance(bigDecimal));
                                      // The same tuple is returned with only its first response
                                      // changed, so an empty page carries no total at all.
                                      return tupleObligationLong;
                                    })));

  }

  /**
   * Only AC001, IDP001 and PO001 take the special branch, matched against the enum's toString
   * text. getSpecialMaintenance is subscribed twice: once to set the detail's relationships to the
   * special obligation ids, and once to turn every record into a Maintenance on the report. With
   * no records, each collectList yields an empty list, so the zip still emits.
   */
  public Mono<Tuple2<ViewMaintenanceDetail, MaintenanceReport>> validateMaintenanceSpecial(
      ViewMaintenanceDetail maintenanceDetail, MaintenanceReport maintenanceReport) {
    if (maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.AC001.toString())
        || maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.IDP001.toString())
        || maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.PO001.toString())) {
      // Special maintenances take their obligations and maintenance data from the special records
      return maintenanceService
          .getSpecialMaintenance(maintenanceReport.getMaintenanceId())
          .map(SpecialMaintenance::getObligationId)
          .collectList()
          .flatMap(res -> buildViewMaintenanceDetail(res, maintenanceDetail))
          .zipWith(
              maintenanceService
                  .getSpecialMaintenance(maintenanceReport.getMaintenanceId())
                  .collectList()
                  .flatMap(
                      specialMaintenanceDetail ->
                          specialMaintenanceToMaintenanceReport(
                              specialMaintenanceDetail, maintenanceReport, maintenanceDetail)));
    } else {
      // Other types pass through untouched, so the detail keeps its relationships and the report
      // keeps the maintenance types it arrived with.
      return Mono.just(maintenanceDetail).zipWith(Mono.just(maintenanceReport));
    }
  }

  public Mono<ViewMaintenanceDetail> buildViewMaintenanceDetail(
      List<Long> relationshipsList, ViewMaintenanceDetail maintenanceDetail) {
    // Mutates the passed detail rather than a copy, so the caller's object carries the new list.
    maintenanceDetail.setRelationshipsList(relationshipsList);
    return Mono.just(maintenanceDetail);
  }

  /**
   * Each special record becomes one Maintenance, typed with the parent maintenance's type and
   * carrying that record's balances, interest, reimbursement and obligation id.
   */
  public Mono<Maintenance> buildMaintenance(SpecialMaintenanceDetail specialMaintenanceDetail,
                                            ViewMaintenanceDetail maintenanceDetail) {
    return Mono.just(Maintenance.builder()
        .type(maintenanceDetail.getTypeMaintenance())
        .specialMaintenanceInfo(SpecialMaintenanceInfo
            .builder()
            .moratoriumBalance(specialMaintenanceDetail.getMoratoriumBalance())
            .principalBalance(specialMaintenanceDetail.getPrincipalBalance())
            .remunerativeInterest(specialMaintenanceDetail.getRemunerativeInterest())
            .obligationId(specialMaintenanceDetail.getObligationId())
            .reimbursement(specialMaintenanceDetail.getReimbursement())
            .build())
        .build());
  }

  public Mono<MaintenanceReport> specialMaintenanceToMaintenanceReport(
      List<SpecialMaintenanceDetail> specialMaintenanceDetailList, MaintenanceReport maintenanceReport,
      ViewMaintenanceDetail maintenanceDetail) {
    // Three special records give a list of three Maintenance entries.
    return Flux.fromIterable(specialMaintenanceDetailList)
        .flatMap(specialMaintenanceDetail -> buildMaintenance(specialMaintenanceDetail, maintenanceDetail))
        .collectList()
        .flatMap(maintenances -> buildMaintenanceReport(maintenances, maintenanceReport));
  }

  public Mono<MaintenanceReport> buildMaintenanceReport(List<Maintenance> maintenance, MaintenanceReport maintenanceReport) {
    // Overwrites the report's maintenance types rather than appending to them, and returns the
    // same report instance.
    maintenanceReport.setMaintenanceTypes(maintenance);
    return Mono.just(maintenanceReport);
  }

  /**
   * Reads one page of invoices, using the report's page and size, filtered by the detail's
   * relationship ids. flatMap subscribes to the per-invoice lookups concurrently, so the list
   * follows completion order, which may differ from the invoice order.
   */
  private Mono<List<ObligationMaintenanceResponse>> getBeforeAfterAndObligationInfo(MaintenanceReport maintenanceReport, ViewMaintenanceDetail maintenanceDetail) {
    return invoiceObligationUseCase.findByObligationIds(maintenanceDetail.getRelationshipsList(),
            maintenanceReport.getPage(), maintenanceReport.getSize())
            .flatMap(viewClientInvoiceObligation ->
                    getBeforeAfter(viewClientInvoiceObligation, maintenanceReport, maintenanceDetail))
            .collectList();
  }

  /**
   * Unlike the page lookup, this reads every invoice for the relationship ids, so the total covers
   * all obligations of the maintenance. Each invoice goes through the same choice between approved
   * history and calculation as the page does.
   */
  private Mono<BigDecimal> totalPrincipalBalance(
          final MaintenanceReport maintenanceReport, final ViewMaintenanceDetail maintenanceDetail) {
    return invoiceObligationUseCase
            .findByObligationId(maintenanceDetail.getRelationshipsList())
            .flatMap(
                    viewClientInvoiceObligation ->
                            validateMaintenanceState(
                                    maintenanceDetail,
                                    Collections.singletonList(viewClientInvoiceObligation),
                                    maintenanceReport))
            .collectList()
            .map(this::calculationTotalPrincipalBalance);
  }

  private BigDecimal calculationTotalPrincipalBalance(
          final List<BeforeAndAfterObligation> beforeAndAfterObligations) {
    // Adds up each entry's after principal balance, starting from zero: entries of 100 and 250.50
    // give 350.50, and no entries give 0.
    return beforeAndAfterObligations.stream()
            .map(obligationMaintenanceResponse -> obligationMaintenanceResponse.getAfter().getPrincipalBalance())
            .reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  private Flux<ObligationMaintenanceResponse> getBeforeAfter(
      ViewClientInvoiceObligation viewClientInvoiceObligation, MaintenanceReport maintenanceReport, ViewMaintenanceDetail maintenanceDetail) {
    // Passes a single-invoice list, so a page of n invoices makes n history or calculation
    // requests. log() reports the reactive signals through the logger.
    return validateMaintenanceState(maintenanceDetail, Collections.singletonList(viewClientInvoiceObligation), maintenanceReport)
        .log()
        .map(beforeAndAfterObligation -> buildObligationMaintenanceResponse(maintenanceDetail, beforeAndAfterObligation, viewClientInvoiceObligation));
  }

  // Approved maintenances read the stored history; others are calculated on the fly
  private Flux<BeforeAndAfterObligation> validateMaintenanceState(ViewMaintenanceDetail maintenanceDetail, List<ViewClientInvoiceObligation> viewClientInvoiceObligation, MaintenanceReport maintenanceReport) {
    // Both branches send only the invoice ids. The calculation also takes the report's maintenance
    // date converted to a LocalDate and passes FALSE as its last argument. For non-special types,
    // the maintenance types are whatever the caller put on the report.
    return maintenanceDetail.getState().equals(APPROVED) ? maintenanceService
            .getMaintenanceHistory(maintenanceDetail.getIdMaintenance(),
                    viewClientInvoiceObligation.stream().map(ViewClientInvoiceObligation::getId).collect(Collectors.toList())) : generateMaintenanceUseCase
            .calculateMaintenanceObligation(maintenanceReport.getMaintenanceTypes(),
                    viewClientInvoiceObligation.stream().map(ViewClientInvoiceObligation::getId).collect(Collectors.toList()),
                    maintenanceReport.getMaintenanceDate().toLocalDate(), Boolean.FALSE);
  }

  private ObligationMaintenanceResponse buildObligationMaintenanceResponse(ViewMaintenanceDetail maintenanceDetail, BeforeAndAfterObligation beforeAndAfterObligation, ViewClientInvoiceObligation viewClientInvoiceObligation) {
    // consultationDate is the date when the response is built. The zero balance is a placeholder
    // that stays on every response except the first.
    return ObligationMaintenanceResponse.builder()
        .maintenanceConsecutive(maintenanceDetail.getMaintenanceConsecutive())
        .consultationDate(LocalDate.now())
        .maintenanceCreatedAt(maintenanceDetail.getCreatedAt())
        .maintenanceType(maintenanceDetail.getNameType())
        .clientInvoice(viewClientInvoiceObligation)
        .obligation(beforeAndAfterObligation)
        .totalPrincipalBalance(BigDecimal.ZERO)
        .build();
  }

}
