/*
 * Maintenance type codes that can be applied to an obligation, each paired with a Spanish
 * description read through the Lombok getter getDescription(). A code is an alphabetic prefix plus
 * a three-digit sequence. The CFVN, CTN and CTDPP families run from 001 to 005, where 002 to 005
 * add a qualifier to the base change, and those prefixes with the final digit removed are the
 * MaintenanceTypeBaseCode values.
 */
package co.com.bancolombia.model.obligation.maintenance.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MaintenanceType {
    
    PVT001("PrÃ³rroga vencimiento total (sin cambio de tasa de financiaciÃ³n)"),
    PVT002("PrÃ³rroga vencimiento total (con cambio de tasa de financiaciÃ³n)"),
    CFVT001("Cambio fecha de vencimiento total"),
    CFVN001("Cambio fecha vencimiento neto"),
    CFVN002("Cambio de fecha vencimiento neto - asumido comercial"),
    CFVN003("Cambio de fecha vencimiento neto - ingreso dejado de percibir"),
    CFVN004("Cambio de fecha vencimiento neto - riesgo operacional"),
    CFVN005("Cambio de fecha vencimiento neto - CxC al cliente"),
    CTN001("Cambio tasa de negocio (tasa de descuento proveedor)"),
    CTN002("Cambio tasa de negocio (tasa de descuento proveedor)  - asumido comercial"),
    CTN003("Cambio tasa de negocio (tasa de descuento proveedor) - ingreso dejado de percibir"),
    CTN004("Cambio tasa de negocio (tasa de descuento proveedor) - riesgo operacional"),
    CTN005("Cambio tasa de negocio (tasa de descuento proveedor) - CxC al cliente"),
    CTR001("Cambio tasa remuneratorio"),
    CTDPP001("Cambio tasa de descuento por pronto pago"),
    CTDPP002("Cambio en tasa DPP - asumido comercial"),
    CTDPP003("Cambio en tasa DPP - ingreso dejado de percibir"),
    CTDPP004("Cambio en tasa DPP - riesgo operacional"),
    CTDPP005("Cambio en tasa DPP - CxC al cliente"),
    DDPP001("Descuento por pronto pago"),
    DEP001("Excedente de pago"),
    DEP002("Por error por pago por parte del cliente"),
    CCXC001("Cargue CxC"),
    CCXP001("Cargue CxP"),
    PO001("Riesgo operacional"),
    AC001("Asumido comercial"),
    IDP001("Ingresos dejados de percibir");
    /**
     * Set once for each constant by the Lombok all-args constructor from the literal in
     * parentheses, and read-only afterwards.
     */
    private final String description;
}
