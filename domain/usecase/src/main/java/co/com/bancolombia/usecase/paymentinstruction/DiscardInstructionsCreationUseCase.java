/*
 * Discards a payment application through the asynchronous payment application service, sending a
 * fixed technical-error message with it.
 */
package co.com.bancolombia.usecase.paymentinstruction;

import co.com.bancolombia.model.paymentapplication.gateways.PaymentApplicationAsyncService;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class DiscardInstructionsCreationUseCase {

    private final PaymentApplicationAsyncService paymentApplicationAsyncService;

    /**
     * The three ids go to the service unchanged, and the result completes when the service's Mono
     * does.
     */
    public Mono<Void> discardPaymentApplication(Long paymentId, Long paymentApplicationId, Long distributionId) {
        return paymentApplicationAsyncService.discardPaymentApplication("Se ha presentado un error tecnico, al crear u obtener las instrucciones de pago, favor verificar logs",
                paymentId, paymentApplicationId, distributionId);
    }

}
