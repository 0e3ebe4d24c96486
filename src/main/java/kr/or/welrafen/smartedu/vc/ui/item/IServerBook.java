/*
 * Read-only view of a server book's uuid, update stamps, and local and common-files paths.
 */
package kr.or.welrafen.smartedu.vc.ui.item;

public interface IServerBook {

	public String getCommonFilesUpdated();

	public String getUpdated();

	public String getBookUuid();

	public String getCommonFilesPath();

	public String getLocalPath();
}
