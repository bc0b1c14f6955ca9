/*
 * Reactive R2DBC repository that reads obligations together with their payment history and returns
 * each obligation as one JSON text instead of a mapped entity. Both queries build the same three
 * CTEs: candidate obligations with the payment date of their latest applied instruction that paid
 * principal, per-obligation sums of applied principal, remunerative and moratorium values, and
 * each obligation's most recently created applied instruction. The final select left-joins the
 * last two onto the candidates, so an obligation with no applied payments still yields a row whose
 * payment parts are null. The methods differ only in how candidates are chosen.
 */
package co.com.bancolombia.postgres.financecharge.generationinfo;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

/**
 * Besides the two native queries, CRUD access to GenerationInfoData rows keyed by Long comes from
 * ReactiveCrudRepository.
 */
public interface GenerationInfoDataRepository extends ReactiveCrudRepository<GenerationInfoData, Long> {

    /**
     * Candidates for a date-driven run: states CANCELED, UPDATED, PENDING and ANNULLED are
     * dropped, as are obligations created after processDate. Any obligation that already has a
     * finance charge of process type DIARY whose created_at falls on processDate is skipped;
     * created_at is cut to its date, so the time of day does not matter. Rerunning the same date
     * therefore returns only obligations not yet charged that day, while a charge made the day
     * before does not exclude anything. ROW_NUMBER ordered descending with rn = 1 keeps one row
     * per obligation.
     */
    @Query("with tmp_obligation_info as (\n" +
            "select to2.*, last_application.payment_date last_application_date\n" +
            "from schsaf.tbl_obligations to2\n" +
            "left join (SELECT subquery.obligation_id, subquery.payment_date\n" +
            "FROM (\n" +
            "    SELECT tpi.obligation_id, tpa.payment_date,\n" +
            "           ROW_NUMBER() OVER (PARTITION BY tpi.obligation_id ORDER BY tpa.payment_date DESC) as rn\n" +
            "    FROM schsaf.tbl_payment_application tpa\n" +
            "    INNER JOIN schsaf.tbl_payment_instruction tpi ON tpi.payment_application_id = tpa.id\n" +
            "    WHERE tpi.state = 'APPLIED'\n" +
            "      AND tpi.principal_value > 0\n" +
            ") subquery\n" +
            "WHERE subquery.rn = 1\n" +
            "ORDER BY subquery.payment_date DESC) last_application on last_application.obligation_id = to2.id\n" +
            "where state not in ('CANCELED', 'UPDATED', 'PENDING', 'ANNULLED')\n" +
            "and to2.id not in (select obligation_id\n" +
            "from schsaf.tbl_finance_charges tfc\n" +
            "where to_date(tfc.created_at::text, 'YYYY-MM-DD'::text) = :processDate\n" +
            "    and process_type = 'DIARY')\n" +
            "and to2.created_at <= :processDate\n" +
            "order by to2.id),\n" +
            "tmp_payed_values as (\n" +
            "SELECT tobl.id as obligation_id, localtimestamp consultation_date,\n" +
            "sum(tpi.principal_value) principal_value,\n" +
            "    sum(tpi.remunerative_value) remunerative_value, sum(tpi.moratorium_value) moratorium_value\n" +
            "    FROM tmp_obligation_info tobl\n" +
            "    INNER JOIN tbl_payment_instruction tpi ON tobl.id = tpi.obligation_id\n" +
            "    WHERE tpi.state = 'APPLIED'\n" +
            "    GROUP BY tobl.id),\n" +
            "tmp_last_payment_instruction as (\n" +
            "SELECT *\n" +
            "FROM (\n" +
            "    SELECT tpi.*,\n" +
            "           ROW_NUMBER() OVER (PARTITION BY tpi.obligation_id ORDER BY tpi.created_at DESC) AS rn\n" +
            "    FROM schsaf.tbl_payment_instruction tpi\n" +
            "    WHERE tpi.state = 'APPLIED'\n" +
            ") subquery\n" +
            "WHERE subquery.rn = 1\n" +
            "ORDER BY subquery.created_at DESC)\n" +
            "select\n" +
            "jsonb_build_object(\n" +
            "        'tmp_obligation', toi.*,\n" +
            "        'tmp_payed_values', tpv.*,\n" +
            "        'tmp_last_payment_instruction', tlpi.*)\n" +
            "from tmp_obligation_info toi\n" +
            "left join tmp_payed_values tpv on tpv.obligation_id = toi.id\n" +
            "left join tmp_last_payment_instruction tlpi on tlpi.obligation_id = toi.id;\n")
    Flux<String> findByProcessDate(LocalDate processDate);


    /**
     * Candidates come from the given id list with no date or finance-charge filtering, and unlike
     * the date query CANCELED obligations are kept; only UPDATED, PENDING and ANNULLED are
     * dropped. Ids that match no obligation or are in an excluded state produce no element, so the
     * Flux can be shorter than the list. Because IN only tests membership, an id repeated in the
     * list still yields one row. The payment sums and latest-instruction parts are built exactly
     * as in findByProcessDate.
     */
    @Query(" with tmp_obligation_info as (\n" +
            " select to2.*, last_application.payment_date last_application_date\n" +
            " from schsaf.tbl_obligations to2\n" +
            " left join (SELECT subquery.obligation_id, subquery.payment_date\n" +
            " FROM (\n" +
            "     SELECT tpi.obligation_id, tpa.payment_date,\n" +
            "            ROW_NUMBER() OVER (PARTITION BY tpi.obligation_id ORDER BY tpa.payment_date DESC) as rn\n" +
            "     FROM schsaf.tbl_payment_application tpa\n" +
            "     INNER JOIN schsaf.tbl_payment_instruction tpi ON tpi.payment_application_id = tpa.id\n" +
            "     WHERE tpi.state = 'APPLIED'\n" +
            "       AND tpi.principal_value > 0\n" +
            " ) subquery\n" +
            " WHERE subquery.rn = 1\n" +
            " ORDER BY subquery.payment_date DESC) last_application on last_application.obligation_id = to2.id\n" +
            " where to2.state not in ('UPDATED', 'PENDING', 'ANNULLED')\n" +
            " and to2.id in (:ids)\n" +
            " order by to2.id),\n" +
            " tmp_payed_values as (\n" +
            " SELECT tobl.id as obligation_id, localtimestamp consultation_date,\n" +
            " sum(tpi.principal_value) principal_value,\n" +
            "     sum(tpi.remunerative_value) remunerative_value, sum(tpi.moratorium_value) moratorium_value\n" +
            "     FROM tmp_obligation_info tobl\n" +
            "     INNER JOIN schsaf.tbl_payment_instruction tpi ON tobl.id = tpi.obligation_id\n" +
            "     WHERE tpi.state = 'APPLIED'\n" +
            "     GROUP BY tobl.id),\n" +
            " tmp_last_payment_instruction as (\n" +
            " SELECT *\n" +
            " FROM (\n" +
            "     SELECT tpi.*,\n" +
            "            ROW_NUMBER() OVER (PARTITION BY tpi.obligation_id ORDER BY tpi.created_at DESC) AS rn\n" +
            "     FROM schsaf.tbl_payment_instruction tpi\n" +
            "     WHERE tpi.state = 'APPLIED'\n" +
            " ) subquery\n" +
            " WHERE subquery.rn = 1\n" +
            " ORDER BY subquery.created_at DESC)\n" +
            " select\n" +
            " jsonb_build_object(\n" +
            "         'tmp_obligation', toi.*,\n" +
            "         'tmp_payed_values', tpv.*,\n" +
            "         'tmp_last_payment_instruction', tlpi.*)\n" +
            " from tmp_obligation_info toi\n" +
            " left join tmp_payed_values tpv on tpv.obligation_id = toi.id\n" +
            " left join tmp_last_payment_instruction tlpi on tlpi.obligation_id = toi.id;\n")
    Flux<String> findByIds(List<Long> ids);

}
