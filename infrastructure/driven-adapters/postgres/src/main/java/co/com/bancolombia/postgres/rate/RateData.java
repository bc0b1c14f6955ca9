/*
 * Row of tbl_rate: a rate value with its validity dates, usury rate, slack points, status and
 * creation time.
 */
package co.com.bancolombia.postgres.rate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("tbl_rate")
public class RateData {

    @Id
    private Long id;
    private BigDecimal value;
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Unannotated fields use Spring Data's default snake_case naming, for example
     * value_usury_rate, so renaming a field changes its column.
     */
    private BigDecimal valueUsuryRate;
    private BigDecimal valuePointSlack;
    private String status;
    private LocalDateTime created;

}
