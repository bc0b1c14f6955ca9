/*
 * Immutable value object carrying an obligation, its accounting movements, a type string and a
 * process end date.
 */
package co.com.bancolombia.model.financecharge;

import co.com.bancolombia.model.accounting.AccountingMovementFinanceCharge;
import co.com.bancolombia.model.obligation.Obligation;

import java.time.LocalDate;
import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * toBuilder lets callers copy an instance while changing selected fields.
 */
@Builder(toBuilder = true)
@Value
@NonFinal
public class ProcessValueMovement {
    Obligation obligation;
    List<AccountingMovementFinanceCharge> accountMovements;
    String type;
    LocalDate processEndDate;
}
