/*
 * Obligation subclass that adds net days, age and prepayment discount for maintenance work.
 */
package co.com.bancolombia.model.obligation.maintenance;

import co.com.bancolombia.model.obligation.Obligation;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ObligationMaintenance extends Obligation {

    private Integer netDays;
    private Integer age;
    private BigDecimal prepaymentDiscount;

    /**
     * Copies every Obligation field through its builder; the three added fields stay null. A null
     * obligation throws NullPointerException.
     */
    public ObligationMaintenance(Obligation obligation) {
        super(obligation.toBuilder());
    }
}
