package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.Obligation;

import org.mapstruct.Mapper;

/**
 * Mapeador entre {@link ObligationData} y la entidad de dominio {@link Obligation}.
 */
@Mapper(componentModel = "spring")
public interface ObligationMapper {

    /**
     * Used by every read in the repository adapter. Fields such as the application order and the
     * product modality sequence are filled after mapping.
     */
    Obligation toEntity(ObligationData obligationData);

    ObligationData toData(Obligation obligation);

}
