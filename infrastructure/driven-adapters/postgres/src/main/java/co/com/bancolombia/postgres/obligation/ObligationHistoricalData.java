/*
 * Maps one row of tbl_obligation_historical to a Spring Data relational entity, with each field
 * bound to a column by its @Column name. Lombok generates the accessors, equals/hashCode and the
 * no-argument constructor that the mapping layer uses to build instances. The nested CausalAdjust
 * enum lists the adjustment causes.
 */
package co.com.bancolombia.postgres.obligation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Clase destinada a representar y gestionar información histórica de
 * obligaciones de pago.
 */
@Data
@NoArgsConstructor
@Table("tbl_obligation_historical")
public class ObligationHistoricalData {

    /**
     * Primary key; while it is null, Spring Data treats the object as new and inserts it on save
     * instead of updating.
     */
    @Id
    @Column("id")
    private Long id;

    @Column("obligation_id")
    private Long obligationId;

    @Column("nit")
    private String nit;

    /**
     * The Java name differs from the column, so queries must use number_obligation.
     */
    @Column("number_obligation")
    private String number;

    @Column("state")
    private String state;

    @Column("fixed_remunerative_rate")
    private BigDecimal fixedRemunerativeRate;

    @Column("remunerative_rate")
    private BigDecimal remunerativeRate;

    @Column("remunerative_rate_adjust")
    private BigDecimal remunerativeRateAdjust;

    @Column("product_modality")
    private Integer productModality;

    @Column("created")
    private LocalDateTime created;

    @Column("date_adjust")
    private LocalDateTime dateAdjust;

    @Column("causal_adjust")
    private String causalAdjust;

    @Column("start_date_rate")
    private LocalDate startDateRate;

    @Column("end_date_rate")
    private LocalDate endDateRate;

    @Column("slack_point")
    private BigDecimal slackPoint;

    /** Define las causales de ajuste de las obligaciones. */
    public enum CausalAdjust {
        USURY_CONTROL,
        INITIAL_RATE_OBLIGATION
    }

}
