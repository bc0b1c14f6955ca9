/*
 * Records the receivable accounting movement raised when a payback draft is returned, with four
 * concepts for the obligation, all identified by the given client document. They are saved through
 * CommonApplicationAccountingMovementsUseCase under the receivable-for-return-of-DPP event and the
 * creation scenario, and only completion is reported.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class GenerateAccountingMovementReceivablesUseCase {

    private final CommonApplicationAccountingMovementsUseCase commonApplicationAccountingMovementsUseCase;

    public Mono<Void> generateAccountMovements(Obligation obligation, PaybackDraft paybackDraft, String clientDocument) {
        List<AccountingConcept> concepts = new ArrayList<>();

        // The amount charged to the customer is the shared discount net of RTF and GMF; for a
        // shared discount of 1000, RTF 25 and GMF 4 it is 971. None of the three values may be
        // null, or subtract throws.
        concepts.add(generateAccountingMovementConcept(clientDocument,
                AccountingConstants.CONCEPT_CHARGED_VALUE_AT_CUSTOMER,
                paybackDraft.getSharedDiscountValue().subtract(paybackDraft.getRftValue()).subtract(paybackDraft.getGmfValue()),
                obligation.getId()));
        concepts.add(generateAccountingMovementConcept(clientDocument,
                AccountingConstants.CONCEPT_VALUE_RTF, paybackDraft.getRftValue(), obligation.getId()));
        concepts.add(generateAccountingMovementConcept(clientDocument,
                AccountingConstants.CONCEPT_VALUE_GMF, paybackDraft.getGmfValue(), obligation.getId()));
        // The gross shared discount is recorded as its own concept, alongside the net amount and
        // the two deductions.
        concepts.add(generateAccountingMovementConcept(clientDocument,
                AccountingConstants.CONCEPT_VALUE_SHARED_DISCOUNT, paybackDraft.getSharedDiscountValue(), obligation.getId()));

        return commonApplicationAccountingMovementsUseCase.saveAccountingMovement(
                AccountingConstants.EVENT_RECEIVABLE_FOR_RETURN_OF_DPP,
                AccountingConstants.SCENARIO_CREATION, concepts
        ).then();
    }

    private AccountingConcept generateAccountingMovementConcept(String nitBeneficiary, Long concept,
                                                                BigDecimal value, Long obligationId) {
        return AccountingConcept.builder().concept(concept)
                .identification(nitBeneficiary)
                .value(value)
                .obligationId(obligationId)
                .build();
    }
}
