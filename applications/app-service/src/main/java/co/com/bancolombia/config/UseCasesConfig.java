/*
 * Builds the use-case beans of the application. Component scanning registers only classes in the
 * use-case package whose names match the regex filter. This method-level config adds the two beans
 * that the filter does not cover. The report-upload use case gets its gateways, repositories and
 * S3 bucket from the context. The Postgres secret is fetched once, while the context starts,
 * through the secret-manager use case.
 */
package co.com.bancolombia.config;

import co.com.bancolombia.model.accounting.gateways.AccountingBalancePrevMonthsReportGateway;
import co.com.bancolombia.model.accounting.gateways.AccountingBalanceReportGateway;
import co.com.bancolombia.model.obligation.gateways.ViewObligationRatePaymentInfoRepository;
import co.com.bancolombia.model.obligation.gateways.ViewObligationReportRepository;
import co.com.bancolombia.model.paybackdraft.gateways.PaybackDraftRepository;
import co.com.bancolombia.model.payment.gateways.PaymentRestService;
import co.com.bancolombia.model.receivable.gateways.ReceivableRepository;
import co.com.bancolombia.model.s3.S3Operation;
import co.com.bancolombia.model.secrets.SecretPostgres;
import co.com.bancolombia.usecase.accounting.UploadReportFile;
import co.com.bancolombia.usecase.secretmanager.SecretManagerUseCase;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * With default filters off, stereotype annotations alone register nothing here. A class under the
 * base package is picked up only when its fully qualified name ends in "UseCase".
 */
@Configuration
@ComponentScan(basePackages = "co.com.bancolombia.usecase",
        includeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = "^.+UseCase$"),
        useDefaultFilters = false)
public class UseCasesConfig {

    /**
     * UploadReportFile's name ends in "File", so the scan filter skips it and it is declared
     * explicitly. Each gateway parameter must have exactly one matching bean, or context startup
     * fails.
     */
    @Bean
    public UploadReportFile uploadReportFile(S3Operation s3Operation,
                                             AccountingBalanceReportGateway accountingBalanceReportGateway,
                                             AccountingBalancePrevMonthsReportGateway accountingBalancePrevMonthsReportGateway,
                                             ViewObligationReportRepository viewObligationReportRepository,
                                             ReceivableRepository receivableRepository,
                                             PaybackDraftRepository paybackDraftRepository,
                                             ViewObligationRatePaymentInfoRepository viewObligationRatePaymentInfoRepository,
                                             PaymentRestService paymentRestService,
                                             @Value("${adapters.s3.bucket-name}") String bucketName) {
        return new UploadReportFile(s3Operation, accountingBalanceReportGateway, accountingBalancePrevMonthsReportGateway,
                viewObligationReportRepository, receivableRepository, paybackDraftRepository,
                viewObligationRatePaymentInfoRepository, paymentRestService, bucketName);
    }

    /**
     * Runs while the context starts, so any secret-manager failure surfaces as a startup failure.
     * SecretManagerUseCase itself is registered by the scan above.
     */
    @Bean
    public SecretPostgres secretPostgres(SecretManagerUseCase secretManagerUseCase,
                                         @Value("${adapters.secrets-manager.region}") String region,
                                         @Value("${adapters.secrets-manager.secret-rds}") String secretName) {
        // getSecret returns a general type, so the result is cast. A ClassCastException follows if
        // it hands back anything other than a SecretPostgres.
        return (SecretPostgres) secretManagerUseCase.getSecret(SecretPostgres.class, region, secretName);
    }
}
