package co.com.bancolombia.model.obligation.gateways;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;

import java.time.LocalDate;

import reactor.core.publisher.Mono;

public interface ProcessObligationAutomaticControlRepository {

	Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticDate(String processName, LocalDate date);

	Mono<ProcessObligationAutomaticControl> getProcessObligationAutomaticStatus(String processName,
			ProcessObligationAutomaticControl.STATUS status);

	Mono<ProcessObligationAutomaticControl> updateRateObligationProcessToday(
			ProcessObligationAutomaticControl obligationToday);

	Mono<ProcessObligationAutomaticControl> updateObligationProcessStatus(
			ProcessObligationAutomaticControl obligationToday);

	Mono<LocalDate> getDate(ProcessObligationAutomaticControl processObligation);

	Mono<ProcessObligationAutomaticControl> create(ProcessObligationAutomaticControl obligationToday);
}
