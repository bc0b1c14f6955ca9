package co.com.bancolombia.postgres.financecharge.generationinfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Entidad base del repositorio que consulta la informacion de generacion de causaciones;
 * las consultas leen las obligaciones y devuelven su informacion como json.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_obligations")
public class GenerationInfoData {

    @Id
    private Long id;

}
