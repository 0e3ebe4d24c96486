package com.rensalor.android.ebook.epub.legacy.specs;

/**
 * This class holds some information about the item in the spine section of package document.
 */
public class SpineItemref {
	/**
	 * properties keeps the caller's array as given, without copying it.
	 */
	public String href, id, idref, properties[];
	public Rendition rendition;
	/**
	 * An itemref is linear unless setLinear(false) is called.
	 */
	public boolean isLinear = true;
	
	public String getItemHref(){
		return href;
	}
	
	public String getId(){
		return id;
	}
	
	public String getIdref(){
		return idref;
	}
	
	public String[] getProperties(){
		return properties;
	}
	
	/**
	 * @return the first element of properties array
	 */
	public String getProperty(){
		// Returns null for both a null array and an empty array.
		if(properties != null && properties.length > 0) return properties[0];
		
		return null;
	}
	
	public Rendition getRendition(){
		return rendition;
	}
	
	public boolean isLinear(){
		return isLinear;
	}
	
	public void setItemHref(String href){
		this.href = href;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void setIdref(String idref){
		this.idref = idref;
	}
	
	public void setLinear(boolean isLinear){
		this.isLinear = isLinear;
	}
	
	public void setProperties(String[] properties){
		this.properties = properties;
	}
	
	public void setRendition(Rendition rendition){
		this.rendition = rendition;
	}
}
