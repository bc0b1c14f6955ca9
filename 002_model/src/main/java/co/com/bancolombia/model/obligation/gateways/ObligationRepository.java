package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.rate.Rate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

public interface ObligationRepository {

	Flux<Obligation> createObligations(List<Obligation> listObligation);
	Mono<Tuple2<Obligation,Long>> createObligation(Obligation listObligation);

	Flux<Obligation> findByClientMdmKey(List<String> clientMdmKey);

	Flux<Obligation> getObligationsBetweenDateAndNetDueDate();

	Flux<Obligation> getObligationsBetweenNetDueDateAndTotalDueDate();

	Flux<Obligation> getObligationsGreaterTotalDueDate();

	Mono<List<Integer>> updateObligationsRate(java.math.BigDecimal newRate, Map<String, Object> params, Rate rate);

	Flux<Long> getObligationsLessOrEqualTotalDueDateAndStatus(LocalDate date);

    Flux<Obligation> findByClientInApplicationOrder(Long idAppOrder);

	Flux<Obligation> findAllNotCanceledWithoutDailyCharges(LocalDate businessDate);

	Mono<Obligation> updateObligation(Obligation obligation);

	Flux<Obligation> findAllByStateNotInAndClient(LocalDate businessDate, String clientMdmKey);

	Flux<Obligation> findAllByApplicationNumber(String applicationNumber);

	Flux<Obligation> findAllByInvoiceHeader(Long invoiceHeaderId);

	Flux<Obligation> updateAllByInvoiceHeader(List<Obligation> obligations);

	Mono<Obligation> findByInvoiceNumber(String invoiceNumber);

}
