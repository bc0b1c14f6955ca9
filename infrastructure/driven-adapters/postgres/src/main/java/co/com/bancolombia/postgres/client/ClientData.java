/*
 * Row mapping for the client table: primary key, document number and the
 * self-retainer-other-income column as text, with Lombok accessors and constructors.
 */
package co.com.bancolombia.postgres.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_client")
public class ClientData {

    @Id
    private Long id;
    @Column("document_number")
    private String documentNumber;
    @Column("self_retainer_other_income")
    private String selfRetainerOtherIncome;
}
