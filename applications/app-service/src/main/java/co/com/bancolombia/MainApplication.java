/*
 * Starts the Spring Boot application; the annotation turns on auto-configuration and component
 * scanning of this package and its subpackages.
 */
package co.com.bancolombia;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MainApplication {
    public static void main(String[] args) {
        SpringApplication.run(MainApplication.class, args);
    }
}
