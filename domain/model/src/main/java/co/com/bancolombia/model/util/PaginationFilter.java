package co.com.bancolombia.model.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PaginationFilter {

    /* Numero de la pagina */
    private Integer page;

    /* Cantidad de registros por pagina */
    private Integer size;

    /* Texto por el que se filtra */
    private String filter;
}
