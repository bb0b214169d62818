/*
 * Shows a customer's or supplier's transactions in a table and keeps summary totals beside it. The
 * FXML loader runs initialize first; the caller must then run initData, which stores the identity,
 * picks the type code and calls recalcular. recalcular reloads the rows through DatabaseHandler
 * and rebuilds every total from scratch. agregarTransaccion saves a new transaction, adjusts the
 * totals incrementally and reloads the rows. borrarRegistro can be reached by the Delete key, a
 * right click or a row's Reversar button. It asks for confirmation, removes the row through the
 * database and adjusts the totals by the negated amount.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer;

import brarania.desktop.models.CustomerBalance;
import brarania.desktop.models.Transaccion;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.converter.DoubleStringConverter;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class TrabajarCustomerController implements Initializable {

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
      // The handler must exist before readLine and recalcular, because both read from it.
      db = new DatabaseHandler();
      
      LocalDate dNow = LocalDate.now();

      // Fills the client id and name from the handler; initData later overwrites both with the
      // values it is given.
      readLine();
      
      // New transactions are dated today unless the user picks another date.
      txtFecha.setValue(dNow);
      
      recalcular();
      
      // The Delete key reverses the selected row, but only when that row's canDelete flag equals
      // 1.
      listaTransacciones.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) { 
                if (event.getCode() == KeyCode.DELETE) {
                    CustomerBalance item = (CustomerBalance) listaTransacciones.getSelectionModel().getSelectedItem();
                    // The event is consumed before any check, so Delete never goes further, even
                    // when no row qualifies.
                    event.consume();

                    if(item!=null && item.getCanDelete()==1)
                    {
                      TableView.TableViewSelectionModel selectionModel = listaTransacciones.getSelectionModel();
                      ObservableList selectedCells = selectionModel.getSelectedCells();
                      // The row index is taken from the first selected cell.
                      TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                      int row = tablePosition.getRow();

                      borrarRegistro(item,row);
                    }
                }
            }
      });

      // A secondary (right) click runs the same reversal path as the Delete key, for the row that
      // is currently selected.
      listaTransacciones.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if (mouseEvent.getButton().equals(MouseButton.SECONDARY)){
                    CustomerBalance item = (CustomerBalance) listaTransacciones.getSelectionModel().getSelectedItem();
                    if(item!=null && item.getCanDelete()==1)
                    {
                      TableView.TableViewSelectionModel selectionModel = listaTransacciones.getSelectionModel();
                      ObservableList selectedCells = selectionModel.getSelectedCells();
                      TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                      int row = tablePosition.getRow();

                      borrarRegistro(item,row);
                    }
                }
            }
      });          


    }    
    
    /**
     * One handler is shared by every load, insert, delete and report call in this controller.
     */
    private DatabaseHandler db;
    private int varClientId;
    private String varClientName;
    /**
     * Customer whose rows are loaded; it stays 0 until initData sets it.
     */
    private int varCustomerId=0;
    private String varCustomerName;
    /**
     * 0 selects customer mode with code "CC"; any other value selects supplier mode with code
     * "CP".
     */
    private int varType=0;
    /**
     * varHistorico and varCreditos both sum only positive amounts, varDebitos sums zero and
     * negative amounts (so it is never above 0), and varBalance sums all amounts. For amounts 100,
     * -30 and 50 this gives 150, 150, -30 and 120.
     */
    private Double varHistorico = 0.0;
    private Double varBalance = 0.0;
    private Double varDebitos = 0.0;
    private Double varCreditos = 0.0;
    /**
     * Row count of the last load, shown in lblLineas.
     */
    private int varLineas = 0;
    /**
     * Stored as the type of each new transaction and passed to the report.
     */
    private String cType="CC";

    /**
     * Two decimals with grouping: 1234.5 is shown as "1,234.50", with the default locale's
     * separators.
     */
    private DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,##0.00");
    /**
     * Whole numbers with grouping: 1234 is shown as "1,234".
     */
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,##0");
    /**
     * Formats the date string that is passed to the report call.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Rows of the last load. DeleteButtonCell indexes this list to decide whether a row gets its
     * button.
     */
    private ArrayList<CustomerBalance> arrayBalance = new ArrayList<CustomerBalance>();
    /**
     * Observable list shown by the table; each reload replaces it instead of editing it in place.
     */
    private ObservableList<CustomerBalance> elBalance;
    
    private Transaccion trans = new Transaccion();
    
    private Stage stage;
    
    @FXML Parent root;
    @FXML Label lblLineas;
    @FXML DatePicker txtFecha;
    @FXML TextArea txtComentario;
    @FXML TableView listaTransacciones;
    @FXML TableColumn colDescribe;
    @FXML TableColumn colFecha;
    @FXML TableColumn colMonto;
    @FXML TableColumn colReversar;
    @FXML TextField txtCliente;
    @FXML TextField txtCustomer;
    @FXML TextField txtMonto;
    @FXML Button btnAdd;
    @FXML Button btnPrint;
    @FXML Label lblDebitos;
    @FXML Label lblCreditos;
    @FXML Label lblHistorico;
    @FXML Label lblBalance;
    @FXML Label lblHeader;
    @FXML Label lblCustomer;

    
    /**
     * Call this after the FXML load, because it writes to the injected labels and relies on db
     * from initialize. With type 0 the headers read "Consumidor" and the code is "CC"; with 1 they
     * read "Suplidor" and the code is "CP".
     */
    public void initData(Stage stageRoot, int customer_id, String customer_name, int client_id, String client_name, int type)
    {
      this.stage = stageRoot;
      this.varClientId = client_id;
      this.varClientName = client_name;
      this.varCustomerId = customer_id;
      this.varCustomerName = customer_name;
      this.varType = type;
      
      if (type==0)
      {
        this.cType="CC";
        lblHeader.setText("Balance Consumidor");
        lblCustomer.setText("Consumidor");
      }
      else
      {
        this.cType="CP";
        lblHeader.setText("Balance Suplidor");
        lblCustomer.setText("Suplidor");
      }

      // The reload runs before the labels are filled, so they show this customer's totals rather
      // than the totals for id 0.
      recalcular();

      txtCliente.setText(varClientName);
      txtCustomer.setText(varCustomerName);
      lblLineas.setText(formatoEntero.format(varLineas));
      lblHistorico.setText(formatoDecimal.format(varHistorico));
      lblBalance.setText(formatoDecimal.format(varBalance));
      lblCreditos.setText(formatoDecimal.format(varCreditos));
      lblDebitos.setText(formatoDecimal.format(varDebitos));
      
    }
    

    /**
     * Reloads the rows for varCustomerId, sets up every column again and recomputes all totals
     * from the loaded amounts. It does not write the labels, so callers such as initData set them
     * afterwards.
     */
    private void recalcular()
    {
      // Cargamos el balance del Consumidor
      arrayBalance = db.Obtener_Balance_Customer(varCustomerId);
      elBalance = FXCollections.observableArrayList(arrayBalance);

      // The table must be editable for the text-field cells of the amount column to enter edit
      // mode.
      listaTransacciones.setEditable(true);

      colFecha.setPrefWidth(90);
      // PropertyValueFactory looks up the "date" property reflectively on CustomerBalance; if that
      // name does not match, the column shows nothing.
      colFecha.setCellValueFactory(new PropertyValueFactory("date"));

      colDescribe.setPrefWidth(190);
      colDescribe.setCellValueFactory(new PropertyValueFactory("describe"));

      // Description cells show their text as a Text graphic wrapped at 180 pixels, so long
      // descriptions run over several lines.
      Callback<TableColumn, TableCell> cellFactory =
      new Callback<TableColumn, TableCell>() {
          public TableCell call(TableColumn p) {
              TableCell cell = new TableCell() {
                @Override
                public void updateItem(Object item, boolean empty) {
                      super.updateItem(item, empty);
                      if (!isEmpty()) {
                          text = new Text(item.toString());
                          text.setWrappingWidth(180);
                          setGraphic(text);
                      }
                  }
                private Text text;
              };
              cell.setAlignment(Pos.TOP_LEFT);
              return cell;
          }
          
        };

      colDescribe.setCellFactory(cellFactory);

      colMonto.setPrefWidth(90);
      colMonto.setCellValueFactory(new PropertyValueFactory("mount"));
      colMonto.setStyle( "-fx-alignment: TOP-RIGHT;");
      // Amounts are edited in a text field; DoubleStringConverter converts between the double and
      // its text.
      colMonto.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));

      colReversar.setPrefWidth(80);
      colReversar.setCellValueFactory(
        new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
          @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
            // Any non-null row yields true here; the cell ignores this value and decides from
            // canDelete instead.
            return new SimpleBooleanProperty(p.getValue() != null);
          }
        });
      
      colReversar.setSortable(false);
      colReversar.setStyle("-fx-alignment: TOP-CENTER;");

      // Each row gets its own DeleteButtonCell, which shows the Reversar button.
      colReversar.setCellFactory(
        new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
          @Override public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
            return new DeleteButtonCell();
          }
        });
      
      // Cargo los datos de las transacciones en la lista
      listaTransacciones.setItems(elBalance);

      // The totals are reset before the loop, so repeated calls do not add up across loads.
      varLineas = arrayBalance.size();
      varHistorico = 0.0;
      varBalance = 0.0;
      varDebitos = 0.0;
      varCreditos = 0.0;
      
      for (int i=0;i<arrayBalance.size();i++)
      {
        // An amount of exactly 0 falls into the debit branch and adds nothing.
        if (arrayBalance.get(i).getMount()>0)
        {
          varHistorico = varHistorico + arrayBalance.get(i).getMount();
          varCreditos = varCreditos + arrayBalance.get(i).getMount();
        }
        else
        {
          varDebitos = varDebitos + arrayBalance.get(i).getMount();
        }
        varBalance = varBalance + arrayBalance.get(i).getMount();
      }

    }
    
    /**
     * Copies the client id and name that the handler currently holds.
     */
    private void readLine() {
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
    }
    
    /**
     * Handler for the add button. An empty amount only returns focus to the field. Other text is
     * parsed with Double.parseDouble, so text such as "12,5" throws NumberFormatException out of
     * the handler. The transaction is marked reversible and typed with cType. Its date is the date
     * picker's ISO text, such as "2024-01-31".
     */
    @FXML
    private void agregarTransaccion(ActionEvent event) throws IOException 
    {
      
      Transaccion trans = new Transaccion();
      Double monto = 0.0;
      
      
      if (txtMonto.getText().toString().isEmpty())
      {
        txtMonto.requestFocus();
      }
      else
      {
        monto = Double.parseDouble(txtMonto.getText().toString());
      
        trans.setClientId(varClientId);
        trans.setClientName(varClientName);
        trans.setCustomerId(varCustomerId);
        trans.setCustomerName(varCustomerName);
        trans.setCanDelete(1);
        trans.setDate(txtFecha.getValue().toString());
        trans.setType(cType);
        trans.setDescribe(txtComentario.getText().toString());
        trans.setMount(monto);
        
        db.Agregar_Transaccion(trans);
        
        // The new id is read back with a separate call after the insert.
        trans.setId(db.Transacciones_Ultimo_ID());
        
        CustomerBalance custom=new CustomerBalance();
      
        custom.setTranId(trans.getId());
        custom.setDate(trans.getDate());
        custom.setType(trans.getType());
        custom.setMount(monto);
        custom.setDescribe(trans.getDescribe());
        
        // The new row goes into both lists, but both are replaced by a fresh load below, so the
        // rows on screen come from the database.
        arrayBalance.add(custom);
        elBalance.add(custom);
        
        // Incremental update: with a balance of 120 and debits of -30, adding -20 leaves
        // varHistorico unchanged (max(-20, 0) is 0), gives a balance of 100 and gives debits of
        // -50.
        varHistorico = varHistorico + Math.max(monto, 0.0);
        varBalance = varBalance + monto;
        varLineas = arrayBalance.size();
        
        if (monto>0)
        {
          varCreditos = varCreditos + monto;
        }
        else
        {
          varDebitos = varDebitos + monto; 
        }

        lblHistorico.setText(formatoDecimal.format(varHistorico));
        lblBalance.setText(formatoDecimal.format(varBalance));
        lblCreditos.setText(formatoDecimal.format(varCreditos));
        lblDebitos.setText(formatoDecimal.format(varDebitos));
        lblLineas.setText(formatoEntero.format(varLineas));
       
        arrayBalance = db.Obtener_Balance_Customer(varCustomerId);
        elBalance = FXCollections.observableArrayList(arrayBalance);
        listaTransacciones.setItems(elBalance);
        
        // The description factory is installed again with a 170-pixel wrap, so after an add the
        // descriptions wrap narrower than after recalcular.
        Callback<TableColumn, TableCell> cellFactory =
        new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn p) {
                TableCell cell = new TableCell() {
                  @Override
                  public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!isEmpty()) {
                            text = new Text(item.toString());
                            text.setWrappingWidth(170);
                            setGraphic(text);
                        }
                    }
                  private Text text;
                };
                cell.setAlignment(Pos.TOP_LEFT);
                return cell;
            }
          };
        
        colDescribe.setCellFactory(cellFactory);
        
        // Focus goes back to the amount so the next entry can be typed at once.
        txtMonto.requestFocus();

      }
    }
    
    /**
     * Shows a yes/no confirmation, and only Yes deletes. The totals are shifted by the negated
     * amount instead of being recomputed. Reversing a row of -30 gives monto 30, which raises
     * varHistorico, varCreditos and varBalance by 30 and leaves varDebitos unchanged. Reversing
     * 100 gives -100, which lowers the balance and the debits by 100. The row count comes from the
     * reloaded list.
     */
    private void borrarRegistro(CustomerBalance linea, int row)
    {
      Action response = Dialogs.create().title("Atención")
                .masthead("Esta seguro de reversar registro ?")
                .message("Al reversar la transacción la misma queda anulada \ny no podra ser reversada nuevamente.")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();
      
      if(response == Dialog.ACTION_YES) {

        // Borramos la linea seleccionada
        db.Borrar_Transaccion(linea.getTranId());
        Double monto = linea.getMount()*(-1);
        
        // Reloads from the database, so the removed row disappears from the table.
        arrayBalance = db.Obtener_Balance_Customer(varCustomerId);
        elBalance = FXCollections.observableArrayList(arrayBalance);
        listaTransacciones.setItems(elBalance);
        
        // Same 170-pixel description factory as after an add.
        Callback<TableColumn, TableCell> cellFactory =
        new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn p) {
                TableCell cell = new TableCell() {
                  @Override
                  public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!isEmpty()) {
                            text = new Text(item.toString());
                            text.setWrappingWidth(170);
                            setGraphic(text);
                        }
                    }
                  private Text text;
                };
                cell.setAlignment(Pos.TOP_LEFT);
                return cell;
            }
          };
        
        colDescribe.setCellFactory(cellFactory);

        varLineas = arrayBalance.size();
        varHistorico = varHistorico + Math.max(monto, 0.0);
        varBalance = varBalance + monto;
        varLineas = arrayBalance.size();
        
        if (monto>0)
        {
          varCreditos = varCreditos + monto;
        }
        else
        {
          varDebitos = varDebitos + monto; 
        }
        

        lblHistorico.setText(formatoDecimal.format(varHistorico));
        lblBalance.setText(formatoDecimal.format(varBalance));
        lblCreditos.setText(formatoDecimal.format(varCreditos));
        lblDebitos.setText(formatoDecimal.format(varDebitos));
        lblLineas.setText(formatoEntero.format(varLineas));
  
      }
    }

    
    @FXML
    private void printBalance() {
      Date date = new Date();
      db.Report_Balance_Customer(cType, varCustomerId, 0, "", dateFormat.format(date));
    }
    
    /**
     * A table cell containing a button for deleting a row.
     */
    private class DeleteButtonCell extends TableCell<Disposer.Record, Boolean> {
      
      /**
       * Each cell owns one button, which it reuses each time the cell is given a new row.
       */
      final Button cellButton = new Button("Reversar");
      CustomerBalance currentPerson = new CustomerBalance();
      
      DeleteButtonCell() {

        // Clears any inline style so that the button takes the default look.
        cellButton.setStyle(null);

        // Action when the button is pressed
        cellButton.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent t) {
                 // The row is looked up when the button is clicked, from the table's current items
                 // and the cell's index.
                 CustomerBalance currentPerson = (CustomerBalance) getTableView().getItems().get(getIndex());
                 int preindice = getIndex();
                 int varIndice = currentPerson.getTranId();
                 
                 // canDelete is checked again here, so the click does nothing for a row that
                 // cannot be reversed.
                 if (currentPerson.getCanDelete()==1)
                 {
                    borrarRegistro(currentPerson,preindice);
                 }

             }
         });
      }
      
      // Display button only if the transaction can be reversed
      @Override protected void updateItem(Boolean t, boolean empty) {
        // Looks up arrayBalance, the list the table's items were built from, by the cell's index,
        // and shows the button only when that row's canDelete is 1.
        super.updateItem(t, empty);
        if (!empty) {
          int preindice = getIndex();
          if (arrayBalance.get(preindice).getCanDelete()==1)
          {
            setGraphic(cellButton);
          }
          else
          {
            setGraphic(null);
          }
        }
        else
        {
          // Empty rows lose any button they showed before.
          setGraphic(null);
        }
        
        
      } 
    }
  
}
