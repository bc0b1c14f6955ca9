/*
 * Implements the domain ViewObligationReportRepository read gateway over
 * ViewObligationReportDataRepository. Most queries map each row to ViewObligationReport with the
 * report mapper, while instruction-application and conciliation queries map to
 * ViewObligationsForInstructionApp with the second mapper. Zero-based page and size become a
 * PageRequest, which is either passed whole or split into offset and limit for queries that take
 * them as plain arguments. The instruction-application list and its count both choose an enriched
 * or a plain query by request type, so totals agree with the rows.
 */
package co.com.bancolombia.postgres.obligation.view;

import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.ViewObligationReport;
import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.gateways.ViewObligationReportRepository;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.postgres.obligation.view.obligationsforinstructionapp.ViewObligationsForInstructionAppMapper;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ViewObligationReportAdapter implements ViewObligationReportRepository {
    private final ViewObligationReportDataRepository viewObligationReportDataRepository;
    private final ViewObligationReportMapper mapper;
    private final ViewObligationsForInstructionAppMapper mapperInstruction;

    @Override
    public Mono<Long> countByClientHolder(String holder) {
        // Returns the repository's count as it is, with no mapping.
        return viewObligationReportDataRepository.countByHolder(holder);
    }

    @Override
    public Flux<ViewObligationReport> findByDocumentDocument(String documentNumber, Integer page, Integer size) {
        // PageRequest.of rejects a negative page or a size below 1 with IllegalArgumentException,
        // and a null page or size fails on unboxing.
        return viewObligationReportDataRepository
                .findByDocumentObligation(documentNumber, PageRequest.of(page, size))
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findByDocumentClient(String documentObligation) {
        // Same document lookup as above but with no Pageable, so every matching row is returned.
        return viewObligationReportDataRepository.findByDocumentObligation(documentObligation)
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findByHolderClient(String holder) {
        return viewObligationReportDataRepository.findByHolder(holder)
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findByDocumentClientExpired(String holder) {
        // The holder argument is used as the obligation document, and only EXPIRED obligations are
        // kept.
        return viewObligationReportDataRepository.findByDocumentObligationAndState(holder , ObligationStatus.EXPIRED)
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findAllNumberInvoices(ObligationFilter obligationFilter) {
        // Offset is page times size: page 2 with size 20 skips 40 rows and returns at most 20.
        PageRequest pageRequest = PageRequest.of(obligationFilter.getPage(), obligationFilter.getSize());
        return viewObligationReportDataRepository.findAllObligationsByInvoice(obligationFilter.getFilter(),
                        obligationFilter.getDocumentProvider(),pageRequest.getOffset() , pageRequest.getPageSize())
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findAllProviderOfObligation(FilterViewObligationInfo filters) {
        PageRequest pageRequest = PageRequest.of(filters.getPage(), filters.getSize());
        // Same offset and limit split as findAllNumberInvoices, without a provider document.
        return viewObligationReportDataRepository.findAllObligationsByProvider(
                filters.getFilter(), pageRequest.getOffset() , pageRequest.getPageSize())
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationReport> findAllHolderOfObligation() {
        return viewObligationReportDataRepository.findAllHolderOfObligation()
                .map(mapper::toEntity);
    }

    @Override
    public Flux<ViewObligationsForInstructionApp> findObligationsForInstructionApplication(
            ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
        // Comparing from the constant makes a null type fall to the plain query instead of
        // throwing; the match is case-sensitive, so "Distribution" also goes to the plain query.
        if ("distribution".equals(obligationsForInstructionApplicationRequest.getType())) {
            return viewObligationReportDataRepository.findObligationsForInstructionApplicationEnriched(
                            obligationsForInstructionApplicationRequest)
                    .map(mapperInstruction::toEntity);
        }

            return viewObligationReportDataRepository.findObligationsForInstructionApplication(
                            obligationsForInstructionApplicationRequest)
                    .map(mapperInstruction::toEntity);
    }

    @Override
    public Flux<ViewObligationsForInstructionApp> definitiveConciliation(LocalDate processDate) {
        // Rows for the given process date use the instruction-application mapper, like the method
        // above.
        return viewObligationReportDataRepository.definitiveConciliation(processDate)
                .map(mapperInstruction::toEntity);
    }

    @Override
    public Mono<Integer> findObligationsForInstructionApplicationEnrichedCount(
            ObligationsForInstructionApplicationRequest obligationsForInstructionApplicationRequest) {
        // Must branch exactly like findObligationsForInstructionApplication so the count matches
        // the rows that call returns.
        if ("distribution".equals(obligationsForInstructionApplicationRequest.getType())) {
            return viewObligationReportDataRepository.findObligationsForInstructionApplicationEnrichedCount(
                    obligationsForInstructionApplicationRequest);
        }

        return viewObligationReportDataRepository.findObligationsForInstructionApplicationCount(
                obligationsForInstructionApplicationRequest);
    }

}
