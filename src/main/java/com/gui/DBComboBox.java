package com.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * Lista desplegable ligada a una columna: muestra textos y guarda su clave
 */
public class DBComboBox extends JComboBox<String> {

    private boolean foreignKey = false;
    private boolean nulo = true;
    /**
     * LinkedHashMap keeps insertion order, so the i-th item shown is the text of the i-th key; the
     * selection methods depend on that.
     */
    private Map<String,String> keyList = new LinkedHashMap<String,String>();

    public boolean getForeignKey(){ return foreignKey; }

    public void setForeignKey( boolean foreignKey ){ this.foreignKey = foreignKey; }

    /** la columna acepta NULL */
    public boolean getNull(){ return nulo; }

    public void setNull( boolean nulo ){ this.nulo = nulo; }

    public Map<String,String> getKeyList(){ return keyList; }

    /**
     * establece los elementos: clave -> texto mostrado
     */
    public void setKeyList( Map<String,String> lista ){
        // The map is copied, so later changes to the caller's map cannot shift keys away from the
        // items already added.
        keyList = new LinkedHashMap<String,String>( lista );
        removeAllItems();
        for( String texto : keyList.values() )
            addItem( texto );
        // The list starts with no selection, so getSelectedKey returns "-1" until the user picks
        // an item.
        setSelectedIndex( -1 );
    }

    /**
     * selecciona el elemento con esa clave, "-1" ninguno
     */
    public void setSelectedKey( String key ){
        // A key not in the list, "-1" included, gives index -1 and clears the selection. With keys
        // "1","2", key "2" selects index 1.
        setSelectedIndex( new ArrayList<String>( keyList.keySet() ).indexOf( key ) );
    }

    /**
     * clave del elemento seleccionado, "-1" si no hay ninguno
     */
    public String getSelectedKey(){
        int i = getSelectedIndex();
        return i < 0 ? "-1" : new ArrayList<String>( keyList.keySet() ).get( i );
    }
}
