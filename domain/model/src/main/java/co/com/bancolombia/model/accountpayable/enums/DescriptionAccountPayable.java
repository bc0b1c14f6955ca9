/*
 * Links each account-payable code to a fixed Spanish description and tells special codes apart by
 * the last digit of the constant name. The codes come in three groups of five: net due date
 * change, business or provider rate change, and early-payment discount rate change. In each group,
 * 001 is the general maintenance case and 002 to 005 are its variants.
 */
package co.com.bancolombia.model.accountpayable.enums;

public enum DescriptionAccountPayable {
    CFVN001("Modificación Condiciones Iniciales, MTTO Cambio fecha vencimiento neto"),
    CFVN002("Modificación Condiciones Iniciales, Cambio fecha vencimiento neto - asumido comercial"),
    CFVN003("Modificación Condiciones Iniciales, Cambio fecha vencimiento neto - ingreso dejado de percibir"),
    CFVN004("Modificación Condiciones Iniciales, Cambio fecha vencimiento neto - riesgo operacional"),
    CFVN005("Modificación Condiciones Iniciales, Cambio fecha vencimiento neto - CxC al cliente"),
    CTN001("Modificación Condiciones Iniciales, MTTO Cambio tasa de negocio o tasa proveedor"),
    CTN002("Modificación Condiciones Iniciales, Cambio tasa proveedor - asumido comercial"),
    CTN003("Modificación Condiciones Iniciales, Cambio tasa proveedor - ingreso dejado de percibir"),
    CTN004("Modificación Condiciones Iniciales, Cambio tasa proveedor - riesgo operacional"),
    CTN005("Modificación Condiciones Iniciales, Cambio tasa proveedor - CxC al cliente"),
    CTDPP001("Modificación Condiciones Iniciales, MTTO Cambio tasa de descuento por pronto pago"),
    CTDPP002("Modificación Condiciones Iniciales, MTTO Cambio tasa DPP - asumido comercial"),
    CTDPP003("Modificación Condiciones Iniciales, MTTO Cambio tasa DPP - ingreso dejado de percibir"),
    CTDPP004("Modificación Condiciones Iniciales, MTTO Cambio tasa DPP - riesgo operacional"),
    CTDPP005("Modificación Condiciones Iniciales, MTTO Cambio tasa DPP - CxC al cliente");

    /**
     * Holds the description text, set once per constant by the constructor.
     */
    private final String descriptionToAccountPayable;

    DescriptionAccountPayable(String description) {
        this.descriptionToAccountPayable = description;
    }

    public String getDescription() {
        return this.descriptionToAccountPayable;
    }

    // True only for codes of this enum whose last digit is 2, 3 or 4.
    public static boolean isMaintenanceSpecialInEnum(String targetString) {
        for (DescriptionAccountPayable enumValue : DescriptionAccountPayable.values()) {
            String name = enumValue.name();
            // The match is exact and case-sensitive, and digits are compared as characters:
            // "CTDPP003" ends in '3', so it gives true, while "CTN001", "CFVN005", "ctn002" or
            // null all fall through to false.
            if (enumValue.name().equals(targetString) && name.charAt(name.length() - 1) > '1' && name.charAt(name.length() - 1) < '5') {
                return true;
            }
        }
        return false;
    }

}
