/*
 * Produces report files and stores them through S3Operation in bucketName. Two uploads pass on
 * bytes a report gateway already built; the conciliation upload gathers five lists with Mono.zip
 * and renders a pipe-delimited text file itself: a header, one line per obligation, then one line
 * per client merging receivables, pending payments and pending payback drafts. The client lines
 * come from two shared lists that processReceivables, processPayments and processPaybackDrafts
 * fill in that order before formatClientDetails prints them.
 */
package co.com.bancolombia.usecase.accounting;

import co.com.bancolombia.model.accounting.gateways.AccountingBalancePrevMonthsReportGateway;
import co.com.bancolombia.model.accounting.gateways.AccountingBalanceReportGateway;
import co.com.bancolombia.model.obligation.ViewObligationRatePaymentInfo;
import co.com.bancolombia.model.obligation.ViewObligationsForInstructionApp;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRatePaymentInfoRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationReportRepository;
import co.com.bancolombia.model.paybackdraft.PaybackDraft;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.payment.PaymentBase;
import co.com.bancolombia.model.payment.gateways.PaymentRestService;
import co.com.bancolombia.model.receivable.Receivable;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.model.s3.S3Operation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class UploadReportFile {
    private final S3Operation s3Operation;
    private final AccountingBalanceReportGateway accountingBalanceReportGateway;
    private final AccountingBalancePrevMonthsReportGateway accountingBalancePrevMonthsReportGateway;
    private final ViewObligationReportRepository viewObligationReportRepository;
    private final ReceivableRepository receivableRepository;
    private final PaybackDraftRepository paybackDraftRepository;
    private final ViewObligationRatePaymentInfoRepository viewObligationRatePaymentInfoRepository;
    private final PaymentRestService paymentRestService;
    /**
     * Target bucket for every upload here, set through the generated constructor.
     */
    private final String bucketName;
    private static final String CSV_TYPE = "csv";
    private static final String FOLDER = "L_NU0217001_HerramientadeConciliacionUniversal_Simetrik_cnxucusm/";
    private static final String FOLDER_CONCILIATION="conciliacion_definitiva/";
    /**
     * Pattern for every file-name date and for the first column of each data line: eight digits,
     * year first.
     */
    private static final String DATETIME_FORMAT = "yyyyMMdd";
    /**
     * Five pipe-terminated fields; detail lines chain five of these plus four more fields, giving
     * 29 columns to match the header.
     */
    private static final String STRING_FORMAT_D = "%s|%s|%s|%s|%s|";
    private static final String STRING_FORMAT_E = "|||||";
    private static final String STATUS_CURRENT = "CURRENT";
    private static final String STATUS_EXPIRED = "EXPIRED";
    private static final String STATUS_CANCELED = "CANCELED";
    /**
     * Column indexes within one client row built by addOrUpdateClientDetails: 0 is the client key,
     * then rtf, gmf, receivable, pending payment and payback draft values.
     */
    private static final int POSITION_ZERO = 0;
    private static final int POSITION_ONE = 1;
    private static final int POSITION_TWO = 2;
    private static final int POSITION_THREE = 3;
    private static final int POSITION_FOUR = 4;
    private static final int POSITION_FIVE = 5;

    public Mono<Boolean> uploadReportAccountBalanceDetail(LocalDate processDate) {
        // Uploads under FOLDER as Saldos_detallados_SAF_ plus the formatted processDate and .txt;
        // if the gateway emits nothing, the result is empty and no upload happens.
        return accountingBalanceReportGateway.getData(CSV_TYPE, processDate)
                .flatMap(bytes -> s3Operation.uploadObject(bucketName,
                        FOLDER.concat("Saldos_detallados_SAF_".concat(processDate
                                .format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))).concat(".txt")), bytes))
                ;
    }

    public Mono<Boolean> uploadReportAccountBalancePreviousMonths() {
        // The name uses the current clock date rather than a parameter, so two runs on one day
        // produce the same object key.
        return accountingBalancePrevMonthsReportGateway.getData(CSV_TYPE)
                .flatMap(bytes -> s3Operation.uploadObject(bucketName,
                        FOLDER.concat("Saldos_consolidados_mes_".concat(LocalDateTime.now()
                                .format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))).concat(".txt")), bytes))
                ;
    }
    public Mono<Boolean> uploadFileConciliation(LocalDate processDate) {
        // zip waits for all five lists; an empty source still yields an empty list, so no rows
        // just shortens the file, but a failure in any source fails the whole upload.
        return Mono.zip(viewObligationReportRepository.definitiveConciliation(processDate).collectList(),
                        receivableRepository.getAllBalanceByDate(processDate).collectList(),
                        viewObligationRatePaymentInfoRepository.findAll().collectList(),
                        paymentRestService.findAllPaymentPendingAllPayers().collectList(),
                        paybackDraftRepository.getAllPaybackDraftsPedingAllClients().collectList())
                .flatMap(data -> {
                    // Tuple slots: T1 obligations and T3 last-payment info feed the detail lines;
                    // T2 receivables, T4 pending payments and T5 pending payback drafts feed the
                    // per-client lines that follow them.
                    String txt = getLineHeaderObligation()
                                    .concat(getLineDetailObligation(data.getT1(),data.getT3(),processDate))
                                    .concat(extraData(data.getT2(),data.getT4(),data.getT5(),processDate));
                    String format="txt";
                    // Stored under FOLDER_CONCILIATION as Balance_Transactions_SAF_ plus the
                    // formatted date and .txt, with the text encoded as UTF-8.
                    return s3Operation.uploadObject(bucketName,
                            FOLDER_CONCILIATION.concat("Balance_Transactions_SAF_")
                                    .concat(processDate.format(DateTimeFormatter.ofPattern(DATETIME_FORMAT)))
                                    .concat(".").concat(format),
                            txt.getBytes(StandardCharsets.UTF_8)
                    );

                });
    }

    private String getLineHeaderObligation() {
        // Twenty-nine pipe-separated column names and a newline; detail and client lines both emit
        // 29 fields in this order.
        return "send_date|document_provider|name_provider|document_payer|name_payer|document_obligation|name_obligation|product|modality|currency|" +
                "number_obligation|homologation_consecutive|number_document|vpd_active|date_last_payment|status|invoice_value|discount_value|accrued_amortized|pending_value|vpd_refund_value|" +
                "rftValue|tax_value|principal_balance|remunerative_balance|moratorium_balance|cxc|pending_payments_apply|drafts_pending_legalize\n";
    }

    private String getLineDetailObligation(List<ViewObligationsForInstructionApp> listViewObligationsForInstructionApp,
                                            List<ViewObligationRatePaymentInfo> listViewObligationRatePaymentInfo,
                                            LocalDate localDate) {
        // One line per obligation in list order; every %.2f amount is rounded to two decimals
        // using the default locale's decimal separator, and a null amount prints as the text null.
        StringBuilder dataD= new StringBuilder();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATETIME_FORMAT);
        String date=localDate.format(formatter);
        for (ViewObligationsForInstructionApp eo : listViewObligationsForInstructionApp) {
            // A missing homologation consecutive becomes an empty field instead of the text null.
            Serializable homo=eo.getHomologationConsecutive()!=null?eo.getHomologationConsecutive():"";
            // pending_value is discountValue minus accruedAmortized, e.g. 120.00 and 45.50 give
            // 74.50; the rftValue column and the last three columns are literal zeros on detail
            // lines, and currency is always COP.
            dataD.append(String.format(STRING_FORMAT_D,date,eo.getDocumentProvider(),eo.getNameProvider(),
                            eo.getDocumentPayer(),eo.getNamePayer())
                    .concat(String.format(STRING_FORMAT_D,eo.getDocumentObligation(),eo.getNameObligation(),
                            eo.getProduct(),eo.getModality(),"COP"))
                    .concat(String.format(STRING_FORMAT_D,eo.getNumber(),homo,eo.getInvoiceNumber(),
                            vpdActive(eo.getVpdActive()),searchLastPayment(listViewObligationRatePaymentInfo, eo.getId())))
                    .concat(String.format(STRING_FORMAT_D,stateObligation(eo.getState().toString()),
                            String.format("%.2f", eo.getInvoiceValue()),
                            String.format("%.2f", eo.getDiscountValue()),
                            String.format("%.2f", eo.getAccruedAmortized()),
                            String.format("%.2f", eo.getDiscountValue().subtract(eo.getAccruedAmortized()))))
                    .concat(String.format(STRING_FORMAT_D,
                            String.format("%.2f", new BigDecimal( vpdRefundValue(eo.getVpdRefundValue()))),
                            "0",
                            String.format("%.2f", eo.getTaxValue()),
                            String.format("%.2f", eo.getPrincipalBalance()),
                            String.format("%.2f", eo.getRemunerativeBalance())))
                    .concat(String.format("%.2f", eo.getMoratoriumBalance())).concat("|0|0|0")
                    .concat("\n"));
        }
        return dataD.toString();
    }

    /**
     * Merges the three sources into one row per client key, kept in first-seen order, so keys
     * first met as receivables come before keys only found in payments or drafts.
     */
    private String extraData(List<Receivable> listReceivable, List<PaymentBase> listAllPaymentsPendingAllPayers,
                             List<PaybackDraft> listAllPaybackDraftsPendingAllClients, LocalDate localDate) {

        // clientDetails holds one six-item row per key; allClientNit holds the same keys for the
        // contains check.
        List<List<String>> clientDetails = new ArrayList<>();
        List<String> allClientNit = new ArrayList<>();

        processReceivables(listReceivable, allClientNit, clientDetails);
        processPayments(listAllPaymentsPendingAllPayers, allClientNit, clientDetails);
        processPaybackDrafts(listAllPaybackDraftsPendingAllClients, allClientNit, clientDetails);

        return formatClientDetails(clientDetails, localDate);
    }

    private void processReceivables(List<Receivable> listReceivable, List<String> allClientNit, List<List<String>> clientDetails) {
        for(var re : listReceivable) {
            // Receivables fill only the receivable column; their key is clientId as text, while
            // payments use nitPayer, and rows merge only when the trimmed strings are equal.
            addOrUpdateClientDetails(re.getClientId().toString().trim(),
                    "0", "0",
                    re.getValue().toString(), "0", "0",
                    allClientNit, clientDetails);
        }
    }

    private void processPayments(List<PaymentBase> listAllPaymentsPendingAllPayers, List<String> allClientNit, List<List<String>> clientDetails) {
        for(var pb : listAllPaymentsPendingAllPayers) {
            // Payments fill only the pending-payment column.
            addOrUpdateClientDetails(pb.getNitPayer().trim(),
                    "0","0",
                    "0", pb.getValuePendingApplication().toString(), "0",
                    allClientNit, clientDetails);
        }
    }

    private void processPaybackDrafts(List<PaybackDraft> listAllPaybackDraftsPendingAllClients, List<String> allClientNit, List<List<String>> clientDetails) {
        for(var pd : listAllPaybackDraftsPendingAllClients) {
            // Payback drafts fill rtf, gmf and the draft value; the other two columns stay 0.
            addOrUpdateClientDetails(pd.getClientId().toString().trim(),
                    pd.getRftValue().toString(), pd.getGmfValue().toString(),
                    "0","0", pd.getPaybackDraftValue().toString(),
                    allClientNit, clientDetails);
        }
    }

    private void addOrUpdateClientDetails(String clientId, String rtf, String gmf, String receivableValue, String pendingPaymentValue, String paybackDraftValue,
                                          List<String> allClientNit, List<List<String>> clientDetails) {
        // Both contains and the row scan are linear, so cost grows with clients times items. An
        // existing key's column takes a new value only while it still holds 0, e.g. receivables of
        // 100 then 50 for one client leave 100 in that column.
        if(!allClientNit.contains(clientId)) {
            allClientNit.add(clientId);
            List<String> details = new ArrayList<>();
            details.add(clientId);
            details.add(rtf);
            details.add(gmf);
            details.add(receivableValue);
            details.add(pendingPaymentValue);
            details.add(paybackDraftValue);
            clientDetails.add(details);
        } else {
            for(var details : clientDetails) {
                // Keys are added only once, so at most one row matches.
                if(details.get(POSITION_ZERO).equals(clientId)) {
                    details.set(POSITION_ONE, validData(details.get(POSITION_ONE), rtf));
                    details.set(POSITION_TWO, validData(details.get(POSITION_TWO), gmf));
                    details.set(POSITION_THREE, validData(details.get(POSITION_THREE), receivableValue));
                    details.set(POSITION_FOUR, validData(details.get(POSITION_FOUR), pendingPaymentValue));
                    details.set(POSITION_FIVE, validData(details.get(POSITION_FIVE), paybackDraftValue));
                }
            }
        }
    }

    // Keeps the existing value unless it is still the "0" placeholder
    private String validData(String lastData, String newData) {
        // Only the exact text "0" counts as unset, so a stored "0.00" from BigDecimal.toString is
        // kept.
        return lastData.equals("0") ? newData : lastData;
    }

    private String formatClientDetails(List<List<String>> clientDetails, LocalDate localDate) {
        // Each line has 29 fields: date first, client key in the document_payer column, rtf and
        // gmf in rftValue and tax_value, and receivable, pending payment and draft value in the
        // last three. Each stored text is parsed back to BigDecimal and printed with two decimals,
        // e.g. "1500" prints 1500.00.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATETIME_FORMAT);
        String date = localDate.format(formatter);
        var dataE = new StringBuilder();

        for(var details : clientDetails) {
            dataE.append(String.format(
                    "%s|||%s||||||||||||||||||"+ "%s|%s||||"+ "%s|%s|%s\n",
                    date, details.get(POSITION_ZERO),
                    String.format("%.2f", new BigDecimal(details.get(POSITION_ONE))), String.format("%.2f", new BigDecimal(details.get(POSITION_TWO))),
                    String.format("%.2f", new BigDecimal(details.get(POSITION_THREE))), String.format("%.2f", new BigDecimal(details.get(POSITION_FOUR))),
                    String.format("%.2f", new BigDecimal(details.get(POSITION_FIVE)))));
        }

        return dataE.toString();
    }

    private String vpdRefundValue(BigDecimal vpdRefundValue) {
        // A missing refund value becomes 0, which the caller prints as 0.00.
        return vpdRefundValue != null ? vpdRefundValue.toString() : "0";
    }

    private String vpdActive(Boolean vpdActive) {
        // TRUE gives S, FALSE gives N.
        return vpdActive.equals(Boolean.TRUE) ? "S" : "N";
    }

    private String stateObligation(String stateObligation) {
        // CURRENT, EXPIRED and CANCELED get Spanish labels; any other state text passes through
        // unchanged.
        String state = stateObligation;
        if (stateObligation.equals(STATUS_CURRENT)) {
            state = "Vigente";
        }
        if (stateObligation.equals(STATUS_EXPIRED)) {
            state = "Vencida";
        }
        if (stateObligation.equals(STATUS_CANCELED)) {
            state = "Cancelada";
        }
        return state;
    }

    private String searchLastPayment(List<ViewObligationRatePaymentInfo> listViewObligationRatePaymentInfo,
                                     Long idObligation) {
        String dateLastPayment = "";
        // Scans the whole list and keeps the last matching entry with a date, so if one obligation
        // id appears twice the later entry wins; no match leaves an empty field.
        for (var vo : listViewObligationRatePaymentInfo) {
            if (vo.getId().equals(idObligation) && vo.getDateLastPayment() != null)
                dateLastPayment = vo.getDateLastPayment().toString();
        }
        return dateLastPayment;
    }
}
