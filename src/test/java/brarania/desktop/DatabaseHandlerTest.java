/*
 * Adds a client through DatabaseHandler and reads it back by the last id, checking its name, phone
 * and that it is the only client stored.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import brarania.desktop.models.Cliente;
import org.junit.jupiter.api.Test;

class DatabaseHandlerTest {

    @Test
    void agregarClienteYLeerlo() {
        DatabaseHandler db = BaseDatos.abrir("clients");
        Cliente nuevo = new Cliente();
        nuevo.setName("Colmado Ana");
        nuevo.setPhone("809-555-0101");
        nuevo.setAdress("Calle 1");
        db.Agregar_Cliente(nuevo);

        // Read straight after the insert, the last id names the row just added.
        Cliente leido = db.Obtener_Cliente(db.Clientes_Ultimo_ID());
        assertEquals("Colmado Ana", leido.getName());
        assertEquals("809-555-0101", leido.getPhone());
        assertEquals(1, db.Obtener_Clientes().size());
    }
}
