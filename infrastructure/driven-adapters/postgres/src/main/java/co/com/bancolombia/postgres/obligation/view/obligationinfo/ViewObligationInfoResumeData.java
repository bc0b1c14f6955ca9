/*
 * Holds one obligation summary row (amounts, rates and dates) as a mutable Lombok bean that Spring
 * Data relational mapping can fill.
 */
package co.com.bancolombia.postgres.obligation.view.obligationinfo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.relational.core.mapping.Column;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ViewObligationInfoResumeData {
	
	/**
	 * The all-args constructor takes the fields in this declaration order, so reordering or
	 * inserting fields changes what its callers must pass.
	 */
	private Long obligationId;
	private String numbersObligation;
	private String obligationState;
	private LocalDate placementDate;
	private LocalDate netDueDate;
	private LocalDate totalDueDate;
	private BigDecimal remunerativeRate;
	private BigDecimal amortizationRate;
	private Boolean vpdActive;
	private BigDecimal initialCapital;
	private BigDecimal principalBalance;
	private BigDecimal remunerativeBalance;
	private BigDecimal moratoriumBalance;
	private BigDecimal receivablesBalance;
	private BigDecimal accruedAmortized;
	private BigDecimal vpdRate;
	private BigDecimal vpdValue;
	private BigDecimal moratoriumRate;
	/**
	 * Only this field names its column explicitly; the other fields rely on the mapping's default
	 * naming.
	 */
	@Column("base")
	private Integer base;
	private Long daysWithCost;
	
}
