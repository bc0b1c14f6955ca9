// Stand-in for SecretsGateway: AWS Secrets Manager. A secret is read from the settings stubs.secrets.<secret name>
// and bound to the class asked for; the region is not used.
package co.com.bancolombia.stubs.secrets;

import co.com.bancolombia.model.secrets.gateways.SecretsGateway;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertyName;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SecretsGatewayStub implements SecretsGateway {

    private final Environment environment;

    // keyName: the region; keyData: the secret name
    @Override
    public Object getSecrets(Class<?> clazz, String keyName, String keyData) {
        String name = ConfigurationPropertyName.isValid("stubs.secrets." + keyData)
                ? "stubs.secrets." + keyData : "stubs.secrets[" + keyData + "]";
        return Binder.get(environment).bind(name, Bindable.of(clazz))
                .orElseThrow(() -> new IllegalStateException("No existe el secreto " + keyData
                        + " en la configuracion stubs.secrets"));
    }
}
