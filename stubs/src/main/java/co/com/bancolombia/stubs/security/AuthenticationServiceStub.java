// Stand-in for AuthenticationService: the bank's sign-in service. No real sign-in: only a user of the settings
// stubs.authentication.users whose authorization and api-key both match is authenticated, with the authorities
// configured for it; anything else is answered with an error, as the sign-in service refuses it.
package co.com.bancolombia.stubs.security;

import co.com.bancolombia.model.authentication.AuthenticationToken;
import co.com.bancolombia.model.authentication.gateway.AuthenticationService;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class AuthenticationServiceStub implements AuthenticationService {

    private final List<User> users;

    public AuthenticationServiceStub(Environment environment) {
        users = Binder.get(environment).bind("stubs.authentication.users", Bindable.listOf(User.class))
                .orElse(List.of());
    }

    @Override
    public Mono<AuthenticationToken> getAuthentication(String username, String password) {
        return Flux.fromIterable(users)
                .filter(user -> user.getAuthorization() != null && user.getAuthorization().equals(username)
                        && user.getApiKey() != null && user.getApiKey().equals(password))
                .next()
                .map(user -> AuthenticationToken.builder()
                        .principal(user.getPrincipal())
                        .name(user.getName())
                        .email(user.getEmail())
                        .authorities(new ArrayList<>(user.getAuthorities()))
                        .authenticated(true)
                        .build())
                .switchIfEmpty(Mono.error(new IllegalStateException("Credenciales no validas")));
    }

    @Data
    public static class User {
        private String authorization;
        private String apiKey;
        private String principal;
        private String name;
        private String email;
        private List<String> authorities = new ArrayList<>();
    }
}
