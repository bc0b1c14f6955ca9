/*
 * MapStruct contract, exposed as a Spring bean, that turns a ProductModalityData row into the
 * domain ProductModalityV2.
 */
package co.com.bancolombia.postgres.product;

import co.com.bancolombia.model.product.ProductModalityV2;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ProductModalityMapper {

    ProductModalityV2 toEntity(ProductModalityData productModalityData);

}
