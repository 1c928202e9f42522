/*
 * Stand-in for SquiDB's com.yahoo.squidb.data.TableModel, which no registry serves: a model that
 * is one row of a table.
 */
package com.yahoo.squidb.data;

public abstract class TableModel extends AbstractModel {
}
