/*
 * Spanish-language message texts for payment-instruction errors; the class holds only constants
 * and cannot be instantiated.
 */
package co.com.bancolombia.model.paymentinstruction.exception;

public class ExceptionConstants {

    public static final String NOT_PRODUCT_MODALITY = "No se pudo encontrar una modalidad de producto "
            +
            "que asociar a la obligacion";
    public static final String NOT_OBLIGATIONS = "No se puedo encontrar obligaciones para el cliente";
    public static final String NOT_INSTRUCTIONS = "No se encontraron instrucciones configuradas, " +
            "para aplicacion por instruccion";
    /**
     * Format template with one %d slot, so it must be filled with an integer obligation id.
     */
    public static final String NOT_OBLIGATION = "No se encontrÃ³ la obligaciÃ³n para el id: %d";
    public static final String NOT_UPDATE_QUOTA = "No se pudo actualizar los limites " +
            "o no cuenta con cupos";

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private ExceptionConstants(){throw new IllegalStateException("Utility class");}
}
