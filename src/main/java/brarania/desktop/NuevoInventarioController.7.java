package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.converter.DoubleStringConverter;
import javax.swing.Timer;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Controller for entering an inventory. It keeps the inventory lines, running totals shown in
 * labels, and cached product lists used by the product picker.
 */
public class NuevoInventarioController implements Initializable {
	public Timer t;
	public ArrayList<Producto> products;
	public ObservableList<Producto> data;
	TableView<Producto> table = new TableView<Producto>();
	FilteredList<Producto> filteredData;
	SortedList<Producto> sortedData;
	DatabaseHandler db;
	boolean valCantidad = false;
	int varClientId;

	private Double varTotal = 0.0;
	private Double varCantidad = 0.0;
	private int varLineas = 0;

	/**
	 * Two decimals with grouping; for example, 1234567.5 prints as "1,234,567.50" where the locale
	 * uses comma grouping and a dot decimal.
	 */
	DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
	/**
	 * Whole numbers with grouping, for example "1,234" for 1234.
	 */
	private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");

	ArrayList<TranLine> arrayLineas = new ArrayList<TranLine>();
	ObservableList<TranLine> lasLineas;
	private Producto producto = new Producto();
	private int inventario_id;

	private int pos = 0;

	private boolean buscarTodos = false;
	private boolean modoRapido = false;

	@FXML
	Label lblLineas;
	@FXML
	Label lblCantidad;
	@FXML
	Label lblTotal;

	@FXML
	TableView<TranLine> listaInventario;
	@FXML
	TableColumn<TranLine, Double> colCantidad;
	@FXML
	TableColumn<TranLine, Double> colCosto;
	@FXML
	TableColumn<TranLine, String> colTotal;
	@FXML
	TableColumn<TranLine, Double> colAnterior;
	@FXML
	TableColumn<TranLine, String> colSku;

	@FXML
	TextField txtArticulo;
	@FXML
	TextField txtSku;
	@FXML
	ChoiceBox cbUnidad;
	@FXML
	TextField txtCosto;
	@FXML
	TextField txtCantidad;

	@FXML
	CheckMenuItem chkConservador;
	@FXML
	CheckMenuItem chkEditNameAll;
	@FXML
	CheckMenuItem chkEditCostAll;

	ArrayList<Producto> listaGeneralProductos;
	ArrayList<Producto> listaGeneralProductosTodos;

	Boolean showName = true;

	private void searchProductos(int mode, String init, boolean todos) {
		readLine();

		ArrayList<Producto> tempProducts;
		String buscarpor = "";

		boolean showCheck = false;
		boolean initCheck = true;
		boolean initCheck2 = false;

		// A setting of "si", in any case, checks the box; any other non-empty value unchecks it.
		// An empty setting keeps the defaults: short on, long off.
		if (db.getSetting("onlyshort").isEmpty() == false) {
			if (db.getSetting("onlyshort").toLowerCase().equals("si")) {
				initCheck = true;
			} else {
				initCheck = false;
			}
		}
		if (db.getSetting("onlylong").isEmpty() == false) {
			if (db.getSetting("onlylong").toLowerCase().equals("si")) {
				initCheck2 = true;
			} else {
				initCheck2 = false;
			}
		}

		final Stage stage = new Stage();
		stage.setTitle("Seleccione un Producto ");

		CheckBox solocortos = new CheckBox("Solo SKU menores a 8 caracteres");
		CheckBox sololargos = new CheckBox("Solo SKU mayores a 8 caracteres");
		Label lblTool = new Label("Busqueda por ");
		TextField txtBuscar = new TextField();
		Label busquedareal = new Label("");
		if (todos) {
			if (listaGeneralProductosTodos == null) {
				listaGeneralProductosTodos = db
						.Obtener_Lista_Anterior(inventario_id, varClientId, 0);
			}
			tempProducts = (ArrayList<Producto>) listaGeneralProductosTodos
					.clone();
		} else {
			tempProducts = listaGeneralProductos;
		}

		busquedareal.textProperty().bind(txtBuscar.textProperty());
		// showName stays false while the picker is open and is set back to true once a product is
		// taken.
		showName = false;

		txtBuscar.setPrefWidth(380);

		if (mode == -1) // todos
		{
			lblTool.setText("");
			showCheck = true;
		} else if (mode == 0) // codigo
		{
			lblTool.setText("Busqueda por Codigo");
			// orden ascendente

			Collections.sort(tempProducts, (o1, o2)
					-> o1.getSku().compareTo(o2.getSku()));
		} else if (mode == 1) // nombre
		{
			lblTool.setText("Busqueda por Nombre");
			showCheck = true;
			Collections.sort(tempProducts, (o1, o2)
					-> o1.getName().compareTo(o2.getName()));
		}

		// Crear un HBox
		HBox hBox = new HBox();
		VBox vCheck = new VBox();

		hBox.setSpacing(5);
		hBox.setPadding(new Insets(5, 5, 5, 5));
		solocortos.setSelected(true);
		sololargos.setSelected(false);
		vCheck.getChildren().add(solocortos);
		vCheck.getChildren().add(sololargos);
		// agregar los controles al HBox
		hBox.getChildren().add(vCheck);
		hBox.getChildren().add(txtBuscar);
		hBox.getChildren().add(lblTool);

		if (showCheck == false) {
			solocortos.setSelected(false);
			solocortos.setVisible(false);
			sololargos.setSelected(false);
			sololargos.setVisible(false);
		}
		// Saved preferences are applied after the showCheck block and before the persisting
		// listeners exist. So the hidden boxes in code mode still carry the saved values and still
		// filter by length, and this first set is not written back to the settings.
		solocortos.setSelected(initCheck);
		sololargos.setSelected(initCheck2);

		// guardar la preferencia de los checks
		solocortos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						String nuevo = "no";
						if (newValue) {
							nuevo = "si";
						}
						db.setSetting("onlyshort", nuevo);
					}
				});
		sololargos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						String nuevo = "no";
						if (newValue) {
							nuevo = "si";
						}
						db.setSetting("onlylong", nuevo);
					}
				});

		// Crear la table view
		final TableView<Producto> tableSearch = new TableView<>();
		tableSearch.setEditable(true);

		TableColumn<Producto, String> colNombre = new TableColumn<>("name");
		colNombre.setMinWidth(320);
		colNombre.setCellValueFactory(new PropertyValueFactory<>("name"));
		colNombre.setCellFactory(TextFieldTableCell.<Producto> forTableColumn());
		colNombre.setOnEditCommit(new EventHandler<CellEditEvent<Producto, String>>() {
			@Override
			public void handle(CellEditEvent<Producto, String> t) {
				int index = t.getTablePosition().getRow();
				Producto linea = t.getTableView().getItems().get(index);

				System.out.println("nombre " + linea.getName() + " valor actual " + linea.getActual() + " costo "
						+ linea.getCost() + " linea " + index);
				// Empty or unchanged names are ignored, and names are stored uppercase.
				if (!t.getNewValue().isEmpty() && !t.getNewValue().equals(linea.getName())) {
					TranLine item = new TranLine();
					// -1 means no line of this inventory carries the SKU, so the product record is
					// saved. Otherwise every line with this SKU is renamed and its stored line is
					// edited.
					int pos = searchInTrans(linea.getSku());

					if (pos == -1)
					{
						linea.setName(t.getNewValue().toUpperCase());
						linea.setClientId(varClientId);
						if (chkEditNameAll.isSelected())
							db.Actualizar_Producto_SKU_all(linea, false);
						else
							db.Actualizar_Producto_SKU(linea);

						int listaPos = searchInLista( linea.getSku());
						Producto newPrd = new Producto();

						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName().toUpperCase());

						// The cached lists are kept in step so the next picker shows the new
						// value.
						if (listaPos != -1 )
							listaGeneralProductos.get(listaPos).setName(t.getNewValue().toUpperCase());

						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							if (listaGeneralPos != -1 )
								listaGeneralProductosTodos.get(listaGeneralPos).setName(t.getNewValue().toUpperCase());
						}
					}
					else
					{
						for (int x = 0; x < lasLineas.size(); x++) {
							if (lasLineas.get(x).getProductSku().equals(linea.getSku())) {
								item = lasLineas.get(x);
								lasLineas.get(x).setProductName(t.getNewValue().toUpperCase());
								if (chkEditNameAll.isSelected())
									db.edit_temp_all( item,false,chkEditNameAll.isSelected(), false,varClientId);
								else
									db.edit_temp(item, varClientId);

							}
						}
						varLineas = arrayLineas.size();
						lblLineas.setText(formatoEntero.format(varLineas));
						lblCantidad.setText(formatoDecimal
								.format(varCantidad));
						lblTotal.setText(formatoDecimal.format(varTotal));
						// --- Editar otros
						int listaPos = searchInLista( linea.getSku());
						Producto newPrd = new Producto();

						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName().toUpperCase());

						if (listaPos != -1 )
							listaGeneralProductos.get(listaPos).setName(t.getNewValue().toUpperCase());

						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							if (listaGeneralPos != -1 )
								listaGeneralProductosTodos.get(listaGeneralPos).setName(t.getNewValue().toUpperCase());
						}
					}
				}
			}
		});

		TableColumn<Producto, String> colSku = new TableColumn<>("sku");
		colSku.setMinWidth(100);
		colSku.setCellValueFactory(new PropertyValueFactory<>("sku"));

		TableColumn<Producto, Double> colCosto = new TableColumn<>("cost");
		colCosto.setMinWidth(80);
		colCosto.setCellValueFactory(new PropertyValueFactory<>("cost"));
		// The cost column is editable only if chkConservador was checked when the picker opened;
		// the check is read once here.
		if (chkConservador.isSelected()) {
			colCosto.setCellFactory(
					TextFieldTableCell.<Producto, Double> forTableColumn(
							new DoubleStringConverter()));
			colCosto.setEditable(true);
			colCosto.setOnEditCommit(
					new EventHandler<CellEditEvent<Producto, Double>>() {
						@Override
						public void handle(CellEditEvent<Producto, Double> t) {
							int index = t.getTablePosition().getRow();
							Producto linea = t.getTableView().getItems()
									.get(index);

							System.out.println("nombre " + linea.getName()
									+ " valor actual " + linea.getActual()
									+ " costo " + linea.getCost() + " linea "
									+ index);
							// Only costs above zero are applied; zero or negative entries are
							// ignored.
							if (t.getNewValue() > 0) {
								TranLine item = new TranLine();
								int pos = searchInTrans(linea.getSku());

								if (pos == -1) {
									linea.setCost(t.getNewValue());
									linea.setClientId(varClientId);
									if (chkEditCostAll.isSelected()) {
										db.Actualizar_Producto_SKU_all(linea,true);
									} else {
										db.Actualizar_Producto_SKU(linea);
									}

									int listaPos = searchInLista(
											linea.getSku());
									Producto newPrd = new Producto();

									newPrd.setId(linea.getId());
									newPrd.setName(linea.getName());

									if (listaPos != -1) {
										listaGeneralProductos.get(listaPos)
												.setCost(t.getNewValue());
									}

									if (listaGeneralProductosTodos != null) {
										int listaGeneralPos = searchInListaGeneral(linea.getSku());
										if (listaGeneralPos != -1) {
											listaGeneralProductosTodos.get(listaGeneralPos)
													.setCost(t.getNewValue());
										}
									}
								} else {
									for (int x = 0; x < lasLineas.size(); x++) {
										if (lasLineas.get(x).getProductSku()
												.equals(linea.getSku())) {
											item = lasLineas.get(x);
											lasLineas.get(x)
													.setProductCost(t.getNewValue());
											if (chkEditCostAll.isSelected()) {
												db.edit_temp_all(item,chkEditCostAll.isSelected(),false, false,varClientId);
											} else {
												db.edit_temp(item, varClientId);
											}
										}
									}

									// Hiding and showing the columns makes the table redraw them
									// with the values changed through the setters above.
									colTotal.setVisible(false);
									colTotal.setVisible(true);
									colCosto.setVisible(false);
									colCosto.setVisible(true);

									calcularTotal();
									varLineas = arrayLineas.size();
									lblLineas.setText(formatoEntero.format(varLineas));
									lblCantidad.setText(formatoDecimal.format(varCantidad));
									lblTotal.setText(formatoDecimal.format(varTotal));

									// --- Editar otros
									int listaPos = searchInLista(linea.getSku());
									Producto newPrd = new Producto();

									newPrd.setId(linea.getId());
									newPrd.setName(linea.getName());
									newPrd.setUnit(linea.getUnit());
									newPrd.setSku(linea.getSku());
									newPrd.setCost(linea.getCost());
									newPrd.setActual(t.getNewValue());
									newPrd.setAnterior(0.0);

									if (listaPos != -1) {
										listaGeneralProductos.get(listaPos).setCost(t.getNewValue());
									}

									if (listaGeneralProductosTodos != null) {
										int listaGeneralPos = searchInListaGeneral(linea.getSku());
										if (listaGeneralPos != -1) {
											listaGeneralProductosTodos.get(listaGeneralPos)
													.setCost(t.getNewValue());
										}
									}
								}
							}
						}
					});
		}
		
		TableColumn<Producto, String> colUnidad = new TableColumn<>("unit");
		colUnidad.setMinWidth(60);
		colUnidad.setCellValueFactory(new PropertyValueFactory<>("unit"));
		

		// Variable names and headers are crossed: colActual has the header "Anterior" and shows
		// Anterior, while colAnterior has the header "Actual" and shows Actual.
		TableColumn<Producto, String> colActual = new TableColumn<>("Anterior");
		colActual.setMinWidth(60);
		colActual.setCellValueFactory(new PropertyValueFactory<>("Anterior"));
		

		TableColumn<Producto, String> colAnterior = new TableColumn<>("Actual");
		colAnterior.setMinWidth(60);
		colAnterior.setCellValueFactory(new PropertyValueFactory<>("Actual"));
		
		
		TableColumn colQty = new TableColumn("Cantidad");
		colQty.setMinWidth(60);
		colQty.setCellValueFactory(new PropertyValueFactory<>("Actual"));
		colQty.setStyle("-fx-alignment: TOP-RIGHT;");
		colQty.getStyleClass().add("list-cell");
		colQty.getStyleClass().add("list-cell-border");
		colQty.getStyleClass().add("list-cell-bold");
		colQty.setPrefWidth(80);
		if (chkConservador.isSelected())
		{
			colQty.setCellFactory(TextFieldTableCell.<Producto, Double> forTableColumn(new DoubleStringConverter()));
			colQty.setEditable(true);
			colQty.setOnEditCommit(new EventHandler<CellEditEvent<Producto, Double>>() {
				@Override
				public void handle(CellEditEvent<Producto, Double> t) {
					int index = t.getTablePosition().getRow();
					Producto linea = t.getTableView().getItems().get(index);

					System.out.println("nombre " + linea.getName()+" valor actual "+linea.getActual() + " costo "+linea.getCost()+" linea " + index);
					if(t.getNewValue()> 0)
					{
						TranLine tranline = new TranLine();
						int pos=searchInTrans(linea.getSku());

						// chkConservador was already required to build this handler, so only pos
						// decides the branch. An existing line is updated in place and keeps its
						// stored cost; otherwise a new line is inserted.
						if(pos!=-1 && chkConservador.isSelected())
						{
							tranline.setId(lasLineas.get(pos).getId());
							tranline.setProductId(linea.getId());
							tranline.setProductName(linea.getName());
							tranline.setProductSku(linea.getSku());
							tranline.setProductCost(lasLineas.get(pos).getProductCost());
							tranline.setProductUnit(linea.getUnit());
							tranline.setQty(t.getNewValue());
							// Total is the new quantity times the product cost, right-aligned to
							// 15 characters. For example, 3 × 12.5 gives "37.50" padded with 10
							// leading spaces.
							tranline.setTotal(String.format("%15s",formatoDecimal.format(t.getNewValue() * linea.getCost())));
							tranline.setLastQty(linea.getAnterior());
							// Dif is the new quantity minus the previous count; for example, 10
							// counted against an Anterior of 4 gives 6.
							tranline.setDif(t.getNewValue() - linea.getAnterior());
							tranline.setLastCost(linea.getCost());
							// Cost difference is the cost minus itself, so it is always zero on
							// this path.
							tranline.setDifCost(linea.getCost() - linea.getCost());

							db.edit_temp(tranline,varClientId);
							lasLineas.get(pos).setQty(t.getNewValue());
							lasLineas.get(pos).setDif(t.getNewValue() - linea.getAnterior());
							lasLineas.get(pos).setTotal(tranline.getTotal());

							listaInventario.setItems(lasLineas);
							colCantidad.setVisible(false);
							colCantidad.setVisible(true);
							colTotal.setVisible(false);
							colTotal.setVisible(true);
							calcularTotal();
						}else{

							tranline.setProductId(linea.getId());
							tranline.setProductName(linea.getName());
							tranline.setProductSku(linea.getSku());
							tranline.setProductCost(linea.getCost());
							tranline.setProductUnit(linea.getUnit());
							tranline.setQty(t.getNewValue());
							tranline.setTotal(String.format("%15s",formatoDecimal.format(t.getNewValue() * linea.getCost())));
							tranline.setLastQty(linea.getAnterior());
							tranline.setDif(t.getNewValue() - linea.getAnterior());
							tranline.setLastCost(linea.getCost());
							tranline.setDifCost(linea.getCost() - linea.getCost());


							db.add_temp(tranline,chkEditNameAll.isSelected(),chkEditCostAll.isSelected(),varClientId);

							// The id is read back right after add_temp, so this call must stay
							// immediately after the insert.
							tranline.setId(db.Temp_Ultimo_ID());

							// The new line goes to the top of both lists so they keep the same
							// newest-first order.
							lasLineas.add(0, tranline);
							arrayLineas.add(0, tranline);

							calcularTotal();
						}

						varLineas = arrayLineas.size();
						lblLineas.setText(formatoEntero.format(varLineas));
						lblCantidad.setText(formatoDecimal
								.format(varCantidad));
						lblTotal.setText(formatoDecimal.format(varTotal));
						
						// --- Editar otros
						int listaPos = searchInLista( tranline.getProductSku());
						Producto newPrd = new Producto();
						
						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName());
						newPrd.setUnit(linea.getUnit());
						newPrd.setSku(linea.getSku());
						newPrd.setCost(linea.getCost());
						newPrd.setActual(t.getNewValue());
						newPrd.setAnterior(0.0);
						// The cached product's Actual takes the value returned for this SKU, not
						// the quantity just typed. A product that is not cached yet is added with
						// Actual equal to the typed quantity and Anterior set to 0.
						double ant = ObtenerLineasTotalSku(tranline.getProductSku());
						System.out.println("anterior "+ ant);
						if (listaPos == -1 )
							listaGeneralProductos.add(newPrd);
						else
						{
							listaGeneralProductos.get(listaPos).setActual(ant);
							listaGeneralProductos.get(listaPos).setCost(linea.getCost());				
							colActual.setVisible(false);
							colActual.setVisible(true);
							
						}
						
						
						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							System.out.println("pos in lista general "+listaGeneralPos);
							if (listaGeneralPos == -1 )
								listaGeneralProductosTodos.add(newPrd);
							else
							{
								listaGeneralProductosTodos.get(listaGeneralPos).setActual(ant);
								listaGeneralProductosTodos.get(listaGeneralPos).setCost(linea.getCost());
							}		
						}
					}
					// Focus returns to the table so the next quantity can be entered by keyboard.
					tableSearch.requestFocus();
				}
			});
		}
		// These locals shadow the fields products, data, filteredData and sortedData. The fields
		// are not touched by this method.
		ArrayList<Producto> products = (ArrayList<Producto>) tempProducts.clone();
		ObservableList<Producto> data = FXCollections.observableArrayList(products);
		FilteredList<Producto> filteredData = new FilteredList<>(data, p -> true);

		solocortos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						filteredData.setPredicate(producto -> {
							Boolean solomenoresde8 = newValue;
							Boolean solomayoresde8 = sololargos.isSelected();

							if (solomenoresde8 && solomayoresde8);
							// both checked: no length filter
							else if (solomenoresde8 && !solomayoresde8) {
								// The short box keeps SKUs under 8 characters and the long box
								// keeps SKUs over 8. A SKU of exactly 8 characters, such as
								// "ABC12345", is hidden when only one box is checked, and shown
								// when both or neither are checked.
								if (producto.getSku().toString().length() >= 8)
									return false;
							} else if (!solomenoresde8 && solomayoresde8) {
								if (producto.getSku().toString().length() <= 8)
									return false;
							}

							// The text is read from the box because this listener fires on a
							// checkbox change, not on a text change.
							String buscar = txtBuscar.getText().toString();
							if (buscar == null || buscar.isEmpty()) {
								return true;
							}

							String lowerCaseFilter = buscar.toLowerCase();
							if (mode == -1) // todos
							{
								// Filter matches name or sku.
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;
								} else if (producto.getSku().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;

								}
							} else if (mode == 0) // codigo
							{
								if (producto.getSku().toLowerCase()
										.startsWith(lowerCaseFilter)) {
									return true; // Filter matches sku prefix
								}
							} else if (mode == 1) // nombre
							{
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true; // Filter matches name.
								}
							}

							return false; // Does not match.
						});
					}
				});

		sololargos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						filteredData.setPredicate(producto -> {
							Boolean solomenoresde8 = solocortos.isSelected();
							Boolean solomayoresde8 = newValue;

							if (solomenoresde8 && solomayoresde8);
							// both checked: no length filter
							else if (solomenoresde8 && !solomayoresde8) {
								if (producto.getSku().toString().length() >= 8)
									return false;
							} else if (!solomenoresde8 && solomayoresde8) {
								if (producto.getSku().toString().length() <= 8)
									return false;
							}

							String buscar = txtBuscar.getText().toString();
							if (buscar == null || buscar.isEmpty()) {
								return true;
							}

							String lowerCaseFilter = buscar.toLowerCase();
							if (mode == -1) // todos
							{
								// Filter matches name or sku.
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;
								} else if (producto.getSku().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;

								}
							} else if (mode == 0) // codigo
							{
								if (producto.getSku().toLowerCase()
										.startsWith(lowerCaseFilter)) {
									return true; // Filter matches sku prefix
								}
							} else if (mode == 1) // nombre
							{
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true; // Filter matches name.
								}
							}

							return false; // Does not match.
						});
					}
				});
		txtBuscar.textProperty()
				.addListener((observable, oldValue, newValue) -> {
					filteredData.setPredicate(producto -> {
						Boolean solomenoresde8 = solocortos.isSelected();
						Boolean solomayoresde8 = sololargos.isSelected();

						if (solomenoresde8 && solomayoresde8);
						// both checked: no length filter
						else if (solomenoresde8 && !solomayoresde8) {
							if (producto.getSku().toString().length() >= 8) {
								return false;
							}
						} else if (!solomenoresde8 && solomayoresde8) {
							if (producto.getSku().toString().length() <= 8) {
								return false;
							}
						}
						// If filter text is empty, display all products.
						if (newValue == null || newValue.isEmpty()) {
							return true;
						}

						String lowerCaseFilter = newValue.toLowerCase();
						if (mode == -1) // todos
						{
							// Filter matches name or sku.
							if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
								return true;
							} else if (producto.getSku().toLowerCase()
									.indexOf(lowerCaseFilter) != -1) {
								return true;

							}
						} else if (mode == 0) // codigo
						{
							return producto.getSku().toLowerCase()
									.startsWith(lowerCaseFilter)? true : false; // Filter matches sku prefix
						} else if (mode == 1) // nombre
						{
							if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
								return true; // Filter matches name.
							}
						}

						return false; // Does not match.
					});
				});
		txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {

				if (keyEvent.getCode() == KeyCode.ENTER
						|| keyEvent.getCode() == KeyCode.DOWN) {
					// Go to Table View
					if (filteredData.size() > 1) {
						tableSearch.requestFocus();
						tableSearch.getSelectionModel().clearAndSelect(0);
					}
					else if (filteredData.size() == 1) {
						Producto item = filteredData.get(0);

						if (item != null) {
							producto = item;
							// Outside buscarTodos, a SKU unknown to the database prompts for
							// creation. Answering no closes the picker without filling the form. A
							// failed add only warns, and the form is filled anyway.
							if (!buscarTodos) {
								if (db.existSku(producto.getSku()) == false) {
									System.out
											.println(
													"No existe en la base de datos");

									Action response = Dialogs.create()
											.title("Atención")
											.masthead(
													"No existe un articulo con este sku actualmente en este cliente")
											.message(
													"Desea crearlo a partir de un inventario anterior ?")
											.actions(Dialog.ACTION_YES,
													Dialog.ACTION_NO)
											.showConfirm();
									if (response != Dialog.ACTION_YES) {
										stage.close();
										return;
									}
									producto.setClientId(varClientId);
									Boolean reingresar = db.Agregar_Producto_cliente(
											producto);
									if (reingresar == false) {
										Dialogs.create().title("Atención")
												.masthead(
														"No se pudo agregar este SKU ")
												.message(
														"Reintente nuevamente !")
												.actions(Dialog.ACTION_YES)
												.showConfirm();
									}
								}
								txtArticulo.setText(producto.getName());
								txtSku.setText(producto.getSku());
								cbUnidad.setValue(
										capitalize(producto.getUnit()));
								txtCosto.setText(
										String.valueOf(producto.getCost()));
								stage.close();
								showName = true;
								// After a pick, valCantidad decides the next step. With it set,
								// modoRapido adds the article at once, otherwise focus goes to the
								// cost. Without it, focus goes to the quantity.
								if (valCantidad) {
									if (modoRapido) {
										addArticulo();
									} else {
										txtCosto.requestFocus();
									}
								} else {
									txtCantidad.requestFocus();
								}
							} else {
								// The client id is compared as text against the int varClientId. A
								// product of another client is copied only if getProductoExist is
								// false; otherwise an alert is shown and the picker stays open.
								if (producto.getClientId().equals(
										String.valueOf(varClientId))) {
									txtArticulo.setText(producto.getName());
									txtSku.setText(producto.getSku());
									cbUnidad.setValue(
											capitalize(producto.getUnit()));
									txtCosto.setText(
											String.valueOf(producto.getCost()));
									stage.close();
									showName = true;
									if (valCantidad) {
										if (modoRapido) {
											addArticulo();
										} else {
											txtCosto.requestFocus();
										}
									} else {
										txtCantidad.requestFocus();
									}
								} else {
									producto.setClientId(varClientId);
									Boolean grabar = db
											.getProductoExist(producto);
									if (grabar == false) {
										grabar = db.Agregar_Producto_cliente(
												producto);
										txtArticulo.setText(producto.getName());
										txtSku.setText(producto.getSku());
										cbUnidad.setValue(capitalize(
												producto.getUnit()));
										txtCosto.setText(String
												.valueOf(producto.getCost()));
										stage.close();
										showName = true;
										System.out.println("or here");
										if (valCantidad) {
											if (modoRapido)
												addArticulo();
											else
												txtCosto.requestFocus();
										} else
											txtCantidad.requestFocus();
									} else {
										alert("El sku ya existe en el cliente actual no se puede importar",
												false);
									}
								}
							}
						}
					}
					keyEvent.consume();
				}

				else if (keyEvent.getCode() == KeyCode.ESCAPE) {
					stage.close();
					keyEvent.consume();
				}
			}
		});

		// Starting predicate. With an empty search box it applies only the SKU length rule. With
		// any text in the box it hides every row, so it relies on the text listener to install the
		// real predicate once text arrives.
		filteredData.setPredicate(producto -> {
			Boolean solomenoresde8 = solocortos.isSelected();
			Boolean solomayoresde8 = sololargos.isSelected();
			if (solomenoresde8 && solomayoresde8);
			// both checked: no length filter
			else if (solomenoresde8 && !solomayoresde8 && producto.getSku()
					.toString().length() >= 8) {
				return false;
			} else if (!solomenoresde8 && solomayoresde8 && producto.getSku()
					.toString().length() <= 8) {
				return false;
			}
			// If filter text is empty, display all products.
			if (txtBuscar.getText().isEmpty()) {
				return true;
			}

			return false;
		});

		SortedList<Producto> sortedData = new SortedList<>(filteredData);
		sortedData.comparatorProperty()
				.bind(table.comparatorProperty());
		tableSearch.setItems(sortedData);
		// With buscarTodos the picker also shows the client of each product.
		if (buscarTodos) {
			TableColumn<Producto, String> colCliente = new TableColumn<>(
					"cliente");
			colCliente.setMinWidth(100);
			colCliente.setCellValueFactory(
					new PropertyValueFactory<Producto, String>("cliente"));
			tableSearch.getColumns().addAll(colNombre, colSku, colCosto, colUnidad,colCliente, colAnterior, colActual, colQty);
		}else
			tableSearch.getColumns().addAll(colNombre, colSku, colCosto, colUnidad, colAnterior, colActual, colQty);

		colCantidad.setEditable(true);
		colNombre.setEditable(true);

		tableSearch.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {

				if(event.getCode()==KeyCode.ENTER)
				{
					Producto item = tableSearch.getSelectionModel()
							.getSelectedItem();
					event.consume();

					if (item != null) {
						producto = item;
						if (!buscarTodos) {
							if (db.existSku(producto.getSku()) == false) {
								System.out
										.println(
												"No existe en la base de datos");

								Action response = Dialogs.create()
										.title("Atención")
										.masthead(
												"No existe un articulo con este sku actualmente en este cliente")
										.message(
												"Desea crearlo a partir de un inventario anterior ?")
										.actions(Dialog.ACTION_YES,
												Dialog.ACTION_NO)
										.showConfirm();
								if (response != Dialog.ACTION_YES) {
									stage.close();
									return;
								}
								producto.setClientId(varClientId);
								Boolean reingresar = db
										.Agregar_Producto_cliente(producto);
								if (reingresar == false) {
									Dialogs.create().title("Atención")
											.masthead(
													"No se pudo agregar este SKU ")
											.message("Reintente nuevamente !")
											.actions(Dialog.ACTION_YES)
											.showConfirm();
								}
							}
							txtArticulo.setText(producto.getName());
							txtSku.setText(producto.getSku());
							cbUnidad.setValue(capitalize(producto.getUnit()));
							txtCosto.setText(String.valueOf(producto.getCost()));
							stage.close();
							showName = true;
							if (valCantidad) {
								if (modoRapido) {
									addArticulo();
								} else {
									txtCosto.requestFocus();
								}
							} else {
								txtCantidad.requestFocus();
							}
						} else {
							if (producto.getClientId().equals(
									String.valueOf(varClientId))) {
								txtArticulo.setText(producto.getName());
								txtSku.setText(producto.getSku());
								cbUnidad.setValue(
										capitalize(producto.getUnit()));
								txtCosto.setText(
										String.valueOf(producto.getCost()));
								stage.close();
								showName = true;
								if (valCantidad) {
									if (modoRapido) {
										addArticulo();
									} else {
										txtCosto.requestFocus();
									}
								} else {
									txtCantidad.requestFocus();
								}
							} else {
								producto.setClientId(varClientId);
								Boolean grabar = db.getProductoExist(producto);
								if (grabar == false) {
									grabar = db.Agregar_Producto_cliente(
											producto);
									txtArticulo.setText(producto.getName());
									txtSku.setText(producto.getSku());
									cbUnidad.setValue(
											capitalize(producto.getUnit()));
									txtCosto.setText(String
											.valueOf(producto.getCost()));
									stage.close();
									showName = true;
									if (valCantidad) {
										if (modoRapido) {
											addArticulo();
										} else {
											txtCosto.requestFocus();
										}
									} else {
										txtCantidad.requestFocus();
									}
								} else {
									alert("El sku ya existe en el cliente actual no se puede importar",
											false);
								}
							}
						}
						// showName is restored even when an alert kept the picker open.
						showName = true;
					}
				}else if (event.getCode()==KeyCode.ESCAPE)
				{
					stage.close();
					event.consume();
				}

			}

		});

		BorderPane pane = new BorderPane();
		pane.setTop(hBox);
		pane.setCenter(tableSearch);
		stage.setScene(new Scene(pane, 800, 480));
		// The picker is modal but shown with show(), so this method returns at once and the pick
		// is handled in the key handlers.
		stage.initModality(Modality.APPLICATION_MODAL);
		txtBuscar.requestFocus();
		stage.show();
		// The initial text is appended only after show(), so the text listener fires and replaces
		// the starting predicate. If init is empty the listener does not fire, and the length-only
		// predicate stays.
		txtBuscar.appendText(init);

	}
}
