/* Stand-in for the editor's API: a file view that adds nothing to the chooser's own. */
package seeme.swing.filechooser;

import javax.swing.filechooser.FileView;

public class EmptyFileView extends FileView {
}
