/*
 * Holds the key, obligation numbers and the names and documents of provider, payer and holder for
 * an obligation detail row, as a mutable bean with Lombok-generated constructors, getters and
 * setters that subclasses inherit.
 */
package co.com.bancolombia.postgres.obligation.detail;

import jakarta.persistence.MappedSuperclass;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;

@MappedSuperclass
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ObligationDetailBaseData {
    /**
     * Spring Data's Id marks this as the row key; with a null id, save inserts a new row instead
     * of updating.
     */
    @Id
    private Long id;
    private String obligationId;
    private String documentProvider;
    private String nameProvider;
    private String documentPayer;
    private String namePayer;
    private String documentHolder;
    private String nameHolder;
    private String nameProduct;
    private String modality;
    private String currency;
    private String numberObligation;
    private String numberObligationHomologated;
    private String numberDocument;
}
