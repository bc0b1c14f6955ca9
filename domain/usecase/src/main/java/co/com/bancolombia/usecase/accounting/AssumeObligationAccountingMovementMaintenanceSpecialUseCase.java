/*
 * Posts the accounting movements for a special maintenance on an obligation. The public method
 * first looks up the product modality of the payment instruction and the client of the obligation.
 * It copies the product id, the client's document number and the instruction's principal,
 * remunerative and moratorium values into one AccountingMovementSpecialMaintenance record. It then
 * picks one of three posting routines by the maintenance type code. Each routine sends one
 * AccountingMovement per event, in sequence, through AccountingMovementService with the
 * special-maintenance process and the creation scenario, and every concept carries the same client
 * document and obligation id.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.AccountingConcept;
import co.com.bancolombia.model.accounting.AccountingConstants;
import co.com.bancolombia.model.accounting.AccountingMovement;
import co.com.bancolombia.model.accounting.AccountingMovementSpecialMaintenance;
import co.com.bancolombia.model.client.Client;
import co.com.bancolombia.model.client.gateways.ClientService;
import co.com.bancolombia.model.financecharge.gateways.AccountingMovementService;
import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;
import co.com.bancolombia.model.paymentinstruction.exception.PaymentInstructionException;
import co.com.bancolombia.model.product.ProductModality;
import co.com.bancolombia.model.product.gateways.ProductModalityService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@RequiredArgsConstructor
public class AssumeObligationAccountingMovementMaintenanceSpecialUseCase {
  private static final Logger log = Logger.getLogger(
      AssumeObligationAccountingMovementMaintenanceSpecialUseCase.class.getName());

  /**
   * Resolves the product modality from the instruction's sequence, so its product id can be
   * stamped on every movement.
   */
  private final ProductModalityService productModalityService;
  /**
   * Supplies the client whose document number becomes the identification of every concept.
   */
  private final ClientService clientService;
  /**
   * Gateway that receives each built AccountingMovement; one call is made per event.
   */
  private final AccountingMovementService accountingMovementService;

  /**
   * T1 of the tuple provides the modality sequence and the amounts; T2 is used only for its client
   * id. If either lookup completes empty, zipWith emits nothing, so no movement is posted and the
   * Mono completes empty. Any failure, including an unknown type code, reaches the caller as a
   * PaymentInstructionException that carries the original message.
   */
  public Mono<Void> accountingMovementAssumeObligationSpecialMaintenance(
      String maintenanceTypeCode, Tuple2<PaymentInstruction, Obligation> paymentInstructionObligation) {

    // Both lookups are zipped so the builder receives the modality and the client as one pair. The
    // pair is reduced to a single record before the type dispatch.
    return productModalityService.getProductModalityBySequence(
            paymentInstructionObligation.getT1().getProductModalitySequence())
        .zipWith(clientService.getClientById(paymentInstructionObligation.getT2().getClientId()))
        .flatMap(productModalityClient ->
            buildAccountingMovementSpecialMaintenance(paymentInstructionObligation.getT1(), productModalityClient))
        .flatMap(accountingMovementSpecialMaintenance ->
            validateMaintenanceTypeCode(maintenanceTypeCode, accountingMovementSpecialMaintenance)
        )
        .onErrorMap(error -> new PaymentInstructionException(error.getMessage()));

  }

  /**
   * Wraps the record in a Mono only so it fits the flatMap chain. The amounts come from the
   * payment instruction, not from the obligation.
   */
  private Mono<AccountingMovementSpecialMaintenance> buildAccountingMovementSpecialMaintenance(
      PaymentInstruction paymentInstruction, Tuple2<ProductModality, Client> productModalityClient) {

    return Mono.just(AccountingMovementSpecialMaintenance.builder()
        .productId(productModalityClient.getT1().getProduct().getId())
        .documentClient(productModalityClient.getT2().getDocumentNumber())
        .obligationId(paymentInstruction.getObligationId())
        .principalValue(paymentInstruction.getPrincipalValue())
        .remunerativeValue(paymentInstruction.getRemunerativeValue())
        .moratoriumValue(paymentInstruction.getMoratoriumValue())
        .build());

  }

  /**
   * Compares the code with the string form of three MaintenanceType constants. The match is exact
   * and case-sensitive. A null code reaches the error branch, because equals is called on the
   * constant and not on the code.
   */
  private Mono<Void> validateMaintenanceTypeCode(String maintenanceTypeCode,
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    Mono<Void> accountingMovement;
    if(MaintenanceType.AC001.toString().equals(maintenanceTypeCode)) {
      accountingMovement = accountingMovementCommercialAssumed(accountingMovementSpecialMaintenance);
    }
    else if(MaintenanceType.PO001.toString().equals(maintenanceTypeCode)) {
      accountingMovement = accountingMovementOperationalRisk(accountingMovementSpecialMaintenance);
    }
    else if(MaintenanceType.IDP001.toString().equals(maintenanceTypeCode)) {
      accountingMovement = accountingMovementLostRevenue(accountingMovementSpecialMaintenance);
    }
    else {
      // An unknown code yields an error Mono instead of a thrown exception, so the caller's
      // onErrorMap still handles it and nothing is posted.
      accountingMovement = Mono.error(
          new PaymentInstructionException("No es un tipo de mantenimiento especial"));
    }

    return accountingMovement;

  }

  /**
   * Shared by all three routines. Only the event and the concept list vary; the process and the
   * scenario are fixed to the special-maintenance and creation constants.
   */
  private Mono<Void> saveAccountingMovement(Long event, List<AccountingConcept> concepts, Long productId) {

    return accountingMovementService.generateAccountingMovement(AccountingMovement.builder()
        .product(productId)
        .process(AccountingConstants.PROCESS_SPECIAL_MAINTENANCE)
        .event(event)
        .scenario(AccountingConstants.SCENARIO_CREATION)
        .concepts(concepts)
        .build());
  }

  /**
   * Accounting Movement for special maintenance with type AC001.
   */
  private Mono<Void> accountingMovementCommercialAssumed(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    // then subscribes to each next movement only after the previous one completes. The principal,
    // remunerative and moratorium events therefore post in that order, and an error in one stops
    // the rest. Example: principal 100, remunerative 20 and moratorium 5 give three movements: one
    // concept of 100, two concepts of 20, and one concept of 5.
    return saveAccountingMovement(AccountingConstants.EVENT_PRINCIPAL_BALANCE_COMMERCIAL_ASSUMED,
        accountingConceptPrincipalValueCommercialAssumed(accountingMovementSpecialMaintenance),
        accountingMovementSpecialMaintenance.getProductId())

        .then(saveAccountingMovement(AccountingConstants.EVENT_REMUNERATIVE_INTEREST_COMMERCIAL_ASSUMED,
            accountingConceptRemunerativeValueCommercialAssumed(accountingMovementSpecialMaintenance),
            accountingMovementSpecialMaintenance.getProductId()))

        .then(saveAccountingMovement(AccountingConstants.EVENT_MORATORIUM_INTEREST_COMMERCIAL_ASSUMED,
            accountingConceptMoratoriumValueCommercialAssumed(accountingMovementSpecialMaintenance),
            accountingMovementSpecialMaintenance.getProductId()));

  }

  /**
   * A single concept for the whole principal value, under the commercial-decision principal
   * concept.
   */
  private List<AccountingConcept> accountingConceptPrincipalValueCommercialAssumed(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return List.of(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_PRINCIPAL_BALANCE_VALUE_WILL_NOT_BE_CHARGED_BY_COMMERCIAL_DECISION,
            accountingMovementSpecialMaintenance.getPrincipalValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()));
  }

  /**
   * Two concepts of the same remunerative amount: the commercial-decision concept plus the shared
   * not-charged-to-client concept.
   */
  private List<AccountingConcept> accountingConceptRemunerativeValueCommercialAssumed(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return Arrays.asList(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_REMUNERATIVE_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_COMMERCIAL_DECISION,
            accountingMovementSpecialMaintenance.getRemunerativeValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()),
        accountingConceptValueNotChargedToClient(accountingMovementSpecialMaintenance)
    );
  }

  /**
   * A single concept carrying the moratorium value under the commercial-decision moratorium
   * concept.
   */
  private List<AccountingConcept> accountingConceptMoratoriumValueCommercialAssumed(
        AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return List.of(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_MORATORIUM_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_COMMERCIAL_DECISION,
            accountingMovementSpecialMaintenance.getMoratoriumValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()));
  }

  /**
   * Accounting Movement for special maintenance with type PO001.
   */
  private Mono<Void> accountingMovementOperationalRisk(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    // Same three-event order and stop-on-error behaviour as the AC001 routine, but with the
    // operational-risk events and concepts.
    return saveAccountingMovement(AccountingConstants.EVENT_PRINCIPAL_BALANCE_OPERATIONAL_RISK,
        accountingConceptPrincipalValueOperationalRisk(accountingMovementSpecialMaintenance),
        accountingMovementSpecialMaintenance.getProductId())

        .then(saveAccountingMovement(AccountingConstants.EVENT_REMUNERATIVE_INTEREST_OPERATIONAL_RISK,
            accountingConceptRemunerativeValueOperationalRisk(accountingMovementSpecialMaintenance),
            accountingMovementSpecialMaintenance.getProductId()))

        .then(saveAccountingMovement(AccountingConstants.EVENT_MORATORIUM_INTEREST_OPERATIONAL_RISK,
            accountingConceptMoratoriumValueOperationalRisk(accountingMovementSpecialMaintenance),
            accountingMovementSpecialMaintenance.getProductId()));
  }

  /**
   * A single concept for the principal value under the operational-risk principal concept.
   */
  private List<AccountingConcept> accountingConceptPrincipalValueOperationalRisk(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return List.of(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_PRINCIPAL_BALANCE_VALUE_WILL_NOT_BE_CHARGED_BY_OPERATIONAL_RISK,
            accountingMovementSpecialMaintenance.getPrincipalValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()));
  }

  /**
   * As with AC001, the remunerative amount appears twice: once under the operational-risk concept
   * and once under the not-charged-to-client concept.
   */
  private List<AccountingConcept> accountingConceptRemunerativeValueOperationalRisk(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return Arrays.asList(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_REMUNERATIVE_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_OPERATIONAL_RISK,
            accountingMovementSpecialMaintenance.getRemunerativeValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()),
        accountingConceptValueNotChargedToClient(accountingMovementSpecialMaintenance)
    );
  }

  /**
   * A single concept for the moratorium value under the operational-risk moratorium concept.
   */
  private List<AccountingConcept> accountingConceptMoratoriumValueOperationalRisk(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return List.of(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_MORATORIUM_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_OPERATIONAL_RISK,
            accountingMovementSpecialMaintenance.getMoratoriumValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()));
  }

  /**
   * Accounting Movement for special maintenance with type IDP001.
   */
  private Mono<Void> accountingMovementLostRevenue(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    // Only two events are posted here. IDP001 posts no principal movement, so the record's
    // principal value is not used on this path. Remunerative posts before moratorium, and a
    // failure in the first skips the second.
    return saveAccountingMovement(AccountingConstants.EVENT_REMUNERATIVE_INTEREST_LOST_REVENUE,
        accountingConceptRemunerativeValueLostRevenue(accountingMovementSpecialMaintenance),
        accountingMovementSpecialMaintenance.getProductId())

        .then(saveAccountingMovement(AccountingConstants.EVENT_MORATORIUM_INTEREST_LOST_REVENUE,
            accountingConceptMoratoriumValueLostRevenue(accountingMovementSpecialMaintenance),
            accountingMovementSpecialMaintenance.getProductId()));
  }

  /**
   * Pairs the product-decision remunerative concept with the not-charged-to-client concept, both
   * carrying the remunerative value.
   */
  private List<AccountingConcept> accountingConceptRemunerativeValueLostRevenue(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return Arrays.asList(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_REMUNERATIVE_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_PRODUCT_DECISION,
            accountingMovementSpecialMaintenance.getRemunerativeValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()),
        accountingConceptValueNotChargedToClient(accountingMovementSpecialMaintenance)
    );
  }

  /**
   * A single concept for the moratorium value under the product-decision moratorium concept.
   */
  private List<AccountingConcept> accountingConceptMoratoriumValueLostRevenue(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return List.of(
        buildAccountingConcept(
            AccountingConstants.CONCEPT_MORATORIUM_INTEREST_VALUE_WILL_NOT_BE_CHARGED_BY_PRODUCT_DECISION,
            accountingMovementSpecialMaintenance.getMoratoriumValue(),
            accountingMovementSpecialMaintenance.getDocumentClient(),
            accountingMovementSpecialMaintenance.getObligationId()));
  }

  /**
   * Uses the remunerative value. Every caller is a remunerative concept list, so this amount
   * always equals the first concept in that list; for example, remunerative 20 gives 20 here as
   * well.
   */
  private AccountingConcept accountingConceptValueNotChargedToClient(
      AccountingMovementSpecialMaintenance accountingMovementSpecialMaintenance) {

    return buildAccountingConcept(
        AccountingConstants.CONCEPT_VALUE_NOT_CHARGED_TO_THE_CLIENT,
        accountingMovementSpecialMaintenance.getRemunerativeValue(),
        accountingMovementSpecialMaintenance.getDocumentClient(),
        accountingMovementSpecialMaintenance.getObligationId());
  }

  /**
   * The only place concepts are assembled. The client's document number goes into the
   * identification field, and the obligation id links the concept to the obligation.
   */
  private AccountingConcept buildAccountingConcept(Long concept, BigDecimal value,
      String identificationClient, Long obligationId) {

    return AccountingConcept.builder()
        .concept(concept)
        .identification(identificationClient)
        .value(value)
        .obligationId(obligationId)
        .build();

  }

}
