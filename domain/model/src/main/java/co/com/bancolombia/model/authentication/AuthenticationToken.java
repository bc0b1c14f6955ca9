/*
 * Data holder describing a user's identity, email and list of authority names.
 */
package co.com.bancolombia.model.authentication;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AuthenticationToken {

    private String principal;
    private String name;
    private String email;
    private List<String> authorities;
    /**
     * Primitive, so it is false unless set explicitly.
     */
    private boolean authenticated;
}
