/*
 * Copies each process-log field one to one between the domain model and the table row, building
 * the model through its builder and the row through setters; a null input yields null in both
 * directions.
 */
package co.com.bancolombia.postgres.processlog;

import co.com.bancolombia.model.processlog.ProcessLogV2;

import org.springframework.stereotype.Component;

@Component
public class ProcessLogV2MapperImpl implements ProcessLogV2Mapper {

   @Override
   public ProcessLogV2 toModel(ProcessLogV2Data processLogV2Data) {
      // Null input returns null rather than throwing, so callers mapping an absent row get null
      // back.
      if ( processLogV2Data == null ) {
         return null;
      }

      ProcessLogV2.ProcessLogV2Builder processLogV2 = ProcessLogV2.builder();

      processLogV2.id( processLogV2Data.getId() );
      processLogV2.processName( processLogV2Data.getProcessName() );
      processLogV2.processDate( processLogV2Data.getProcessDate() );
      processLogV2.processStatus( processLogV2Data.getProcessStatus() );
      processLogV2.processDateInit( processLogV2Data.getProcessDateInit() );
      processLogV2.processDateEnd( processLogV2Data.getProcessDateEnd() );
      processLogV2.messageLog( processLogV2Data.getMessageLog() );

      return processLogV2.build();
   }

   @Override
   public ProcessLogV2Data toData(ProcessLogV2 processLogV2) {
      if ( processLogV2 == null ) {
         return null;
      }
      // The row starts empty and is filled by setters; the id is copied as is, so a null id on the
      // model stays null on the row.
      ProcessLogV2Data processLogV2Data = new ProcessLogV2Data();

      processLogV2Data.setId( processLogV2.getId() );
      processLogV2Data.setProcessName( processLogV2.getProcessName() );
      processLogV2Data.setProcessDate( processLogV2.getProcessDate() );
      processLogV2Data.setProcessStatus( processLogV2.getProcessStatus() );
      processLogV2Data.setProcessDateInit( processLogV2.getProcessDateInit() );
      processLogV2Data.setProcessDateEnd( processLogV2.getProcessDateEnd() );
      processLogV2Data.setMessageLog( processLogV2.getMessageLog() );

      return processLogV2Data;
   }
}
