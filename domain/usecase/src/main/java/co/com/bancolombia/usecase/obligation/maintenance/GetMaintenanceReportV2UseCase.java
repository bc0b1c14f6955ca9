/*
 * Builds the same kind of maintenance report, but relies on pagination on the maintenance side and
 * on figures that are already stored. The maintenance detail arrives already limited to the
 * requested page and carries its own relationship count, which becomes the count in the result.
 * For types other than the three special ones, the report's page is reset to 1 before invoices are
 * read. The invoice page is then fetched in one call and its before/after history in one more, and
 * history entries are paired with invoices by position. The total principal balance is a stored
 * aggregate for the maintenance, and no state check is made, so history is always read.
 */
package co.com.bancolombia.usecase.obligation.maintenance;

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
public class GetMaintenanceReportV2UseCase {

  /**
   * Provides the paginated detail, the special records, the history and the stored total.
   */
  MaintenanceService maintenanceService;
  /**
   * Only its paged lookup by obligation ids is used here.
   */
  ViewClientInvoiceObligationUseCase invoiceObligationUseCase;

  public Mono<Tuple2<List<ObligationMaintenanceResponse>, Long>> getMaintenanceReport(MaintenanceReport maintenanceReport) {
    // The total is fetched after the page is built, keyed by the requested maintenance id. An
    // empty detail or an empty stored total leaves the whole result empty, as no fallback is
    // given.
    return maintenanceService
        .getMaintenanceWithPagination(maintenanceReport.getMaintenanceId(), maintenanceReport.getPage(),
            maintenanceReport.getSize())
        .flatMap(maintenanceDetail -> validateMaintenanceSpecial(maintenanceDetail, maintenanceReport))
        .flatMap(
            tuple2 ->
                getBeforeAfterAndObligationInfo(tuple2.getT2(), tuple2.getT1())
                    .zipWith(Mono.just(tuple2.getT1().getCountRelationships())))
        .flatMap(
            tupleObligationLong ->
                totalPrincipalBalance(maintenanceReport.getMaintenanceId())
                    .map(
                        bigDecimal -> {
                          // The overall total is carried on the first response of the page
                          tupleObligationLong
                              .getT1()
                              .stream()
                              .findFirst()
                              .ifPresent(response -> response.setTotalPrincipalBalance(bigDecimal));
                          // Returns the same tuple, so an empty page means the total is not
                          // reported anywhere.
                          return tupleObligationLong;
                        }));
  }

  /**
   * For the three special types, the detail's relationships become the special obligation ids and
   * the report's maintenance types are rebuilt from the special records, with
   * getSpecialMaintenance subscribed twice. The page is left as requested, so the requested page
   * and size apply to that obligation id list.
   */
  public Mono<Tuple2<ViewMaintenanceDetail, MaintenanceReport>> validateMaintenanceSpecial(
      ViewMaintenanceDetail maintenanceDetail, MaintenanceReport maintenanceReport) {
    if (maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.AC001.toString())
        || maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.IDP001.toString())
        || maintenanceDetail.getTypeMaintenance().equals(MaintenanceType.PO001.toString())) {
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
      // The relationships are already paginated, so the invoice lookup reads from the first page
      maintenanceReport.setPage(1);
      // setPage changes the caller's report, so the requested page number is no longer on it
      // afterwards. Size is kept and still limits the invoice lookup.
      return Mono.just(maintenanceDetail).zipWith(Mono.just(maintenanceReport));
    }
  }

  public Mono<ViewMaintenanceDetail> buildViewMaintenanceDetail(
      List<Long> relationshipsList, ViewMaintenanceDetail maintenanceDetail) {
    // Replaces the detail's relationship list in place.
    maintenanceDetail.setRelationshipsList(relationshipsList);
    return Mono.just(maintenanceDetail);
  }

  public Mono<Maintenance> buildMaintenance(SpecialMaintenanceDetail specialMaintenanceDetail,
                                            ViewMaintenanceDetail maintenanceDetail) {
    // Builds one Maintenance per special record, typed with the parent maintenance's type.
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
      List<SpecialMaintenanceDetail> specialMaintenanceDetailList, MaintenanceReport maintenanceReport, ViewMaintenanceDetail maintenanceDetail) {
    // The built list replaces the report's maintenance types.
    return Flux.fromIterable(specialMaintenanceDetailList)
        .flatMap(specialMaintenanceDetail -> buildMaintenance(specialMaintenanceDetail, maintenanceDetail))
        .collectList()
        .flatMap(maintenances -> buildMaintenanceReport(maintenances, maintenanceReport));
  }

  public Mono<MaintenanceReport> buildMaintenanceReport(List<Maintenance> maintenance, MaintenanceReport maintenanceReport) {
    // Overwrites the report's maintenance types and returns the same instance.
    maintenanceReport.setMaintenanceTypes(maintenance);
    return Mono.just(maintenanceReport);
  }

  private Mono<List<ObligationMaintenanceResponse>> getBeforeAfterAndObligationInfo(MaintenanceReport maintenanceReport, ViewMaintenanceDetail maintenanceDetail) {
    // Collects the whole invoice page first so that a single history request covers it. An empty
    // page still flows on as an empty list.
    return invoiceObligationUseCase.findByObligationIds(maintenanceDetail.getRelationshipsList(),
            maintenanceReport.getPage(), maintenanceReport.getSize())
        .collectList()
        .flatMap(viewClientInvoiceObligation ->
            getBeforeAfter(viewClientInvoiceObligation, maintenanceDetail, maintenanceReport).collectList());
  }

  private Flux<ObligationMaintenanceResponse> getBeforeAfter(
          List<ViewClientInvoiceObligation> viewClientInvoiceObligation, ViewMaintenanceDetail maintenanceDetail, MaintenanceReport maintenanceReport) {
    // A size of zero or less sends an empty id list to the history lookup instead of the page's
    // ids. The history is collected in full before pairing begins.
    return maintenanceService
            .getMaintenanceHistory(maintenanceDetail.getIdMaintenance(), (maintenanceReport.getSize().intValue() > 0
                    ? viewClientInvoiceObligation.stream().map(ViewClientInvoiceObligation::getId).toList()
                    : Collections.emptyList()))
            .collectList()
            .flatMapMany(beforeAndAfterObligation -> buildObligationMaintenanceResponse(maintenanceDetail,
                    beforeAndAfterObligation, viewClientInvoiceObligation));
  }

  // Pairs each history entry with the invoice at the same position
  private Flux<ObligationMaintenanceResponse> buildObligationMaintenanceResponse(ViewMaintenanceDetail maintenanceDetail, List<BeforeAndAfterObligation> beforeAndAfterObligation, List<ViewClientInvoiceObligation> viewClientInvoiceObligation) {
    // zipWith stops at the shorter list: three history entries and two invoices give two
    // responses, and the third entry is dropped. The pairing is right only when history comes back
    // in the same obligation order as the invoices. consultationDate is today, and the zero
    // balance stays on every response but the first.
    return Flux.fromIterable(beforeAndAfterObligation)
        .zipWith(Flux.fromIterable(viewClientInvoiceObligation)).map(tuple2 -> ObligationMaintenanceResponse.builder()
            .maintenanceConsecutive(maintenanceDetail.getMaintenanceConsecutive())
            .consultationDate(LocalDate.now())
            .maintenanceCreatedAt(maintenanceDetail.getCreatedAt())
            .maintenanceType(maintenanceDetail.getNameType())
            .clientInvoice(tuple2.getT2())
            .obligation(tuple2.getT1())
            .totalPrincipalBalance(BigDecimal.ZERO)
            .build());
  }

  private Mono<BigDecimal> totalPrincipalBalance(final Long idMaintenance) {
    // Reads one stored figure for the whole maintenance, so it does not depend on page, size or
    // the history entries fetched for the page.
    return maintenanceService
            .totalMaintenanceHistory(idMaintenance)
            .map(obligationMaintenanceHistory -> obligationMaintenanceHistory.getTotalPrincipeBalance());
  }

}
