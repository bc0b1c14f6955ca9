/*
 * Implements the mapper by copying each of the seven fields one-for-one between the row class and
 * the domain model, with no transformation, so the status enum and both timestamps pass through
 * unchanged. Both directions return null for null input.
 */
package co.com.bancolombia.postgres.obligation;

import co.com.bancolombia.model.obligation.ProcessObligationAutomaticControl;

import org.springframework.stereotype.Component;

@Component
public class RateObligationAutomaticControlMapperImpl implements RateObligationAutomaticControlMapper {

    @Override
    public ProcessObligationAutomaticControl toEntity(ProcessObligationAutomaticControlData data) {
        // Null input yields null instead of an exception.
        if ( data == null ) {
            return null;
        }

        // The domain model is assembled through its builder, while toData fills the row through
        // setters on a no-argument instance.
        ProcessObligationAutomaticControl.ProcessObligationAutomaticControlBuilder processObligationAutomaticControl = ProcessObligationAutomaticControl.builder();

        // Each field is copied by its own line, so a field added to both classes needs a matching
        // line here and in toData, or it is silently dropped.
        processObligationAutomaticControl.id( data.getId() );
        processObligationAutomaticControl.processName( data.getProcessName() );
        processObligationAutomaticControl.processDate( data.getProcessDate() );
        processObligationAutomaticControl.processStatus( data.getProcessStatus() );
        processObligationAutomaticControl.processDateInit( data.getProcessDateInit() );
        processObligationAutomaticControl.processDateFin( data.getProcessDateFin() );
        processObligationAutomaticControl.messageLog( data.getMessageLog() );

        return processObligationAutomaticControl.build();
    }

    @Override
    public ProcessObligationAutomaticControlData toData(ProcessObligationAutomaticControl entity) {
        if ( entity == null ) {
            return null;
        }

        ProcessObligationAutomaticControlData processObligationAutomaticControlData = new ProcessObligationAutomaticControlData();

        // Copying the id keeps an existing row's identity; when the entity's id is null, save
        // inserts a new row instead of updating one.
        processObligationAutomaticControlData.setId( entity.getId() );
        processObligationAutomaticControlData.setProcessName( entity.getProcessName() );
        processObligationAutomaticControlData.setProcessDate( entity.getProcessDate() );
        processObligationAutomaticControlData.setProcessStatus( entity.getProcessStatus() );
        processObligationAutomaticControlData.setProcessDateInit( entity.getProcessDateInit() );
        processObligationAutomaticControlData.setProcessDateFin( entity.getProcessDateFin() );
        processObligationAutomaticControlData.setMessageLog( entity.getMessageLog() );

        return processObligationAutomaticControlData;
    }
}
