/*
 * Row model for the tbl_business_relationships table, mapped through Spring Data relational
 * annotations; it adds rate, date, state and foreign-key columns to the fields inherited from
 * BusinessRelationsBaseData. Lombok supplies accessors, both constructors and a builder, and that
 * builder covers only the fields declared in this class.
 */
package co.com.bancolombia.postgres.businessrelations;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_business_relationships")
public class BusinessRelationsData extends BusinessRelationsBaseData {
    
    @Column("remunerative_rate")
    private BigDecimal remunerativeRate;
    @Column("remunerative_rate_type")
    private String remunerativeRateType;
    @Column("special_business")
    private Boolean specialBusiness;
    @Column("special_business_comments")
    private String specialBusinessComments;
    @Column("business_day_setting")
    private Boolean businessDaySetting;
    @Column("calculation_type")
    private String calculationType;
    @Column("end_date")
    private LocalDate endDate;
    @Column("refund_by_prepayment")
    private String refundByPrepayment;
    @Column("state")
    private String state;
    @Column("payer_id")
    private Long payerId;
    /**
     * The column name has no underscore between the two words; the annotation value, not the field
     * name, decides which column is read and written.
     */
    @Column("productmodality_id")
    private Integer productModalityId;
    @Column("provider_id")
    private Long providerId;
    @Column("third_party")
    private Long thirdParty;
    @Column("bank_account_id")
    private Long bankAccountId;

}
