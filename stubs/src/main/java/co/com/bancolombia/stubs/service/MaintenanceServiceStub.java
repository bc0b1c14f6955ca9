// Stand-in for MaintenanceService: the maintenance service of obligations. It answers from the maintenances added
// with addMaintenance (detail and special maintenance lines) and from the before/after history saved to it.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.obligation.maintenance.BeforeAndAfterObligation;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenance;
import co.com.bancolombia.model.obligation.maintenance.ObligationMaintenanceHistory;
import co.com.bancolombia.model.obligation.maintenance.gateway.MaintenanceService;
import co.com.bancolombia.model.obligation.maintenance.specialmaintenance.SpecialMaintenanceDetail;
import co.com.bancolombia.model.obligation.maintenance.view.ViewMaintenanceDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class MaintenanceServiceStub implements MaintenanceService {

    private final Map<Long, ViewMaintenanceDetail> maintenances = new ConcurrentHashMap<>();
    private final Map<Long, List<SpecialMaintenanceDetail>> specialMaintenances = new ConcurrentHashMap<>();
    private final List<SavedHistory> history = new CopyOnWriteArrayList<>();

    @Override
    public Mono<ViewMaintenanceDetail> getMaintenance(Long id) {
        return Mono.justOrEmpty(id).mapNotNull(maintenances::get).map(MaintenanceServiceStub::copy);
    }

    // Pages start at 1; the detail keeps the relationships of the page and counts all of them
    @Override
    public Mono<ViewMaintenanceDetail> getMaintenanceWithPagination(Long id, Integer pageNumber, Integer pageSize) {
        return getMaintenance(id).map(detail -> {
            List<Long> relationships = detail.getRelationshipsList() == null ? List.of()
                    : detail.getRelationshipsList();
            detail.setCountRelationships((long) relationships.size());
            if (pageSize != null && pageSize > 0) {
                int page = Math.max(pageNumber == null ? 1 : pageNumber, 1);
                int from = Math.min(relationships.size(), (page - 1) * pageSize);
                int to = Math.min(relationships.size(), from + pageSize);
                detail.setRelationshipsList(new ArrayList<>(relationships.subList(from, to)));
            }
            return detail;
        });
    }

    // The history saved for the maintenance, in the order of the obligations asked (all of them when none is asked)
    @Override
    public Flux<BeforeAndAfterObligation> getMaintenanceHistory(Long maintenanceId, List<Long> obligationIdList) {
        Flux<BeforeAndAfterObligation> saved = Flux.fromIterable(history)
                .filter(entry -> Objects.equals(entry.maintenanceId(), maintenanceId))
                .flatMapIterable(SavedHistory::beforeAndAfterObligations);
        if (obligationIdList == null || obligationIdList.isEmpty()) {
            return saved;
        }
        return saved.collectList().flatMapMany(entries -> Flux.fromIterable(obligationIdList)
                .flatMapIterable(obligationId -> entries.stream()
                        .filter(entry -> entry.getAfter() != null
                                && Objects.equals(entry.getAfter().getId(), obligationId))
                        .toList()));
    }

    @Override
    public Flux<SpecialMaintenanceDetail> getSpecialMaintenance(Long creditId) {
        return Flux.fromIterable(specialMaintenances.getOrDefault(creditId, List.of()))
                .map(detail -> detail.toBuilder().build());
    }

    @Override
    public Mono<List<ObligationMaintenance>> saveMaintenanceHistory(
            List<BeforeAndAfterObligation> beforeAndAfterObligation, Long maintenanceId) {
        return Mono.fromCallable(() -> {
            history.add(new SavedHistory(maintenanceId, List.copyOf(beforeAndAfterObligation)));
            return beforeAndAfterObligation.stream().map(BeforeAndAfterObligation::getAfter).toList();
        });
    }

    // Total principal balance after the maintenance, over the obligations of its saved history
    @Override
    public Mono<ObligationMaintenanceHistory> totalMaintenanceHistory(Long maintenanceHistoryId) {
        return getMaintenanceHistory(maintenanceHistoryId, List.of())
                .mapNotNull(entry -> entry.getAfter() == null ? null : entry.getAfter().getPrincipalBalance())
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .map(total -> ObligationMaintenanceHistory.builder().totalPrincipeBalance(total).build());
    }

    // specialMaintenanceDetails: the special maintenance lines of the maintenance (AC001, IDP001, PO001), or none
    public void addMaintenance(ViewMaintenanceDetail detail, List<SpecialMaintenanceDetail> specialMaintenanceDetails) {
        maintenances.put(detail.getIdMaintenance(), copy(detail));
        specialMaintenances.put(detail.getIdMaintenance(),
                specialMaintenanceDetails == null ? List.of() : List.copyOf(specialMaintenanceDetails));
    }

    public List<SavedHistory> recorded() {
        return new ArrayList<>(history);
    }

    private static ViewMaintenanceDetail copy(ViewMaintenanceDetail detail) {
        return detail.toBuilder()
                .relationshipsList(detail.getRelationshipsList() == null ? null
                        : new ArrayList<>(detail.getRelationshipsList()))
                .build();
    }

    public record SavedHistory(Long maintenanceId, List<BeforeAndAfterObligation> beforeAndAfterObligations) {
    }
}
