/*
 * Spring Data relational entity read from view_obligation_report that adds extra values to the
 * fields inherited from ViewObligationReportData, for ViewObligationsForInstructionAppMapper to
 * copy into ViewObligationsForInstructionApp; the Lombok callSuper settings make toString, equals
 * and hashCode include the inherited fields.
 */
package co.com.bancolombia.postgres.obligation.view.obligationsforinstructionapp;

import co.com.bancolombia.postgres.obligation.view.ViewObligationReportData;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Table("view_obligation_report")
@Getter
@Setter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class ViewObligationsForInstructionAppData extends ViewObligationReportData {
    private Double taxValue;
    /**
     * The field name and the column name differ, so this annotation is what binds the field to
     * automatic_debit_marker.
     */
    @Column("automatic_debit_marker")
    private String automaticDebitMarket;
    private String source;
    private String vpdActiveString;
    private BigDecimal receivablesBalanceTotal;
    private BigDecimal finalTotal;
    private String documentNumberPayerDigit;
}
