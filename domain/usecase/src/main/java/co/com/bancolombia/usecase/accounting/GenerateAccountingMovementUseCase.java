/*
 * Expands one accounting movement into detail lines by reading every configured view row for its
 * product, event, process and scenario. Each row is paired with the first concept in the movement
 * whose concept code equals the row's concept id, and the value, NIT and obligation id are taken
 * from that concept. Rows whose value compares equal to zero are dropped, and the rest are saved
 * by CreateAccountingMovementDetailUseCase. Any error in the pipeline is rethrown as a
 * TechnicalException carrying only the original message.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.AccountingMovementDetail;
import co.com.bancolombia.model.accounting.ViewAccountingMovement;
import co.com.bancolombia.model.accounting.gateways.ViewAccountingMovementRepository;
import co.com.bancolombia.model.exception.TechnicalException;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Flux;

import static java.util.Objects.isNull;

@RequiredArgsConstructor
public class GenerateAccountingMovementUseCase {

    private final ViewAccountingMovementRepository viewAccountingMovementRepository;
    private final CreateAccountingMovementDetailUseCase createAccountingMovementDetailUseCase;

    public Flux<AccountingMovementDetail> generateAccountingMovement(AccountingMovement detail) {
        // A given creation date keeps its day but takes the current clock time; without one, the
        // current date-time is used. Unmatched rows get value 0 and are filtered out, so only rows
        // with a matching nonzero concept are saved, and a matched concept with a null value fails
        // in compareTo.
        return viewAccountingMovementRepository.getMovementByProductAndEventAndProcessAndScenario(
                        detail.getProduct(),
                        detail.getEvent(),
                        detail.getProcess(),
                        detail.getScenario())
                .map(movement -> AccountingMovementDetail.builder()
                        .movementId(movement.getId())
                        .value(getValueByConceptsCode(movement, detail))
                        .createdAt(!isNull(detail.getCreatedAt())
                                ? detail.getCreatedAt().atTime(LocalTime.now())
                                : LocalDateTime.now())
                        .nit(getNitByConceptsCode(movement, detail))
                        .obligationId(getObligationIdByConceptsCode(movement, detail))
                        .build())
                .filter(accountingMovementDetail -> accountingMovementDetail.getValue().compareTo(BigDecimal.ZERO) != 0)
                .flatMap(createAccountingMovementDetailUseCase::createAccountingMovementDetail)
                .onErrorMap(e -> new TechnicalException(e.getMessage()));
    }

    /**
     * Unmatched rows get the obligation id of an empty-built concept.
     */
    private static Long getObligationIdByConceptsCode(ViewAccountingMovement movement, AccountingMovement detail) {
        return detail.getConcepts().stream()
                .filter(detailConcepts -> detailConcepts.getConcept()
                        .equals(movement.getConceptId()))
                .findFirst()
                .orElseGet(() -> AccountingConcept.builder().build()).getObligationId();

    }

    private BigDecimal getValueByConceptsCode(ViewAccountingMovement movement, AccountingMovement detail) {
        return detail.getConcepts().stream()
                .filter(detailConcepts -> detailConcepts.getConcept()
                        .equals(movement.getConceptId()))
                .findFirst()
                .orElseGet(() -> AccountingConcept.builder().value(BigDecimal.valueOf(0)).build()).getValue();

    }

    /**
     * Unmatched rows fall back to the literal identification "MdmKey"; concept codes are compared
     * with equals, so each concept's code must be non-null.
     */
    private String getNitByConceptsCode(ViewAccountingMovement movement, AccountingMovement detail) {
        return detail.getConcepts().stream()
                .filter(detailConcepts -> detailConcepts.getConcept()
                        .equals(movement.getConceptId()))
                .findFirst()
                .orElseGet(() -> AccountingConcept.builder().identification("MdmKey").build()).getIdentification();

    }

}
