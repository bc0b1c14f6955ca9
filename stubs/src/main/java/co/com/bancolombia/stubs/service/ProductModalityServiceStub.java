// Stand-in for ProductModalityService: the bank's products service. Modalities come from the settings
// stubs.product-modality.modalities; the modality of a business relationship from the settings
// stubs.product-modality.business-relationships (business relationship id -> modality id) and from
// addBusinessRelationship.
package co.com.bancolombia.stubs.service;

import co.com.bancolombia.model.product.ProductModality;
import co.com.bancolombia.model.product.gateways.ProductModalityService;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ProductModalityServiceStub implements ProductModalityService {

    private final List<ProductModality> modalities;
    private final Map<Long, Long> modalityByBusinessRelationship = new ConcurrentHashMap<>();

    public ProductModalityServiceStub(Environment environment) {
        Binder binder = Binder.get(environment);
        modalities = binder.bind("stubs.product-modality.modalities", Bindable.listOf(ProductModality.class))
                .orElse(List.of());
        modalityByBusinessRelationship.putAll(binder.bind("stubs.product-modality.business-relationships",
                Bindable.mapOf(Long.class, Long.class)).orElse(Map.of()));
    }

    @Override
    public Mono<ProductModality> getProductModalityBySequence(Integer sequence) {
        return find(modality -> Objects.equals(modality.getSequence(), sequence));
    }

    @Override
    public Mono<ProductModality> getProductModalityByBusinessRelationsId(Long businessRelationshipId) {
        return Mono.justOrEmpty(businessRelationshipId)
                .mapNotNull(modalityByBusinessRelationship::get)
                .flatMap(modalityId -> find(modality -> Objects.equals(modality.getId(), modalityId)));
    }

    public void addBusinessRelationship(Long businessRelationshipId, Long productModalityId) {
        modalityByBusinessRelationship.put(businessRelationshipId, productModalityId);
    }

    private Mono<ProductModality> find(Predicate<ProductModality> condition) {
        return Flux.fromIterable(modalities)
                .filter(condition)
                .next()
                .map(modality -> modality.toBuilder()
                        .product(modality.getProduct() == null ? null : modality.getProduct().toBuilder().build())
                        .build());
    }
}
