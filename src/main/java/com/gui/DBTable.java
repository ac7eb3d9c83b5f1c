/*
 * Fills a Swing table with every row of one database table. AllPage runs SELECT * through the
 * assigned connection and builds a fresh DefaultTableModel, taking the column names from the
 * result metadata and copying in each row. The connection and the table name must be set before
 * AllPage is called. An SQL error is printed, and the previous model stays in place, because
 * setModel is only reached on success.
 */
package com.gui;

import com.mysql.DBConnection;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tabla que muestra los registros de una tabla de la base de datos
 */
public class DBTable extends JTable {

    private DBConnection jdbc = new DBConnection();
    private String tableName = "";

    public void setDBConnection( DBConnection dbc ){
        this.jdbc = dbc;
    }

    public void setTabla( String tabla ){
        this.tableName = tabla;
    }

    /**
     * carga todos los registros de la tabla, una columna por columna de la tabla
     */
    public void AllPage(){
        try( Statement st = jdbc.getConnection().createStatement();
             ResultSet rs = st.executeQuery( "SELECT * FROM " + tableName ) ){

            ResultSetMetaData md = rs.getMetaData();
            DefaultTableModel modelo = new DefaultTableModel();
            for( int i = 1; i <= md.getColumnCount(); i++ )
                modelo.addColumn( md.getColumnLabel(i) );

            while( rs.next() ){
                // The array is sized from the metadata column count. JDBC columns are 1-based,
                // hence the i - 1 shift. Every value is read with getString, so cells hold text
                // and SQL NULL becomes a null cell.
                Object[] fila = new Object[ md.getColumnCount() ];
                for( int i = 1; i <= fila.length; i++ )
                    fila[i - 1] = rs.getString(i);
                modelo.addRow( fila );
            }
            setModel( modelo );
        }catch( SQLException e ){
            System.out.println("Error: " + e.getMessage());
        }
    }
}
