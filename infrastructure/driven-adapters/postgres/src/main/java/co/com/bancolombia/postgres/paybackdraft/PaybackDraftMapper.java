/*
 * Declares the two-way conversion between the stored row and the domain PaybackDraft.
 */
package co.com.bancolombia.postgres.paybackdraft;

import co.com.bancolombia.model.paybackdraft.PaybackDraft;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface PaybackDraftMapper {

    PaybackDraft toEntity(PaybackDraftData paybackDraftData);
    PaybackDraftData toData(PaybackDraft paybackDraft);
}
