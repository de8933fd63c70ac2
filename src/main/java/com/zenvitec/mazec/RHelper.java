/*
 * Maps resource names to ids at run time by reflecting over the nested classes of a generated R
 * class, so code can ask for "type.name" strings instead of compiled R constants. The maps are
 * filled once in the static block and only read afterwards.
 */
package com.zenvitec.mazec;

import java.lang.reflect.Field;
import java.util.HashMap;

public class RHelper{
	private static HashMap<String,Integer> mResIdMap	= new HashMap<String,Integer>();
	private static HashMap<String,int[]>   mResIdsMap	= new HashMap<String,int[]>();
	
	
	static {
		// If the class is missing, the trace is printed and both maps stay empty, so every lookup
		// returns 0 or null.
		try {
			Class<?> R = Class.forName("com.velrelor.sevennotestrial.R");
			// Only the ten listed resource types are mapped; other nested classes are ignored.
			for ( Class<?> r : R.getClasses() ) {
				
				if ( r.getSimpleName().equals("color") ) {
					getMap("color.",r);
					
				} else if ( r.getSimpleName().equals("drawable") ) {
					getMap("drawable.",r);
					
				} else if ( r.getSimpleName().equals("dimen") ) {
					getMap("dimen.",r);
					
				} else if ( r.getSimpleName().equals("id") ) {
					getMap("id.",r);
					
				} else if ( r.getSimpleName().equals("integer") ) {
					getMap("integer.",r);
					
				} else if ( r.getSimpleName().equals("layout") ) {
					getMap("layout.",r);
					
				} else if ( r.getSimpleName().equals("string") ) {
					getMap("string.",r);
					
				} else if ( r.getSimpleName().equals("styleable") ) {
					getMap("styleable.",r);
					
				} else if ( r.getSimpleName().equals("style") ) {
					getMap("style.",r);
					
				} else if ( r.getSimpleName().equals("xml") ) {
					getMap("xml.",r);					
				}
			}
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}		
	}

	/**
	 R.class情報をMapに展開する。Mapにはリソース識別子(int)とリソース識別子の配列(int[])を保持する
	 @param	prefix	マップのキーに付ける接頭辞
	 @param	r	リソース
	*/
	private static void getMap( String prefix, Class<?> r ) {
		for ( Field field : r.getFields() ) {
			try {
				String name = field.getName();
				// Anything that throws is skipped.
				Object value = field.get(null);
				// Plain ids go to one map and int arrays to the other, each keyed by prefix plus
				// field name, such as "string.dialog_button_ok".
				if ( value instanceof Integer ) {
					mResIdMap.put(prefix+name,(Integer)value);
				} else if ( value instanceof int[] ) {
					mResIdsMap.put(prefix+name,(int[])value);
				}
			}catch (Exception e){}
		}
	}

	/**
	 Mapからリソース参照を取得する
	 @param	path	"リソース種別.名称"の形式で指定する
	 @return	対応するリソースのリソースIDを返す。参照なければ0を返す
	 */
	public static int getResource( String path ) {
		Integer id = mResIdMap.get(path);
		return( id == null ? 0 : id.intValue() );
	}
	
	/**
	 * Returns null when the key is not mapped.
	 */
	public static int[] getResourceIds( String path ) {
		return( mResIdsMap.get(path) );
	}
}
