/*
 * Port that looks up a secret by key name and data for a given class.
 */
package co.com.bancolombia.model.secrets.gateways;

public interface SecretsGateway {
  /**
   * Returns a plain Object, so callers cast it themselves.
   */
  Object getSecrets(Class<?> clazz,String keyName, String keyData);
}
