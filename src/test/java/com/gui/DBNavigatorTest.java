/*
 * Tests the navigator end to end against a live database. Before each test the persona table is
 * recreated with three known rows, and one field of each kind plus a grid is wired to the
 * navigator. Buttons are found by action command and pressed with doClick. Results are checked
 * through the field contents, the navigator's position text, the grid and row counts in the
 * database. A message dialog shows up as the HeadlessException it raises when there is no display.
 */
package com.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mysql.DBConnection;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Pruebas contra el MariaDB local (mariadb-local.sh): un navegador con un campo de cada tipo
 * sobre la tabla persona, los botones pulsados con doClick()
 */
public class DBNavigatorTest {

    private DBConnection jdbc = Ejemplo.conexion();
    private DBTextField id = new DBTextField();
    private DBTextField nombre = new DBTextField();
    private DBTextArea nota = new DBTextArea();
    private JCheckBox activo = new JCheckBox();
    private DBDateChooser alta = new DBDateChooser();
    private DBComboBox tipo = new DBComboBox();
    private DBTable grid = new DBTable();
    private DBNavigator nav = new DBNavigator();

    @Before
    public void preparar() throws SQLException {
        // Recreating the table before every test resets the rows and the auto-increment counter,
        // so tests can rely on ids 1 to 3 and on the next generated id being 4.
        sql("DROP TABLE IF EXISTS persona",
            "CREATE TABLE persona (id INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(20) NOT NULL, nota TEXT,"
                + " activo TINYINT(1), alta DATE, tipo INT)",
            "INSERT INTO persona VALUES (1,'Ana','uno',1,'2026-01-15',1), (2,'Luis',NULL,0,'2026-03-02',2),"
                + " (3,'Eva','tres',1,NULL,NULL)");
        // Only id is a primary key and only nombre is not null. The combo maps keys 1 and 2 to
        // texts. The grid is attached so the navigator can keep its selection in step.
        id.setPrimaryKey(true);
        nombre.setNull(false);
        tipo.setKeyList(lista("1", "Cliente", "2", "Proveedor"));
        grid.setDBConnection(jdbc);
        grid.setTabla("persona");
        nav.setDBConnection(jdbc);
        nav.setTabla("persona");
        nav.addComponent(id, "id");
        nav.addComponent(nombre, "nombre");
        nav.addComponent(nota, "nota");
        nav.addComponent(activo, "activo");
        nav.addComponent(alta, "alta");
        nav.addComponent(tipo, "tipo");
        nav.setTable(grid);
    }

    @Test
    public void iniciarMuestraElPrimerRegistro() throws SQLException {
        nav.iniciar();
        // The position reads current-total, here 1-3. The primary-key field starts disabled. With
        // an empty table, Next and Del must stay disabled.
        assertFila("1", "Ana", "uno", true, "2026-01-15", "1");
        assertEquals("1-3", posicion(nav));
        assertFalse(id.isEnabled());

        sql("DELETE FROM persona");
        nav.iniciar();
        assertFalse(boton(nav, "Next").isEnabled());
        assertFalse(boton(nav, "Del").isEnabled());
    }

    @Test
    public void erroresDeArranqueDeshabilitanLosBotones() {
        // Without a connection, iniciar must fail. iniciarConError also checks that every button
        // ends up disabled.
        DBNavigator sinConexion = new DBNavigator();
        sinConexion.setTabla("persona");
        sinConexion.addComponent(id, "id");
        assertTrue(iniciarConError(sinConexion).contains("conexion"));

        // A column that the table lacks and a table that does not exist are each reported in the
        // printed text.
        nav.addComponent(new DBTextField(), "falta");
        assertTrue(iniciarConError(nav).contains("columna [falta]"));
        nav.setTabla("no_existe");
        assertTrue(iniciarConError(nav).contains("Tabla [no_existe]"));

        // A navigator with neither a primary-key field nor a foreign-key combo is rejected, and so
        // are two auto-increment key fields.
        assertTrue(iniciarConError(navegador(nombre, "nombre")).contains("PRIMARY KEY o FOREIGN KEY"));

        DBTextField otra = new DBTextField();
        otra.setPrimaryKey(true);
        otra.setAuto_increment(true);
        id.setAuto_increment(true);
        DBNavigator dosAuto = navegador(otra, "tipo");
        dosAuto.addComponent(id, "id");
        assertTrue(iniciarConError(dosAuto).contains("auto_increment"));
    }

    @Test
    public void navegarSigueConLaTabla() {
        grid.AllPage();
        nav.iniciar();
        // The third row's NULL date and NULL tipo show as empty date text and combo key -1.
        pulsar("Last");
        assertFila("3", "Eva", "tres", true, "", "-1");
        assertEquals("3-3", posicion(nav));
        pulsar("Prev");
        // NULL nota shows as empty text and activo 0 as unchecked. The grid selection follows to
        // index 1.
        assertFila("2", "Luis", "", false, "2026-03-02", "2");
        assertEquals(1, grid.getSelectedRow());
        // Two Next presses from row 2 wrap past the end to row 1. Prev on row 1 does not wrap and
        // stays at 1-3.
        pulsar("Next");
        pulsar("Next");
        assertEquals("1-3", posicion(nav));
        assertEquals("Ana", nombre.getText());
        pulsar("Prev");
        assertEquals("1-3", posicion(nav));
        pulsar("Next");
        pulsar("First");
        assertEquals("Ana", nombre.getText());
        assertEquals(0, grid.getSelectedRow());
    }

    @Test
    public void nuevoLimpiaLosCampos() {
        nav.iniciar();
        pulsar("Nuevo");
        // Nuevo clears every field, puts today's date in the chooser and makes id editable with
        // Reg enabled. With auto_increment set, id stays disabled.
        assertFila("", "", "", false, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "-1");
        assertTrue(id.isEnabled());
        assertTrue(boton(nav, "Reg").isEnabled());

        id.setAuto_increment(true);
        nav.iniciar();
        pulsar("Nuevo");
        assertFalse(id.isEnabled());
    }

    @Test
    public void agregarInsertaElRegistro() {
        nav.iniciar();
        pulsar("Nuevo");
        llenar("4", "Zoe", "cuatro", "2026-05-01", "2");
        pulsar("Reg");
        // The row is matched on every column, with activo 1 because llenar checks the box. The
        // grid reloads to four rows.
        assertEquals(1, jdbc.numRegistros("persona", "id = 4 AND nombre = 'Zoe' AND nota = 'cuatro' AND activo = 1"
                + " AND alta = '2026-05-01' AND tipo = 2"));
        assertEquals(4, grid.getRowCount());

        // Reusing key 1 and leaving the NOT NULL nombre empty must each raise a message, and the
        // count stays at four.
        pulsar("Nuevo");
        llenar("1", "Otra", "", "", "-1");
        assertTrue(pulsar("Reg"));
        pulsar("Nuevo");
        llenar("5", "", "", "", "-1");
        assertTrue(pulsar("Reg"));
        assertEquals(4, jdbc.numRegistros("persona", ""));

        // A navigator holding only a non-null key must raise a message when saving with that key
        // empty.
        id.setNull(false);
        DBNavigator soloClave = navegador(id, "id");
        soloClave.iniciar();
        pulsar(soloClave, "Nuevo");
        assertTrue(pulsar(soloClave, "Reg"));
    }

    @Test
    public void agregarConAutoIncrementLaBaseDaLaClave() {
        // With the key left blank, the row gets id 4 from the reset counter, and the empty area is
        // stored as NULL.
        id.setAuto_increment(true);
        nav.iniciar();
        pulsar("Nuevo");
        llenar("", "Zoe", "", "", "1");
        pulsar("Reg");
        assertEquals(1, jdbc.numRegistros("persona", "id = 4 AND nombre = 'Zoe' AND nota IS NULL"));
        assertEquals(4, grid.getRowCount());
    }

    @Test
    public void actualizarEscribeElRegistro() {
        nav.iniciar();
        // Up writes the changed name and checkbox, and the grid shows them at row index 1. An
        // emptied not-null name must leave the stored value unchanged.
        pulsar("Next");
        nombre.setText("Luisa");
        activo.setSelected(true);
        pulsar("Up");
        assertEquals(1, jdbc.numRegistros("persona", "id = 2 AND nombre = 'Luisa' AND activo = 1"));
        assertEquals("Luisa", grid.getValueAt(1, 1));

        nombre.setText("");
        pulsar("Up");
        assertEquals(1, jdbc.numRegistros("persona", "id = 2 AND nombre = 'Luisa'"));
    }

    @Test
    public void borrarMuestraElSiguiente() {
        nav.iniciar();
        // Deleting row 2 shows the row that followed it. The position and the grid both drop to
        // two rows.
        pulsar("Next");
        pulsar("Del");
        assertEquals(0, jdbc.numRegistros("persona", "id = 2"));
        assertEquals("Eva", nombre.getText());
        assertEquals("2-2", posicion(nav));
        assertEquals(2, grid.getRowCount());
    }

    @Test
    public void gridMuestraTodaLaTabla() {
        grid.AllPage();
        assertEquals(3, grid.getRowCount());
        assertEquals(6, grid.getColumnCount());
        assertEquals("Luis", grid.getValueAt(1, 1));
    }

    /** sin campo PRIMARY KEY, las listas FOREIGN KEY identifican el registro */
    @Test
    public void clavesForaneasAgreganActualizanYBorran() throws SQLException {
        // asigna has no key column, so the two combos from foranea identify the rows, while tipo
        // is reused as a plain column.
        sql("DROP TABLE IF EXISTS asigna", "CREATE TABLE asigna (persona INT, proyecto INT, horas INT, tipo INT)",
            "INSERT INTO asigna VALUES (1, 1, 10, 1)");
        DBComboBox persona = foranea();
        DBComboBox proyecto = foranea();
        DBTextField horas = new DBTextField();
        DBNavigator fk = navegador(horas, "horas");
        fk.setTabla("asigna");
        fk.addComponent(persona, "persona");
        fk.addComponent(proyecto, "proyecto");
        fk.addComponent(tipo, "tipo");
        fk.iniciar();

        pulsar(fk, "Nuevo");
        persona.setSelectedKey("2");
        proyecto.setSelectedKey("1");
        horas.setText("5");
        pulsar(fk, "Reg");
        assertEquals(1, jdbc.numRegistros("asigna", "persona = 2 AND proyecto = 1 AND horas = 5"));

        // Only the row keyed by persona 2 and proyecto 1 changes; the seed row keeps 10 hours.
        horas.setText("7");
        tipo.setSelectedKey("2");
        pulsar(fk, "Up");
        assertEquals(1, jdbc.numRegistros("asigna", "persona = 2 AND proyecto = 1 AND horas = 7 AND tipo = 2"));
        assertEquals(1, jdbc.numRegistros("asigna", "persona = 1 AND horas = 10"));

        pulsar(fk, "Del");
        assertEquals(0, jdbc.numRegistros("asigna", "persona = 2"));
        assertEquals(1, jdbc.numRegistros("asigna", ""));

        /* proyecto sin seleccion: la clave es NULL */
        for (int i = 0; i < 2; i++) {
            pulsar(fk, "Nuevo");
            persona.setSelectedKey("2");
            horas.setText("3");
            tipo.setSelectedKey("" + (i + 1));
            pulsar(fk, "Reg");
        }
        // Both inserts share the same foreign-key values, and only one row is expected to be
        // stored.
        assertEquals(1, jdbc.numRegistros("asigna", "persona = 2 AND proyecto IS NULL"));
        // Up and Del must still match the row whose proyecto key is NULL.
        pulsar(fk, "Last");
        horas.setText("4");
        pulsar(fk, "Up");
        assertEquals(1, jdbc.numRegistros("asigna", "persona = 2 AND horas = 4"));
        pulsar(fk, "Del");
        assertEquals(0, jdbc.numRegistros("asigna", "persona = 2"));
    }

    private void sql(String... sentencias) throws SQLException {
        try (Statement st = jdbc.getConnection().createStatement()) {
            for (String s : sentencias)
                st.execute(s);
        }
    }

    /**
     * Pairs alternating arguments into an insertion-ordered map, key then text; ("1","uno") gives
     * {1=uno}.
     */
    private static Map<String,String> lista(String... claveTexto) {
        Map<String,String> lista = new LinkedHashMap<String,String>();
        for (int i = 0; i < claveTexto.length; i += 2)
            lista.put(claveTexto[i], claveTexto[i + 1]);
        return lista;
    }

    private DBComboBox foranea() {
        DBComboBox combo = new DBComboBox();
        combo.setForeignKey(true);
        combo.setKeyList(lista("1", "uno", "2", "dos"));
        return combo;
    }

    private DBNavigator navegador(DBTextField campo, String columna) {
        DBNavigator otro = new DBNavigator();
        otro.setDBConnection(jdbc);
        otro.setTabla("persona");
        otro.addComponent(campo, columna);
        return otro;
    }

    private void llenar(String vId, String vNombre, String vNota, String vAlta, String vTipo) {
        id.setText(vId);
        nombre.setText(vNombre);
        nota.setText(vNota);
        activo.setSelected(true);
        alta.setText(vAlta);
        tipo.setSelectedKey(vTipo);
    }

    private void assertFila(String vId, String vNombre, String vNota, boolean vActivo, String vAlta, String vTipo) {
        assertEquals(vId, id.getText());
        assertEquals(vNombre, nombre.getText());
        assertEquals(vNota, nota.getText());
        assertEquals(vActivo, activo.isSelected());
        assertEquals(vAlta, alta.getText());
        assertEquals(vTipo, tipo.getSelectedKey());
    }

    /** iniciar() con todos los botones deshabilitados; devuelve lo que imprime */
    private static String iniciarConError(DBNavigator n) {
        // System.out is swapped for a buffer during iniciar and restored in finally, so the
        // printed error can be searched even if iniciar throws.
        PrintStream salida = System.out;
        ByteArrayOutputStream texto = new ByteArrayOutputStream();
        System.setOut(new PrintStream(texto));
        try {
            n.iniciar();
        } finally {
            System.setOut(salida);
        }
        // Each button's action command serves as the assertion message, which names any button
        // left enabled.
        for (Component c : n.getComponents())
            if (c instanceof JButton)
                assertFalse(((JButton) c).getActionCommand(), c.isEnabled());
        return texto.toString();
    }

    private static JButton boton(DBNavigator n, String accion) {
        for (Component c : n.getComponents())
            if (c instanceof JButton && ((JButton) c).getActionCommand().equals(accion))
                return (JButton) c;
        throw new IllegalArgumentException(accion);
    }

    private static String posicion(DBNavigator n) {
        for (Component c : n.getComponents())
            if (c instanceof JTextField)
                return ((JTextField) c).getText();
        return null;
    }

    private boolean pulsar(String accion) {
        return pulsar(nav, accion);
    }

    /**
     * pulsa el boton; true si mostro un mensaje: sin pantalla, JOptionPane
     * termina en HeadlessException despues del trabajo
     */
    private static boolean pulsar(DBNavigator n, String accion) {
        // doClick runs the action on the calling thread, so the work finishes before the dialog
        // attempt throws.
        try {
            boton(n, accion).doClick();
            return false;
        } catch (HeadlessException e) {
            return true;
        }
    }
}
