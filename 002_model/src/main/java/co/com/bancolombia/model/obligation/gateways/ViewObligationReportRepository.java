package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.ViewObligationReport;
import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;
import co.com.bancolombia.model.obligation.filter.ObligationFilter;
import co.com.bancolombia.model.obligation.obligationsforinstructionapp.ObligationsForInstructionApplicationRequest;
import co.com.bancolombia.model.obligation.viewoblitaioninfo.FilterViewObligationInfo;

import java.time.LocalDate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ViewObligationReportRepository {

	
	Mono<Long> countByClientHolder(String document);

	Flux<ViewObligationReport> findByDocumentDocument(String document,Integer page,Integer pageSize);
	
	Flux<ViewObligationReport> findByDocumentClient(String document);

	Flux<ViewObligationReport> findByHolderClient(String document);
	
	Flux<ViewObligationReport> findByDocumentClientExpired(String document);

	Flux<ViewObligationReport> findAllNumberInvoices(ObligationFilter obligaionFilter);

	Flux<ViewObligationReport> findAllProviderOfObligation(FilterViewObligationInfo request);
	
	Flux<ViewObligationReport> findAllHolderOfObligation();

	Flux<ViewObligationsForInstructionApp> findObligationsForInstructionApplication(
			ObligationsForInstructionApplicationRequest instructionRequest);
	
	Flux<ViewObligationsForInstructionApp> definitiveConciliation(LocalDate paymentsDate);

	Mono<Integer> findObligationsForInstructionApplicationEnrichedCount(ObligationsForInstructionApplicationRequest instructionRequest);

}
