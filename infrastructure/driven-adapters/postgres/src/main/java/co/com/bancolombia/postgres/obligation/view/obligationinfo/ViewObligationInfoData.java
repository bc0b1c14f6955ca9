/*
 * Holds one row of the view_obligations_info relation as a mutable object: client, provider and
 * payer identities, product and invoice details, payment dates, discount figures and maintenance
 * data. Lombok generates the accessors and both constructors, and equals/hashCode also compare the
 * fields inherited from the parent class. Spring Data maps each field to a column by its default
 * naming unless an explicit column name is given.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Table("view_obligations_info")
public class ViewObligationInfoData extends ViewObligationInfoResumeData {

    /**
     * The repository's Long key maps to this field; with a null value Spring Data treats the
     * object as new when saving.
     */
    @Id
    private Long productId;
    private LocalDate consultationDate;
    private Long clientId;
    private String nitClient;
    private String nameClient;
    private Long providerId;
    private String nitProvider;
    private String nameProvider;
    private Long payerId;
    private String nitPayer;
    private String namePayer;
    private String fullNamePayer;
    private String productName;
    private String modality;
    private String numbersInvoice;
    private BigInteger numbersObligationHomologated;
    private LocalDate dateFirstPayment;
    private LocalDate dateLastPayment;
    private String netDays;
    private String ageOfObligation;
    private BigDecimal discountRate;
    private BigDecimal discountValue;
    /**
     * The default naming would map this field to maintenance_id, which does not match the view
     * column.
     */
    @Column("id_maintenance")
    private Long maintenanceId;
    @Column("maintenance_consecutive")
    private String maintenanceConsecutive;
    private LocalDateTime maintenanceDate;
    /**
     * The default naming would map this field to is_after, so the view column name is given
     * explicitly.
     */
    @Column("isafter")
    private Boolean isAfter;

}
