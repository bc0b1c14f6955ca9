/*
 * Two product modalities, each with a Spanish display description exposed through a Lombok getter.
 */
package co.com.bancolombia.model.product.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum Modality {

    WITH_RECOURSE("Con recurso"),
    WITHOUT_RECOURSE("Sin recurso");
    private final String description;
}
