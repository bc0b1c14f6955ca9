/*
 * MapStruct mapper contract from a client row to the domain client, registered as a Spring bean.
 */
package co.com.bancolombia.postgres.client;

import co.com.bancolombia.model.client.Client;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ClientMapper {

    Client toEntity(ClientData clientData);
}
