package com.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.toedter.calendar.JDateChooser;

/**
 * Selector de fecha ligado a una columna DATE (yyyy-MM-dd)
 */
public class DBDateChooser extends JDateChooser {

    private boolean nulo = true;
    /**
     * This pattern is used both to parse and to format, so a value read with setText comes back
     * unchanged from getText.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

    /** la columna acepta NULL */
    public boolean getNull(){ return nulo; }

    public void setNull( boolean nulo ){ this.nulo = nulo; }

    public void setFecha( Date fecha ){
        setDate( fecha );
    }

    /**
     * establece la fecha desde el valor de la columna, null o "" sin fecha
     */
    public void setText( String texto ){
        try{
            // Text that cannot be parsed only prints the error and leaves the previous date in
            // place.
            setDate( texto == null || texto.equals("") ? null : formato.parse( texto ) );
        }catch( ParseException e ){
            System.out.println("Error: " + e.getMessage());
        }
    }

    /**
     * fecha como yyyy-MM-dd, "" si no hay fecha
     */
    public String getText(){
        // Returns "" instead of null, so no date reads like an empty text field.
        return getDate() == null ? "" : formato.format( getDate() );
    }
}
