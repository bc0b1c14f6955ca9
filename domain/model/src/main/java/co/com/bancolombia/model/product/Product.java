/*
 * Holds a product's configuration and state as a mutable value object; Lombok generates accessors,
 * equals, hashCode, toString, constructors and a builder whose toBuilder copies an instance for
 * changing some fields.
 */
package co.com.bancolombia.model.product;

import co.com.bancolombia.model.common.State;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-field constructor takes its arguments in field declaration order, so reordering fields
 * changes its signature.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
@Data
public class Product {
    private Long id;
    private String name;
    private String currency;
    private String operationType;
    /**
     * Boxed types leave unset flags and numbers null rather than false or zero.
     */
    private Boolean calculate;
    private Boolean virtualBranch;
    private String paymentType;
    private String accountingFrequency;
    private Boolean businessDaySetting;
    private String liability;
    private String calculationType;
    private String calculationWay;
    private Integer base;
    private Integer calculationDays;
    private String rateChange;
    private State state;
    private LocalDate creationDate;
}
