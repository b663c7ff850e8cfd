/*
 * Turns a list result map into drop-down texts and table rows for the cost control screens, and
 * caches them per menu state. buildMapperList checks the fault code. putListValues then orders the
 * columns by the keyset's value map and formats each data row, and mapEntries sorts the rows by
 * display text and numbers them, optionally behind a placeholder at index 0. The index-to-key
 * maps, rows and drop-down lists are stored under the menu state for the keyed getters, while the
 * unkeyed getters return whatever the last build produced. getListTable wraps cached rows in a
 * sortable JTable, and a row sorter listener keeps a view-to-original index map. Date spinner
 * helpers and a special-character check with an error message complete the class.
 */
package rowe.conftool.costcontrol;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;

import rowe.common_components.language.Language;

/**
 * Helper class for cost control inc. method parameters
 * 
 * Singleton
 */
public class CostUtils {

	
	/******************************************************************************************************
	 * 	Allgemeine Variablen
	 *****************************************************************************************************/
	private static CostUtils instance = null;
	   
	/** sortiertes Array mit Einträgen fuer die Liste */
	private Vector<String> showEntry;
	/** mapping zwischen der Position in der Anzeige-Liste und dem Tabelleneintrag */
	private HashMap<Integer, String> tableEntry;
	/**  Verwendete Liste **/
	private HashMap<String,String> useList;
	/**  hashmap for table models */
	private HashMap<String,Vector<String>> tableList;
	/**** table modellvariable / rows and columns **/
	private Vector<String> tableColumns;
	
	/**** lists **/
	private Vector<Object> dropListItems;
	/**
	 * Table rows in display order, parallel to dropListItems; index 0 holds an empty row when a
	 * placeholder entry was added.
	 */
	private Vector<Vector<Object>> tableListItems;
	
	/**** hashmaps for list items ***/
	private HashMap<String,Object> listItems;
	/**
	 * Formatted values of every column, keyed by each row's identifier field; replaced by
	 * setNewLists before each build.
	 */
	private HashMap<String,Vector<Object>> tableItems;
	/**
	 * Display position to row identifier; position 0 holds "-1" when the placeholder entry was
	 * added.
	 */
	private HashMap<Integer,Object> mapEntry;
	
	/**
	 * Caches keyed by menu state, filled by mapEntries; a key in allMappers is what getListTable
	 * and getMapEntry treat as mapped.
	 */
	private HashMap<String,Object> allMappers = new HashMap<String, Object>();
	private HashMap<String, Object> allSelected = new HashMap<String, Object>();
	private HashMap<String,Vector<Vector<Object>>> allTables = new HashMap<String, Vector<Vector<Object>>>();
	private HashMap<String,Vector<Object>> allList = new HashMap<String, Vector<Object>>();

	private HashMap<String,Integer> tempTableMap = new HashMap<String, Integer>();//mapet temporaere (vor dem sortieren einer tabelle )indizes der tabelle  der rohdaten
	private HashMap<Integer,Integer> sortedTableMap= new HashMap<Integer, Integer>();//map die jeweils die sortierten Indizes auf dem Ursprungsindex mapped
	/**
	 * Table last built by getListTable; the row sorter listener reads its rows in view order.
	 */
	private JTable listTable;
	/**
	 * Text of the last result's faultCode; stays "0" until a result map carries one.
	 */
	private String faultCode ="0";

	/******************************************************************************************************
	 * 	gibt Instanz der Hilfsklasse zurück
	 *****************************************************************************************************/
	public static CostUtils getInstance()
	{
		// Created on the first call; every caller shares this instance and all list state held in
		// its fields.
		if( null == CostUtils.instance ) {
			CostUtils.instance = new CostUtils();
	    }   
		return CostUtils.instance;
		
	}

	/**
	 * MapperList Auswertung der zurück gelieferten Daten vom dropBox listen funktion
	 * 
	 * @param data
	 * @param menuState
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean buildMapperList(Object data, String menuState, boolean boxName)
	{
		
		System.out.println("buildMapperList:"+menuState);
							
		// A non-HashMap argument throws ClassCastException here, which the NullPointerException
		// handler below does not catch.
		HashMap<String,Object> useResult = (HashMap<String, Object>) data;
		// Fresh maps are created before any check, so a null or failed result still leaves
		// mapEntry, listItems and tableItems empty.
		setNewLists();
		try{
			if(null != useResult)//checks the resulting hashmap
			{
				// A missing faultCode key throws here and ends in the NullPointerException branch,
				// returning false.
				faultCode = useResult.get("faultCode").toString();
				
				// equals(0) compares against an Integer, so only an Integer zero counts as
				// success; a Long or a String "0" takes the failure branch.
				if(useResult.get("faultCode").equals(0))//no errorcode
				{
								
					putListValues(useResult);
					
					mapEntries(menuState,boxName);
					
					return true;
				}
				else
				{	
					// On fault 20 the cached data for this menu state is dropped, so getListTable
					// and getMapEntry no longer treat it as mapped.
					if(useResult.get("faultCode").equals(20))
					{
						allMappers.remove(menuState);
						allTables.remove(menuState);
						allList.remove(menuState);
					}//deletes the key from hashmap if the data could not load properly							
					System.out.println("faultcode != 0:"+useResult.get("faultCode") );	
					return false;
				}
			}
			else
			{
				System.out.println("useResult: null" );
				return false;
			}
		}
		catch (NullPointerException e)
		{
			System.out.println("catched null" );
			return false;
		}
	}
	
	/**
	 * Gives back the fault code of the last build
	 * 
	 * @return
	 */
	public String getBuildFaultCode()
	{
		return faultCode;
	}
	
	private void setNewLists()
	{
		this.listItems = new HashMap<String,Object>();
		this.tableItems = new HashMap<String, Vector<Object>>();
		this.mapEntry = new HashMap<Integer,Object>();
	}
	
	/**
	 * puts values into lists
	 * 
	 * @param useResult
	 */
	@SuppressWarnings("unchecked")
	private void putListValues(HashMap<String,Object> useResult)
	{
		
		try{
				
				// Expected shape: keyset.value maps each column key to its sort value, keyset.key
				// names the field that identifies a row, and data maps keys to row maps.
				Map<String, Object> keyset = (HashMap<String, Object>) useResult.get("keyset");
				Map<String, HashMap<String, Object>> data = (HashMap<String, HashMap<String, Object>>) useResult.get("data");
				HashMap<String, String> valueMap = (HashMap<String, String>) keyset.get("value");
				String keyValue = (String) keyset.get("key");
						
				// Columns come out in ascending sort value order; valueMap inside the result loses
				// its entries, because the sort removes each matched key.
				LinkedHashMap<String, Object> sortValues = sortHashMapByValues(valueMap,true);
						
				Iterator<String> mapIter = sortValues.keySet().iterator();
						
				Vector<String> titles = new Vector<String>();
								
				while (mapIter.hasNext()) {
					String key = mapIter.next();
					titles.addElement(Language.__(key));			
					
				}
				tableColumns = titles;
						
				Iterator<String> dataIter;
						
				String dataKey;//Map Key for data
						
				for (dataIter = data.keySet().iterator(); dataIter.hasNext();) {
								
					dataKey = dataIter.next();
					
																
					mapIter = sortValues.keySet().iterator(); 
					Vector<Object> entry = new Vector<Object>();
					Vector<Object> stringRow = new Vector<Object>();
						           
					while (mapIter.hasNext()) {
							
								
							String key = mapIter.next();
								
							// The full row keeps every column, but stringRow skips the price
							// column, compared case-insensitively, so drop-down texts omit it.
							entry.addElement(getTableRowValue(data.get(dataKey).get(key)));
							if( !key.equalsIgnoreCase("price")){
								stringRow.addElement(getTableRowValue(data.get(dataKey).get(key)));
								
							}
					}
					
					String dispString;
					
					// stringRow.toString() yields text such as "[A, B, C, D]", which
					// buildNiceTableRow splits on commas.
					dispString = buildNiceTableRow(stringRow.toString());
					
					// Rows that share an identifier overwrite each other, and a row without the
					// identifier field throws NullPointerException.
					listItems.put(data.get(dataKey).get(keyValue).toString(),  dispString);
					this.tableItems.put(data.get(dataKey).get(keyValue).toString(), entry);
					
				}
			
		}catch (java.lang.ClassCastException cce) {
			// A wrongly typed part stops the filling midway and keeps whatever rows were already
			// added.
			cce.printStackTrace();
		}
	}
	
	
	
	/**
	 * Traced with "[A, B, C, D]": the parts are "[A", " B", " C", " D]", and the result is "[A  B
	 * C   D]  ". With fewer than four parts each part simply gets two trailing spaces. The
	 * brackets stay until replaceListItems strips them.
	 */
	private String buildNiceTableRow(String val)
	{
		String dispString="";
		String[] dispValues = val.split(",");
		
		int i=0;
		
		if(dispValues.length>=4)
		{
			dispString+=dispValues[0]+" "+ dispValues[1]+"  ";
			i=2;
		}
		
		for(;i<dispValues.length;i++)
		{
			dispString+= dispValues[i]+"  ";
		}
		
		if(dispString.endsWith(","))
			dispString =  dispString.substring(0, dispString.length()-1);
		
		return dispString;
		
	}
	
	/**
	 * formats objects, if known, according to the given rules => only for TableValues
	 * 
	 * @param val
	 * @return
	 */
	public String getTableRowValue(Object val)
	{
		// A new formatter on each call: at least one integer digit is optional, and exactly three
		// fraction digits are printed.
		DecimalFormat dFormat = new DecimalFormat("#.000");
		String result="";
		if(Double.class.isInstance(val))
		{
			// Positive values below 0.001 are raised to 0.001 so they do not print as zero;
			// negative values are left as they are.
			if((Double)val<0.001 && (Double)val>0.000)
			{
				val =0.001;
			}
			result = dFormat.format(val);
			
			// The replacements assume a comma decimal separator in the default locale: 2.0 gives
			// "2,000" and becomes "2", 0.5 gives ",500" and becomes "0,500", 1.25 stays "1,250",
			// and 0.0 gives ",000" and becomes an empty string.
			if(result.endsWith("000"))
			{
				result = result.replace(",000", "");
			}
			else if(result.startsWith(","))
			{
				result = "0"+result;
			}
		
		}
		else
			result = translateValueAt(val.toString());

		return result;
	}
	
	
	/******************************************************************************************************
	 * 	Erstellt den Anfangseintrag der Liste
	 *****************************************************************************************************/
	private void mapFirstEntry( String firstEntry)
	{
		// Inserted at index 0, so it must run before real rows are added from index 1.
		dropListItems.add(0, firstEntry);
		tableListItems.add(0,new Vector());
		this.mapEntry.put(0, String.valueOf(-1));//Eintrag eins mit -1 belegt
	}
	
	private String firstEntryName = "chooseEntry";

	/**
	 * sets a new first Entry of the map / list
	 * 
	 * @param entryName (raw)
	 */
	public void setFirstEntryName(String entryName) {
		this.firstEntryName = entryName;
	}
	
	
	/******************************************************************************************************
	 * 	Erstellt einen mapping Eintrag mit der List key nummer
	 *****************************************************************************************************/
	private void mapEntries(String menuState, boolean mapName)
	{
		
		int i = 0;
		
		System.out.println("mapEntries: "+menuState +" noFirst: "+mapName);
			
		this.dropListItems = new Vector<Object>();
		this.tableListItems = new Vector<Vector<Object>>();

		// mapName true suppresses the placeholder; otherwise i starts at 1, so real rows begin at
		// index 1.
		if(!mapName)//damit die liste auf dem ersten Wert nicht leer ist
		{
			mapFirstEntry(Language.__(this.firstEntryName));
			i++;
		}
		
		Iterator<String> iter = tableItems.keySet().iterator();
		
		try {
			// A clone is sorted, because sorting removes entries from the map it gets. If the sort
			// throws ClassCastException, the unsorted tableItems key order set just above is used.
			iter = sortListItems((HashMap<String,Object>)this.listItems.clone()).keySet().iterator();
		}catch (java.lang.ClassCastException cce) {
			System.out.println("exception sorting map");
		}
		
		while (iter.hasNext()){
			String key = iter.next();
			
			//setting table and drop downlists
			this.tableListItems.add(i, this.tableItems.get(key));
			// The drop-down text has its brackets stripped and each word translated.
			this.dropListItems.add(i, replaceListItems(listItems.get(key).toString()));
			
			//setting translated values into corresponding map
			this.mapEntry.put(i, key);
						
			i++;
		}
		
		// References to the freshly created vectors and map are stored; later builds create new
		// ones, so entries cached for other menu states stay intact.
		this.allMappers.put(menuState,(HashMap<Integer, Object>)this.mapEntry);
		this.allTables.put(menuState,(Vector<Vector<Object>>)this.tableListItems);
		this.allList.put(menuState, (Vector<Object>)this.dropListItems);
		
	}

	/******************************************************************************************************
	 * 	Übersetzte Werte um die Sprache
	 *****************************************************************************************************/
	private String translateValueAt(String values)
	{
		String transValue=values;
		String[] temp;
		
		// split always yields at least one element, and each translated word gets a trailing
		// space, so "a b" becomes the two translations, each followed by a space.
		temp = values.split(" ");
		if(temp.length > 0 )
		{
			transValue = "";
			for(int i=0;i<temp.length;i+=1)
			{
				transValue += Language.__(temp[i])+" ";
			}
		}
		
		return transValue;
	}
	
	/******************************************************************************************************
	 * 	Ersetzten Namen einer Einträge
	 *****************************************************************************************************/
	private String replaceListItems(String items)
	{
		return translateValueAt(items.replace("[", "").replace("]", ""));
	}
	
	public Vector<String> getTableColumns()
	{
		
		return tableColumns;
	}
	
	
	public Vector<Object> getDropListItems()
	{
		
		return dropListItems;
	}
	
	public Vector<Vector<Object>> getTableListItems()
	{
		
		return tableListItems;
	}
	
	
	public Vector<Object> getDropListItems(String key)
	{
		return this.allList.get(key);
	}
	
	public Vector<Vector<Object>> getTableListItems(String key)
	{
		return this.allTables.get(key);
	}
	
	public void mapperEntries(String menuState)
	{
		mapEntries(menuState,false);
	}
	
	public HashMap<Integer,String> getTableEntry()
	{
		return tableEntry;
	}
	
	public HashMap<String,Object> getAllSelected()
	{
		return this.allSelected;
	}
	
	public Vector<String> getShowEntry()
	{
		return showEntry;
	}
	public HashMap<Integer, Object> getMapEntry()
	{
		return mapEntry;
	}
	/**
	 * An unknown menu state falls back to the map from the most recent build.
	 */
	public HashMap<Integer, Object> getMapEntry(String menuState)
	{
		if(this.allMappers.containsKey(menuState))
		{
			return (HashMap<Integer, Object>) this.allMappers.get(menuState);
		}
		else
		{
			return mapEntry;
		}
		
	}
	
	public void setUseListe(HashMap<String, String> List)
	{
		this.useList = List;
	}
	
	public HashMap<String, String> getUseList()
	{
		return this.useList;
	}
	
	public HashMap<String, Object> getAllMapped()
	{
		return this.allMappers;
	}
	
	public void clearMapper(String key)
	{
		this.allMappers.remove(key);
	}
	
	/**
	 * sorts the map by its values; matched entries are removed from the given map
	 */
	public LinkedHashMap sortHashMapByValues(Map valueMap,boolean order) {
		      
		List mapKey = new ArrayList(valueMap.keySet());
		List mapValues = new ArrayList(valueMap.values());
		// Values must be mutually comparable or this throws ClassCastException, and a null value
		// fails at toString below.
		Collections.sort(mapValues);
		Collections.sort(mapKey);
	 
		LinkedHashMap sortedMap = 
			new LinkedHashMap();
		
		if(!order)
		{
			Collections.reverse(mapValues);
		}
			
	 
		Iterator valueIt = mapValues.iterator();
		while (valueIt.hasNext()) {
			Object val = valueIt.next();
			Iterator keyIt = mapKey.iterator();
					
			while (keyIt.hasNext()) {
				Object key = keyIt.next();
				String comp1 = valueMap.get(key).toString();
				String comp2 = val.toString();
						
				if (comp1.equals(comp2))
				{
					// Removing a key once it has matched keeps duplicate values from mapping to
					// the same key twice; it also empties the caller's map.
					valueMap.remove(key);
					mapKey.remove(key);
					sortedMap.put(key, val);
					break;
				}
			}
		}
		return sortedMap;
	}
	
	private HashMap sortListItems(HashMap listItems)
	{
		return sortHashMapByValues(listItems,true);

	}
	
	/**
	 * Builds tableList from the same result shape as putListValues, but stores raw String values
	 * with no formatting or translation.
	 */
	public void setUseList(HashMap<String, Object> useResult)
	{
		try{
			

			HashMap<String, Object> keyset = (HashMap<String, Object>) useResult.get("keyset");
			HashMap<String, HashMap<String, Object>> data = (HashMap<String, HashMap<String, Object>>) useResult.get("data");
			HashMap<String, String> valueMap = (HashMap<String, String>) keyset.get("value");
			LinkedHashMap<String, String> sortValues = sortHashMapByValues(valueMap,true);
					
			String keyValue = (String) keyset.get("key");
					
			
			this.tableList = new HashMap<String, Vector<String>>();
					
					
			Iterator<String> mapIter ;
					
			for (Iterator<String> dataIter = data.keySet().iterator(); dataIter.hasNext();) {
							
				String dataKey = dataIter.next();
				
				mapIter = sortValues.keySet().iterator(); 
				Vector<String> entry = new Vector<String>();
										           
				while (mapIter.hasNext()) {
					String key = mapIter.next();

					// A non-String value throws ClassCastException, which the catch below prints,
					// leaving tableList partly filled.
					entry.addElement((String) data.get(dataKey).get(key));

				}            	
				tableList.put(data.get(dataKey).get(keyValue).toString(), entry);
			}   	
					
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private RowSorterListener myRowListener = new RowSorterListener(){

		
		// Runs after every sort: each view row is rebuilt as a vector, and its text is looked up
		// to find the row's index in the original table data.
		public void sorterChanged(RowSorterEvent arg0) {
			Vector<Object> currentVec;
			
			for(int i=0;i<listTable.getRowCount();i++)
			{
				currentVec = new Vector<Object>();
				for(int j=0;j<listTable.getColumnCount();j++)
				{
					currentVec.addElement(listTable.getValueAt(i, j));
				}
				
				// JTable.getValueAt takes view indices, so the key here is the view position. Rows
				// with identical content share one tempTableMap entry, and the last index stored
				// wins.
				sortedTableMap.put(i, tempTableMap.get(currentVec.toString()));
	
			}
			
		}
	};
	
	/**
	 * builds a sortable table of the current table items
	 * @return map with "tempTableMap", "sortedTableMap" and "listTable", empty if the key is not mapped
	 */
	public HashMap<String, Object> getListTable(String key, boolean firstEntry)
	{
		if(getAllMapped().containsKey(key))
		{
			HashMap<String, Object> returnMap = new HashMap<String, Object>();
			Vector<Vector<Object>> tableData =  getTableListItems(key);
			// The header comes from the columns of the most recent build, not from the given key.
			Vector<String> tableHeader = getTableColumns();
			
			/***erstellt eine map der Zeilen-Vektoren auf den Index des Eintrags in den Tabellendaten
			 */
			int i=0;
			Enumeration en = tableData.elements();
			while(en.hasMoreElements())
			{
				String vector = en.nextElement().toString();
				// Both maps are fields shared with the listener and returned to the caller by
				// reference.
				tempTableMap.put(vector,i);
				sortedTableMap.put(i, i);
				i++;
			}


			DefaultTableModel dm = new DefaultTableModel(tableData, tableHeader);
									
			listTable = new JTable(dm);
			// Turns on a default row sorter, which getRowSorter() below depends on.
			listTable.setAutoCreateRowSorter(true);
			
			listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			listTable.getRowSorter().addRowSorterListener(myRowListener);
			listTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			
			
			
			// Sorts ascending on the first column, which fires the listener so sortedTableMap
			// reflects sorted positions before the maps are returned.
			listTable.getRowSorter().toggleSortOrder(0);
			
			returnMap.put("tempTableMap",tempTableMap);
			returnMap.put("sortedTableMap",sortedTableMap);
			returnMap.put("listTable",listTable);
			return returnMap;
			
			
		}
		else
		{
			return new HashMap<String, Object>();
		}

	}
	
	@SuppressWarnings("unchecked")
	public boolean buildMapperListalt(Object data, String menuState, boolean boxName)
	{
		// Unlike buildMapperList this has no null handling, leaves faultCode unchanged, resets
		// useList, and always adds the placeholder entry.
		HashMap<String,Object> useResult = (HashMap<String, Object>) data;
		setUseListe(new HashMap<String, String>());
		if(useResult.get("faultCode").equals(0))
		{
			setNewLists();
			putListValues(useResult);
			mapperEntries(menuState);
			return true;
		}
		return false;
	}
	
	public boolean buildMapperList(Object data, String menuState)
	{
		return buildMapperList(data, menuState, false);
	}

	/**
	 * gives back spinner model
	 * (no extra spinners for every labeltextfield.any)
	 * 
	 * @param curDate
	 * @return
	 */
	public SpinnerDateModel getSpinnerDateModel(Date curDate)
	{
		// The lower bound is a fixed instant in epoch milliseconds; there is no upper bound, and
		// the spinner steps by day.
		Date minDate = new Date(1330629410276L);
		SpinnerDateModel dateModel = new SpinnerDateModel(curDate, minDate, null, Calendar.DAY_OF_MONTH);
		return dateModel;
	}
	
	
	/**
	 * gets spinner dateeditor accordingly to theyear spinnermodel
	 * 
	 * @param spinner
	 * @return
	 */
	public JSpinner.DateEditor getSpinnerDateEditor(JSpinner spinner)
	{
		// The SimpleDateFormat pattern gives day, abbreviated month and four-digit year, with a
		// space and dot between the parts.
		JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(spinner, "dd .MMM .yyyy");
		return dateEditor;
	}

	private int errorCode = 0;
	private String errorMsg = "ok";
	private String blackListKeys = "";
		
	/**
	 * Characters rejected by checkNameSpecialChars; setErrorCode lists them in the code 14
	 * message.
	 */
	private final CharSequence[] blacklistSpecialChars = {"ä", "ö", "ü","Ä", "Ö", "Ü", "'", "$", "%", "&", "ß","€"};//keys that can not be used inside tablecells
	
	/**
	 * checks if specialchars are at the given string
	 * 
	 * @param checkVal
	 * @return
	 */
	private boolean checkSpecialChars(String checkVal)
	{
		boolean correct = true;
		blackListKeys = "";
		// There is no early exit, so blackListKeys always lists every blocked character for the
		// error message.
		for(int i=0;i<this.blacklistSpecialChars.length;i++)
		{
			blackListKeys +=" "+blacklistSpecialChars[i];
			if(checkVal.contains(blacklistSpecialChars[i]))
			{
				correct=false;
			}
		}
		System.out.println("checkSpecialChars:"+checkVal);
		return correct;
	}
	
	
	/**
	 * sets error msg and errorcode => checks cost control error codes
	 * 
	 * @param code
	 */
	private void setErrorCode(int code)
	{
		errorCode = code;
		this.errorMsg = String.valueOf(this.errorCode);
		// For code 14 the translated text is followed by the blocked characters in parentheses;
		// any other code's message is just its number.
		if(errorCode==14)
		{
			this.errorMsg = Language.__("no_special_chars_unique");
			this.errorMsg +="                     ";//padding before the listed keys
			this.errorMsg += "(" + this.blackListKeys + ")";
		}
	}
	
	/**
	 * gives back current error msg
	 * 
	 * @return
	 */
	public String getErrorMsg()
	{
		return this.errorMsg;
	}
	
	/**
	 * checks if an entry has any of the not usable specialChars and saves the error msg
	 * @param checkVal
	 * @return true if special chars were found
	 */
	public boolean checkNameSpecialChars(String checkVal)
	{
		// checkSpecialChars must run before setErrorCode(14), because it fills blackListKeys for
		// the message.
		if(!checkSpecialChars(checkVal))
		{
			setErrorCode(14); 
			return true;
		}
		else {
			setErrorCode(0);
			return false;
		}
	}

}
