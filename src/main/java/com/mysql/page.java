package com.mysql;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paginador: lee un registro de la tabla segun su posicion (1 = primero)
 */
public class page {

    /**
     * The default object has no open connection; call setDBConnection first.
     */
    private DBConnection jdbc = new DBConnection();
    private String tabla = "";

    public void setDBConnection( DBConnection dbc ){
        this.jdbc = dbc;
    }

    public Map first( String tabla ){
        return registro( tabla, 1 );
    }

    /**
     * prev and next do not compute the position; the caller passes the target one.
     */
    public Map prev( String tabla, int pos ){
        return registro( tabla, pos );
    }

    public Map next( String tabla, int pos ){
        return registro( tabla, pos );
    }

    public Map last( String tabla ){
        // The table is stored before counting, because getTotalRegistros counts the last table
        // read.
        this.tabla = tabla;
        return registro( tabla, getTotalRegistros() );
    }

    /**
     * total de registros de la ultima tabla leida
     */
    public int getTotalRegistros(){
        return jdbc.numRegistros( tabla, "" );
    }

    /**
     * registro en la posicion pos, columna -> valor; vacio si no existe
     */
    private Map registro( String tabla, int pos ){
        this.tabla = tabla;
        // Position 1 is offset 0: pos 3 gives "LIMIT 2, 1". A pos of 0 or less reads the first
        // row.
        List<Map<String,String>> filas = jdbc.consultar( "SELECT * FROM " + tabla + " LIMIT " + Math.max( pos - 1, 0 ) + ", 1" );
        // Past the last row, or after an error, this returns an empty map rather than null.
        return filas.isEmpty() ? new HashMap() : filas.get(0);
    }
}
