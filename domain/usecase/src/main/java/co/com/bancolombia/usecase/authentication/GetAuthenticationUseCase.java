/*
 * Passes the authorization header and API key to the authentication gateway and returns its token.
 * Any gateway error becomes a plain Exception that keeps only the original message, losing its
 * type and cause.
 */
package co.com.bancolombia.usecase.authentication;

import co.com.bancolombia.model.authentication.AuthenticationToken;
import co.com.bancolombia.model.authentication.gateway.AuthenticationService;

import lombok.AllArgsConstructor;

import reactor.core.publisher.Mono;

@AllArgsConstructor
public class GetAuthenticationUseCase {

  private final AuthenticationService authenticationService;

  public Mono<AuthenticationToken> getAuthentication(String authorizationHeader, String apiKey) {
    return authenticationService.getAuthentication(authorizationHeader, apiKey)
        .onErrorMap(e -> new Exception(e.getMessage()));
  }
}
