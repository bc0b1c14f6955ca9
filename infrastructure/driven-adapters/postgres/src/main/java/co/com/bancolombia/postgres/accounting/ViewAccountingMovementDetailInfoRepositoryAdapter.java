/*
 * Serves the domain gateway for movement details by querying the view repository and converting
 * every row to the domain model.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetailInfo;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementDetailInfoRepository;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

@Repository
@AllArgsConstructor
public class ViewAccountingMovementDetailInfoRepositoryAdapter implements ViewAccountingMovementDetailInfoRepository {

    /**
     * Both collaborators arrive through the Lombok-generated constructor and are final.
     */
    private final ViewAccountingMovementDetailInfoDataRepository viewAccountingMovementDetailInfoDataRepository;
    private final ViewAccountingMovementDetailInfoMapper viewAccountingMovementDetailInfoMapper;

    @Override
    public Flux<ViewAccountingMovementDetailInfo> getMovementDetailByAccountNumberAndBetweenDate(
            List<String> accountNumbers, LocalDateTime initDate, LocalDateTime toDate) {
        // The query runs only when the returned Flux is subscribed, and each row is mapped as it
        // arrives. A Flux never emits null, so toEntity never takes its null branch here.
        return viewAccountingMovementDetailInfoDataRepository
                .getMovementDetailByAccountNumberAndBetweenDate(accountNumbers, initDate, toDate)
                .map(viewAccountingMovementDetailInfoMapper::toEntity);
    }

}
