/* Stand-in for the editor's plug-in API: describes a plug-in. */
package seeme.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInDetail {
	String plugInId();
	String icon();
	String provider();
	String resourceBundle();
	String description();
}
