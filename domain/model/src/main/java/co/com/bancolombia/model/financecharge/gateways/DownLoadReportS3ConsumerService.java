/*
 * Declares a reactive download addressed by bucket, file name and suffix, emitting one String.
 */
package co.com.bancolombia.model.financecharge.gateways;

import reactor.core.publisher.Mono;

public interface DownLoadReportS3ConsumerService {


    Mono<String> downLoadReportS3(String bucketName, String fileName, String suffix);
}
