/*
 * Reads payback draft rows from the view through the reactive R2DBC template and returns them as
 * domain objects. findAll and getCountPaybackDrafts use the same filter builder, so the count
 * covers exactly the rows that findAll pages over. Callers can use that count to work out the
 * number of pages.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftinfo;

import co.com.bancolombia.model.paymentinstruction.gateways.ViewPaybackDraftInfoRepository;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.FilterViewPaybackDraftInfo;
import co.com.bancolombia.model.paymentinstruction.viewrefundadvancepaymentinfo.ViewPaybackDraftInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
@RequiredArgsConstructor
public class ViewPaybackDraftInfoRepositoryAdapter implements ViewPaybackDraftInfoRepository {

    private final ViewPaybackDraftInfoMapper viewPaybackDraftInfoMapper;

    private final R2dbcEntityTemplate template;

    private static final String COLUMN_ID = "id";

    /**
     * These are property names, not column names: the template resolves them through the data
     * class mapping, so maintenanceId becomes the maintenance_id column.
     */
    private static final String MAINTENANCE_ID = "maintenanceId";

    @Override
    public Flux<ViewPaybackDraftInfo> findAll(FilterViewPaybackDraftInfo filterViewPaybackDraftInfo) {
        // Pages are numbered from one: page 1 with size 20 gives PageRequest.of(0, 20), which is
        // offset 0, and page 3 gives offset 40. Page 0 gives index -1, which PageRequest rejects
        // with IllegalArgumentException. A null page or size throws NullPointerException when it
        // is unboxed. Rows come back with the highest id first.
        return template
                .select(ViewPaybackDraftInfoData.class)
                .matching(Query
                                .query(Criteria.from(getCriteriaList(filterViewPaybackDraftInfo)))
                                .with(PageRequest.of(filterViewPaybackDraftInfo.getPage().intValue() -1, filterViewPaybackDraftInfo.getSize().intValue(), Sort.by(COLUMN_ID)
                                .descending())))
                .all()
                .map(viewPaybackDraftInfoMapper::toEntity);
    }

    @Override
    public Mono<Long> getCountPaybackDrafts(FilterViewPaybackDraftInfo filterViewPaybackDraftInfo) {
        // No paging or sort is applied here, so the count covers every row that matches the
        // filter.
        return template
                .select(ViewPaybackDraftInfoData.class)
                .matching(Query
                        .query(Criteria.from(getCriteriaList(filterViewPaybackDraftInfo))))
                .count();
    }

    private List<Criteria> getCriteriaList(FilterViewPaybackDraftInfo filter) {
        List<Criteria> criteriaList = new ArrayList<>();
        // A condition is added only when the filter has a maintenance id; otherwise the list stays
        // empty.
        if (filter.getMaintenanceId() != null) {
            criteriaList.add(Criteria.where(MAINTENANCE_ID).in(filter.getMaintenanceId()));
        }
        // Criteria.from on an empty list gives empty criteria, so without a maintenance id both
        // queries cover the whole view.
        return criteriaList;
    }

}
