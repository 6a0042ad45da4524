package tordalor.webdav.ctx;

import javax.annotation.Resource;

import seeme.system.ctx.GenericContext;

import tordalor.webdav.PasswordStore;
import tordalor.webdav.WebdavManager;

/**
 * Application context for the Webdav extension
 *
 */
public interface WebdavContext extends GenericContext {

    /**
     * @return Webdav manager.
     */
    @Resource(name = "webdavManager")
    WebdavManager getWebdavManager();

    /**
     * @return password store
     */
    @Resource(name = "webdavPasswordStore")
    PasswordStore getPasswordStore();

}
