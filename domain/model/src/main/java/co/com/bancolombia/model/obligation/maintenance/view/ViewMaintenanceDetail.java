/*
 * Flat data carrier describing one maintenance for display: identifiers, type and category codes,
 * state, creation time, related ids and edited values. Lombok generates accessors, equality, both
 * constructors and a builder whose toBuilder gives modified copies.
 */
package co.com.bancolombia.model.obligation.maintenance.view;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class ViewMaintenanceDetail {

    private Long idCausal;
    private List<Long> relationshipsList;
    private String typeMaintenance;
    private String nameType;
    private String categoryCode;
    private Long idMaintenance;
    private String state;
    private String maintenanceConsecutive;
    private LocalDateTime createdAt;
    /**
     * Each entry pairs a maintenance type id with the value edited for it.
     */
    private List<ValuesMaintenance> valuesEdit;
    private Integer idBankAccountEdit;
    private String idBeneficiaryEdit;
    private String codeType;
    private Long countRelationships;
}
