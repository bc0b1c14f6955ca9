/*
 * Blocks or unblocks a client under code AMM3, depending on whether the obligation repository
 * reports an expired obligation for the client's document number. Two overloads fetch the client
 * by document number or by id, and both pass the result to the Mono-taking variant. That variant
 * runs the check and sends at most one block or unblock request.
 */
package co.com.bancolombia.usecase.clientunblock;

import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientBlockAnm3Service;
import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.obligation.gateways.ObligationDetailRepository;

import java.util.Collections;
import java.util.UUID;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class UnblockByObligationUseCase {

  private static final String CODE_AMM3 = "AMM3";

  private final ClientService clientService;

  private final ObligationDetailRepository obligationDetailRepository;

  private final ClientBlockAnm3Service clientBlockService;


  public Mono<Void> updateUnblockOrBlockObligation(String documentNumber) {
    Mono<Client> clientMono = clientService.getClientByDocument(documentNumber);
    return updateUnblockOrBlockObligation(clientMono);
  }

  public Mono<Void> updateUnblockOrBlockObligation(Long clientId) {
    Mono<Client> clientMono = clientService.getClientById(clientId);
    return updateUnblockOrBlockObligation(clientMono);
  }

  /**
   * If the client Mono or the expiration check completes empty, nothing is sent and the result
   * completes empty.
   */
  public Mono<Void> updateUnblockOrBlockObligation(Mono<Client> clientMono) {
    return clientMono.flatMap(client ->
      obligationDetailRepository.exitsExpirationObligationDocumentNumber(client.getDocumentNumber())
        .flatMap(existsExpirationObligation -> {
          // A fresh random UUID is made for each evaluation, so repeated calls for the same client
          // send different identifiers.
          String uuid = UUID.randomUUID().toString();
          // Block the client while an expired obligation exists, otherwise unblock it
          if (Boolean.TRUE.equals(existsExpirationObligation)) {
            // The block call takes a list of ids, so the single client id is wrapped in an
            // immutable one-element list, and the last argument is passed as null.
            return clientBlockService.sendClientAutomaticBlock(Collections.singletonList(client.getId()),
              CODE_AMM3, uuid, null);
          } else {
            return clientBlockService.sendClientUnblock(client.getId(), CODE_AMM3, uuid);
          }
        })
    );
  }
}
