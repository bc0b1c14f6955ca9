/*
 * Port that sends automatic blocks for a list of client ids, or unblocks one client, each tagged
 * with a code and uuid.
 */
package co.com.bancolombia.model.client.gateways;

import java.util.List;

import reactor.core.publisher.Mono;

public interface ClientBlockAnm3Service {

    Mono<Void> sendClientAutomaticBlock(List<Long> clientIds, String code, String uuid, Long processId);

    Mono<Void> sendClientUnblock(Long clientId, String code, String uuid);
}
