package brarania.desktop;

import javafx.stage.Stage;

public class DistribucionSaldoController {

    public Double utilidad;
    public String desde;
    public String hasta;
    public boolean canSave;

    void initData(Stage stage, Double utilidad) {
    }

    boolean saveReport(boolean imprimir) {
        return true;
    }
}
