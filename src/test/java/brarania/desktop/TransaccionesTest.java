/*
 * Calls DatabaseHandler directly, without the UI, on fresh clients, customers and trans tables. It
 * covers the net balance of a period, reversal by a counter row, apostrophes in text, the choice
 * of recurrent expenses, distribution totals and consumer balances. agregar inserts a row for the
 * seeded client and returns its id, so tests can reverse or filter by it.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brarania.desktop.models.Customer;
import brarania.desktop.models.Distribucion;
import brarania.desktop.models.Transaccion;
import java.util.ArrayList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The accounting rules the TrabajarCliente, customer and distribution jobs rest on.
 */
class TransaccionesTest {

    DatabaseHandler db;
    int cliente;

    @BeforeEach
    void abrir() {
        db = BaseDatos.abrir("clients", "customers", "trans");
        cliente = BaseDatos.cliente(db, "Colmado Ana");
    }

    /**
     * The highest _id is the row just inserted, because each test inserts one row at a time.
     */
    private int agregar(String tipo, String fecha, double monto, String comentario, boolean alimenta) {
        Transaccion trans = BaseDatos.transaccion(cliente, tipo, fecha, monto, comentario);
        trans.setFill(alimenta);
        db.Agregar_Transaccion(trans);
        return Integer.parseInt(BaseDatos.valor("SELECT MAX(_id) FROM trans"));
    }

    @Test
    void elSaldoNetoEsActivosMenosPasivosDelPeriodoConElUltimoCapital() {
        agregar("IV", "2024-01-05", 1000, "Inventario", false);
        agregar("EF", "2024-01-05", 500, "Caja", false);
        agregar("CC", "2024-01-05", 200, "Fiado", false);
        agregar("AF", "2024-01-05", 300, "Nevera", false);
        agregar("CP", "2024-01-05", 400, "Compra", false);
        agregar("CA", "2024-01-05", 100, "Capital", false);
        agregar("CA", "2024-01-20", 250, "Capital", false);
        agregar("VT", "2024-01-05", 5000, "Ventas", false);
        agregar("GT", "2024-01-05", 700, "Gastos", false);
        agregar("EF", "2024-02-01", 999, "Caja de febrero", false);
        Transaccion otro = BaseDatos.transaccion(cliente + 1, "EF", "2024-01-05", 777, "Otro cliente");
        db.Agregar_Transaccion(otro);

        // For January: assets are IV 1000 + EF 500 + CC 200 + AF 300 = 2000; minus CP 400 and the
        // latest January capital, 250 (not 100), gives 1350. Sales, expenses, February cash and
        // the other client do not count. The last argument is subtracted too, so 100 gives 1250.
        assertEquals(1350.0, db.get_saldo_neto(cliente, "2024-01-01", "2024-01-31", 0.0));
        assertEquals(1250.0, db.get_saldo_neto(cliente, "2024-01-01", "2024-01-31", 100.0));
    }

    @Test
    void reversarAnulaLaTransaccionConSuContraria() {
        int id = agregar("CC", "2024-01-10", 300, "Fiado", true);
        agregar("CC", "2024-01-10", 50, "Otro fiado", false);

        db.Borrar_Transaccion(id);

        // Reversing clears the original's fill_dist as well as its can_delete.
        assertEquals("0|0", BaseDatos.valor("SELECT CONCAT(can_delete, '|', fill_dist) FROM trans WHERE _id = " + id));
        // The counter row carries the negated amount and the original's date, not the day of
        // reversal.
        assertEquals("-300|0|2024-01-10|Reversando la Cuenta por cobrar por un monto de 300.0 , efectuada el 2024-01-10",
                BaseDatos.valor("SELECT CONCAT(mount, '|', can_delete, '|', date_trans, '|', _describe) FROM trans WHERE old_id = " + id));
        // 300 − 300 + 50 leaves 50.
        assertEquals(50.0, db.get_saldo_neto(cliente, "2024-01-01", "2024-01-31", 0.0));
        // Of the three CC rows, only the untouched "Otro fiado" is counted; the reversed pair is
        // left out.
        assertEquals(1, db.Obtener_Registros(cliente, "CC", "2024-01-01", "2024-01-31"));
    }

    @Test
    void unApostrofoEnElComentarioOElNombreSeGuardaYSeReversa() {
        Transaccion trans = BaseDatos.transaccion(cliente, "CC", "2024-01-10", 300, "Fiado de D'Oleo");
        trans.setCustomerName("Juan D'Oleo");
        db.Agregar_Transaccion(trans);

        db.Borrar_Transaccion(Integer.parseInt(BaseDatos.valor("SELECT MAX(_id) FROM trans")));

        // old_id 0 picks the original and old_id above 0 the counter row; both keep the
        // apostrophes intact.
        assertEquals("Fiado de D'Oleo|Juan D'Oleo", BaseDatos.valor("SELECT CONCAT(_describe, '|', customer_name) FROM trans WHERE old_id = 0"));
        assertEquals("-300|Juan D'Oleo", BaseDatos.valor("SELECT CONCAT(mount, '|', customer_name) FROM trans WHERE old_id > 0"));
    }

    @Test
    void lasRecurrentesSonLasVigentesPositivasDeLaUltimaFecha() {
        agregar("GT", "2023-12-31", 900, "Renta", false);
        agregar("GT", "2024-01-31", 300, "Luz", true);
        agregar("GT", "2024-01-31", 100, "Agua", false);
        db.Borrar_Transaccion(agregar("GT", "2024-01-31", 50, "Teléfono", false));

        // Only rows of the latest date, 2024-01-31, are returned, in insertion order. Renta is
        // older, Teléfono was reversed and its −50 counter row is negative, so all three are
        // excluded.
        ArrayList<Transaccion> recurrentes = db.getLastTran("GT", cliente);

        assertEquals(2, recurrentes.size());
        // Each recurrent row comes back with amount 0, its old amount in anterior and its fill
        // flag kept.
        assertEquals("Luz|0.0|300.0|true", recurrentes.get(0).getDescribe() + "|" + recurrentes.get(0).getMount()
                + "|" + recurrentes.get(0).getAnterior() + "|" + recurrentes.get(0).getFill());
        assertEquals("Agua", recurrentes.get(1).getDescribe());
    }

    @Test
    void laDistribucionSumaLasCuentasMarcadasPorDescripcionSinMayusculas() {
        agregar("CC", "2024-01-10", 100, "Ana", true);
        agregar("CC", "2024-01-11", 50, "ana", true);
        agregar("CP", "2024-01-12", 30, "ANA", true);
        agregar("CC", "2024-01-12", 999, "Ana", false);
        db.Borrar_Transaccion(agregar("CC", "2024-01-12", 77, "Ana", true));
        agregar("CC", "2024-02-01", 40, "Luis", true);

        // For January, only rows flagged to feed distribution are grouped, by description
        // regardless of case. This gives one group, with CC 100 + 50 = 150 and CP 30. The
        // unflagged 999, the reversed 77 and February's Luis are left out.
        ArrayList<Distribucion> distribuciones = db.Obtener_Distribuciones(cliente, "2024-01-01", "2024-01-31");

        assertEquals(1, distribuciones.size());
        assertEquals(150.0, distribuciones.get(0).getCC());
        assertEquals(30.0, distribuciones.get(0).getCP());
    }

    @Test
    void elSaldoDeUnConsumidorEsLaSumaDeSusCuentasPorCobrar() {
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Ana", 0));
        db.Agregar_Customer(new Customer("María Gómez", "809-555-0404", "Calle 4", cliente, "Colmado Ana", 0));
        db.Agregar_Transaccion(ConsumidorScreenTest.cuenta(1, "Juan Pérez", 500, "Fiado"));
        db.Agregar_Transaccion(ConsumidorScreenTest.cuenta(1, "Juan Pérez", -200, "Abono"));

        // Type 0 selects consumers; the list follows insertion order, Juan then María.
        ArrayList<Customer> consumidores = db.Obtener_Customers(cliente, 0);

        assertEquals(500.0, consumidores.get(0).getHistorical());
        assertEquals(300.0, consumidores.get(0).getBalance());
        assertEquals(0.0, consumidores.get(1).getBalance());
        // Juan's positive line is labelled "Cuenta por Cobrar" and his negative one "Abono".
        assertEquals("Cuenta por Cobrar|Abono", db.Obtener_Balance_Customer(1).get(0).getType() + "|"
                + db.Obtener_Balance_Customer(1).get(1).getType());
    }
}
