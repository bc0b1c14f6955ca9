/*
 * Reads the view through R2dbcEntityTemplate, filtering on the id column, and passes each row
 * through the mapper's toEntity. The paged finder and the count use the same IN criterion, so a
 * caller can pair one page with the total. The single-id and list finders return matching rows
 * without paging.
 */
package co.com.bancolombia.postgres.obligation.view.clientinvoiceobligation;

import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.ViewClientInvoiceObligation;
import co.com.bancolombia.model.obligation.viewclientinvoiceobligation.gateways.ViewClientInvoiceObligationRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Sort;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
@RequiredArgsConstructor
public class ViewClientInvoiceObligationRepositoryAdapter implements ViewClientInvoiceObligationRepository {

    private final ViewClientInvoiceObligationDataRepository clientInvoiceObligationDataRepository;
    private final ViewClientInvoiceObligationMapper clientInvoiceObligationMapper;
    private final R2dbcEntityTemplate entityTemplate;
    private static final String ID_OBLIGATION_COLUMN = "id";

    /**
     * The offset is (page − 1) × size, computed in long. For example, page 3 with size 10 gives
     * offset 20, which is rows 21 to 30 in ascending id order. Ascending id keeps pages stable
     * between calls. A null page or size fails when it is unboxed.
     */
    @Override
    public Flux<ViewClientInvoiceObligation> findByObligationIdIn(List<Long> obligationIds, Integer page, Integer size) {
        // pages are numbered from 1
        return entityTemplate.select(ViewClientInvoiceObligationData.class)
                .matching(Query.query(Criteria.where(ID_OBLIGATION_COLUMN).in(obligationIds))
                        .limit(size)
                        .offset((page - 1L) * size)
                        .sort(Sort.by(Sort.Direction.ASC, ID_OBLIGATION_COLUMN)))
                .all()
                .map(clientInvoiceObligationMapper::toEntity);
    }

    /**
     * The count uses the same criterion as the paged finder but no limit or offset, so it is the
     * total number of matches across all pages.
     */
    @Override
    public Mono<Long> getCountObligationIdIn(List<Long> obligationIds) {
        return entityTemplate.select(ViewClientInvoiceObligationData.class)
                .matching(Query.query(Criteria.where(ID_OBLIGATION_COLUMN).in(obligationIds)))
                .count();
    }

    /**
     * IN with a single value acts as equality. first() emits the first matching row, or completes
     * empty when none matches.
     */
    @Override
    public Mono<ViewClientInvoiceObligation> findByObligationId(Long obligationId) {
        return entityTemplate.select(ViewClientInvoiceObligationData.class)
                .matching(Query.query(Criteria.where(ID_OBLIGATION_COLUMN).in(obligationId)))
                .first()
                .map(clientInvoiceObligationMapper::toEntity);
    }

    /**
     * There is no sort and no limit, so every match comes back in whatever order the database
     * returns.
     */
    @Override
    public Flux<ViewClientInvoiceObligation> findByObligationIds(List<Long> obligationIds) {
        return entityTemplate.select(ViewClientInvoiceObligationData.class)
                .matching(Query.query(Criteria.where(ID_OBLIGATION_COLUMN).in(obligationIds)))
                .all()
                .map(clientInvoiceObligationMapper::toEntity);
    }
}
