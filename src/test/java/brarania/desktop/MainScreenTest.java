package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class MainScreenTest extends PantallaTest {

    @Test
    void cadaBotonLlevaASuPantalla() {
        clickOn("Clientes");
        assertNotNull(nodo("listaClientes"));
        BraraniaDesktop.mostrarPantallas(stage);
    }
}
