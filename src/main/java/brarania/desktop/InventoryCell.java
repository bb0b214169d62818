/*
 * Renders each row of the inventory table as a column of two labels, the SKU and the product name,
 * taken from one string cell value that updateItem splits. Double-clicking either label swaps it
 * for a text field in the same slot of the VBox. Enter or Tab commits the edit: it changes the
 * row's TranLine, rewrites the controller's arrayLineas entry, rebuilds lasLineas, saves through
 * controller.db and puts the label back. All handlers share the cell's graphic and depend on its
 * child order, with the SKU label at index 0 and the name label at index 1.
 */
package brarania.desktop;

import brarania.desktop.models.TranLine;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class InventoryCell extends TableCell<TranLine, String>   {
	/**
	 * Child order is fixed by the constructor: slot 0 holds the SKU label and slot 1 the name
	 * label, and the edit handlers swap nodes by these indices.
	 */
	VBox graphic ;
	private Label  lblSku   ; 
	private Label  lblNombre    ;  
	private int    pos              = 0 ;
	/**
	 * Supplies the table, the arrayLineas and lasLineas lists, the db access, the checkboxes and
	 * the input fields that get focus after a commit.
	 */
	final NuevoInventarioController controller ; 

	InventoryCell(final NuevoInventarioController controller) {
		super();
		this.controller = controller  ;
		graphic = new VBox() ;  

		lblSku = createLabel(); 
		lblNombre  = createLabel(); 

		// double click on the SKU label swaps it for an editable text field
		lblSku.setOnMouseClicked(
				new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent mouseEvent) {
						if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
							if(mouseEvent.getClickCount() == 2){
								// The row comes from the table's editing cell rather than from
								// this cell's own index, so a row must be in edit mode when the
								// double click arrives.
								final int index = controller.listaInventario.getEditingCell().getRow() ;
								controller.listaInventario.getSelectionModel().getSelectedItem().toString() ;
								// Slot 0 is the SKU label.
								final int currentPos  = 0 ; 
								Map<Integer, TextField> toInsert = new HashMap<Integer, TextField>()  ; 
								Node child  =  graphic.getChildren().get(currentPos) ; 
								// The label object is kept so the same node can be returned to its
								// slot after editing.
								final Label lblRestore = (Label)child ; 
								final TextField text = new TextField(lblRestore.getText());
								graphic.getChildren().remove(currentPos) ;
								toInsert.put(currentPos, text) ;

								// The map holds only one entry, so this body runs once, for slot
								// currentPos.
								for(Integer pos:toInsert.keySet()){
									final TextField field  = toInsert.get(currentPos) ; 
									graphic.getChildren().add(currentPos, field) ; 
									// Focus moves into the field so typing goes there at once, and
									// the focus-loss listener below can later detect leaving it.
									field.requestFocus();

									field.setOnKeyPressed(new EventHandler<KeyEvent>(){

										@Override
										public void handle(KeyEvent keyEvent) {
											// Only Enter or Tab commits; any other key just edits
											// the field's text.
											if(keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB){
												// A SKU that db reports as existing is refused and
												// the field keeps focus, so the user can type
												// another value without losing the edit.
												if (controller.db.existSku(field.getText())) {
													controller.alert("el SKU ya existe y no lo puede cambiar por ese", false) ;
													field.requestFocus() ; 
												}else{
													String newSku  = field.getText() ;
													controller.startClock();
													TranLine item  = getTableView().getItems().get(index) ; 
													String oldval = item.getProductSku() ; 
													System.out.println("oldval "+oldval);

													item.setProductSku(newSku);
													// The previous SKU stays on the item next to the new
													// one before it is handed to the db calls below.
													item.setOldSku(oldval);
													// Total is quantity times cost, formatted by
													// formatoDecimal; for example qty 3 and cost 2.5
													// give 7.5.
													item.setTotal(controller.formatoDecimal.format(item.getQty()*item.getProductCost())); 

													// Dif is current minus last quantity, for example 10
													// - 7 = 3. arrayLineas must line up with the table
													// items by index, because both are read at index.
													controller.arrayLineas.get(index).setDif(item.getQty()-item.getLastQty());
													controller.arrayLineas.get(index).setTotal(item.getTotal());
													// The old observable list is emptied and replaced by
													// a fresh copy of arrayLineas, then set on the
													// table, so the table shows the changed row.
													controller.lasLineas.removeAll(controller.lasLineas);
													controller.lasLineas = FXCollections.observableArrayList(controller.arrayLineas);
													controller.listaInventario.setItems(controller.lasLineas) ;
													// Either "all" checkbox routes the save through
													// edit_temp_all with the cost and name flags.
													// Otherwise edit_temp saves only this item.
													if (controller.chkEditCostAll.isSelected() || controller.chkEditNameAll.isSelected()) {
														controller.db.edit_temp_all(item, controller.chkEditCostAll.isSelected(), controller.chkEditNameAll.isSelected(), false, controller.varClientId) ;
													}else{
														controller.db.edit_temp(item, controller.varClientId) ;
													}
													// Reads lasLineas after it was rebuilt, so the index
													// refers to the new list built from arrayLineas.
													controller.lasLineas.get(index).setProductOldName(item.getProductName());
													lblRestore.setText(item.getProductSku());
													// The text field is taken out of slot 0 and the
													// original label goes back in, so the SKU stays
													// first.
													graphic.getChildren().remove(currentPos) ;
													graphic.getChildren().add(currentPos, lblRestore ) ;
												
													// Focus goes next to the quantity field when
													// valCantidad is set. Otherwise it goes to txtSku,
													// or to txtArticulo when inventario is set and
													// optimizarSku is not.
													if (controller.valCantidad) {
														controller.txtCantidad.requestFocus();
													}else{	
														if (controller.inventario ) {	
															if (controller.optimizarSku) {
																controller.txtSku.requestFocus();
															}else{
																controller.txtArticulo.requestFocus();	
															}
														}else{
															controller.txtSku.requestFocus();
														}
													
													}
												}

												// The key is consumed so that Tab or Enter does not
												// also reach the table or move focus a second time.
												keyEvent.consume() ;
											}
										}
									}); 
								}
								// On focus loss the label shows whatever was typed, but the row
								// and the database change only through Enter or Tab.
								text.focusedProperty().addListener(new ChangeListener<Boolean>() {
									@Override
									public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
										if (!newPropertyValue) {
											lblRestore.setText(text.getText());
											graphic.getChildren().remove(currentPos);
											graphic.getChildren().add(currentPos,lblRestore  );
										}
									}
								});
								System.out.println("Double a editar SKU"+index);
							}
						}
					}

				}
				); 

		// double click on the name label swaps it for an editable text field
		lblNombre.setOnMouseClicked(
				new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent mouseEvent) {
						if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
							if(mouseEvent.getClickCount() == 2){
								final int index = controller.listaInventario.getEditingCell().getRow() ;
								controller.listaInventario.getSelectionModel().getSelectedItem().toString() ;
								// Slot 1 is the name label.
								final int currentPos  = 1 ; 
								Map<Integer,TextField> toInsert = new HashMap<Integer, TextField>()  ; 
								Node child  =  graphic.getChildren().get(currentPos) ; 
								final Label lblRestore = (Label)child ; 
								final TextField text = new TextField(lblRestore.getText());
								graphic.getChildren().remove(currentPos) ;
								toInsert.put(currentPos, text) ; 

								for(Integer pos:toInsert.keySet()){
									final TextField field  = toInsert.get(currentPos) ; 
									graphic.getChildren().add(currentPos, field) ; 
									field.requestFocus();

									field.setOnKeyPressed(new EventHandler<KeyEvent>(){

										@Override
										public void handle(KeyEvent keyEvent) {
											if(keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB){
												// Names are stored in upper case; for example
												// "leche" becomes "LECHE".
												String newName  = field.getText().toUpperCase() ;
												controller.startClock();
												TranLine item  = getTableView().getItems().get(index) ; 
												item.getProductName() ; 

												item.setProductName(newName);
												item.setTotal(controller.formatoDecimal.format(item.getQty()*item.getProductCost())); 

												controller.arrayLineas.get(index).setDif(item.getQty()-item.getLastQty());
												controller.arrayLineas.get(index).setTotal(item.getTotal());
												controller.lasLineas.removeAll(controller.lasLineas);
												controller.lasLineas = FXCollections.observableArrayList(controller.arrayLineas);
												controller.listaInventario.setItems(controller.lasLineas) ;

												// Only the name checkbox matters here; the cost flag
												// is always passed as false, so a name edit never
												// triggers a bulk cost update.
												if (controller.chkEditNameAll.isSelected()) {
													controller.db.edit_temp_all(item, false, controller.chkEditNameAll.isSelected(), false, controller.varClientId) ;
												}else{
													controller.db.edit_temp(item, controller.varClientId) ;
												}
												controller.lasLineas.get(index).setProductOldName(item.getProductName());
												lblRestore.setText(item.getProductSku());
												graphic.getChildren().remove(currentPos) ;
												graphic.getChildren().add(currentPos, lblRestore ) ;
												
												// The new name is copied into the controller's
												// product lists, located by SKU. A result of -1
												// means the product is not in that list, and the
												// list is skipped.
												int listaPos = controller.searchInLista(item.getProductSku());
												if (listaPos != -1) {
													controller.listaGeneralProductos.get(listaPos).setName(item.getProductName());											
												}
												
												// listaGeneralProductosTodos may be null, and then
												// only listaGeneralProductos is updated.
												if (controller.listaGeneralProductosTodos!=null) {
													
													int listaGeneralPos = controller.searchInListaGeneral(item.getProductSku());
													if (listaGeneralPos != -1) {
														controller.listaGeneralProductosTodos.get(listaGeneralPos).setName(item.getProductName());											
													}													
												}
												
												// Consumed before focus moves, so the key press
												// stays with this field.
												keyEvent.consume() ;
												
												if (controller.valCantidad) {
													controller.txtCantidad.requestFocus();
												}else{	
													
													if (controller.inventario ) {	
														if (controller.optimizarSku) {
															controller.txtSku.requestFocus();
														}else{
															controller.txtArticulo.requestFocus();	
														}
													}else{
														controller.txtSku.requestFocus();
													}
												}
											}
										}
									}); 
								}
								text.focusedProperty().addListener(new ChangeListener<Boolean>() {
									@Override
									public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
										if (!newPropertyValue) {
											lblRestore.setText(text.getText());
											graphic.getChildren().remove(currentPos);
											graphic.getChildren().add(currentPos,lblRestore  );
										}
									}
								});
								System.out.println("Double a editar SKU"+index);
							}
						}
					}
				}
				); 
		// This order sets up slot 0 for the SKU and slot 1 for the name, which the handlers'
		// currentPos values rely on.
		graphic.getChildren().addAll(lblSku, lblNombre) ;
		// Only the VBox is drawn; the cell's own text is never shown.
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

	}

	/**
	 * Each label grows vertically and stretches to the VBox's full width, so the two labels share
	 * the cell's height. Both get the list-cell style classes and an 18px font.
	 */
	private final Label createLabel() {
		Label label = new Label();
		VBox.setVgrow(label, Priority.ALWAYS);
		label.setMaxWidth(Double.MAX_VALUE);
		label.getStyleClass().add("list-cell-border");
		label.getStyleClass().add("list-cell");
		label.setStyle("-fx-font-size: 18px");
		label.setAlignment(Pos.TOP_LEFT);
		return label ;
	}

	@Override
	public void updateItem(String valor, boolean empty) {
		// A null value clears the graphic; any other value, even an empty one, is split and shown.
		if (valor == null) {
			setGraphic(null);
		} else {
			// the cell value holds SKU and name joined by a separator
			String[] full  = valor.split("-s-s-sborrar-s-s") ; 
			// The value must contain the separator: without it, split gives one element and
			// full[1] throws ArrayIndexOutOfBoundsException. For "A1<sep>LECHE" the SKU is A1 and
			// the name is LECHE.
			final String sku    = full[0] ; 
			final String name      =  full[1] ; 
			lblSku.setText(sku);
			lblNombre.setText(name);
			// Labels are overwritten on every update, so a reused cell always shows its current
			// row.
			setGraphic(graphic);
		}
	}
}
