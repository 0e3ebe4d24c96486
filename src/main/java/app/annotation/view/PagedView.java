/*
 * Contract for views that expose a page size and a current page index.
 */
package app.annotation.view;

public interface PagedView {

	int getPageSize();
	
	void setPageSize(int pageSize);
	
	int getCurrentPageIndex();
	
	void setPageIndex(int i);
}
