/*
 * Implements the domain's view-obligation repository over Postgres and returns Reactor Mono and
 * Flux streams of domain objects. Fixed-shape lookups delegate to the Spring Data repository and
 * map each row through the injected mapper. Filter-driven queries build a list of Criteria and run
 * it through R2dbcEntityTemplate. getCountObligations and findByFilter share getCriteriaList, so a
 * count and its pages apply the same conditions. Nothing runs until a caller subscribes.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRepository;
import co.com.bancolombia.model.obligation.viewobligations.ViewObligation;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@AllArgsConstructor
public class ViewObligationRepositoryAdapter implements ViewObligationRepository {

    private final ViewObligationDataRepository viewObligationRepository;
    private final ViewObligationMapper obligationMapper;
    private final R2dbcEntityTemplate template;

    private static final String STATE = "state";

    @Override
    public Mono<ViewObligation> findByObligationId(Long obligationId) {
        // If no row is found, the Mono completes empty and the mapper is never called.
        return viewObligationRepository.findByObligationId(obligationId)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findByParams(Optional<String> documentNumber, Optional<Integer> productModalitySequence,
                                             Optional<LocalDate> netDueDate, Optional<LocalDate> totalDueDate) {
        // Each present Optional adds one equality condition, and Criteria.from joins them with
        // AND. With no Optionals present the list stays empty, giving an empty criteria with no
        // restriction, so every row is returned.
        List<Criteria> criteriaList = new ArrayList<>();

        if (documentNumber.isPresent()){
            criteriaList.add(Criteria.where("documentNumber").is(documentNumber.get()));
        }
        if (productModalitySequence.isPresent()){
            criteriaList.add(Criteria.where("product_id").is(productModalitySequence.get()));
        }
        if (netDueDate.isPresent()){
            criteriaList.add(Criteria.where("netDueDate").is(netDueDate.get()));
        }
        if (totalDueDate.isPresent()){
            criteriaList.add(Criteria.where("totalDueDate").is(totalDueDate.get()));
        }

        return template.select(ViewObligationData.class)
                .matching(Query.query(Criteria.from(criteriaList)))
                .all().map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findByClientDocuments(List<String> documentNumbers) {
        return viewObligationRepository.findByDocuments(documentNumbers)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findByClientDocument(List<String> documentNumbers) {
        return viewObligationRepository.findByDocument(documentNumbers)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findAllByDocumentNumberAndStateIn(String document, Integer page, Integer size) {
        // Only CURRENT or EXPIRED obligations are returned. PageRequest.of counts pages from 0 and
        // throws IllegalArgumentException for a negative page or a size below 1. Page and size are
        // unboxed, so null values throw NullPointerException.
        return viewObligationRepository.findAllByDocumentNumberAndStateIn(document,
                Arrays.asList(ObligationStatus.CURRENT, ObligationStatus.EXPIRED), PageRequest.of(page, size))
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findAllByShortNameAndStateIn(String shortName, Integer page, Integer size) {
        return viewObligationRepository.findAllByShortNameIgnoreCaseAndStateIn(shortName,
                Arrays.asList(ObligationStatus.CURRENT, ObligationStatus.EXPIRED), PageRequest.of(page, size))
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findNumberObligation(ObligationFilter obligationFilter) {
        // The repository query takes a raw offset and limit, so the zero-based page is converted
        // here: page 2 with size 10 gives offset 20 and limit 10.
        var pageRequest = PageRequest.of(obligationFilter.getPage(), obligationFilter.getSize());
        return viewObligationRepository.findNumberObligation(obligationFilter.getFilter(),
                obligationFilter.getDocumentProvider(), obligationFilter.getDocumentPayer(),
                pageRequest.getOffset(), pageRequest.getPageSize())
                .map(obligationMapper::toEntity);
    }

    @Override
    public Flux<ViewObligation> findByObligationNumber(List<String> obligationNumbers) {
        return viewObligationRepository.findByObligationNumber(obligationNumbers)
                .map(obligationMapper::toEntity);
    }

    @Override
    public Mono<Long> getCountObligations(FilterViewObligationInfo filterViewObligationInfo) {
        // The count ignores offset and limit, so it gives the total number of matches across all
        // pages.
        List<Criteria> criteriaList = getCriteriaList(filterViewObligationInfo);
        return template.count(Query.query(Criteria.from(criteriaList)), ViewObligationData.class);
    }

    @Override
    public Flux<ViewObligation> findByFilter(FilterViewObligationInfo filterViewObligationInfo) {
        // Here pages are one-based: page 3 with size 20 skips (3-1)*20 = 40 rows and returns at
        // most 20. Subtracting 1L makes the product long, so large values do not wrap as int
        // arithmetic would. Page 0 gives an offset of -size.
        List<Criteria> criteriaList = getCriteriaList(filterViewObligationInfo);

        // page numbers start at 1
        return template.select(ViewObligationData.class)
                .matching(Query.query(Criteria.from(criteriaList))
                        .offset((filterViewObligationInfo.getPage() - 1L)
                                * filterViewObligationInfo.getSize())
                        .limit(filterViewObligationInfo.getSize()))
                .all().map(obligationMapper::toEntity);
    }

    /**
     * Every entry is ANDed. A list filter applies only when it is non-null and non-empty, so an
     * empty list means no restriction rather than matching nothing.
     */
    private List<Criteria> getCriteriaList(FilterViewObligationInfo filterViewObligationInfo) {
        List<Criteria> criteriaList = new ArrayList<>();

        if (filterViewObligationInfo.getDocumentClient() != null && !filterViewObligationInfo.getDocumentClient().isEmpty())
            criteriaList.add(Criteria.where("documentNumber").in(filterViewObligationInfo.getDocumentClient()));

        if (filterViewObligationInfo.getDocumentProvider() != null && !filterViewObligationInfo.getDocumentProvider().isEmpty())
            criteriaList.add(Criteria.where("nitProvider").in(filterViewObligationInfo.getDocumentProvider()));

        if (filterViewObligationInfo.getDocumentPayer() != null && !filterViewObligationInfo.getDocumentPayer().isEmpty())
            criteriaList.add(Criteria.where("nitPayer").in(filterViewObligationInfo.getDocumentPayer()));

        if (filterViewObligationInfo.getObligationNumber() != null && !filterViewObligationInfo.getObligationNumber().isEmpty())
            criteriaList.add(Criteria.where("obligationNumber").in(filterViewObligationInfo.getObligationNumber()));

        setCriteriaSecondPart(filterViewObligationInfo, criteriaList);

        // This is added unconditionally, so every filtered query is limited to the caller's
        // statuses.
        criteriaList.add(Criteria.where(STATE).in(filterViewObligationInfo.getStatus()));

        return criteriaList;
    }

    private void setCriteriaSecondPart(FilterViewObligationInfo filterViewObligationInfo,
                                       List<Criteria> criteriaList) {
        if (filterViewObligationInfo.getInvoiceNumber() != null && !filterViewObligationInfo.getInvoiceNumber().isEmpty())
            criteriaList.add(Criteria.where("numbersInvoice").in(filterViewObligationInfo.getInvoiceNumber()));

        if (filterViewObligationInfo.getNetDueDate() != null)
            criteriaList.add(Criteria.where("netDueDate").is(filterViewObligationInfo.getNetDueDate()));

        if (filterViewObligationInfo.getTotalDueDate() != null)
            criteriaList.add(Criteria.where("total_due_date").is(filterViewObligationInfo.getTotalDueDate()));

        // An idProduct of 0 counts as no product filter, the same as null.
        if (filterViewObligationInfo.getIdProduct() != null && filterViewObligationInfo.getIdProduct() != 0)
            criteriaList.add(Criteria.where("product_id").is(filterViewObligationInfo.getIdProduct()));

        // canceled obligations only when canceled from toDate until now; all others always
        if (filterViewObligationInfo.getToDate() != null )
            criteriaList.add(Criteria.where(STATE).is("CANCELED")
                    .and(Criteria.where("canceled_date")
                            .between(filterViewObligationInfo.getToDate(), LocalDateTime.now())).or(Criteria.where(STATE)
                            .notIn("CANCELED")));

    }
}
