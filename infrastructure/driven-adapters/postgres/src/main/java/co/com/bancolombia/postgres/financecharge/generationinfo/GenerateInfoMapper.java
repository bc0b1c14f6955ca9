/*
 * Parses one JSON text with three sections (tmp_obligation, tmp_payed_values and
 * tmp_last_payment_instruction) and returns them as a Reactor Tuple4. The four values are an
 * Obligation, a last application date, the paid values and the last payment instruction.
 * convertJsonToObject is the only public entry point: it reads the tree once through the injected
 * ObjectMapper and passes each section to a private builder. A JSON null is detected by comparing
 * node text with the string "null". A null section becomes a zero-amount placeholder, and a null
 * field becomes Java null or LocalDate.MIN.
 */
package co.com.bancolombia.postgres.financecharge.generationinfo;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.ObligationStatus;
import co.com.bancolombia.model.paymentinstruction.PayedValuesObligation;
import co.com.bancolombia.model.paymentinstruction.PaymentInstruction;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

import reactor.util.function.Tuple4;
import reactor.util.function.Tuples;

@Component
@RequiredArgsConstructor
public class GenerateInfoMapper {

    /**
     * Jackson renders a JSON null node as this text from both asText and toString, so comparing
     * against it detects nulls; a JSON string whose content is literally "null" is treated the
     * same way.
     */
    public static final String NULL = "null";
    /**
     * Key shared by the obligation and payment instruction builders, both of which accept null
     * here.
     */
    public static final String UPDATED_AT = "updated_at";
    private final ObjectMapper objectMapper;

    /**
     * Each of the three section keys must be present in the root object, possibly as JSON null.
     * get returns Java null for an absent key, and the builders would then throw
     * NullPointerException on their first call.
     */
    public Tuple4<Obligation, LocalDate, PayedValuesObligation, PaymentInstruction> convertJsonToObject(String jsonInfo) {
        JsonNode obligationInfo = getJsonNode(jsonInfo);

        JsonNode tmpObligation = obligationInfo.get("tmp_obligation");
        JsonNode tmpPayedValues = obligationInfo.get("tmp_payed_values");
        JsonNode tmpLastPaymentInstruction = obligationInfo.get("tmp_last_payment_instruction");

        Obligation obligation = buildObligation(tmpObligation);
        // The last application date is read from the obligation section, not from the paid values
        // section.
        LocalDate lastPaymentApplicationDate = getLastPaymentApplicationDate(tmpObligation);
        PayedValuesObligation payedValues = buildPayedValues(tmpPayedValues);
        PaymentInstruction lastPaymentInstruction = buildLastPaymentInstruction(tmpLastPaymentInstruction);

        return Tuples.of(obligation, lastPaymentApplicationDate, payedValues, lastPaymentInstruction);
    }

    /**
     * A JsonProcessingException from readTree on malformed text reaches the caller unchecked,
     * without being declared.
     */
    @SneakyThrows
    private JsonNode getJsonNode(String json) {
        return objectMapper.readTree(json);
    }

    /**
     * Every key read here must exist, because get returns Java null for an absent key and the
     * chained call would throw. state must equal an ObligationStatus constant name exactly, or
     * valueOf throws IllegalArgumentException. The date fields must be ISO text for
     * LocalDate.parse and LocalDateTime.parse. Only updated_at and invoice_number may hold JSON
     * null, which maps to Java null.
     */
    private Obligation buildObligation(JsonNode tmpObligation) {
        return Obligation.builder()
                .id(tmpObligation.get("id").asLong())
                .base(tmpObligation.get("base").asInt())
                .state(ObligationStatus.valueOf(tmpObligation.get("state").asText()))
                .clientId(tmpObligation.get("client_id").asLong())
                .taxValue(tmpObligation.get("tax_value").decimalValue())
                .createdAt(LocalDate.parse(tmpObligation.get("created_at").asText()))
                .updatedAt(!tmpObligation.get(UPDATED_AT).asText().equals(NULL)
                        ? LocalDateTime.parse(tmpObligation.get(UPDATED_AT).asText())
                        : null)
                .vpdActive(tmpObligation.get("vpd_active").asBoolean())
                .netDueDate(LocalDate.parse(tmpObligation.get("net_due_date").asText()))
                .discountRate(tmpObligation.get("discount_rate").decimalValue())
                .invoiceValue(tmpObligation.get("invoice_value").decimalValue())
                .providerRate(tmpObligation.get("provider_rate").decimalValue())
                .discountValue(tmpObligation.get("discount_value").decimalValue())
                .totalDueDate(LocalDate.parse(tmpObligation.get("total_due_date").asText()))
                .transferValue(tmpObligation.get("transfer_value").decimalValue())
                .prepaymentRate(tmpObligation.get("prepayment_rate").decimalValue())
                .vpdRefundRate(tmpObligation.get("vpd_refund_rate").asDouble())
                .invoiceDueDate(LocalDate.parse(tmpObligation.get("invoice_due_date").asText()))
                .vpdRefundValue(tmpObligation.get("vpd_refund_value").decimalValue())
                .accruedAmortized(tmpObligation.get("accrued_amortized").decimalValue())
                .principalBalance(tmpObligation.get("principal_balance").decimalValue())
                .remunerativeRate(tmpObligation.get("remunerative_rate").decimalValue())
                .accruedMoratorium(tmpObligation.get("accrued_moratorium").decimalValue())
                .disbursementValue(tmpObligation.get("disbursement_value").decimalValue())
                .moratoriumBalance(tmpObligation.get("moratorium_balance").decimalValue())
                .vpdRefundDisplay(tmpObligation.get("vpd_refund_display").asText())
                .accruedRemunerative(tmpObligation.get("accrued_remunerative").decimalValue())
                .remunerativeBalance(tmpObligation.get("remunerative_balance").decimalValue())
                .fixedRemunerativeRate(tmpObligation.get("fixed_remunerative_rate").decimalValue())
                .businessRelationshipId(tmpObligation.get("business_relationship_id").asLong())
                .homologationConsecutive(tmpObligation.get("homologation_consecutive").asLong())
                .invoiceNumber(!tmpObligation.get("invoice_number").asText().equals(NULL)
                        ? tmpObligation.get("invoice_number").asText()
                        : null)
                .build();
    }

    private PayedValuesObligation buildPayedValues(JsonNode tmpPayedValues) {
        // A JSON null section has toString equal to "null". It yields a placeholder whose three
        // amounts are BigDecimal.ZERO, so callers can use the amounts directly; obligationId and
        // consultationDate are left unset.
        if (tmpPayedValues.toString().equals(NULL))
            return PayedValuesObligation.builder()
                    .principalValue(BigDecimal.ZERO)
                    .remunerativeValue(BigDecimal.ZERO)
                    .moratoriumValue(BigDecimal.ZERO)
                    .build();
        // consultation_date maps to null both when it is an empty string and when it is JSON null;
        // any other text must parse as an ISO local date-time.
        return PayedValuesObligation.builder()
                .obligationId(tmpPayedValues.get("obligation_id").asLong())
                .consultationDate(!tmpPayedValues.get("consultation_date").asText().isEmpty()
                        && !tmpPayedValues.get("consultation_date").asText().equals(NULL)
                        ? LocalDateTime.parse(tmpPayedValues.get("consultation_date").asText())
                        : null)
                .principalValue(tmpPayedValues.get("principal_value").decimalValue())
                .remunerativeValue(tmpPayedValues.get("remunerative_value").decimalValue())
                .moratoriumValue(tmpPayedValues.get("moratorium_value").decimalValue())
                .build();
    }

    /**
     * LocalDate.MIN stands in for a null date, so an isBefore or isAfter check against any real
     * date treats the missing date as the earliest one.
     */
    private LocalDate getLastPaymentApplicationDate(JsonNode tmpPayedValues) {
        return !tmpPayedValues.get("last_application_date").asText().equals(NULL)
                ? LocalDate.parse(tmpPayedValues.get("last_application_date").asText())
                : LocalDate.MIN;
    }

    private PaymentInstruction buildLastPaymentInstruction(JsonNode tmpLastPaymentInstruction) {
        // Same placeholder rule as for the paid values: a JSON null section gives zero principal,
        // remunerative and moratorium values, with every other field unset.
        if (tmpLastPaymentInstruction.toString().equals(NULL))
            return PaymentInstruction.builder()
                    .principalValue(BigDecimal.ZERO)
                    .remunerativeValue(BigDecimal.ZERO)
                    .moratoriumValue(BigDecimal.ZERO)
                    .build();
        // state must match a PaymentInstruction.State constant name exactly.
        // obligationToleranceValue is filled from the key tolerance_value, while
        // portfolio_tolerance_value feeds portfolioToleranceValue.
        return PaymentInstruction.builder()
                .id(tmpLastPaymentInstruction.get("id").asLong())
                .obligationId(tmpLastPaymentInstruction.get("obligation_id").asLong())
                .paymentId(tmpLastPaymentInstruction.get("payment_id").asLong())
                .principalValue(tmpLastPaymentInstruction.get("principal_value").decimalValue())
                .remunerativeValue(tmpLastPaymentInstruction.get("remunerative_value").decimalValue())
                .moratoriumValue(tmpLastPaymentInstruction.get("moratorium_value").decimalValue())
                .state(PaymentInstruction.State.valueOf(tmpLastPaymentInstruction.get("state").asText()))
                .createdAt(LocalDateTime.parse(tmpLastPaymentInstruction.get("created_at").asText()))
                .updatedAt(!tmpLastPaymentInstruction.get(UPDATED_AT).asText().equals(NULL)
                        ? LocalDateTime.parse(tmpLastPaymentInstruction.get(UPDATED_AT).asText())
                        : null)
                .paymentApplicationId(tmpLastPaymentInstruction.get("payment_application_id").asLong())
                .portfolioToleranceValue(tmpLastPaymentInstruction.get("portfolio_tolerance_value").decimalValue())
                .totalValue(tmpLastPaymentInstruction.get("total_value").decimalValue())
                .orderNumber(tmpLastPaymentInstruction.get("order_number").asInt())
                .discountForAmortize(tmpLastPaymentInstruction.get("discount_for_amortize").decimalValue())
                .productModalitySequence(tmpLastPaymentInstruction.get("product_modality_sequence").asInt())
                .vpdRefundValue(tmpLastPaymentInstruction.get("vpd_refund_value").decimalValue())
                .obligationToleranceValue(tmpLastPaymentInstruction.get("tolerance_value").decimalValue())
                .build();
    }
}
