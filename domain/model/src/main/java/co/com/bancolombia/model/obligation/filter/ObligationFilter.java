package co.com.bancolombia.model.obligation.filter;

import co.com.bancolombia.model.util.PaginationFilter;

import lombok.Data;
import lombok.experimental.SuperBuilder;

/**
 * SuperBuilder needs PaginationFilter to use SuperBuilder too; toBuilder lets a filter be copied
 * with changed fields.
 */
@Data
@SuperBuilder(toBuilder = true)
public class ObligationFilter extends PaginationFilter {

    /* Numero de identificación del proveedor */
    private String documentProvider;

    /* Numero de identificación del pagador */
    private String documentPayer;
}
