/*
 * Sends clients to the block service for one process log entry. updateObligations parses the log's
 * to-process date and selects client ids by process name. It then passes the whole list, the fixed
 * code, and the log's uuid and process id to ClientBlockAnm3Service, and returns a fixed
 * acknowledgement text once that call completes.
 */
package co.com.bancolombia.usecase.obligation.block;

import co.com.bancolombia.model.client.gateways.ClientBlockAnm3Service;
import co.com.bancolombia.model.obligation.gateways.ObligationRepository;
import co.com.bancolombia.model.process.ProcessLog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class ClientBlockUseCase {

    private static final String CODE = "AMM3";
    private final ObligationRepository obligationRepository;
    private final ClientBlockAnm3Service clientBlockAnm3Service;


    public Mono<String> updateObligations(ProcessLog process) {
        // LocalDate.parse expects ISO yyyy-MM-dd text and throws DateTimeParseException on
        // anything else, before any reactive step runs.
        LocalDate processDate = LocalDate.parse(process.getToProcessDate());
        Mono<List<Long>> clientIdsToBlock = getClientIds(process.getProcessName(), processDate);

        return clientIdsToBlock
                .flatMap(clientIds -> clientBlockAnm3Service.sendClientAutomaticBlock(clientIds, CODE, process.getUuid(), process.getProcessId()))
                .thenReturn("Enviado..");
    }

    private Mono<List<Long>> getClientIds(String processName, LocalDate processDate) {
        // The process name is compared ignoring case. Any other name yields an empty list, and
        // that empty list is still passed to the block service.
        if (BlockUseCase.PROCESS_NAME_BLOCK.equalsIgnoreCase(processName)) {
            return new BlockUseCase(obligationRepository).checkObligationClientMoreThreeDays(processDate);
        }
        return Mono.just(Collections.emptyList());
    }

}
