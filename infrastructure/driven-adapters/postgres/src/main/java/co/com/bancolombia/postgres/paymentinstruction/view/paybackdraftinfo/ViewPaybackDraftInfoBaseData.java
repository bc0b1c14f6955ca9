/*
 * Column mapping base for rows of the payback draft information view, carrying party, payment,
 * product and amount fields; it has no @Table, and @SuperBuilder with the no-args and all-args
 * constructors lets subclasses extend it and build instances that set these inherited fields.
 */
package co.com.bancolombia.postgres.paymentinstruction.view.paybackdraftinfo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class ViewPaybackDraftInfoBaseData {
    /**
     * Primary key for Spring Data; a null id marks the entity as new when it is saved through a
     * repository.
     */
    @Id
    @Column("id")
    private Long id;
    @Column("provider_id")
    private String providerID;
    @Column("provider_name")
    private String providerName;
    @Column("provider_short_name")
    private String providerShortName;
    @Column("payer_id")
    private String payerID;
    @Column("payer_name")
    private String payerName;
    @Column("payer_short_name")
    private String payerShortName;
    @Column("beneficiary_id")
    private String beneficiaryID;
    @Column("beneficiary_name")
    private String beneficiaryName;
    @Column("beneficiary_short_name")
    private String beneficiaryShortName;
    @Column("payment_date_time")
    private LocalDateTime paymentDateTime;
    @Column("product_name")
    private String productName;
    @Column("modality")
    private String modality;
    @Column("payment_number")
    private String paymentNumber;
    @Column("number_obligation")
    private String numberObligation;
    @Column("initial_capital")
    private BigDecimal initialCapital;
    @Column("value_without_deductible")
    private BigDecimal valueWithoutDeductible;
    @Column("payback_draft_net_value")
    private BigDecimal paybackDraftNetValue;
}
