/*
 * Holds four string fields; Lombok generates accessors, equality, both constructors and a builder
 * whose toBuilder copies an instance.
 */
package co.com.bancolombia.model.financecharge.downloadreports3;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class MessageData {
    private String message;
    private String pathFileName;
    private String api;
    private String url;

}
