/*
 * Builds a runnable demo window. It opens a connection from system properties and creates the
 * contacto table, seeding it when it is empty. It then binds one field of each kind to a navigator
 * and a grid and lays them out in a frame. The navigator tests also use conexion to get their
 * connection.
 */
package com.gui;

import com.mysql.DBConnection;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Ejemplo: formulario con DBNavigator sobre la tabla "contacto"
 * mvn -B -q test-compile exec:java
 */
public class Ejemplo {

    /** conexion segun -Ddb.host (host:puerto), -Ddb.base, -Ddb.usuario y -Ddb.clave */
    static DBConnection conexion(){
        // Each setting falls back to a local default when its system property is not set. A failed
        // connection leaves getConnection returning null.
        return new DBConnection( System.getProperty("db.host", "localhost:3306"), System.getProperty("db.base", "test"),
                System.getProperty("db.usuario", "dbnav"), System.getProperty("db.clave", "dbnav") );
    }

    public static void main( String[] args ) throws Exception {
        DBConnection jdbc = conexion();
        Statement st = jdbc.getConnection().createStatement();
        st.execute("CREATE TABLE IF NOT EXISTS contacto (id INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(40) NOT NULL,"
                + " nota TEXT, activo TINYINT(1) NOT NULL DEFAULT 0, alta DATE, tipo INT)");
        // Seeding only an empty table keeps reruns from duplicating rows. The ids come from
        // auto_increment.
        if( jdbc.numRegistros("contacto", "") == 0 )
            st.execute("INSERT INTO contacto (nombre, nota, activo, alta, tipo) VALUES ('Ana', 'primera', 1, '2026-01-15', 1),"
                    + " ('Luis', NULL, 0, '2026-03-02', 2), ('Eva', 'tercera', 1, NULL, 3)");

        DBTextField id = new DBTextField();
        // The flags mirror the column definitions: id is the AUTO_INCREMENT PRIMARY KEY and nombre
        // is NOT NULL.
        id.setPrimaryKey(true);
        id.setAuto_increment(true);
        DBTextField nombre = new DBTextField();
        nombre.setNull(false);
        DBTextArea nota = new DBTextArea();
        JCheckBox activo = new JCheckBox();
        DBDateChooser alta = new DBDateChooser();
        DBComboBox tipo = new DBComboBox();
        // The map's insertion order sets the combo order, and its keys are the values stored in
        // tipo.
        Map<String,String> tipos = new LinkedHashMap<String,String>();
        tipos.put("1", "Cliente");
        tipos.put("2", "Proveedor");
        tipos.put("3", "Otro");
        tipo.setKeyList(tipos);

        DBTable tabla = new DBTable();
        tabla.setDBConnection(jdbc);
        tabla.setTabla("contacto");
        // The grid is loaded once here, before setTable hands it to the navigator.
        tabla.AllPage();

        DBNavigator nav = new DBNavigator();
        nav.setDBConnection(jdbc);
        nav.setTabla("contacto");
        nav.addComponent(id, "id");
        nav.addComponent(nombre, "nombre");
        nav.addComponent(nota, "nota");
        nav.addComponent(activo, "activo");
        nav.addComponent(alta, "alta");
        nav.addComponent(tipo, "tipo");
        nav.setTable(tabla);
        // iniciar runs after every field and the grid have been registered.
        nav.iniciar();

        // Zero rows with two columns lets GridLayout place each label beside its control, one pair
        // per row.
        JPanel campos = new JPanel(new GridLayout(0, 2));
        String[] nombres = { "id", "nombre", "nota", "activo", "alta", "tipo" };
        java.awt.Component[] controles = { id, nombre, nota, activo, alta, tipo };
        for( int i = 0; i < nombres.length; i++ ){
            campos.add(new JLabel(nombres[i]));
            campos.add(controles[i]);
        }

        JFrame ventana = new JFrame("DBNavigator - contacto");
        ventana.add(nav, BorderLayout.NORTH);
        ventana.add(campos, BorderLayout.CENTER);
        ventana.add(new JScrollPane(tabla), BorderLayout.SOUTH);
        ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ventana.pack();
        ventana.setVisible(true);
    }
}
