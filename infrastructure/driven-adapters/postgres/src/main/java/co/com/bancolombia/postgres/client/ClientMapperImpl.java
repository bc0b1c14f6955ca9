/*
 * Spring bean that copies a client row's id, document number and self-retainer value into a domain
 * client through its builder.
 */
package co.com.bancolombia.postgres.client;

import co.com.bancolombia.model.client.Client;

import org.springframework.stereotype.Component;

@Component
public class ClientMapperImpl implements ClientMapper {

    @Override
    public Client toEntity(ClientData clientData) {
        // A null row maps to null rather than to an empty client.
        if ( clientData == null ) {
            return null;
        }

        Client.ClientBuilder client = Client.builder();

        client.id( clientData.getId() );
        client.documentNumber( clientData.getDocumentNumber() );
        client.selfRetainerOtherIncome( clientData.getSelfRetainerOtherIncome() );

        return client.build();
    }
}
