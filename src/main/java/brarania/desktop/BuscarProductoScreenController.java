/*
 * Loads products from the database with Obtener_Lista(0) when the view initializes and shows them
 * in a read-only table with name and SKU columns; the list is read once and not refreshed.
 */
package brarania.desktop;

import brarania.desktop.models.Producto;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class BuscarProductoScreenController implements Initializable {

    DatabaseHandler db;
    ArrayList<Producto> products = new ArrayList<Producto>();
    private ObservableList<Producto> oProducts ;
    @FXML TableView listaProductos;
    @FXML TableColumn colNombre;
    @FXML TableColumn colSku;
    
    private InventarioScreenController inventario;    
    

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        db = new DatabaseHandler();
        products = db.Obtener_Lista(0);
        System.out.println("tamaño" + products.size());
        oProducts = FXCollections.observableArrayList(products);
        listaProductos.setEditable(false);
        // PropertyValueFactory finds the "name" and "sku" values on each Producto through its
        // accessors by reflection, so these strings must match Producto's property names.
        colNombre.setCellValueFactory(new PropertyValueFactory("name"));
        colSku.setCellValueFactory(new PropertyValueFactory("sku"));
        listaProductos.setItems(oProducts);
        
        
    }
    
    @FXML
    private void seleccionarProducto(ActionEvent event){
        
    }
}
