/*
 * Shared base of the obligation view rows, holding identifiers, status, key dates, rate columns
 * and the VPD flag; @MappedSuperclass lets subclasses inherit these as their own mapped columns,
 * and Lombok's equality covers every field here.
 */
package co.com.bancolombia.postgres.obligation.view.obligations;

import co.com.bancolombia.model.obligation.ObligationStatus;

import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;

@MappedSuperclass
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
public class BaseDetailViewObligationData {
    @Id
    private Long id;
    private Long obligationId;
    private String obligationNumber;
    private ObligationStatus state;
    private LocalDate placementDate;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private BigDecimal remunerativeRate;
    private BigDecimal fixedRemunerativeRate;
    private BigDecimal providerRate;
    private BigDecimal amortizationRate;
    private BigDecimal prepaymentRate;
    private Boolean vpdActive;
}
