/* Stand-in for the editor's settings: the owner that the editor's WebDAV locks name. */
package seeme.gui;

public class SeeMeSettings {

	private String itsLockOwner = System.getProperty("user.name");

	public String getLockOwner() {
		return itsLockOwner;
	}

	public void setLockOwner(String aLockOwner) {
		itsLockOwner = aLockOwner;
	}
}
