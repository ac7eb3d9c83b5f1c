/*
 * Wraps one JDBC connection to a MySQL-compatible server and assembles complete SQL statements
 * from table, column-list and condition strings. Reads go through consultar, which returns each
 * row as an insertion-ordered map of column label to text. Writes go through ejecutar, which
 * reports success as a boolean. Every SQLException is printed rather than thrown, and becomes an
 * empty list, a zero count or false. The existence checks count matching rows in
 * information_schema, limited to the current database.
 */
package com.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conexion JDBC a una base de datos MySQL/MariaDB
 */
public class DBConnection {

    /**
     * Stays null when the no-argument constructor is used or when opening the connection fails.
     */
    private Connection conn = null;

    /** Crea un objeto sin conexion activa */
    public DBConnection() {
    }

    /**
     * abre la conexion con la base de datos
     * @param host servidor, "host" o "host:puerto"
     */
    public DBConnection( String host, String base, String usuario, String clave ){
        try{
            conn = DriverManager.getConnection( "jdbc:mysql://" + host + "/" + base, usuario, clave );
        }catch( SQLException e ){
            System.out.println("Error: " + e.getMessage());
        }
    }

    public Connection getConnection(){
        return conn;
    }

    public boolean existeTabla( String tabla ){
        return numRegistros( "information_schema.tables",
                "table_schema = DATABASE() AND table_name = '" + tabla + "'" ) > 0;
    }

    public boolean existeColumna( String tabla, String columna ){
        return numRegistros( "information_schema.columns",
                "table_schema = DATABASE() AND table_name = '" + tabla + "' AND column_name = '" + columna + "'" ) > 0;
    }

    /**
     * registros que cumplen la condicion, cada uno un Map columna -> valor
     */
    public Object[] select( String tabla, String columnas, String where ){
        return consultar( "SELECT " + columnas + " FROM " + tabla + condicion( where ) ).toArray();
    }

    public boolean insert( String tabla, String columnas, String valores ){
        return ejecutar( "INSERT INTO " + tabla + " (" + columnas + ") VALUES (" + valores + ")" );
    }

    /**
     * numero de registros que cumplen la condicion, todos si where esta vacio
     */
    public int numRegistros( String tabla, String where ){
        List<Map<String,String>> filas = consultar( "SELECT COUNT(*) AS total FROM " + tabla + condicion( where ) );
        // COUNT(*) without grouping yields exactly one row, so the empty case arises only when
        // consultar caught an error. The count arrives as text and is parsed.
        return filas.isEmpty() ? 0 : Integer.parseInt( filas.get(0).get("total") );
    }

    public boolean update( String tabla, String valores, String where ){
        return ejecutar( "UPDATE " + tabla + " SET " + valores + condicion( where ) );
    }

    public boolean delete( String tabla, String where ){
        return ejecutar( "DELETE FROM " + tabla + condicion( where ) );
    }

    private String condicion( String where ){
        // A blank or whitespace-only condition adds no WHERE clause, so update and delete then
        // apply to every row.
        return where.trim().length() == 0 ? "" : " WHERE " + where;
    }

    /**
     * ejecuta una consulta, cada registro un Map columna -> valor como texto
     */
    List<Map<String,String>> consultar( String sql ){
        List<Map<String,String>> filas = new ArrayList<Map<String,String>>();
        // Statement and result set are closed by try-with-resources. On an error, the rows already
        // read are still returned.
        try( Statement st = conn.createStatement(); ResultSet rs = st.executeQuery( sql ) ){
            ResultSetMetaData md = rs.getMetaData();
            while( rs.next() ){
                Map<String,String> fila = new LinkedHashMap<String,String>();
                for( int i = 1; i <= md.getColumnCount(); i++ )
                    fila.put( md.getColumnLabel(i), rs.getString(i) );
                filas.add( fila );
            }
        }catch( SQLException e ){
            System.out.println("Error: " + e.getMessage());
        }
        return filas;
    }

    private boolean ejecutar( String sql ){
        try( Statement st = conn.createStatement() ){
            st.executeUpdate( sql );
            return true;
        }catch( SQLException e ){
            System.out.println("Error: " + e.getMessage());
            return false;
        }
    }
}
