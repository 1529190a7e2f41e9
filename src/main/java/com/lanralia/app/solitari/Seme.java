/*
 * Defines the four suits with fixed ids 0 to 3. Lookups by id or by lower-case name map any
 * unmatched value to SPADE, and getRandom draws one of the four ids.
 */
package com.lanralia.app.solitari;

import java.util.Random;

public enum Seme {
	
	BASTONI(0), 
	COPPE(1), 
	DENARI(2), 
	SPADE(3);
	
	final private int id;
	
	private Seme(int id) {
		
		this.id = id;
	}
	
	public int getId(){
		
		return this.id;
	}
	
	public static Seme getSeme(int id){
		
		switch(id){
			case 0:
				return BASTONI;
			case 1:
				return COPPE;
			case 2:
				return DENARI;
			default:
				return SPADE;		
		}	
	}
	
	public static Seme getSeme(String semeString){
		
		switch(semeString){
		
			case "bastoni":
				return BASTONI;
			case "coppe":
				return COPPE;
			case "denari":
				return DENARI;
			default:
				return SPADE;
		}
		
	}
	
	public static Seme getRandom(){
		
		return getSeme(new Random().nextInt(4));
	}
}
