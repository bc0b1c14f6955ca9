/*
 * Builds a maintenance report for payback drafts. It first counts the drafts matching the
 * maintenance filter and stores that count in the caller's AtomicLong, then streams the requested
 * page. The report joins that page, as a list, with the draft account fetched by maintenance id.
 * The maintenanceNumber reference is handed to the account lookup and read when the report is
 * built.
 */
package co.com.bancolombia.usecase.obligation.report;

import co.com.bancolombia.model.obligation.maintenance.MaintenanceReport;
import co.com.bancolombia.model.paybackdraft.PaybackDraftAccount;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftAccountRepository;
import co.com.bancolombia.model.paymentinstruction.gateways.ViewPaybackDraftInfoRepository;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewPaybackDraftInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.MaintenanceDPPReport;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewPaybackDraftInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@RequiredArgsConstructor
public class GetMaintenanceDPPReportUseCase {

  private final ViewPaybackDraftInfoRepository viewPaybackDraftInfoRepository;
  private final PaybackDraftAccountRepository paybackDraftAccountRepository;

  /**
   * The count is stored before findAll is subscribed, so the caller can read it as soon as drafts
   * flow. If the count emits nothing, no drafts are fetched and the count is left unchanged.
   */
  public Flux<ViewPaybackDraftInfo> getMaintenancePaybackDrafts(MaintenanceReport maintenanceReport,
      AtomicLong count){

    final FilterViewPaybackDraftInfo filter = FilterViewPaybackDraftInfo.builder()
        .page(maintenanceReport.getPage())
        .size(maintenanceReport.getSize())
        .maintenanceId(maintenanceReport.getMaintenanceId())
        .build();

    return getCountPaybackDrafts(filter).flatMapMany(counting -> {
      count.set(counting);
      return findAll(filter);
    });

  }

  public Mono<Long> getCountPaybackDrafts(FilterViewPaybackDraftInfo filterViewPaybackDraftInfo) {
    return viewPaybackDraftInfoRepository.getCountPaybackDrafts(filterViewPaybackDraftInfo);
  }

  public Flux<ViewPaybackDraftInfo> findAll(FilterViewPaybackDraftInfo filterViewPaybackDraftInfo) {
    return viewPaybackDraftInfoRepository.findAll(filterViewPaybackDraftInfo);
  }

  public Mono<MaintenanceDPPReport> getMaintenanceDPPReport(MaintenanceReport maintenanceReport, AtomicLong count,
      AtomicReference<String> maintenanceNumber) {

    // zipWith waits for both the draft list and the account. If the account lookup emits nothing,
    // the whole report completes empty.
    return getMaintenancePaybackDrafts(maintenanceReport, count).collectList().zipWith(
        paybackDraftAccountRepository.getPaybackDraftByMaintenanceId(maintenanceReport.getMaintenanceId(), maintenanceNumber))
        .map(values -> buildMaintenanceDPPReport(values, maintenanceNumber));

  }

  /**
   * The number is read from the shared reference only after both sources have emitted, so it holds
   * whatever value the reference has at that point.
   */
  private MaintenanceDPPReport buildMaintenanceDPPReport(
      Tuple2<List<ViewPaybackDraftInfo>, PaybackDraftAccount> values,
      AtomicReference<String> maintenanceNumber) {
    return MaintenanceDPPReport.builder()
        .number(maintenanceNumber.get())
        .paymentDrafts(values.getT1())
        .totalBackDraft(values.getT2())
        .build();
  }



}
