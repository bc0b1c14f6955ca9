/*
 * Reactive read contract for movement detail info, filtered by a list of account numbers and a
 * date-time window.
 */
package co.com.bancolombia.model.accounting.gateways;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetailInfo;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;

public interface ViewAccountingMovementDetailInfoRepository {
    Flux<ViewAccountingMovementDetailInfo> getMovementDetailByAccountNumberAndBetweenDate(List<String> accountNumbers, LocalDateTime initDate, LocalDateTime endDate);
}
