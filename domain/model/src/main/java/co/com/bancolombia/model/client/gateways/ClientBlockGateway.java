/*
 * Port that sends a block request for the client identified by mdm with a causal code and block
 * flag.
 */
package co.com.bancolombia.model.client.gateways;

import co.com.bancolombia.model.client.ClientBlock;

import reactor.core.publisher.Mono;

public interface ClientBlockGateway {

    Mono<ClientBlock> blockClientAutomatic(String codeCausal, String mdm, Boolean block);
}
