/*
 * Converts detailed movement rows to the domain model and back by copying all fourteen properties
 * one by one. Reading goes through the domain builder, and writing goes through the row's
 * no-argument constructor and setters. A null input on either side yields null instead of an
 * exception. The adapter relies on toEntity to turn each query row into a domain object.
 */
package co.com.bancolombia.postgres.accounting;

import co.com.bancolombia.model.accounting.ViewAccountingMovementDetailInfo;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever the mapper interface is requested.
 */
@Component
public class ViewAccountingMovementDetailInfoMapperImpl implements ViewAccountingMovementDetailInfoMapper {

    @Override
    public ViewAccountingMovementDetailInfo toEntity(ViewAccountingMovementDetailInfoData viewAccountingMovementDetailInfoData) {
        // Lets callers pass a missing row without a NullPointerException from the getters below.
        if (viewAccountingMovementDetailInfoData == null) {
            return null;
        }

        // The builder collects values, and nothing is created until build is called at the end.
        ViewAccountingMovementDetailInfo.ViewAccountingMovementDetailInfoBuilder viewAccountingMovementDetailInfo = ViewAccountingMovementDetailInfo.builder();

        // Properties pass through unchanged, with no conversion, defaulting or validation, so a
        // null in the row stays null in the entity.
        viewAccountingMovementDetailInfo.id(viewAccountingMovementDetailInfoData.getId());
        viewAccountingMovementDetailInfo.movementId(viewAccountingMovementDetailInfoData.getMovementId());
        viewAccountingMovementDetailInfo.productId(viewAccountingMovementDetailInfoData.getProductId());
        viewAccountingMovementDetailInfo.product(viewAccountingMovementDetailInfoData.getProduct());
        viewAccountingMovementDetailInfo.process(viewAccountingMovementDetailInfoData.getProcess());
        viewAccountingMovementDetailInfo.event(viewAccountingMovementDetailInfoData.getEvent());
        viewAccountingMovementDetailInfo.scenery(viewAccountingMovementDetailInfoData.getScenery());
        viewAccountingMovementDetailInfo.accountNumber(viewAccountingMovementDetailInfoData.getAccountNumber());
        viewAccountingMovementDetailInfo.accountNature(viewAccountingMovementDetailInfoData.getAccountNature());
        viewAccountingMovementDetailInfo.concept(viewAccountingMovementDetailInfoData.getConcept());
        // The BigDecimal amount keeps the scale it was read with.
        viewAccountingMovementDetailInfo.value(viewAccountingMovementDetailInfoData.getValue());
        // The timestamp is passed as is, so its time part is kept.
        viewAccountingMovementDetailInfo.createdAt(viewAccountingMovementDetailInfoData.getCreatedAt());
        viewAccountingMovementDetailInfo.nit(viewAccountingMovementDetailInfoData.getNit());
        viewAccountingMovementDetailInfo.obligationId(viewAccountingMovementDetailInfoData.getObligationId());

        return viewAccountingMovementDetailInfo.build();
    }

    /**
     * Reverse direction, building a row object from a domain object.
     */
    @Override
    public ViewAccountingMovementDetailInfoData toData(ViewAccountingMovementDetailInfo viewAccountingMovementDetailInfo) {
        // Same null rule as toEntity: no input, no output.
        if (viewAccountingMovementDetailInfo == null) {
            return null;
        }

        // Starts with every field null and fills them through the setters below.
        ViewAccountingMovementDetailInfoData viewAccountingMovementDetailInfoData = new ViewAccountingMovementDetailInfoData();

        viewAccountingMovementDetailInfoData.setId(viewAccountingMovementDetailInfo.getId());
        viewAccountingMovementDetailInfoData.setMovementId(viewAccountingMovementDetailInfo.getMovementId());
        viewAccountingMovementDetailInfoData.setProductId(viewAccountingMovementDetailInfo.getProductId());
        viewAccountingMovementDetailInfoData.setProduct(viewAccountingMovementDetailInfo.getProduct());
        viewAccountingMovementDetailInfoData.setProcess(viewAccountingMovementDetailInfo.getProcess());
        viewAccountingMovementDetailInfoData.setEvent(viewAccountingMovementDetailInfo.getEvent());
        viewAccountingMovementDetailInfoData.setScenery(viewAccountingMovementDetailInfo.getScenery());
        viewAccountingMovementDetailInfoData.setAccountNumber(viewAccountingMovementDetailInfo.getAccountNumber());
        viewAccountingMovementDetailInfoData.setAccountNature(viewAccountingMovementDetailInfo.getAccountNature());
        viewAccountingMovementDetailInfoData.setConcept(viewAccountingMovementDetailInfo.getConcept());
        viewAccountingMovementDetailInfoData.setValue(viewAccountingMovementDetailInfo.getValue());
        viewAccountingMovementDetailInfoData.setCreatedAt(viewAccountingMovementDetailInfo.getCreatedAt());
        viewAccountingMovementDetailInfoData.setNit(viewAccountingMovementDetailInfo.getNit());
        // Last of the fourteen setters; a field added to the row class must be copied here and in
        // toEntity, or it stays null.
        viewAccountingMovementDetailInfoData.setObligationId(viewAccountingMovementDetailInfo.getObligationId());

        return viewAccountingMovementDetailInfoData;
    }
}
