/*
 * Reactive port that lists, reads and uploads objects in a named bucket, each addressed by a key.
 */
package co.com.bancolombia.model.s3;

import java.io.InputStream;
import java.util.List;

import reactor.core.publisher.Mono;

public interface S3Operation {
  /**
   * Delivers the full key list at once in a single Mono.
   */
  Mono<List<String>> getItems(String bucketName);

  Mono<InputStream> getItem(String bucketName, String key);

  Mono<Boolean> uploadObject(String bucketName, String key, byte[] stream);

}
