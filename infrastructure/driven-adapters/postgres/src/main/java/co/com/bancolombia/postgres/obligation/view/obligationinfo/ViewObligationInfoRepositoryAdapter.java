/*
 * Serves obligation-view queries against the database for the ViewObligationInfoRepository port
 * and returns reactive Flux and Mono results. Filtered lookups turn a FilterViewObligationInfo
 * into a list of R2DBC criteria and run them through R2dbcEntityTemplate. findAll returns one
 * sorted page, and getCountObligations returns the total count, so a caller can pair a page with
 * its total. Payer listing and single-obligation lookup go through a custom data repository
 * instead. Rows read by findListPayers and findAll are turned into domain objects by the injected
 * mapper.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import static org.springframework.data.relational.core.query.Criteria.where;
import static org.springframework.data.relational.core.query.Query.query;

import co.com.bancolombia.model.obligation.gateways.ViewObligationInfoRepository;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.ViewObligationInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class ViewObligationInfoRepositoryAdapter implements ViewObligationInfoRepository {

    private final ViewObligationInfoMapper obligationInfoMapper;

    /**
     * Used for the dynamic queries, where the set of conditions depends on which filter fields the
     * caller filled.
     */
    private final R2dbcEntityTemplate template;

    private final ViewObligationInfoDataRepository obligationInfoDataRepository;

    /**
     * Pages payer rows with a zero-based page index taken directly from the filter: page 2 with
     * size 10 gives offset 20 and limit 10. PageRequest.of rejects a negative page or a size below
     * 1, and a null page or size fails at intValue().
     */
    public Flux<ViewObligationInfo> findListPayers(final FilterViewObligationInfo filters) {
        final PageRequest pageRequest = PageRequest.of(filters.getPage().intValue(), filters.getSize().intValue());
        return obligationInfoDataRepository
            .findAllPayers(filters.getFilter(), pageRequest.getOffset(), pageRequest.getPageSize())
            .map(obligationInfoMapper::toEntity);
    }

    public Flux<ViewObligationInfo> findAll(final FilterViewObligationInfo filterViewObligationInfo) {
        // Here the page is one-based, unlike in findListPayers. Page 1 with size 10 becomes
        // PageRequest.of(0, 10), which is the first 10 rows by obligationId descending. Page 0
        // becomes -1, which PageRequest.of rejects with IllegalArgumentException.
        final PageRequest pageRequest = PageRequest.of(filterViewObligationInfo.getPage()
                .intValue() - 1, filterViewObligationInfo.getSize().intValue(), Sort.by("obligationId")
                .descending());
        // Criteria.from joins the collected conditions with AND. With no filter set, the list is
        // empty, every row qualifies, and only the page limits the result.
        return template
            .select(ViewObligationInfoData.class)
            .matching(query(Criteria.from(getCriteriaList(filterViewObligationInfo))).with(pageRequest))
            .all()
            .map(obligationInfoMapper::toEntity);
    }

    /**
     * Delegates to the mapper's copyData, so the caller gets a separate ViewObligationInfo that
     * also carries totalPay and discountPP.
     */
    public ViewObligationInfo copyValues(final ViewObligationInfo viewObligationInfo) {
        return obligationInfoMapper.copyData(viewObligationInfo);
    }

    /**
     * Uses the same criteria builder as findAll but without paging or sorting. The count therefore
     * covers every row matching those filters, for example to compute how many pages exist.
     */
    public Mono<Long> getCountObligations(final FilterViewObligationInfo filter) {
        return template
            .select(ViewObligationInfoData.class)
            .matching(query(Criteria.from(getCriteriaList(filter))))
            .count();
    }

    /**
     * Adds one condition per filter that is set. List filters become IN conditions on the named
     * view property, and a null or empty list adds nothing instead of an IN with no values.
     */
    private List<Criteria> getCriteriaList(final FilterViewObligationInfo filterViewObligationInfo) {
        final List<Criteria> criteriaList = new ArrayList<>();

        if ((filterViewObligationInfo.getDocumentClient() != null) && (!filterViewObligationInfo.getDocumentClient()
                .isEmpty())) {
            criteriaList.add(where("nitClient").in(filterViewObligationInfo.getDocumentClient()));
        }

        if ((filterViewObligationInfo.getDocumentProvider() != null) && (!filterViewObligationInfo
                .getDocumentProvider().isEmpty())) {
            criteriaList.add(where("nitProvider").in(filterViewObligationInfo.getDocumentProvider()));
        }

        if ((filterViewObligationInfo.getDocumentPayer() != null) && (!filterViewObligationInfo.getDocumentPayer()
                .isEmpty())) {
            criteriaList.add(where("nitPayer").in(filterViewObligationInfo.getDocumentPayer()));
        }

        if ((filterViewObligationInfo.getObligationNumber() != null) && (!filterViewObligationInfo
                .getObligationNumber().isEmpty())) {
            criteriaList.add(where("numbersObligation").in(filterViewObligationInfo.getObligationNumber()));
        }

        // The remaining filters are appended to the same list, so conditions from both methods are
        // ANDed together.
        setCriteriaSecondPart(filterViewObligationInfo, criteriaList);

        return criteriaList;
    }

    private void setCriteriaSecondPart(final FilterViewObligationInfo filterViewObligationInfo,
            final List<Criteria> criteriaList) {
        if ((filterViewObligationInfo.getInvoiceNumber() != null) && (!filterViewObligationInfo.getInvoiceNumber()
                .isEmpty())) {
            criteriaList.add(where("numbersInvoice").in(filterViewObligationInfo.getInvoiceNumber()));
        }

        // Both due dates match by exact equality, not as a range.
        if (filterViewObligationInfo.getNetDueDate() != null) {
            criteriaList.add(where("netDueDate").is(filterViewObligationInfo.getNetDueDate()));
        }

        if (filterViewObligationInfo.getTotalDueDate() != null) {
            criteriaList.add(where("totalDueDate").is(filterViewObligationInfo.getTotalDueDate()));
        }

        // A product id of 0 is treated the same as no product filter, so a query can never be
        // restricted to product 0.
        if ((filterViewObligationInfo.getIdProduct() != null) && (filterViewObligationInfo.getIdProduct().intValue() != 0)) {
            criteriaList.add(where("productId").is(filterViewObligationInfo.getIdProduct()));
        }

        if ((filterViewObligationInfo.getIdMaintenance() != null) && (!filterViewObligationInfo.getIdMaintenance()
                .isEmpty())) {
            criteriaList.add(where("maintenanceId").in(filterViewObligationInfo.getIdMaintenance()));
        }
    }

    /**
     * Returns the data repository's result directly without passing it through the mapper.
     */
    public Mono<ViewObligationInfo> findByObligationId(final Long obligationId) {
        return obligationInfoDataRepository.findByObligationId(obligationId);
    }
}
