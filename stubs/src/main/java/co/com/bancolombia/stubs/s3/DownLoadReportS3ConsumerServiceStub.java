// Stand-in for DownLoadReportS3ConsumerService: the download of a report from Amazon S3. It reads the file
// <fileName>.<suffix> of the bucket's folder under the folder of the setting stubs.s3.folder and answers its text.
package co.com.bancolombia.stubs.s3;

import co.com.bancolombia.model.financecharge.gateways.DownLoadReportS3ConsumerService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class DownLoadReportS3ConsumerServiceStub implements DownLoadReportS3ConsumerService {

    private final Environment environment;

    public DownLoadReportS3ConsumerServiceStub(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Mono<String> downLoadReportS3(String bucketName, String fileName, String suffix) {
        return Mono.fromCallable(() -> {
            String key = suffix == null || suffix.isBlank() ? fileName
                    : fileName + "." + (suffix.startsWith(".") ? suffix.substring(1) : suffix);
            Path bucket = Path.of(environment.getRequiredProperty("stubs.s3.folder")).resolve(bucketName).normalize();
            Path file = bucket.resolve(key).normalize();
            if (!file.startsWith(bucket) || file.equals(bucket)) {
                throw new IOException("Llave invalida: " + key);
            }
            return Files.readString(file, StandardCharsets.UTF_8);
        });
    }
}
