/*
 * Fetches a secret by name and region through the secrets gateway.
 */
package co.com.bancolombia.usecase.secretmanager;

import co.com.bancolombia.model.secrets.gateways.SecretsGateway;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SecretManagerUseCase {

    private final SecretsGateway secretsGateway;

     /**
      * The class argument goes to the gateway unchanged, and the result comes back as an untyped
      * Object.
      */
     public Object getSecret(Class<?> clazz, String secretRegion, String secretName){
        return secretsGateway.getSecrets(clazz,secretRegion,secretName);
    }
}
