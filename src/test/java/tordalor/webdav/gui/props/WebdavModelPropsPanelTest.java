/*
 * Checks that the WebDAV properties page takes on a model only when the model's URL carries the
 * WebDAV repository's id. A model with a null URL, that is one never saved, is refused, and so is
 * a model whose URL belongs to another repository.
 */
package tordalor.webdav.gui.props;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import seeme.gui.SeeMeModel;
import seeme.io.SeeMeURL;
import seeme.model.structure.Model;

import tordalor.webdav.WebdavRepository;

public class WebdavModelPropsPanelTest {

    @Test
    public void observesOnlyModelsOfTheWebdavRepository() {
        WebdavModelPropsPanel panel = new WebdavModelPropsPanel();
        Model model = new Model("");

        assertTrue(panel.changeObservedModel(new SeeMeModel(model,
                new SeeMeURL(WebdavRepository.ID, "http://127.0.0.1:8181/a.cme"))));
        assertFalse(panel.changeObservedModel(new SeeMeModel(model, null)));
        assertFalse(panel.changeObservedModel(new SeeMeModel(model, new SeeMeURL("file", "/tmp/a.cme"))));
    }
}
