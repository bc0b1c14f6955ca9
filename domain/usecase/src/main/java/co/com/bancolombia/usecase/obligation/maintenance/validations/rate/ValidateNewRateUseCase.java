/*
 * Checks a proposed financing rate against the rate the gateway reports for a date range. The last
 * rate emitted is treated as the ceiling, and the new rate passes when it is at or below that
 * ceiling. Every error, including the ones raised here, is rewrapped as a MaintenanceException
 * that keeps only the message, and all signals are logged.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations.rate;

import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.model.rate.Rate;
import co.com.bancolombia.model.rate.gateways.RateGateway;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class ValidateNewRateUseCase {
    private final RateGateway rateGateway;

    public Mono<Boolean> validate(LocalDate from, LocalDate to, BigDecimal newRateValue) {
        // An empty rate stream becomes an error before last() is reached, and last() picks the
        // final rate in the order the gateway emits.
        return rateGateway.getRates(from, to)
                .switchIfEmpty(Mono.error(new MaintenanceException("No hay una tasa vigente")))
                .last()
                .map(Rate::getValue)
                .flatMap(rateValue -> {
                    // Equal values pass: a ceiling of 25.0 admits 25.0 but rejects 25.0001.
                    if (rateValue.compareTo(newRateValue) >= 0) {
                        return Mono.just(Boolean.TRUE);
                    }
                    // The ceiling is formatted with four decimals followed by a literal percent
                    // sign.
                    return Mono.error(new MaintenanceException(String.format(
                            "La nueva tasa de financiación es superior a la tasa de usura que rige para el periodo, tasa de usura vigente es %.4f%%, revisar y corregir",
                            rateValue
                    )));
                }).onErrorMap(throwable -> new MaintenanceException(throwable.getMessage())).log();
    }
}
