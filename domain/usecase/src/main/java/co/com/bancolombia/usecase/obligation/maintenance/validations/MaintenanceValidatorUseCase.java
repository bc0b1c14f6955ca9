/*
 * Routes a maintenance request to the validator matching its type code and returns that
 * validator's Mono<Boolean>. The type is compared to enum codes either exactly or by substring
 * against a base code. The request's string value is parsed into a date or a decimal depending on
 * the type, then wrapped together with the maintenance date in a MaintenanceParam. A type that no
 * branch recognises yields an error Mono carrying a MaintenanceException.
 */
package co.com.bancolombia.usecase.obligation.maintenance.validations;

import co.com.bancolombia.model.obligation.Obligation;
import co.com.bancolombia.model.obligation.maintenance.Maintenance;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceType;
import co.com.bancolombia.model.obligation.maintenance.enums.MaintenanceTypeBaseCode;
import co.com.bancolombia.model.obligation.maintenance.exception.MaintenanceException;
import co.com.bancolombia.usecase.obligation.maintenance.validations.common.MaintenanceParam;
import co.com.bancolombia.usecase.obligation.maintenance.validations.rate.ValidateNewRateUseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenanceCFVN000UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenanceCFVT001UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenanceCTDPP000UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenanceCTN000UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenanceCTR001UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenancePVT001UseCase;
import co.com.bancolombia.usecase.obligation.maintenance.validations.types.MaintenancePVT002UseCase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import reactor.core.publisher.Mono;

@RequiredArgsConstructor
public class MaintenanceValidatorUseCase {

  private final MaintenancePVT001UseCase pvt001UseCase;
  private final MaintenancePVT002UseCase pvt002UseCase;
  private final ValidateNewRateUseCase validateNewRateUseCase;
  private final MaintenanceCFVT001UseCase cfvt001UseCase;
  private final MaintenanceCFVN000UseCase maintenanceCFVN000UseCase;
  private final MaintenanceCTR001UseCase maintenanceCTR001UseCase;
  private final MaintenanceCTDPP000UseCase maintenanceCTDPP000UseCase;
  private final MaintenanceCTN000UseCase maintenanceCTN000UseCase;
  private static final String DASH = "-";

  public Mono<Boolean> validateMaintenanceType(Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {
    // The checks are independent ifs rather than an else-if chain, so when a type matches more
    // than one, the last matching branch's Mono is the one returned. null marks that nothing
    // matched.
    Mono<Boolean> maintenanceBase = null;
    if (MaintenanceType.PVT001.toString().equals(maintenance.getType())
        || MaintenanceType.PVT002.toString().equals(maintenance.getType())) {
      maintenanceBase = validateTypeExtensionTotalDate(maintenance, maintenanceDate, obligationList);
    }
    if (MaintenanceType.CFVT001.toString().equals(maintenance.getType())) {
      maintenanceBase = validateTypeChangeTotalDate(maintenance, maintenanceDate, obligationList);
    }
    // Uses contains, not equals, so any type code embedding the CFVN00 base code lands here.
    if (maintenance.getType().contains(MaintenanceTypeBaseCode.CFVN00.toString())) {
      maintenanceBase = validateTypeChangeNetDate(maintenance, maintenanceDate, obligationList);
    }
    if (MaintenanceType.CTR001.toString().equals(maintenance.getType())
        || maintenance.getType().contains(MaintenanceTypeBaseCode.CTN00.toString())) {
      maintenanceBase = validateTypesChangeObligationRates(maintenance, maintenanceDate, obligationList);
    }
    // CTDPP types share the rate-change router with CTR001 and CTN types, and that router picks
    // the specific validator itself.
    if(maintenance.getType().contains(MaintenanceTypeBaseCode.CTDPP00.toString())){
      maintenanceBase = validateTypesChangeObligationRates(maintenance, maintenanceDate, obligationList);
    }

    return maintenanceBase == null ? errorTypeMaintenance() : maintenanceBase;
  }

  private Mono<Boolean> validateTypeExtensionTotalDate(Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {
    if (MaintenanceType.PVT001.toString().equals(maintenance.getType())) {
      // LocalDate.parse reads the value in ISO form and throws DateTimeParseException
      // synchronously, before a Mono is returned, if the value does not match.
      MaintenanceParam<LocalDate> basePVT001 = new MaintenanceParam<>(maintenanceDate, LocalDate.parse(maintenance.getValue()));
      return pvt001UseCase.validate(basePVT001, obligationList, maintenance.getType());
    } else if (MaintenanceType.PVT002.toString().equals(maintenance.getType())) {
      return validateExtensionTotalDateWithRemunerativeRate(maintenance, maintenanceDate, obligationList);
    }
    // Reached only when called with a type other than PVT001 or PVT002.
    return errorTypeMaintenance();
  }


  /**
   * Un valor con guion se interpreta como fecha; en otro caso, como nueva tasa.
   */
  private Mono<Boolean> validateExtensionTotalDateWithRemunerativeRate(
      Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {

    // Any value containing a dash takes the date branch, including a number written with a minus
    // sign, which then fails to parse as a date.
    if (maintenance.getValue().contains(DASH)) {
      MaintenanceParam<LocalDate> datePVT002 = new MaintenanceParam<>(maintenanceDate,
          LocalDate.parse(maintenance.getValue()));
      return pvt002UseCase.validate(datePVT002, obligationList, maintenance.getType());
    }

    MaintenanceParam<BigDecimal> ratePVT002 = new MaintenanceParam<>(
        maintenanceDate, new BigDecimal(maintenance.getValue()));

    // The rate branch passes the maintenance date in both date positions, along with the parsed
    // rate, and the obligation list is not used on this path.
    return validateNewRateUseCase.validate(ratePVT002.getMaintenanceDate(), ratePVT002.getMaintenanceDate(),
        ratePVT002.getValue());
  }



  private Mono<Boolean> validateTypeChangeTotalDate(Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {
    if (MaintenanceType.CFVT001.toString().equals(maintenance.getType())) {
      MaintenanceParam<LocalDate> baseCFVT001 = new MaintenanceParam<>(maintenanceDate, LocalDate.parse(maintenance.getValue()));
      return cfvt001UseCase.validate(obligationList, baseCFVT001, maintenance.getType());
    }
    return errorTypeMaintenance();
  }

  private Mono<Boolean> validateTypeChangeNetDate(Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {
    if (maintenance.getType().contains(MaintenanceTypeBaseCode.CFVN00.toString())) {
      // The full type code, not the base code, is passed on to the validator.
      MaintenanceParam<LocalDate> baseCFVN001 = new MaintenanceParam<>(maintenanceDate, LocalDate.parse(maintenance.getValue()));
      return maintenanceCFVN000UseCase.validate(maintenance.getType(), baseCFVN001, obligationList);
    }
    return errorTypeMaintenance();
  }


  private Mono<Boolean> validateTypesChangeObligationRates(Maintenance maintenance, LocalDate maintenanceDate,
      List<Obligation> obligationList) {
    Mono<Boolean> maintenanceBase = null;
    // As in the public router, the three checks are separate ifs, so a type matching several base
    // codes ends with the last match's validator.
    if (MaintenanceType.CTR001.toString().equals(maintenance.getType())) {
      MaintenanceParam<BigDecimal> baseCTR001 = new MaintenanceParam<>(maintenanceDate,
          new BigDecimal(maintenance.getValue()));
      maintenanceBase = maintenanceCTR001UseCase.validate(baseCTR001, maintenance.getType(), obligationList);
    }

    if(maintenance.getType().contains(MaintenanceTypeBaseCode.CTDPP00.toString())){
      MaintenanceParam<BigDecimal> baseCTDPP001 = new MaintenanceParam<>(maintenanceDate,
          new BigDecimal(maintenance.getValue()));
      maintenanceBase = maintenanceCTDPP000UseCase.validate(obligationList, baseCTDPP001,maintenance.getType());
    }
    if(maintenance.getType().contains(MaintenanceTypeBaseCode.CTN00.toString())){
      MaintenanceParam<BigDecimal> baseCTN001 = new MaintenanceParam<>(maintenanceDate,
          BigDecimal.valueOf(Double.parseDouble(maintenance.getValue())));
      maintenanceBase = maintenanceCTN000UseCase.validate(baseCTN001, maintenance.getType(),obligationList);
    }


    return maintenanceBase == null ? errorTypeMaintenance() : maintenanceBase;
  }

  /**
   * Each call builds a new error Mono, so the error is signalled to the subscriber rather than
   * thrown.
   */
  private Mono<Boolean> errorTypeMaintenance() {
    return Mono.error(new MaintenanceException("Error, no se encuentra tipo de mantenimiento"));
  }

}
