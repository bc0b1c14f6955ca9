// Stand-in for S3Operation: Amazon S3. Each bucket is a folder under the folder of the setting stubs.s3.folder and
// each object a file at its key; uploads are kept in order.
package co.com.bancolombia.stubs.s3;

import co.com.bancolombia.model.s3.S3Operation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class S3OperationStub implements S3Operation {

    private final Environment environment;
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public S3OperationStub(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Mono<List<String>> getItems(String bucketName) {
        return Mono.fromCallable(() -> {
            Path bucket = bucket(bucketName);
            if (!Files.isDirectory(bucket)) {
                return List.<String>of();
            }
            try (Stream<Path> files = Files.walk(bucket)) {
                return files.filter(Files::isRegularFile)
                        .map(file -> bucket.relativize(file).toString().replace('\\', '/'))
                        .sorted()
                        .toList();
            }
        });
    }

    @Override
    public Mono<InputStream> getItem(String bucketName, String key) {
        return Mono.fromCallable(() -> Files.newInputStream(object(bucketName, key)));
    }

    @Override
    public Mono<Boolean> uploadObject(String bucketName, String key, byte[] stream) {
        return Mono.fromCallable(() -> {
            Path object = object(bucketName, key);
            Files.createDirectories(object.getParent());
            Files.write(object, stream);
            uploads.add(new Upload(bucketName, key, stream.length));
            return Boolean.TRUE;
        });
    }

    public List<Upload> recorded() {
        return new ArrayList<>(uploads);
    }

    private Path bucket(String bucketName) {
        return Path.of(environment.getRequiredProperty("stubs.s3.folder")).resolve(bucketName).normalize();
    }

    private Path object(String bucketName, String key) throws IOException {
        Path bucket = bucket(bucketName);
        Path object = bucket.resolve(key).normalize();
        // Keys that normalise to a path outside the bucket folder, or to the folder itself, fail
        // here with IOException, and keys such as a/./b and a/b reach the same file, unlike Amazon
        // S3, which keeps keys as literal names.
        if (!object.startsWith(bucket) || object.equals(bucket)) {
            throw new IOException("Llave invalida: " + key);
        }
        return object;
    }

    public record Upload(String bucketName, String key, int size) {
    }
}
