package com.rensalor.android.ebook;

/**
 * compareTo is a boolean equality check on type and id. It is not an ordering like
 * Comparable.compareTo.
 */
public interface EBookIdentifier{
	public enum IdentifierType{
		UUID, ISBN, UNKNOWN_TYPE, NON_URN_VALUE
	}
	
	/**
	 * 
	 * @return retrieve identifier type.
	 */
	public IdentifierType getType();
	
	/**
	 * @return retrieve identifier's type value.
	 */
	public String getTypeValue();
	
	/**
	 * @return id string of identifier
	 */
	public String getId();
	/**
	 * Compare {@code #getType()} and {@link #getId()}
	 * @param identifier an identifier to compare
	 * @return if type and id are equal, returns true. otherwise return false.
	 */
	public boolean compareTo(EBookIdentifier identifier);

}
