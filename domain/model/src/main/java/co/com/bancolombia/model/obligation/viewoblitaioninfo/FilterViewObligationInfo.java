/*
 * Lombok holder of search criteria for obligation info views: page and size, free-text filter,
 * lists of client, provider and payer documents, obligation and invoice numbers, maintenance ids
 * and statuses, plus due dates, a to-date, product id and maintenance type. Each field is nullable
 * with no defaults.
 */
package co.com.bancolombia.model.obligation.viewoblitaioninfo;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class FilterViewObligationInfo {

    private Integer page;
    private Integer size;
    private String filter;
    private List<String> documentClient;
    private List<String> documentProvider;
    private List<String> documentPayer;
    private List<String> obligationNumber;
    private List<String> invoiceNumber;
    private LocalDate netDueDate;
    private LocalDate totalDueDate;
    private Long idProduct;
    private List<Long> idMaintenance;
    private List<String> status;
    private LocalDate toDate;
    private String maintenanceType;
}
