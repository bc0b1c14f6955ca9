/*
 * Row of tbl_products holding a product id and name, with Lombok accessors and a builder for
 * Spring Data relational mapping.
 */
package co.com.bancolombia.postgres.product;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_products")
public class ProductData {

    @Id
    private Long id;
    private String name;

}
