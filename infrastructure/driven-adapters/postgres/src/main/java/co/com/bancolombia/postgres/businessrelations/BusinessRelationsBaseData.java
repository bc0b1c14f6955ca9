/*
 * Spring Data relational row mapping for business relation base data, with Lombok generating
 * accessors, equality, toString and the no-argument constructor the mapper needs.
 */
package co.com.bancolombia.postgres.businessrelations;

import java.math.BigDecimal;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;

@Data
@NoArgsConstructor
public class BusinessRelationsBaseData {
    /**
     * A null id marks the row as new when saved.
     */
    @Id
    private Long id;
    @Column("days_with_cost")
    private Long daysWithCost;
    @Column("days_without_cost")
    private Long daysWithoutCost;
    /**
     * Held as text, unlike the BigDecimal provider and refund rates.
     */
    @Column("moratorium_rate")
    private String moratoriumRate;
    @Column("moratorium_rate_type")
    private String moratoriumRateType;
    /**
     * The field name differs from the column, so the annotation decides the mapping.
     */
    @Column("operational_flow")
    private String operationFlow;
    @Column("provider_rate")
    private BigDecimal providerRate;
    @Column("provider_rate_type")
    private String providerRateType;
    @Column("refund_display")
    private String refundDisplay;
    @Column("refund_negotiation")
    private String refundNegotiation;
    @Column("refund_rate")
    private BigDecimal refundRate;
    @Column("refund_rate_type")
    private String refundRateType;
}
