/*
 * initData builds fifteen ItemDist rows from settings, overwrites deuda and acumulado from the
 * matching period entries, wires the editable columns and runs recalcular. Every accepted edit
 * runs recalcular again, which rewrites each row's formatted utilidad and total. saveReport writes
 * the raw strings back in the same slot order and, when printing, passes parametros to the report
 * calls. The rows hold strings throughout and are parsed by valor on each use. The observable list
 * socios is the one state shared by the table, the recalculation and the save.
 */
package brarania.desktop;

import brarania.desktop.models.Distribucion;
import brarania.desktop.models.ItemDist;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.ChoiceBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * The profit distribution window (DistribucionSaldo.fxml) of the client being worked: the
 * period's net profit shared among up to fifteen partners and employees. The rows are kept in the
 * client's settings socio_N, tipo_N, participacion_N, acumulado_N and deuda_N, with the comment
 * in dist_coment; the full report (Report_TODO) reads the same settings and shares them the same
 * way. An "empleado" row takes its participacion as a fixed amount, paid first; every other row
 * takes its participacion as a percentage of what is left. The row's total is its acumulado plus
 * its share less its deuda. The CC and CP entries of the period marked "alimenta distribución" are
 * listed, and those whose description is a partner's name give that partner's deuda (CC) and
 * acumulado (CP). The callers set utilidad, desde and hasta, call initData, and on closing the
 * window save with saveReport(false).
 */
public class DistribucionSaldoController {

    /**
     * initData adds exactly this many rows, and saveReport reads indexes 0 to SOCIOS-1, so both
     * rely on the list holding SOCIOS entries.
     */
    static final int SOCIOS = 15;

    /**
     * initData overwrites this with its argument; recalcular and parametros unbox it, so it must
     * not be null once initData runs.
     */
    public Double utilidad;
    /**
     * desde and hasta filter Obtener_Distribuciones and fill the period label, so they are set
     * before initData is called.
     */
    public String desde;
    public String hasta;
    /**
     * Set to true only as the last step of initData, after the rows and totals are ready.
     */
    public boolean canSave;

    @FXML
    Label lblCliente;
    @FXML
    Label lblPeriodo;
    @FXML
    Label lblUtilidad;
    @FXML
    TableView<ItemDist> listaSocios;
    @FXML
    TableColumn<ItemDist, String> colNombre;
    @FXML
    TableColumn<ItemDist, String> colTipo;
    @FXML
    TableColumn<ItemDist, String> colParticipacion;
    @FXML
    TableColumn<ItemDist, String> colAcumulado;
    @FXML
    TableColumn<ItemDist, String> colUtilidad;
    @FXML
    TableColumn<ItemDist, String> colDeuda;
    @FXML
    TableColumn<ItemDist, String> colTotal;
    @FXML
    TableView<Distribucion> listaDistribuciones;
    @FXML
    TableColumn<Distribucion, String> colDescribe;
    @FXML
    TableColumn<Distribucion, Double> colCC;
    @FXML
    TableColumn<Distribucion, Double> colCP;
    @FXML
    TextArea txtComentario;

    private DatabaseHandler db;
    private int varClientId;
    private String varClientName;
    private final ObservableList<ItemDist> socios = FXCollections.observableArrayList();
    /**
     * Groups thousands and keeps two decimals, so 1234567.5 shows as 1,234,567.50; the grouping
     * and decimal symbols follow the default locale.
     */
    private final DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");

    void initData(Stage stage, Double utilidad) {
        this.utilidad = utilidad;
        db = new DatabaseHandler();
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();

        // Settings slot i becomes list index i-1. The arguments follow the same order parametros
        // uses, and the utilidad and total positions start empty for recalcular to fill.
        for (int i = 1; i <= SOCIOS; i++) {
            socios.add(new ItemDist(db.getSetting("socio_" + i, varClientId), db.getSetting("tipo_" + i, varClientId),
                    db.getSetting("acumulado_" + i, varClientId), db.getSetting("participacion_" + i, varClientId),
                    "", db.getSetting("deuda_" + i, varClientId), ""));
        }
        txtComentario.setText(db.getSetting("dist_coment", varClientId));

        // The same list feeds both the partner matching and the lower table.
        ArrayList<Distribucion> distribuciones = db.Obtener_Distribuciones(varClientId, desde, hasta);
        for (Distribucion item : distribuciones) {
            for (ItemDist socio : socios) {
                // Both sides are trimmed and compared ignoring case, so " ana " matches an entry
                // described "ANA", and an empty name never matches. When several entries match one
                // partner, the last nonzero amount wins because each one overwrites.
                if (!socio.getName().isEmpty() && socio.getName().trim().equalsIgnoreCase(item.getDescribe().trim())) {
                    // A zero CC or CP keeps the value loaded from settings instead of writing 0.
                    if (item.getCC() != 0) {
                        socio.setDeuda(String.valueOf(item.getCC()));
                    }
                    if (item.getCP() != 0) {
                        socio.setAcumulado(String.valueOf(item.getCP()));
                    }
                }
            }
        }

        lblCliente.setText("Distribución de Saldo: " + varClientName);
        lblPeriodo.setText("Desde " + desde + " hasta " + hasta);
        lblUtilidad.setText(formato.format(utilidad) + " $");

        colNombre.setCellValueFactory(new PropertyValueFactory<>("name"));
        colNombre.setCellFactory(TextFieldTableCell.forTableColumn());
        // The name is trimmed on commit, so the matching and the empty-name test in parametros see
        // it without spaces.
        colNombre.setOnEditCommit(t -> {
            t.getRowValue().setName(t.getNewValue().trim());
            recalcular();
        });
        colTipo.setCellValueFactory(new PropertyValueFactory<>("type"));
        // The choice offers only "socio" and "empleado"; esEmpleado lowercases the type, so a
        // stored "Empleado" also counts.
        colTipo.setCellFactory(ChoiceBoxTableCell.forTableColumn("socio", "empleado"));
        colTipo.setOnEditCommit(t -> {
            t.getRowValue().setType(t.getNewValue());
            recalcular();
        });
        // Participación, acumulado and deuda share the number check of columnaNumero; the property
        // strings name ItemDist properties.
        columnaNumero(colParticipacion, "prc", ItemDist::setPrc);
        columnaNumero(colAcumulado, "acumulado", ItemDist::setAcumulado);
        columnaNumero(colDeuda, "deuda", ItemDist::setDeuda);
        colUtilidad.setCellValueFactory(new PropertyValueFactory<>("utilidad"));
        colTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
        colUtilidad.setStyle("-fx-alignment: CENTER-RIGHT;");
        colTotal.setStyle("-fx-alignment: CENTER-RIGHT;");
        listaSocios.setItems(socios);

        colDescribe.setCellValueFactory(new PropertyValueFactory<>("describe"));
        colCC.setCellValueFactory(new PropertyValueFactory<>("CC"));
        colCP.setCellValueFactory(new PropertyValueFactory<>("CP"));
        listaDistribuciones.setItems(FXCollections.observableArrayList(distribuciones));

        recalcular();
        canSave = true;
    }

    /**
     * An editable amount column: a value that is not a number is refused and the cell shows the
     * value it had.
     */
    private void columnaNumero(TableColumn<ItemDist, String> columna, String propiedad, BiConsumer<ItemDist, String> asignar) {
        columna.setCellValueFactory(new PropertyValueFactory<>(propiedad));
        columna.setCellFactory(TextFieldTableCell.forTableColumn());
        columna.setStyle("-fx-alignment: CENTER-RIGHT;");
        columna.setOnEditCommit(t -> {
            // An empty value passes esNumero, because valor reads it as 0, and it is stored as
            // empty.
            String valor = t.getNewValue().trim();
            if (esNumero(valor)) {
                asignar.accept(t.getRowValue(), valor);
                recalcular();
            } else {
                alert("Por favor ingrese un número: " + valor);
                // refresh redraws the cell from the unchanged row, so the rejected text
                // disappears.
                listaSocios.refresh();
            }
        });
    }

    /**
     * Works in two passes: the first sums the fixed amounts of empleado rows, and the second gives
     * each socio its percentage of utilidad minus that sum. For example, utilidad 10000 with one
     * empleado at 2000 and socios at 60 and 40 gives 2000, 4800 and 3200. The socio at 60 with
     * acumulado 500 and deuda 300 then totals 500 + 4800 - 300 = 5000. If salaries exceed
     * utilidad, resto is negative and so are the socio shares.
     */
    private void recalcular() {
        double salarios = 0.0;
        for (ItemDist socio : socios) {
            if (esEmpleado(socio)) {
                salarios += valor(socio.getPrc());
            }
        }
        double resto = utilidad - salarios;
        for (ItemDist socio : socios) {
            double parte = esEmpleado(socio) ? valor(socio.getPrc()) : resto * valor(socio.getPrc()) / 100;
            socio.setUtilidad(formato.format(parte));
            socio.setTotal(formato.format(valor(socio.getAcumulado()) + parte - valor(socio.getDeuda())));
        }
        listaSocios.refresh();
    }

    /**
     * Saves the rows and the comment in the client's settings; with imprimir it also shows the
     * report and writes its PDF to upload/. False when the PDF was not written.
     */
    boolean saveReport(boolean imprimir) {
        // The raw strings are saved, not the formatted ones, so the next initData parses them
        // again; empty slots are saved as empty.
        for (int i = 1; i <= SOCIOS; i++) {
            ItemDist socio = socios.get(i - 1);
            db.setSetting("socio_" + i, socio.getName(), varClientId);
            db.setSetting("tipo_" + i, socio.getType(), varClientId);
            db.setSetting("participacion_" + i, socio.getPrc(), varClientId);
            db.setSetting("acumulado_" + i, socio.getAcumulado(), varClientId);
            db.setSetting("deuda_" + i, socio.getDeuda(), varClientId);
        }
        db.setSetting("dist_coment", txtComentario.getText(), varClientId);

        if (imprimir) {
            Map parametros = parametros();
            // The same parameter map feeds both the on-screen report and the PDF.
            db.Making_DistSaldo_Report(parametros);
            return db.Making_DistSaldo_Report_toPdf(parametros) != null;
        }
        return true;
    }

    @FXML
    private void imprimir() {
        saveReport(true);
    }

    /**
     * The report's parameters: the client, the period, the profit and one row per named partner,
     * its amounts written as the full report writes them.
     */
    private Map parametros() {
        ArrayList<ItemDist> filas = new ArrayList<>();
        for (ItemDist socio : socios) {
            if (!socio.getName().isEmpty()) {
                // Empleado rows get an empty percentage because their participacion is an amount;
                // a socio at 12.5 shows "12.50%", and an acumulado of 500 shows "500.00 $".
                // Utilidad and total are already formatted by recalcular, so only " $" is
                // appended.
                filas.add(new ItemDist(socio.getName(), socio.getType(), monto(socio.getAcumulado()),
                        (esEmpleado(socio) || socio.getPrc().isEmpty()) ? "" : formato.format(Double.valueOf(socio.getPrc())) + "%",
                        socio.getUtilidad() + " $", monto(socio.getDeuda()), socio.getTotal() + " $"));
            }
        }
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("ID", String.valueOf(varClientId));
        parametros.put("Cliente", varClientName);
        parametros.put("Desde", desde);
        parametros.put("Hasta", hasta);
        // The time of printing, not the period.
        parametros.put("Fecha_Hora", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        parametros.put("Utilidades", formato.format(utilidad) + " $");
        parametros.put("Comentario", txtComentario.getText());
        parametros.put("Socios", filas);
        return parametros;
    }

    private boolean esEmpleado(ItemDist socio) {
        // Any capitalisation of "empleado" counts; every other type, including empty, is treated
        // as a socio.
        return socio.getType().toLowerCase().equals("empleado");
    }

    /**
     * Valid means whatever valor accepts: empty, or any text Double.valueOf parses, including
     * forms such as "1e3".
     */
    private boolean esNumero(String valor) {
        try {
            valor(valor);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private double valor(String texto) {
        // Empty reads as 0.0, so blank cells add nothing to the shares or totals.
        return texto.isEmpty() ? 0.0 : Double.valueOf(texto);
    }

    private String monto(String texto) {
        // Empty stays empty in the report instead of showing "0.00 $".
        return texto.isEmpty() ? "" : formato.format(Double.valueOf(texto)) + " $";
    }

    private void alert(String mensaje) {
        Dialogs.create()
                .title("Error")
                .message(mensaje)
                .actions(Dialog.ACTION_OK)
                .showError();
    }
}
