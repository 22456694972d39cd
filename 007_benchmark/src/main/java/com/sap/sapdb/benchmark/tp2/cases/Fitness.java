/*
 * Holds one float fitness value and orders instances by it through Comparable.
 */
package com.sap.sapdb.benchmark.tp2.cases;

class Fitness implements Comparable{
	// A fitness value
	private float fitness;
	
	public Fitness( float fitness){
		this.fitness = fitness;
	}
	
	public float getFitness(){
		return fitness;
	}
	
	public int compareTo( Object obj){
		// Any non-Fitness argument compares as equal (0); Fitness values are ordered by
		// Float.compare, ascending.
		if( obj instanceof Fitness)
			return Float.compare( fitness, ( (Fitness) obj).getFitness());
		else
			return 0;	
	}
	
	public boolean equals( Object obj){
		if( obj instanceof Fitness){
			if( fitness == ( (Fitness) obj).getFitness())
				return  true;
			else
				return false;
		}
		else
			return false;	
	}
}
