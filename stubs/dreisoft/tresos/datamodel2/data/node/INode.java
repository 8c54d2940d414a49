/*
 * Stand-in for the host configuration tool: a node of its data model.
 */
package dreisoft.tresos.datamodel2.data.node;

public interface INode {
}
