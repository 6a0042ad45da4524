/* Stand-in for the editor's API: the base of every plug-in's context interface. */
package seeme.system.ctx;

public interface GenericContext {
}
