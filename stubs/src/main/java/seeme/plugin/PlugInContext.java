/* Stand-in for the editor's plug-in API: names a plug-in's beans XML and its context interface. */
package seeme.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import seeme.system.ctx.GenericContext;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInContext {
	String beans();
	Class<? extends GenericContext> contextType();
}
